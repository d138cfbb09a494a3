/*
 * Sets up the "Add Message Before Current" action with its name and icon and creates it disabled,
 * so menus and toolbars bound to it start greyed out.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddMessageBeforeAction extends AbstractAction {
	public AddMessageBeforeAction() {
		putValue(AbstractAction.NAME, "Add Message Before Current");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/message_add_before.gif"));
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
	}

}
