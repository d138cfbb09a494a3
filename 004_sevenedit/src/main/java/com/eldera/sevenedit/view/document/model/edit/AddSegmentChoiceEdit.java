/*
 * Prepares an undoable insertion of a new line holding a given segment name into a message. At
 * construction the current text is parsed against the message schema, the segment path is
 * resolved, a group is narrowed to its first child, and the nearest real segment before that leaf
 * in the flattened segment list becomes the anchor. The text goes right after the anchor's end
 * offset. All offsets come from the text as it was at construction, and execute and undo insert or
 * remove that same text at that offset.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.List;

/**
 * Inserts a segment with the forced name after the last real segment preceding the given segment path.
 */
public class AddSegmentChoiceEdit extends AbstractDocumentEdit {
	Message message;
	ReplaceTextEdit edit;
	int dataOffs;
	int dataLength;
	String data;
	String forceSegmentName;
	Delimiters delimiters;
	String version;
	String segmentPath;
	int caretBefore;
	TextRange selectionBefore;
	TextRange sgmBounds;
	
	public AddSegmentChoiceEdit(Message message, String segmentPath, String forceSegmentName) {
		this.message = message;
		this.segmentPath = segmentPath;
		this.forceSegmentName = forceSegmentName;
		initialize();
	}

	private void initialize() {
		setName("Add Segment");
		MParser parser = new MParser();
		parser.parse(message.getText(), message.getSchema());
		MMessage msg = parser.getMessage();
		caretBefore = message.getCaretPosition();
		selectionBefore = message.getSelection();
		MSegment segment = (MSegment)MUtil.findElementByPath(msg,segmentPath);
		delimiters = msg.getDelimiters();
		version = msg.getVersion();
		while(segment.isGroup()) segment = segment.getSegment(0);
		List<MSegment> allSegments = MUtil.appendSegments(segment.getParentMessage(), null);
		MSegment realSegment = getRealSegmentBefore(allSegments, segment);
		// Without a real predecessor there is no end offset to insert after, so construction fails
		// with an unchecked exception.
		if(realSegment == null || !realSegment.isReal()) 
			throw new RuntimeException("Preceeding segment not found."); 
		String insertData = buildSegmentsString(allSegments,realSegment,segment);
		int insertOffs = realSegment.getTextRange().getEndOffset();
		// The inserted text begins with a newline, so the segment data starts one character later
		// and is one character shorter: inserting "\nZXY" at offset 40 gives offset 41 and length
		// 3.
		dataOffs = insertOffs+1;
		dataLength = insertData.length()-1;
		data=insertData;
		edit = new ReplaceTextEdit(message, insertOffs, 0, insertData);
		sgmBounds = new TextRange(getDataOffs(), getDataOffs()+getDataLength());
	}
	
	private MSegment getRealSegmentBefore(List<MSegment> segments, MSegment target) {
		int idx = segments.indexOf(target);
		// Walks backwards from the target's index; if the target is not in the list, indexOf
		// yields -1, the loop never runs and null is returned.
		for (int i=idx-1;i>=0; i--) {
			MSegment s = segments.get(i); 
			if(s.isReal()) return s;
		}
		return null;
	}

	private String buildSegmentsString(List<MSegment> segments, MSegment startSegment, MSegment endSegment) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n"+forceSegmentName);
		return sb.toString();
	}

	public void execute() {
		message.replaceText(edit.getOffs(), 0, edit.getString());
		message.setCaretPosition(edit.getOffs());
		// The selection covers only the inserted name, not the leading newline.
		message.setSelection(sgmBounds);
		message.getDocument().setCurrentMessage(message);
	}

	public void undo() {
		message.replaceText(edit.getOffs(), edit.getString().length(), "");
		message.setCaretPosition(caretBefore);
		message.setSelection(selectionBefore);
		message.getDocument().setCurrentMessage(message);
	}

	public int getDataOffs() {
		return dataOffs;
	}

	public int getDataLength() {
		return dataLength;
	}

}
