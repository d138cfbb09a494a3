/*
 * Rewrites the current message so that each segment its definition marks as required is present,
 * all as one undoable step. The constructor only captures the message data. The first execute
 * parses that data with an MSxStructure using the default and forced versions, then walks the
 * parsed segment tree to build replacement text. It wraps that text in a ReplaceDataEdit over the
 * message's whole data range. Execute and undo both delegate to that edit and then put the caret
 * back where it was, with an empty selection.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.data.IData;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegmentContainer;
import com.eldera.sevenedit.model.structure.dparser.message.MSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.parser.Delimiters;

public class AddAllRequiredSegmentsEdit extends AbstractDocumentEdit {
	Document document;	
	IDefinitionFactory definitionFactory;
	ReplaceDataEdit edit;
	Delimiters delimiters;
	String version;
	String forcedVersion;
	String defaultVersion;
	IData data;
	int caretBefore;
	
	public AddAllRequiredSegmentsEdit(Document document, IDefinitionFactory definitionFactory) {
		this.document = document;
		data = document.getCurrentMessage().getData();
		this.definitionFactory = definitionFactory;		
	}
	
	/**
	 * Runs only on the first execute, so setDefaultVersion and setForcedVersion must be called
	 * before then to affect parsing. The caret is recorded here, before the replacement changes
	 * the text.
	 */
	private void init() {
		setName("Add Required Segments");
		MSxStructure structure = new MSxStructure(data, definitionFactory);
		structure.setDefaultVersion(defaultVersion);
		structure.setForcedVersion(forcedVersion);
		structure.parse();
		MSxMessage message = structure.getMessage();
		delimiters = message.getDelimiters();
		version = message.getVersion();
		caretBefore = document.getCurrentMessage().getEditorModel().getCaretPosition();
		edit = createEdit(message); 
	}
	
	private ReplaceDataEdit createEdit(IMSxMessage message) {
		StringBuffer builder = new StringBuffer();
		appendData(message, builder);		
		edit = new ReplaceDataEdit(document, document.getCurrentMessage(), message.getDataRange().getStartOffset(), message.getDataRange().getLength(), builder.toString());
		return edit;
	}

	/**
	 * Walks segments in order and recurses into a group only if the group is present in the data
	 * or required. An absent optional group therefore contributes nothing, including any required
	 * segments inside it. A segment counts as required when its definition entry exists and has a
	 * minimum count above zero.
	 */
	private void appendData(IMSxSegmentContainer container, StringBuffer builder) {		
		int n = container.getSegmentsCount();
		for (int i = 0; i <	n; i++) {
			IMSxSegment segment = container.getSegment(i);					
			boolean required = segment.getEntry() != null ? segment.getEntry().getMinCount() > 0 : false;			
			if (segment.isGroup()) {
				if (segment.isReal() || required) 
					appendData(segment, builder);
			}
			else {
				// Present segments are copied verbatim from the data, and a '\r' is appended only
				// if the copied text does not already end with one. So "PID|1" becomes "PID|1\r",
				// while "PID|1\r" is kept as is.
				if (segment.isReal()) {
					DataRange dataRange = segment.getDataRange();
					String segmentData = data.getString(dataRange.getStartOffset(), dataRange.getLength());
					builder.append(segmentData);
					if (segmentData.charAt(segmentData.length() - 1) != '\r') 
						builder.append('\r');
				} 
				else {
					// Absent segments that are not required are dropped. Required ones are written
					// via createSegment, which yields just the segment name, followed by '\r'.
					if (required) {
						builder.append(createSegment(segment.getName()));
						builder.append('\r');
					}
				}
			}
		}
	}
	

	public void execute() {
		if (edit == null) init();
		edit.execute();
		document.getCurrentMessage().getEditorModel().setCaretPosition(caretBefore);
		document.getCurrentMessage().getEditorModel().setSelection(new DataRange(caretBefore, caretBefore));		
	}

	/**
	 * Relies on the ReplaceDataEdit created by the first execute.
	 */
	public void undo() {
		edit.undo();
		document.getCurrentMessage().getEditorModel().setCaretPosition(caretBefore);
		document.getCurrentMessage().getEditorModel().setSelection(new DataRange(caretBefore, caretBefore));
	}
	
	
	private String createSegment(String segmentName) {
		return segmentName;
	}
	
	public String getForcedVersion() {
		return forcedVersion;
	}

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
