/*
 * Swing action for Search... and Ctrl+F that starts disabled. When enabled and fired, it calls
 * search on the controller's search controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class SearchAction extends AbstractAction {

	public SearchAction() {
		putValue(NAME, "Search...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/find.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Unlike the file actions, this call takes no controller lock and is not deferred. It runs
		// directly in the handler on the thread that dispatched the event.
		DefinitionEditor.getInstance().getController().getSearchController().search();
	}

}
