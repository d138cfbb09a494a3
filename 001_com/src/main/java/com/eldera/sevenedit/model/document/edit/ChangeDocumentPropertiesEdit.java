/*
 * Sets the document's segment delimiter and, when it differs, its charset as one undoable step,
 * restoring both from values captured in the constructor. Charsets are compared by name. Execute
 * and undo touch the charset only if the new charset's name differs from the document's at
 * construction time.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.nio.charset.Charset;

public class ChangeDocumentPropertiesEdit extends AbstractDocumentEdit {
	Document document;
	Charset oldEncoding;
	String oldSegmentDelimiter;
	String oldFramingHeader;
	String oldFramingFooter;
	Charset newEncoding;
	String segmentDelimiter;
	boolean encodingChanged;

	public ChangeDocumentPropertiesEdit(Document document, Charset encoding, String segmentDelimiter, Framing framing) {
		this.document = document;
		newEncoding = encoding;
		this.segmentDelimiter = segmentDelimiter;
		init();
	}
	
	private void init() {
		setName("Change Document Properties");		
		oldEncoding = document.getCharset();
		oldSegmentDelimiter = document.getSegmentDelimiter();		
		// newEncoding must not be null, since its name is read here.
		encodingChanged = !document.getCharset().name().equals(newEncoding.name());
		if (encodingChanged) {		
		}		
	}

	public void execute() {		
		document.setSegmentDelimiter(segmentDelimiter);
		if (encodingChanged) {
			document.setCharset(newEncoding);			
		}		
	}

	public void undo() {
		document.setSegmentDelimiter(oldSegmentDelimiter);
		if (encodingChanged) {
			document.setCharset(oldEncoding); 						
		}			
	}

}
