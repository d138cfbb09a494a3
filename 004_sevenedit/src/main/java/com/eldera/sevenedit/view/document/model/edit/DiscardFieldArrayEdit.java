/*
 * Builds an undoable edit that deletes every repetition of a field array after the first, so only
 * the first element's text remains. The constructor parses the message, finds the field by path
 * and prepares one ReplaceTextEdit; execute and undo delegate to it.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

public class DiscardFieldArrayEdit extends AbstractDocumentEdit {
	
	Message message;
	MField field;
	ReplaceTextEdit edit;
	int dataOffs;
	int dataLength;
	
	String fieldPath;

	public DiscardFieldArrayEdit(Message message, String fieldPath) {
		this.message = message;
		this.fieldPath = fieldPath;
		initialize();
	}

	private void initialize() {
		setName("Discard Field Array");
		MParser parser = new MParser();
		parser.parse(message.getText(), message.getSchema());
		MMessage msg = parser.getMessage();
		MField field = (MField) MUtil.findElementByPath(msg, fieldPath);
		// The deletion runs from the end of element 0 to the end of the whole field. For example,
		// a field spanning 10–30 whose element 0 ends at 14 loses 16 characters starting at 14.
		int offs = field.getField(0).getTextRange().getEndOffset();
		int len = field.getTextRange().getEndOffset() - offs;
		// dataOffs and dataLength describe the surviving first element, not the deleted text.
		dataOffs = field.getField(0).getTextRange().getOffset();
		dataLength = field.getField(0).getTextRange().getLength();
		edit = new ReplaceTextEdit(message, offs, len, "");
	}

	public void execute() {
		edit.execute();
	}
	
	public void undo() {
		edit.undo();
	}

	public int getDataOffs() {
		return dataOffs;
	}

	public int getDataLength() {
		return dataLength;
	}


}
