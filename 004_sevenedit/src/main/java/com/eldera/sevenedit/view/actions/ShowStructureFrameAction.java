/*
 * Action labelled Structure, shown with a tree icon, that asks the controller to show the
 * structure frame.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowStructureFrameAction extends AbstractAction {
	public ShowStructureFrameAction() {
		putValue(Action.NAME, "Structure");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.TREE));
	}
	
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().showStructureFrame();
	}
}
