/*
 * Swing action that opens the segment definitions window: its label and icon are fixed at
 * construction, and each trigger is forwarded to the controller reached through the editor
 * singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowSegmentDefinitionsFrameAction extends AbstractAction
{
	/**
	 * No setEnabled call, so the action keeps AbstractAction's default enabled state.
	 */
	public ShowSegmentDefinitionsFrameAction()
	{
		putValue(Action.NAME, "Segment Definitions");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.WINDOW_SEGMENT));
	}

	/**
	 * The event is unused; the controller is fetched anew from the singleton each time.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().showSegmentDefinitionsFrame();
	}
}
