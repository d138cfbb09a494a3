/*
 * Lists receiver task states, each paired with a display label from getText.
 */
package com.eldera.sevenedit.view.frames.receiver.model;

public enum ReceiverTaskStatus {
	RECEIVING("Receiving"), ERROR("Error"), DONE("Done");
	String text;
	ReceiverTaskStatus(final String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
}
