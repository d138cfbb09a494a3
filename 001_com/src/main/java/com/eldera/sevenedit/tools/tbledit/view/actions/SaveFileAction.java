/*
 * Saves the current file through the controller. The call is deferred with
 * SwingUtilities.invokeLater, with the view locked before the deferral and unlocked after the
 * call.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.controller.TableEditorController;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SaveFileAction extends AbstractAction {

	public SaveFileAction() {
		super("Save");
		putValue(SMALL_ICON, ResourceManager.getIcon("save.png"));
	}

	public void actionPerformed(ActionEvent e) {
		TableEditorView.getInstance().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					TableEditorController.getInstance().save();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					TableEditorView.getInstance().setLocked(false);
				}
			}
		});
	}

}
