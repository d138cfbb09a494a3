/*
 * Inserts a repeat delimiter after a field addressed by path, so the field gains another
 * repetition, and records the range covering the field after the insertion in dataOffs and
 * dataLength. The message is parsed with its schema once in the constructor. The resulting steps
 * are held in a CompositeEdit that execute and undo delegate to.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.view.document.model.undo.CompositeEdit;

public class CreateFieldArrayEdit extends AbstractDocumentEdit {

	Message message;
	CompositeEdit edit;
	int dataOffs;
	int dataLength;
	String fieldPath;

	public CreateFieldArrayEdit(Message message, String fieldPath) {
		this.message = message;
		this.fieldPath = fieldPath;
		initialize();
	}

	private void initialize() {
		setName("Create Field Array");

		// parse message
		MParser s = new MParser();
		s.parse(message.getText(), message.getSchema());
		MMessage msg = s.getMessage();

		// find field model
		MField field = (MField)MUtil.findElementByPath(msg, fieldPath);

		// initialize edit
		edit = new CompositeEdit();

		MSegment segment = field.getParentSegment();
		Delimiters delimiters = segment.getDelimiters();

		// add new field, if should be added
		if (!field.isReal()) {
			AddFieldEdit addFieldEdit = new AddFieldEdit(message, fieldPath);
			dataOffs = addFieldEdit.getFieldDataRange().getOffset();
			edit.add(addFieldEdit);

			// prepare field edit
			StringBuffer sb = new StringBuffer();
			sb.append(delimiters.getRepeatDelimiter());

			dataLength = sb.length();
			edit.add(new ReplaceTextEdit(message, dataOffs, 0, sb.toString(), ""));
		} else {
			dataOffs = field.getTextRange().getOffset();
			// prepare field edit
			StringBuffer sb = new StringBuffer();
			sb.append(delimiters.getRepeatDelimiter());

			// The recorded range spans the existing field plus the one inserted character, placed
			// at the field's end.
			dataLength = field.getTextRange().getLength() + sb.length();
			edit.add(new ReplaceTextEdit(message, field.getTextRange().getEndOffset(), 0, sb.toString(), ""));
		}
	}

	@Override
	public void execute() {
		edit.execute();
	}

	@Override
	public void undo() {
		edit.undo();
	}

}
