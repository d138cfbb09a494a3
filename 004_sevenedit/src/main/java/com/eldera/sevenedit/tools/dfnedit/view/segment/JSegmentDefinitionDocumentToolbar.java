/*
 * A Swing toolbar with no border that cannot be dragged out, holding the add, edit and remove
 * field actions read from the editor passed to the constructor. It registers as an Observer, but
 * its update method does nothing.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 * This is the toolbar used by the segment definition.
 */
public class JSegmentDefinitionDocumentToolbar extends JToolBar implements Observer {
	SegmentDefinitionDocumentEditor editor;
	
	public JSegmentDefinitionDocumentToolbar(SegmentDefinitionDocumentEditor editor) {
		super("Segment Document Toolbar");
		this.editor = editor;
		setFloatable(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		add(editor.addFieldAction);
		add(editor.editFieldAction);
		add(editor.removeFieldAction);
	}

	@Override
	public void update(Observable o, Object arg) {
	}
}
