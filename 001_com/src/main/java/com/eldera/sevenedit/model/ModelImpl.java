/*
 * Holds the editor's shared state: the open documents and the active one, the window title, a lock
 * flag, the loaded factories and lazily created sub-models for each tool frame. Changes are
 * broadcast through java.util.Observable as ModelEvent objects whose numeric id identifies the
 * change: 1 title, 2 document added, 3 document removed, 4 active document changed, 5 lock
 * changed, 6 definition factory replaced, 7 table factory replaced. Add and remove events carry
 * the document under "document.model"; the active-document event also carries the previous one
 * under "old.document.model". Observers such as TitleRefresher react to these ids, and
 * TitleRefresher feeds the result back through setTitle.
 */
package com.eldera.sevenedit.model;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModel;
import com.eldera.sevenedit.conn.sender.model.SenderModel;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.model.defv.IFieldValueFactory;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfileManager;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;
import com.eldera.sevenedit.search.model.SearchModel;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModel;
import com.eldera.sevenedit.validator.model.ValidatorModel;
import com.eldera.sevenedit.watch.model.WatchViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Application data model.
 */
public class ModelImpl extends Observable {
	
	String title;
	File applicationRoot;
	
	/**
	 * Mutable static default paths, relative to wherever they are later resolved.
	 */
	public static String defaultDefinitionFileName = "data/models/models.dfn";
	public static String defaultTableFileName = "data/tables/tables.tbl";
	
	/**
	 * Stays null until the first addDocument call; accessors below check for that before touching
	 * it.
	 */
	List<Document> documents;
	Document activeDocument;
	/**
	 * Built when the model is constructed and asks Application.getInstance() for the config
	 * folder, so the Application instance must exist before a ModelImpl is created.
	 */
	RecentFilesList recentFilesList = new RecentFilesList(new File(Application.getInstance().getConfigFolder(), "recent-files.txt"));
	MessageStructureFrameModel messageStructureFrameModel;
	SearchModel searchModel;
	SenderModel senderModel;
	ReceiverModel receiverModel;
	ValidatorModel validatorModel;
	QuickFindModel quickFindModel;
	/**
	 * Created eagerly, unlike the other sub-models, which are created on first access by their
	 * getters.
	 */
	WatchViewModel watchModel = new WatchViewModel();
	
	boolean locked;
	
	DataDelimitersProfileManager dataDelimitersProfileManager;
	IFieldValueFactory fieldValueFactory;
	IDefinitionFactory definitionFactory;
	ITableFactory tableFactory;

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
		// Observable only delivers notifyObservers after setChanged, so each mutator below calls
		// setChanged first.
		setChanged();
		notifyObservers(new ModelEvent(this, 1));
	}

	/**
	 * Duplicates are not checked: adding the same document twice stores it twice and fires event 2
	 * each time.
	 */
	public void addDocument(Document documentModel) {
		if(documents == null){
			documents = new ArrayList<Document>(1);
		}
		documents.add(documentModel);
		
		// Observers read the affected document from the event under the key "document.model".
		ModelEvent event = new ModelEvent(this, 2);
		event.put("document.model", documentModel);
		setChanged();
		notifyObservers(event);
	}

	public void removeDocument(Document documentModel) {
		documents.remove(documentModel);
		
		ModelEvent event = new ModelEvent(this, 3);
		event.put("document.model", documentModel);
		setChanged();
		notifyObservers(event);
	}
	
	/**
	 * Returns 0 rather than failing while no document has been added yet.
	 */
	public int getDocumentsCount(){
		return documents != null ? documents.size() : 0;
	}
	
	/**
	 * Returns the live list itself, or null before the first document is added.
	 */
	public List<Document> getDocuments() {
		return documents;
	}

	/**
	 * Returns open document by file name.
	 */
	public Document getDocumentByFileName(String fileName) {
		// Files are compared by absolute path ignoring case, so a relative name is first resolved
		// against the working directory; for example "msg.hl7" matches a document whose file is
		// "<working dir>/MSG.HL7". Documents without a file never match.
		if(getDocumentsCount() == 0 || fileName == null){ 
			return null;
		}
		File f = new File(fileName);
		int n = getDocumentsCount();
		for(int i = 0; i < n; i++){
			Document documentModel = getDocument(i);
			File docFile = documentModel.getFile();
			if(docFile != null && docFile.getAbsolutePath().equalsIgnoreCase(f.getAbsolutePath())) {
				return documentModel;
			}
		}
		return null;
	}
	
	public int getDocumentIndex(Document document){
		if (documents == null) {
			return -1;
		}
		return documents.indexOf(document);
	}
	
	public Document getDocument(int idx){
		if (documents == null) {
			return null;
		}
		// Throws from List.get if idx is outside 0 to size minus 1.
		return documents.get(idx);
	}

	/**
	 * Returns active document model.
	 */
	public Document getActiveDocument() {
		return activeDocument;
	}

	/**
	 * Sets active document model.
	 */
	public void setActiveDocument(Document document) {
		// Setting the same instance again is a no-op, so observers see event 4 only on a real
		// change.
		if(this.activeDocument == document){
			return;
		}
		
		// The event is filled before the field is replaced, so "old.document.model" holds the
		// previous active document, which may be null.
		ModelEvent event = new ModelEvent(this, 4);
		event.put("document.model", document);
		event.put("old.document.model", this.activeDocument);
		
		this.activeDocument = document;
		setChanged();
		notifyObservers(event);
	}
	
	public boolean contains(Document document){
		return documents != null && documents.contains(document);
	}

	/**
	 * Returns true if the application has an active document.
	 */
	public boolean hasOpenDocument(){
		return getActiveDocument() != null;
	}

	/**
	 * Returns recent file list model.
	 */
	public RecentFilesList getRecentFilesList() {
		return recentFilesList;
	}

	public boolean isLocked() {
		return locked;
	}
	
	/**
	 * Fires event 5 even when the value does not change.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		setChanged();
		notifyObservers(new ModelEvent(this, 5));
	}
	
	/**
	 * Created on first call; later calls return the same instance.
	 */
	public MessageStructureFrameModel getMessageStructureFrameModel() {
		if(messageStructureFrameModel == null){
			messageStructureFrameModel = new MessageStructureFrameModel(); 
		}
		return messageStructureFrameModel;
	}

	public SearchModel getSearchModel() {
		if(searchModel == null){
			searchModel = new SearchModel();
		}
		return searchModel;
	}

	public SenderModel getSenderModel() {
		if(senderModel == null){
			senderModel = new SenderModel();
		}
		return senderModel;
	}

	public ReceiverModel getReceiverModel() {
		if(receiverModel == null){
			receiverModel = new ReceiverModel();
		}
		return receiverModel;
	}

	public ValidatorModel getValidatorModel() {
		if(validatorModel == null){
			// Unlike the other sub-models, the validator model receives this model at
			// construction.
			validatorModel = new ValidatorModel(this);
		}
		return validatorModel;
	}

	public QuickFindModel getQuickFindModel() {
		if(quickFindModel == null){
			quickFindModel = new QuickFindModel();
		}
		return quickFindModel;
	}

	public DataDelimitersProfileManager getDataDelimitersProfileManager() {
		return dataDelimitersProfileManager;
	}
	
	public void setDataDelimitersProfileManager(
			DataDelimitersProfileManager dataDelimitersProfileManager) {
		this.dataDelimitersProfileManager = dataDelimitersProfileManager;
	}
	
	public void setTableFactory(ITableFactory tableFactory) {
		// Replacing the factory with the same reference fires no event 7.
		if(this.tableFactory == tableFactory){
			return;
		}
		this.tableFactory = tableFactory;
		setChanged();
		notifyObservers(new ModelEvent(this, 7));
	}

	public ITableFactory getTableFactory() {
		return tableFactory;
	}

	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		if(this.definitionFactory == definitionFactory){
			return;
		}
		this.definitionFactory = definitionFactory;
		setChanged();
		notifyObservers(new ModelEvent(this, 6));
	}

	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	/**
	 * Unlike the other factories, setting this one notifies no observers.
	 */
	public void setFieldValueFactory(IFieldValueFactory fieldValueFactory) {
		this.fieldValueFactory = fieldValueFactory;
	}

	public IFieldValueFactory getFieldValueFactory() {
		return fieldValueFactory;
	}

	public File getApplicationRoot() {
		return applicationRoot;
	}
	
	public void setApplicationRoot(File applicationRoot) {
		this.applicationRoot = applicationRoot;
	}

	public WatchViewModel getWatchModel() {
		if(watchModel == null){
			watchModel = new WatchViewModel();
		}
		return watchModel;
	}
	
	
}
