/*
 * Builds an HL7 acknowledgement string for a received message. create finds the MSH segment using
 * segmentDelimiter, parses it with MSHHelper, and writes an MSH segment and an MSA segment using
 * the same delimiters as the input. The setters configure the reply before create is called: the
 * sender identity, the acknowledgement code, an optional error text, a fixed timestamp and the
 * segment separator. Each call rebuilds the whole string from the current fields, so one instance
 * can answer many messages.
 */
package com.eldera.sevenedit.conn.api.util;

import java.util.Date;

public class AutoAcknowledge {
	
	public static final int ACCEPTED = 1;
	public static final int ERROR = 2;
	public static final int REJECTED = 3;
	
	/**
	 * Plain int code chosen from ACCEPTED, ERROR or REJECTED; any other value is written as AA.
	 */
	int acknowldgeType = ACCEPTED;
	String errorMessage;
	String sendingApplication;
	String sendingFacility;
	Date acknowledgeMessageDateTime;
	/**
	 * Used both to locate MSH in the incoming text and to separate MSH from MSA in the reply, so
	 * it must match the input's separator.
	 */
	String segmentDelimiter = "\r";
	
	public String create(String message) {
		try {
			if(message == null)
				return null;
			
			String mshLine = com.eldera.sevenedit.util.Util.findMSH(message, segmentDelimiter);
			if(mshLine == null)
				return null;
			
			MSHHelper msh = new MSHHelper(mshLine);
			// The original sender becomes the receiver of the reply; the reply's own sender fields
			// come from sendingApplication and sendingFacility.
			String receivingApp = msh.getSendingApp();
			String receivingFacility = msh.getSendingFacility();
			String messageControlId = msh.getMessageControlId();
			String processingId = msh.getProcessingId();
			String version = msh.getMessageVersion();
			
			Date now = new Date();
			
			//MSH
			StringBuffer ack = new StringBuffer();
			// MSH-2 repeats the four encoding characters in the input's order, e.g. "MSH|^~\&|".
			ack.append("MSH");
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(msh.getDelimiters().getComponentDelimeter());
			ack.append(msh.getDelimiters().getRepeatDelimeter());
			ack.append(msh.getDelimiters().getEscapeDelimeter());
			ack.append(msh.getDelimiters().getSubcomponentDelimeter());
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(sendingApplication));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(sendingFacility));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(receivingApp));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(receivingFacility));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			// A configured date gives a fixed timestamp; otherwise the current time is used.
			ack.append(H7DataHelper.dateToTs(getAcknowledgeMessageDateTime() != null ? getAcknowledgeMessageDateTime() : now));
			ack.append(msh.getDelimiters().getFieldDelimeter());  //security
			ack.append(msh.getDelimiters().getFieldDelimeter());  //message type
			ack.append("ACK");
			ack.append(msh.getDelimiters().getFieldDelimeter());
			// The original control id is reused as the reply's own MSH-10.
			ack.append(nullToEmpty(messageControlId));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(processingId));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(version));
			
			//MSA
			ack.append(segmentDelimiter);
			ack.append("MSA");
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(acknowledgeTypeToString(acknowldgeType));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(messageControlId));
			// MSA-3 is written only when an error text is set; otherwise the segment ends after
			// the control id.
			if(errorMessage != null) {
				ack.append(msh.getDelimiters().getFieldDelimeter());
				ack.append(errorMessage);
			}
			
			return ack.toString();
		} catch(Exception ex) {
			// Any failure while parsing or building surfaces as an unchecked RuntimeException
			// carrying the cause.
			throw new RuntimeException("Error creating auto-acknowledge.", ex);
		}
	}
	
	private String nullToEmpty(String str) {
		if(str == null)
			return "";
		return str;
	}

	private String acknowledgeTypeToString(int type) {
		switch(type) {
		case ACCEPTED: return "AA";
		case ERROR: return "AE";
		case REJECTED: return "AR";
		default: return "AA";
		}
	}

	public int getAcknowldgeType() {
		return acknowldgeType;
	}
	
	public void setAcknowldgeType(int acknowldgeType) {
		this.acknowldgeType = acknowldgeType;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getSendingApplication() {
		return sendingApplication;
	}

	public void setSendingApplication(String sendingApplication) {
		this.sendingApplication = sendingApplication;
	}

	public String getSendingFacility() {
		return sendingFacility;
	}

	public void setSendingFacility(String sendingFacility) {
		this.sendingFacility = sendingFacility;
	}

	public Date getAcknowledgeMessageDateTime() {
		return acknowledgeMessageDateTime;
	}

	public void setAcknowledgeMessageDateTime(Date acknowledgeMessageDateTime) {
		this.acknowledgeMessageDateTime = acknowledgeMessageDateTime;
	}

	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}
	
}
