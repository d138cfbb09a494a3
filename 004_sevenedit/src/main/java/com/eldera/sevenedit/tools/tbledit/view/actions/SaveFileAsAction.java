/*
 * Provides the Save As action, which locks the table editor's controller, runs its save-as on a
 * later event-queue turn, prints any exception and then unlocks the controller.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SaveFileAsAction extends AbstractAction {

	public SaveFileAsAction() {
		super("Save As");
		this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.SAVE_AS));        
	}

	public void actionPerformed(ActionEvent e) {
		TableEditor.getInstance().getController().setLocked(true);
		// Deferring the save-as with invokeLater keeps the lock set above in force while it runs.
		// The finally block unlocks the controller whether saveAs returns or throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					TableEditor.getInstance().getController().saveAs();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					TableEditor.getInstance().getController().setLocked(false);
				}
			}
		});
	}

}
