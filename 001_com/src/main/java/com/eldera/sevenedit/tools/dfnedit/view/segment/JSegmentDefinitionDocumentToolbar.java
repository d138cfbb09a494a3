/*
 * Builds a stretched command bar holding the editor's add, edit and remove field actions; the
 * editor passed in must already have those actions created, and observer notifications are
 * ignored.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.jidesoft.action.CommandBar;

import java.util.Observable;
import java.util.Observer;

public class JSegmentDefinitionDocumentToolbar extends CommandBar implements Observer {

	SegmentDefinitionDocumentEditor editor;
	
	public JSegmentDefinitionDocumentToolbar(SegmentDefinitionDocumentEditor editor) {
		super("Segment Document Toolbar");
		
		this.setStretch(true);
		this.editor = editor;
		
		add(editor.addFieldAction);
		add(editor.editFieldAction);
		add(editor.removeFieldAction);
		
	}
	
	@Override
	public void update(Observable o, Object arg) {
		
	}
	
}
