package com.eldera.sevenedit.model.document.undo;

public interface UndoManagerListener
{
	/**
	 * Called on the thread that changed the undo history; the listener list is not locked during
	 * delivery.
	 */
	public void onEvent( final UndoManagerEvent event );
}
