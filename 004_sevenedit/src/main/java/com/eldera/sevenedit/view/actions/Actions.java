/*
 * Holds one shared instance of each editor action and keeps their enabled flags and the undo and
 * redo labels in step with the application. Every trigger funnels into refresh: model events with
 * id 5, any quick-find change, clipboard flavour changes, events and property changes of the
 * tracked document, and events from its undo manager. The view's activeDocument property change
 * drives setDocument, which moves the document-level listeners from the old document to the new
 * one. refresh reads the active document from the view and the edition from EditionManager each
 * time, so it takes no arguments and can be called any number of times.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.DocumentEvent;
import com.eldera.sevenedit.view.document.DocumentListener;
import com.eldera.sevenedit.view.document.model.undo.UndoManager;
import com.eldera.sevenedit.view.document.model.undo.UndoManagerEvent;
import com.eldera.sevenedit.view.document.model.undo.UndoManagerListener;

import java.awt.Toolkit;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

public class Actions implements Observer, UndoManagerListener, DocumentListener{

	/**
	 * Each action is created once here. refresh sets the enabled flag of only some of them, so
	 * others, such as showStructureFrame or help, keep the state their own constructors give them.
	 */
	public Action cut = new CutAction();
	public Action copy = new CopyAction();
	public Action paste = new PasteAction();
	
	public Action undo = new UndoAction();
	public Action redo = new RedoAction();
	
	public Action newDocument = new NewDocumentAction();
	public Action openFile = new OpenFileAction();
	
	public Action importFile = new ImportFileAction();
	public Action exportFile = new ExportFileAction();
	
	public Action openFromClipboard = new OpenFromClipboardAction();
	public Action close = new CloseDocumentAction();
	public Action closeAll = new CloseAllAction();
	public Action exit = new ExitAction();
	
	public Action resetLayout = new ResetLayoutAction();
	
	public Action about = new AboutAction();
	public Action save = new SaveAction();
	public Action saveAs = new SaveAsAction();
	public Action print = new PrintAction();
	
	public Action goToLine = new GotoLineAction();
	public Action find = new FindAction();
	public Action findReplace = new FindReplaceAction();
	
	public Action showStructureFrame = new ShowStructureFrameAction();
	public ShowElementInfoFrameAction showElementInfoFrameAction = new ShowElementInfoFrameAction();
	public Action showMessagesFrame = new ShowMessagesFrameAction();
	public Action showSearchFrame = new ShowSearchFrameAction();
	public Action showSenderFrame = new ShowSenderFrameAction();
	public Action showReceiverFrame = new ShowReceiverFrameAction();
	public Action showValidatorFrame = new ShowValidatorFrameAction();
	public Action showWatchListFrame = new ShowWatchFrameAction();
	
	public Action importXML = new ImportXmlAction();
	public Action exportXML = new ExportXmlAction();
	public Action generateXMLSchema = new GenerateXmlSchemaAction();
	
	public Action openDiffTool = new StartDiffToolAction();
	public Action editSettings = new SettingsAction();
	public Action openDefinitionEditor = new ShowDefinitionEditorAction(); 
	public Action openTableEditor = new ShowTableEditorAction();
	public Action registerProduct = new RegisterAction();
	public Action checkFromUpdates = new CheckUpdatesAction();
	public Action help = new HelpAction();
	
	public Action nextMessage = new NextMessageAction(); 
	public Action previousMessage = new PreviousMessageAction();
	public Action firstMessage = new FirstMessageAction();
	public Action lastMessage = new LastMessageAction();
	
	
	public Action addMessage = new AddMessageAction();
	public Action addMessageFromClipboard = new AddMessageFromClipboardAction();
	public Action goToMessage = new GoToMessageAction();
	public Action goToMessageByNumber = new GoToMessageNumberAction();
	public Action goToMessageByControlId = new GoToMessageByControlID();
	public Action findNext = new FindNextAction();
	public Action findPrevious = new FindPreviousAction();
	
	public Action addWatchListItem = new AddWatchAction();
	public Action compareDocument = new CompareDocumentWithDocumentAction();
	
	public Action validate = new ValidateAction();
	public Action batchProperties = new BatchPropertiesAction();
	
	public Action sendMessages = new SendMessagesAction();
	public Action changeEncoding = new ChangeEncodingAction();
	public Action changeSegmentDelimiterAction = new ChangeSegmentDelimiterAction();
	public Action mergeDocumentsAction = new MergeDocumentsAction();
	public SearchElementAction searchElementAction = new SearchElementAction();
	public SearchMessageAction searchMessageAction = new SearchMessageAction();
	public RemoveCurrentMessageAction removeCurrentMessageAction = new RemoveCurrentMessageAction();
	public CopyCurrentMessageContentAction copyCurrentMessageContentAction = new CopyCurrentMessageContentAction();
	public ChangeCurrentMessageDelimitersAction changeCurrentMessageDelimitersAction = new ChangeCurrentMessageDelimitersAction();
	private static Logger log = Logger.getGlobal();
	
	/**
	 * Source of the active document, the main model and its quick-find model; set once by the
	 * constructor.
	 */
	View view;
	/**
	 * Attaches to both observables, the system clipboard and the view before the first refresh, so
	 * the initial flags already match whatever document is active. The clipboard listener is
	 * needed because paste depends on the editor's canPaste.
	 */
	public Actions(View view){
		this.view = view;
		view.getModel().addObserver(this);
		view.getModel().getQuickFindModel().addObserver(this);
		
		Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(new FlavorListener() {
			@Override
			public void flavorsChanged(FlavorEvent e) {
				refresh();
			}
		});
		
		view.addPropertyChangeListener(new PropertyChangeListenerImpl());
		
		refresh();
	}
	
	/**
	 * Both the main model and its quick-find model report here. For the main model, arg is cast to
	 * ModelEvent and only id 5 causes a refresh. Any failure, including a ClassCastException from
	 * another arg type, is logged at SEVERE instead of reaching the notifier.
	 */
	@Override
	public void update(Observable o, Object arg) {
		try {
			if(o instanceof Model){
				ModelEvent event = (ModelEvent)arg;
				if(event.getId() == 5){
					refresh();
				}
			}else if(o instanceof QuickFindModel){
				refresh();
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		} 
	}

	/**
	 * Created once and reused, so removeListener in unregister gets the same instance that
	 * addListener got.
	 */
	DocumentListenerImpl documentListener = new DocumentListenerImpl();
	class DocumentListenerImpl implements DocumentListener{

		@Override
		public void onEvent(DocumentEvent event) {
			refresh();
		}
		
	}
	/**
	 * Follows the view's activeDocument property. register and unregister skip null, so a null new
	 * value only detaches the old document.
	 */
	class PropertyChangeListenerImpl implements PropertyChangeListener{
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if(event.getPropertyName().equals("activeDocument")){
				setDocument((Document)event.getNewValue());
			}
		}
	}
	
	/**
	 * Document whose listeners are currently attached. refresh does not read it; it only records
	 * what to detach later.
	 */
	Document document;
	/**
	 * Order matters: the old document is detached before the field is overwritten, otherwise its
	 * listeners would stay attached and keep calling refresh. Passing the same document again
	 * detaches and re-attaches it rather than adding a second registration.
	 */
	public void setDocument(Document document){
		unregister(this.document);
		this.document = document;
		register(document);
		
		refresh();
	}
	
	/**
	 * Attaches to the document and to its undo manager, so edits, property changes and undo-stack
	 * changes all lead to refresh; a null document is skipped.
	 */
	private void register(Document document){
		if(document != null){
			document.addListener(documentListener);
			document.addPropertyChangeListener(documentPropertyChangeListener);
			register(document.getUndoManager());
		}
	}
	
	/**
	 * Mirror of register, using the same listener instances; null is skipped.
	 */
	private void unregister(Document document){
		if(document != null){
			document.removeListener(documentListener);
			document.removePropertyChangeListener(documentPropertyChangeListener);
			unregister(document.getUndoManager());
		}
	}
	
	/**
	 * Registers this object, whose onEvent(UndoManagerEvent) calls refresh.
	 */
	private void register(UndoManager undoManager){
		if(undoManager != null){
			undoManager.addListener(this);
		}
	}
	
	private void unregister(UndoManager undoManager){
		if(undoManager != null){
			undoManager.removeListener(this);
		}
	}
	
	@Override
	public void onEvent(DocumentEvent event) {
		refresh();
	}
	
	/**
	 * Recomputes every managed flag from scratch. Actions that change content require edition !=
	 * VIEWER, and generateXMLSchema, openTableEditor, openDefinitionEditor and sendMessages
	 * require PROFESSIONAL. Example: in the VIEWER edition with a document of three messages, the
	 * navigation actions are enabled and cut, paste, save and addMessage are not. Any exception is
	 * logged, and actions after the failing statement keep their previous flag.
	 */
	public void refresh(){
		try {
			Edition edition = EditionManager.getInstance().getActiveEdition();
			Document doc = view.getActiveDocument();
			boolean editable = edition != Edition.VIEWER;
			newDocument.setEnabled(edition != Edition.VIEWER);
			
			// doc != null comes first, so getEditor is never called without a document.
			cut.setEnabled(doc != null && doc.getEditor().canCut() && edition != Edition.VIEWER);
			copy.setEnabled(doc != null && doc.getEditor().canCopy());
			paste.setEnabled(doc != null && doc.getEditor().canPaste() && edition != Edition.VIEWER);
			
			undo.setEnabled(canUndo() && edition != Edition.VIEWER);
			redo.setEnabled(canRedo() && edition != Edition.VIEWER);
			
			save.setEnabled(canSave() && edition != Edition.VIEWER);
			saveAs.setEnabled(canSaveAs() && edition != Edition.VIEWER);
			
			goToLine.setEnabled(canGotoLine());
			find.setEnabled(canFind());
			findReplace.setEnabled(canFindReplace() && edition != Edition.VIEWER);
			
			exportXML.setEnabled(canExportXml() && edition != Edition.VIEWER);
			generateXMLSchema.setEnabled(canExportXmlSchema() && edition == Edition.PROFESSIONAL);
			
			importXML.setEnabled(canImportXml());
			
			// Close and Close All share one rule: a document must be active.
			close.setEnabled(canCloseDocument());
			closeAll.setEnabled(canCloseDocument());
			
			print.setEnabled(canPrint());
			
			openTableEditor.setEnabled(edition == Edition.PROFESSIONAL);
			openDefinitionEditor.setEnabled(edition == Edition.PROFESSIONAL);
			
			openDiffTool.setEnabled(true);
			
			addMessage.setEnabled(canAddMessage() && edition != Edition.VIEWER);
			// Navigation needs at least one message. documentHasMessages already returns false
			// without a document, so an empty or missing document disables all of these.
			firstMessage.setEnabled(isDocumentSelected() && documentHasMessages());
			lastMessage.setEnabled(isDocumentSelected() && documentHasMessages());
			nextMessage.setEnabled(isDocumentSelected() && documentHasMessages());
			previousMessage.setEnabled(isDocumentSelected() && documentHasMessages());
			goToMessageByNumber.setEnabled(isDocumentSelected() && documentHasMessages());
			goToMessageByControlId.setEnabled(isDocumentSelected() && documentHasMessages());
			goToMessage.setEnabled(isDocumentSelected() && documentHasMessages());
			addMessageFromClipboard.setEnabled(canAddMessage() && edition != Edition.VIEWER);
			
			findNext.setEnabled(canFindNext());
			findPrevious.setEnabled(canFindPrevious());
			
			addWatchListItem.setEnabled(isDocumentSelected() && documentHasMessages());
			compareDocument.setEnabled(isDocumentSelected() && documentHasMessages());
			
			validate.setEnabled(isDocumentSelected());
			
			batchProperties.setEnabled(isDocumentSelected());
			
			exportFile.setEnabled(isDocumentSelected() && documentHasMessages() && edition != Edition.VIEWER);
			sendMessages.setEnabled(isDocumentSelected() && documentHasMessages() && edition == Edition.PROFESSIONAL);
			
			changeEncoding.setEnabled(isDocumentSelected() && edition != Edition.VIEWER);
			changeSegmentDelimiterAction.setEnabled(isDocumentSelected() && edition != Edition.VIEWER);
			mergeDocumentsAction.setEnabled(editable && isDocumentSelected());
			searchElementAction.setEnabled(isDocumentSelected());
			searchMessageAction.setEnabled(isDocumentSelected());
			removeCurrentMessageAction.setEnabled(editable && isDocumentSelected() && documentHasMessages());
			copyCurrentMessageContentAction.setEnabled(isDocumentSelected() && documentHasMessages());
			changeCurrentMessageDelimitersAction.setEnabled(editable && isDocumentSelected() && documentHasMessages());
			
			// The labels are reset on every pass, not only when undo or redo is enabled, so a
			// stale edit name cannot linger.
			updateUndoButtonName();
			updateRedoButtonName();
			
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	
	/**
	 * Resets the label to plain Undo. If the active document's undo manager can undo, it then
	 * appends the pending edit's name: an edit named X yields "Undo X", and a null name leaves
	 * "Undo". Errors are printed to standard error rather than logged.
	 */
	private void updateUndoButtonName(){
		try {
			undo.putValue(Action.NAME, "Undo");
			if(view.getActiveDocument() == null)return;
			UndoManager undoManager = view.getActiveDocument().getUndoManager();
			if(!undoManager.canUndo()){
				return;
			}
			String name = undoManager.getUndoEdit().getName();
			
			undo.putValue(Action.NAME, name != null ? "Undo " + name : "Undo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same scheme as updateUndoButtonName, applied to redo through getRedoEdit.
	 */
	private void updateRedoButtonName(){
		try {
			redo.putValue(Action.NAME, "Redo");
			if(view.getActiveDocument() == null)return;
			UndoManager undoManager = view.getActiveDocument().getUndoManager();
			if(!undoManager.canRedo()){
				return;
			}
			String name = undoManager.getRedoEdit().getName();
			
			redo.putValue(Action.NAME, name != null ? "Redo " + name : "Redo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private boolean canSetEncoding(){
		return isDocumentSelected();
	}
	
	private boolean canPrint(){
		return isDocumentSelected() && documentHasMessages();
	}
	private boolean canCloseDocument(){
		return isDocumentSelected();
	}
	/**
	 * Import needs only the main model, so it stays enabled with no document open.
	 */
	private boolean canImportXml(){
		return getMainModel() != null;
	}
	/**
	 * No separate isDocumentSelected test is needed, because documentHasMessages returns false
	 * without an active document.
	 */
	private boolean canExportXmlSchema(){
		return getMainModel() != null && documentHasMessages();
	}
	
	private boolean canExportXml(){
		return getMainModel() != null && isDocumentSelected() && documentHasMessages();
	}
	private boolean canFindReplace(){
		return isDocumentSelected() && documentHasMessages();
	}
	private boolean canFind(){
		return isDocumentSelected() && documentHasMessages();
	}
	private boolean canGotoLine(){
		return isDocumentSelected() && documentHasMessages();
	}
	private boolean canSaveAs(){
		return getMainModel() != null && isDocumentSelected();
	}
	/**
	 * Save is offered when the active document is modified or has no file yet. An unmodified
	 * document with a file gives false; an unmodified document whose getFile is null gives true.
	 */
	private boolean canSave(){
		return getMainModel() != null && isDocumentSelected() && (view.getActiveDocument().isModified() || view.getActiveDocument().getFile() == null);
	}
	
	private boolean canRedo(){
		return getMainModel() != null && isDocumentSelected() &&
		view.getActiveDocument().getUndoManager().canRedo();
	}
	private boolean canUndo(){
		return getMainModel() != null && isDocumentSelected() && 
		view.getActiveDocument().getUndoManager().canUndo();
	}
	
	private boolean canAddMessage(){
		return isDocumentSelected();
	}
	private boolean canRemoveMessage(){
		return isDocumentSelected() && documentHasMessages();
	}
	private boolean isDocumentSelected(){
		return view.getActiveDocument() != null;
	}
	/**
	 * Null-safe: returns false when no document is active, so getMessagesCount is only called on a
	 * real document.
	 */
	private boolean documentHasMessages(){
		return isDocumentSelected() && view.getActiveDocument().getMessagesCount() > 0;
	}
	private Model getMainModel(){
		return view.getModel();
	}
	
	private boolean isSendReceiveSupported(){
		return EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL;
	}
	
	/**
	 * Find next and previous need an active document and a non-empty quick-find string; null and
	 * "" both disable them. Quick-find changes reach refresh through update.
	 */
	private boolean canFindNext(){
		String searchString = view.getModel().getQuickFindModel().getSearchString();
		return isDocumentSelected() && searchString != null && searchString.length() > 0;
	}
	private boolean canFindPrevious(){
		String searchString = view.getModel().getQuickFindModel().getSearchString();
		return isDocumentSelected() && searchString != null && searchString.length() > 0;
	}
	/**
	 * Undo manager events from the registered document refresh both the flags and the undo and
	 * redo labels.
	 */
	@Override
	public void onEvent(UndoManagerEvent event) {
		refresh();
	}
	
	/**
	 * Refreshes on any property change of the tracked document, whatever its name. The instance is
	 * kept so unregister can remove it.
	 */
	DocumentPropertyChangeListenerImpl documentPropertyChangeListener = new DocumentPropertyChangeListenerImpl();
	class DocumentPropertyChangeListenerImpl implements PropertyChangeListener{
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			refresh();
		}
	}
}
