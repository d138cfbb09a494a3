/*
 * Adds one repetition to a field of the current message by inserting the repeat delimiter, built
 * at construction into a CompositeEdit from a fresh parse of the message. If the field is not
 * real, an AddFieldEdit first creates it, and the delimiter goes at the new field's start;
 * otherwise the delimiter is appended at the end of the existing field data. The composite runs
 * its parts in the order added, so the field exists before the delimiter is inserted. The
 * selection to show afterwards is recorded as the after state.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.document.undo.CompositeEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;

public class CreateFieldArrayEdit extends AbstractDocumentEdit {

	Document document;
	CompositeEdit edit;
	int dataOffs;
	int dataLength;
	String fieldPath;
	IDefinitionFactory definitionFactory;
	/**
	 * forcedVersion and defaultVersion stay null when the three-argument constructor is used;
	 * either way they are passed to the parser and to any nested AddFieldEdit.
	 */
	String forcedVersion;
	String defaultVersion;
	
	public CreateFieldArrayEdit(Document document, String fieldPath, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
		this.document = document;
		this.fieldPath = fieldPath;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		initialize();
	}
	
	public CreateFieldArrayEdit(Document document, String fieldPath, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.fieldPath = fieldPath;
		this.definitionFactory = definitionFactory;
		initialize();
	}
	
	private void initialize() {
		setName("Create Field Array");
		
		Message message = document.getCurrentMessage();
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		
		// fieldPath must resolve to a field in the parsed message, since the result is cast to
		// MSxField and its parent segment supplies the delimiters.
		MSxField field = (MSxField) MSxUtil.findElementByPath(structure.getMessage(), fieldPath);
		edit = new CompositeEdit();
		IMSxSegment segment = field.getParentSegment();
		Delimiters delimiters = segment.getDelimiters();
		
		// Adding repeat
		if (!field.isReal()) {
			AddFieldEdit addFieldEdit = new AddFieldEdit(document, fieldPath, definitionFactory, forcedVersion, defaultVersion);
			// The offset comes from the range the AddFieldEdit will create; the selection then
			// covers only the inserted delimiter.
			this.dataOffs = addFieldEdit.getFieldDataRange().getStartOffset();
			edit.add(addFieldEdit);
			StringBuffer sb = new StringBuffer();
			sb.append(delimiters.getRepeatDelimiter());
			this.dataLength = sb.length();
			edit.add(new InsertDataEdit(document, this.dataOffs, sb.toString()));			
		} else {
			this.dataOffs = field.getDataRange().getStartOffset();
			StringBuffer sb = new StringBuffer();
			sb.append(delimiters.getRepeatDelimiter());
			// The selection spans the existing field data plus the new delimiter. For example, a
			// field at 40..45 gets '~' inserted at 45 and a selection of 40..46.
			this.dataLength = field.getDataRange().getLength() + sb.length();
			edit.add(new InsertDataEdit(document, field.getDataRange().getEndOffset(), sb.toString()));
		}
		
		DataRange dataRange = new DataRange(this.dataOffs, this.dataOffs+this.dataLength);
		// The before and after states are both captured from the current document; only the after
		// state's data selection is then replaced.
		setSelectionStateBefore(SelectionState.create(document));
		setSelectionStateAfter(SelectionState.create(document));
		getSelectionStateAfter().setDataSelection(dataRange);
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
