/*
 * Action labelled Properties that shows the element properties frame. Unlike the controller-based
 * actions here, it calls the view directly.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowElementInfoFrameAction extends AbstractAction {
	public ShowElementInfoFrameAction() {
		putValue(Action.NAME, "Properties");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ELEMENT_INFO));			
	}
	
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getView().showElementPropertiesFrame();
	}
}
