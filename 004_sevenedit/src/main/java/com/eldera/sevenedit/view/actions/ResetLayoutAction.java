/*
 * Action labelled Reset Layout that asks the controller to restore the window layout each time it
 * fires.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ResetLayoutAction extends AbstractAction {
	public ResetLayoutAction() {
		putValue(Action.NAME, "Reset Layout");
	}
	
	public void actionPerformed(ActionEvent event) {
		App.getInstance().getController().resetLayout();
	}
}
