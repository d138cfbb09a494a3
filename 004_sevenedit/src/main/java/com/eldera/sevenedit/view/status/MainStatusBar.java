/*
 * Builds the main status bar from left to right: a general label, the caret location label, the
 * message number label, a memory usage item and a resize grip. The memory item is shown only while
 * the "show.memory.usage" config boolean is true, with false as the default. That setting is
 * applied at construction and again each time the property changes. Each label getter creates its
 * component on the first call and returns the same one afterwards.
 */
package com.eldera.sevenedit.view.status;

import com.eldera.sevenedit.view.View;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class MainStatusBar extends StatusBar {
	
	private static Logger log = Logger.getGlobal();

	View view;
	
	MemoryStatusBarItem memoryStatusBarItem = new MemoryStatusBarItem();
	LabelStatusBarItem statusbarLabel;
	MessageNumberLabel messageNumberLabel;
	CaretLocationLabel caretLocationLabel;

	public MainStatusBar(View view) {
		super();
		this.view = view;
		// "vary" lets the general label take the leftover width, while the "fix" items keep their
		// preferred width, which is 80 for the two labels.
		add(getLabelStatusBarItem(), "vary");
		add(getCaretLocationLabel(), "fix");  
		add(getMessageNumberLabel(), "fix");   
		add(memoryStatusBarItem, "fix");
		add(new ResizeStatusBarItem());
		view.getConfig().addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("show.memory.usage".equals(evt.getPropertyName())) updateItems(); 
			}
		});
		// The config listener only fires on later changes, so the current setting is applied once
		// here.
		updateItems();
	}
	
	private void updateItems() {
		try {
			memoryStatusBarItem.setVisible(view.getConfig().getBoolean("show.memory.usage", false));
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	public JPanel getLabelStatusBarItem() {
		if (statusbarLabel == null) {
			statusbarLabel = new LabelStatusBarItem();
		}
		return statusbarLabel;
	}

	public MessageNumberLabel getMessageNumberLabel() {
		if (messageNumberLabel == null) {
			messageNumberLabel = new MessageNumberLabel(view);
			messageNumberLabel.setPreferredWidth(80);
			messageNumberLabel.setToolTipText("Current Message / Total Messages");
		}
		return messageNumberLabel;
	}

	public JPanel getCaretLocationLabel() {
		if (caretLocationLabel == null) {
			caretLocationLabel = new CaretLocationLabel(view);
			caretLocationLabel.setPreferredWidth(80);
			caretLocationLabel.setToolTipText("Caret Location");
		}
		return caretLocationLabel;
	}

}
