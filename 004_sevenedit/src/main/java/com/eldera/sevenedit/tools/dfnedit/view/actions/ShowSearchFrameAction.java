/*
 * Swing action that opens the search window, labelled "Search" with the find icon; each trigger is
 * forwarded to the controller of the editor singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowSearchFrameAction  extends AbstractAction
{
	/**
	 * Stays enabled from construction, so bound buttons and menu items are usable right away.
	 */
	public ShowSearchFrameAction()
	{
		putValue(Action.NAME, "Search");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.FIND_ICON));
	}
	
	/**
	 * Ignores the event and asks the shared controller to show the search frame.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().showSearchFrame();
	}

}
