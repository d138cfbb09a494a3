/*
 * Closes the current file through the controller. The call is deferred with
 * SwingUtilities.invokeLater, and the view is locked before the deferral and unlocked afterwards.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.tools.tbledit.controller.TableEditorController;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CloseFileAction extends AbstractAction {

	public CloseFileAction() {
		super("Close");
	}

	public void actionPerformed(ActionEvent e) {
		TableEditorView.getInstance().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					TableEditorController.getInstance().close();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					TableEditorView.getInstance().setLocked(false);
				}
			}
		});
	}

}
