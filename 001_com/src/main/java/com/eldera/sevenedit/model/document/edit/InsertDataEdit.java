/*
 * Inserts a string into the current message at an offset, undoably, and lets consecutive
 * single-character inserts fold into one edit.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.document.undo.IDocumentEdit;

public class InsertDataEdit extends AbstractDocumentEdit {
	Document document;
	int offs;
	String str;
	Message message;
	int caretBefore;
	DataRange selectionBefore;
	
	public InsertDataEdit(Document document, int offs, String data) {
		this.document = document;
		this.offs = offs;
		this.str = data;
		init();
	}
	
	/**
	 * The caret and selection are captured at construction, before the text changes, so undo
	 * returns to them. After a merge they still belong to the first insert.
	 */
	private void init() {
		message = document.getCurrentMessage();
		caretBefore = message.getEditorModel().getCaretPosition();
		selectionBefore = message.getEditorModel().getSelection();
	}
	
	/**
	 * Merges only a one-character insert of the same class that lands right after this edit's
	 * text. For example, with "ab" at offset 10, an insert of "c" at 12 merges, giving "abc".
	 */
	public boolean canMerge(IDocumentEdit edit) {
		if (edit.getClass() != getClass()) return false;
		InsertDataEdit e = (InsertDataEdit) edit;
		if (e.str == null || e.str.length() != 1) return false;
		return e.offs == offs + str.length();
	}
	
	public void merge(IDocumentEdit edit) {
		InsertDataEdit e = (InsertDataEdit) edit;
		StringBuffer sb = new StringBuffer(str.length() + 1);
		sb.append(str);
		sb.append(e.str);
		str = sb.toString();
	}
	
	/**
	 * Afterward the inserted text is selected, from offs to offs plus its length, with the caret
	 * at its start.
	 */
	public void execute() {
		message.insertData(offs, str);
		document.setCurrentMessage(message);
		message.getEditorModel().setCaretPosition(offs);
		message.getEditorModel().setSelection(new DataRange(offs, offs + str.length()));
	}
	
	/**
	 * Removes as many characters as were inserted, including merged ones, starting at offs.
	 */
	public void undo() {
		message.removeData(offs, str.length());
		document.setCurrentMessage(message);
		message.getEditorModel().setCaretPosition(caretBefore);
		message.getEditorModel().setSelection(selectionBefore);
	}

	public int getOffs() {
		return offs;
	}

	public String getStr() {
		return str;
	}

}
