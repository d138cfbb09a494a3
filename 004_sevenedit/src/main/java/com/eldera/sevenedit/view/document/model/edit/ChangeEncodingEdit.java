/*
 * Changes a document's charset as one undoable step. At construction the new Java charset name is
 * mapped to an HL7 encoding name, and a per-message encoding edit is built over every message
 * index present at that moment. execute sets the new charset before running that edit. undo
 * restores the old charset and undoes that edit.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.util.EncodingHelper;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class ChangeEncodingEdit extends AbstractDocumentEdit {
    Document document; //document of concern
    Charset oldEncoding;
    Charset newEncoding; 
    ChangeMessageEncodingEdit edit;

    public ChangeEncodingEdit(Document document, Charset newEncoding) {
        this.document = document;
        this.oldEncoding = document.getCharset();
        this.newEncoding = newEncoding;
        init();
    }

    private void init() {
        setName("Set Encoding");
        String hl7Encoding = EncodingHelper.getHL7EncodingByJavaEncoding(newEncoding.name());
        ArrayList<Integer> indexes = new ArrayList<>();
        // Indexes run from 0 up to the message count at construction.
        for (int i=0;i<document.getMessagesCount();i++)
            indexes.add(i);
        edit = new ChangeMessageEncodingEdit(document,indexes,hl7Encoding);
    }

    @Override
    public void execute() {
        document.setCharset(newEncoding);
        edit.execute();
    }

    @Override
    public void undo() {
        document.setCharset(oldEncoding);
        edit.undo();
    }
}
