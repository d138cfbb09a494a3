/*
 * An action labelled "Edit Profile..." that passes each invocation to the receiver frame's
 * editProfile method.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

public class EditProfileAction extends BusyAction {
	ReceiverFrame application;

	public EditProfileAction(ReceiverFrame application) {
		this.application = application;
		putValue(NAME, "Edit Profile...");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.EDIT));
		// Starts disabled; ReceiverActions.refresh enables it only with a profile selected, the
		// professional edition and the receiver not listening.
		setEnabled(false);
	}

	public void busyActionPerformed(ActionEvent event) {
		application.editProfile();
	}

}
