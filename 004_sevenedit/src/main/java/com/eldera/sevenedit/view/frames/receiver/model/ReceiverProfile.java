/*
 * Holds one receiver's settings as a mutable bean: listening method and TCP port, whether and how
 * to acknowledge, framing header and footer text, timeout and acknowledgement delay, message
 * storage, and text encoding. Integer constants stand for the method, acknowledgement type and
 * parity choices. duplicate gives a copy that can be edited without touching the original, and
 * toString gives a short endpoint label.
 */
package com.eldera.sevenedit.view.frames.receiver.model;

import java.nio.charset.Charset;

public class ReceiverProfile {
	public static final int METHOD_TCPIP			= 1;
	
	public static final int ACK_TYPE_AUTOACKNOWLEDGE = 1;
	public static final int ACK_TYPE_FILE = 3; 
	
	public static final int PARITY_NONE 			= 1;
	public static final int PARITY_ODD 				= 2;
	public static final int PARITY_EVEN 			= 3;
	public static final int PARITY_MARK 			= 4;
	public static final int PARITY_SPACE 			= 5;
	
	String name;
	int method = METHOD_TCPIP;
	int tcpPort = 21110;
	boolean sendAck = true;
	int ackType = ACK_TYPE_AUTOACKNOWLEDGE;
	/**
	 * Framing markers are kept as escape text: each Java literal holds a backslash followed by
	 * characters such as 0x0B, not the control byte itself.
	 */
	String framingHeader = "\\0x0B";
	String framingFooter = "\\0x1C\\0x0D";	
	private String ackFile;
	int tcpTimeout = 0;	
	
	int ackDelay;
	
	boolean storageEnabled;
	
	String storageFolder;
	
	/**
	 * Defaults to the name of the JVM's default charset, taken when the profile is created.
	 */
	String encodingName = Charset.defaultCharset().name();

	public ReceiverProfile() {}
	
	public ReceiverProfile(String name) {
		this.name = name;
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

	public int getAckType() {
		return ackType;
	}

	public void setAckType(int ackType) {
		this.ackType = ackType;
	}

	public String getAckFile() {
		return ackFile;
	}

	public void setAckFile(String ackFile) {
		this.ackFile = ackFile;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public int getTcpTimeout() {
		return tcpTimeout;
	}

	public void setTcpTimeout(int timeout) {
		this.tcpTimeout = timeout;
	}

	public int getAckDelay() {
		return ackDelay;
	}

	public void setAckDelay(int ackDelay) {
		this.ackDelay = ackDelay;
	}

	public String getStorageFolder() {
		return storageFolder;
	}

	public void setStorageFolder(String storageFolder) {
		this.storageFolder = storageFolder;
	}

	public boolean isStorageEnabled() {
		return storageEnabled;
	}

	public void setStorageEnabled(boolean storageEnabled) {
		this.storageEnabled = storageEnabled;
	}
	
	/**
	 * Copies each field one by one into a new profile. All fields are primitives or Strings, so
	 * later setter calls on either profile leave the other unchanged.
	 */
	public ReceiverProfile duplicate() {
		ReceiverProfile profile = new ReceiverProfile();
		profile.ackDelay = ackDelay;
		profile.ackFile = ackFile;
		profile.sendAck = sendAck;
		profile.ackType = ackType;
		profile.framingFooter = framingFooter;
		profile.framingHeader = framingHeader;
		profile.method = method;
		profile.name = name;
		profile.storageEnabled = storageEnabled;
		profile.storageFolder = storageFolder;
		profile.tcpPort = tcpPort;
		profile.tcpTimeout = tcpTimeout;
		profile.encodingName = encodingName;
		return profile;
	}

	public String getEncodingName() {
		return encodingName;
	}

	public void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
	}

	@Override
	public String toString() {
		// For a default profile this gives "localhost:21110"; any method other than METHOD_TCPIP
		// gives an empty string.
		if (method == METHOD_TCPIP) return "localhost:" + getTcpPort();
		else return "";
	}

	public boolean isSendAck() {
		return sendAck;
	}

	public void setSendAck(boolean sendAck) {
		this.sendAck = sendAck;
	}	

}
