/*
 * Builds the editor's main toolbar as a stretchable, floatable command bar that holds New, Open
 * and Save buttons, each bound to a shared action held by TableEditorView. Each button getter
 * creates its button on the first call and returns that same instance afterwards, so the
 * constructor and refresh() work on one object. As an Observer, the bar re-reads the
 * TableEditorModel singleton on each notification. It enables Save only while the model holds
 * tables, and the constructor runs the same check once so the starting state is right before any
 * notification arrives.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.controller.TableEditorController;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

public class MainToolbar extends CommandBar implements Observer {

	JideButton fileNew;
	JideButton fileOpen;
	JideButton fileSave;
	JideButton findTable;
	
	public MainToolbar() {
		super("Toolbar");
		setInitIndex(1);
		setStretch(true);
		setFloatable(true);
		add(getFileNew());
		add(getFileOpen());
		add(getFileSave());
		refresh();
	}
	
	// Observer
	public void update(Observable o, Object arg) {
		refresh();
	}
	
	/**
	 * Save is greyed out while getTables() is null, which is the same test MenuHelper.canSaveFile
	 * applies.
	 */
	private void refresh() {
		TableEditorModel model = TableEditorModel.getInstance();
		getFileSave().setEnabled(model.getTables() != null);
	}
	
	private JideButton getFileNew() {
		if(fileNew == null) {
			fileNew = new JideButton(TableEditorView.newFileAction);
			fileNew.setToolTipText("New Document");
			fileNew.setFocusable(false);
			fileNew.setHideActionText(true);
		}
		return fileNew;
	}
	
	private JideButton getFileOpen() {
		if(fileOpen == null) {
			fileOpen = new JideButton(TableEditorView.openAction);
			fileOpen.setToolTipText("Open Document");
			fileOpen.setFocusable(false);
			fileOpen.setHideActionText(true);
		}
		return fileOpen;
	}

	private JideButton getFileSave() {
		if(fileSave == null) {
			fileSave = new JideButton(TableEditorView.saveAction);
			fileSave.setToolTipText("Save Document");
			fileSave.setFocusable(false);
			fileSave.setHideActionText(true);
		}
		return fileSave;
	}

	private JideButton getFindTable() {
		if(findTable == null) {
			findTable = new JideButton();
			findTable.setIcon(ResourceManager.getIcon("find.png"));
			findTable.setToolTipText("Find Table");
			findTable.setFocusable(false);
			findTable.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableEditorController.getInstance().tableSearch();
				}
				
			});
		}
		return findTable;
	}

}
