/*
 * Action labelled Structure that shows the selected search result in the message view, using the
 * same lock, defer and unlock order as ShowInEditorAction.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowInMessageAction extends AbstractAction
	{
	public ShowInMessageAction()
		{
		putValue(NAME, "Structure");
		putValue(SMALL_ICON, ResourceManager.getIcon("text_tree.png"));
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
						Application.getInstance().getController().getSearchController().showInMessage();
						}
					finally
						{
						// Unlocking in finally keeps the controller from staying locked when
						// showInMessage throws.
						Application.getInstance().getController().unlock();
						}
					}
				}
			);
		}
	}
