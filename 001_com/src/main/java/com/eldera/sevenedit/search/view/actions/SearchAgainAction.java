/*
 * Action that repeats the last search through the search controller, shown with a refresh icon. As
 * a BusyAction its work goes in busyActionPerformed.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.BusyAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class SearchAgainAction extends BusyAction
	{
	public SearchAgainAction()
		{
		putValue(NAME, "Search Again");
		putValue(SMALL_ICON, ResourceManager.getIcon("refresh.png"));
		// Ctrl+Shift+D: the same key as SearchAction's Ctrl+D with Shift added.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK));
		}
	
	public void busyActionPerformed(ActionEvent event)
		{
		Application.getInstance().getController().getSearchController().searchAgain();		
		}
	}
