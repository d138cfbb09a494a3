/*
 * Non-floating toolbar with three buttons (search, export results and search again) and a small
 * separator before the last. Each button is made unfocusable so clicking it leaves keyboard focus
 * where it was, and each gets a tooltip and 1-pixel margins.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.search.view.actions.SearchActionManager;
import com.eldera.sevenedit.view.actions.ActionManager;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class SearchToolbar extends JToolBar{
	
	public SearchToolbar(){
		setFloatable(false);
		addAction(ActionManager.SEARCH, "Search");
		addAction(SearchActionManager.SAVE, "Export Results");
		addSeparator(new Dimension(4,18));		
		addAction(SearchActionManager.SEARCH_AGAIN, "Search Again");		
	}
	
	private void addAction(Action action, String tooltip){		
		JButton button = add(action);
		button.setFocusable(false);
		button.setToolTipText(tooltip);
		button.setMargin( new Insets(1,1,1,1));
	}	

}
