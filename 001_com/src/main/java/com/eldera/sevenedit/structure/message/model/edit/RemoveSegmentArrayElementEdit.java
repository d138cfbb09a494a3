/*
 * Removes one segment from a segment array, together with one adjoining separator, as a single
 * undoable byte removal. initialize parses the current message, finds the segment by path and
 * checks that its container is an array. It computes the span within the parent element's range
 * and prepares a RemoveDataEdit with the after-state cursor, expanded nodes and selection. execute
 * and undo delegate to that edit.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;
import com.eldera.sevenedit.model.document.edit.RemoveDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoveSegmentArrayElementEdit extends AbstractDocumentEdit {
	Document document;
	RemoveDataEdit edit;
	IMSxSegment segment;
	int dataOffs;
	int dataLength;
	String segmentPath;
	IDefinitionFactory definitionFactory;
	String forcedVersion;
	String defaultVersion;
	
	public RemoveSegmentArrayElementEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory,
			String forcedVersion, String defaultVersion) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		initialize();		
	}

	public RemoveSegmentArrayElementEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.definitionFactory = definitionFactory;
		initialize();
	}
	
	private void initialize() {
		setName("Remove Segment from Array");
		
		Message message = document.getCurrentMessage();
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		IMSxMessage msg = structure.getMessage();
        
        MSxSegment segment = (MSxSegment) MSxUtil.findElementByPath(msg, segmentPath);
        
        // The container must be an array segment; otherwise a RuntimeException is thrown before
        // any edit is built.
        MSxSegment parentSegmentArray = (MSxSegment) segment.getParentContainer();
		if (!parentSegmentArray.isArray()) {
			throw new RuntimeException("Array element required.");
		}

		int start = segment.getDataRange().getStartOffset();
		int end = segment.getDataRange().getEndOffset();

		// The byte span is bounded by the parent element, while the tree-node updates below use
		// the array container's path.
		IMSxSegment parentSegment = (IMSxSegment) segment.getParentElement();
		// Index 0 takes the separator after the segment, and later segments take the one before
		// it. Example: in a parent at 0..30, segment 1 at 16..30 gives 15..30, length 15.
		if (parentSegment.getSegmentIndex(segment) == 0) {
			start = segment.getDataRange().getStartOffset();
			end = segment.getDataRange().getEndOffset() + 1;
		} else {
			start = segment.getDataRange().getStartOffset() - 1;
			end = segment.getDataRange().getEndOffset();
		}

		// The clamp keeps start and end within the parent element's range.
		start = Math.max(parentSegment.getDataRange().getStartOffset(), start);
		end = Math.min(parentSegment.getDataRange().getEndOffset(), end);

		edit = new RemoveDataEdit(document, start, end - start);

		setSelectionStateBefore(SelectionState.create(document));
		setSelectionStateAfter(SelectionState.create(document));

		// The cursor collapses to the start of the removed span.
		getSelectionStateAfter().setDataSelection(new DataRange(start, start));

		List<String> expandedNodes = getSelectionStateAfter().getMessageStructureExpandedNodes();
		String arrayRootPath = MSxUtil.getElementPath(parentSegmentArray);
        // Two or fewer segments: the array node is collapsed as well; otherwise only its
        // descendants are.
        if (parentSegmentArray.getSegmentsCount() <= 2) {
            Util.removeNodesStartingWith(expandedNodes, arrayRootPath);
        } else {
    		Util.removeNodesStartingWith(expandedNodes, arrayRootPath + "/");
        }
        // The new selection holds only the array root, replacing what was there.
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

	public int getDataOffs() {
		return dataOffs;
	}

	public int getDataLength() {
		return dataLength;
	}

}
