/*
 * Removes a run of characters from the current message undoably, keeping the removed text so undo
 * can reinsert it. Consecutive Backspace-style single-character removals fold into one edit.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.document.undo.IDocumentEdit;

public class RemoveDataEdit extends AbstractDocumentEdit {
	Document document;
	int offs;
	String str;
	int len;
	Message message;
	
	public RemoveDataEdit(Document document, int offs, int len) {
		this.document = document;
		this.offs = offs;		
		this.len = len;
		init();
	}
	
	private void init() {
		message = document.getCurrentMessage();
		// The offset must be less than the length, so the final character can be the
		// start of a removal.
		if (offs >= message.getData().getLength()) throw new RuntimeException("Out of bounds.");		
		// Saving the text here, before execute removes it, is what lets undo put the same
		// characters back.
		str = message.getData().getString(offs, len);
	}
	
	/**
	 * Merges only a one-character removal of the same class that ends where this one starts, as
	 * repeated Backspace does. For example, with this edit at offset 10, a one-character removal
	 * at 9 merges, but a removal at 10 itself does not.
	 */
	public boolean canMerge(IDocumentEdit edit) {
		if (edit.getClass() != getClass()) return false;
		RemoveDataEdit e = (RemoveDataEdit) edit;
		if (e.str == null || e.str.length() != 1) return false;
		return e.offs + e.str.length() == offs; 
	}
	
	/**
	 * Moves the start back to the earlier offset and prepends that edit's text. For example,
	 * removing "b" at 10 and then "a" at 9 yields offs 9, str "ab" and len 2.
	 */
	public void merge(IDocumentEdit edit) {
		RemoveDataEdit e = (RemoveDataEdit) edit;
		this.offs = e.offs; 
		StringBuffer sb = new StringBuffer(str.length() + 1);		 
		sb.append(e.str);
		sb.append(str);
		str = sb.toString();
		len += e.str.length();
	}
	
	/**
	 * Leaves the caret at offs with an empty selection.
	 */
	public void execute() {
		message.removeData(offs, len);
		document.setCurrentMessage(message);
		message.getEditorModel().setCaretPosition(offs);
		message.getEditorModel().setSelection(new DataRange(offs, offs));
	}
	
	/**
	 * Reinserts the saved text and selects it, from offs to offs plus len.
	 */
	public void undo() {
		message.insertData(offs, str);
		document.setCurrentMessage(message);
		message.getEditorModel().setCaretPosition(offs);
		message.getEditorModel().setSelection(new DataRange(offs, offs + len));
	}

}
