/*
 * Keeps one shared set of Swing actions and recomputes their enabled state and their Undo and Redo
 * labels from the application model, the active document and the active edition's permissions.
 * update() takes notifications from the model, documents and the quick-find model, and onEvent()
 * takes undo-manager events; both paths end in refresh(). When the active document changes, the
 * single instance detaches from the previous document and its undo manager and attaches to the new
 * ones, so only the active document's edits drive updates. refresh() reads the live state on each
 * call and keeps nothing cached between calls.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.undo.UndoManager;
import com.eldera.sevenedit.model.document.undo.UndoManagerEvent;
import com.eldera.sevenedit.model.document.undo.UndoManagerListener;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;
import com.eldera.sevenedit.search.view.actions.SearchAction;

import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;

/**
 * Implements both listener types so one instance can be attached to a document and to that
 * document's undo manager at the same time.
 */
public class ActionManager implements Observer, UndoManagerListener {

	/**
	 * Each action is a single static instance created when the class initializes; because Swing
	 * components follow their action's property changes, the setEnabled and putValue calls in
	 * refresh() reach every button or menu item bound to it.
	 */
	public static final Action UNDO = new UndoAction();
	public static final Action REDO = new RedoAction();
	public static final Action NEW_DOCUMENT = new NewDocumentAction();
	public static final Action OPEN_FILE = new OpenFileAction();
	public static final Action IMPORT_FILE = new ImportFileAction();
	public static final Action EXPORT_FILE = new ExportFileAction();
	public static final Action OPEN_FROM_CLIPBOARD = new OpenFromClipboardAction();
	public static final Action CLOSE = new CloseDocumentAction();
	public static final Action CLOSE_ALL = new CloseAllAction();
	public static final Action EXIT = new ExitAction();
	public static final Action RESET_LAYOUT = new ResetLayoutAction();
	public static final Action ABOUT = new AboutAction();
	public static final Action SAVE = new SaveAction();
	public static final Action SAVE_AS = new SaveAsAction();
	public static final Action PRINT = new PrintAction();
	public static final Action SET_ENCODING = new SetEncodingAction();
	public static final Action GOTO_LINE = new GotoLineAction();
	public static final Action FIND = new FindAction();
	public static final Action FIND_REPLACE = new FindReplaceAction();
	public static final Action SHOW_STRUCTURE_FRAME = new ShowStructureFrameAction();
	public static final Action SHOW_MESSAGES_FRAME = new ShowMessagesFrameAction();
	public static final Action SHOW_SEARCH_FRAME	= new ShowSearchFrameAction();
	public static final Action SHOW_SENDER_FRAME = new ShowSenderFrameAction();
	public static final Action SHOW_RECEIVER_FRAME = new ShowReceiverFrameAction();
	public static final Action SHOW_VALIDATOR_FRAME= new ShowValidatorFrameAction();
	public static final Action SHOW_WATCH_FRAME = new ShowWatchFrameAction();	
	public static final Action IMPORT_XML = new ImportXmlAction();
	public static final Action EXPORT_XML = new ExportXmlAction();
	public static final Action GENERATE_XML_SCHEMA = new GenerateXmlSchemaAction();
	public static final Action START_DIFF_TOOL = new StartDiffToolAction();
	public static final Action SETTINGS = new SettingsAction();
	public static final Action SHOW_DEFINITION_EDITOR = new ShowDefinitionEditorAction();
	public static final Action SHOW_TABLE_EDITOR = new ShowTableEditorAction();
	public static final Action REGISTER_ACTION = new RegisterAction();
	public static final Action CHECK_UPDATES_ACTION = new CheckUpdatesAction();
	public static final Action HELP_ACTION = new HelpAction();	
	
	public static final Action NEXT_MESSAGE = new NextMessageAction();
	public static final Action PREVIOUS_MESSAGE = new PreviousMessageAction();
	public static final Action FIRST_MESSAGE = new FirstMessageAction();
	public static final Action LAST_MESSAGE = new LastMessageAction();
	public static final Action ADD_MESSAGE = new AddMessageAction();
	public static final Action COPY_MESSAGE_TO_CLIPBOARD = new CopyMessageToClipboardAction();
	public static final Action ADD_MESSAGE_FROM_CLIPBOARD = new AddMessageFromClipboardAction();
	public static final Action GO_TO_MESSAGE = new GoToMessageAction();
	public static final Action GO_TO_MESSAGE_BY_NUMBER = new GoToMessageNumberAction();
	public static final Action GO_TO_MESSAGE_BY_CONTROL_ID = new GoToMessageByControlID();
	public static final Action SEARCH = new SearchAction();
	public static final Action FIND_NEXT = new FindNextAction();
	public static final Action FIND_PREVIOUS = new FindPreviousAction();
	public static final Action ADD_WATCH = new AddWatchAction(); 
	public static final Action COPY_MESSAGE_TO_NEW_DOCUMENT = new CopyMessageToNewDocument();
	public static final Action COPY_MESSAGE_TO_DOCUMENT = new CopyMessageToDocument();
	 
	public static final Action REMOVE_MESSAGES = new RemoveMessagesAction();
	public static final Action EXTRACT_MESSAGES = new ExtractMessagesAction(); 
	
	public static final Action COMPARE_DOCUMENT_WITH = new CompareDocumentWithDocumentAction();
	public static final Action SORT_MESSAGES = new SortMessagesAction();
	public static final Action VALIDATE = new ValidateAction();
	
	
	public static final Action DOCUMENT_PROPERTIES = new DocumentPropertiesAction();
	public static final Action BATCH_PROPERTIES = new BatchPropertiesAction();
	public static final Action SEND_MESSAGE = new SendMessageAction();
	
	/**
	 * Private, so getInstance() is the only way to obtain the listener.
	 */
	private ActionManager() {
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Notifications from the model are expected to carry a ModelEvent; ids other than the two
		// handled here are ignored.
		if (o instanceof ModelImpl) {
			ModelEvent me = (ModelEvent) arg;
			// 4: active document changed, 5: documents changed
			if (me.getId() == 4) {
				this.handleSelectedDocumentChanged(me);
			}
			else if (me.getId() == 5) {
				refresh();
			}
		}
		else if ((o instanceof Document) || (o instanceof QuickFindModel)) {
			// Any change reported by an attached document or the quick-find model triggers a full
			// refresh; for example, typing a search string can enable Find Next.
			refresh();
		}
	}


	/**
	 * Moves the subscriptions from the old active document to the new one before refreshing, so
	 * changes to the old document no longer reach this instance; either entry may be null, which
	 * register and unregister skip.
	 */
	private void handleSelectedDocumentChanged(ModelEvent me) {
		unregister((Document)me.get("old.document.model"));
		register((Document)me.get("document.model"));
		refresh();
	}


	/**
	 * Attaches to both the document and its undo manager, so content changes and undo-stack
	 * changes each trigger refresh(); unregister reverses exactly these two steps.
	 */
	private void register(Document model) {
		if (model != null) {
			model.addObserver(this);
			register(model.getUndoManager());
		}
	}
	
	private void unregister(Document model) {
		if (model != null) {
			model.deleteObserver(this);
			unregister(model.getUndoManager());
		}
	}

	private void register(UndoManager undoManager) {
		if (undoManager != null) {
			undoManager.addListener(this);
		}
	}

	private void unregister(UndoManager undoManager) {
		if (undoManager != null) {
			undoManager.removeListener(this);
		}
	}

	/**
	 * Holds the single instance, created on the first getInstance() call.
	 */
	static ActionManager _instance;
	
	/**
	 * The first call also runs refresh(), so every action starts with an enabled state that
	 * matches the current model rather than its constructor default.
	 */
	public static ActionManager getInstance() {
		if (_instance == null) {
			_instance = new ActionManager();
			_instance.refresh();
		}
		return _instance;
	}

	/**
	 * Recomputes every managed action from the current model, edition and quick-find state, so
	 * repeated calls are harmless.
	 */
	public void refresh() {
		
		NEW_DOCUMENT.setEnabled(canCreateNewDocument());
		UNDO.setEnabled(canUndo());
		REDO.setEnabled(canRedo());
		SAVE.setEnabled(canSave());
		SAVE_AS.setEnabled(canSaveAs());
		GOTO_LINE.setEnabled(canGotoLine());
		FIND.setEnabled(canFind());
		FIND_REPLACE.setEnabled(canFindReplace());
		EXPORT_XML.setEnabled(canExportXml());
		GENERATE_XML_SCHEMA.setEnabled(canExportXmlSchema());
		IMPORT_XML.setEnabled(canImportXml());
		CLOSE.setEnabled(canCloseDocument());
		CLOSE_ALL.setEnabled(canCloseDocument());		
		PRINT.setEnabled(canPrint());
		
		SHOW_TABLE_EDITOR.setEnabled(isTableEditorSupported());
		
		SHOW_DEFINITION_EDITOR.
			setEnabled(isDefinitionEditorSupported());
		
		START_DIFF_TOOL.
			setEnabled(isDiffToolSupported());
		
		SET_ENCODING.setEnabled(canSetEncoding());
		
		ADD_MESSAGE.setEnabled(canAddMessage());
		REMOVE_MESSAGES.setEnabled(isAnyOpenDocument());
		EXTRACT_MESSAGES.setEnabled(isAnyOpenDocument());
		// Message navigation needs at least one message, so an open but empty document leaves
		// these actions disabled.
		FIRST_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
		LAST_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
		NEXT_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
		PREVIOUS_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
		GO_TO_MESSAGE_BY_NUMBER.setEnabled(isAnyOpenDocument() && documentHasMessages());
		GO_TO_MESSAGE_BY_CONTROL_ID.setEnabled(isAnyOpenDocument() && documentHasMessages());
		GO_TO_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
		COPY_MESSAGE_TO_CLIPBOARD.setEnabled(isAnyOpenDocument() && documentHasMessages());
		ADD_MESSAGE_FROM_CLIPBOARD.setEnabled(canAddMessage());
		
		FIND_NEXT.setEnabled(canFindNext());
		FIND_PREVIOUS.setEnabled(canFindPrevious());
		
		ADD_WATCH.setEnabled(isAnyOpenDocument() && documentHasMessages());
		
		// Copying also requires the data-editing permission on top of an open document that has
		// messages.
		COPY_MESSAGE_TO_NEW_DOCUMENT.setEnabled(isAnyOpenDocument() && isDataEditingSupported() && documentHasMessages());
		COPY_MESSAGE_TO_DOCUMENT.setEnabled(isAnyOpenDocument() && isDataEditingSupported() && documentHasMessages());
		
		COMPARE_DOCUMENT_WITH.setEnabled(isAnyOpenDocument() && documentHasMessages());
		SORT_MESSAGES.setEnabled(isAnyOpenDocument() && isDataEditingSupported() && documentHasMessages());
		
		VALIDATE.setEnabled(isAnyOpenDocument());
		DOCUMENT_PROPERTIES.setEnabled(isAnyOpenDocument());
		BATCH_PROPERTIES.setEnabled(isAnyOpenDocument());
		
		SEND_MESSAGE.setEnabled(isAnyOpenDocument() && isSendReceiveSupported() && documentHasMessages());
		
		EXPORT_FILE.setEnabled(isAnyOpenDocument() && isDataEditingSupported() && documentHasMessages());
		REMOVE_MESSAGES.setEnabled(isAnyOpenDocument() && isDataEditingSupported());
		SEARCH.setEnabled(isAnyOpenDocument()); 
	
		// Labels are set after the enabled flags and read the same active document's undo manager.
		updateUndoButtonName();
		updateRedoButtonName();
	}
	
	
	/**
	 * Resets the label to plain Undo first, so an old edit name never survives when there is no
	 * active document or nothing to undo; with an undoable edit named Typing the label becomes
	 * Undo Typing. Exceptions are printed and swallowed, so the redo label update still runs.
	 */
	private void updateUndoButtonName() {
		try {
			UNDO.putValue(Action.NAME, "Undo");
			if (getMainModel().getActiveDocument() == null) {
				return;
			}
			UndoManager undoManager = getMainModel().getActiveDocument().getUndoManager();
			if (!undoManager.canUndo()) {
				return;
			}
			String editName = undoManager.getUndoEdit().getName();
			UNDO.putValue(Action.NAME, editName != null ? "Undo " + editName : "Undo");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Mirrors the undo label logic: the label falls back to Redo, and with a redoable edit named
	 * Typing it becomes Redo Typing.
	 */
	private void updateRedoButtonName() {
		try {
			REDO.putValue(Action.NAME, "Redo");
			if (getMainModel().getActiveDocument() == null) {
				return;
			}
			UndoManager undoManager = getMainModel().getActiveDocument().getUndoManager();
			if (!undoManager.canRedo()) {
				return;
			}
			String editName = undoManager.getRedoEdit().getName();
			REDO.putValue(Action.NAME, editName != null ? "Redo " + editName : "Redo");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}	


	/**
	 * New documents depend only on the edition permission, not on whether a document is open.
	 */
	private boolean canCreateNewDocument() {
		return isDataEditingSupported();
	}
	
	private boolean canSetEncoding() {
		return isAnyOpenDocument();
	}
	
	
	private boolean canChangeSegmentDelimiter() {
		return isAnyOpenDocument();
		
	}

	private boolean canPrint() {
		return isAnyOpenDocument() && documentHasMessages();
	}
	
	private boolean canCloseDocument() {
		return isAnyOpenDocument();
	}
	
	/**
	 * Import only needs the model to exist, so it stays available with no document open.
	 */
	private boolean canImportXml() {
		return getMainModel() != null ;
	}
	
	/**
	 * There is no separate open-document check here because documentHasMessages() already requires
	 * one.
	 */
	private boolean canExportXmlSchema() {
		return getMainModel() != null && isXmlSchemaGeneratorSupported() && documentHasMessages();
	}
	
	private boolean canExportXml() {
		return getMainModel() != null && isXmlExportSupported() && isAnyOpenDocument() && documentHasMessages();
	}
	
	private boolean canFindReplace() {
		return isAnyOpenDocument() && documentHasMessages();
	}
	
	private boolean canFind() {
		return isAnyOpenDocument() && documentHasMessages();
	}
	
	private boolean canGotoLine() {
		return isAnyOpenDocument() && documentHasMessages();
	}
	
	private boolean canSaveAs() {
		return getMainModel() != null && isDataEditingSupported() && isAnyOpenDocument(); 
	}
	
	/**
	 * Enabled when the active document has unsaved changes or has no file yet; an unmodified
	 * document loaded from disk gives false. The && chain calls getActiveDocument() only after
	 * isAnyOpenDocument() is true.
	 */
	private boolean canSave() {
		return getMainModel() != null &&  isDataEditingSupported() && isAnyOpenDocument() 
			&& (getMainModel().getActiveDocument().isModified() 
					|| getMainModel().getActiveDocument().getFile() == null);
	}
	
	/**
	 * Requires the data-editing permission, so without it Redo stays disabled even when the undo
	 * manager holds edits.
	 */
	private boolean canRedo() {
		return getMainModel() != null && isDataEditingSupported() && isAnyOpenDocument() && getMainModel().getActiveDocument().getUndoManager().canRedo();
	}
	
	private boolean canUndo() {
		return getMainModel() != null &&  isDataEditingSupported() && isAnyOpenDocument() && getMainModel().getActiveDocument().getUndoManager().canUndo();
	}
	
	private boolean canAddMessage() {
		return isAnyOpenDocument() && isDataEditingSupported();
	}
	
	private boolean canRemoveMessage() {
		return isAnyOpenDocument()&& isDataEditingSupported() && documentHasMessages();
	}
	
	/**
	 * Central guard for most checks; false when the application has no model or no document is
	 * open.
	 */
	private boolean isAnyOpenDocument() {
		return getMainModel() != null && getMainModel().hasOpenDocument();
	}
	
	/**
	 * True only when the active document's message count is above zero; a new empty document gives
	 * false.
	 */
	private boolean documentHasMessages() {
		return isAnyOpenDocument() && getMainModel().getActiveDocument().getMessagesCount() > 0;
	}

	/**
	 * Looked up on every call, so checks always see the application's current model.
	 */
	private ModelImpl getMainModel() {
		return Application.getInstance().getModel();
	}
	
	/**
	 * Asks the active edition whether the given feature constant is allowed; the next refresh()
	 * picks up a change of active edition.
	 */
	private boolean isDiffToolSupported() {
		return EditionManager.getInstance().
			getActiveEdition().checkAllowed(10);		
	}

	private boolean isTableEditorSupported() {
		return EditionManager.getInstance().
				getActiveEdition().checkAllowed(5);		
	}
	
	private boolean isDefinitionEditorSupported() {
		return EditionManager.getInstance().
				getActiveEdition().checkAllowed(6);
	}

	
	private boolean isXmlSchemaGeneratorSupported() {
		return EditionManager.getInstance().
				getActiveEdition().checkAllowed(9);
	}

	private boolean isXmlExportSupported() {
		return EditionManager.getInstance().
				getActiveEdition().checkAllowed(8);
	}
	
	/**
	 * Gates new, save, undo, redo, add, copy, sort, remove and export-file actions in refresh().
	 */
	private boolean isDataEditingSupported(){
		return EditionManager.getInstance().
				getActiveEdition().checkAllowed(1);
	}
	
	private boolean isSendReceiveSupported() {
		return EditionManager.getInstance().
				getActiveEdition().checkAllowed(2);		
	}
	
	/**
	 * A null or empty quick-find search string keeps Find Next disabled even with a document open.
	 */
	private boolean canFindNext() {
		String searchStr = Application.getInstance().getModel().getQuickFindModel().getSearchString();
		return isAnyOpenDocument() && searchStr != null && searchStr.length() > 0;
	}
	
	/**
	 * Same condition as canFindNext(), so both actions are always enabled together.
	 */
	private boolean canFindPrevious() {
		String searchStr = Application.getInstance().getModel().getQuickFindModel().getSearchString();
		return isAnyOpenDocument() && searchStr != null && searchStr.length() > 0;		
	}

	/**
	 * Every event from the attached undo manager refreshes all actions, including the Undo and
	 * Redo labels.
	 */
	@Override
	public void onEvent(UndoManagerEvent event) {
		refresh();		
	}
}
