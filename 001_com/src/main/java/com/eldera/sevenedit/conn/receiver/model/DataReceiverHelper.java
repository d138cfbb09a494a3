package com.eldera.sevenedit.conn.receiver.model;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ack.DefaultAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataReceiver;
import com.eldera.sevenedit.controller.SegmentDelimiterHelper;
import com.eldera.sevenedit.util.Util;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Builds a receiver from a saved profile.
 */
public class DataReceiverHelper {

	
	App application;
	
	public DataReceiverHelper(App application){
		this.application = application;
	}
	
	
	/**
	 * Only METHOD_TCPIP creates a receiver; any other method leaves it null and the following
	 * setters throw a NullPointerException. Ack types other than ACK_TYPE_AUTOACKNOWLEDGE and
	 * ACK_TYPE_FILE leave the generator unset.
	 */
	public Receiver createDataReceiver(ReceiverProfile profile) {
		// create data receiver (TCP/IP)
		Receiver dataReceiver = null;
		if (profile.getMethod()==ReceiverProfile.METHOD_TCPIP){
			TCPIPDataReceiver tcpDataReceiver = new TCPIPDataReceiver();
			tcpDataReceiver.setPort(profile.getTcpPort());
			tcpDataReceiver.setTimeout(profile.getTcpTimeout());
			dataReceiver = tcpDataReceiver;
		}
		// set ack mode
		if (profile.isSendAck())
			dataReceiver.setAckMode(Receiver.ACK_YES);
		else
			dataReceiver.setAckMode(Receiver.ACK_NO);
		// set ack generator (default or from file)
		if (profile.getAckType()==ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE){
			dataReceiver.setAcknowledgeGenerator(new DefaultAcknowledgeGenerator());
		}else if (profile.getAckType()==ReceiverProfile.ACK_TYPE_FILE){
			dataReceiver.setAcknowledgeGenerator(new FileAknowledge(new File(profile.getAckFile())));
		}
		// set delay
		dataReceiver.setAcknowledgeDelay(profile.getAckDelay());
		// set framing header and footer
		dataReceiver.setHeader(Util.unescape(profile.getFramingHeader()));
		dataReceiver.setFooter(Util.unescape(profile.getFramingFooter()));
		// set encoding
		Charset charset = Charset.defaultCharset();
		if (profile.getEncodingName()!=null)
			charset = Charset.forName(profile.getEncodingName());
		dataReceiver.setCharset(charset);
		// set segment delimiters
		dataReceiver.setSegmentDelimiters(new SegmentDelimiterHelper().getSegmentDelimiters());
		// return receiver
		return dataReceiver;
	}
	
}
