package com.eldera.sevenedit.view.document.model.undo;

/**
 * UndoManager events event listener.
 */
public interface UndoManagerListener
{
	/**
	 * Called with an event whose id is one of the UndoManagerEvent constants.
	 */
	void onEvent(UndoManagerEvent e);
}
