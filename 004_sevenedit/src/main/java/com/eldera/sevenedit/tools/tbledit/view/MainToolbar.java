/*
 * Builds a fixed, stretched, non-floating command bar with new, open and save buttons bound to the
 * view's shared actions. Each button shows only its icon, with its own tooltip. Save is enabled
 * only while the model holds tables. The refresh that sets this runs at construction and on each
 * update call.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

import java.util.Observable;
import java.util.Observer;

public class MainToolbar extends CommandBar implements Observer {
	TableEditorView view;
	JideButton fileNew;
	JideButton fileOpen;
	JideButton fileSave;

	public MainToolbar(TableEditorView view) {
		super("Toolbar");
		this.view = view;
		setInitIndex(1);
		setStretch(true);
		setFloatable(false);
		add(getFileNew());
		add(getFileOpen());
		add(getFileSave());
		// Save's state is set once here, because otherwise it only changes when update is called.
		refresh();
	}

	@Override
	public void update(Observable o, Object arg) {
		refresh();
	}

	private void refresh() {
		TableEditorModel model = view.getModel();
		getFileSave().setEnabled(model.getTables() != null);
	}

	private JideButton getFileNew() {
		if (fileNew == null) {
			fileNew = new JideButton(view.getActions().newFileAction);
			fileNew.setToolTipText("New Document");
			// A non-focusable button does not take keyboard focus from the editor when clicked.
			fileNew.setFocusable(false);
			// Hiding the action text leaves an icon-only button, with the tooltip set above as its
			// label.
			fileNew.setHideActionText(true);
		}
		return fileNew;
	}

	private JideButton getFileOpen() {
		if (fileOpen == null) {
			fileOpen = new JideButton(view.getActions().openAction);
			fileOpen.setToolTipText("Open Document");
			fileOpen.setFocusable(false);
			fileOpen.setHideActionText(true);
		}
		return fileOpen;
	}

	private JideButton getFileSave() {
		if (fileSave == null) {
			fileSave = new JideButton(view.getActions().saveAction);
			fileSave.setToolTipText("Save Document");
			fileSave.setFocusable(false);
			fileSave.setHideActionText(true);
		}
		return fileSave;
	}
}
