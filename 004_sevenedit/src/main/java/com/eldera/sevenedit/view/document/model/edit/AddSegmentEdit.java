/*
 * Prepares an undoable insertion of a new instance of the segment found at a path, using a fresh
 * parse of the current message text. The anchor is the nearest real segment before the target,
 * with groups narrowed to their first child, and the text is inserted right after the anchor's end
 * offset. buildInsertString composes that text. A choice entry contributes its first alternative's
 * name. Otherwise, when the same name already occurs between the anchor and the target, the
 * shielding step emits extra segment names first. Every emitted segment starts on a new line.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.Date;
import java.util.List;

/**
 * Adds instance of a given segment. This isn't fast method since it always re-parses message at current state */
public class AddSegmentEdit extends AbstractDocumentEdit {
	Message message;
	String segmentPath;
	ReplaceTextEdit edit;
	int dataOffs;
	int dataLength;
	String data;
	Delimiters delimiters;
	String version;

	Date currentDate;
	TextRange segmentBounds;
	int messageIndex;

	public AddSegmentEdit(Message message, String segmentPath) {
		this.message = message;
		this.segmentPath = segmentPath;
		initialize();
	}

	private void initialize() {
		setName("Add Segment");
		MParser parser = new MParser();
		parser.parse(message.getText(), message.getSchema());
		MMessage msg = parser.getMessage();
		delimiters = msg.getDelimiters();
		version = msg.getVersion();

		//find real segment to insert
		MSegment segment = (MSegment)MUtil.findElementByPath(msg,segmentPath);
		while(segment.isGroup()) segment = segment.getSegment(0);
		List<MSegment> allSegments = MUtil.appendSegments(segment.getParentMessage(), null);
		MSegment realSegment = getRealSegmentBefore(allSegments, segment);
		if(realSegment == null || !realSegment.isReal()) 
			throw new RuntimeException("Preceeding segment not found."); //preceeding segment not found
		// These indexes bound the scanned run, from the anchor (inclusive) to the target
		// (exclusive) in the flattened list.
		int idx0 = allSegments.indexOf(realSegment);
		int idx1 = allSegments.indexOf(segment);
		String insertData = buildInsertString(allSegments,idx0,idx1,segment);

		int insertOffs = realSegment.getTextRange().getEndOffset();
		dataOffs = insertOffs+1;
		// Because the text starts with a newline, the data span leaves it out: inserting "\nOBX"
		// gives a span that starts one past the offset and is three characters long.
		dataLength = insertData.length()-1;
		data=insertData;
		edit = new ReplaceTextEdit(message, insertOffs, 0, insertData);
		segmentBounds = new TextRange(getDataOffs(), getDataOffs()+getDataLength());
	}

	private String buildInsertString(List<MSegment> segments, int idx0, int idx1, MSegment segment) {
		//preappend inserts for (recursive) shielding detected
		StringBuffer sb = new StringBuffer();
		// For a choice entry the name of the entry's first alternative is inserted, and no
		// shielding check is made.
		if(segment.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
			//append first segment of group
			ISegmentEntry entry = segment.getEntry().getSegmentEntry(0);
			sb.append(getNewline());
			sb.append(createSegment(entry.getName()));
		}
		else {
			//shield
			if(requiresShielding(segments, idx0, idx1, segment.getName())) {
				applyShielding(sb,segments,idx0,idx1,segment.getName());
			}
			//append new segment
			sb.append(getNewline());
			sb.append(createSegment(segment.getName()));
		}
		return sb.toString();
	}

	/**
	 * True if any segment from idx0 to idx1-1 has the same name; segments with null names never
	 * match.
	 */
	private boolean requiresShielding(List<MSegment> segments, int idx0, int idx1, String segmentName) {
		for(int i=idx0;i<idx1;i++) {
			MSegment s = segments.get(i); 
			if(s.getName() != null && s.getName().equals(segmentName)) return true;
		}
		return false;
	}

	/**
	 * For each same-named segment in the range, re-emits it unless it is the anchor at idx0, then
	 * emits the segment after it if that one still lies before idx1. Example: range names A, B, A,
	 * C with target A give "\nB\nA\nC", followed by the new "\nA".
	 */
	private void applyShielding(StringBuffer sb, List<MSegment> segments, int idx0, int idx1, String segmentName) {
		for(int i=idx0;i<idx1;i++) {
			MSegment s = segments.get(i);
			if(!segmentName.equals(s.getName())) continue;
			if(i>idx0) {
				sb.append(getNewline());
				sb.append(createSegment(s.getName()));
			}
			if(i+1 < idx1) {
				MSegment nextSegment = segments.get(i+1);
				sb.append(getNewline());
				sb.append(createSegment(nextSegment.getName()));
			}
		}
	}
	
	private MSegment getRealSegmentBefore(List<MSegment> segments, MSegment target) {
		int idx = segments.indexOf(target);
		for (int i=idx-1;i>=0; i--) {
			MSegment s = segments.get(i); 
			if(s.isReal()) return s;
		}
		return null;
	}
	
	private char getNewline() {
		return '\n';
	}
	
	private String createSegment(String segmentName) {
		return segmentName;
	}

	public void execute() {
		message.replaceText(edit.getOffs(), 0, edit.getString());
		message.setCaretPosition(edit.getOffs());
		message.setSelection(segmentBounds);
		message.getDocument().setCurrentMessage(message);
	}

	public void undo() {
		message.replaceText(edit.getOffs(), edit.getString().length(), "");
		message.getDocument().setCurrentMessage(message);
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
}
