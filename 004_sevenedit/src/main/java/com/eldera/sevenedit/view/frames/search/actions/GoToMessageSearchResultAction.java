/*
 * Action labelled "Go to Message" that forwards to the search frame so it can move to the
 * currently selected message search result.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GoToMessageSearchResultAction extends AbstractAction {
	
	SearchFrame frame;
	
	public GoToMessageSearchResultAction(SearchFrame frame) {
		super();
		this.frame = frame;
		putValue(NAME, "Go to Message");
	}
	
	public void actionPerformed(ActionEvent e) {
		frame.goToMessageSearchResult();
	}
}
