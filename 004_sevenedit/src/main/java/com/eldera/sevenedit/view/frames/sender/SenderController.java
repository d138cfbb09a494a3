/*
 * Carries out the sender frame's commands against its SenderModel: sending messages of the active
 * document, stopping the selected task, and removing one task or all finished tasks. send asks
 * SendMessagesDialog for a profile and a range, and collectMessages turns the range into message
 * indexes. sendMessages then builds a SenderTask, connects it, adds and selects it in the model,
 * and starts it. Removal stops an unfinished task first and moves the selection to a neighbouring
 * task. Failures go to the application log, and some are also shown to the user.
 */
package com.eldera.sevenedit.view.frames.sender;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.sender.dialogs.SendMessagesDialog;
import com.eldera.sevenedit.view.frames.sender.model.SenderModel;
import com.eldera.sevenedit.view.frames.sender.model.SenderProfile;
import com.eldera.sevenedit.view.frames.sender.model.SenderTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SenderController {
	
	public SenderController(SenderFrame application){
		frame = application;
	}
	
	SenderFrame frame;
	
	/**
	 * Does nothing when no task is selected or the user doesn't confirm with Yes.
	 */
	public void removeTask(){
		try {
			if (getModel().getSelectedTask() == null)
				return;
			if (JOptionPane.showConfirmDialog(App.getInstance().getView(), "Remove Task?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			removeTask(getModel().getSelectedTask());
		} catch (Exception ex){
			logError("Can't remove task.", ex);
		}
	}
	
	public void removeTask(SenderTask task){

		if (task == null)
			return;

		// A failure while stopping only prints its stack trace; the task is still removed from the
		// model.
		try {
			if (!task.isFinished())
				task.stop();
		} catch (Exception ex){
			ex.printStackTrace();
		}
		
		// The index is read before removal so the selection can move to a neighbour of the removed
		// task.
		int idx = getModel().getTaskIndex(task);
		getModel().removeTask(task);

		SenderTask newSelectedTask = null;
		// Selects the task before the removed one, clamped to the list: with tasks A, B, C,
		// removing B selects A, and removing A selects B (the new first task). Removing the only
		// task clears the selection.
		if (getModel().getTasksCount() > 0){
			idx--;
			idx = Math.max(0, idx);
			idx = Math.min(getModel().getTasksCount() - 1, idx);
			newSelectedTask = getModel().getTask(idx);
		}
		getModel().setSelectedTask(newSelectedTask);

	}
	
	/**
	 * Stops before asking when the model reports no completed tasks.
	 */
	public void removeCompletedTasks(){
		
		try {

			if (getModel().getCompletedTasksCount() == 0)
				return;
			if (JOptionPane.showConfirmDialog(App.getInstance().getView(), "Remove Completed Tasks?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			
			ArrayList<SenderTask> tasks = getModel().getTasks();
			// Finished tasks are gathered first and removed afterwards, so the list from getTasks
			// is not changed while it is being iterated.
			ArrayList<SenderTask> toRemoveList = new ArrayList<>();
			for (Iterator<SenderTask> iter = tasks.iterator(); iter.hasNext();) {
				SenderTask task = iter.next();
				if (task.isFinished())
					toRemoveList.add(task);
			}
			
			for (Iterator<SenderTask> iter = toRemoveList.iterator(); iter.hasNext();) {
				SenderTask task = iter.next();
				getModel().removeTask(task);
			}
			
		} catch (Exception ex){
			logError("Can't remove tasks.", ex);
		}
		
	}

	/**
	 * Does nothing without an active document or when the dialog ends with anything but OK; an
	 * empty selection of messages is reported as "Nothing to send.".
	 */
	public void send() {
		try {
			Document document = App.getInstance().getView().getActiveDocument();
			if (document == null){
				return;
			}
			
			SendMessagesDialog dlg = new SendMessagesDialog(App.getInstance().getView());
			dlg.setConfig(App.getInstance().getConfig("send.messages.dialog"));
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION)
				return;
			
			SenderProfile profile = dlg.getSelectedProfile();
			SendMessagesDialog.RangeType rangeType = dlg.getRangeType();
			List<SendMessagesDialog.Range> customRanges = dlg.getCustomRanges();
			
			List<Integer> messages = collectMessages(document, rangeType, customRanges);
			if (messages.size() == 0){
				JOptionPane.showMessageDialog(App.getInstance().getView(), "Nothing to send.");
				return;
			}
			
			sendMessages(profile, document, messages);
			
		} catch (Exception ex){
			logAndShowError("Unexpected error.", ex);
		}
	}
	
	/**
	 * Returns zero-based message indexes; a null document or a range type not handled below gives
	 * an empty list.
	 */
	private List<Integer> collectMessages(Document document, SendMessagesDialog.RangeType rangeType, List<SendMessagesDialog.Range> customRanges){
		
		List<Integer> messages = new ArrayList<>();
		
		if (document == null)
			return messages;
		if (rangeType == SendMessagesDialog.RangeType.CURRENT) {
			// Adds the current message's index only when the document has a current message.
			if (document.getCurrentMessage() != null)
				messages.add(document.getCurrentMessageIndex());
		} else if (rangeType == SendMessagesDialog.RangeType.CUSTOM) {
			for (SendMessagesDialog.Range range : customRanges) {
				// Custom ranges include both ends, and indexes outside the document are dropped:
				// the range 3 to 5 on a 5-message document yields 3 and 4.
				for (int i = range.getFrom(); i <= range.getTo(); i++) {
					if (i >= 0 && i < document.getMessagesCount())
						messages.add(i);
				}
			}
		} else if (rangeType == SendMessagesDialog.RangeType.ALL) {
			for (int i = 0; i < document.getMessagesCount(); i++) {
				messages.add(i);
			}
		}
		return messages;
	} 
	
	/**
	 * Silently ignores a null profile, document or message list, and an empty list.
	 */
	public void sendMessages(SenderProfile profile, Document document, List<Integer> messages){
		
		if (profile == null || document == null || messages == null || messages.size() == 0)
			return;
		
		try {
			SenderTask task = new SenderTask(document, messages, profile);
			// connect runs before the task is added to the model, so a failed connection leaves no
			// task behind; the error is logged and shown instead.
			task.connect();
			App.getInstance().getView().showSenderFrame();
			getModel().addTask(task);
			getModel().setSelectedTask(task);
			// The task is started only after it is added and selected.
			task.start();
		} catch (Exception ex){
			ExceptionHelper.logAndShowError(ex);
		}
		
	}
	
	/**
	 * Only the selected task is stopped, and only when it hasn't finished; errors are logged, not
	 * shown.
	 */
	public void stop(){
		try {
			SenderTask task = getModel().getSelectedTask();
			if (task == null)
				return;
			if (!task.isFinished())
				task.stop();
		} catch (Exception ex){
			logError("Error stopping data sender.", ex);
		}
	}

	
	
	
	
	public SenderFrame getView(){
		return frame;
	}
	
	/**
	 * The model belongs to the frame; this controller keeps no reference of its own.
	 */
	public SenderModel getModel(){
		return frame.getModel();
	}
	
	public void showErrorMessage(String message){
		
		// The dialog always opens on the event dispatch thread. From another thread, invokeAndWait
		// blocks the caller until the dialog is closed, and any exception from that call is
		// ignored.
		if (SwingUtilities.isEventDispatchThread()){
			JOptionPane.showMessageDialog(getView(), message, "Error", JOptionPane.ERROR_MESSAGE);		
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(getView(), message, "Error", JOptionPane.ERROR_MESSAGE);
					}
				});
			} catch (Exception ex){
				// Do nothing
			}
		}
		
	}
	
	public void lock(){
		
	}
	
	public void unlock(){
		
	}
	
	
	/**
	 * Logs the message with its exception, then shows only the message text through the
	 * application's main view.
	 */
	public void logAndShowError(String message, Exception ex){
		logError(message, ex);
		showError(message);
	}
	
	private void logError(String message, Exception ex){
		App.getInstance().getLog().logError(message, ex);
	}
	
	private void logError(String message){
		App.getInstance().getLog().logError(message);
	}
	
	private void showError(String message){
		App.getInstance().getView().showErrorMessage(message);
	}

}
