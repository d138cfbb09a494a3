/*
 * Runs the receiver window's actions: editing and managing receiver profiles that are saved to the
 * profiles file, starting and stopping the listening receiver, and viewing, stopping and removing
 * the tasks it produces. The controller keeps no state of its own beyond the application and
 * reaches the receiver model through it on each call. Starting builds a receiver from the selected
 * profile and attaches an inner listener, which turns each opened session into a task that is
 * added and selected on the Swing event thread. Most public actions catch exceptions and send them
 * to the application log rather than throwing.
 */
package com.eldera.sevenedit.conn.receiver.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ReceiverEvent;
import com.eldera.sevenedit.conn.api.ReceiverListener;
import com.eldera.sevenedit.conn.common.data.IDataRecord;
import com.eldera.sevenedit.conn.common.data.JViewMessagesDialog;
import com.eldera.sevenedit.conn.receiver.model.DataReceiverHelper;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModel;
import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.conn.receiver.model.ReceiverTask;
import com.eldera.sevenedit.conn.receiver.model.io.ReceiverProfileWriter;
import com.eldera.sevenedit.conn.receiver.view.JReceiverFrame;
import com.eldera.sevenedit.conn.receiver.view.dialogs.JReceiverProfileDialog;
import com.eldera.sevenedit.conn.receiver.view.dialogs.JReceiverProfilesManagerDialog;
import com.eldera.sevenedit.controller.SegmentDelimiterHelper;
import com.eldera.sevenedit.model.util.SegmentDelimiterDetector;
import com.renlano.util.config.IConfig;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ReceiverController {

	
	Application application;


	public ReceiverController(Application application){
		this.application = application;
	}

	/**
	 * Replaces the selected profile with the dialog's result at the same list position, reselects
	 * the new object and saves. Nothing changes when no profile is selected or the dialog is not
	 * affirmed.
	 */
	public void editProfile(){
		try{
			ReceiverProfile profile = getModel().getSelectedProfile();
			if (profile==null)
				return;
			JReceiverProfileDialog dlg = new JReceiverProfileDialog(application.getView());
			dlg.setMessageFramingProfilesFile(application.getFiles().getMessageFramingProfileFile());
			dlg.setProfile(profile);
			dlg.setVisible(true);
			if (dlg.getDialogResult()!=JReceiverProfileDialog.RESULT_AFFIRMED)
				return;
			ReceiverProfile newProfile = dlg.getProfile();
			List<ReceiverProfile> profiles = getModel().getProfiles();
			// indexOf uses the profile's equals, so the replacement takes the old entry's place
			// and list order is kept.
			int idx = profiles.indexOf(profile);
			profiles.set(idx, newProfile);
			// The list from getProfiles is changed in place and then passed back through
			// setProfiles.
			getModel().setProfiles(profiles);
			getModel().setSelectedProfile(newProfile);
			saveProfiles();
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}


	/**
	 * The dialog works on a copy of the profile list, so the model's list is untouched while it is
	 * open. Afterwards the dialog's list replaces the model's and is saved, however the dialog was
	 * closed.
	 */
	public void manageProfiles(){
		try{
			ReceiverProfile selectedProfile = getModel().getSelectedProfile();
			// Selection is carried across by name, so it lands on whichever returned profile has
			// that name, even when that is a new object.
			String profileName = selectedProfile!=null ? selectedProfile.getName() : null;
			List<ReceiverProfile> profiles = getModel().getProfiles();
			profiles = profiles!=null ? new ArrayList<ReceiverProfile>(profiles) : null;
			JReceiverProfilesManagerDialog dlg = new JReceiverProfilesManagerDialog(application.getView());
			dlg.setProfiles(profiles);
			dlg.setSelectedProfile(selectedProfile);
			dlg.setMessageFramingProfilesFile(application.getFiles().getMessageFramingProfileFile());
			dlg.setVisible(true);
			profiles = dlg.getProfiles();
			getModel().setProfiles(profiles);
			// Fallback order: same name, else first profile, else none. For example, if the
			// selected "A" was deleted and [B, C] remain, B is selected; a null or empty list
			// clears the selection.
			selectedProfile = findProfileByName(profileName, profiles);
			if (selectedProfile!=null){
				getModel().setSelectedProfile(selectedProfile);
			}else if (profiles!=null && profiles.size()>0){
				getModel().setSelectedProfile(profiles.get(0));
			}else{
				getModel().setSelectedProfile(null);
			}
			saveProfiles();
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}

	/**
	 * Returns the first profile whose name equals the given one, so with duplicate names the
	 * earliest wins. A null name or list gives null.
	 */
	private ReceiverProfile findProfileByName(String name, List<ReceiverProfile> profiles){
		if ((name==null) || (profiles==null))
			return null;
		for(ReceiverProfile profile : profiles){
			if (name.equals(profile.getName()))
				return profile;
		}
		return null;
	}
	
	/**
	 * Writes the model's whole profile list to the receiver profiles file, replacing its contents;
	 * failures are only logged.
	 */
	public void saveProfiles(){
		try{
			FileOutputStream os = new FileOutputStream(application.getFiles().getReceiverProfilesFile());
			new ReceiverProfileWriter().write(getModel().getProfiles(), os);
			os.close();
		}catch(Exception e){
			logError("Error saving state.", e);
		}
	}

	/**
	 * Opens the message viewer for the selected task's received records. With no task selected it
	 * does nothing, and with no records it shows a notice instead.
	 */
	public void viewMessages(){
		try{
			if (getModel().getSelectedTask()==null)
				return;
			IConfig config = application.getConfig("receiver-data-saver");
			ReceiverTask task = getModel().getSelectedTask();
			List<IDataRecord> dataList = task.getDataList();
			if ((dataList==null) || (dataList.size()==0)){
				JOptionPane.showMessageDialog(application.getView(), "Messages not found.");
				return;
			}
			List<String> segmentDelimiters = new SegmentDelimiterHelper(application).getSegmentDelimiters();
			// Only the first record is examined; the delimiter found there is applied to every
			// record shown in the dialog.
			String segmentDelimiter = new SegmentDelimiterDetector(segmentDelimiters).detect(dataList.get(0).getData());
			JViewMessagesDialog dlg = new JViewMessagesDialog(application.getView());
			dlg.setApplication(application);
			dlg.setConfig(config);
			dlg.setData(dataList);
			dlg.setSegmentDelimiter(segmentDelimiter);
			dlg.setVisible(true);
		}catch(Exception e){
			logError("Error saving data.", e);
		}
	}

	/**
	 * Asks for confirmation before delegating to removeTask(ReceiverTask) with the selected task.
	 */
	public void removeTask(){
		try{
			if (getModel().getSelectedTask()==null)
				return;
			int ret = JOptionPane.showConfirmDialog(application.getView(),
					"Remove Task?", "Confirm", JOptionPane.YES_NO_OPTION);
			if (ret!=JOptionPane.YES_OPTION)
				return;
			removeTask(getModel().getSelectedTask());
		}catch(Exception e){
			logError("Error removing task.", e);
		}
	}
	
	/**
	 * Stops the task if it is still running, removes it, and selects the task just before it. For
	 * tasks [a, b, c]: removing b (index 1) selects a; removing a (index 0) gives -1, clamped to
	 * 0, selecting b; removing the last task leaves no selection.
	 */
	public void removeTask(ReceiverTask task) {
		if (task==null)
			return;
		// A failure to stop is printed and ignored so that the task is still removed.
		try{
			if (!task.isFinished()){
				task.stop();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The index has to be read before removal, while the task is still in the model.
		int idx = getModel().getTaskIndex(task);
		getModel().removeTask(task);
		ReceiverTask newSelectedTask = null;
		if (getModel().getTasksCount()>0){
			idx--;
			idx = Math.max(0, idx);
			idx = Math.min(getModel().getTasksCount()-1, idx);
			newSelectedTask = getModel().getTask(idx);
		}
		getModel().setSelectedTask(newSelectedTask);
	}

	/**
	 * After confirmation, removes every finished task; it does nothing when there are none.
	 */
	public void removeCompletedTasks(){
		try{
			if (getModel().getCompletedTasksCount()==0)
				return;
			int ret = JOptionPane.showConfirmDialog(application.getView(),
					"Remove Completed Tasks?", "Confirm", JOptionPane.YES_NO_OPTION);
			if (ret!=JOptionPane.YES_OPTION)
				return;
			ArrayList<ReceiverTask> tasks = getModel().getTasks();
			ArrayList<ReceiverTask> toRemoveList = new ArrayList<ReceiverTask>();
			// Finished tasks are gathered first and removed in a second pass, so the task list is
			// not changed while it is being iterated.
			Iterator<ReceiverTask> iter = tasks.iterator();
			while(iter.hasNext()){
				ReceiverTask task = iter.next();
				if (task.isFinished())
					toRemoveList.add(task);
			}
			iter = toRemoveList.iterator();
			while(iter.hasNext()){
				ReceiverTask task = iter.next();
				getModel().removeTask(task);
			}			
		}catch(Exception e){
			logError("Error removing completed tasks.", e);
		}
	}


	/**
	 * Does nothing if already listening. Otherwise it needs a selected profile, builds a receiver
	 * from it, stores it in the model and starts it.
	 */
	public void startReceiver(){
		try{
			if (getModel().isListening())
				return;
			ReceiverProfile selectedProfile = getModel().getSelectedProfile();
			if (selectedProfile==null){
				JOptionPane.showMessageDialog(application.getView(), "Selected profile required.");
				return;
			}
			Receiver receiver = new DataReceiverHelper(application).createDataReceiver(selectedProfile);
			// The receiver is stored in the model before it starts, because the listener reads it
			// back through getDataReceiver when a session opens.
			getModel().setDataReceiver(receiver);
			// The listener is attached before start, so it is in place for the first session.
			receiver.addListener(new InternalDataReceiverListener());
			receiver.start();
		}catch(Exception e){
			// Unlike most actions, a start failure is also shown to the user, with the exception's
			// message appended.
			logAndShowError("Error starting data receiver.\n" + e.getMessage(), e);
		}
	}

	/**
	 * Reacts only to SESSION_OPENED and ignores every other event id. The task is built on the
	 * calling thread with the currently selected profile and the configured segment delimiters. It
	 * is then added and selected through invokeLater, so the model changes on the Swing event
	 * thread.
	 */
	class InternalDataReceiverListener implements ReceiverListener{

		@Override
		public void onEvent(ReceiverEvent event) {
			// a new receiver session has started
			if (event.getId()==ReceiverEvent.SESSION_OPENED){
				List<String> segmentDelimiters = new SegmentDelimiterHelper(application).getSegmentDelimiters();
				final ReceiverTask task = new ReceiverTask(
						getModel().getDataReceiver(),
						event.getSession(),
						getModel().getSelectedProfile(),
						segmentDelimiters
				);
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						getModel().addTask(task);
						getModel().setSelectedTask(task);
					}
				});
			}
		}
	}
	
	/**
	 * Applies only while listening: it stops the receiver first and then calls stop on every task.
	 */
	public void stopReceiver(){
		try{
			if (!getModel().isListening())
				return;
			getModel().getDataReceiver().stop();
			stopAllTasks();
		}catch(Exception e){
			logError("Error stopping data receiver.", e);
		}
	}
	
	/**
	 * A null task leads to an exception that is caught and logged like any stop failure.
	 */
	public void stopTask(ReceiverTask task){
		try{
			task.stop();
		}catch(Exception e){
			logError("Error stopping task.", e);
		}
	}


	/**
	 * Calls stop on every task in list order, finished or not; the size is read once before the
	 * loop.
	 */
	public void stopAllTasks(){
		try{
			ArrayList<ReceiverTask> tasks = getModel().getTasks();
			if (tasks==null)
				return;
			int n = tasks.size();
			for(int i=0 ; i<n ; i++){
				ReceiverTask task = tasks.get(i);
				task.stop();
			}			
		}catch(Exception e){
			logError("Error stopping task.", e);
		}
	}
	
	/**
	 * Looked up through the application on every call rather than cached.
	 */
	public JReceiverFrame getView(){
		return application.getView().getReceiverFrame();
	}

	/**
	 * Looked up on every call, so the controller always works on the application's current
	 * receiver model.
	 */
	public ReceiverModel getModel(){
		return application.getModel().getReceiverModel();
	}

	/**
	 * Sends the message and stack trace to the application log and shows the message in an error
	 * dialog.
	 */
	public void logAndShowError(String message, Exception e){
		logError(message, e);
		showError(message);
	}

	private void logError(String message, Exception e){
		application.getLog().logError(message, e);
	}

	private void logError(String message){
		application.getLog().logError(message);
	}

	private void showError(String message){
		application.getView().showErrorMessage(message);
	}

}
