/*
 * Cut menu item that forwards to the controller's cut immediately, on the firing event, without
 * taking the controller lock.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CutAction extends AbstractAction {

	public CutAction() {
		putValue(AbstractAction.NAME, "Cut");		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().cut();
	}

}
