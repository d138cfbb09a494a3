/*
 * Runs a search of the open definition file for message, segment and field definitions. search()
 * shows a dialog over criteria kept in the "dfn-editor-search" config section, reads them back,
 * locks the main model and starts a DefinitionSearchTask, which collects matches into
 * searchResults on a worker thread. Its done() unlocks the model, stores the list on the
 * definition file model (null when empty) and asks the main controller to show the search frame.
 */
package com.eldera.sevenedit.tools.dfnedit.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.tools.dfnedit.model.search.DefinitionSearchHelper;
import com.eldera.sevenedit.tools.dfnedit.model.search.DefinitionSearchResult;
import com.eldera.sevenedit.tools.dfnedit.view.search.JSearchDialog;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.IConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

public class SearchController {

	Application application;
	
	/**
	 * Gives access to the model, the view that parents the dialog and shows errors, and the search
	 * frame.
	 */
	DefinitionEditorController mainController;
	
	/**
	 * Constructor
	 * @param application
	 * @param mainController
	 */
	public SearchController(Application application, DefinitionEditorController mainController) {
		this.application = application;
		this.mainController = mainController;
	}
	
	/**
	 * Executes the search commands showing the search dialog first.
	 */
	public void search() {
		try {
    		// With no definition file open there is nothing to search, so the dialog is not shown
    		// at all.
    		if(getMainController().getModel().getDefinitionFileModel() == null) {
    			return;
    		}
    		IConfig config = application.getConfig("dfn-editor-search");
    		String versionId = config.getString("version", null);
    		// On the first search the version criterion defaults to the version selected in the
    		// editor and is saved, so the dialog starts with it.
    		if(versionId == null) {
    			versionId = getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getId();
        		config.setString("version", versionId);
    		}
    		JSearchDialog dlg = new JSearchDialog(getMainController().getView());
    		dlg.setVersions(getMainController().getModel().getDefinitionFileModel().getAvailableVersions());
    		dlg.setConfig(config);
    		dlg.setVisible(true);
    		// 0 means the dialog was confirmed.
    		if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
    			return;
    		}
    		// Perform the search.
    		String name = config.getString("name", null);
    		String description = config.getString("description", null);
    		String version = config.getString("version", null);
    		boolean searchMessages  = config.getBoolean("message", false);
    		boolean searchSegments  = config.getBoolean("segment", false);
    		boolean searchFields    = config.getBoolean("field", false);
    		// Locked before the worker starts, so the view shows its lock pane while the search
    		// runs; DefinitionSearchTask.done() unlocks.
    		getMainController().getModel().setLocked(true);
    		new DefinitionSearchTask(name, description, version, searchMessages, searchSegments, searchFields).execute();
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	
	/**
	 * Criteria are copied into fields at construction, so the worker thread never reads the
	 * config.
	 */
	class DefinitionSearchTask extends SwingWorker {

		String name;
		String description;
		String version;
		boolean searchMessages;
		boolean searchSegments;
		boolean searchFields;
		
		/**
		 * Filled on the worker thread and read in done(); stays null if no definition file is open
		 * when the task runs, because the check below returns before the list is created.
		 */
		List<DefinitionSearchResult> searchResults;
		
		public DefinitionSearchTask(String name, String description, String version, boolean searchMessages, boolean searchSegments, boolean searchFields) {
			this.name = name;
			this.description = description;
			this.version = version;
			this.searchMessages = searchMessages;
			this.searchSegments = searchSegments;
			this.searchFields = searchFields;
		}
		
		@Override
		protected Object doInBackground() throws Exception {
			try {
				if(getMainController().getModel().getDefinitionFileModel() == null) {
	    			return null;
	    		}
				IDefinitionFactory factory = getMainController().getModel().getDefinitionFileModel().toDefinitionFactory();
				searchResults = new ArrayList<DefinitionSearchResult>();
				// Result types: 1 message, 2 segment, 3 primitive field, 4 composite field.
				if(searchMessages) {
					// Results are appended in a fixed order: messages, then segments, then fields,
					// each in the order the helper returns them; a null list from the helper
					// counts as no matches.
					List<MessageDefinition> messageDefinitions = DefinitionSearchHelper.findMessageDefinitions(factory, name, description, version);
					if(messageDefinitions != null) {
						for(int i = 0, n = messageDefinitions.size(); i < n; i++) {
							MessageDefinition definition = messageDefinitions.get(i);
							searchResults.add(new DefinitionSearchResult(1, definition.getName(), definition.getDescription(), definition.getVersion()));
						}
					}
				}
				if(searchSegments) {
					List<SegmentDefinition> segmentDefinitions = DefinitionSearchHelper.findSegmentDefinitions(factory, name, description, version);
					if(segmentDefinitions != null) {
						for(int i = 0, n = segmentDefinitions.size(); i < n; i++) {
							SegmentDefinition definition = segmentDefinitions.get(i);
							searchResults.add(new DefinitionSearchResult(2, definition.getName(), definition.getDescription(), definition.getVersion()));
						}
					}
				}
				if(searchFields) {
					List<FieldDefinition> fieldDefinitions = DefinitionSearchHelper.findFieldDefinitions(factory, name, description, version);
					if(fieldDefinitions != null) {
						for(int i = 0, n = fieldDefinitions.size(); i < n; i++) {
							FieldDefinition definition = fieldDefinitions.get(i);
							// Fields are split by isPrimitive() into type 3 or type 4.
							searchResults.add(new DefinitionSearchResult(definition.isPrimitive() ? 3 : 4, definition.getName(), definition.getDescription(), definition.getVersion()));
						}
					}
				}
			} catch (Exception e) {
				// Results gathered before a failure stay in searchResults and are still published
				// by done().
				getMainController().logAndShowError("Error searching.", e);
			}
			return null;
		}
		
		@Override
		protected void done() {
			// SwingWorker calls done() on the event dispatch thread after doInBackground()
			// returns, including after the early return or a caught error, so the model is
			// unlocked in each of those cases.
			getMainController().getModel().setLocked(false);
			// An empty list is stored as null; for example a search with all three flags false
			// yields an empty list and clears the stored results.
			getMainController().getModel().getDefinitionFileModel().setSearchResults(searchResults != null && searchResults.size() > 0 ? searchResults : null);
			getMainController().showSearchFrame();
		}
	}
	
	/**
	 * @return the mainController
	 */
	public DefinitionEditorController getMainController() {
		return mainController;
	}
	
	/**
	 * @param message
	 * @param e
	 */
	public void logAndShowError(String message, Exception e) {
    	// The log gets the exception, the dialog only the message text.
    	logError(message, e);
    	showError(message);
    }
    
    private void logError(String message, Exception e) {
    	application.getLog().logError(message, e);
    }
    
    private void logError(String message) {
    	application.getLog().logError(message);
    }
    
    private void showError(String message) {
    	mainController.getView().showErrorMessage(message);
    }
}
