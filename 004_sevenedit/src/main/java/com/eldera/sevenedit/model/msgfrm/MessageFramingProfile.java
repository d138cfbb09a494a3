package com.eldera.sevenedit.model.msgfrm;

/**
 * A named message framing: the header written before and the footer written after each message,
 * in the escaped form the profile dialogs edit (e.g. "\0x0B"). A null header or footer means
 * none.
 */
public class MessageFramingProfile {

	String name;
	String header;
	String footer;

	public MessageFramingProfile(String name, String header, String footer) {
		this.name = name;
		this.header = header;
		this.footer = footer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public String getFooter() {
		return footer;
	}

	/**
	 * A separate object, so renaming the duplicate leaves this one unchanged.
	 */
	public MessageFramingProfile duplicate() {
		return new MessageFramingProfile(name, header, footer);
	}
}
