/*
 * Builds an undoable edit that collapses a segment array to its first repetition by deleting the
 * text from the end of element 0 to the end of the array. The message is parsed and the single
 * ReplaceTextEdit is prepared in the constructor; execute and undo delegate to it.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

public class DiscardSegmentArrayEdit extends AbstractDocumentEdit {
	
	Message message;
	ReplaceTextEdit edit;
	int dataOffs;
	int dataLength;
	
	String segmentPath;

	public DiscardSegmentArrayEdit(Message message, String segmentPath) {
		this.message = message;
		this.segmentPath = segmentPath;
		initialize();
	}

	private void initialize() {
		setName("Discard Segment Array");
		MParser parser = new MParser();
		parser.parse(message.getText(), message.getSchema());
		MMessage msg = parser.getMessage();
		MSegment segment = (MSegment) MUtil.findElementByPath(msg, segmentPath);
		// Both checks throw before any edit is built, so a non-array segment, or an array with no
		// text in the message, never yields a usable edit object.
		if (!segment.isArray())
			throw new RuntimeException("Segment array required.");
		if (!segment.isReal())
			throw new RuntimeException("Real segment required.");
		// For example, an array spanning 50–90 whose first element ends at 62 loses 28 characters
		// starting at 62. The reported data span is element 0's own range.
		int offs = segment.getSegment(0).getTextRange().getEndOffset();
		int len = segment.getTextRange().getEndOffset() - offs;
		dataOffs = segment.getSegment(0).getTextRange().getOffset();
		dataLength = segment.getSegment(0).getTextRange().getLength();
		edit = new ReplaceTextEdit(message, offs, len, "");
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
