/*
 * Observable model of one definition file: the open definition documents, the active document, the
 * per-version models with one selected, and search results. Mutators call setChanged and then
 * notify with a DefinitionFileModelEvent whose numeric code names the change; some events also
 * carry "previous.model"/"current.model" or "document" entries. The lookups scan the document list
 * linearly by id, by definition identity, or by name and version. toDefinitionFactory flattens all
 * versions into a new DefinitionFactory. notifyObservers raises a flag while observers run, which
 * isNotifying exposes.
 */
package com.eldera.sevenedit.tools.dfnedit.model;

import com.eldera.sevenedit.db.defs.DefinitionFactory;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.tools.dfnedit.model.search.DefinitionSearchResult;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class DefinitionFileModel extends Observable {

	/*
	 * list of documents
	 */
	List<DefinitionDocumentModel> documents;

	/*
	 * active document
	 */
	DefinitionDocumentModel activeDocument;

	/*
	 * Versions
	 */
	List<DefinitionFileVersionModel> versionModels;

	/*
	 * selected version
	 */
	DefinitionFileVersionModel selectedVersionModel;

	/*
	 * Search results
	 */
	List<DefinitionSearchResult> searchResults;

	/**
	 * is notifying
	 */
	boolean notifying;

	/**
	 * Returns the same list reference given to setVersionModels, not a copy.
	 */
	public List<DefinitionFileVersionModel> getVersionModels() {
		return versionModels;
	}

	/**
	 * Replaces the whole list and always notifies; selectedVersionModel is left untouched.
	 */
	public void setVersionModels(
			List<DefinitionFileVersionModel> versionModels) {
		this.versionModels = versionModels;
		setChanged();
		notifyObservers(new DefinitionFileModelEvent(this, 7));
	}

	public DefinitionFileVersionModel getSelectedVersionModel() {
		return selectedVersionModel;
	}

	/**
	 * Comparison is by reference, so passing the current instance fires nothing, while an equal
	 * but distinct instance does fire.
	 */
	public void setSelectedVersionModel(
			DefinitionFileVersionModel selectedVersionModel) {

		/*
		 * If not changed then do nothing
		 */
		if ( this.selectedVersionModel == selectedVersionModel )
			return;

		DefinitionFileModelEvent event = new DefinitionFileModelEvent(this, 8);

		event.put("previous.model", this.selectedVersionModel);
		event.put("current.model", selectedVersionModel);

		this.selectedVersionModel = selectedVersionModel;
		
		setChanged();
		notifyObservers(event);
		

	}

	/**
	 * The list is created on the first add. Duplicates are not checked, so adding the same
	 * document twice stores it twice and fires twice.
	 */
	public void addDocument(DefinitionDocumentModel document) {
		DefinitionFileModelEvent event = new DefinitionFileModelEvent(this, 9); 
		event.put("document", document);

		if ( documents == null )
			documents = new ArrayList<DefinitionDocumentModel>();
		documents.add(document);

		setChanged();
		notifyObservers(event);
	}

	/**
	 * With no list the method returns without an event. Otherwise the event fires even if the
	 * document was not present. List.remove drops only the first occurrence, and activeDocument is
	 * not cleared.
	 */
	public void removeDocument(DefinitionDocumentModel document) {
		DefinitionFileModelEvent event = new DefinitionFileModelEvent(this, 10); 
		event.put("document", document);

		if ( documents == null )
			return;
		documents.remove(document);

		setChanged();
		notifyObservers(event);
	}

	/**
	 * Returns -1 both when no list exists yet and when the document is not in it.
	 */
	public int getDocumentIndex(DefinitionDocumentModel document) {
		return documents != null ? documents.indexOf(document) : -1;
	}

	/**
	 * Returns null only when no list exists; an index outside an existing list throws
	 * IndexOutOfBoundsException from List.get.
	 */
	public DefinitionDocumentModel getDocument(int idx) {
		return documents != null ? documents.get(idx) : null;
	}

	public DefinitionDocumentModel getActiveDocument() {
		return activeDocument;
	}

	/**
	 * Reference comparison again; null is accepted and fires like any other change.
	 */
	public void setActiveDocument(DefinitionDocumentModel document) {

		if ( activeDocument == document )
			return;
		
		activeDocument = document;
		setChanged();
		notifyObservers(new DefinitionFileModelEvent(this, 11));
		
	}

	/**
	 * An unknown or null id leaves the active document unchanged and fires nothing.
	 */
	public void setActiveDocumentById(String id) {
		DefinitionDocumentModel document = findDocumentById(id);
		if (document != null)
			setActiveDocument(document);
	}

	public List<DefinitionSearchResult> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(List<DefinitionSearchResult> searchResults) {
		this.searchResults = searchResults;
		setChanged();
		notifyObservers(new DefinitionFileModelEvent(this, 12));
	}

	/**
	 * Returns the first document whose id equals the argument; a document whose getId returns null
	 * never matches.
	 */
	public DefinitionDocumentModel findDocumentById(String id) {

		if (documents == null || id == null)
			return null;

		for (int i = 0, n = documents.size(); i < n; i++) {
			DefinitionDocumentModel doc = documents.get(i);
			if (id.equals(doc.getId())) {
				return doc;
			}
		}

		return null;
	}

	/**
	 * Matches by reference (==) on the definition, so a copy of a definition, such as one produced
	 * in toDefinitionFactory, finds no document.
	 */
	public MessageDefinitionDocumentModel findMessageDefinitionDocumentByDefinition(MessageDefinition definition) {

		if (documents == null || definition == null)
			return null;

		for (int i = 0, n = documents.size(); i < n; i++) {

			DefinitionDocumentModel doc = documents.get(i);
			if (doc instanceof MessageDefinitionDocumentModel) {
				MessageDefinitionDocumentModel mdoc = (MessageDefinitionDocumentModel) doc;
				if (mdoc.getDefinition() == definition) {
					return mdoc;
				}
			}
		}

		return null;
	}

	/**
	 * The same reference scan as for messages, limited to segment documents.
	 */
	public SegmentDefinitionDocumentModel findSegmentDefinitionDocumentByDefinition(SegmentDefinition definition) {

		if (documents == null || definition == null)
			return null;

		for (int i = 0, n = documents.size(); i < n; i++) {

			DefinitionDocumentModel doc = documents.get(i);
			if (doc instanceof SegmentDefinitionDocumentModel) {
				SegmentDefinitionDocumentModel sdoc = (SegmentDefinitionDocumentModel) doc;
				if (sdoc.getDefinition() == definition) {
					return sdoc;
				}
			}
		}

		return null;
	}

	/**
	 * The same reference scan, limited to field documents.
	 */
	public FieldDefinitionDocumentModel findFieldDefinitionDocumentByDefinition(FieldDefinition definition) {

		if (documents == null || definition == null)
			return null;

		for (int i = 0, n = documents.size(); i < n; i++) {

			DefinitionDocumentModel doc = documents.get(i);
			if (doc instanceof FieldDefinitionDocumentModel) {
				FieldDefinitionDocumentModel fdoc = (FieldDefinitionDocumentModel) doc;
				if (fdoc.getDefinition() == definition) {
					return fdoc;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first version model whose id equals the argument, or null when there is no list
	 * or no match.
	 */
	public DefinitionFileVersionModel findVersionModelById(String id) {

		if (versionModels == null || id == null)
			return null;

		for (int i = 0, n = versionModels.size(); i < n; i++) {
			DefinitionFileVersionModel versionModel = versionModels.get(i);
			if (versionModel.getId().equals(id))
				return versionModel;
		}

		return null;
	}

	public int getDocumentsCount() {
		return documents != null ? documents.size() : 0;
	}

	/**
	 * The flag is true only while observers run and is reset in finally. Exceptions thrown by
	 * observers are printed and swallowed, so the calling setter returns normally. As with any
	 * Observable, nothing is dispatched unless setChanged was called first.
	 */
	@Override
	public void notifyObservers(Object arg) {

		try {

			notifying = true;
			super.notifyObservers(arg);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			notifying = false;
		}

	}

	public boolean isNotifying() {
		return notifying;
	}

	/**
	 * Returns null when there are no version models. Each definition is copied with its copy
	 * constructor, and the copy is stamped with its version model's id. For example, a model with
	 * id "2.5" holding three message definitions adds three message copies with version "2.5".
	 * Null definition lists are skipped.
	 */
	public IDefinitionFactory toDefinitionFactory() {

		List<DefinitionFileVersionModel> versionModels = getVersionModels();
		if (versionModels == null)
			return null;

		DefinitionFactory definitionFactory = new DefinitionFactory();

		for (int i = 0, n = versionModels.size(); i < n; i++) {

			DefinitionFileVersionModel versionModel = versionModels.get(i);

			List<MessageDefinition> messageDefinitions = versionModel
					.getMessageDefinitions();
			List<SegmentDefinition> segmentDefinitions = versionModel
					.getSegmentDefinitions();
			List<FieldDefinition> fieldDefinitions = versionModel
					.getFieldDefinitions();

			if (messageDefinitions != null) {
				for (int j = 0, n2 = messageDefinitions.size(); j < n2; j++) {
					MessageDefinition messageDefinition = messageDefinitions.get(j);
					MessageDefinition messageDefinitionCopy = new MessageDefinition(messageDefinition);
					messageDefinitionCopy.setVersion(versionModel.getId());
					definitionFactory.addMessageDefinition(messageDefinitionCopy);
				}

			}

			if (segmentDefinitions != null) {
				for (int j = 0, n2 = segmentDefinitions.size(); j < n2; j++) {
					SegmentDefinition segmentDefinition = segmentDefinitions.get(j);
					SegmentDefinition segmentDefinitionCopy = new SegmentDefinition(segmentDefinition);
					segmentDefinitionCopy.setVersion(versionModel.getId());
					definitionFactory.addSegmentDefinition(segmentDefinitionCopy);
				}

			}

			if (fieldDefinitions != null) {
				for (int j = 0, n2 = fieldDefinitions.size(); j < n2; j++) {
					FieldDefinition fieldDefinition = fieldDefinitions.get(j);
					FieldDefinition fieldDefinitionCopy = new FieldDefinition(fieldDefinition);
					fieldDefinitionCopy.setVersion(versionModel.getId());
					definitionFactory.addFieldDefinition(fieldDefinitionCopy);
				}

			}

		}

		return definitionFactory;
	}
	
	/**
	 * Null when there are no version models; otherwise one id per model, in list order, and an
	 * empty list for no models.
	 */
	public List<String> getAvailableVersions() {
		
		List<String> versions = null;
		List<DefinitionFileVersionModel> versionModels = getVersionModels();
		if ( versionModels != null ) {
			versions = new ArrayList<String>();
			for ( int i = 0 , n = versionModels.size(); i < n; i++  ) {
				String id = versionModels.get(i).getId();
				versions.add(id );
			}
		}
		
		return versions;
	}
	
	

	/**
	 * Null arguments or an absent or empty document list give null. Otherwise the first message
	 * document whose name and version both equal the arguments is returned.
	 */
	public MessageDefinitionDocumentModel getMessageDocument(String name, String version) {
		
		if ( version == null || name == null )
			return null;
		
		if ( documents == null || documents.size() == 0 )
			return null;
		

		for (DefinitionDocumentModel document : documents ) {
			if ( document instanceof MessageDefinitionDocumentModel ) {
				MessageDefinitionDocumentModel d = (MessageDefinitionDocumentModel)document;
				if ( name.equals(d.getName()) && version.equals(d.getVersion())) {
					return d;
				}
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * The same name and version match as getMessageDocument, for segment documents.
	 */
	public SegmentDefinitionDocumentModel getSegmentDocument( String name, String version) {
		
		if ( version == null || name == null )
			return null;
		
		if ( documents == null || documents.size() == 0 )
			return null;
		

		for (DefinitionDocumentModel document : documents ) {
			if ( document instanceof SegmentDefinitionDocumentModel ) {
				SegmentDefinitionDocumentModel d = (SegmentDefinitionDocumentModel)document;
				if ( name.equals(d.getName()) && version.equals(d.getVersion())) {
					return d;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The same name and version match, for field documents.
	 */
	public FieldDefinitionDocumentModel getFieldDocument(String name, String version) {
		
		if ( version == null || name == null )
			return null;
		
		if ( documents == null || documents.size() == 0 )
			return null;
		

		for (DefinitionDocumentModel document : documents ) {
			if ( document instanceof FieldDefinitionDocumentModel ) {
				FieldDefinitionDocumentModel d = (FieldDefinitionDocumentModel)document;
				if ( name.equals(d.getName()) && version.equals(d.getVersion())) {
					return d;
				}
			}
		}
		
		return null;
	}
	/**
	 * Returns the stored list itself, which is null until the first addDocument.
	 */
	public List<DefinitionDocumentModel> getDocuments() {
		return documents;
	}

}
