/*
 * Builds the sender frame's actions and keeps their enabled state in step with the frame's models.
 * Any Model notification or SenderModel event leads to refresh, which turns four of the actions on
 * or off. On a selected-task change, one shared task listener is first moved from the old task to
 * the new one, so that task's own events also lead to refresh. Actions are created lazily and then
 * reused.
 */
package com.eldera.sevenedit.view.frames.sender.actions;

import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.view.frames.sender.SenderController;
import com.eldera.sevenedit.view.frames.sender.SenderFrame;
import com.eldera.sevenedit.view.frames.sender.model.SenderModel;
import com.eldera.sevenedit.view.frames.sender.model.SenderModelEvent;
import com.eldera.sevenedit.view.frames.sender.model.SenderTask;
import com.eldera.sevenedit.view.frames.sender.model.SenderTaskEvent;
import com.eldera.sevenedit.view.frames.sender.model.SenderTaskListener;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SenderActions implements Observer{
	
    private static Logger log = Logger.getGlobal();
	
	SenderFrame frame;
	
	public SenderActions(SenderFrame frame){
		this.frame = frame;
		// Registering here routes model and selection changes into update; the closing refresh
		// creates the four gated actions and sets their first enabled state.
		frame.getModel().addObserver(this);
		frame.getView().getModel().addObserver(this);
		getModel().addObserver(this);
		refresh();
	}

	public void update(Observable o, Object arg) {
		try{
			if(o instanceof Model){
				refresh();
			}else if (o instanceof SenderModel) {
				// The cast assumes every SenderModel notification carries a SenderModelEvent; any
				// other argument throws ClassCastException, which the catch below logs instead of
				// propagating.
				SenderModelEvent event = (SenderModelEvent)arg;
				// 1: selected task changed
				if(event.getId() == 1){
					// On id 1, refresh runs twice, once inside handleSelectedTaskChanged and once
					// below; since refresh only recomputes enabled flags, repeating it gives the
					// same result.
					handleSelectedTaskChanged(event);
				}
				refresh();
			}
		}catch(Exception e){
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}
	
	/**
	 * One listener instance is shared by every task, so removeListener on the old task removes the
	 * same object that addListener registered.
	 */
	ActiveStatusListener taskListener = new ActiveStatusListener();
	SendMessagesAction sendAction;
	StopSendingAction stopSendingAction;
	RemoveSelectedTaskAction removeSelectedTaskAction;
	RemoveCompletedTasksAction removeCompletedTasksAction;
	OpenMessageAction openMessagesAction;
	OpenAllMessagesAction openAllMessagesAction;
	OpenACKAction openACKAction;
	OpenAllACKsAction openAllACKsAction;
	
	
	class ActiveStatusListener implements SenderTaskListener {
		/**
		 * Any event from the selected task re-evaluates all enabled flags; errors are logged
		 * instead of being thrown back into the task.
		 */
		public void onEvent(SenderTaskEvent ev){
			try{
				refresh();
			}catch(Exception e){
			    log.log(Level.SEVERE, "Unexpected error.", e);
			}
		}
	}
	
	private void handleSelectedTaskChanged(SenderModelEvent event) {
		SenderModel senderModel = frame.getModel();
		// The old task comes from the event's "old.task" entry and the new one from the model;
		// either may be null, which register and unregister ignore.
		SenderTask oldTask = (SenderTask)event.get("old.task");
		SenderTask selectedTask = senderModel.getSelectedTask();
		unregister(oldTask);
		register(selectedTask);
		refresh();
	}

	private void register(SenderTask task){
		if(task == null) return;
		task.addListener(taskListener);
	}
	private void unregister(SenderTask task){
		if(task == null) return;
		task.removeListener(taskListener);
	}
	
	
	/**
	 * Every rule also needs the PROFESSIONAL edition. Send needs an active document and no send in
	 * progress; Stop needs a send in progress; Remove Task needs a selection; Remove Completed
	 * needs at least one task. Example: document open and sending true gives Send off and Stop on.
	 */
	public void refresh(){
		try{
			SenderModel senderModel = getModel();
			boolean documentSelected = frame.getView().getActiveDocument() != null;
			boolean senderEnabled = EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL;
			boolean taskSelected = senderModel.getSelectedTask() != null;
			boolean sending = senderModel.isSending();
			getSendAction().setEnabled(senderEnabled && documentSelected && !sending);
			getStopSendingAction().setEnabled(senderEnabled && sending);
			getRemoveSelectedTaskAction().setEnabled(senderEnabled && taskSelected);
			getRemoveCompletedTasksAction().setEnabled(senderEnabled && getModel().getTasksCount() > 0);
		}catch(Exception e){
		    log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}
	
	public SenderModel getModel(){
		return frame.getModel();
	}
	
	public SenderController getController(){
		return frame.getController();
	}
	
	/**
	 * Each getter builds its action on first call and returns that instance afterwards, so all
	 * controls bound to it share one enabled state.
	 */
	public SendMessagesAction getSendAction() {
		if(sendAction == null)
			sendAction = new SendMessagesAction(frame);
		return sendAction;
	}

	public StopSendingAction getStopSendingAction() {
		if(stopSendingAction == null)
			stopSendingAction = new StopSendingAction(frame);
		return stopSendingAction;
	}

	public RemoveSelectedTaskAction getRemoveSelectedTaskAction() {
		if(removeSelectedTaskAction == null)
			removeSelectedTaskAction = new RemoveSelectedTaskAction(frame);
		return removeSelectedTaskAction;
	}

	public RemoveCompletedTasksAction getRemoveCompletedTasksAction() {
		if(removeCompletedTasksAction == null)
			removeCompletedTasksAction = new RemoveCompletedTasksAction(frame);
		return removeCompletedTasksAction;
	}

	public OpenMessageAction getOpenMessageAction() {
		if(openMessagesAction == null)
			openMessagesAction = new OpenMessageAction(frame);
		return openMessagesAction;
	}

	public OpenAllMessagesAction getOpenAllMessagesAction() {
		if(openAllMessagesAction == null)
			openAllMessagesAction = new OpenAllMessagesAction(frame);
		return openAllMessagesAction;
	}

	public OpenACKAction getOpenACKAction() {
		if(openACKAction == null)
			openACKAction = new OpenACKAction(frame);
		return openACKAction;
	}

	public OpenAllACKsAction getOpenAllACKsAction() {
		if(openAllACKsAction == null)
			openAllACKsAction = new OpenAllACKsAction(frame);
		return openAllACKsAction;
	}
	
}
