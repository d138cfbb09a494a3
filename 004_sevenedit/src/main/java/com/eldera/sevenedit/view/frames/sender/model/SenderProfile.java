/*
 * Holds the settings for sending messages over TCP/IP: host, port, framing text, acknowledgement
 * reading, timeout, post-acknowledgement delay, encoding and two message-handling flags. Every
 * field starts with a default, so a profile built with no arguments can be used as it is.
 * duplicate copies every field into a new instance. The nested CustomFileProperties holds its own
 * encoding, segment delimiter and optional framing settings, and has its own duplicate.
 */
package com.eldera.sevenedit.view.frames.sender.model;

import java.nio.charset.Charset;

public class SenderProfile {
	
	/**
	 * The method and parity codes are plain ints starting at 1.
	 */
	public static final int METHOD_TCPIP = 1;
	public static final int PARITY_NONE = 1;
	public static final int PARITY_ODD = 2;
	public static final int PARITY_EVEN = 3;
	public static final int PARITY_MARK = 4;
	public static final int PARITY_SPACE = 5;
	
	public SenderProfile() {}
	
	public SenderProfile(String name) {
		this.name = name;
	}
	
	String name;
	int method = METHOD_TCPIP; // Always default to TCP/IP
	
	String tcpHost = "localhost";
	int tcpPort = 21110;
	/**
	 * Framing is stored as text in a backslash-prefixed hex notation; this class never turns it
	 * into bytes.
	 */
	String framingHeader = "\\0x0B";
	String framingFooter = "\\0x1C\\0x0D";
	boolean readAck = true;
	/**
	 * Milliseconds, matching the dialog's default; the dialog label treats 0 as disabled.
	 */
	int tcpTimeout = 30000;
	
	/**
	 * An int field, so it starts at 0 unless set.
	 */
	int postAckDelay;
	/**
	 * Takes the JVM default charset name when the profile is built, so the default can vary
	 * between machines; duplicate copies the stored name rather than reading the charset again.
	 */
	String encodingName = Charset.defaultCharset().name();
	boolean skipMessagesWithoutMsh = true;
	/**
	 * Starts false, while skipMessagesWithoutMsh starts true.
	 */
	boolean stopOnRejectedMessage;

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
	public String toString() {
		// Shows only the name, so a profile built with no arguments prints name 'null'.
		return String.format("SenderProfile (name: '%s')", name);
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
	 * Copies field by field, including the name, so the copy has the same name as the source. Any
	 * new field must be added here, or copies will keep its default. The shared String references
	 * do not tie the two profiles together, because Strings cannot change.
	 */
	public SenderProfile duplicate() {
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
	 * A static nested class, so instances don't refer to any SenderProfile.
	 */
	public static class CustomFileProperties {
		String encodingName = Charset.defaultCharset().name();
		/**
		 * Uses the same backslash hex notation as the framing fields.
		 */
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
		 * Copies through the setters and returns a separate instance with the same five values.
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
