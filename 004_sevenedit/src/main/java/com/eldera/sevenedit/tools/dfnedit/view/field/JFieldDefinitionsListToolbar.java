/*
 * Provides a command bar with four icon-only buttons, each backed by a shared ActionManager
 * action: add, duplicate, edit properties and remove field definitions. The buttons take their
 * enabled state and behaviour from those actions, so the same operations stay in step with the
 * list's context menu and Delete key. Each getter creates its button once and then returns that
 * same instance. This lets the constructor and outside callers share the buttons.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;

public class JFieldDefinitionsListToolbar extends CommandBar implements Observer {

	JideButton addFieldDefinition;
	JideButton duplicateFieldDefinition;
	JideButton editFieldDefinition;
	JideButton deleteFieldDefinition;
	
	public JFieldDefinitionsListToolbar() {
		super("Toolbar");
		getContext().setInitIndex(1);
		// Lets the bar stretch across the space its container gives it, rather than keeping its
		// preferred width.
		setStretch(true);

		// add buttons
		add(getAddFieldDefinition());
		add(getDuplicateFieldDefinition());
		add(getEditFieldDefinition());
		add(getDeleteFieldDefinition());

		
	}
	
	@Override
	public void update(Observable o, Object arg) {
	}
	
	private void refresh() {
	}
	
	public JButton getAddFieldDefinition() {
		if(addFieldDefinition == null) {
			addFieldDefinition = new JideButton(ActionManager.ADD_FIELD_DEFINITION);
			// Hides the action's name so only its icon shows. The tooltip is set after the action
			// is attached, so it replaces any tooltip taken from the action at that moment.
			addFieldDefinition.setHideActionText(true);
			addFieldDefinition.setToolTipText("Add Field Definition");
		}
		return addFieldDefinition;
	}

	public JButton getDuplicateFieldDefinition() {
		if(duplicateFieldDefinition == null) {
			duplicateFieldDefinition = new JideButton(ActionManager.DUPLICATE_FIELD_DEFINITION);
			duplicateFieldDefinition.setHideActionText(true);
			duplicateFieldDefinition.setToolTipText("Duplicate Field Definition");
		}
		return duplicateFieldDefinition;
	}

	public JButton getEditFieldDefinition() {
		if(editFieldDefinition == null) {
			editFieldDefinition = new JideButton(ActionManager.EDIT_FIELD_DEFINITION);
			editFieldDefinition.setHideActionText(true);
			editFieldDefinition.setToolTipText("Edit Field Definition Properties");
		}
		return editFieldDefinition;
	}

	public JButton getDeleteFieldDefinition() {
		if(deleteFieldDefinition == null) {
			deleteFieldDefinition = new JideButton(ActionManager.REMOVE_FIELD_DEFINITION);
			deleteFieldDefinition.setHideActionText(true);
			deleteFieldDefinition.setToolTipText("Remove Field Definition");
		}
		return deleteFieldDefinition;
	}
	
}
