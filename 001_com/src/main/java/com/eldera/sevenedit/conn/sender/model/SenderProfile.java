/*
 * Holds the settings for one send connection: target host and port, the method, framing header and
 * footer text, whether to read an acknowledgement, timeout, post-acknowledgement delay, encoding
 * and two message-handling flags. The field initializers supply the defaults, so a new profile can
 * be used as it is apart from its name. duplicate gives an independent copy for editing. The
 * nested CustomFileProperties holds a separate set of encoding, delimiter and framing settings and
 * has its own copy method.
 */
package com.eldera.sevenedit.conn.sender.model;

import java.nio.charset.Charset;

public class SenderProfile {
	/**
	 * METHOD_TCPIP is the only method constant here; toString checks for it and returns an empty
	 * string for any other method value.
	 */
	public static final int METHOD_TCPIP = 1;

	public static final int PARITY_NONE = 1, PARITY_ODD = 2, PARITY_EVEN = 3, PARITY_MARK = 4, PARITY_SPACE = 5;

	String name;
	int method = METHOD_TCPIP;
	String tcpHost = "localhost";
	int tcpPort = 21110;
	/**
	 * Framing text is kept as written, with a literal backslash before each hex token, rather than
	 * as the raw characters themselves.
	 */
	String framingHeader = "\\0x0B";
	String framingFooter = "\\0x1C\\0x0D";
	boolean readAck = true;
	int tcpTimeout = 30000;
	int postAckDelay;
	String encodingName = Charset.defaultCharset().name(); //by default platform file encoding e.g. windows-1252
	boolean skipMessagesWithoutMsh = true;
	boolean stopOnRejectedMessage;

	/**
	 * Leaves name null; every other field keeps its initializer default.
	 */
	public SenderProfile(){

	}

	public SenderProfile(String name){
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

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	@Override
	public String toString(){
		// Example: a TCP/IP profile with the defaults prints localhost:21110.
		if(method==METHOD_TCPIP)
			return getTcpHost() + ":" + getTcpPort();
		else return "";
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
	 * Copies all twelve fields by direct assignment; they are all primitives or Strings, so the
	 * copy shares no mutable state with the original. A field added to the class must also be
	 * added here, or the copy will silently keep its default.
	 */
	public SenderProfile duplicate(){
		SenderProfile profile = new SenderProfile();
		profile.framingFooter = this.framingFooter;
		profile.framingHeader = this.framingHeader;
		profile.method = this.method;
		profile.name = this.name;
		profile.postAckDelay = this.postAckDelay;
		profile.readAck = this.readAck;
		profile.tcpHost = this.tcpHost;
		profile.tcpPort = this.tcpPort;
		profile.tcpTimeout = this.tcpTimeout;
		profile.encodingName = this.encodingName;
		profile.skipMessagesWithoutMsh = this.skipMessagesWithoutMsh;
		profile.stopOnRejectedMessage = this.stopOnRejectedMessage;
		return profile;
	}

	/**
	 * Static nested class with no link to any SenderProfile instance; useFraming starts false, so
	 * the header and footer defaults are present but switched off until set.
	 */
	public static class CustomFileProperties {
		String encodingName = Charset.defaultCharset().name();
		String segmentDelimiter = "\\0x0D";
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
		 * Copies all five fields through the setters into a new instance.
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

}
