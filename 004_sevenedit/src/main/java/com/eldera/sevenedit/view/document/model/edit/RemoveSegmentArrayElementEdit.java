/*
 * Builds an undoable edit that deletes one repetition of a segment array along with one
 * neighbouring separator. The constructor parses the message, checks that the segment's container
 * is an array, and computes the deletion range inside the parent's text range; execute and undo
 * delegate to one ReplaceTextEdit.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

public class RemoveSegmentArrayElementEdit extends AbstractDocumentEdit {
	
	Message message;
	ReplaceTextEdit edit;
	MSegment segment;
	int dataOffs;
	int dataLength;
	
	String segmentPath;

	public RemoveSegmentArrayElementEdit(Message message, String segmentPath) {
		this.message = message;
		this.segmentPath = segmentPath;
		initialize();
	}

	private void initialize() {
		setName("Remove Segment Array Element");
		MParser parser = new MParser();
		parser.parse(message.getText(), message.getSchema());
		MMessage msg = parser.getMessage();
		MSegment segment = (MSegment) MUtil.findElementByPath(msg, segmentPath);
		MSegment parentSegmentArray = (MSegment) segment.getParentContainer(); 
		// Only a segment whose parent container is an array is accepted; anything else throws
		// before an edit exists.
		if (!parentSegmentArray.isArray()) 
			throw new RuntimeException("Array element required.");
		
		int start = segment.getTextRange().getOffset();
		int end = segment.getTextRange().getEndOffset();

		MSegment parentSegment = (MSegment) segment.getParentElement();
		
		// As with field arrays, element 0 takes the character after it, and any later element
		// takes the character before it. For example, in a parent spanning 0–20 with elements at
		// 0–9 and 10–20, removing element 1 deletes 9–20.
		if (parentSegment.getSegmentIndex(segment) == 0) {
			start = segment.getTextRange().getOffset();
			end = segment.getTextRange().getEndOffset() + 1;
		} else {
			start = segment.getTextRange().getOffset() - 1;
			end = segment.getTextRange().getEndOffset();
		}
		
		// Clamping to the parent's range keeps the widened bounds from deleting text outside the
		// array.
		start = Math.max(parentSegment.getTextRange().getOffset(), start);
		end = Math.min(parentSegment.getTextRange().getEndOffset(), end);
		
		edit = new ReplaceTextEdit(message, start, end - start, "");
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
