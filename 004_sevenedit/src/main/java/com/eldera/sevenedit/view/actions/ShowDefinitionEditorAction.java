/*
 * Definition Editor action bound to Alt+F7 that opens the editor through the controller. The
 * controller is locked for the whole time from the trigger until showDefinitionEditor returns.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ShowDefinitionEditorAction extends AbstractAction {
	public ShowDefinitionEditorAction() {
		putValue(Action.NAME, "Definition Editor");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.DEFINITIONS_EDIT));			
		// Alt+F7 fires the action from the keyboard once it is enabled.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7, ActionEvent.ALT_MASK));
		// Starts disabled, so neither the shortcut nor the menu entry works until other code
		// enables it.
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent event) {
		// Locking happens before invokeLater; the unlock in finally below covers a throwing
		// showDefinitionEditor.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().showDefinitionEditor();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Resolves the controller via the App singleton on each call.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}
}
