/*
 * Default-editor field action renamed Edit; it inherits all its behaviour unchanged.
 */
package com.eldera.sevenedit.structure.message.view.action;

import javax.swing.Action;

public class EditFieldAction extends EditFieldWithDefaultEditorAction {

	public EditFieldAction() {
		putValue(Action.NAME, "Edit");
	}
}
