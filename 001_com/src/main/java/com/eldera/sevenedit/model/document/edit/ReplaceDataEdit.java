/*
 * Undoable replacement of len characters at offs in one message's data with a new string. The
 * constructor captures the replaced text, so the edit must be created before the data changes.
 * Execute and undo both make the message current and select the text they inserted. "HELLO" with
 * offs 1, len 3 and "XY" becomes "HXYO" with 1..3 selected. Undo removes the two inserted
 * characters and puts "ELL" back.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;

public class ReplaceDataEdit extends AbstractDocumentEdit {
	Document document;
	int offs;
	int len;
	String str;
	String removedData;
	Message message;
	
	public ReplaceDataEdit(Document document, Message message, int offs, int len, String str) {
		super();
		this.document = document;
		this.offs = offs;
		this.len = len;
		this.str = str;
		this.message = message;
		init();
	}

	private void init() {
		removedData = message.getData().getString(offs, len);
	}

	@Override
	public void execute() {
		message.removeData(offs, len);
		message.insertData(offs, str);
		document.setCurrentMessage(message);
		message.getEditorModel().setCaretPosition(offs);
		message.getEditorModel().setSelection(new DataRange(offs, offs + str.length()));
	}

	@Override
	public void undo() {
		message.removeData(offs, str.length());
		message.insertData(offs, removedData);
		document.setCurrentMessage(message);
		message.getEditorModel().setCaretPosition(offs);
		message.getEditorModel().setSelection(new DataRange(offs, offs + removedData.length()));
	}

	public int getOffs() {
		return offs;
	}

	public int getLen() {
		return len;
	}

	public String getString() {
		return str;
	}

	public String getRemovedString() {
		return removedData;
	}
}
