package com.eldera.sevenedit.tools.dfnedit.model;

public interface DefinitionDocumentModel {

	/**
	 * Return unique id of document.
	 */
	public String getId();
	
	/**
	 * Return title of document.
	 */
	public abstract String getTitle();

	/**
	 * Called so the document can release what it holds; not shown to be called by the code here.
	 */
	public abstract void releaseResources();

}
