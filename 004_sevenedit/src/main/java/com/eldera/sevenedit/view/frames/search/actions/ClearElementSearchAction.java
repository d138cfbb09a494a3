/*
 * Action labelled "Clear" that hands the click straight to the search frame so it empties its
 * element search results.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ClearElementSearchAction extends AbstractAction {
	
	SearchFrame frame;

	public ClearElementSearchAction(SearchFrame frame) {
		super();
		this.frame = frame;
		putValue(NAME, "Clear");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.clearElementSearchResults();
	}

}
