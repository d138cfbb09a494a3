/*
 * Swing action that steps to the previous search item through the search controller, shown with a
 * green up-arrow icon. Like NextItemAction it holds no state, and SearchActionManager sets its
 * enabled flag.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PreviousItemAction extends AbstractAction
	{
	public PreviousItemAction()
		{
		putValue(NAME, "Previous Item");
		putValue(SMALL_ICON, ResourceManager.getIcon("arrow_up_green.png"));
		}
	
	public void actionPerformed(ActionEvent e)
		{
		Application.getInstance().getController().getSearchController().previousItem();
		}
	}
