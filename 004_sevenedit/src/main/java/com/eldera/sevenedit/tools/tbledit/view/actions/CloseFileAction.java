/*
 * Menu action that locks the editor controller at once and runs the controller's close on a later
 * turn of the Swing event queue. Unlocking sits in a finally block, so the lock is released even
 * when close throws.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.tools.tbledit.TableEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CloseFileAction extends AbstractAction {

	public CloseFileAction() {
		super("Close");
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// lock the controller and close later on the EDT
		TableEditor.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
				    TableEditor.getInstance().getController().close();
				} catch(Exception e) {
					e.printStackTrace();					
				} finally {
					TableEditor.getInstance().getController().unlock();
				}
			}
		});
	}
}
