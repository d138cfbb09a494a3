/*
 * Paste action whose trigger calls the application controller's paste; it holds no state of its
 * own.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PasteAction extends AbstractAction {
	public PasteAction() {
		putValue(Action.NAME, "Paste");
	}
	
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().paste();
	}
}
