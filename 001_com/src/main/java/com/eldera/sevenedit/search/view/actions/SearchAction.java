/*
 * Action that starts a search through the search controller, with a find icon and a keyboard
 * shortcut; as a BusyAction its work goes in busyActionPerformed.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.BusyAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class SearchAction extends BusyAction
	{
	public SearchAction()
		{
		putValue(NAME, "Search...");
		putValue(SMALL_ICON, ResourceManager.getIcon("find.png"));
		// Ctrl+D fires this action; SearchAgainAction uses Ctrl+Shift+D, so the two shortcuts
		// differ only by Shift.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
		}
	
	public void busyActionPerformed(ActionEvent event)
		{
		Application.getInstance().getController().getSearchController().search(); 
		}
	}
