/*
 * Outcomes of a received message, each paired with the label shown in the status column.
 */
package com.eldera.sevenedit.view.frames.receiver;

public enum MessageStatus {
	ACCEPTED("Accepted"), REJECTED("Rejected"), ERROR("Error");

	String text;

	private MessageStatus(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
