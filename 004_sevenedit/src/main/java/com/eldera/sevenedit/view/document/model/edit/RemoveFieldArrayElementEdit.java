/*
 * Builds an undoable edit that deletes a single repetition of a field array together with one
 * adjacent separator. The constructor parses the message, finds the element and its parent field,
 * and computes the range to delete; execute and undo delegate to one ReplaceTextEdit.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

public class RemoveFieldArrayElementEdit extends AbstractDocumentEdit {
	
	Message message;
	String fieldPath;
	ReplaceTextEdit edit;

	public RemoveFieldArrayElementEdit(Message message, String fieldPath) {
		this.message = message;
		this.fieldPath = fieldPath;
		initialize();
	}

	private void initialize() {
		setName("Remove Field Array Element");
		MParser parser = new MParser();
		parser.parse(message.getText(), message.getSchema());
		MMessage msg = parser.getMessage();
		MField field = (MField) MUtil.findElementByPath(msg, fieldPath);

		int start = field.getTextRange().getOffset();
		int end = field.getTextRange().getEndOffset();

		MField parentField = (MField) field.getParentElement();
		
		// The first repetition takes the separator after it, and any later repetition takes the
		// separator before it. For example, in a parent spanning 0–11 with elements 0–3 and 4–7,
		// removing element 0 deletes 0–4, and removing element 1 deletes 3–7.
		if (parentField.getChildIndex(field) == 0) {
			start = field.getTextRange().getOffset();
			end = field.getTextRange().getEndOffset() + 1;
		} else {
			start = field.getTextRange().getOffset() - 1;
			end = field.getTextRange().getEndOffset();
		}
		
		// Clamping to the parent's range keeps the extra character from reaching outside the
		// field, for example when the field holds a single repetition.
		start = Math.max(parentField.getTextRange().getOffset(), start);
		end = Math.min(parentField.getTextRange().getEndOffset(), end);
		
		edit = new ReplaceTextEdit(message, start, end - start, "");
	}

	public void execute() {
		edit.execute();
	}
	
	public void undo() {
		edit.undo();
	}


}
