/*
 * Creates and holds the fifteen actions offered on a document's messages and keeps their enabled
 * state in line with the application's state. The constructor builds every action, registers an
 * observer with the application model and calls refresh once to set the starting state. The
 * observer follows the selected document. On a ModelImpl event with id 4 it detaches from the old
 * document and its structure model, attaches to the new ones, then refreshes. On a
 * DocumentStructureModel event with id 1 it only refreshes. refresh combines permissions from the
 * active edition with whether a document is active and whether a message is selected in it.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.structure.document.model.DocumentStructureModel;
import com.eldera.sevenedit.structure.document.model.DocumentStructureModelEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * Document actions
 */
public class DocumentActions {

	//-----------------
	//	Attributes
	//-----------------
	Application application;
	
	OpenMessageAction openMessageAction;
	RemoveMessagesAction removeMessagesAction;
	AddMessageAction addMessageAction;
	AddMessageBeforeAction addMessageBeforeAction;
	AddMessageAfterAction addMessageAfterAction;
	ChangeDelimitersAction changeDelimitersAction;
	ChangeMessageNameAction changeMessageNameAction;
	ChangeMessageVersionAction changeMessageVersionAction;
	RefreshAction refreshAction;
	ShowMessageDefinitionAction showMessageDefinitionAction;
	CopyToNewDocumentAction copyToNewDocumentAction;
	CopyToDocumentAction copyToDocumentAction;
	ExportXMLAction exportXMLAction;
	CopyContentAction copyContentAction;
	SendMessagesAction sendMessagesAction;
		
	/**
	 * A single observer instance is used everywhere, so deleteObserver on an old document removes
	 * the same object that was added to it.
	 */
	ThisObserver observer = new ThisObserver();
	
	/**
	 * Constructor
	 */
	public DocumentActions(Application application){
		this.application=application;
		
		openMessageAction = new OpenMessageAction(application);
		addMessageAction = new AddMessageAction(application);
		addMessageBeforeAction = new AddMessageBeforeAction(application);
		addMessageAfterAction = new AddMessageAfterAction(application);
		removeMessagesAction = new RemoveMessagesAction(application);
		changeDelimitersAction = new ChangeDelimitersAction(application);
		changeMessageNameAction = new ChangeMessageNameAction(application);
		changeMessageVersionAction = new ChangeMessageVersionAction(application);
		refreshAction = new RefreshAction(application);
		showMessageDefinitionAction = new ShowMessageDefinitionAction(application);
		copyToNewDocumentAction = new CopyToNewDocumentAction(application);
		copyToDocumentAction = new CopyToDocumentAction(application);
		exportXMLAction = new ExportXMLAction(application);
		copyContentAction = new CopyContentAction(application);
		sendMessagesAction = new SendMessagesAction(application);
		
		//observer
		application.getModel().addObserver(observer);
		
		//default visibles status
		refresh();
	}
	
	
	//-------------------
	//	Inner Classes
	//-------------------
	/**
	 * This class observes model actions and reacts changing the enabled status of actions
	 */
	private class ThisObserver implements Observer{

		@Override
		public void update(Observable arg0, Object arg1) {
			if(arg0 instanceof ModelImpl){
				// Assumes every ModelImpl notification carries a ModelEvent and every
				// DocumentStructureModel notification carries a DocumentStructureModelEvent; any
				// other argument type throws ClassCastException.
				ModelEvent evt = (ModelEvent)arg1;
				// selected document changed
				if(evt.getId()==4){
					handleSelectedDocumentChanged(evt);
				}
			}else if(arg0 instanceof DocumentStructureModel){
				//document structure model
				DocumentStructureModelEvent evt = (DocumentStructureModelEvent)arg1;
				if(evt.getId()==1){
					//refresh all actions
					refresh();
				}
			}
		}


		//---------------------
		//	Private methods
		//---------------------
		
		/**
		 * Method executed when the selected document has been changed
		 * @param evt
		 */
		private void handleSelectedDocumentChanged(ModelEvent evt) {
			
			//unregister old document
			unregister((Document)evt.get("old.document.model"));
			
			//register new document
			register((Document)evt.get("document.model"));
			
			//refresh all actions
			refresh();
		}
		
		/**
		 * Registers the current document selected in model
		 * @param doc
		 */
		private void register(Document doc){
			// Null is skipped, which covers an event that has no old or no new document.
			if(doc!=null){
				// Both the document and its structure model are observed; the structure model's
				// id-1 events are what trigger refresh.
				doc.addObserver(observer);
				doc.getDocumentStructureModel().addObserver(observer);
			}
		}
		
		/**
		 * Unregisters the old document selected in model
		 * @param doc
		 */
		private void unregister(Document doc){
			if(doc!=null){
				doc.deleteObserver(observer);
				doc.getDocumentStructureModel().deleteObserver(observer);
			}
		}
		
	}


	/**
	 * Method in charge of updating the enabled status of actions
	 * depending on current state
	 */
	public void refresh() {
		try{
			// If any permission check throws, the catch below logs it before any action is
			// touched, so every action keeps its previous enabled state.
			boolean editData = EditionManager.getInstance().getActiveEdition().checkAllowed(1);
			boolean editDefinitions = EditionManager.getInstance().getActiveEdition().checkAllowed(6);
			EditionManager.getInstance().getActiveEdition().checkAllowed(5);
			boolean sendReceive = EditionManager.getInstance().getActiveEdition().checkAllowed(2);
			boolean exportXML = EditionManager.getInstance().getActiveEdition().checkAllowed(8);
			
			
			// Every action needs an active document; all but add and refresh also need a selected
			// message, and most also need editData. Example: a document is open, no message is
			// selected and editData is true, so only add and refresh are enabled.
			openMessageAction.setEnabled(isDocumentOpen() && isMessageSelected());
			addMessageAction.setEnabled(editData && isDocumentOpen());
			addMessageBeforeAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			addMessageAfterAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			removeMessagesAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			changeDelimitersAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			changeMessageNameAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			changeMessageVersionAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			// Gated by editDefinitions instead of editData, just as export and send below each use
			// their own permission.
			showMessageDefinitionAction.setEnabled(editDefinitions && isDocumentOpen() && isMessageSelected());
			copyToNewDocumentAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			copyToDocumentAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			exportXMLAction.setEnabled(exportXML && isDocumentOpen() && isMessageSelected());
			copyContentAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			refreshAction.setEnabled(isDocumentOpen());
			sendMessagesAction.setEnabled(sendReceive && isDocumentOpen() && isMessageSelected());
		}catch(Exception ex){
			application.getLog().logError("Unexpected error.", ex);
		}
	}
	
	/**
	 * Tells if there is a message selected
	 */
	private boolean isMessageSelected(){
		return getSelectedMessage()!=null;
	}
	
	/**
	 * Tells if the document is open
	 */
	private boolean isDocumentOpen(){
		// Only checks the model's active document; isMessageSelected implies it, since
		// getSelectedMessage returns null when no document is active.
		return application.getModel().getActiveDocument()!=null;
	}
	
	/**
	 * Gets the message selected
	 */
	private Message getSelectedMessage(){
		Document document = application.getModel().getActiveDocument();
		if(document==null)
			return null;
		// The selection is read fresh from the active document's structure model on each call,
		// never cached.
		return document.getDocumentStructureModel().getSelectedMessage();
	}
	
	//-----------------------------------
	//	Getters of actions for binding
	//-----------------------------------
	public OpenMessageAction getOpenMessageAction() {
		return openMessageAction;
	}

	public RemoveMessagesAction getRemoveMessagesAction() {
		return removeMessagesAction;
	}

	public AddMessageAction getAddMessageAction() {
		return addMessageAction;
	}

	public AddMessageBeforeAction getAddMessageBeforeAction() {
		return addMessageBeforeAction;
	}

	public AddMessageAfterAction getAddMessageAfterAction() {
		return addMessageAfterAction;
	}

	public ChangeDelimitersAction getChangeDelimitersAction() {
		return changeDelimitersAction;
	}

	public ChangeMessageNameAction getChangeMessageNameAction() {
		return changeMessageNameAction;
	}

	public ChangeMessageVersionAction getChangeMessageVersionAction() {
		return changeMessageVersionAction;
	}

	public RefreshAction getRefreshAction() {
		return refreshAction;
	}

	public ShowMessageDefinitionAction getShowMessageDefinitionAction() {
		return showMessageDefinitionAction;
	}

	public CopyToNewDocumentAction getCopyToNewDocumentAction() {
		return copyToNewDocumentAction;
	}


	public ExportXMLAction getExportXMLAction() {
		return exportXMLAction;
	}


	public CopyContentAction getCopyContentAction() {
		return copyContentAction;
	}


	public CopyToDocumentAction getCopyToDocumentAction() {
		return copyToDocumentAction;
	}


	public SendMessagesAction getSendMessagesAction() {
		return sendMessagesAction;
	}
	
	
}
