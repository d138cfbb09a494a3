/*
 * Validate action with a document-check icon that runs the controller's validate on a later
 * event-queue turn, with the controller locked until it returns. Unlike several sibling actions,
 * it is created enabled.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ValidateAction extends AbstractAction {
	public ValidateAction() {
		putValue(Action.NAME, "Validate");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.DOCUMENT_CHECK));			
	}
	
	public void actionPerformed(ActionEvent event) {
		// Locks before scheduling; the finally block inside the deferred task unlocks even when
		// validate throws.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().validate();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Resolves the controller from the App singleton on each call rather than caching it.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}
}
