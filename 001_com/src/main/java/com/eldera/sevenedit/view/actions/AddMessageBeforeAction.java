/*
 * Declares the disabled "Add Message Before Current" action, giving it a menu label and the
 * message_add_before.gif icon loaded through ResourceManager.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddMessageBeforeAction extends AbstractAction{
	
	public AddMessageBeforeAction(){
		putValue(Action.NAME, "Add Message Before Current");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("message_add_before.gif"));
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		
	}

}
