/*
 * Sets a field in a message to a new value as one composite undoable edit. Construction parses the
 * current text against the document schema and resolves the field path. A field that is not yet
 * real is first added by a field-adding edit, and the value is inserted into the data range that
 * edit reports. An existing field has its current text range replaced. execute and undo delegate
 * to the composite.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.view.document.model.undo.CompositeEdit;

/**
 * Change value of given field.
 * If target field doesn't exist it is added first.
 */
public class ChangeFieldValueEdit extends AbstractDocumentEdit {
	Message message;
	String newValue;
	CompositeEdit edit;
	int dataOffs;
	int dataLength;
	String fieldPath;
	int caretBefore;
	TextRange selectionBefore;

	public ChangeFieldValueEdit(Message message, String fieldPath, String newValue) {
		this.message = message;
		this.fieldPath = fieldPath;
		this.newValue = newValue;
		init();
	}

	private void init() {
		setName("Edit Field");
		caretBefore = message.getCaretPosition();
		selectionBefore = message.getSelection();
		MParser s = new MParser();
		s.parse(message.getText(), message.getDocument().getSchema());
		MMessage msg = s.getMessage();
		MField field = (MField)MUtil.findElementByPath(msg,fieldPath);
		if(field == null)
			throw new RuntimeException("Field not found: "+fieldPath);

		edit = new CompositeEdit();
		if(!field.isReal()) {
			AddFieldEdit addFieldEdit = new AddFieldEdit(message,fieldPath);
			// The range is read from the add edit at construction, before either edit runs; the
			// composite runs the add first, then the zero-length insert at that offset.
			dataOffs = addFieldEdit.getFieldDataRange().getOffset();
			dataLength = newValue.length();
			edit.add(addFieldEdit);
			edit.add(new ReplaceTextEdit(message, dataOffs, 0, newValue,""));
		}
		else {
			dataOffs = field.getTextRange().getOffset();
			dataLength = newValue.length();
			edit.add(new ReplaceTextEdit(message, field.getTextRange().getOffset(),field.getTextRange().getLength(), newValue));
		}
	}

	public void execute() {
		edit.execute();
	}

	public void undo() {
		edit.undo();
	}

}
