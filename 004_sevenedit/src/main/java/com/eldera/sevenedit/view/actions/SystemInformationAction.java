/*
 * Action labelled System Information..., with mnemonic S, that opens a system-information dialog
 * owned by the main view.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.view.dialogs.SystemInformationDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SystemInformationAction extends AbstractAction {
	public SystemInformationAction() {
		// The superclass constructor stores this text as the action's NAME.
		super("System Information...");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
	}
	
	public void actionPerformed(ActionEvent event) {
		try {
			SystemInformationDialog dialog = new SystemInformationDialog(App.getInstance().getView());
			dialog.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
