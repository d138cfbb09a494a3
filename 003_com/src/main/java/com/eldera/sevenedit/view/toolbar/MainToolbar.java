/*
 * Builds the application's main command bar, a single row of icon-only buttons. Each button is
 * bound to a shared action from ActionManager or DataEditorActionManager, so a click runs that
 * action and the button's enabled state follows it. Each button comes from a lazy getter that
 * creates and configures it on the first call and returns the same instance after that. The
 * constructor calls every getter and adds separators between groups. The order of those add calls,
 * not the order of the fields or getters, sets the order on screen.
 */
package com.eldera.sevenedit.view.toolbar;

import com.eldera.sevenedit.dataeditor.view.actions.DataEditorActionManager;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.view.actions.ActionManager;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

public class MainToolbar extends CommandBar {

	/**
	 * The button fields are package-private and start null; each getter fills its own field.
	 * Because a getter configures its button only when the field is null, a button assigned to one
	 * of these fields from elsewhere before the getter runs would be returned without the tooltip,
	 * icon and focus settings.
	 */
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
	
	/**
	 * setStretch(false) keeps the bar at its preferred length instead of spreading it across the
	 * row. The init settings only set where the bar is first placed, and they must come before the
	 * buttons are added.
	 */
	public MainToolbar() {
		super("Main Toolbar");
		setStretch(false);
		setInitMode(2);
		setInitSide(1);
		setInitIndex(1);
		add(getNewDocumentButton());
		add(getOpenFileButton());
		add(getSave());
		add(getPrint());
		// The separators split the buttons into groups: file, clipboard, undo and redo, the two
		// frame buttons, tool frames, editors, and help. To move a button to another group, move
		// its add call past a separator.
		addSeparator();
		add(getCutButton());
		add(getCopyButton());
		add(getPasteButton());
		addSeparator();
		add(getUndoButton());
		add(getRedoButton());
		addSeparator();
		// getShowMessageFrameButton returns the Structure button and getShowDocumentFrameButton
		// returns the Messages button, so Structure appears to the left of Messages.
		add(getShowMessageFrameButton());
		add(getShowDocumentFrameButton());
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

	/**
	 * The button is built only while the field is null. Because the action text is hidden and no
	 * icon is set here, it shows whatever icon the NEW_DOCUMENT action supplies. Making it
	 * non-focusable stops a click from taking keyboard focus away from the component that holds
	 * it.
	 */
	public JideButton getNewDocumentButton() {
		if (newDocumentButton == null) {
			newDocumentButton = new JideButton(ActionManager.NEW_DOCUMENT);
			newDocumentButton.setHideActionText(true);
			newDocumentButton.setToolTipText("New Document");
			newDocumentButton.setFocusable(false);
		}
		return newDocumentButton;
	}

	public JideButton getOpenFileButton() {
		if (openFileButton == null) {
			openFileButton = new JideButton(ActionManager.OPEN_FILE);
			openFileButton.setHideActionText(true);
			openFileButton.setToolTipText("Open File");
			openFileButton.setFocusable(false);
		}
		return openFileButton;
	}

	/**
	 * Unlike the frame buttons, this button sets its own icons, which replace any icon the action
	 * carries. The disabled image is shown whenever the SAVE action, and therefore the button, is
	 * disabled.
	 */
	public JideButton getSave() {
		if (save == null) {
			save = new JideButton(ActionManager.SAVE);
			save.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/save.png"));
			save.setDisabledIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/save_disabled.png"));
			save.setHideActionText(true);
			save.setToolTipText("Save");
			save.setFocusable(false);
		}
		return save;
	}

	public JideButton getPrint() {
		if (print == null) {
			print = new JideButton(ActionManager.PRINT);
			print.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/printer3.png"));
			print.setDisabledIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/print_disabled.png"));
			print.setHideActionText(true);
			print.setToolTipText("Print");
			print.setFocusable(false);
		}
		return print;
	}

	/**
	 * Undo and redo each show their own disabled image, so the toolbar shows whether the UNDO and
	 * REDO actions are currently enabled.
	 */
	public JideButton getUndoButton() {
		if (undo == null) {
			undo = new JideButton(ActionManager.UNDO);
			undo.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/undo.png"));
			undo.setDisabledIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/undo_disabled.png"));
			undo.setHideActionText(true);
			undo.setToolTipText("Undo");
			undo.setFocusable(false);
		}
		return undo;
	}

	public JideButton getRedoButton() {
		if (redo == null) {
			redo = new JideButton(ActionManager.REDO);
			redo.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/redo.png"));
			redo.setDisabledIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/redo_disabled.png"));
			redo.setHideActionText(true);
			redo.setToolTipText("Redo");
			redo.setFocusable(false);
		}
		return redo;
	}

	/**
	 * Cut, copy and paste use DataEditorActionManager actions instead of ActionManager ones, so
	 * their enabled state follows the data editor's actions.
	 */
	public JideButton getCutButton() {
		if (cut == null) {
			cut = new JideButton(DataEditorActionManager.CUT);
			cut.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/cut.png"));
			cut.setDisabledIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/cut_disabled.png"));
			cut.setHideActionText(true);
			cut.setToolTipText("Cut");
			cut.setFocusable(false);
		}
		return cut;
	}

	public JideButton getCopyButton() {
		if (copy == null) {
			copy = new JideButton(DataEditorActionManager.COPY);
			copy.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/copy.png"));
			copy.setDisabledIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/copy_disabled.png"));
			copy.setHideActionText(true);
			copy.setToolTipText("Copy");
			copy.setFocusable(false);
		}
		return copy;
	}

	public JideButton getPasteButton() {
		if (paste == null) {
			paste = new JideButton(DataEditorActionManager.PASTE);
			paste.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/paste.png"));
			paste.setDisabledIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/paste_disabled.png"));
			paste.setHideActionText(true);
			paste.setToolTipText("Paste");
			paste.setFocusable(false);
		}
		return paste;
	}
	
	/**
	 * Stores the button in showStructureFrameButton. It is bound to SHOW_STRUCTURE_FRAME and has
	 * the tooltip Structure.
	 */
	public JideButton getShowMessageFrameButton() {
		if (showStructureFrameButton == null) {
			showStructureFrameButton = new JideButton(ActionManager.SHOW_STRUCTURE_FRAME);
			showStructureFrameButton.setHideActionText(true);
			showStructureFrameButton.setToolTipText("Structure");
			showStructureFrameButton.setFocusable(false);
		}
		return showStructureFrameButton;
	}

	/**
	 * Stores the button in showMessagesFrameButton. It is bound to SHOW_MESSAGES_FRAME and has the
	 * tooltip Messages.
	 */
	public JideButton getShowDocumentFrameButton() {
		if (showMessagesFrameButton == null) {
			showMessagesFrameButton = new JideButton(ActionManager.SHOW_MESSAGES_FRAME);
			showMessagesFrameButton.setHideActionText(true);
			showMessagesFrameButton.setToolTipText("Messages");
			showMessagesFrameButton.setFocusable(false);
		}
		return showMessagesFrameButton;
	}
	
	/**
	 * Sets an enabled icon but no disabled icon, unlike save, print, undo, redo and the clipboard
	 * buttons.
	 */
	public JideButton getSearchButton() {
		if (search == null) {
			search = new JideButton(ActionManager.SHOW_SEARCH_FRAME);
			search.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/find.png"));
			search.setHideActionText(true);
			search.setToolTipText("Search");
			search.setFocusable(false);
		}
		return search;
	}

	public JideButton getShowSenderButton() {
		if (showSenderButton == null) {
			showSenderButton = new JideButton(ActionManager.SHOW_SENDER_FRAME);
			showSenderButton.setHideActionText(true);
			showSenderButton.setToolTipText("Sender");
			showSenderButton.setFocusable(false);
		}
		return showSenderButton;
	}
	
	public JideButton getShowReceiverButton() {
		if (showReceiverButton == null) {
			showReceiverButton = new JideButton(ActionManager.SHOW_RECEIVER_FRAME);
			showReceiverButton.setHideActionText(true);
			showReceiverButton.setToolTipText("Receiver");
			showReceiverButton.setFocusable(false);
		}
		return showReceiverButton;
	}

	public JideButton getShowValidatorButton() {
		if (showValidatorButton == null) {
			showValidatorButton = new JideButton(ActionManager.SHOW_VALIDATOR_FRAME);
			showValidatorButton.setHideActionText(true);
			showValidatorButton.setToolTipText("Validator");
			showValidatorButton.setFocusable(false);
		}
		return showValidatorButton;
	}

	public JideButton getShowWatch() {
		if (showWatch == null) {
			showWatch = new JideButton(ActionManager.SHOW_WATCH_FRAME);
			showWatch.setHideActionText(true);
			showWatch.setToolTipText("Watch");
			showWatch.setFocusable(false);
		}
		return showWatch;
	}
	
	public JideButton getShowDefinitionEditorButton() {
		if (showDefinitionEditorButton == null) {
			showDefinitionEditorButton = new JideButton(ActionManager.SHOW_DEFINITION_EDITOR);
			showDefinitionEditorButton.setHideActionText(true);
			showDefinitionEditorButton.setToolTipText("Definition Editor");
			showDefinitionEditorButton.setFocusable(false);
		}
		return showDefinitionEditorButton;
	}	

	public JideButton getShowTableEditorButton() {
		if (showTableEditorButton == null) {
			showTableEditorButton = new JideButton(ActionManager.SHOW_TABLE_EDITOR);
			showTableEditorButton.setHideActionText(true);
			showTableEditorButton.setToolTipText("Table Editor");
			showTableEditorButton.setFocusable(false);
		}
		return showTableEditorButton;
	}	
	
	/**
	 * Bound to START_DIFF_TOOL. Because the action text is hidden, the tooltip is the only text
	 * label the button has.
	 */
	public JideButton getShowDiffToolButton() {
		if (showDiffToolButton == null) {
			showDiffToolButton = new JideButton(ActionManager.START_DIFF_TOOL);
			showDiffToolButton.setHideActionText(true);
			showDiffToolButton.setToolTipText("Diff Tool");
			showDiffToolButton.setFocusable(false);
		}
		return showDiffToolButton;
	}	
		
	public JideButton getHelpButton() {
		if (helpButton == null) {
			helpButton = new JideButton(ActionManager.HELP_ACTION);
			helpButton.setHideActionText(true);
			helpButton.setToolTipText("Help");
			helpButton.setFocusable(false);
		}
		return helpButton;
	}
}
