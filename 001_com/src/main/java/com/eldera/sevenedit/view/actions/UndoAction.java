/*
 * Undo action bound to Ctrl+Z. It reads the active document's next undo edit: typing edits are
 * undone immediately, and any other edit goes through a locked, deferred controller call.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.undo.IDocumentEdit;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class UndoAction extends AbstractAction {

	public UndoAction() {
		super();
		
		putValue(NAME, "Undo");
		putValue(SMALL_ICON, ResourceManager.getIcon("undo.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
		// Disabled until enabled from outside.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		Document document = Application.getInstance().getModel().getActiveDocument();
		IDocumentEdit undo = document.getUndoManager().getUndoEdit();
		// Example: if the undo edit reports isTyping() true, undo runs synchronously with no lock.
		// If it reports false, the else branch locks the controller and queues the undo instead.
		boolean fastEdit = undo.isTyping();
		if (fastEdit) {
			// fast path
			Application.getInstance().getController().undo();
		} else {
			// slow path
			Application.getInstance().getController().lock();
			// The lock is taken before queuing, and the finally block releases it even if undo
			// throws.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						Application.getInstance().getController().undo();
					} finally {
						Application.getInstance().getController().unlock();
					}
				}
			});
		}
	}

}
