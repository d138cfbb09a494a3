/*
 * A non-floating toolbar for the message structure view, holding a settings split button with
 * display-option checkboxes and buttons for the collapse-all and refresh actions. It observes a
 * MessageStructureFrameModel passed to setModel. On events with particular ids it copies the
 * model's display flags into the checkbox items, so the menu matches the model. Each checkbox item
 * is created lazily by its getter and wraps a toggle action.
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

public class JMessageStructureToolbar extends JToolBar implements Observer 
{
	/**
	 * Stays null until setModel is called, and refresh does nothing while it is null.
	 */
	MessageStructureFrameModel model;
	
	/**
	 * Created on the first call to getSettings, which the constructor makes, so it exists once
	 * construction is done.
	 */
	JideSplitButton settings;
	
	JCheckBoxMenuItem showMessageNumber;
	JCheckBoxMenuItem showMessageName;
	JCheckBoxMenuItem showSegmentName;
	JCheckBoxMenuItem showFieldPosition;
	JCheckBoxMenuItem showFieldName;
	JCheckBoxMenuItem showEmptyElements;


	public JMessageStructureToolbar()
	{
		super();
		
		setFloatable(false);
	
		// The settings button is added first, so it is the leftmost item.
		this.add(getSettings());

		// Each separator is 4 pixels wide and 18 tall, giving the same gap between every group of
		// buttons.
		this.addSeparator(new Dimension(4, 18));

		addAction(MessageActions.COLLAPSE_ALL_ACTION, "Collapse All");
		
		this.addSeparator(new Dimension(4, 18));
		addAction(MessageActions.REFRESH_ACTION, "Refresh");
	}
	
	
	
	private void addAction(Action action, String tooltip) 
	{
		// JToolBar.add(Action) creates a button bound to the action. The button is made
		// non-focusable so a click does not take keyboard focus, and its margins are reduced to 1
		// pixel.
		JButton button=this.add(action);
		button.setFocusable(false);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(1,1,1,1));
	}


	public void update(Observable obs, Object obj) 
	{
		if (obs instanceof MessageStructureFrameModel) {
			// The cast requires that this model always notifies with a
			// MessageStructureFrameModelEvent, and any other argument type throws here.
			MessageStructureFrameModelEvent evt=(MessageStructureFrameModelEvent)obj;
			// display option change events
			if (evt.getId()==7
					|| evt.getId()==8
					|| evt.getId()==11 
					|| evt.getId()==15 
					|| evt.getId()==12
					|| evt.getId()==10
			) {
				// Only the listed event ids resync the checkboxes, and all other events are
				// ignored.
				refresh();
			}
		}
	}
	
	
	private void refresh()
	{
		if (model==null) return;
		
		// All six items are synced, including those not placed in the settings menu, and the
		// getters create any that don't exist yet.
		getShowFieldPosition().setSelected(model.isShowFieldPosition());
		getShowFieldName().setSelected(model.isShowFieldName());
		getShowSegmentName().setSelected(model.isShowSegmentName());
		getShowMessageNumber().setSelected(model.isShowMessageNumber());
		getShowMessageName().setSelected(model.isShowMessageName());
		getShowEmptyElements().setSelected(model.isShowEmptyElements());
	}



	public JideSplitButton getSettings() 
	{
		if (settings==null) {
			settings=new JideSplitButton(ResourceManager.getIcon("workplace_edit.png"));
			settings.setFocusable(false);
			// Only the show-field-name and show-empty-elements items are placed in the settings
			// menu.
			settings.add(getShowFieldName());
			settings.add(getShowEmptyElements());
			settings.setMargin(new Insets(1,1,1,1));
		}
		return settings;
	}


	public JCheckBoxMenuItem getShowMessageNumber() 
	{
		if (showMessageNumber==null)
			showMessageNumber=new JCheckBoxMenuItem(new ToggleShowMessageNumberAction());
		return showMessageNumber;
	}

	public JCheckBoxMenuItem getShowMessageName() 
	{
		if (showMessageName==null)
			showMessageName=new JCheckBoxMenuItem(new ToggleShowMessageNameAction());
		return showMessageName;
	}

	public JCheckBoxMenuItem getShowSegmentName() 
	{
		if (showSegmentName==null)
			showSegmentName=new JCheckBoxMenuItem(new ToggleShowSegmentNameAction());
		return showSegmentName;
	}

	public JCheckBoxMenuItem getShowFieldPosition() 
	{
		if (showFieldPosition==null)
			showFieldPosition=new JCheckBoxMenuItem(new ToggleShowFieldPositionAction());
		return showFieldPosition;
	}

	public JCheckBoxMenuItem getShowFieldName() 
	{
		if (showFieldName==null)
			showFieldName=new JCheckBoxMenuItem(new ToggleShowFieldNameAction());
		return showFieldName;
	}

	public JCheckBoxMenuItem getShowEmptyElements() 
	{
		if (showEmptyElements==null)
			showEmptyElements=new JCheckBoxMenuItem(new ToggleShowEmptyElementsAction());
		return showEmptyElements;
	}

	
	public MessageStructureFrameModel getModel() {
		return model;
	}


	/**
	 * Registers this toolbar as an observer so that update receives the model's events. It does
	 * not call refresh, so the checkboxes keep their state until the next matching event, and a
	 * null model is stored without registering.
	 */
	public void setModel(MessageStructureFrameModel model) 
	{
		this.model=model;
		if (model!=null)
			model.addObserver(this);
	}
}
