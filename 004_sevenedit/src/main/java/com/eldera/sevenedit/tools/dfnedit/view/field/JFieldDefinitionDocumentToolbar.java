/*
 * A non-floating, borderless toolbar holding the editor's add, edit and remove field actions.
 * Because these are the editor's own instances, their enabled state follows the editor's
 * refreshActions.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class JFieldDefinitionDocumentToolbar extends JToolBar implements Observer {

	FieldDefinitionDocumentEditor editor;
	
	public JFieldDefinitionDocumentToolbar(FieldDefinitionDocumentEditor editor) {
		super("Field Document Toolbar");
		this.editor = editor;
		setFloatable(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		add(editor.addFieldAction);
		add(editor.editFieldAction);
		add(editor.removeFieldAction);
	}
	
	public void update(Observable o, Object arg) {
	}
	
	private void refresh() {
	}

}
