/*
 * Plain AbstractAction, labelled "Remove Completed Tasks" with the remove-all-lines icon, that
 * forwards each trigger to the frame controller's removeCompletedTasks. SenderActions enables it
 * only while the task count is above zero and the active edition is PROFESSIONAL.
 */
package com.eldera.sevenedit.view.frames.sender.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.sender.SenderFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveCompletedTasksAction extends AbstractAction{
	SenderFrame application;

	public RemoveCompletedTasksAction(SenderFrame application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Remove Completed Tasks");
	    putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE_ALL_LINES)); 
	}

	public void actionPerformed(ActionEvent e) {
		application.getController().removeCompletedTasks();
	}

	
}
