/*
 * Action labelled Search, with a find icon, that asks the controller to show the search frame.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowSearchFrameAction extends AbstractAction {
	public ShowSearchFrameAction() {
		putValue(Action.NAME, "Search");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.FIND_ICON));			
	}
	
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().showSearchFrame();
	}
}
