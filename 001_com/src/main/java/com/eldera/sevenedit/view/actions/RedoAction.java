/*
 * Redo action bound to Ctrl+Y. It reads the active document's next redo edit and picks between two
 * paths: typing edits run immediately, and any other edit runs through a locked, deferred call to
 * the controller.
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

public class RedoAction extends AbstractAction {

	public RedoAction() {
		super();
		
		putValue(NAME, "Redo");
		putValue(SMALL_ICON, ResourceManager.getIcon("redo.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));

		// Disabled until enabled from outside.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		Document document = Application.getInstance().getModel().getActiveDocument();
		IDocumentEdit redo = document.getUndoManager().getRedoEdit();
		// Example: if the redo edit reports isTyping() true, redo runs synchronously with no lock.
		// If it reports false, the else branch locks the controller and queues the redo instead.
		boolean fastEdit = redo.isTyping();
		if (fastEdit) {
			// fast path
			Application.getInstance().getController().redo();
		} else {
			// slow path
			Application.getInstance().getController().lock();
			// The lock is taken before queuing, and the finally block releases it even if redo
			// throws.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						Application.getInstance().getController().redo();
					} finally {
						Application.getInstance().getController().unlock();
					}
				}
			});
		}	
	}
}
