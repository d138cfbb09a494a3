/*
 * Table Editor action bound to Alt+F8 that opens the table editor through the controller. The
 * controller stays locked until showTableEditor returns, and the action starts disabled.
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

public class ShowTableEditorAction extends AbstractAction {
	public ShowTableEditorAction() {
		putValue(Action.NAME, "Table Editor");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.TABLES_EDIT));
		// Alt+F8 triggers it from the keyboard once it is enabled.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F8, ActionEvent.ALT_MASK));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent event) {
		// The lock is taken immediately and the editor opens on a later event-queue turn; finally
		// releases the lock even if opening throws.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().showTableEditor();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Looks up the controller through the App singleton on every call.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}
}
