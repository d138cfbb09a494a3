/*
 * Builds an HL7 acknowledgement string for a given message from that message's MSH segment and a
 * few configured values. create() takes the sender, control id, processing id and version from the
 * incoming header, puts the original sender into the receiving fields, and fills the sending
 * fields from the setters. The reply is an MSH segment followed by an MSA segment with the
 * acknowledgement code and, if set, an error text.
 */
package com.eldera.sevenedit.conn.api.util;

import com.renlano.hl7v2x.util.H7DataHelper;
import com.renlano.hl7v2x.util.MSHHelper;

import java.util.Date;

/**
 * Creates auto acknowledge message
 */
public class AutoAcknowledge {

	public static final int ACCEPTED = 1;
	public static final int ERROR = 2;
	public static final int REJECTED = 3;

	/**
	 * Unknown values are written as AA by acknowledgeTypeToString(), the same as ACCEPTED.
	 */
	int acknowldgeType = ACCEPTED;
	String errorMessage;

	// acknowledge header fields
	String sendingApplication;
	String sendingFacility;
	/**
	 * When null, create() stamps the reply with the current time instead.
	 */
	Date acknowledgeMessageDateTime;

	/**
	 * Used both to locate the MSH line in the incoming message and to end the MSH segment of the
	 * reply.
	 */
	String segmentDelimiter = "\r";

	/**
	 * Creates simple auto acknowledge message
	 * 
	 * @param message
	 *            message to acknowledge
	 * @return acknowledge message or null if no MSH segment found
	 */
	public String create(String message) {
		// Returns null for null input or when no MSH line is found; any parsing failure is
		// rethrown as a RuntimeException.
		try {
			if (message == null)
				return null;

			String mshLine = com.eldera.sevenedit.util.Util.findMSH(message,
					segmentDelimiter);
			if (mshLine == null)
				return null;
			MSHHelper msh = new MSHHelper(mshLine);

			// The incoming sending application and facility become the reply's receiving fields,
			// so the reply is addressed back to its sender.
			String receivingApp = msh.getSendingApp();
			String receivingFacility = msh.getSendingFacility();
			String messageControlId = msh.getMessageControlId();
			String processingId = msh.getProcessingId();
			String version = msh.getMessageVersion();
			Date now = new Date();

			// construct message
			StringBuffer ack = new StringBuffer();

			// MSH segment
			ack.append("MSH");
			// Rebuilds the encoding characters from the incoming message, so the reply uses the
			// same separators; with the common set the reply begins MSH|^~\&|.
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
			ack.append(H7DataHelper
					.dateToTs(getAcknowledgeMessageDateTime() != null ? getAcknowledgeMessageDateTime()
							: now));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			// Two field separators in a row leave MSH-8 empty, so ACK lands in MSH-9 and the
			// control id in MSH-10.
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append("ACK");
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(messageControlId));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(processingId));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(version));
			ack.append(segmentDelimiter);

			// MSA segment
			ack.append("MSA");
			// With separator | and the default type, the segment reads MSA|AA|<control id>,
			// reusing the incoming control id.
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(acknowledgeTypeToString(acknowldgeType));
			ack.append(msh.getDelimiters().getFieldDelimeter());
			ack.append(nullToEmpty(messageControlId));
			// The error text becomes a third MSA field only when set; no segment delimiter follows
			// the MSA segment.
			if (errorMessage != null) {
				ack.append(msh.getDelimiters().getFieldDelimeter());
				ack.append(errorMessage);
			}

			return ack.toString();

		} catch (Exception ex) {
			throw new RuntimeException("Error creating auto-acknowledge.", ex);
		}
	}

	private String nullToEmpty(String str) {
		if (str == null)
			return "";
		else
			return str;
	}

	/**
	 * Maps ACCEPTED, ERROR and REJECTED to AA, AE and AR.
	 */
	private String acknowledgeTypeToString(int type) {
		switch (type) {
		case ACCEPTED:
			return "AA";
		case ERROR:
			return "AE";
		case REJECTED:
			return "AR";
		default:
			return "AA";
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
