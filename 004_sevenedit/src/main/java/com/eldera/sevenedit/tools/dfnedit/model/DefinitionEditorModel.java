/*
 * Observable state of one definition editor: the file it is bound to, the loaded
 * DefinitionFileModel, and locked, initialized and modified flags. Every setter except
 * setInitialized calls setChanged and then notifies observers with a DefinitionEditorModelEvent
 * carrying its own numeric code. The fire methods send their codes without changing any state.
 * isOpen and isClosed both derive from whether the file model is null.
 */
package com.eldera.sevenedit.tools.dfnedit.model;

import java.io.File;
import java.util.Observable;

public class DefinitionEditorModel extends Observable {

	File file;

	DefinitionFileModel definitionFileModel;

	boolean locked;

	boolean initialized;

	boolean modified;
	
	/**
	 * With no file set the title is "Untitled"; otherwise it is the file's absolute path.
	 */
	public String getTitle() {
		return file != null ? file.getAbsolutePath() : "Untitled";
	}

	public void setFile(File file) {
		this.file = file;
		setChanged();
		notifyObservers(new DefinitionEditorModelEvent(this, 1));
	}

	public File getFile() {
		return file;
	}

	public DefinitionFileModel getDefinitionFileModel() {
		return definitionFileModel;
	}

	/**
	 * The event is built before the field is replaced, so "previous.model" holds the old model and
	 * "current.model" the new one. It fires even when the same model is passed again. Passing null
	 * makes isClosed true.
	 */
	public void setDefinitionFileModel(
			DefinitionFileModel definitionFileModel) {

		DefinitionEditorModelEvent event = new DefinitionEditorModelEvent(this, 2);
		event.put("previous.model", this.definitionFileModel);
		event.put("current.model", definitionFileModel);

		this.definitionFileModel = definitionFileModel;

		setChanged();
		notifyObservers(event);

	}

	public boolean isOpen() {
		return definitionFileModel != null;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		setChanged();
		notifyObservers(new DefinitionEditorModelEvent(this, 3));
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Unlike the other setters, this one notifies no observers.
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
		
		setChanged();
		notifyObservers(new DefinitionEditorModelEvent(this, 4));
		
	}

	/**
	 * Always the exact negation of isOpen.
	 */
	public boolean isClosed() {
		return definitionFileModel == null;
	}

	public void fireSaved() {
		setChanged();
		notifyObservers(new DefinitionEditorModelEvent(this, 7));
	}

	public void fireSaveAborted() {
		setChanged();
		notifyObservers(new DefinitionEditorModelEvent(this, 8));	
	}

	public void fireClosed() {
		setChanged();
		notifyObservers(new DefinitionEditorModelEvent(this, 5));
	}

	public void fireCloseAborted() {
		setChanged();
		notifyObservers(new DefinitionEditorModelEvent(this, 6));
	}

	public void fireExited() {
		setChanged();
		notifyObservers(new DefinitionEditorModelEvent(this, 9));
	}

	public void fireExitAborted() {
		setChanged();
		notifyObservers(new DefinitionEditorModelEvent(this, 10));
	}
	

}
