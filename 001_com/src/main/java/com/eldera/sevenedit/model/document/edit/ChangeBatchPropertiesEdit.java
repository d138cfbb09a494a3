/*
 * Switches the document's batch-segment usage flag and batch segment values as one undoable step.
 * The previous flag and values are read in the constructor, so the edit must be built before the
 * document changes. Execute applies the new pair, and undo writes the saved pair back.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.Map;

public class ChangeBatchPropertiesEdit extends AbstractDocumentEdit {
	Document document;
	boolean useBatchSegmentsBefore;
	boolean useBatchSegments;
	Map<String, String> segmentsBefore;
	Map<String, String> segments;
	

	public ChangeBatchPropertiesEdit(Document document, boolean useBatchSegments, Map<String, String> segments) {
		super();
		this.document = document;
		this.useBatchSegments = useBatchSegments;
		this.segments = segments;
		init();
	}
	
	private void init() {
		setName("Change Batch Properties");		
		segmentsBefore = document.getBatchSegments();
		useBatchSegmentsBefore = document.isUseBatchSegments();		
	}

	public void execute() {		
		document.setUseBatchSegments(useBatchSegments);
		document.setBatchSegments(segments);
	}

	public void undo() {
		document.setUseBatchSegments(useBatchSegmentsBefore);
		document.setBatchSegments(segmentsBefore);		
	}
}
