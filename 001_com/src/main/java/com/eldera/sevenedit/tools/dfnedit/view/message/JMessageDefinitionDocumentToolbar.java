/*
 * Command bar, stretched to fill its space, that holds the editor's add, edit and remove segment
 * actions; its observer update does nothing.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.jidesoft.action.CommandBar;

import java.util.Observable;
import java.util.Observer;

public class JMessageDefinitionDocumentToolbar extends CommandBar implements Observer
{
	MessageDefinitionDocumentEditor editor;

	public JMessageDefinitionDocumentToolbar(MessageDefinitionDocumentEditor editor)
	{
		super("Message Document Toolbar");
		
		setStretch(true);
		
		this.editor = editor;		
		add(editor.addSegmentAction);
		add(editor.editSegmentAction);
		add(editor.removeSegmentAction);
		
	}

	public void update(Observable o, Object arg)
	{
	}
}
