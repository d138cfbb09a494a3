/*
 * Swing action labelled Clear that, when fired, reaches the search controller through the
 * Application singleton and clears its search results; it sets no icon or shortcut.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ClearSearchAction extends AbstractAction
	{
	public ClearSearchAction()
		{
		putValue(NAME, "Clear");
		}
	
	public void actionPerformed(ActionEvent e)
		{
		Application.getInstance().getController().getSearchController().clearSearchResults();		
		}
	}
