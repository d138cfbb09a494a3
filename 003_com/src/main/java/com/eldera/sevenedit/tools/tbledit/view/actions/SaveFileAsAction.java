/*
 * Calls the editor controller's saveAs while the editor view is locked. The lock is set at once
 * and the call is queued with invokeLater, so it runs after events already queued; the finally
 * block unlocks the view even when saveAs throws.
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
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/save_as.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		TableEditorView.getInstance().setLocked(true);
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					TableEditorController.getInstance().saveAs();
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					TableEditorView.getInstance().setLocked(false);
				}
			}
		});
	}

}
