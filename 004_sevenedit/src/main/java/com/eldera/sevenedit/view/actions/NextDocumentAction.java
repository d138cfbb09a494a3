/*
 * Next Document menu action, disabled at start, that calls the controller's nextDocument directly
 * on the firing event with no lock.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NextDocumentAction extends AbstractAction {

	public NextDocumentAction() {
		putValue(AbstractAction.NAME, "Next Document");
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().nextDocument();
	}

}
