/*
 * A stretched JIDE command bar of four buttons bound to the shared add, duplicate, edit and remove
 * segment-definition actions. The constructor adds the buttons through their lazy getters in that
 * order, so the getters and the bar share the same instances. Its update and refresh methods are
 * empty, so the buttons change only through the actions they are bound to.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;

public class JSegmentDefinitionsListToolbar extends CommandBar implements Observer {

	JideButton addSegmentDefinition;
	JideButton duplicateSegmentDefinition;
	JideButton editSegmentDefinition;
	JideButton deleteSegmentDefinition;
	
	public JSegmentDefinitionsListToolbar() {
		
		super("Toolbar");
		
		getContext().setInitIndex(1);
		
		setStretch(true);
		
		add(getAddSegmentDefinition());
		add(getDuplicateSegmentDefinition());
		add(getEditSegmentDefinition());
		add(getDeleteSegmentDefinition());
	}

	@Override
	public void update(Observable o, Object arg) {
	}
	
	private void refresh() {
	}

	/**
	 * Each getter builds its button once and returns that same instance afterwards.
	 * setHideActionText keeps the action's name off the button, and the tooltip is set directly on
	 * the button.
	 */
	public JButton getAddSegmentDefinition() {
		if (addSegmentDefinition == null) {
			addSegmentDefinition = new JideButton(ActionManager.ADD_SEGMENT_DEFINITION);
			addSegmentDefinition.setHideActionText(true);
			addSegmentDefinition.setToolTipText("Add Segment Definition");
		}
		return addSegmentDefinition;
	}

	public JButton getDuplicateSegmentDefinition() {
		if (duplicateSegmentDefinition == null) {
			duplicateSegmentDefinition = new JideButton(ActionManager.DUPLICATE_SEGMENT_DEFINITION);
			duplicateSegmentDefinition.setHideActionText(true);
			duplicateSegmentDefinition.setToolTipText("Duplicate Segment Definition");
		}
		return duplicateSegmentDefinition;
	}

	public JButton getEditSegmentDefinition() {
		if (editSegmentDefinition == null) {
			editSegmentDefinition = new JideButton(ActionManager.EDIT_SEGMENT_DEFINITION);
			editSegmentDefinition.setHideActionText(true);
			editSegmentDefinition.setToolTipText("Edit Segment Definition Properties");
		}
		return editSegmentDefinition;
	}

	public JButton getDeleteSegmentDefinition() {
		if (deleteSegmentDefinition == null) {
			deleteSegmentDefinition = new JideButton(ActionManager.REMOVE_SEGMENT_DEFINITION);
			deleteSegmentDefinition.setHideActionText(true);
			deleteSegmentDefinition.setToolTipText("Remove Segment Definition");
		}
		return deleteSegmentDefinition;
	}

}
