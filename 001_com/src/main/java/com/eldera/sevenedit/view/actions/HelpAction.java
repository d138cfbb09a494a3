/*
 * F1 help action that calls the controller's displayHelp straight from the click handler, with no
 * controller lock and no invokeLater deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class HelpAction extends AbstractAction {
	public HelpAction() {
		putValue(NAME, "Help");
		putValue(SMALL_ICON, ResourceManager.getIcon("help.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
	}
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().displayHelp();
	}
}
