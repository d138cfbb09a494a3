/*
 * Builds an undoable edit that inserts a new segment line after a segment, or after a segment
 * group's children, in the current message's text. The constructor parses the current message,
 * finds the segment by path and prepares a CompositeEdit in advance; execute and undo only
 * delegate to it. If the segment is not yet present in the text, an AddSegmentEdit is queued
 * first, and the new text goes right after the data that edit adds. getDataOffs and getDataLength
 * report the span that covers the segment together with the inserted text.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.view.document.model.undo.CompositeEdit;

public class CreateSegmentArrayEdit extends AbstractDocumentEdit {
	
	Document document;
	CompositeEdit edit;
	int dataOffs;
	int dataLength;
	
	Delimiters delimiters;
	String version;
	String segmentPath;

	public CreateSegmentArrayEdit(Document document, String segmentPath) {
		this.document = document;
		this.segmentPath = segmentPath;
		initialize();
	}

	private void initialize() {
		setName("Create Segment Array");

		int messageIndex = document.getCurrentMessageIndex();
		MParser parser = new MParser();
		parser.parse(document.getMessage(messageIndex).getText(), document.getSchema());
		MMessage msg = parser.getMessage();
		delimiters = msg.getDelimiters();
		version = msg.getVersion();
		MSegment segment = (MSegment) MUtil.findElementByPath(msg, segmentPath);

		// powstaly tekst
		edit = new CompositeEdit();
		int insertOffs = 0;
		// The default insertion is a newline followed by the segment's name, so the new text
		// starts on its own line after the existing segment.
		String insertData = "\n" + segment.getName();

		if (!segment.isReal()) {
			// dodaj brakujacy segment
			AddSegmentEdit addSegmentEdit = new AddSegmentEdit(document.getCurrentMessage(), MUtil.getElementPath(segment));
			edit.add(addSegmentEdit);
			// For a group that is not yet in the text, child names are inserted instead of the
			// group name; with two or more children the lines are child 1, child 0, child 1.
			if (segment.isGroup() && segment.getSegmentsCount() >= 2)
				insertData = "\n" + segment.getSegment(1).getName() + "\n" + segment.getSegment(0).getName() + "\n" 
							+ segment.getSegment(1).getName();
			else if (segment.isGroup() && segment.getSegmentsCount() == 1)
				insertData = "\n" + segment.getSegment(0).getName();
			// For example, if AddSegmentEdit reports data at 100 with length 20 and insertData is
			// 4 characters long, the text is inserted at 120 and the reported span is offset 100
			// with length 24.
			insertOffs = addSegmentEdit.getDataOffs() + addSegmentEdit.getDataLength();
			dataOffs = addSegmentEdit.getDataOffs();
			dataLength = addSegmentEdit.getDataLength() + insertData.length();
		} else {
			if (segment.isGroup() && segment.getSegmentsCount() >= 1)
				insertData = "\n" + segment.getSegment(0).getName() ;
			// A segment already in the text gets the insertion at its end offset, and the reported
			// span covers the segment's own range plus the inserted characters.
			insertOffs = segment.getTextRange().getEndOffset();
			dataOffs = segment.getTextRange().getOffset();
			dataLength = segment.getTextRange().getLength() + insertData.length();
		}
		
		// A zero-length replacement is a pure insertion; it is added after any AddSegmentEdit, so
		// the composite runs the two in that order.
		edit.add(new ReplaceTextEdit(
				document.getMessage(document.getCurrentMessageIndex()), 
				insertOffs, 
				0, 
				insertData, ""));
		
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
