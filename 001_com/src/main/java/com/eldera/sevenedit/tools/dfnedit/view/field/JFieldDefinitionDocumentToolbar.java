/*
 * A stretched command bar holding the add, edit and remove field actions, read from the given
 * editor's fields at construction in that order; each observer update calls refresh.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.jidesoft.action.CommandBar;

import java.util.Observable;
import java.util.Observer;

public class JFieldDefinitionDocumentToolbar extends CommandBar implements
		Observer {
	FieldDefinitionDocumentEditor editor;

	public JFieldDefinitionDocumentToolbar(FieldDefinitionDocumentEditor editor) {
		super("Field Document Toolbar");
		this.editor = editor;
		setStretch(true);
		add(editor.addFieldAction);
		add(editor.editFieldAction);
		add(editor.removeFieldAction);
		
	}

	public void update(Observable o, Object arg) {
		refresh();
	}

	private void refresh() {

	}

}
