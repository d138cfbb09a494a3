/*
 * Runs a definition search. search() opens a dialog seeded from the persisted "dfn-editor-search"
 * config, reads the criteria back from that config once the dialog is confirmed, locks the model
 * and starts a background task. The task builds a definition factory from the open definition file
 * and queries messages, segments and fields according to the ticked flags, tagging each hit with a
 * numeric type. When it finishes, done() unlocks the model, stores the results on the file model
 * and shows the search frame.
 */
package com.eldera.sevenedit.tools.dfnedit.controller;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.model.search.DefinitionSearchHelper;
import com.eldera.sevenedit.tools.dfnedit.model.search.DefinitionSearchResult;
import com.eldera.sevenedit.tools.dfnedit.view.search.JSearchDialog;
import com.eldera.sevenedit.util.config.IConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class SearchController {

	/**
	 * Uses the DefinitionEditor logger name, so errors go to the handlers that editor set up.
	 */
	static Logger log = Logger.getLogger(DefinitionEditor.class.getName());

	DefinitionEditor application;
	DefinitionEditorController mainController;	
	
	public SearchController(DefinitionEditor application, DefinitionEditorController mainController) {
		this.application = application;
		this.mainController = mainController;
	}	
	public void search() {
		try {
			// With no definition file open, the method returns without showing anything.
			if (getMainController().getModel().getDefinitionFileModel() == null) {
				return;
			}
			IConfig config = application.getConfig("dfn-editor-search");			
			// On first use, the version defaults to the one currently selected and is saved, so
			// the dialog starts with it; later searches start from the last saved value.
			String savedVersion = config.getString("version", null);			
			if (savedVersion == null) {				
				savedVersion = getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getId();
				config.setString("version", savedVersion);
			}						
			JSearchDialog dlg = new JSearchDialog(getMainController().getView());
			dlg.setVersions(getMainController().getModel().getDefinitionFileModel().getAvailableVersions());
			dlg.setConfig(config);
			dlg.setVisible(true);
			// The result is read right after setVisible returns; anything other than affirmed ends
			// the search without changing the model.
			if (dlg.getDialogResult() != JSearchDialog.RESULT_AFFIRMED) {
				return;
			}
			// The criteria come from the config, not from the dialog, so the dialog is expected to
			// write the chosen values into it. All three flags default to false, so a config with
			// none set yields no results.
			String name = config.getString("name", null);
			String description = config.getString("description", null);
			String version = config.getString("version", null);
			boolean searchMessages = config.getBoolean("message", false);
			boolean searchSegments = config.getBoolean("segment", false);
			boolean searchFields = config.getBoolean("field", false);						
			// The model stays locked until done() runs on the task.
			getMainController().getModel().setLocked(true);
			new DefinitionSearchTask(name, description, version, searchMessages, searchSegments, searchFields).execute();			
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	/**
	 * doInBackground runs off the event thread and done runs on it afterwards, so the search does
	 * not block the UI.
	 */
	class DefinitionSearchTask extends SwingWorker {
		String name;
		String description;
		String version;
		boolean searchMessages;
		boolean searchSegments;
		boolean searchFields;
		/**
		 * Stays null if doInBackground returns before assigning it.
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
		protected Object doInBackground() throws Exception {
			try {
				if (getMainController().getModel().getDefinitionFileModel() == null) {
					return null;
				}				
				IDefinitionFactory factory = getMainController().getModel().getDefinitionFileModel().toDefinitionFactory();
				// Results are added in the order messages, segments, fields, and that becomes
				// their order in the list.
				searchResults = new ArrayList<DefinitionSearchResult>();
				// result types: 1 message, 2 segment, 3 primitive field, 4 composite field
				if (searchMessages) {
					List<MessageDefinition> messageDefinitions = DefinitionSearchHelper.findMessageDefinitions(factory, name, description, version);
					if (messageDefinitions != null) {
						int n = messageDefinitions.size();
						for (int i = 0; i < n; i++) {							
							MessageDefinition definition = messageDefinitions.get(i);
							searchResults.add(new DefinitionSearchResult(1, definition.getName(), definition.getDescription(), definition.getVersion()));
						}
					}				
				}
				if (searchSegments) {
					List<SegmentDefinition> segmentDefinitions = DefinitionSearchHelper.findSegmentDefinitions(factory, name, description, version);
					if (segmentDefinitions != null) {
						int n = segmentDefinitions.size();
						for (int i = 0; i < n; i++) {
							SegmentDefinition definition = segmentDefinitions.get(i);
							searchResults.add(new DefinitionSearchResult(2, definition.getName(), definition.getDescription(), definition.getVersion()));
						}
					}
				}
				if (searchFields) {
					List<FieldDefinition> fieldDefinitions = DefinitionSearchHelper.findFieldDefinitions(factory, name, description, version);
					if (fieldDefinitions != null) {
						int n = fieldDefinitions.size();
						for (int i = 0; i < n; i++) {
							FieldDefinition definition = fieldDefinitions.get(i);
							// Each field is tagged 3 if it is primitive and 4 otherwise.
							searchResults.add(new DefinitionSearchResult(definition.isPrimitive() ? 3 : 4, definition.getName(), definition.getDescription(), definition.getVersion()));
						}
					}				
				}				
			} catch (Exception ex) {
				// Catching here lets done() still run its unlock; any results gathered before the
				// failure are kept.
				getMainController().logAndShowError("Error searching.", ex);
			}
			return null;
		}
		protected void done() {			
			getMainController().getModel().setLocked(false);
			// An empty or unassigned result list is stored as null, not as an empty list.
			getMainController().getModel().getDefinitionFileModel().setSearchResults((searchResults != null && searchResults.size()>0)?searchResults:null);						
			getMainController().showSearchFrame();
		}		
	}
	
	public DefinitionEditorController getMainController() {
		return mainController;
	}
	
	/**
	 * Records the error with its stack trace, then shows only the message through the main
	 * controller's view.
	 */
	public void logAndShowError(String message, Exception e) {
		logError(message, e);
		showError(message);
	}
	
	public void logError(String message, Exception e) {
		log.log(Level.SEVERE, message, e);
	}
	public void logError(String message) {
		log.log(Level.SEVERE, message);
	}
	
	private void showError(String message) {	
		mainController.getView().showErrorMessage(message);
	}
}
