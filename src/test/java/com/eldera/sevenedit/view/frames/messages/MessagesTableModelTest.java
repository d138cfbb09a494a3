package com.eldera.sevenedit.view.frames.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.view.document.Document;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MessagesTableModelTest {

	/** The Messages list's Date column shows MSH-7 to the second; a four-digit fraction stays within its second. */
	@Test
	void dateColumnShowsTheMessageTime() {
		Document document = new Document(Arrays.asList("MSH|^~\\&|APP|FAC|||20240311083015.9999||ADT^A01|1|P|2.5\rPID|1"));
		MessagesTableModel model = new MessagesTableModel();
		model.setRows(Arrays.asList(document.getMessage(0)));
		assertEquals("11-Mar-2024 08:30:15", model.getValueAt(0, 3));
	}
}
