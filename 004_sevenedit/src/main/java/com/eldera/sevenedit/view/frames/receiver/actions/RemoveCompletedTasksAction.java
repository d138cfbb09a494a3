/*
 * An action labelled "Remove Completed Tasks" that asks the frame's controller to remove completed
 * tasks when invoked.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveCompletedTasksAction extends AbstractAction {
	ReceiverFrame application;
	
	public RemoveCompletedTasksAction(ReceiverFrame application) {
		this.application = application;
		putValue(NAME, "Remove Completed Tasks");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.REMOVE_ALL_LINES));
	}

	/**
	 * Enabled by ReceiverActions.refresh only in the professional edition while the model holds at
	 * least one task.
	 */
	public void actionPerformed(ActionEvent e) {
    	application.getController().removeCompletedTasks();
	}

}
