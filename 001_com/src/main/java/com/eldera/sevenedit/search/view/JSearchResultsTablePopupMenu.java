/*
 * Context menu for the results table, built from shared SearchActionManager actions: search, a
 * "Show In" submenu (editor, message), clear, save and search again, with separators between them.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.search.view.actions.SearchActionManager;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class JSearchResultsTablePopupMenu extends JPopupMenu{
	JSearchResultsTable table;
	JMenu show;
	
	public JSearchResultsTablePopupMenu(JSearchResultsTable table){
		this.table = table;
		
		add(SearchActionManager.SEARCH);
		addSeparator();
		add(getShow());
		addSeparator();
		add(SearchActionManager.CLEAR_SEARCH);
		addSeparator();
		add(SearchActionManager.SAVE);
		addSeparator();
		add(SearchActionManager.SEARCH_AGAIN);
	}
	
	public JMenu getShow(){
		// Created once and reused, so the submenu holds the same two shared actions for the life
		// of the menu.
		if (show == null){
			show = new JMenu("Show In");
			show.add(SearchActionManager.SHOW_IN_EDITOR);
			show.add(SearchActionManager.SHOW_IN_MESSAGE);
		}
		return show;
	}
	
}
