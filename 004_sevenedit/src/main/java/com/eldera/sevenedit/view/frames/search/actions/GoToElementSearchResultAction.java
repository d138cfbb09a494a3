/*
 * Action labelled "Go To Element" that forwards to the search frame, which moves to the selected
 * element search result.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GoToElementSearchResultAction extends AbstractAction {
	
	SearchFrame frame;
	
	public GoToElementSearchResultAction(SearchFrame frame) {
		super();
		this.frame = frame;
		putValue(NAME, "Go To Element");
	}
	
	public void actionPerformed(ActionEvent e) {
		frame.goToElementSearchResult();
	}
}
