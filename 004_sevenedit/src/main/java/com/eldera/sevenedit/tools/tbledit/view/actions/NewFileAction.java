/*
 * Menu action that sets the editor controller locked and queues the controller's newFile call on
 * the Swing event queue. Unlocking sits in a finally block, so the lock is released even when
 * newFile throws.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class NewFileAction extends AbstractAction {

	public NewFileAction() {
		super("New");
		this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.DOCUMENT_NEW));
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// The lock is set right away, before the queued work runs.
		TableEditor.getInstance().getController().setLocked(true);
	    SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
				    TableEditor.getInstance().getController().newFile();
				} catch(Exception e) {
					e.printStackTrace();					
				} finally {
					// The unlock runs after newFile has returned or thrown.
					TableEditor.getInstance().getController().setLocked(false);
				}
			}
		});
	}
}
