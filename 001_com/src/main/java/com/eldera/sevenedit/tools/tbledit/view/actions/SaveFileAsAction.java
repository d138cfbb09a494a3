/*
 * A Swing action labelled "Save As" with an icon that locks the table editor view, then runs the
 * controller's saveAs on a later turn of the event queue. It unlocks the view in a finally block,
 * so the view is unlocked again whether saving succeeds or throws.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.controller.TableEditorController;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SaveFileAsAction extends AbstractAction {

	public SaveFileAsAction() {
		super("Save As");
		this.putValue(SMALL_ICON, ResourceManager.getIcon("save_as.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TableEditorView.getInstance().setLocked(true);
		// Deferring the save lets the locked state take effect before saveAs starts; the view
		// stays locked until the queued task ends.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					TableEditorController.getInstance().saveAs();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				finally {
					TableEditorView.getInstance().setLocked(false);
				}
			}
		});
	}

}
