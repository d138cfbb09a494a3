/*
 * Menu action with the diff-tool icon that asks the controller to compare documents, in a task
 * queued on the event dispatch thread.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CompareDocumentWithDocumentAction extends AbstractAction {

	public CompareDocumentWithDocumentAction() {
		putValue(AbstractAction.NAME, "Compare With...");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.DIFF_TOOL));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Locked before queuing; the queued task's finally block releases the lock even when the
		// comparison throws, so the lock is not left held.
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					App.getInstance().getController().compareDocumentWithDocument();
				} finally {
					App.getInstance().getController().unlock();			
				}				
			}
		});		
	}

}
