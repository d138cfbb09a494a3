/*
 * Action labelled "Clear" that asks the search frame to empty its message search results when
 * fired; the frame does the actual clearing.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ClearMessageSearchAction extends AbstractAction {

	SearchFrame frame;

	public ClearMessageSearchAction(SearchFrame frame) {
		super();
		this.frame = frame;
		putValue(NAME, "Clear");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.clearMessageSearchResults();
	}

}
