/*
 * Merge menu action built on BusyAction; its busyActionPerformed calls the controller's
 * mergeDocuments, with no controller lock taken here.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ua.net.tortalin.swing.BusyAction;

public class MergeDocumentsAction extends BusyAction {

	public MergeDocumentsAction() {
		putValue(AbstractAction.NAME, "Merge...");
	}
	
	public void busyActionPerformed(ActionEvent event) {
		App.getInstance().getController().mergeDocuments();
	}

}
