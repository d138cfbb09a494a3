package com.eldera.sevenedit.model.document.undo;

import com.eldera.sevenedit.model.document.SelectionState;

/**
 * Represents undoable edit
 */
public interface IDocumentEdit
{
	/**
	 * undo must restore the state that existed before execute; UndoManager calls it without any
	 * execute in between.
	 */
	public void undo();
	
	public void execute();
	
	public void merge( IDocumentEdit edit );
	
	public boolean canMerge( IDocumentEdit edit );
	
	public Object getProperty( String name );

	public SelectionState getSelectionStateBefore();
	public SelectionState getSelectionStateAfter();
	
	/**
	 * Name of this edit.
	 * Name could be null for default.
	 */
	public String getName();
	
	/**
	 * Returns true if this edit has been caused by someone typing
	 */
	public boolean isTyping();
}
