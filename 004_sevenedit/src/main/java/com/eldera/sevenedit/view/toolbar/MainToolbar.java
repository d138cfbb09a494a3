/*
 * Builds the main command bar as a row of icon-only buttons, each bound to an action from the
 * view's action set. The constructor adds them in a fixed order, split by separators into groups:
 * new, open, save and print; cut, copy and paste; undo and redo; structure and messages frames;
 * validator, watch, search, sender and receiver; definition editor, table editor and diff tool;
 * and help. Each getter builds its button on the first call, keeps it in a field and returns that
 * same button afterwards. Every button hides the action's text, carries its own tooltip and cannot
 * take keyboard focus.
 */
package com.eldera.sevenedit.view.toolbar;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

public class MainToolbar extends CommandBar {

	/**
	 * Source of the actions the buttons are built from, read when each button is first created.
	 */
	View view;
	
	JideButton newDocumentButton;
	JideButton openFileButton;
	JideButton save;
	JideButton print;
	JideButton undo;
	JideButton redo;
	JideButton cut;
	JideButton copy;
	JideButton paste;
	JideButton showStructureFrameButton;
	JideButton showMessagesFrameButton;
	JideButton search;
	JideButton showSenderButton;
	JideButton showReceiverButton;
	JideButton showValidatorButton;
	JideButton showWatch;
	JideButton showDefinitionEditorButton;
	JideButton showTableEditorButton;
	JideButton showDiffToolButton;
	JideButton helpButton;
	
	public MainToolbar(View view) {
		super("Main Toolbar"); 
		this.view = view;
		// With stretch off, the bar keeps the width of its buttons. The init mode, side and index
		// that follow set its first placement.
		setStretch(false);
		setInitMode(2);
		setInitSide(1);
		setInitIndex(1);
			
		
		// Add order is the on-screen order, so cut, copy and paste come before undo and redo even
		// though their fields are declared after.
		add(getNewDocumentButton());
		add(getOpenFileButton());
		add(getSave());
		add(getPrint());
		addSeparator();
		add(getCutButton());
		add(getCopyButton());
		add(getPasteButton());
		addSeparator();
		add(getUndoButton());
		add(getRedoButton());
		addSeparator();
		add(getShowStructureFrameButton());
		add(getShowMessagesFrameButton());
		addSeparator();
		add(getShowValidatorButton());
		add(getShowWatch());
		add(getSearchButton());
		add(getShowSenderButton());
		add(getShowReceiverButton());		
		addSeparator();
		add(getShowDefinitionEditorButton());
		add(getShowTableEditorButton());
		add(getShowDiffToolButton());
		addSeparator();
		add(getHelpButton());
		
	}

	public JideButton getNewDocumentButton() {
		if (newDocumentButton == null) {
			// Building from the action ties the button's enabled state and click handling to that
			// action. Since no icon is set here, the button takes any icon the action carries.
			newDocumentButton = new JideButton(view.getActions().newDocument);
			// Keeps the action's name off the button face, leaving only the icon and the tooltip
			// set next.
			newDocumentButton.setHideActionText(true);
			newDocumentButton.setToolTipText("New Document");
			// A non-focusable button leaves keyboard focus with whichever component held it when
			// the button is clicked.
			newDocumentButton.setFocusable(false);
		}
		return newDocumentButton;
	}

	public JideButton getOpenFileButton() {
		if (openFileButton == null) {
			openFileButton = new JideButton(view.getActions().openFile);
			openFileButton.setHideActionText(true);
			openFileButton.setToolTipText("Open File");
			openFileButton.setFocusable(false);
		}
		return openFileButton;
	}

	public JideButton getSave() {
		if (save == null) {
			save = new JideButton(view.getActions().save);
			// An explicit icon overrides any icon the action supplies, and the disabled icon is
			// shown while the action is disabled.
			save.setIcon(IconManager.getIcon(Icon.SAVE));
			save.setDisabledIcon(IconManager.getDisabledIcon(Icon.SAVE));
			save.setHideActionText(true);
			save.setToolTipText("Save");
			save.setFocusable(false);
		}
		return save;
	}

	public JideButton getPrint() {
		if (print == null) {
			print = new JideButton(view.getActions().print);
			// Follows the same pattern as save: both the normal and the greyed icon come from
			// IconManager rather than the action.
			print.setIcon(IconManager.getIcon(Icon.PRINT_ICON));
			print.setDisabledIcon(IconManager.getDisabledIcon(Icon.PRINT_ICON));
			print.setHideActionText(true);
			print.setToolTipText("Print");
			print.setFocusable(false);
		}
		return print;
	}


	public JideButton getUndoButton() {
		if (undo == null) {
			// Undo and redo also get both icon forms, so their disabled look comes from
			// IconManager.
			undo = new JideButton(view.getActions().undo);
			undo.setIcon(IconManager.getIcon(Icon.UNDO));
			undo.setDisabledIcon(IconManager.getDisabledIcon(Icon.UNDO));
			undo.setHideActionText(true);
			undo.setToolTipText("Undo");
			undo.setFocusable(false);
		}
		return undo;
	}

	public JideButton getRedoButton() {
		if (redo == null) {
			redo = new JideButton(view.getActions().redo);
			redo.setIcon(IconManager.getIcon(Icon.REDO));
			redo.setDisabledIcon(IconManager.getDisabledIcon(Icon.REDO));
			redo.setHideActionText(true);
			redo.setToolTipText("Redo");
			redo.setFocusable(false);
		}
		return redo;
	}

	public JideButton getCutButton() {
		if (cut == null) {
			// Cut, copy and paste set both icons the same way as save.
			cut = new JideButton(view.getActions().cut);
			cut.setIcon(IconManager.getIcon(Icon.CUT));
			cut.setDisabledIcon(IconManager.getDisabledIcon(Icon.CUT));
			cut.setHideActionText(true);
			cut.setToolTipText("Cut");
			cut.setFocusable(false);
		}
		return cut;
	}

	public JideButton getCopyButton() {
		if (copy == null) {
			copy = new JideButton(view.getActions().copy);
			copy.setIcon(IconManager.getIcon(Icon.COPY));
			copy.setDisabledIcon(IconManager.getDisabledIcon(Icon.COPY));
			copy.setHideActionText(true);
			copy.setToolTipText("Copy");
			copy.setFocusable(false);
		}
		return copy;
	}

	public JideButton getPasteButton() {
		if (paste == null) {
			paste = new JideButton(view.getActions().paste);
			paste.setIcon(IconManager.getIcon(Icon.PASTE));
			paste.setDisabledIcon(IconManager.getDisabledIcon(Icon.PASTE));
			paste.setHideActionText(true);
			paste.setToolTipText("Paste");
			paste.setFocusable(false);
		}
		return paste;
	}

	public JideButton getShowStructureFrameButton() {
		if (showStructureFrameButton == null) {
			// Like the other frame and tool buttons below, this one sets no icon, so its image is
			// whatever the action carries.
			showStructureFrameButton = new JideButton(view.getActions().showStructureFrame);
			showStructureFrameButton.setHideActionText(true);
			showStructureFrameButton.setToolTipText("Structure");
			showStructureFrameButton.setFocusable(false);
		}
		return showStructureFrameButton;
	}

	public JideButton getShowMessagesFrameButton() {		
		if (showMessagesFrameButton == null) {
			showMessagesFrameButton = new JideButton(view.getActions().showMessagesFrame);
			showMessagesFrameButton.setHideActionText(true);
			showMessagesFrameButton.setToolTipText("Messages");
			showMessagesFrameButton.setFocusable(false);
		}
		return showMessagesFrameButton;
	}
	
	public JideButton getSearchButton() {
		if (search == null) {
			// Bound to the action that shows the search frame.
			search = new JideButton(view.getActions().showSearchFrame);
			// Only the normal icon is set. With no disabled icon, Swing derives a greyed one from
			// it while the action is disabled.
			search.setIcon(IconManager.getIcon(Icon.FIND_ICON));
			search.setHideActionText(true);
			search.setToolTipText("Search");
			search.setFocusable(false);
		}
		return search;
	}	

	public JideButton getShowSenderButton() {
		if (showSenderButton == null) {
			showSenderButton = new JideButton(view.getActions().showSenderFrame);
			showSenderButton.setHideActionText(true);
			showSenderButton.setToolTipText("Sender");
			showSenderButton.setFocusable(false);
		}
		return showSenderButton;
	}
	public JideButton getShowReceiverButton() {
		if (showReceiverButton == null) {
			showReceiverButton = new JideButton(view.getActions().showReceiverFrame);
			showReceiverButton.setHideActionText(true);
			showReceiverButton.setToolTipText("Receiver");
			showReceiverButton.setFocusable(false);
		}
		return showReceiverButton;
	}
	public JideButton getShowValidatorButton() {
		if (showValidatorButton == null) {
			showValidatorButton = new JideButton(view.getActions().showValidatorFrame);
			showValidatorButton.setHideActionText(true);
			showValidatorButton.setToolTipText("Validator");
			showValidatorButton.setFocusable(false);
		}
		return showValidatorButton;
	}
	public JideButton getShowWatch() {
		if (showWatch == null) {
			showWatch = new JideButton(view.getActions().showWatchListFrame);
			showWatch.setHideActionText(true);
			showWatch.setToolTipText("Watch");
			showWatch.setFocusable(false);
		}
		return showWatch;
	}
	
	public JideButton getShowDefinitionEditorButton() {
		if (showDefinitionEditorButton == null) {
			// The definition, table and diff buttons use actions that open those tools.
			showDefinitionEditorButton = new JideButton(view.getActions().openDefinitionEditor);
			showDefinitionEditorButton.setHideActionText(true);
			showDefinitionEditorButton.setToolTipText("Definition Editor");
			showDefinitionEditorButton.setFocusable(false);
		}
		return showDefinitionEditorButton;
	}
	
	public JideButton getShowTableEditorButton() {
		if (showTableEditorButton == null) {
			showTableEditorButton = new JideButton(view.getActions().openTableEditor);
			showTableEditorButton.setHideActionText(true);
			showTableEditorButton.setToolTipText("Table Editor");
			showTableEditorButton.setFocusable(false);
		}
		return showTableEditorButton;
	}
	
	public JideButton getShowDiffToolButton() {
		if (showDiffToolButton == null) {
			showDiffToolButton = new JideButton(view.getActions().openDiffTool);
			showDiffToolButton.setHideActionText(true);
			showDiffToolButton.setToolTipText("Diff Tool");
			showDiffToolButton.setFocusable(false);
		}
		return showDiffToolButton;
	}
	
	public JideButton getHelpButton() {
		if (helpButton == null) {
			// Last button, placed after the final separator.
			helpButton = new JideButton(view.getActions().help);
			helpButton.setHideActionText(true);
			helpButton.setToolTipText("Help");
			helpButton.setFocusable(false);
		}
		return helpButton;
	}	


}
