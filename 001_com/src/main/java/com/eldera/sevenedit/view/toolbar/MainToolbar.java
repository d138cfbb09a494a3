/*
 * Builds the main command bar as a row of icon-only buttons, each bound to an application or
 * data-editor action. Separators group them into file, clipboard, undo/redo, tool-window, tool and
 * help sections. Each button is created lazily by its getter, which the constructor calls once in
 * display order, and later calls return the same instance. Because every button takes its action
 * at construction, its enabled state follows that action, and the buttons carry no listeners of
 * their own.
 */
package com.eldera.sevenedit.view.toolbar;

import com.eldera.sevenedit.dataeditor.view.actions.DataEditorActionManager;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.view.actions.ActionManager;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

public class MainToolbar extends CommandBar {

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
	
	public MainToolbar(){
		super("Main Toolbar");
		setStretch(false);
		setInitMode(2);
		setInitSide(1);
		setInitIndex(1);
		// Add order is display order: moving a getter call here moves its button, and the
		// separators split the groups.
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
	 * Bound to NEW_DOCUMENT with no explicit icon, so the button shows whatever icon the action
	 * supplies, and hiding the action text leaves it icon-only.
	 */
	public JideButton getNewDocumentButton(){
		if(newDocumentButton == null){
			newDocumentButton = new JideButton(ActionManager.NEW_DOCUMENT);
			newDocumentButton.setHideActionText(true);
			// Set after the action is attached, so it replaces any tooltip the action supplied at
			// that point.
			newDocumentButton.setToolTipText("New Document");
			// Not focusable, so clicking it leaves keyboard focus on whatever component had it.
			newDocumentButton.setFocusable(false);
		}
		return newDocumentButton;
	}
	
	
	public JideButton getOpenFileButton(){
		if(openFileButton == null){
			openFileButton = new JideButton(ActionManager.OPEN_FILE);
			openFileButton.setHideActionText(true);
			openFileButton.setToolTipText("Open File");
			openFileButton.setFocusable(false);
		}
		return openFileButton;
	}
	
	
	/**
	 * Unlike the new and open buttons, this one sets its own normal and disabled icons, which
	 * replace any icon taken from the action; the disabled image is shown while SAVE is disabled.
	 */
	public JideButton getSave(){
		if(save == null){
			save = new JideButton(ActionManager.SAVE);
			save.setIcon(ResourceManager.getIcon("save.png"));
			save.setDisabledIcon(ResourceManager.getIcon("save_disabled.png"));
			save.setHideActionText(true);
			save.setToolTipText("Save");
			save.setFocusable(false);
		}
		return save;
	}
	
	
	public JideButton getPrint(){
		if(print == null){
			print = new JideButton(ActionManager.PRINT);
			// Icon names are looked up through ResourceManager exactly as written, so renaming an
			// image file means changing these strings.
			print.setIcon(ResourceManager.getIcon("printer3.png"));
			print.setDisabledIcon(ResourceManager.getIcon("print_disabled.png"));
			print.setHideActionText(true);
			print.setToolTipText("Print");
			print.setFocusable(false);
		}
		return print;
	}
	
	
	public JideButton getUndoButton(){
		if(undo == null){
			// Same pattern as save: action first, then explicit normal and disabled icons, then
			// icon-only and non-focusable.
			undo = new JideButton(ActionManager.UNDO);
			undo.setIcon(ResourceManager.getIcon("undo.png"));
			undo.setDisabledIcon(ResourceManager.getIcon("undo_disabled.png"));
			undo.setHideActionText(true);
			undo.setToolTipText("Undo");
			undo.setFocusable(false);
		}
		return undo;
	}
	
	
	public JideButton getRedoButton(){
		if(redo == null){
			redo = new JideButton(ActionManager.REDO);
			redo.setIcon(ResourceManager.getIcon("redo.png"));
			redo.setDisabledIcon(ResourceManager.getIcon("redo_disabled.png"));
			redo.setHideActionText(true);
			redo.setToolTipText("Redo");
			redo.setFocusable(false);
		}
		return redo;
	}
	
	
	public JideButton getCutButton(){
		if(cut == null){
			// Bound to DataEditorActionManager.CUT rather than an ActionManager action, so the
			// button is enabled or disabled whenever that data-editor action is.
			cut = new JideButton(DataEditorActionManager.CUT);
			cut.setIcon(ResourceManager.getIcon("cut.png"));
			cut.setDisabledIcon(ResourceManager.getIcon("cut_disabled.png"));
			cut.setHideActionText(true);
			cut.setToolTipText("Cut");
			cut.setFocusable(false);
		}
		return cut;
	}
	
	
	public JideButton getCopyButton(){
		if(copy == null){
			copy = new JideButton(DataEditorActionManager.COPY);
			copy.setIcon(ResourceManager.getIcon("copy.png"));
			copy.setDisabledIcon(ResourceManager.getIcon("copy_disabled.png"));
			copy.setHideActionText(true);
			copy.setToolTipText("Copy");
			copy.setFocusable(false);
		}
		return copy;
	}
	
	
	public JideButton getPasteButton(){
		if(paste == null){
			paste = new JideButton(DataEditorActionManager.PASTE);
			paste.setIcon(ResourceManager.getIcon("paste.png"));
			paste.setDisabledIcon(ResourceManager.getIcon("paste_disabled.png"));
			paste.setHideActionText(true);
			paste.setToolTipText("Paste");
			paste.setFocusable(false);
		}
		return paste;
	}
	
	
	/**
	 * Despite the method name, this builds the button for SHOW_STRUCTURE_FRAME with the tooltip
	 * "Structure", stored in showStructureFrameButton.
	 */
	public JideButton getShowMessageFrameButton(){
		if(showStructureFrameButton == null){
			showStructureFrameButton = new JideButton(ActionManager.SHOW_STRUCTURE_FRAME);
			showStructureFrameButton.setHideActionText(true);
			showStructureFrameButton.setToolTipText("Structure");
			showStructureFrameButton.setFocusable(false);
		}
		return showStructureFrameButton;
	}
	
	
	/**
	 * Likewise this builds the SHOW_MESSAGES_FRAME button with the tooltip "Messages"; the
	 * constructor adds it right after the structure button.
	 */
	public JideButton getShowDocumentFrameButton(){
		if(showMessagesFrameButton == null){
			showMessagesFrameButton = new JideButton(ActionManager.SHOW_MESSAGES_FRAME);
			showMessagesFrameButton.setHideActionText(true);
			showMessagesFrameButton.setToolTipText("Messages");
			showMessagesFrameButton.setFocusable(false);
		}
		return showMessagesFrameButton;
	}
	
	
	public JideButton getSearchButton(){
		if(search == null){
			// Bound to SHOW_SEARCH_FRAME; only a normal icon is set here, so no dedicated disabled
			// image is supplied.
			search = new JideButton(ActionManager.SHOW_SEARCH_FRAME);
			search.setIcon(ResourceManager.getIcon("find.png"));
			search.setHideActionText(true);
			search.setToolTipText("Search");
			search.setFocusable(false);
		}
		return search;
	}
	
	
	/**
	 * The sender, receiver, validator and watch getters follow the new-document pattern: the
	 * action's icon, a tooltip, no text and no focus.
	 */
	public JideButton getShowSenderButton(){
		if(showSenderButton == null){
			showSenderButton = new JideButton(ActionManager.SHOW_SENDER_FRAME);
			showSenderButton.setHideActionText(true);
			showSenderButton.setToolTipText("Sender");
			showSenderButton.setFocusable(false);
		}
		return showSenderButton;
	}
	
	
	public JideButton getShowReceiverButton(){
		if(showReceiverButton == null){
			showReceiverButton = new JideButton(ActionManager.SHOW_RECEIVER_FRAME);
			showReceiverButton.setHideActionText(true);
			showReceiverButton.setToolTipText("Receiver");
			showReceiverButton.setFocusable(false);
		}
		return showReceiverButton;
	}
	
	
	/**
	 * Added first in its group, before watch, search, sender and receiver, although its getter
	 * comes later in the class.
	 */
	public JideButton getShowValidatorButton(){
		if(showValidatorButton == null){
			showValidatorButton = new JideButton(ActionManager.SHOW_VALIDATOR_FRAME);
			showValidatorButton.setHideActionText(true);
			showValidatorButton.setToolTipText("Validator");
			showValidatorButton.setFocusable(false);
		}
		return showValidatorButton;
	}
	
	
	public JideButton getShowWatch(){
		if(showWatch == null){
			showWatch = new JideButton(ActionManager.SHOW_WATCH_FRAME);
			showWatch.setHideActionText(true);
			showWatch.setToolTipText("Watch");
			showWatch.setFocusable(false);
		}
		return showWatch;
	}
	
	
	public JideButton getShowDefinitionEditorButton(){
		if(showDefinitionEditorButton == null){
			showDefinitionEditorButton = new JideButton(ActionManager.SHOW_DEFINITION_EDITOR);
			showDefinitionEditorButton.setHideActionText(true);
			showDefinitionEditorButton.setToolTipText("Definition Editor");
			showDefinitionEditorButton.setFocusable(false);
		}
		return showDefinitionEditorButton;
	}
	
	
	public JideButton getShowTableEditorButton(){
		if(showTableEditorButton == null){
			showTableEditorButton = new JideButton(ActionManager.SHOW_TABLE_EDITOR);
			showTableEditorButton.setHideActionText(true);
			showTableEditorButton.setToolTipText("Table Editor");
			showTableEditorButton.setFocusable(false);
		}
		return showTableEditorButton;
	}
	
	
	public JideButton getShowDiffToolButton(){
		if(showDiffToolButton == null){
			// Bound to START_DIFF_TOOL and grouped with the definition and table editor buttons
			// after a separator.
			showDiffToolButton = new JideButton(ActionManager.START_DIFF_TOOL);
			showDiffToolButton.setHideActionText(true);
			showDiffToolButton.setToolTipText("Diff Tool");
			showDiffToolButton.setFocusable(false);
		}
		return showDiffToolButton;
	}
	
	
	public JideButton getHelpButton(){
		if(helpButton == null){
			// Added alone after the last separator, so it ends the toolbar.
			helpButton = new JideButton(ActionManager.HELP_ACTION);
			helpButton.setHideActionText(true);
			helpButton.setToolTipText("Help");
			helpButton.setFocusable(false);
		}
		return helpButton;
	}
	
}
