/*
 * Action labelled "Export Results..." with a save icon. It keeps no state and hands the work to
 * the search controller's aaveSearchResults, reached through the Application singleton.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.BusyAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

@SuppressWarnings("serial")
public class ExportSearchResultsAction extends BusyAction {

	public ExportSearchResultsAction() {
		putValue(Action.NAME, "Export Results...");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/save.png"));
	}

	@Override
	public void busyActionPerformed(ActionEvent event) {
		Application.getInstance().getController().getSearchController().aaveSearchResults();
	}

}
