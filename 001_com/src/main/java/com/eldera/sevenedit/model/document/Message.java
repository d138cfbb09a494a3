/*
 * Holds one message's text in a data object and reports every insert or removal to observers as a
 * MessageEvent that carries the offset and either the inserted string or the removed length. Each
 * message also owns a structure model and an editor model, both created empty along with it.
 */
package com.eldera.sevenedit.model.document;

import com.eldera.sevenedit.dataeditor.model.DataEditorModel;
import com.eldera.sevenedit.model.data.Data;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.data.IData;
import com.eldera.sevenedit.structure.message.model.MessageStructureModel;

import java.util.Observable;

public class Message extends Observable {

	IData data;
	MessageStructureModel messageStructureModel;
	DataEditorModel editorModel;

	public Message(String data) {
		messageStructureModel = new MessageStructureModel();
		editorModel = new DataEditorModel();
		this.data = new Data(data);
	}

	public void insertData(int offs, String str) {
		data.insert(offs, str);
		// event type 1: data inserted
		MessageEvent event = new MessageEvent(this, 1);
		event.put("offs", offs);
		event.put("str", str);
		// Observable sends nothing unless the changed flag is set first; the data has already been
		// updated at this point, so observers read the new text.
		setChanged();
		notifyObservers(event);
	}

	public void removeData(int offs, int len) {
		data.remove(offs, len);
		// event type 2: data removed
		MessageEvent event = new MessageEvent(this, 2);
		event.put("offs", offs);
		event.put("len", len);
		setChanged();
		notifyObservers(event);
	}

	public IData getData() {
		return data;
	}
	
	public MessageStructureModel getMessageStructureModel() {
		return messageStructureModel;
	}	
	
	public DataEditorModel getEditorModel() {
		return editorModel;
	}
	
	/**
	 * Copies only the text; the copy gets new, empty structure and editor models.
	 */
	public Message duplicate() {
		return new Message(getDataAsString());
	}
	
	public String getDataAsString() {
		return data.toString();
	}
	
	public String getDataAsString(DataRange r) {
		// A null range yields null rather than an exception.
		if(r == null) return null;
		return data.getString(r.getP0(), r.getLength());
	}
}
