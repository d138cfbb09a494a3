/*
 * Defines the Help action with F1 as its accelerator and no modifier keys. Unlike the other
 * actions, it calls displayHelp directly in the event handler, without locking the controller or
 * deferring the call.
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
		putValue(AbstractAction.NAME, "Help");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/help.png"));
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().displayHelp();
	}

}
