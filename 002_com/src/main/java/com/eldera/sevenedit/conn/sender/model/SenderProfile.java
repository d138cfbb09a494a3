/*
 * Holds the connection settings for one sender, either TCP/IP or serial, selected by the method
 * code, along with framing, ack, encoding and message-handling options. Every field starts with a
 * default, so a new profile is usable as is. DataSenderFactory reads the getters to build the
 * actual sender. duplicate yields an independent copy for editing. The nested CustomFileProperties
 * is a separate, smaller set of encoding, segment-delimiter and framing settings with its own copy
 * method.
 */
package com.eldera.sevenedit.conn.sender.model;

import java.nio.charset.Charset;

public class SenderProfile {
	/**
	 * The method code picks the transport. Any value other than these two makes toString return an
	 * empty string and makes the factory return no sender.
	 */
	public static final int METHOD_TCPIP = 1;
	public static final int METHOD_SERIAL = 2;
	
	/**
	 * Parity codes start at 1. getParityString and the factory both treat any other value as no
	 * parity.
	 */
	public static final int PARITY_NONE = 1;
	public static final int PARITY_ODD = 2;
	public static final int PARITY_EVEN = 3;
	public static final int PARITY_MARK = 4;
	public static final int PARITY_SPACE = 5;
	
	
	String name;
	int method = METHOD_TCPIP;

	String tcpHost = "localhost";
	int tcpPort = 21110;
	
	/**
	 * Framing strings are stored in escaped text form. The factory passes them through
	 * Util.unescape before setting them on the sender.
	 */
	String framingHeader = "\\0x0B";
	String framingFooter = "\\0x1C\\0x0D";
	boolean readAck = true;
	String serialPortName = "COM1";
	
	int baudRate = 9600;
	int parity = PARITY_NONE;
	/**
	 * Data bits and stop bits are stored as plain counts, not serial-port constants. The factory
	 * converts them, sending unsupported counts to 8 data bits and 1 stop bit.
	 */
	int dataBits = 8;
	int stopBits = 1;
	int tcpTimeout = 30000;
	/**
	 * The post-ack delay defaults to 0 and is passed to both kinds of sender.
	 */
	int postAckDelay;
	/**
	 * This is captured from the running JVM's default charset when the profile is created.
	 */
	String encodingName = Charset.defaultCharset().name();
	
	/**
	 * The factory reads neither this flag nor stopOnRejectedMessage. Within this code they are
	 * only stored and copied by duplicate.
	 */
	boolean skipMessagesWithoutMsh = true;
	boolean stopOnRejectedMessage;
	
	public SenderProfile() {
		super();
	}
	
	/**
	 * Only the name is set here. All other settings keep their field defaults.
	 */
	public SenderProfile(String name) {
		super();
		this.name = name;
	}

	public String getTcpHost() {
		return tcpHost;
	}
	public void setTcpHost(String host) {
		this.tcpHost = host;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTcpPort() {
		return tcpPort;
	}
	public void setTcpPort(int port) {
		this.tcpPort = port;
	}
	public String getFramingFooter() {
		return framingFooter;
	}
	public void setFramingFooter(String framingFooter) {
		this.framingFooter = framingFooter;
	}
	public String getFramingHeader() {
		return framingHeader;
	}
	public void setFramingHeader(String framingHeader) {
		this.framingHeader = framingHeader;
	}
	public boolean isReadAck() {
		return readAck;
	}
	public void setReadAck(boolean readAck) {
		this.readAck = readAck;
	}
	public int getSerialBaudRate() {
		return baudRate;
	}
	public void setSerialBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
	public int getSerialDataBits() {
		return dataBits;
	}
	public void setSerialDataBits(int dataBits) {
		this.dataBits = dataBits;
	}
	public int getSerialParity() {
		return parity;
	}
	public void setSerialParity(int parity) {
		this.parity = parity;
	}
	public String getSerialPortName() {
		return serialPortName;
	}
	public void setSerialPortName(String serialPortName) {
		this.serialPortName = serialPortName;
	}
	public int getSerialStopBits() {
		return stopBits;
	}
	public void setSerialStopBits(int stopBits) {
		this.stopBits = stopBits;
	}
	public int getMethod() {
		return method;
	}
	public void setMethod(int method) {
		this.method = method;
	}
	/**
	 * With the defaults this gives "localhost:21110". A serial profile with defaults gives "COM1,
	 * 9600".
	 */
	@Override
	public String toString() {
		if (method == METHOD_TCPIP) {
			return getTcpHost() + ":" + getTcpPort();
		} else if (method == METHOD_SERIAL) {
			return getSerialPortName() + ", " + getSerialBaudRate();
		} else {
			return "";
		}
	}
	
	public String getParityString() {
		switch (parity) {
		case PARITY_EVEN:
			return "Even";
		case PARITY_MARK:
			return "Mark";
		case PARITY_ODD:
			return "Odd";
		case PARITY_NONE:
			return "None";
		case PARITY_SPACE:
			return "Space";
		default:
			// An out-of-range code is reported as "None", which matches the factory's fallback for
			// the same value.
			return "None";
		}
	}
	public int getTcpTimeout() {
		return tcpTimeout;
	}
	public void setTcpTimeout(int tcpTimeout) {
		this.tcpTimeout = tcpTimeout;
	}
	public int getPostAckDelay() {
		return postAckDelay;
	}
	public void setPostAckDelay(int postAckDelay) {
		this.postAckDelay = postAckDelay;
	}
	/**
	 * Every field is assigned explicitly, so a field added later must also be copied here, or the
	 * copy silently gets its default. Only immutable Strings and primitives are copied, so
	 * changing the copy never affects the original.
	 */
	public SenderProfile duplicate() {
		SenderProfile profile = new SenderProfile();
		profile.baudRate = this.baudRate;
		profile.dataBits = this.dataBits;
		profile.framingFooter = this.framingFooter;
		profile.framingHeader = this.framingHeader;
		profile.method = this.method;
		profile.name = this.name;
		profile.parity = this.parity;
		profile.postAckDelay = this.postAckDelay;
		profile.readAck = this.readAck;
		profile.serialPortName = this.serialPortName;
		profile.stopBits = this.stopBits;
		profile.tcpHost = this.tcpHost;
		profile.tcpPort = this.tcpPort;
		profile.tcpTimeout = this.tcpTimeout;
		profile.encodingName = this.encodingName;
		profile.skipMessagesWithoutMsh = this.skipMessagesWithoutMsh;
		profile.stopOnRejectedMessage = this.stopOnRejectedMessage;
		return profile;
	}
	public String getEncodingName() {
		return encodingName;
	}
	public void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
	}
	public boolean isSkipMessagesWithoutMsh() {
		return skipMessagesWithoutMsh;
	}
	public void setSkipMessagesWithoutMsh(boolean skipMessagesWithoutMsh) {
		this.skipMessagesWithoutMsh = skipMessagesWithoutMsh;
	}
	public boolean isStopOnRejectedMessage() {
		return stopOnRejectedMessage;
	}
	public void setStopOnRejectedMessage(boolean stopOnRejectedMessage) {
		this.stopOnRejectedMessage = stopOnRejectedMessage;
	}
	
	
	/**
	 * This nested class is static, so it does not depend on any SenderProfile instance.
	 */
	public static class CustomFileProperties {
		String encodingName = Charset.defaultCharset().name();
		/**
		 * The segment delimiter uses the same escaped text form as the framing strings.
		 */
		String segmentDelimiter = "\\0x0D";
		/**
		 * Framing is off by default, even though the header and footer still hold default values.
		 */
		boolean useFraming;
		String framingHeader = "\\0x0B";
		String framingFooter = "\\0x1C\\0x0D";
		
		public String getEncodingName() {
			return encodingName;
		}
		public String getSegmentDelimiter() {
			return segmentDelimiter;
		}
		public String getFramingHeader() {
			return framingHeader;
		}
		public String getFramingFooter() {
			return framingFooter;
		}
		public void setEncodingName(String encodingName) {
			this.encodingName = encodingName;
		}
		public void setSegmentDelimiter(String segmentDelimiter) {
			this.segmentDelimiter = segmentDelimiter;
		}
		public void setFramingHeader(String framingHeader) {
			this.framingHeader = framingHeader;
		}
		public void setFramingFooter(String framingFooter) {
			this.framingFooter = framingFooter;
		}
		public boolean isUseFraming() {
			return useFraming;
		}
		public void setUseFraming(boolean useFraming) {
			this.useFraming = useFraming;
		}
		/**
		 * The copy goes through the setters and carries over all five settings.
		 */
		public CustomFileProperties duplicate() {
			CustomFileProperties p = new CustomFileProperties();
			p.setEncodingName(encodingName);
			p.setSegmentDelimiter(segmentDelimiter);
			p.setUseFraming(useFraming);
			p.setFramingHeader(framingHeader);
			p.setFramingFooter(framingFooter);
			return p;
		}
		
		
	}
}
