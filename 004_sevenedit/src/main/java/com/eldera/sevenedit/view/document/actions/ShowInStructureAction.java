/*
 * Action with a tree icon and the F4 shortcut that calls the document controller's
 * showInStructure; it starts enabled, and DocumentActionManager.refresh never changes that, so F4
 * fires even when no message is selected.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class ShowInStructureAction extends AbstractAction {

	Document view;
	
	public ShowInStructureAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "Show In Structure");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.TREE));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		view.getController().showInStructure();
	}


}
