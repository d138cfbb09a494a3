/*
 * Switches the document's charset and rewrites every message's encoding to match, undoably. The
 * Java charset name is mapped through EncodingHelper to the HL7 encoding name. A
 * ChangeMessageEncodingEdit, built over the document's messages at construction time, carries the
 * per-message change. Execute and undo set the document charset first and then run or reverse that
 * inner edit.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.data.encoding.EncodingHelper;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.structure.message.model.edit.ChangeMessageEncodingEdit;

import java.nio.charset.Charset;

/**
 * Changes encoding of document.
 * All messages are updated to new encoding.
 * Action is undoable.
 */
public class ChangeEncodingEdit  extends AbstractDocumentEdit {
	Document document;
	Charset oldEncoding;
	Charset newEncoding;
	ChangeMessageEncodingEdit edit;
	
	public ChangeEncodingEdit(Document document, Charset newEncoding) {
		this.document = document;
		oldEncoding = document.getCharset();
		this.newEncoding = newEncoding;
		init();		
	}

	private void init() {
		setName("Set Encoding");
		String hl7Encoding = EncodingHelper.getHL7EncodingByJavaEncoding(newEncoding.name());
		edit = new ChangeMessageEncodingEdit(document, document.getMessages(), hl7Encoding);
	}
	
	public void execute() {
		document.setCharset(newEncoding);
		edit.execute();
	}

	public void undo() {
		document.setCharset(oldEncoding);
		edit.undo();
	}
	


}
