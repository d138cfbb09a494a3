/*
 * A toolbar that cannot be dragged off and holds one button bound to the shared search action. The
 * button's own "Search" text and tooltip replace the action's name. Its Observer update method
 * does nothing.
 */
package com.eldera.sevenedit.tools.dfnedit.view.search;

import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;

import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Search toolbar.
 */
@SuppressWarnings({"serial"})
public class JSearchToolbar extends JToolBar implements Observer {
		
	JButton search;
	
	public JSearchToolbar() {
		setFloatable(false);
		add(getSearch());
		this.setBorder(BorderFactory.createEmptyBorder(1,1,1,1)); 
	}
	
	public void update(Observable o, Object arg) {
	}
	
	private void refresh() {
	}
	
	public JButton getSearch() {
		if (search==null) {
			search = new JButton(ActionManager.SEARCH);
			// Stops the button from taking its label from the action, so the setText call below
			// decides the label.
			search.setHideActionText(true);
			search.setText("Search");
			search.setToolTipText("Search");
		}
		return search;
	}
}
