/*
 * Builds, at construction time, an undoable insertion of a new element in front of an existing
 * element of a segment array. The constructor parses the current message with the given definition
 * factory and versions, finds the element by its path, and works out the text, the insert offset
 * and the selection states. execute and undo then only replay or revert the prepared
 * InsertDataEdit, so the offsets stay tied to the data as it was when the edit was built.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;

import java.util.ArrayList;
import java.util.List;

/**
 * Used for inserting a new (empty) segment before (above) segment.
 */
public class AddSegmentArrayElementBeforeEdit extends AbstractDocumentEdit {
	
	Document document;
	InsertDataEdit edit;

	IMSxSegment segment;
	/**
	 * Start offset of the inserted text, equal to the start of the element it is placed before.
	 */
	int dataOffs;
	int dataLength;
	
	Delimiters delimiters;
	
	String version;
	
	String segmentPath;
	
	IDefinitionFactory definitionFactory;
	
	String forcedVersion;
	String defaultVersion;

	public AddSegmentArrayElementBeforeEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		initialize();
	}

	/**
	 * Leaves forcedVersion and defaultVersion null, so parsing receives null for both.
	 */
	public AddSegmentArrayElementBeforeEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.definitionFactory = definitionFactory;
		initialize();
	}

	private void initialize() {
		this.setName("Add Segment to Array");
		Message message = document.getCurrentMessage();
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		IMSxMessage msg = structure.getMessage();
		MSxSegment segment = (MSxSegment) MSxUtil.findElementByPath(msg, segmentPath);
		
		this.delimiters = msg.getDelimiters();
		this.version = msg.getVersion();
		
		// Only an element whose parent container is itself an array segment qualifies; anything
		// else makes construction throw.
		boolean parentIsArray = (segment.getParentContainer() instanceof IMSxSegment && ((IMSxSegment) segment.getParentContainer()).isArray());
		if (!parentIsArray)
			throw new RuntimeException("Array element required.");
		
		MSxSegment parentArray = (MSxSegment) segment.getParentContainer();
		int insertOffs = segment.getDataRange().getStartOffset();
		// The new element is just the segment name followed by a carriage return, so it sits on
		// its own line and the existing element follows it.
		String insertData = this.createSegment(segment.getName()) + '\r';
		
		// A group with at least two members gets the names of its first two child segments
		// instead, each on its own line; a group with fewer members falls back to the group's own
		// name.
		if (segment.isGroup() && segment.getSegmentsCount() >= 2) {
			insertData = this.createSegment(segment.getSegment(0).getName()) + '\r' + this.createSegment(segment.getSegment(1).getName()) + '\r';
		}
		
		this.dataOffs = insertOffs;
		// Excludes the trailing carriage return: for a segment named OBX the text is "OBX\r"
		// (length 4), so the selected range runs from dataOffs to dataOffs + 3.
		this.dataLength = insertData.length() - 1;
		
		edit = new InsertDataEdit(document, insertOffs, insertData);
		
		DataRange dataRange = new DataRange(this.getDataOffs(), this.getDataOffs() + this.getDataLength());
		
		// Both states are snapshots taken now, before the insert runs; only the after-state's data
		// selection, expanded nodes and selected nodes are then changed.
		setSelectionStateBefore(SelectionState.create(document));
		setSelectionStateAfter(SelectionState.create(document));
		this.getSelectionStateAfter().setDataSelection(dataRange);
		
		// fix expanded nodes
		String arrayRootPath = MSxUtil.getElementPath(parentArray);
		List<String> expandedNodes = getSelectionStateAfter().getMessageStructureExpandedNodes();
		Util.removeNodesStartingWith(expandedNodes, arrayRootPath + "/");
		
		ArrayList<String> selectedNodes = new ArrayList<String>();
		selectedNodes.add(segmentPath);
		this.getSelectionStateAfter().setMessageStructureSelectedNodes(selectedNodes);
	}
	
	/**
	 * Returns the name unchanged; each inserted element in this class is its bare segment name.
	 */
	private String createSegment(String segmentName) {
		return segmentName;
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
