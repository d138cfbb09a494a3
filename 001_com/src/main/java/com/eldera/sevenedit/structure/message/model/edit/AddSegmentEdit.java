/*
 * Builds an undoable insertion of a new segment line for the structure position at a given path,
 * placed right after the nearest preceding real segment. The constructor parses the current
 * message, walks groups down to their first member, finds that anchor in a flattened segment list
 * and builds the text. A segment-choice position gets the name of the choice's first alternative.
 * Other positions may be preceded by extra segment lines when a segment of the same name lies
 * between the anchor and the target. Caret and selection are saved at construction: execute writes
 * the text into the captured Message and selects it, and undo removes it and restores them.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;

import java.util.Date;
import java.util.List;

public class AddSegmentEdit extends AbstractDocumentEdit {
	
	Document document;
	String segmentPath;
	InsertDataEdit edit;
	
	int dataOffs;
	int dataLength;
	
	String data;
	
	Delimiters delimiters;
	
	String version;
	
	Date currentDate;
	
	IDefinitionFactory definitionFactory;

	String forcedVersion;
	String defaultVersion;
	
	/**
	 * Selection applied by execute: all inserted text except the leading carriage return.
	 */
	DataRange segmentBounds;

	Message message;
	int caretBefore;
	
	DataRange selectionBefore;
	
	public AddSegmentEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
		this.document = document;
		this.segmentPath = segmentPath;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		initialize();
	}

	public AddSegmentEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.segmentPath = segmentPath;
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
		
		IMSxMessage msg = structure.getMessage();
		
		this.delimiters = msg.getDelimiters();
		this.version = msg.getVersion();

		MSxSegment segment = (MSxSegment) MSxUtil.findElementByPath(msg, segmentPath);
		
		while (segment.isGroup()) {
			segment = segment.getSegment(0);
		}
		
		List<IMSxSegment> allSegments = MSxUtil.appendSegments(segment.getParentMessage(), null);
		IMSxSegment realSegment = this.getRealSegmentBefore(allSegments, segment);
		// A real segment must precede the target, since its end offset is where the text goes.
		if (realSegment == null || !realSegment.isReal()) throw new RuntimeException("Preceeding segment not found.");
		
		// idx0 is the anchor and idx1 the target in the flattened list; the anchor was found by
		// scanning back from the target, so idx0 < idx1.
		int idx0 = allSegments.indexOf(realSegment);
		int idx1 = allSegments.indexOf(segment);
		
		String insertData = this.buildInsertString(allSegments, idx0, idx1, segment);
		int insertOffs = realSegment.getDataRange().getEndOffset();
		
		this.dataOffs = insertOffs + 1;
		// Covers everything after the leading carriage return: for "\rOBX\rNTE" (length 8) the
		// selection runs from dataOffs to dataOffs + 7.
		this.dataLength = insertData.length() - 1;
		this.data = insertData;
		
		this.edit = new InsertDataEdit(document, insertOffs, insertData);
		
		this.segmentBounds = new DataRange(this.getDataOffs(), this.getDataOffs() + this.getDataLength());
	}

	/**
	 * Every piece starts with a carriage return, because the text is written at the anchor's end
	 * offset and each new name must begin its own line.
	 */
	private String buildInsertString(List<IMSxSegment> segments, int idx0, int idx1, IMSxSegment segment) {
		StringBuffer sb = new StringBuffer();
		
		// segment choice: insert its first segment
		if (segment.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
			// The name comes from the first entry of the choice's definition, not from the choice
			// segment itself.
			ISegmentEntry se1 = segment.getEntry().getSegmentEntry(0);
			sb.append(this.getNewline());
			sb.append(this.createSegment(se1.getName()));
		} else {
			// Example: real NTE at idx0 = 5, OBX at 6 and the target NTE at idx1 = 7; NTE occurs
			// in the range, so shielding adds "\rOBX" and the result is "\rOBX\rNTE".
			if (requiresShielding(segments, idx0, idx1, segment.getName())) {
				applyShielding(sb, segments, idx0, idx1, segment.getName());
			}
			sb.append(this.getNewline());
			sb.append(this.createSegment(segment.getName()));
		}
		
		return sb.toString();
	}

	/**
	 * True when any segment from idx0 up to but excluding idx1 has the target's name; segments
	 * with no name never match.
	 */
	private boolean requiresShielding(List<IMSxSegment> segments, int idx0, int idx1, String segmentName) {
		for (int i = idx0; i < idx1; i++) {
			IMSxSegment s = segments.get(i);
			if (s.getName() != null && s.getName().equals(segmentName))
				return true;
		}
		return false;
	}

	/**
	 * For each same-named segment in the range, writes its name unless it is the real anchor at
	 * idx0, whose text already exists. It then writes the name of the following segment, as long
	 * as that one still lies before idx1.
	 */
	private void applyShielding(StringBuffer sb, List<IMSxSegment> segments, int idx0, int idx1, String segmentName) {
		for (int i = idx0; i < idx1; i++) {
			IMSxSegment s = segments.get(i);
			if (segmentName.equals(s.getName())) {
				if (i > idx0) {
					sb.append(this.getNewline());
					sb.append(createSegment(s.getName()));
				}
				if (i + 1 < idx1) {
					IMSxSegment s2 = segments.get(i + 1);
					sb.append(this.getNewline());
					sb.append(createSegment(s2.getName()));
				}
			}
		}
	}

	/**
	 * Scans backwards from the target's index for the closest real segment; a target missing from
	 * the list gives -1 and so null.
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
	 * Separator used between all built segment lines: a single carriage return.
	 */
	private char getNewline() {
		return '\r';
	}
	
	private String createSegment(String segmentName) {
		return segmentName;
	}

	public void execute() {
		message.insertData(this.edit.getOffs(), this.edit.getStr());
		
		message.getEditorModel().setCaretPosition(this.edit.getOffs());
		message.getEditorModel().setSelection(this.segmentBounds);
		
		document.setCurrentMessage(message);
	}

	/**
	 * Removes the same number of characters at the same offset, then restores the caret and
	 * selection saved at construction.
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

	public String getData() {
		return data;
	}

	/**
	 * Parsing runs in the constructor, so setting a version afterwards leaves the prepared text
	 * and offsets unchanged.
	 */
	public void setForcedVersion(String forcedVersion) {
		this.forcedVersion = forcedVersion;
	}

	public void setDefaultVersion(String defaultVersion) {
		this.defaultVersion = defaultVersion;
	}

}
