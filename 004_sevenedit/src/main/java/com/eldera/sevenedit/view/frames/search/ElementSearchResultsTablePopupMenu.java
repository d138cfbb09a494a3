/*
 * Assembles the popup of the element results table from the frame's shared actions, grouped by
 * separators: a new search, going to the selected result, export, clearing, then repeating the
 * last search.
 */
package com.eldera.sevenedit.view.frames.search;

import com.eldera.sevenedit.view.frames.search.actions.SearchFrameActions;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup for the element results; items reuse the frame's actions, so enablement follows them.
 */
public class ElementSearchResultsTablePopupMenu extends JPopupMenu {

	public ElementSearchResultsTablePopupMenu(SearchFrame frame) {
		SearchFrameActions actions = frame.getActions();
		add(actions.searchElement);
		addSeparator();
		JMenuItem goTo = new JMenuItem(actions.goToElementSearchResult);
		add(goTo);
		// The two Show In targets sit in a submenu; both act on the selected element result.
		JMenu showIn = new JMenu("Show In");
		showIn.add(actions.showInMessages);
		showIn.add(actions.showInStructure);
		add(showIn);
		addSeparator();
		add(actions.newDocumentFromElementSearch);
		add(actions.saveElementSearch);
		addSeparator();
		add(actions.clearElementSearch);
		addSeparator();
		add(actions.searchElementAgain);
	}
}
