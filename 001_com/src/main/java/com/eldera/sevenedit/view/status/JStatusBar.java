/*
 * Builds the application's status bar: a general label that takes the spare width, then
 * fixed-width caret-location and message-number items, then a resize grip.
 */
package com.eldera.sevenedit.view.status;

import com.eldera.sevenedit.Application;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;

import javax.swing.JPanel;

public class JStatusBar extends StatusBar {
	
	Application application;
	LabelStatusBarItem statusbarLabel;
	JMessageNumberLabel messageNumberLabel;
	JCaretLocationLabel caretLocationLabel;
	
	public JStatusBar(Application application){
		this.application = application;
		// Creating the caret and message labels here makes them observe the application model at
		// once, so getModel() must already return the model when this constructor runs.
		add(getLabelStatusBarItem(), "vary");
		add(getCaretLocationLabel(), "fix");
		add(getMessageNumberLabel(), "fix");
		add(new ResizeStatusBarItem());
	}
	
	
	public JPanel getLabelStatusBarItem(){
		if(statusbarLabel == null){
			statusbarLabel = new LabelStatusBarItem();
		}
		return statusbarLabel;
	}
	
	
	/**
	 * Lazily creates the item once and returns the same instance on later calls, with an 80-pixel
	 * preferred width.
	 */
	public JMessageNumberLabel getMessageNumberLabel(){
		if(messageNumberLabel == null){
			messageNumberLabel = new JMessageNumberLabel(application);
			messageNumberLabel.setPreferredWidth(80);
			messageNumberLabel.setToolTipText("Current Message / Total Messages");
		}
		return messageNumberLabel;
	}
	
	
	public JPanel getCaretLocationLabel(){
		if(caretLocationLabel == null){
			caretLocationLabel = new JCaretLocationLabel(application);
			caretLocationLabel.setPreferredWidth(80);
			caretLocationLabel.setToolTipText("Caret Location");
		}
		return caretLocationLabel;
	}

	
}
