/*
 * Fills a fixed toolbar for the message tab with buttons built from the frame's shared actions, so
 * each button follows its action's enabled state.
 */
package com.eldera.sevenedit.view.frames.search;

import com.eldera.sevenedit.view.frames.search.actions.SearchFrameActions;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar of the message tab; every button is backed by one of the frame's actions.
 */
public class MessageSearchToolbar extends JToolBar {

	public MessageSearchToolbar(SearchFrame frame) {
		setFloatable(false);
		SearchFrameActions actions = frame.getActions();
		addAction(actions.searchMessage, "Search Message");
		addAction(actions.newDocumentFromMessageSearch, "New Document From Results");
		addSeparator(new Dimension(4, 18));
		// Unlike the element toolbar, there is no save button here.
		addAction(actions.clearMessageSearch, "Clear");
		addAction(actions.searchMessageAgain, "Search Again");
	}

	private void addAction(Action action, String tooltip) {
		JButton button = add(action);
		// Clicking a button leaves keyboard focus where it was.
		button.setFocusable(false);
		button.setToolTipText(tooltip);
	}
}
