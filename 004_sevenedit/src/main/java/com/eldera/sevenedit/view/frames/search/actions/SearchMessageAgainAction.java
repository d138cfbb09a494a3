/*
 * Action that reruns the last message search through the frame's controller, with a refresh icon
 * and unmodified F5 as its accelerator.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import ua.net.tortalin.swing.BusyAction;

public class SearchMessageAgainAction extends BusyAction {
	
	SearchFrame frame;

	public SearchMessageAgainAction(SearchFrame frame) {
		super();
		this.frame = frame;		
		putValue(Action.NAME, "Search Again");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REFRESH));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
	}

	@Override
	public void busyActionPerformed(ActionEvent event) {
		frame.getController().searchMessageAgain();
	}

}
