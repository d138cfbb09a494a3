/*
 * Removes every repetition of a field except the first in the current message. The message is
 * parsed at construction, the field is found by path, and a single RemoveDataEdit is built
 * covering the text from the end of the first repetition to the end of the whole field. After the
 * edit the caret sits at the start of the remaining repetition. The tree state passes its expanded
 * nodes and the field path to Util, and selects the path cut off at its first asterisk.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;
import com.eldera.sevenedit.model.document.edit.RemoveDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscardFieldArrayEdit extends AbstractDocumentEdit {

	Document document;
	IMSxField field;
	RemoveDataEdit edit;
	int dataOffs;
	int dataLength;
	String fieldPath;
	IDefinitionFactory definitionFactory;
	String forcedVersion;
	String defaultVersion;
	
	public DiscardFieldArrayEdit(Document document, String fieldPath, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
		this.document = document;
		this.fieldPath = fieldPath;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		initialize();
	}
	
	public DiscardFieldArrayEdit(Document document, String fieldPath, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.fieldPath = fieldPath;
		this.definitionFactory = definitionFactory;
		initialize();
	}
	
	private void initialize() {
		setName("Discard Field Array");
		
		Message message = document.getCurrentMessage();
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		
		MSxField field = (MSxField) MSxUtil.findElementByPath(structure.getMessage(), fieldPath);
		// The removal starts at the end of repetition 0 and runs to the field's end. For example,
		// a field "a~b~c" at 10..15 whose first repetition is 10..11 gives offs 11 and len 4,
		// which removes "~b~c". The code relies on the field having a repetition at index 0.
		int offs = field.getField(0).getDataRange().getEndOffset();
		int len = field.getDataRange().getEndOffset()-offs;
		this.dataOffs = field.getField(0).getDataRange().getStartOffset();
		this.dataLength = field.getField(0).getDataRange().getLength();
		edit = new RemoveDataEdit(document, offs, len);
		
		setSelectionStateBefore(SelectionState.create(document));
		setSelectionStateAfter(SelectionState.create(document));
		// An empty range, so the caret lands at the start of the kept repetition with nothing
		// selected.
		getSelectionStateAfter().setDataSelection(new DataRange(this.dataOffs, this.dataOffs));
		
		List<String> expandedNodes = getSelectionStateAfter().getMessageStructureExpandedNodes();
		Util.removeNodesStartingWith(expandedNodes, fieldPath);
		ArrayList<String> selectedNodes = new ArrayList<String>();
		selectedNodes.add(removeAsterix(fieldPath));
		getSelectionStateAfter().setMessageStructureSelectedNodes(selectedNodes);
	}
	
	/**
	 * Returns the text before the first '*', or the path unchanged if it has none. For example,
	 * "abc*1" gives "abc".
	 */
	private String removeAsterix(String fieldPath) {
		int idx = fieldPath.indexOf('*');
		if (idx == -1) {
			return fieldPath;
		}
		fieldPath = fieldPath.substring(0, idx);
		return fieldPath;
	}
	
	@Override
	public void execute() {
		edit.execute();
	}

	@Override
	public void undo() {
		edit.undo();
	}

	/**
	 * The start and length of the first repetition, which keeps its position because the removal
	 * begins after it.
	 */
	public int getDataOffs() {
		return dataOffs;
	}

	public int getDataLength() {
		return dataLength;
	}
	
}
