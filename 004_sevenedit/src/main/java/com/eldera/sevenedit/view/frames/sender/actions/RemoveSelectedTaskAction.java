/*
 * Plain AbstractAction, labelled "Remove Task" with the remove-line icon, that forwards each
 * trigger to the frame controller's removeTask. SenderActions enables it only while a task is
 * selected and the active edition is PROFESSIONAL.
 */
package com.eldera.sevenedit.view.frames.sender.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.sender.SenderFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveSelectedTaskAction extends AbstractAction{
	SenderFrame application;

	public RemoveSelectedTaskAction(SenderFrame application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Remove Task");
	    putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE_LINE)); 
	}

	public void actionPerformed(ActionEvent e) {
		application.getController().removeTask();
	}

	
}
