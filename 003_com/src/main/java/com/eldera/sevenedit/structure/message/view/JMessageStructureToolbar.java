/*
 * Toolbar above the message structure tree, with a settings split button, a collapse-all button
 * and a refresh button. After setModel registers it as an observer of a
 * MessageStructureFrameModel, update watches for six event ids, and refresh copies the model's six
 * show flags into the checkbox items. The split button and the checkbox items are built lazily by
 * their getters, so the constructor, refresh and other callers can reach them in any order and
 * always share the same instances. Each checkbox item wraps its own toggle action instance.
 */
package com.eldera.sevenedit.structure.message.view;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModel;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModelEvent;
import com.eldera.sevenedit.structure.message.view.action.MessageActions;
import com.eldera.sevenedit.structure.message.view.action.ToggleShowEmptyElementsAction;
import com.eldera.sevenedit.structure.message.view.action.ToggleShowFieldNameAction;
import com.eldera.sevenedit.structure.message.view.action.ToggleShowFieldPositionAction;
import com.eldera.sevenedit.structure.message.view.action.ToggleShowMessageNameAction;
import com.eldera.sevenedit.structure.message.view.action.ToggleShowMessageNumberAction;
import com.eldera.sevenedit.structure.message.view.action.ToggleShowSegmentNameAction;
import com.jidesoft.swing.JideSplitButton;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToolBar;

public class JMessageStructureToolbar extends JToolBar implements Observer {
	/**
	 * Null until setModel is called; refresh returns early while it is null.
	 */
	MessageStructureFrameModel model;
	
	/**
	 * Built on the first call to getSettings. Only the field-name and empty-elements items are
	 * added to its menu.
	 */
	JideSplitButton settings;
	
	JCheckBoxMenuItem showMessageNumber;
	JCheckBoxMenuItem showMessageName;
	JCheckBoxMenuItem showSegmentName;
	JCheckBoxMenuItem showFieldPosition;
	JCheckBoxMenuItem showFieldName;
	JCheckBoxMenuItem showEmptyElements;
	
	/**
	 * Adds components left to right in this order: the settings split button, a 4x18 separator,
	 * Collapse All, another separator, then Refresh. Floating is turned off, so the toolbar cannot
	 * be dragged out.
	 */
	public JMessageStructureToolbar() {
		this.setFloatable(false);
		add(getSettings());
		addSeparator(new Dimension(4, 18));
		addAction(MessageActions.COLLAPSE_ALL_ACTION, "Collapse All");
		addSeparator(new Dimension(4, 18));
		addAction(MessageActions.REFRESH_ACTION, "Refresh");
		
	}

	/**
	 * JToolBar.add(Action) creates a button bound to the action, so its icon and enabled state
	 * follow the action. The button is made non-focusable so clicking it leaves keyboard focus
	 * where it was, and it gets a 1-pixel margin.
	 */
	private void addAction(Action action, String tooltip) {
		JButton button = add(action);
		button.setFocusable(false);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(1, 1, 1, 1));
	}
	
	/**
	 * arg is cast without a check, so any event from a MessageStructureFrameModel must be a
	 * MessageStructureFrameModelEvent or this throws ClassCastException. The six ids are the ones
	 * StructureFrame maps to the field position, field name, segment name, message number, message
	 * name and empty elements flags. All other ids are ignored.
	 */
	public void update(Observable o, Object arg) {
		if (o instanceof MessageStructureFrameModel) {
			MessageStructureFrameModelEvent event = (MessageStructureFrameModelEvent)arg;
			// any of the "show ..." flag change events
			if (event.getId() == 7 || 
					event.getId() == 8 ||
					event.getId() == 11 ||
					event.getId() == 15 ||
					event.getId() == 12 ||
					event.getId() == 10) {
				refresh();
			}
		}
	}
	
	/**
	 * Pushes the model's current flags into the checkboxes. setSelected does not fire the items'
	 * actions, so this cannot feed back into the model. The getters create any missing item, so no
	 * call here sees null.
	 */
	private void refresh() {
		if (model == null) return;
		getShowFieldPosition().setSelected(model.isShowFieldPosition());
		getShowFieldName().setSelected(model.isShowFieldName());
		getShowSegmentName().setSelected(model.isShowSegmentName());
		getShowMessageNumber().setSelected(model.isShowMessageNumber());
		getShowMessageName().setSelected(model.isShowMessageName());
		getShowEmptyElements().setSelected(model.isShowEmptyElements());
	}
	
	public JideSplitButton getSettings() {
		if (settings == null) {
			settings = new JideSplitButton(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/workplace_edit.png"));
			settings.setFocusable(false);
			settings.add(getShowFieldName());
			settings.add(getShowEmptyElements());
			settings.setMargin(new Insets(1, 1, 1, 1));
		}
		return settings;
	}

	public JCheckBoxMenuItem getShowMessageNumber() {
		if (showMessageNumber == null) {
			showMessageNumber = new JCheckBoxMenuItem(new ToggleShowMessageNumberAction());	
		}
		return showMessageNumber;
	}
	
	public JCheckBoxMenuItem getShowMessageName() {
		if (showMessageName == null) {
			showMessageName = new JCheckBoxMenuItem(new ToggleShowMessageNameAction());	
		}
		return showMessageName;
	}
	
	public JCheckBoxMenuItem getShowSegmentName() {
		if (showSegmentName == null) {
			showSegmentName = new JCheckBoxMenuItem(new ToggleShowSegmentNameAction());	
		}
		return showSegmentName;
	}
	
	public JCheckBoxMenuItem getShowFieldPosition() {
		if (showFieldPosition== null) {
			showFieldPosition = new JCheckBoxMenuItem(new ToggleShowFieldPositionAction());	
		}
		return showFieldPosition;
	}
	
	public JCheckBoxMenuItem getShowFieldName() {
		if (showFieldName== null) {
			showFieldName = new JCheckBoxMenuItem(new ToggleShowFieldNameAction());	
		}
		return showFieldName;
	}
	
	public JCheckBoxMenuItem getShowEmptyElements() {
		if (showEmptyElements== null) {
			showEmptyElements = new JCheckBoxMenuItem(new ToggleShowEmptyElementsAction());	
		}
		return showEmptyElements;
	}

	public MessageStructureFrameModel getModel() {
		return model;
	}
	/**
	 * Registers this toolbar with the new model but does not call refresh. The checkboxes
	 * therefore keep their current state until the model posts one of the flag events.
	 */
	public void setModel(MessageStructureFrameModel model) {
		this.model = model;
		if (model != null)
			model.addObserver(this);
	}


}
