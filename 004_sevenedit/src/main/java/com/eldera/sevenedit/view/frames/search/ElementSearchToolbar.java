package com.eldera.sevenedit.view.frames.search;

import com.eldera.sevenedit.view.frames.search.actions.SearchFrameActions;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar of the element tab; every button is backed by one of the frame's actions.
 */
public class ElementSearchToolbar extends JToolBar {

	public ElementSearchToolbar(SearchFrame frame) {
		setFloatable(false);
		SearchFrameActions actions = frame.getActions();
		addAction(actions.searchElement, "Search Element");
		addAction(actions.saveElementSearch, "Save Results");
		addAction(actions.newDocumentFromElementSearch, "New Document From Results");
		// A 4 by 18 pixel gap separates searching and saving from clearing and searching again.
		addSeparator(new Dimension(4, 18));
		addAction(actions.clearElementSearch, "Clear");
		addAction(actions.searchElementAgain, "Search Again");
	}

	private void addAction(Action action, String tooltip) {
		JButton button = add(action);
		// Buttons do not take focus, so the F5 and Enter bindings of the table keep working.
		button.setFocusable(false);
		// Set after add(), so it replaces any tooltip the button took from its action.
		button.setToolTipText(tooltip);
	}
}
