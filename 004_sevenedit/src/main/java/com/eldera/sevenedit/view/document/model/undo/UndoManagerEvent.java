package com.eldera.sevenedit.view.document.model.undo;

/**
 * UndoManager event
 */
public class UndoManagerEvent
{
	/** Fired when an edit is executed */
	public static final String EXECUTE = "EXECUTE";
	
	/** Fired when there is an undo */
	public static final String UNDO = "UNDO";
	
	/** Fired when there is a redo */
	public static final String REDO = "REDO";
	
	/** Fired when history is cleared */
	public static final String HISTORY_CLEARED = "HISTORY_CLEARED";
	
	/** Fired when an edit item is added to history */
	public static final String ADDED = "ADDED";
	
	/** Event id */
	String id;
	
	/** Undo manager from where the event fired */
	UndoManager undoManager;
	
	/**
	 * The id is one of the string constants declared above.
	 */
	public UndoManagerEvent(UndoManager undoManager,  String id)
	{
		this.id = id;
		this.undoManager = undoManager;
	}
	
	public String getId()
	{
		return id;
	}
	
	public UndoManager getUndoManager()
	{
		return this.undoManager;
	}
}
