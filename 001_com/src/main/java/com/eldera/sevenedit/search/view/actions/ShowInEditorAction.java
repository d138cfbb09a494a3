/*
 * Action labelled Editor that shows the selected search result in the editor. It locks the
 * application controller at once, defers the controller call with SwingUtilities.invokeLater, and
 * unlocks when that call finishes.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowInEditorAction extends AbstractAction
	{
	public ShowInEditorAction()
		{
		putValue(NAME, "Editor");
		putValue(SMALL_ICON, ResourceManager.getIcon("window_edit.png"));
		}
	
	public void actionPerformed(ActionEvent e)
		{
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater
			(
			new Runnable()
				{
				public void run()
					{
					try
						{
						// Runs on the event dispatch thread after events already queued, while the
						// lock taken above is still held.
						Application.getInstance().getController().getSearchController().showInEditor();
						}
					finally
						{
						// The finally block releases the lock even when showInEditor throws, so
						// each lock is paired with exactly one unlock.
						Application.getInstance().getController().unlock();
						}
					}
				}
			);
		}
	}
