/*
 * Removes every repetition of a segment except the first in the current message. The message is
 * parsed at construction and the target segment must be a real array; otherwise a RuntimeException
 * is thrown from the constructor. A single RemoveDataEdit covers the text from the end of the
 * first repetition to the end of the whole segment array. Afterwards the caret is placed at the
 * start of the remaining repetition, the tree state passes its expanded nodes and the segment path
 * to Util, and the path is selected.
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
import com.eldera.sevenedit.model.structure.dparser.message.MSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscardSegmentArrayEdit extends AbstractDocumentEdit {

	Document document;
	RemoveDataEdit edit;
	int dataOffs;
	int dataLength;
	String segmentPath;
	IDefinitionFactory definitionFactory;
	String forcedVersion;
	String defaultVersion;
	
	public DiscardSegmentArrayEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		initialize();
	}
	
	public DiscardSegmentArrayEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.definitionFactory = definitionFactory;
		initialize();
	}

	private void initialize() {
		setName("Discard Segment Array");
		
		Message message = document.getCurrentMessage();
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		
		IMSxMessage msg = structure.getMessage();
		
		MSxSegment segment = (MSxSegment) MSxUtil.findElementByPath(msg, segmentPath);
		// Both checks run before any range is read. A segment that is not real has no text of its
		// own to remove, so the edit cannot be built without it being real.
		if (!segment.isArray()) {
			throw new RuntimeException("Segment array required.");
		}
		if (!segment.isReal()) {
			throw new RuntimeException("Real segment required.");
		}
		// For example, an array at 200..260 whose first repetition is 200..230 gives offs 230 and
		// len 30, which removes everything after that first repetition.
		int offs = segment.getSegment(0).getDataRange().getEndOffset();
		int len = segment.getDataRange().getEndOffset()-offs;
		this.dataOffs = segment.getSegment(0).getDataRange().getStartOffset();
		this.dataLength = segment.getSegment(0).getDataRange().getLength();
		edit = new RemoveDataEdit(document, offs, len);
		
		setSelectionStateBefore(SelectionState.create(document));
		setSelectionStateAfter(SelectionState.create(document));
		// An empty range places the caret at the start of the kept repetition.
		getSelectionStateAfter().setDataSelection(new DataRange(this.dataOffs, this.dataOffs));
		
		List<String> expandedNodes = getSelectionStateAfter().getMessageStructureExpandedNodes();
		Util.removeNodesStartingWith(expandedNodes, segmentPath);
		ArrayList<String> selectedNodes = new ArrayList<String>();
		// The path is selected as given, with no '*' stripping, unlike the field version of this
		// edit.
		selectedNodes.add(segmentPath);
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

	/**
	 * The start and length of the first repetition; it stays at the same offset because the
	 * removal begins after it.
	 */
	public int getDataOffs() {
		return dataOffs;
	}

	public int getDataLength() {
		return dataLength;
	}

}
