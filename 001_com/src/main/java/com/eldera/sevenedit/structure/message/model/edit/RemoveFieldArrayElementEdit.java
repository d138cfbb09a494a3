/*
 * Removes one field from a field array, together with one adjoining separator, as a single
 * undoable byte removal. initialize parses the current message, finds the field by path and
 * computes the span within its parent field's range. It prepares a RemoveDataEdit, the after-state
 * cursor and the structure-tree nodes; execute and undo delegate to that edit.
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
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoveFieldArrayElementEdit extends AbstractDocumentEdit {
	Document document;
	String fieldPath;
	RemoveDataEdit edit;
	IDefinitionFactory definitionFactory;
	String forcedVersion;
	String defaultVersion;
	
	public RemoveFieldArrayElementEdit(Document document, String fieldPath, IDefinitionFactory definitionFactory,
			String forcedVersion, String defaultVersion) {
		this.document = document;
		this.fieldPath = fieldPath;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		initialize();
	}

	public RemoveFieldArrayElementEdit(Document document, String fieldPath, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.fieldPath = fieldPath;
		this.definitionFactory = definitionFactory;
		initialize();
	}
	
	private void initialize() {
		setName("Remove Field from Array");
		
		Message message = document.getCurrentMessage();
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		IMSxMessage msg = structure.getMessage();

		// The path must resolve to an MSxField whose parent element is an IMSxField, since both
		// casts rely on it.
		MSxField field = (MSxField) MSxUtil.findElementByPath(msg, fieldPath);
		
		int start = field.getDataRange().getStartOffset();
		int end = field.getDataRange().getEndOffset();

		IMSxField parentField = (IMSxField) field.getParentElement();
		// The first child takes the separator after it and any later child takes the separator
		// before it. Example: in a parent at 0..20, child 0 at 0..5 gives 0..6 (length 6), and
		// child 2 at 12..20 gives 11..20 (length 9).
		if (parentField.getChildIndex(field) == 0) {
			start = field.getDataRange().getStartOffset();
			end = field.getDataRange().getEndOffset() + 1;
		} else {
			start = field.getDataRange().getStartOffset() - 1;
			end = field.getDataRange().getEndOffset();
		}

		// The clamp keeps the span inside the parent field, for example when end+1 would run past
		// the parent's end.
		start = Math.max(parentField.getDataRange().getStartOffset(), start);
		end = Math.min(parentField.getDataRange().getEndOffset(), end);

		edit = new RemoveDataEdit(document, start, end - start);

		setSelectionStateBefore(SelectionState.create(document));
		setSelectionStateAfter(SelectionState.create(document));

		// The cursor collapses to the start of the removed span.
		getSelectionStateAfter().setDataSelection(new DataRange(start, start));

		List<String> expandedNodes = getSelectionStateAfter().getMessageStructureExpandedNodes();
		String arrayRootPath = MSxUtil.getElementPath(parentField);
		// Two or fewer fields: the array node itself is collapsed too; otherwise only nodes under
		// it are.
		if (parentField.getFieldsCount() <= 2) {
			Util.removeNodesStartingWith(expandedNodes, arrayRootPath);
        } else {
    		Util.removeNodesStartingWith(expandedNodes, arrayRootPath + "/");
        }
		// The previous selection is replaced by the array root alone.
		ArrayList<String> selectedNodes = new ArrayList<String>();
		selectedNodes.add(arrayRootPath);
		getSelectionStateAfter().setMessageStructureSelectedNodes(selectedNodes);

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
