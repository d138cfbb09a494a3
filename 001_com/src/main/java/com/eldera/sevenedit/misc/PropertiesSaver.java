/*
 * Writes the application's current settings out to configuration so they can be restored later.
 * The save method calls one helper per area in a fixed sequence: the recent files list, quick find
 * flags, message structure display flags, column widths of several frames, and the names of the
 * selected watch list, sender profile and receiver profile. Each helper reads live state from the
 * Application's model or view and writes it to the default config or to the named
 * "message-structure-settings" config. Each helper catches and logs its own exceptions, so one
 * area failing does not stop the rest.
 */
package com.eldera.sevenedit.misc;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModel;
import com.eldera.sevenedit.watch.model.WatchList;
import com.renlano.util.config.IConfig;

/**
 * Saves application properties.
 */
public class PropertiesSaver {

	/**
	 * Source of the model, view, config and log that every save helper reads from and writes to.
	 */
	Application application;

	public PropertiesSaver(Application application) {
		super();
		this.application = application;
	}

	/**
	 * Runs every save helper in turn; because each one logs its own errors, this method does not
	 * throw on a failure in any single area.
	 */
	public void save(){
		saveRecentFilesList();
		saveQuickFindProperties();
		saveMessageFrameProperties();
		saveDocumentFrameProperties();
		saveValidatorFrameProperties();
		saveSearchFrameProperties();
		saveWatchFrameProperties();
		saveSenderFrameProperties();
		saveReceiverFrameProperties();
	}
	
	private void saveRecentFilesList() {
		// Errors here are only logged, so the save carries on with the quick find settings.
		try{
			ModelImpl model = application.getModel();
			model.getRecentFilesList().save();
		}catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}
	}	

	public void saveQuickFindProperties(){
		try{
			QuickFindModel model = application.getModel().getQuickFindModel();
			// Both flags go to the default config, unlike the message structure flags, which use a
			// named config section.
			application.getConfig().setBoolean("quick.find.wrap.search", model.isWrapSearch());
			application.getConfig().setBoolean("quick.find.case.sensitive", model.isCaseSensitive());
		}catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}	
	}
	
	public void saveMessageFrameProperties(){
		try{
			// getMessageStructureFrameModel creates the frame model on first call, so if the frame
			// was never used its default flags are written.
			MessageStructureFrameModel model = application.getModel().getMessageStructureFrameModel();
			// Uses a separate named config, so these keys cannot collide with same-named keys in
			// the default config.
			IConfig config = application.getConfig("message-structure-settings");
			config.setBoolean("show.field.position", model.isShowFieldPosition());
			config.setBoolean("show.field.name", model.isShowFieldName());
			config.setBoolean("show.segment.name", model.isShowSegmentName());
			config.setBoolean("show.message.number", model.isShowMessageNumber());
			config.setBoolean("show.message.name", model.isShowMessageName());
			config.setBoolean("show.empty.elements", model.isShowEmptyElements());
		}catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}
	}

	public void saveDocumentFrameProperties(){
		try{
			// The frame stores its own column widths; only the call and its error logging happen
			// here.
			application.getView().getMessagesFrame().saveTableColumnWidths();
		}catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}	
	}
	
	public void saveValidatorFrameProperties(){
		try{
			application.getView().getValidatorFrame().saveTableColumnWidths();
		}catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}	
	}
	
	public void saveWatchFrameProperties(){
		try{
			application.getView().getWatchFrame().saveTableColumnWidths();
			
			WatchList profile = application.getModel().getWatchModel().getSelectedWatchList();
			// With no list selected nothing is written, so any name saved in an earlier session
			// stays in the config.
			if(profile != null){
				application.getConfig().setString("selected.watch.profile.name", profile.getName());
			}
		}catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}	
	}
	
	public void saveSearchFrameProperties(){
		try{
			application.getView().getSearchFrame().saveTableColumnWidths();
		}catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}	
	}
	
	public void saveSenderFrameProperties(){
		try{
			SenderProfile profile = application.getModel().getSenderModel().getSelectedProfile();
			// Same rule as the watch list: a null selection leaves the previously stored sender
			// profile name unchanged.
			if(profile != null){
				application.getConfig().setString("selected.sender.profile.name", profile.getName());
			}
		}catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}	
	}

	public void saveReceiverFrameProperties(){
		try{
			ReceiverProfile profile = application.getModel().getReceiverModel().getSelectedProfile();
			// A null selection leaves any previously stored receiver profile name in place.
			if(profile != null){
				application.getConfig().setString("selected.receiver.profile.name", profile.getName());
			}
		}catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}	
	}
	
}
