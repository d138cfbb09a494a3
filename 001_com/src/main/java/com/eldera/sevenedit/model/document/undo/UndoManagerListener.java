/*
 * Callback that receives each UndoManagerEvent an undo manager fires.
 */
package com.eldera.sevenedit.model.document.undo;

import com.eldera.sevenedit.view.document.model.undo.UndoManagerEvent;

public interface UndoManagerListener
{
	public void onEvent( final UndoManagerEvent event );
}
