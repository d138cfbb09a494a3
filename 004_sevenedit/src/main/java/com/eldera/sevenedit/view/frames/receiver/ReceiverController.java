/*
 * Handles the receiver window's actions: starting and stopping a TCP/IP receiver set up from the
 * selected profile, and stopping or removing the receiver tasks held in the frame's model.
 * Removals ask the user to confirm first. Errors are logged, and a failed start is also shown to
 * the user. The model is read from the frame on each call.
 */
package com.eldera.sevenedit.view.frames.receiver;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ack.DefaultAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataReceiver;
import com.eldera.sevenedit.controller.SegmentDelimiterHelper;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.view.frames.receiver.model.FileAknowledge;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverModel;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTask;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class ReceiverController {
	ReceiverFrame frame;

	public ReceiverController(ReceiverFrame application) {
		this.frame = application;
	}

	/**
	 * Does nothing when no task is selected or the user declines the dialog.
	 */
	public void removeTask() {
		try {
			if (getModel().getSelectedTask() == null) {
				return;
			}

			int ret = JOptionPane.showConfirmDialog(App.getInstance().getView(), "Remove Task?", "Confirm", JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION) {
				return;
			}

			removeTask(getModel().getSelectedTask());
		} catch (Exception e) {
			logError("Error removing task.", e);
		}
	}

	/**
	 * Stops an unfinished task, removes it, then selects the task just before it. Example: with A,
	 * B, C, removing B selects A, while removing A gives index -1, which is clamped to 0 and
	 * selects B. An empty list clears the selection.
	 */
	public void removeTask(ReceiverTask task) {
		if (task == null) {
			return;
		}

		try {
			if (!task.isFinished()) {
				task.stop();
			}
		} catch (Exception e) {
			// A failed stop is printed, and the task is still removed.
			e.printStackTrace();
		}

		// The index has to be read before removal because the task is no longer in the model
		// afterwards.
		int idx = getModel().getTaskIndex(task);
		getModel().removeTask(task);

		ReceiverTask newSelectedTask = null;
		if (getModel().getTasksCount() > 0) {
			idx--;
			idx = Math.max(0, idx);
			idx = Math.min(getModel().getTasksCount() - 1, idx);
			newSelectedTask = getModel().getTask(idx);
		}
		getModel().setSelectedTask(newSelectedTask);
	}

	public void removeCompletedTasks() {
		try {
			if (getModel().getCompletedTasksCount() == 0) {
				return;
			}

			int ret = JOptionPane.showConfirmDialog(App.getInstance().getView(), "Remove Completed Tasks?", "Confirm", JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION) {
				return;
			}

			ArrayList<ReceiverTask> tasks = getModel().getTasks();

			// Finished tasks are collected first so that nothing is removed while the list from
			// getTasks is being iterated. Unlike removeTask(task), this path leaves the selection
			// unchanged.
			ArrayList<ReceiverTask> toRemoveList = new ArrayList<>();
			for (Iterator<ReceiverTask> iter = tasks.iterator(); iter.hasNext();) {
				ReceiverTask task = iter.next();
				if (task.isFinished()) {
					toRemoveList.add(task);
				}
			}

			for (Iterator<ReceiverTask> iter = toRemoveList.iterator(); iter.hasNext();) {
				ReceiverTask task = iter.next();
				getModel().removeTask(task);
			}
		} catch (Exception e) {
			logError("Error removing completed tasks.", e);
		}
	}

	/**
	 * Returns early when the receiver is already listening or no profile is selected.
	 * Configuration has to happen before start so the receiver uses the profile's port and
	 * settings.
	 */
	public void startReceiver() {
		try {
			if (getModel().isListening()) {
				return;
			}

			ReceiverProfile selectedProfile = frame.getSelectedProfile();
			if (selectedProfile == null) {
				return;
			}

			configureReceiver(getModel().getReceiver(), selectedProfile);

			getModel().getReceiver().start();
		} catch (Exception e) {
			logAndShowError("Error starting receiver.\n" + e.getMessage(), e);
		}
	}

	/**
	 * Copies one profile's port, timeout, acknowledgement settings, framing, charset and segment
	 * delimiters onto the receiver.
	 */
	void configureReceiver(TCPIPDataReceiver receiver, ReceiverProfile profile) {
		receiver.setPort(profile.getTcpPort());
		receiver.setTimeout(profile.getTcpTimeout());
		if (profile.isSendAck()) {
			receiver.setAckMode(Receiver.ACK_YES);
		} else {
			receiver.setAckMode(Receiver.ACK_NO);
		}
		// auto-acknowledge uses the default generator, the file type reads the acknowledgement
		// from a file
		if (profile.getAckType() == ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE) {
			receiver.setAcknowledgeGenerator(new DefaultAcknowledgeGenerator());
		} else if (profile.getAckType() == ReceiverProfile.ACK_TYPE_FILE) {
			receiver.setAcknowledgeGenerator(new FileAknowledge(new File(profile.getAckFile())));
		}
		receiver.setAcknowledgeDelay(profile.getAckDelay());
		// The framing header and footer are unescaped through Util before being handed to the
		// receiver.
		receiver.setHeader(Util.unescape(profile.getFramingHeader()));
		receiver.setFooter(Util.unescape(profile.getFramingFooter()));

		// The platform default is used only when the profile names no encoding. An unknown name
		// makes Charset.forName throw, and startReceiver reports that to the user.
		Charset charset = Charset.defaultCharset();
		if (profile.getEncodingName() != null) {
			charset = Charset.forName(profile.getEncodingName());
		}
		receiver.setCharset(charset);
		receiver.setSegmentDelimiters(new SegmentDelimiterHelper().getSegmentDelimiters());
	}

	public void stopReceiver() {
		try {
			if (!getModel().isListening()) {
				return;
			}

			// The listener is stopped before the tasks.
			getModel().getReceiver().stop();
			stopAllTasks();
		} catch (Exception e) {
			logError("Error stopping data receiver.", e);
		}
	}

	public void stopTask(ReceiverTask task) {
		try {
			task.stop();
		} catch (Exception e) {
			logError("Error stopping task.", e);
		}
	}

	public void stopAllTasks() {
		try {
			ArrayList<ReceiverTask> tasks = getModel().getTasks();
			if (tasks == null) {
				return;
			}

			// The try block surrounds the whole loop, so an exception from any stop is logged and
			// the loop ends there.
			int n = tasks.size();
			for (int i = 0; i < n; i++) {
				ReceiverTask task = tasks.get(i);
				task.stop();
			}
		} catch (Exception e) {
			logError("Error stopping task.", e);
		}
	}

	public ReceiverFrame getView() {
		return frame;
	}

	public ReceiverModel getModel() {
		return frame.getModel();
	}

	public void logAndShowError(String message, Exception e) {
		logError(message, e);
		showError(message);
	}

	private void logError(String message, Exception e) {
		App.getInstance().getLog().logError(message, e);
	}

	@SuppressWarnings("unused")
	private void logError(String message) {
		App.getInstance().getLog().logError(message);
	}

	private void showError(String message) {
		App.getInstance().getView().showErrorMessage(message);
	}
}
