/*
 * Provides the Save action, which locks the table editor's controller, saves through it on a later
 * event-queue turn, prints any exception and then unlocks the controller.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SaveFileAction extends AbstractAction {

	public SaveFileAction() {
		super("Save");
		this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.SAVE));        
	}
	
	public void actionPerformed(ActionEvent e) {
		TableEditor.getInstance().getController().setLocked(true);
		// The save is deferred with invokeLater, so the lock set above is already in place when it
		// runs. The finally block releases the lock even when save throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					TableEditor.getInstance().getController().save();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					TableEditor.getInstance().getController().setLocked(false);
				}
			}
		});
	}

}
