/*
 * Changes the document's segment delimiter undoably by holding two snapshots: the delimiter read
 * from the document when the edit is built, and the one passed in. Execute and undo each write one
 * snapshot back through setProperties. The edit must therefore be constructed before the delimiter
 * changes, and repeated runs simply alternate between the two values.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

public class ChangeSegmentDelimiterEdit extends AbstractDocumentEdit {
	Document document;	
	DocumentProperties oldProps;
	DocumentProperties newProps;

	public ChangeSegmentDelimiterEdit(Document document, String segmentDelimiter) {
		this.document = document;		
		setName("Change Segment Delimiter");
		oldProps = createPropertiesFrom(document);
		newProps = new DocumentProperties(segmentDelimiter);
	}
	
	public void execute() {		
		setProperties(document, newProps);
	}

	public void undo() {
		setProperties(document, oldProps);
	}
	
	private static class DocumentProperties {
		String segmentDelimiter;
		public DocumentProperties(String segmentDelimiter) {
			this.segmentDelimiter = segmentDelimiter;
		}		
	}	
	
	private static DocumentProperties createPropertiesFrom(Document document) {
		return new DocumentProperties(document.getSegmentDelimiter());
	}
	
	private static void setProperties(Document document, DocumentProperties props) {
		document.setSegmentDelimiter(props.segmentDelimiter);
	}

}
