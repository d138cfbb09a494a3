/*
 * Help action with the help icon, bound to F1 without modifiers; it calls the controller's
 * displayHelp directly on the firing event, with no lock and no invokeLater, so whatever
 * displayHelp does runs before the event returns.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class HelpAction extends AbstractAction {

	public HelpAction() {
		putValue(AbstractAction.NAME, "Help");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.HELP));
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().displayHelp();
	}

}
