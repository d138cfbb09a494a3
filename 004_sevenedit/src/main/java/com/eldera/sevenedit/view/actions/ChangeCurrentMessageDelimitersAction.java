/*
 * Unlike its neighbours it does no locking or invokeLater itself. It extends BusyAction and puts
 * the controller's changeMessageDelimiters call in busyActionPerformed.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

public class ChangeCurrentMessageDelimitersAction extends BusyAction{

	public ChangeCurrentMessageDelimitersAction(){
		putValue(NAME, "Change Delimiters...");
	}
	public void busyActionPerformed(ActionEvent event) {
		App.getInstance().getController().changeMessageDelimiters();
	}

}
