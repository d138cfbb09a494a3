/*
 * Builds a floatable JIDE command bar that cannot be hidden and holds three buttons, each bound to
 * a shared action from ActionManager so a click runs that action.
 */
package com.eldera.sevenedit.tools.dfnedit.view.toolbar;

import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

/**
 * Main toolbar with new file, open file and save buttons.
 */
public class MainToolbar extends CommandBar {
	JideButton newDocumentButton;
	JideButton openFileButton;
	JideButton saveButton;

	public MainToolbar() {
		super("Main Toolbar");
		setFloatable(true);
		setHidable(false);
		// Same init mode, side and index as VersionToolbar; only the subindex differs, 0 here and
		// 1 there.
		setInitMode(2);
		setInitSide(1);
		setInitIndex(1);
		setInitSubindex(0);
		add(getNewDocumentButton());
		add(getOpenFileButton());
		add(getSave());
	}

	/**
	 * Each button is created on first call and reused; hiding the action text keeps the action's
	 * name off the button.
	 */
	public JideButton getNewDocumentButton() {
		if (newDocumentButton == null) {
			newDocumentButton = new JideButton(ActionManager.NEW_FILE);
			newDocumentButton.setHideActionText(true);
		}
		return newDocumentButton;
	}

	public JideButton getOpenFileButton() {
		if (openFileButton == null) {
			openFileButton = new JideButton(ActionManager.OPEN_FILE);
			openFileButton.setHideActionText(true);
		}
		return openFileButton;
	}

	public JideButton getSave() {
		if (saveButton == null) {
			saveButton = new JideButton(ActionManager.SAVE);
			saveButton.setHideActionText(true);
		}
		return saveButton;
	}

}
