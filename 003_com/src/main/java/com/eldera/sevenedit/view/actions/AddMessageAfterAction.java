/*
 * Sets up the "Add Message After Current" action with its name and icon and creates it disabled,
 * so menus and toolbars bound to it start greyed out.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddMessageAfterAction extends AbstractAction {
	public AddMessageAfterAction() {
		putValue(AbstractAction.NAME, "Add Message After Current");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/message_add_after.gif"));
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
	}

}
