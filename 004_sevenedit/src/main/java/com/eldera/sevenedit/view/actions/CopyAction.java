/*
 * Copy menu item that hands the copy straight to the controller, synchronously on the firing event
 * and with no lock.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CopyAction extends AbstractAction {

	public CopyAction() {
		putValue(AbstractAction.NAME, "Copy");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().copy();
	}

}
