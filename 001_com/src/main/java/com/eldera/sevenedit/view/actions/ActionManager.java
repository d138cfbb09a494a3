/*
 * Keeps the enabled state and labels of the application's shared Swing actions in step with the
 * model. A single ActionManager observes the main model, the active document and the quick-find
 * model, and listens to the active document's undo manager. Each relevant change ends in
 * refresh(), which recomputes every action's enabled flag from four things: whether a document is
 * open, whether it holds messages, its undo, redo and save state, and the active edition. When the
 * selected document changes, listeners move from the old document to the new one, so only the
 * active document drives updates.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.ed.Edition;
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

public class ActionManager
    implements Observer, UndoManagerListener
{
	
	/**
	 * Each action is one shared instance, so every menu item or button built from it follows the
	 * enabled state and name that refresh() sets here.
	 */
	public static  final Action UNDO = new UndoAction();     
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
	public static final Action SHOW_SEARCH_FRAME = new ShowSearchFrameAction();
	public static final Action SHOW_SENDER_FRAME = new ShowSenderFrameAction();
	public static final Action SHOW_RECEIVER_FRAME = new ShowReceiverFrameAction();
	public static final Action SHOW_VALIDATOR_FRAME = new ShowValidatorFrameAction();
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
	 * Set once by getInstance and reused afterwards.
	 */
	static ActionManager	_instance;
	
	private ActionManager(){    	
	}
	
	/**
	 * Creates the manager lazily on the first call and runs refresh() once then, so the actions
	 * match the current model before any event arrives. Later calls return the same instance
	 * without refreshing.
	 */
	public static ActionManager getInstance(){
		if (_instance == null){
			_instance = new ActionManager();
			_instance.refresh();
		}
		return _instance;
	}

	/**
	 * Model events with id 4 move the document listeners and then refresh, id 5 only refreshes,
	 * and other model ids are ignored. Any notification from a Document or the QuickFindModel
	 * refreshes, whatever its argument.
	 */
	public void update(Observable o, Object arg) {
		if (o instanceof ModelImpl){
			// The argument is cast without a check, so a ModelImpl notification must carry a
			// ModelEvent.
			ModelEvent event = (ModelEvent)arg;
			if (event.getId() == 4){
				handleSelectedDocumentChanged(event);
			} else if (event.getId() == 5){
				refresh();
			}
		} else if (o instanceof Document){
			refresh();
		} else if (o instanceof QuickFindModel){
			refresh();
		}
	}
	
	/**
	 * Reads the previous and new document under the keys "old.document.model" and
	 * "document.model". Unregistering first detaches from the old document before attaching to the
	 * new one; either may be null, which register and unregister skip.
	 */
	private void handleSelectedDocumentChanged(ModelEvent event){
		unregister((Document)event.get("old.document.model"));
		register((Document)event.get("document.model"));
		refresh();
	}
	
	private void register(Document documentModel){
		if (documentModel != null){
			// Observing the document and listening to its undo manager make edits and undo-history
			// changes call refresh().
			documentModel.addObserver(this);
			register(documentModel.getUndoManager());
		}
	}
	
	private void unregister(Document documentModel){
		if (documentModel != null){
			documentModel.deleteObserver(this);
			unregister(documentModel.getUndoManager());
		}
	}
	
	private void register(UndoManager undoManager){
		if (undoManager != null){
			undoManager.addListener(this);
		}		
	}
	
	private void unregister(UndoManager undoManager){
		if (undoManager != null){
			undoManager.removeListener(this);
		}		
	}


	/**
	 * Recomputes every action from the current state on each call. Edition checks sit on top of
	 * the state checks: VIEWER disables editing actions such as undo, save and adding messages,
	 * while the table and definition editors, schema generation and sending need PROFESSIONAL. For
	 * example, in VIEWER with an open document of three messages, FIND and NEXT_MESSAGE are
	 * enabled but UNDO, SAVE and SORT_MESSAGES are not.
	 */
	public void refresh() {
		NEW_DOCUMENT.setEnabled(EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        UNDO.setEnabled(canUndo() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        REDO.setEnabled(canRedo() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        SAVE.setEnabled(canSave() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        SAVE_AS.setEnabled(canSaveAs() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        GOTO_LINE.setEnabled(canGotoLine());
        FIND.setEnabled(canFind());
        FIND_REPLACE.setEnabled(canFindReplace() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        EXPORT_XML.setEnabled(canExportXml() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        GENERATE_XML_SCHEMA.setEnabled(canExportXmlSchema() && EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);
        IMPORT_XML.setEnabled(canImportXml());
        CLOSE.setEnabled(canCloseDocument());
        CLOSE_ALL.setEnabled(canCloseDocument());
        PRINT.setEnabled(canPrint());
        SHOW_TABLE_EDITOR.setEnabled(EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);
        SHOW_DEFINITION_EDITOR.setEnabled(EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);
        // The diff tool depends on no document or edition.
        START_DIFF_TOOL.setEnabled(true);
        SET_ENCODING.setEnabled(canSetEncoding() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        ADD_MESSAGE.setEnabled(canAddMessage() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        REMOVE_MESSAGES.setEnabled(isAnyOpenDocument() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        EXTRACT_MESSAGES.setEnabled(isAnyOpenDocument() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        // Message navigation needs at least one message, so a document with zero messages disables
        // all of these.
        FIRST_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
        LAST_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
        NEXT_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
        PREVIOUS_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
        GO_TO_MESSAGE_BY_NUMBER.setEnabled(isAnyOpenDocument() && documentHasMessages());
        GO_TO_MESSAGE_BY_CONTROL_ID.setEnabled(isAnyOpenDocument() && documentHasMessages());
        GO_TO_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages());
        COPY_MESSAGE_TO_CLIPBOARD.setEnabled(isAnyOpenDocument() && documentHasMessages());
        ADD_MESSAGE_FROM_CLIPBOARD.setEnabled(canAddMessage() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        // Find next and previous depend on the quick-find search string, which is why
        // QuickFindModel notifications also refresh.
        FIND_NEXT.setEnabled(canFindNext());
        FIND_PREVIOUS.setEnabled(canFindPrevious());
        ADD_WATCH.setEnabled(isAnyOpenDocument() && documentHasMessages());
        COPY_MESSAGE_TO_NEW_DOCUMENT.setEnabled(isAnyOpenDocument() && documentHasMessages());
        COPY_MESSAGE_TO_DOCUMENT.setEnabled(isAnyOpenDocument() && documentHasMessages());
        COMPARE_DOCUMENT_WITH.setEnabled(isAnyOpenDocument() && documentHasMessages());
        SORT_MESSAGES.setEnabled(isAnyOpenDocument() && documentHasMessages() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        VALIDATE.setEnabled(isAnyOpenDocument());
        DOCUMENT_PROPERTIES.setEnabled(isAnyOpenDocument());
        BATCH_PROPERTIES.setEnabled(isAnyOpenDocument());
        SEND_MESSAGE.setEnabled(isAnyOpenDocument() && documentHasMessages() && EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);
        EXPORT_FILE.setEnabled(isAnyOpenDocument() && documentHasMessages() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        REMOVE_MESSAGES.setEnabled(isAnyOpenDocument() && EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
        SEARCH.setEnabled(isAnyOpenDocument());
        // Labels are updated after the enabled flags, so each refresh also rewrites the Undo and
        // Redo names.
        updateUndoButtonName();
        updateRedoButtonName();
    }

	/**
	 * Builds the Undo label from the edit that would be undone, so an edit named "Add Message"
	 * gives "Undo Add Message". With no document, nothing to undo or a null edit name, the label
	 * stays plain "Undo".
	 */
	private void updateUndoButtonName(){
		try{
			// Reset first so that a name from a previously active document, or from an edit
			// already undone, does not linger when an early return is taken.
			UNDO.putValue(Action.NAME, "Undo");
			if (getMainModel().getActiveDocument() == null){
				return;
			}
			UndoManager undoManager = getMainModel().getActiveDocument().getUndoManager();
			if (!undoManager.canUndo()){
				return;
			}
			String text = undoManager.getUndoEdit().getName();
			UNDO.putValue(Action.NAME, text != null ? "Undo " + text : "Undo");
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of updateUndoButtonName for the redo edit and the "Redo" prefix.
	 */
	private void updateRedoButtonName(){
		try{
			REDO.putValue(Action.NAME, "Redo");
			if (getMainModel().getActiveDocument() == null){
				return;
			}
			UndoManager undoManager = getMainModel().getActiveDocument().getUndoManager();
			if (!undoManager.canRedo()){
				return;
			}
			String text = undoManager.getRedoEdit().getName();
			REDO.putValue(Action.NAME, text != null ? "Redo " + text : "Redo");
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	private boolean canSetEncoding() {
		return isAnyOpenDocument();
	}

	private boolean canPrint() {
		return isAnyOpenDocument() && documentHasMessages();
	}

	private boolean canCloseDocument(){
		return isAnyOpenDocument();
	}
	
	private boolean canImportXml(){			
		return getMainModel() != null;
	}
	
	private boolean canExportXmlSchema(){
		return getMainModel() != null && documentHasMessages();
	}
	
	private boolean canExportXml(){
		return getMainModel() != null && isAnyOpenDocument() && documentHasMessages();
	}

	private boolean canFindReplace(){
		return isAnyOpenDocument() && documentHasMessages();
	}
	
	private boolean canFind(){
		return isAnyOpenDocument() && documentHasMessages();
	}

	private boolean canGotoLine(){
		return isAnyOpenDocument() && documentHasMessages();
	}
	private boolean canSaveAs(){
		return getMainModel() != null && isAnyOpenDocument();
	}

	/**
	 * Save is offered when the active document has unsaved changes or has no file yet, so a new,
	 * untouched document can still be saved.
	 */
	private boolean canSave(){
		return getMainModel() != null && isAnyOpenDocument() && 
			(getMainModel().getActiveDocument().isModified() || getMainModel().getActiveDocument().getFile() == null);
	}
	
	/**
	 * The short-circuit checks make sure the active document is read only after a model and an
	 * open document are confirmed.
	 */
	private boolean canRedo(){
		return getMainModel() != null && isAnyOpenDocument() && 
			(getMainModel().getActiveDocument().getUndoManager().canRedo());
	}
	
	private boolean canUndo(){
		return getMainModel() != null && isAnyOpenDocument() && 
			(getMainModel().getActiveDocument().getUndoManager().canUndo());
	}
	
	private boolean canAddMessage(){
		return isAnyOpenDocument();
	}
	
	private boolean canRemoveMessage(){
		return isAnyOpenDocument() && documentHasMessages();
	}
	
	/**
	 * Base condition for most document actions: a model exists and reports an open document.
	 */
	private boolean isAnyOpenDocument(){
		return getMainModel() != null && getMainModel().hasOpenDocument();
	}
	
	/**
	 * Calls isAnyOpenDocument itself, so callers may use it alone; the message count must be above
	 * zero.
	 */
	private boolean documentHasMessages(){
		return isAnyOpenDocument() && getMainModel().getActiveDocument().getMessagesCount() > 0;
	}
	
	/**
	 * Casts the application's model to ModelImpl; the checks above compare this result with null
	 * before they use it.
	 */
	private ModelImpl getMainModel(){
		return (ModelImpl)Application.getInstance().getModel();
	}
	
	@SuppressWarnings("unused")
	private boolean isSendReceiveSupported(){
		return EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL;
	}

	/**
	 * True only with an open document and a non-empty quick-find string; both null and "" disable
	 * find next.
	 */
	private boolean canFindNext(){
		String str = ((ModelImpl)(Application.getInstance().getModel())).getQuickFindModel().getSearchString();
		return isAnyOpenDocument() && str != null && str.length() > 0;
	}
	
	private boolean canFindPrevious(){
		String str = ((ModelImpl)(Application.getInstance().getModel())).getQuickFindModel().getSearchString();
		return isAnyOpenDocument() && str != null && str.length() > 0;
	}
	
	/**
	 * Any undo manager event triggers a full refresh, which also recomputes the Undo and Redo
	 * labels and their enabled state.
	 */
	public void onEvent(UndoManagerEvent e){
		refresh();
	}

}
