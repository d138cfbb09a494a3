/*
 * Menu action labelled About that calls the controller's about. The click locks the controller at
 * once, and the about call runs later on the Swing event queue.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AboutAction extends AbstractAction{
	public AboutAction(){
		putValue(NAME, "About");
	}
	
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().about();
				}finally {
					// unlock sits in finally so the lock taken in actionPerformed is released even
					// when about throws.
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Looks up the controller from the App singleton on every call instead of caching it.
	 */
	private Controller getController(){
		return App.getInstance().getController();
	}
}
