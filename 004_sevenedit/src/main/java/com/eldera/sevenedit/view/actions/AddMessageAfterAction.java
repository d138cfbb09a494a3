/*
 * Menu action labelled Add Message After Current, carrying the MESSAGE_ADD_AFTER icon and created
 * in the disabled state.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddMessageAfterAction extends AbstractAction{
	
	public AddMessageAfterAction(){
		putValue(NAME, "Add Message After Current");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.MESSAGE_ADD_AFTER));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

}
