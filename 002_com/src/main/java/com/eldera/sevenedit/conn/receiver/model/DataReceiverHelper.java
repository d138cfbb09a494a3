/*
 * Builds a configured Receiver from a ReceiverProfile. It picks a serial or TCP/IP receiver by the
 * profile's method, then applies the settings both kinds share: acknowledge mode, acknowledge
 * generator and delay, framing header and footer, charset and segment delimiters. The static
 * convert methods turn the profile's plain serial numbers into SerialDataReceiver constants, and
 * fall back to a default for any value they do not know. The Application held here is used only to
 * look up the segment delimiters.
 */
package com.eldera.sevenedit.conn.receiver.model;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ack.DefaultAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.serial.SerialDataReceiver;
import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataReceiver;
import com.eldera.sevenedit.controller.SegmentDelimiterHelper;
import com.eldera.sevenedit.util.Util;

import java.io.File;
import java.nio.charset.Charset;

public class DataReceiverHelper {
	
	/**
	 * Passed to a new SegmentDelimiterHelper on every createDataReceiver call.
	 */
	Application application;
	
	
	public DataReceiverHelper(Application application) {
		this.application = application;
	}

	/**
	 * Only METHOD_SERIAL and METHOD_TCPIP build a receiver, and the shared settings below go to
	 * whichever one was built. An ackType other than the two known constants, for example 2,
	 * leaves the acknowledge generator unset.
	 */
	public Receiver createDataReceiver(ReceiverProfile profile) {
		Receiver dataReceiver = null;
		if (profile.getMethod() == ReceiverProfile.METHOD_SERIAL) {
			String portName = profile.getSerialPortName();
			int rate = profile.getSerialBaudRate();
			int dataBits = convertDataBits(profile.getSerialDataBits());
			int stopBits = convertStopBits(profile.getSerialStopBits());
			int parity = convertParity(profile.getSerialParity());
			
			SerialDataReceiver serialDataReceiver = new SerialDataReceiver(portName, rate, dataBits, stopBits, parity);
			dataReceiver = serialDataReceiver;
		} else if (profile.getMethod() == ReceiverProfile.METHOD_TCPIP) {
			TCPIPDataReceiver tcpDataReceiver = new TCPIPDataReceiver(profile.getTcpPort());
			tcpDataReceiver.setTimeout(profile.getTcpTimeout());
			dataReceiver = tcpDataReceiver;
		}
		if(profile.isSendAck()){
		    dataReceiver.setAckMode(Receiver.ACK_YES);
		}else{
		    dataReceiver.setAckMode(Receiver.ACK_NO);
		}
		
		if(profile.getAckType() == ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE){
			dataReceiver.setAcknowledgeGenerator(new DefaultAcknowledgeGenerator());
		}else if(profile.getAckType() == ReceiverProfile.ACK_TYPE_FILE){
			dataReceiver.setAcknowledgeGenerator(new FileAknowledge(new File(profile.getAckFile())));
		}
		dataReceiver.setAcknowledgeDelay(profile.getAckDelay());

		dataReceiver.setHeader(Util.unescape(profile.getFramingHeader()));
		dataReceiver.setFooter(Util.unescape(profile.getFramingFooter()));
		
		// A null encoding name falls back to the platform default charset. An unknown or malformed
		// name makes Charset.forName throw, so no receiver is returned.
		Charset charset = Charset.defaultCharset();
		if(profile.getEncodingName() != null){
			charset = Charset.forName(profile.getEncodingName());
		}
		dataReceiver.setCharset(charset);
		dataReceiver.setSegmentDelimiters(new SegmentDelimiterHelper(application).getSegmentDelimiters());
		
		return dataReceiver;
	}

	private static String bytesToString(byte[] header) {
		return header != null ? new String(header) : null;
	}

	/**
	 * Only 1 and 2 have a mapping, and any other value, such as 3, yields STOPBITS_1.
	 * ReceiverProfile.setSerialStopBits already rejects values outside 1..2.
	 */
	public static int convertStopBits(int value) {
		switch (value) {
		case 1:
			return SerialDataReceiver.STOPBITS_1;
		case 2:
			return SerialDataReceiver.STOPBITS_2;
		default:
			return SerialDataReceiver.STOPBITS_1;
		}
	}

	/**
	 * Values 5 to 8 map to the matching constant, and anything else, for example 9 or 0, yields
	 * DATABITS_8.
	 */
	public static int convertDataBits(int value) {
		switch (value) {
		case 5:
			return SerialDataReceiver.DATABITS_5;
		case 6:
			return SerialDataReceiver.DATABITS_6;
		case 7:
			return SerialDataReceiver.DATABITS_7;
		case 8:
			return SerialDataReceiver.DATABITS_8;
		default:
			return SerialDataReceiver.DATABITS_8;
		}
	}

	/**
	 * Any value outside 1..5, such as 0, falls back to PARITY_NONE.
	 */
	public static int convertParity(int value) {
		// maps profile parity values (1-based) to serial port parity values (0-based)
		switch (value) {
		case ReceiverProfile.PARITY_NONE:
			return SerialDataReceiver.PARITY_NONE;
		case ReceiverProfile.PARITY_ODD:
			return SerialDataReceiver.PARITY_ODD;
		case ReceiverProfile.PARITY_EVEN:
			return SerialDataReceiver.PARITY_EVEN;
		case ReceiverProfile.PARITY_MARK:
			return SerialDataReceiver.PARITY_MARK;
		case ReceiverProfile.PARITY_SPACE:
			return SerialDataReceiver.PARITY_SPACE;
		default:
			return SerialDataReceiver.PARITY_NONE;
		}
	}

}
