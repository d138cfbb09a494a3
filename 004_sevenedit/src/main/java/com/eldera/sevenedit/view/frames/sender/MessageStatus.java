/*
 * Three message states, each carrying the label that MessagesTable's status renderer shows as cell
 * text.
 */
package com.eldera.sevenedit.view.frames.sender;

public enum MessageStatus {
	
	ACCEPTED("Accepted"), REJECTED("Rejected"), ERROR("Error");
	
	String text;
	
	MessageStatus(String text){
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

}
