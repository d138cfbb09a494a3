/*
 * Adds a repetition of a segment or segment group to the current message by inserting a carriage
 * return followed by one or more segment names. The message is parsed once at construction and the
 * work is built into a CompositeEdit; a segment that is not real is first created by an
 * AddSegmentEdit, which runs before the insert. getDataOffs and getDataLength expose the range
 * spanning the original segment and the added text, which is also set as the data selection after
 * the edit.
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
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;

public class CreateSegmentArrayEdit extends AbstractDocumentEdit {

	Document document;
	CompositeEdit edit;
	int dataOffs;
	int dataLength;
	Delimiters delimiters;
	String version;
	String segmentPath;
	IDefinitionFactory definitionFactory;
	String forcedVersion;
	String defaultVersion;
	

	public CreateSegmentArrayEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		initialize();
	}
	
	public CreateSegmentArrayEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.definitionFactory = definitionFactory;
		initialize();
	}
	
	private void initialize() {
		setName("Create Segment Array");
		
		Message message = document.getCurrentMessage();
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		
		IMSxMessage msg = structure.getMessage();
		this.delimiters = msg.getDelimiters();
		this.version = msg.getVersion();

		MSxSegment segment = (MSxSegment) MSxUtil.findElementByPath(msg, segmentPath);
		edit = new CompositeEdit();
		
		int insertOffs = 0;
		String insertData;

		// The default text is a carriage return (char 13) followed by the segment's own name; the
		// group cases below replace it with child segment names.
		insertData = ""+(char)13+segment.getName();
		if (!segment.isReal()) { // if added segment
			AddSegmentEdit addSegmentEdit = new AddSegmentEdit(document, MSxUtil.getElementPath(segment), definitionFactory, forcedVersion, defaultVersion);
			edit.add(addSegmentEdit);
			if (segment.isGroup()) {
				// For a group that is not real and has at least two children A and B, the text
				// becomes "\rB\rA\rB"; with exactly one child it is "\rA".
				if (segment.getSegmentsCount() >= 2) {
					insertData = ""+(char)13+segment.getSegment(1).getName()+(char)13+segment.getSegment(0).getName()+(char)13+segment.getSegment(1).getName();
				} else if (segment.getSegmentsCount() == 1) {
					insertData = ""+(char)13+segment.getSegment(0).getName();
				}
			}
			
			// The insert lands right after the text the AddSegmentEdit produces, and the selection
			// covers that text plus the inserted names.
			insertOffs = addSegmentEdit.getDataOffs()+addSegmentEdit.getDataLength();
			this.dataOffs = addSegmentEdit.getDataOffs();
			this.dataLength = addSegmentEdit.getDataLength()+insertData.length();
		} else {
			// For a real group, the repetition starts with the first child's name only; a group
			// with no children keeps the default text built from the group's name.
			if (segment.isGroup()) {
				if (segment.getSegmentsCount() >= 1) {
					insertData = ""+(char)13+segment.getSegment(0).getName();
				}
			}
			
			// For example, a segment at 100..120 named OBX gets "\rOBX" (4 chars) inserted at 120,
			// giving a selection of 100..124.
			insertOffs = segment.getDataRange().getEndOffset();
			this.dataOffs = segment.getDataRange().getStartOffset();
			this.dataLength = segment.getDataRange().getLength()+insertData.length();
		}
		edit.add(new InsertDataEdit(document, insertOffs, insertData));
		
		// The before and after states both come from the current document; only the after state's
		// data selection is then overridden.
		setSelectionStateBefore(SelectionState.create(document));
		setSelectionStateAfter(SelectionState.create(document));
		getSelectionStateAfter().setDataSelection(new DataRange(this.dataOffs, this.dataOffs+this.dataLength));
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
	 * The start of the selected range: the existing segment's start, or the start of the added
	 * segment when one was created.
	 */
	public int getDataOffs() {
		return dataOffs;
	}

	public int getDataLength() {
		return dataLength;
	}

}
