/*
 * Action that asks the controller to reset the layout, calling it directly with no lock.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ResetLayoutAction extends AbstractAction {

	public ResetLayoutAction() {
		super();
		
		putValue(NAME, "Reset Layout");
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().resetLayout();		
	}
}
