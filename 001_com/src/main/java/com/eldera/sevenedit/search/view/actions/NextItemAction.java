/*
 * Swing action that steps to the next search item through the search controller, shown with a
 * green down-arrow icon. It keeps no state of its own; SearchActionManager sets its enabled flag
 * from outside.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NextItemAction extends AbstractAction
	{
	public NextItemAction()
		{
		putValue(NAME, "Next Item");
		putValue(SMALL_ICON, ResourceManager.getIcon("arrow_down_green.png"));
		}
	
	public void actionPerformed(ActionEvent e)
		{
		Application.getInstance().getController().getSearchController().nextItem();
		}
	}
