/*
 * An action labelled "Remove Task" that asks the frame's controller to remove a task when invoked.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveSelectedTaskAction extends AbstractAction {
	ReceiverFrame application;
	
	public RemoveSelectedTaskAction(ReceiverFrame application) {
		this.application = application;
		putValue(NAME, "Remove Task");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.REMOVE_LINE));
	}

	/**
	 * Enabled by ReceiverActions.refresh only in the professional edition while the model has a
	 * selected task.
	 */
	public void actionPerformed(ActionEvent e) {
    	application.getController().removeTask();
	}

}
