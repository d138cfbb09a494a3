/*
 * Provides the left-aligned button bar placed above the search table. It holds one button, driven
 * by the shared ActionManager.SEARCH action and created lazily by getSearch.
 */
package com.eldera.sevenedit.tools.dfnedit.view.search;

import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JSearchToolbar extends JPanel implements Observer
{
	JideButton search;
	
	public JSearchToolbar()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));
		add(getSearch());
	}
	
	private void refresh()
	{
		
	}
	
	public void update(Observable o, Object arg) 
	{
	}
	
	public JButton getSearch()
	{
		if(search == null)
		{
			search = new JideButton(ActionManager.SEARCH);
			// Hides the action's own text; the label and tooltip are then set explicitly to
			// "Search".
			search.setHideActionText(true);
			search.setText("Search");
			search.setToolTipText("Search");
		}
		return search;
	}
}
