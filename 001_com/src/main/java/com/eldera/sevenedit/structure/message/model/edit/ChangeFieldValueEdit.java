/*
 * Builds an undoable change of one field's text at a structure path, as a composite of smaller
 * edits. The constructor parses the current message and finds the field. A field already present
 * in the text has its data range replaced by the new value. A field with no text is first created
 * by an AddFieldEdit, and the value is then inserted at the offset that edit reports. execute and
 * undo delegate to the composite.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.document.undo.CompositeEdit;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;

public class ChangeFieldValueEdit extends AbstractDocumentEdit {
	
	Document document;
	String newValue;
	
	CompositeEdit edit;
	
	/**
	 * Offset and length of the new value after the change; the length is always that of newValue,
	 * so newValue must not be null.
	 */
	int dataOffs;
	int dataLength;
	
	String fieldPath;
	
	IDefinitionFactory definitionFactory;
	
	String forcedVersion;
	String defaultVersion;
	
	Message message;
	int caretBefore;
	
	DataRange selectionBefore;

	public ChangeFieldValueEdit(Document document, String fieldPath, String newValue, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
		this.document = document;
		this.fieldPath = fieldPath;
		this.newValue = newValue;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		init();
	}

	public ChangeFieldValueEdit(Document document, String fieldPath, String newValue, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.fieldPath = fieldPath;
		this.newValue = newValue;
		this.definitionFactory = definitionFactory;
		init();
	}

	
	private void init() {
		this.setName("Edit Field");
		message = document.getCurrentMessage();
		caretBefore = message.getEditorModel().getCaretPosition();
		selectionBefore = message.getEditorModel().getSelection();
		
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		
		MSxField field = (MSxField) MSxUtil.findElementByPath(structure.getMessage(), fieldPath);
		
		edit = new CompositeEdit();
		
		// Both edits are built now from the current data: the insert offset comes from the
		// AddFieldEdit's field range before either has run, which is why the field edit is added
		// to the composite first.
		if (!field.isReal()) {
			AddFieldEdit addFieldEdit = new AddFieldEdit(document, fieldPath, definitionFactory, forcedVersion, defaultVersion);
			dataOffs = addFieldEdit.getFieldDataRange().getP0();
			dataLength = newValue.length();
			edit.add(addFieldEdit);
			edit.add(new InsertDataEdit(document, dataOffs, newValue));
		} else {
			dataOffs = field.getDataRange().getStartOffset();
			dataLength = newValue.length();
			// Replaces the field's whole current text, from its start offset for its full length,
			// so a value of a different length shifts everything after it.
			edit.add(new ReplaceDataEdit(document, message, field.getDataRange().getStartOffset(), field.getDataRange().getLength(), newValue));
		}
		
	}
	
	public void execute() {
		edit.execute();
	}

	public void undo() {
		edit.undo();
	}

}
