/*
 * Replaces the document's batch-segment flag and values as one undoable step by swapping between
 * two snapshots. The old snapshot is taken from the document when the edit is built, and the new
 * one comes from the constructor arguments. Execute and undo both go through setProperties, which
 * hands the document a fresh copy of the snapshot's map.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.HashMap;
import java.util.Map;

public class ChangeMessageFramingWrappingEdit extends AbstractDocumentEdit {
	Document document;
	DocumentProperties oldProps;
	DocumentProperties newProps;

	public ChangeMessageFramingWrappingEdit(Document document, boolean useMessageFraming, String framingHeader, String framingFooter, boolean useFileBatchSegments, Map<String, String> fileBatchSegmentValues) {
		this.document = document;		
		setName("Change Message Framing/Wrapping");
		oldProps = createPropertiesFrom(document);
		newProps = new DocumentProperties(useFileBatchSegments, fileBatchSegmentValues);
	}
	
	public void execute() {		
		setProperties(document, newProps);
	}

	public void undo() {
		setProperties(document, oldProps);
	}
	
	private static class DocumentProperties {
		boolean useFileBatchSegments;
		Map<String, String> fileBatchSegmentValues;
		public DocumentProperties(boolean useFileBatchSegments, Map<String, String> fileBatchSegmentValues) {
			this.useFileBatchSegments = useFileBatchSegments;
			this.fileBatchSegmentValues = fileBatchSegmentValues;
		}		
	}	
	
	private static DocumentProperties createPropertiesFrom(Document document) {
		return new DocumentProperties(document.isUseBatchSegments(), document.getBatchSegments());
	}
	
	private static void setProperties(Document document, DocumentProperties props) {
		document.setUseBatchSegments(props.useFileBatchSegments);
		// Because of the copy, the document never holds the snapshot's own map, so later changes
		// to the document's map cannot alter what a later undo or redo writes back. A null map
		// stays null.
		document.setBatchSegments(copyMap(props.fileBatchSegmentValues));
	}
	
	private static Map<String, String> copyMap(Map<String, String> map) {
		return map != null ? new HashMap<String, String>(map) : null;
	}
	
}
