/*
 * Swing action labelled "Empty Elements" that locks the structure frame. It then asks the frame's
 * controller, on a later turn of the event queue, to toggle whether empty elements are shown. The
 * unlock sits in a finally block, so the frame is released even if the toggle throws.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ToggleShowEmptyElementsAction extends AbstractAction
{		 			
	public ToggleShowEmptyElementsAction()
	{
		super("Empty Elements");
	}
	 
	public void actionPerformed(ActionEvent evt) 
	{	
		App.getInstance().getView().getStructureFrame().setLocked(true);
		
		SwingUtilities.invokeLater( new Runnable() {
			
			public void run() {
				try {
					App.getInstance().getView().getStructureFrame().getController().toggleShowEmptyElements();
				} finally {
					App.getInstance().getView().getStructureFrame().setLocked(false);
				}
			}
		});
	}
}
