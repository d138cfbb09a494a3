/*
 * Undo action bound to Ctrl+Z that reverts the last edit on the document the view reports as
 * active. It is built disabled and stores no document.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class UndoAction extends AbstractAction {
	public UndoAction() {
		putValue(Action.NAME, "Undo");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.UNDO));			
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
		// Disabled at creation, so Ctrl+Z does nothing until other code enables the action.
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent event) {
		// Each trigger asks the view for the active document, so undo always applies to whichever
		// document is currently in front.
		Document document = App.getInstance().getView().getActiveDocument();
		document.undo();
	}
}
