/*
 * Action labelled Open that locks the application controller and then posts the unlock with
 * SwingUtilities.invokeLater, so the lock stays held until events already waiting on the Swing
 * event queue have run.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class OpenAction extends AbstractAction
	{
	public OpenAction()
		{
		putValue(NAME, "Open");
		}

	public void actionPerformed(ActionEvent e)
		{
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() { public void run() { App.getInstance().getController().unlock(); } });
		}
	}
