/*
 * Action that builds a system information dialog owned by the application's view and makes it
 * visible.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.view.dialogs.JSystemInformationDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class SystemInformationAction extends AbstractAction {

	public SystemInformationAction() {
		super("System Information...");
		putValue(MNEMONIC_KEY, KeyEvent.VK_S);
	}		

	public void actionPerformed(ActionEvent e) {
		// Any Exception raised while building or showing the dialog is printed to standard error
		// and swallowed, so none reaches the caller.
		try{
			JSystemInformationDialog systemInfo = new JSystemInformationDialog(Application.getInstance().getView());
			systemInfo.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
    }
}
