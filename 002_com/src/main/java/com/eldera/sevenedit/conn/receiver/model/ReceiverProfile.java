/*
 * Holds the settings for one receiver: TCP/IP or serial transport, acknowledge behaviour, framing,
 * character encoding and optional storage of received messages. DataReceiverHelper reads it to
 * build a Receiver, and ReceiverLog reads its storage settings while messages arrive. The fields
 * start with defaults for a TCP/IP receiver, and duplicate makes a separate copy for editing.
 */
package com.eldera.sevenedit.conn.receiver.model;

import java.nio.charset.Charset;

public class ReceiverProfile {

	/**
	 * The method value selects which branch DataReceiverHelper takes, and only these two values
	 * are handled there.
	 */
	public final static int METHOD_TCPIP = 1;
	public final static int METHOD_SERIAL = 2;

	/**
	 * Only these two ack type values are acted on when a receiver is built.
	 */
	public final static int ACK_TYPE_AUTOACKNOWLEDGE = 1;
	public static final int ACK_TYPE_FILE = 3;

	/**
	 * 1-based codes that DataReceiverHelper.convertParity maps to the serial constants;
	 * getParityString gives their display names.
	 */
	public static final int PARITY_NONE = 1;
	public static final int PARITY_ODD = 2;
	public static final int PARITY_EVEN = 3;
	public static final int PARITY_MARK = 4;
	public static final int PARITY_SPACE = 5;

	String name;

	int method = METHOD_TCPIP;

	int tcpPort = 21110;

	boolean sendAck = true;

	int ackType = ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE;

	/**
	 * Both framing strings are stored as escaped text and pass through Util.unescape in
	 * DataReceiverHelper before reaching the receiver.
	 */
	String framingHeader = "\\0x0B";

	String framingFooter = "\\0x1C\\0x0D";

	/**
	 * Read only when ackType is ACK_TYPE_FILE; it is null by default, so a profile switched to
	 * that type needs this set as well.
	 */
	private String ackFile;

	String serialPortName = "COM1";

	int baudRate = 9600;

	int parity = PARITY_NONE;

	/**
	 * Plain counts (5 to 8 data bits, 1 or 2 stop bits) that DataReceiverHelper converts to serial
	 * constants.
	 */
	int dataBits = 8;

	int stopBits = 1;

	/**
	 * Handed unchanged to TCPIPDataReceiver.setTimeout, which decides its unit and what 0 means.
	 */
	int tcpTimeout = 0;
	
	/**
	 * Defaults to 0 and is passed unchanged to the receiver's setAcknowledgeDelay.
	 */
	int ackDelay;
	
	/**
	 * Storage is off by default and storageFolder starts as null. ReceiverLog reads the folder
	 * only when storage is enabled.
	 */
	boolean storageEnabled;
	
	String storageFolder;
	
	/**
	 * Taken from the platform default when the profile is created. If it is set to null,
	 * DataReceiverHelper uses the default charset current at build time.
	 */
	String encodingName = Charset.defaultCharset().name();

	public ReceiverProfile() {
	}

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

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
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
		// Only 1 and 2 are accepted, and any other value throws before the field changes.
		if(stopBits<1||stopBits>2){
			throw new IllegalArgumentException("Invalid stop bits number.");
		}
		this.stopBits = stopBits;
	}
	
	/**
	 * Unknown parity codes display as "None", matching convertParity's fallback to PARITY_NONE.
	 */
	public String getParityString() {
		switch (parity) {
		case ReceiverProfile.PARITY_NONE:
			return "None";
		case ReceiverProfile.PARITY_ODD:
			return "Odd";
		case ReceiverProfile.PARITY_EVEN:
			return "Even";
		case ReceiverProfile.PARITY_MARK:
			return "Mark";
		case ReceiverProfile.PARITY_SPACE:
			return "Space";
		default:
			return "None";
		}
	}

	public int getTcpTimeout() {
		return tcpTimeout;
	}

	public void setTcpTimeout(int timeout) {
		tcpTimeout = timeout;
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
	 * Copies each of the eighteen fields one by one. A field added to the class must also be
	 * copied here, or the copy keeps its default.
	 */
	public ReceiverProfile duplicate() {
		ReceiverProfile profile = new ReceiverProfile();
		profile.ackDelay = ackDelay;
		profile.ackFile = ackFile;
		profile.sendAck = sendAck;
		profile.ackType = ackType;
		profile.baudRate = baudRate;
		profile.dataBits = dataBits;
		profile.framingFooter = framingFooter;
		profile.framingHeader = framingHeader;
		profile.method = method;
		profile.name = name;
		profile.parity = parity;
		profile.serialPortName = serialPortName;
		profile.stopBits = stopBits;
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

	/**
	 * A TCP/IP profile shows as "localhost:" plus the port, so the defaults give localhost:21110.
	 * A serial profile shows port name and baud rate, such as "COM1, 9600", and any other method
	 * gives an empty string.
	 */
	public String toString(){
		if(method == METHOD_TCPIP) return "localhost:"+ getTcpPort();
		else if(method == METHOD_SERIAL) return getSerialPortName()+", "+getSerialBaudRate();
		return "";
	}

	public boolean isSendAck() {
		return sendAck;
	}

	public void setSendAck(boolean sendAck) {
		this.sendAck = sendAck;
	}

}
