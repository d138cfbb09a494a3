package com.eldera.sevenedit.view.document.model.undo;

import com.eldera.sevenedit.view.document.model.SelectionState;

/**
 * Interface for document edit operations.
 **/
public interface IDocumentEdit
{
	/** Undo document edit operation */
	void undo();
	
	/** Execute document edit operation */
	void execute();

	/** Merge this operation with another one */
	void merge(IDocumentEdit edit);

	/** Check if this operation can be merged with another one */
	boolean canMerge(IDocumentEdit edit);
	
	/** Get property of this operation */
	Object getProperty(String name);
	
	/**
	 * Get selection state of the document before this edit operation is called.
	 */
	SelectionState getSelectionStateBefore();
	
	/**
	 * Get selection state of the document after this edit operation is called.
	 */
	SelectionState getSelectionStateAfter();
	
	/** Get edit name */
	String getName();
	
	/** Check if this edit is part of a text typing edit */
	boolean isTyping();
}
