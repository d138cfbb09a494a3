/*
 * Carries out the sender actions: editing and reloading send profiles, building send tasks from
 * messages of the active document, and removing, stopping and inspecting those tasks. Every action
 * works on the SenderModel taken from the application's model, chiefly its profile list, selected
 * profile, task list and selected task. A method typically reads the current selection, opens a
 * modal dialog, then updates the model. Profiles are written to and reloaded from the
 * application's sender profiles file. Public actions catch their own exceptions and log them
 * through the application log, and send also shows its error to the user.
 */
package com.eldera.sevenedit.conn.sender.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.common.data.IDataRecord;
import com.eldera.sevenedit.conn.common.data.JViewMessagesDialog;
import com.eldera.sevenedit.conn.sender.model.DataSenderFactory;
import com.eldera.sevenedit.conn.sender.model.DocumentSender;
import com.eldera.sevenedit.conn.sender.model.IDataSender;
import com.eldera.sevenedit.conn.sender.model.MessageRange;
import com.eldera.sevenedit.conn.sender.model.SenderModel;
import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.conn.sender.model.SenderTask;
import com.eldera.sevenedit.conn.sender.model.io.SenderProfileWriter;
import com.eldera.sevenedit.conn.sender.view.JSenderFrame;
import com.eldera.sevenedit.conn.sender.view.dialogs.JSendDialog;
import com.eldera.sevenedit.conn.sender.view.dialogs.JSenderProfileDialog;
import com.eldera.sevenedit.conn.sender.view.dialogs.JSenderProfilesManagerDialog;
import com.eldera.sevenedit.controller.SegmentDelimiterHelper;
import com.eldera.sevenedit.misc.ProfileLoader;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.msgfrm.io.MessageFramingProfileReader;
import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.model.util.SegmentDelimiterDetector;
import com.eldera.sevenedit.util.Util;
import com.renlano.util.config.IConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SenderController {
	Application application;

	public SenderController(Application application) {
		this.application = application;
	}

	/**
	 * Replaces the selected profile with the profile returned by the dialog at the same list
	 * position, then writes the whole list to disk. If the selected profile is no longer in the
	 * list, indexOf gives -1, List.set throws, and the error is only logged.
	 */
	public void editProfile() {

		try {
			SenderProfile profile = getModel().getSelectedProfile();
			if (profile == null) {
				return;
			}
			JSenderProfileDialog dlg = new JSenderProfileDialog(application.getView());
			dlg.setProfile(profile);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JSenderProfileDialog.RESULT_AFFIRMED) {
				return;
			}
			SenderProfile newProfile = dlg.getProfile();

			List<SenderProfile> profiles = getModel().getProfiles();
			int idx = profiles.indexOf(profile);
			profiles.set(idx, newProfile);

			// The list is handed back through setProfiles after the in-place set. The new profile
			// is then selected, because the old object is no longer in the list.
			getModel().setProfiles(profiles);
			getModel().setSelectedProfile(newProfile);

			saveProfiles();

		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	/**
	 * Writes every profile to the sender profiles file. A null list writes nothing, and failures
	 * are only printed, neither logged nor shown.
	 */
	private void saveProfiles() {
		try {
			if (getModel().getProfiles() == null) {
				return;
			}
			FileOutputStream os = new FileOutputStream(application.getFiles().getSenderProfilesFile());
			new SenderProfileWriter().write(getModel().getProfiles(), os);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The manager dialog is given the profiles file itself. Once it closes, the model is rebuilt
	 * from that file by reloadProfiles, whichever way the dialog was closed.
	 */
	public void editProfiles() {
		try {
			SenderProfile selectedProfile = getModel().getSelectedProfile();

			JSenderProfilesManagerDialog dlg = new JSenderProfilesManagerDialog(application.getView());
			dlg.setProfilesFile(application.getFiles().getSenderProfilesFile());
			if (selectedProfile != null) {
				dlg.selectProfileByName(selectedProfile.getName());
			}
			dlg.setVisible(true);

			reloadProfiles();
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	/**
	 * The selected profile's name is captured before loading, and selection is then restored by
	 * name, falling back first to the first profile and then to none. For example, with "A"
	 * selected and a reloaded list [B, A], A is reselected; if A was renamed, B is selected.
	 */
	private void reloadProfiles() {
		try {
			SenderProfile selectedProfile = getModel().getSelectedProfile();
			String profileName = selectedProfile != null ? selectedProfile.getName() : null;

			new ProfileLoader(application).loadSenderProfiles();

			List<SenderProfile> profiles = getModel().getProfiles();
			selectedProfile = findProfileByName(profileName, profiles);
			if (selectedProfile != null) {
				getModel().setSelectedProfile(selectedProfile);
			} else {
				if (profiles != null && profiles.size() > 0) {
					getModel().setSelectedProfile(profiles.get(0));
				} else {
					getModel().setSelectedProfile(null);
				}
			}
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	/**
	 * Linear search by exact, case-sensitive name. If names repeat, the first match wins, and a
	 * null name or list gives null.
	 */
	private SenderProfile findProfileByName(String name, List<SenderProfile> profiles) {
		if (name == null || profiles == null) {
			return null;
		}
		Iterator<SenderProfile> iter = profiles.iterator();
		while (iter.hasNext()) {
			SenderProfile profile = iter.next();
			if (name.equals(profile.getName())) {
				return profile;
			}
		}
		return null;
	}

	public void viewMessages() {
		try {
			if (getModel().getSelectedTask() == null) {
				return;
			}
			IConfig config = application.getConfig("sender-data-saver");

			List<IDataRecord> dataList = getModel().getSelectedTask().getDataList();
			if (dataList == null || dataList.size() == 0) {
				JOptionPane.showMessageDialog(application.getView(), "Messages not found.");
				return;
			}
			List<String> segmentDelimiters = new SegmentDelimiterHelper(application).getSegmentDelimiters();
			// The delimiter is detected from the first record's data only and is applied to the
			// whole list in the viewer.
			String segmentDelimiter = new SegmentDelimiterDetector(segmentDelimiters).detect(dataList.get(0).getData());

			JViewMessagesDialog dlg = new JViewMessagesDialog(application.getView());
			dlg.setApplication(application);
			dlg.setConfig(config);
			dlg.setData(dataList);
			dlg.setSegmentDelimiter(segmentDelimiter);
			dlg.setVisible(true);
		} catch (Exception e) {
			logError("Can't save data.", e);
		}
	}

	public void removeTask() {
		try {
			if (getModel().getSelectedTask() == null) {
				return;
			}
			if (JOptionPane.showConfirmDialog(application.getView(), "Remove Task?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			removeTask(getModel().getSelectedTask());
		} catch (Exception e) {
			logError("Can't remove task.", e);
		}
	}

	/**
	 * A running task is stopped first; a failure to stop is printed and the task is removed
	 * anyway. The index is taken before removal so selection can move to the predecessor: idx-1
	 * clamped to [0, count-1]. With tasks [t0, t1, t2], removing t1 selects t0, and removing t0
	 * gives -1, clamped to 0, which selects the former t1. Removing the only task leaves no
	 * selection.
	 */
	public void removeTask(SenderTask task) {
		if (task == null) {
			return;
		}
		try {
			if (!task.isFinished()) {
				task.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		int idx = getModel().getTaskIndex(task);
		getModel().removeTask(task);
		SenderTask newSelectedTask = null;
		if (getModel().getTasksCount() > 0) {
			idx--;
			idx = Math.max(0, idx);
			idx = Math.min(getModel().getTasksCount()-1, idx);
			newSelectedTask = getModel().getTask(idx);
		}
		getModel().setSelectedTask(newSelectedTask);
	}

	/**
	 * Finished tasks are collected in one pass and removed in a second, so the model is never
	 * changed while its task list is being iterated. The selected task is not updated here.
	 */
	public void removeCompletedTasks() {
		try {
			if (getModel().getCompletedTasksCount() == 0) {
				return;
			}
			if (JOptionPane.showConfirmDialog(Application.getInstance().getView(), "Remove Completed Tasks?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			ArrayList<SenderTask> tasks = getModel().getTasks();
			ArrayList<SenderTask> toRemoveList = new ArrayList<SenderTask>();

			Iterator<SenderTask> iter = tasks.iterator();
			while (iter.hasNext()) {
				SenderTask task = iter.next();
				if (task.isFinished()) {
					toRemoveList.add(task);
				}
			}
			iter = toRemoveList.iterator();
			while (iter.hasNext()) {
				SenderTask task = iter.next();
				getModel().removeTask(task);
			}
		} catch (Exception e) {
			logError("Can't remove tasks.", e);
		}
	}

	/**
	 * 1. get profile using getSelectedProfile
	 * 2. send messages sendMessages
	 */
	public void send() {
		try {
			Document document = application.getModel().getActiveDocument();
			if (document == null) {
				return;
			}

			SenderProfile profile = getModel().getSelectedProfile();
			if (profile == null) {
				JOptionPane.showMessageDialog(application.getView(), "Select a profile.");
				return;
			}
			// The same config object is handed to the dialog and later read by collectMessages for
			// the range choice. flush is called only after the user confirms.
			IConfig config = application.getConfig("send-dialog");

			JSendDialog dlg = new JSendDialog(application.getView());
			dlg.setMessageFramingProfilesFile(application.getFiles().getMessageFramingProfileFile());
			dlg.setSegmentDelimitersProfilesFile(application.getFiles().getSegmentDelimiterProfileFile());
			dlg.setConfig(config);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JSendDialog.RESULT_AFFIRMED) {
				return;
			}

			config.flush();
			List<Message> messages = collectMessages(document, config); 
			if (messages.size() == 0) {
				JOptionPane.showMessageDialog(application.getView(), "Nothing to send.");
				return;
			}

			sendMessages(profile, document, messages);

		} catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}

	/**
	 * Picks messages by the "message.range.type" key. "current" gives the current message or
	 * nothing, "custom" gives a range, and any other value, including the default "all", gives
	 * every message.
	 */
	private List<Message> collectMessages(Document document, IConfig config) {
		String rangeType = config.getString("message.range.type", "all");
		List<Message> messages = new ArrayList<Message>();
		if ("current".equals(rangeType)) {
			if (document.getCurrentMessage() != null) {
				messages.add(document.getCurrentMessage());
			} 
		} else if ("custom".equals(rangeType)) {
			String customRange = config.getString("custom.message.range", null);
			// Without a stored custom range, the whole document is used. Indices outside
			// 0..count-1 are skipped, so a parsed range of 3..10 over 5 messages yields messages 3
			// and 4. An empty document yields none, since the default range 0..-1 runs no
			// iteration.
			MessageRange range = new MessageRange(0, document.getMessagesCount()-1);
			if (customRange != null) {
				range = MessageRange.parseMessageRange(customRange);
			}
			for (int i = range.getIdx0(); i <= range.getIdx1(); i++) {
				if (i >= 0 && i < document.getMessagesCount()) {
					messages.add(document.getMessage(i));
				}
			}
		} else {
			messages.addAll(document.getMessages());
		}
		return messages;
	}

	/**
	 * 1. create sender task using DocumentSender.
	 * 2. start sender task
	 */
	public void sendMessages(SenderProfile profile, Document document, List<Message> messages) {
		// Any null argument or an empty message list makes this a no-op, and the sender frame is
		// not shown.
		if (profile == null || document == null || messages == null || messages.size() == 0) {
			return;
		}
		application.getView().showSenderFrame();

		List<String> segmentDelimiters = new SegmentDelimiterHelper(application).getSegmentDelimiters();

		// The data sender made from the profile is shared by the DocumentSender and the task. The
		// task is named after the profile and carries the configured segment delimiters.
		IDataSender dataSender = new DataSenderFactory().createDataSender(profile);
		DocumentSender sender = new DocumentSender(document, messages, profile, dataSender);
		
		start(new SenderTask(profile, sender, dataSender, profile.getName(), segmentDelimiters));
	}

	/**
	 * Reads the message framing file and turns each profile into a Framing with unescaped header
	 * and footer, dropping profiles where both are null. A missing file, an empty list or any read
	 * error gives null rather than an empty list.
	 */
	private List<Framing> getMessageFramings() {
		try {
			File file = application.getFiles().getMessageFramingProfileFile();
			if (file == null || !file.exists()) {
				return null;
			}
			FileInputStream is = new FileInputStream(file);
			List<MessageFramingProfile> profiles = MessageFramingProfileReader.read(is);
			is.close();

			if (profiles == null || profiles.size() == 0) {
				return null;
			}
			List<Framing> res = new ArrayList<Framing>();

			int n = profiles.size();
			for (int i = 0; i < n; i++) {
				MessageFramingProfile profile = profiles.get(i);
				String hdr = Util.unescape(profile.getHeader());
				String ftr = Util.unescape(profile.getFooter());
				if (hdr != null || ftr != null) {
					res.add(new Framing(hdr, ftr));
				}
			}
			return res;
		} catch (Exception e) {
			application.getLog().logError("Error reading profiles.", e);
			return null;
		}
	}
	
	/**
	 * The task is added and selected before it starts, so the model already holds it as the
	 * selected task when its work begins.
	 */
	private void start(SenderTask task) {
		getModel().addTask(task);
		getModel().setSelectedTask(task);
		task.start();
	}

	/**
	 * Stops only the selected task, and only if it has not finished.
	 */
	public void stop() {
		try {
			SenderTask task = getModel().getSelectedTask();
			if (task == null) {
				return;
			}
			if (!task.isFinished()) {
				task.stop();
			}
		} catch (Exception e) {
			logError("Error stopping data sender.", e);
		}
	}

	public JSenderFrame getView() {
		return application.getView().getSenderFrame();
	}

	public SenderModel getModel() {
		return application.getModel().getSenderModel();
	}

	/**
	 * The dialog is shown on the event dispatch thread: directly when already on it, otherwise
	 * through invokeAndWait, which blocks the caller until the dialog is dismissed. Failures of
	 * that hand-off, including interruption, are ignored. Its parent is the sender frame, whereas
	 * showError goes through the application view.
	 */
	public void showErrorMessage(final String message) {
		if (SwingUtilities.isEventDispatchThread()) {
			JOptionPane.showMessageDialog(getView(), message, "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run() {
						JOptionPane.showMessageDialog(getView(), message, "Error", JOptionPane.ERROR_MESSAGE);
					}
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Logs the message with the exception first, then shows only the message text to the user
	 * through the application view.
	 */
	public void logAndShowError(String message, Exception e) {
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
		application.getView().showErrorMessage(message);
	}

}
