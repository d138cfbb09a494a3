/*
 * Builds an undoable insertion of a segment with a caller-given name, placed on a new line right
 * after the nearest real segment that precedes the target position in the parsed message. The
 * constructor parses the current message, resolves the path, walks down groups to their first
 * member, and precomputes the offset, the text and the selection to show. It also saves the caret
 * and selection so undo can restore them. execute and undo write straight into the captured
 * Message; the held InsertDataEdit only carries the offset and text.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;

import java.util.List;

public class AddSegmentChoiceEdit extends AbstractDocumentEdit {
	
	Document document;
	InsertDataEdit edit;
	
	int dataOffs;
	int dataLength;
	
	String data;
	
	/**
	 * Name written into the message as given; it need not match the segment found at segmentPath.
	 */
	String forceSegmentName;
	
	Delimiters delimiters;
	
	String version;
	
	String segmentPath;
	
	IDefinitionFactory definitionFactory;

	String forcedVersion;
	String defaultVersion;

	Message message;
	/**
	 * Caret and selection captured at construction and restored by undo.
	 */
	int caretBefore;
	
	DataRange selectionBefore;
	
	/**
	 * Range selected after execute: the inserted name without its leading carriage return.
	 */
	DataRange sgmBounds;
	
	public AddSegmentChoiceEdit(Document document, String segmentPath, String forceSegmentName, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.forceSegmentName = forceSegmentName;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		initialize();
	}

	public AddSegmentChoiceEdit(Document document, String segmentPath, String forceSegmentName, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.forceSegmentName = forceSegmentName;
		this.definitionFactory = definitionFactory;
		initialize();
	}

	private void initialize() {
		this.setName("Add Segment");
		message = document.getCurrentMessage();
		caretBefore = message.getEditorModel().getCaretPosition();
		selectionBefore = message.getEditorModel().getSelection();
		
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		
		this.delimiters = structure.getMessage().getDelimiters();
		this.version = structure.getMessage().getVersion();

		MSxSegment segment = (MSxSegment) MSxUtil.findElementByPath(structure.getMessage(), segmentPath);
		
		this.delimiters = structure.getMessage().getDelimiters();
		this.version = structure.getMessage().getVersion();

		// Follows each group's first child until a non-group segment is reached, so the position
		// comes from the first segment inside the group.
		while (segment.isGroup()) {
			segment = segment.getSegment(0);
		}
		
		// Flattens the message's segments into one list, passing null for the list argument, so
		// neighbours can be found by index.
		List<IMSxSegment> allSegments = MSxUtil.appendSegments(segment.getParentMessage(), null);
		IMSxSegment realSegment = this.getRealSegmentBefore(allSegments, segment);
		// Without a real segment earlier in the list there is no text position to anchor to, so
		// construction fails.
		if (realSegment == null || !realSegment.isReal()) throw new RuntimeException("Preceeding segment not found.");
		
		// Trace: the preceding real segment ends at offset 120 and forceSegmentName is ZXY; the
		// text is "\rZXY" (length 4), inserted at 120, so dataOffs is 121, dataLength 3 and
		// sgmBounds runs from 121 to 124.
		String insertData = this.buildSegmentsString(allSegments, realSegment, segment);
		int insertOffs = realSegment.getDataRange().getEndOffset();
		
		this.dataOffs = insertOffs + 1;
		this.dataLength = insertData.length() - 1;
		this.data = insertData;
		
		this.edit = new InsertDataEdit(document, insertOffs, insertData);
		
		this.sgmBounds = new DataRange(this.getDataOffs(), this.getDataOffs() + this.getDataLength());
	}

	/**
	 * Scans backwards from the target's index and returns the closest segment flagged real; if the
	 * target is missing, indexOf gives -1, the loop never runs and null is returned.
	 */
	private IMSxSegment getRealSegmentBefore(List<IMSxSegment> segments, IMSxSegment sgm) {
		int idx = segments.indexOf(sgm);
		for (int i = idx - 1; i >= 0; i--) {
			IMSxSegment s = segments.get(i);
			if (s.isReal())
				return s;
		}
		return null;
	}

	/**
	 * Ignores its list and segment arguments: the text is always a carriage return followed by
	 * forceSegmentName.
	 */
	private String buildSegmentsString(List<IMSxSegment> segments, IMSxSegment startSegment, IMSxSegment endSegment) {
		StringBuffer sb = new StringBuffer();
		
		sb.append('\r' + forceSegmentName);
		
		return sb.toString();
	}

	public void execute() {
		message.insertData(this.edit.getOffs(), this.edit.getStr());
		
		message.getEditorModel().setCaretPosition(this.edit.getOffs());
		message.getEditorModel().setSelection(this.sgmBounds);
		
		document.setCurrentMessage(message);
	}

	/**
	 * Removes exactly as many characters as were inserted, at the same offset, then restores the
	 * caret and selection captured at construction.
	 */
	public void undo() {
		message.removeData(this.edit.getOffs(), this.edit.getStr().length());
		
		message.getEditorModel().setCaretPosition(this.caretBefore);
		message.getEditorModel().setSelection(this.selectionBefore);
		
		document.setCurrentMessage(message);
	}

	public int getDataOffs() {
		return dataOffs;
	}

	public int getDataLength() {
		return dataLength;
	}

	public String getForcedVersion() {
		return forcedVersion;
	}

	/**
	 * Parsing happens in the constructor, so a version set here afterwards does not change the
	 * prepared insert.
	 */
	public void setForcedVersion(String forcedVersion) {
		this.forcedVersion = forcedVersion;
	}

	public String getDefaultVersion() {
		return defaultVersion;
	}

	public void setDefaultVersion(String defaultVersion) {
		this.defaultVersion = defaultVersion;
	}

}
