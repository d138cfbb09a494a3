/*
 * Builds a configured TCP/IP or serial sender from a SenderProfile, chosen by the profile's method
 * code. Each builder copies the profile settings onto the new sender, and the shared steps are
 * alike for both kinds. Framing strings are unescaped, the read-ack flag becomes an ack mode, and
 * the encoding name is resolved to a Charset. For serial senders, the profile's plain counts and
 * parity codes are first turned into the serial sender's own constants.
 */
package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.conn.api.serial.SerialDataSender;
import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataSender;
import com.eldera.sevenedit.util.Util;

import java.nio.charset.Charset;

public class DataSenderFactory implements IDataSenderFactory {

	public DataSenderFactory() {
		super();
	}

	@Override
	public IDataSender createDataSender(SenderProfile profile) {
		if (profile.getMethod() == SenderProfile.METHOD_TCPIP) {
			return createTcpIpDataSender(profile);
		} else if (profile.getMethod() == SenderProfile.METHOD_SERIAL) {
			return createSerialDataSender(profile);
		} else {
			// Any method code other than the two constants gives null, so callers must check the
			// result before using it.
			return null;
		}
	}

	private IDataSender createTcpIpDataSender(SenderProfile profile) {
		TCPIPDataSender sender = new TCPIPDataSender(profile.getTcpHost(), profile.getTcpPort());
		// Only the TCP/IP sender gets a timeout. The serial builder never sets one.
		sender.setTimeout(profile.getTcpTimeout());
		sender.setHeader(Util.unescape(profile.getFramingHeader()));
		sender.setFooter(Util.unescape(profile.getFramingFooter()));
		// The boolean readAck becomes one of the two ack-mode constants: true gives ACK_YES, false
		// gives ACK_NO.
		sender.setAckMode(profile.isReadAck() ? IDataSender.ACK_YES : IDataSender.ACK_NO);
		sender.setPostAcknowledgeDelay(profile.getPostAckDelay());
		sender.setCharset(getCharset(profile));
		return sender;
	}

	private IDataSender createSerialDataSender(SenderProfile profile) {
		String portName = profile.getSerialPortName();
		int boudRate = profile.getSerialBaudRate();
		int dataBits = convertDataBits(profile.getSerialDataBits());
		int stopBits = convertStopBits(profile.getSerialStopBits());
		int parity = convertParity(profile.getSerialParity());
		SerialDataSender sender = new SerialDataSender(portName, boudRate, dataBits, stopBits, parity);
		sender.setHeader(Util.unescape(profile.getFramingHeader()));
		sender.setFooter(Util.unescape(profile.getFramingFooter()));
		// Sub-message processing is switched on only for serial senders. The TCP/IP builder leaves
		// it unset.
		sender.setProcessSubMessages(true);
		sender.setAckMode(profile.isReadAck() ? IDataSender.ACK_YES : IDataSender.ACK_NO);
		sender.setPostAcknowledgeDelay(profile.getPostAckDelay());
		sender.setCharset(getCharset(profile));
		return sender;
	}

	// maps profile parity values (1..5) to serial port parity values (0..4)
	private int convertParity(int parity) {
		// Starting with none means an unknown parity code, such as 0 or 6, falls back to no
		// parity.
		int p = SerialDataSender.PARITY_NONE;
		switch (parity) {
		case SenderProfile.PARITY_NONE:
			p = SerialDataSender.PARITY_NONE;
			break;
		case SenderProfile.PARITY_ODD:
			p = SerialDataSender.PARITY_ODD;
			break;
		case SenderProfile.PARITY_EVEN:
			p = SerialDataSender.PARITY_EVEN;
			break;
		case SenderProfile.PARITY_MARK:
			p = SerialDataSender.PARITY_MARK;
			break;
		case SenderProfile.PARITY_SPACE:
			p = SerialDataSender.PARITY_SPACE;
			break;
		}
		return p;
	}

	private int convertStopBits(int stopBits) {
		// Any count other than 2, for example 3, yields one stop bit.
		int sb = SerialDataSender.STOPBITS_1;
		switch (stopBits) {
		case 1:
			sb = SerialDataSender.STOPBITS_1;
			break;
		case 2:
			sb = SerialDataSender.STOPBITS_2;
			break;
		}
		return sb;
	}

	private int convertDataBits(int dataBits) {
		// Only 5, 6 and 7 are mapped explicitly. Every other value, including 8 and invalid ones
		// like 9, yields eight data bits.
		int db = SerialDataSender.DATABITS_8;
		switch (dataBits) {
		case 5:
			db = SerialDataSender.DATABITS_5;
			break;
		case 6:
			db = SerialDataSender.DATABITS_6;
			break;
		case 7:
			db = SerialDataSender.DATABITS_7;
			break;
		}
		return db;
	}

	private Charset getCharset(SenderProfile profile) {
		// A null name falls back to the JVM default charset. The profile starts with the default
		// charset's name, so this branch runs only after the name is set to null.
		if (profile.getEncodingName() == null) {
			return Charset.defaultCharset();
		}
		try {
			return Charset.forName(profile.getEncodingName());
		} catch (Exception e) {
			// An unknown or illegal name ends up here. The message includes the name, but the
			// cause exception is not attached.
			throw new RuntimeException("Error initializing encoding: '" + profile.getEncodingName() + "'.");
		}
	}

}
