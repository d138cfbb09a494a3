/*
 * Action labelled "View Formatted Text" that starts disabled; StructureFrameActions.refresh
 * enables it only for a real field. When triggered, it locks the application controller, defers
 * the structure controller's viewFormattedText call to the event queue, and unlocks in finally so
 * a failure still releases the lock.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ViewFormattedAction extends AbstractAction
{		 			
	public ViewFormattedAction()
	{
		super();
		
		putValue(Action.NAME, "View Formatted Text");
		setEnabled(false);
	}
	 
	public void actionPerformed(ActionEvent evt) 
	{	
		App.getInstance().getController().lock();
		
		SwingUtilities.invokeLater( new Runnable() { 
			public void run() { 
				try {
					App.getInstance().getView().getStructureFrame().getController().viewFormattedText();
				} finally {
					App.getInstance().getController().unlock();
				}				
			}
		});
	}
}
