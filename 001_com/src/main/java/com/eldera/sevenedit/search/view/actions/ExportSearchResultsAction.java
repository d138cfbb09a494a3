/*
 * Action that exports search results: it sets a label and a save icon, and when fired calls the
 * search controller's aaveSearchResults. Because it extends BusyAction, its work goes in
 * busyActionPerformed rather than actionPerformed.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.BusyAction;

import java.awt.event.ActionEvent;

public class ExportSearchResultsAction extends BusyAction
	{
	public ExportSearchResultsAction()
		{
		putValue(NAME, "Export Results...");
		putValue(SMALL_ICON, ResourceManager.getIcon("save.png"));
		}
	
	public void busyActionPerformed(ActionEvent event)
		{
		Application.getInstance().getController().getSearchController().aaveSearchResults();		
		}
	}
