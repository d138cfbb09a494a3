/*
 * Holds the receiver frame's actions, creating each one the first time it is asked for, and keeps
 * their enabled state in line with the edition, the chosen profile, the listening state and the
 * task list. Three sources call refresh: receiver STARTED and STOPPED events, a model event that
 * changes the selected task, and a SESSION_CLOSED event from the task being tracked. Only one task
 * is tracked at a time. setCurrentTask moves the single task listener from the old task to the new
 * one before refreshing.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.conn.api.ReceiverEvent;
import com.eldera.sevenedit.conn.api.ReceiverListener;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.view.frames.receiver.ReceiverController;
import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverModel;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverModelEvent;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTask;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTaskEvent;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTaskListener;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ReceiverActions {
    private static Logger log = Logger.getLogger("com.eldera.sevenedit.actions");

	ReceiverFrame frame;
	/**
	 * The task that currently carries the task listener, kept so the listener can be removed again
	 * when the selection moves.
	 */
	ReceiverTask currentTask;
	
	public ReceiverActions(ReceiverFrame frame) {
		this.frame = frame;
		getModel().addObserver(new ThisObserver());
		frame.getModel().getReceiver().addListener(new ReceiverListenerImpl());
	}

	private final class ReceiverListenerImpl implements ReceiverListener {
		public void onEvent(ReceiverEvent event) {
			// Only STARTED and STOPPED change enablement; other ids are ignored.
			if (event.getId() == ReceiverEvent.STARTED) {
				refresh();
			} else if (event.getId() == ReceiverEvent.STOPPED) {
				refresh();
			}
		}
	}

	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof ReceiverModel) {
					// An argument that is not a ReceiverModelEvent fails this cast and is only
					// logged by the catch below.
					ReceiverModelEvent event = (ReceiverModelEvent)arg;
					// Only model event id 1 changes the tracked task, which then becomes the
					// model's selected task.
					if (event.getId() == 1) {
						setCurrentTask(getModel().getSelectedTask());
					}
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Unexpected error.", e);
			}
		}
	}

	public void setCurrentTask(ReceiverTask currentTask) {
		// The old task loses the listener before the swap, so a task that is no longer selected
		// cannot trigger refreshes. A null task on either side is skipped by register and
		// unregister.
		unregister(this.currentTask);
		this.currentTask = currentTask;
		register(currentTask);
		refresh();
	}

	private void register(ReceiverTask task) {
		if (task != null) {
			task.addListener(_receiverTaskListener);
		}
	}

	private void unregister(ReceiverTask task) {
		if (task != null) {
			task.removeListener(_receiverTaskListener);
		}
	}
	
    /**
     * A single shared listener, so removeListener gets the same object that addListener
     * registered. As a field initializer it is set before the constructor body runs.
     */
    ThisReceiverTaskListener _receiverTaskListener = new ThisReceiverTaskListener();
    
    private class ThisReceiverTaskListener implements ReceiverTaskListener {
		public void onEvent(final ReceiverTaskEvent event) {
			try {
				// Task events may arrive off the event thread; invokeAndWait moves refresh onto it
				// and blocks the caller until it finishes. On the event thread itself refresh runs
				// directly.
				Runnable r = new Runnable() {
					public void run() {
				        // Only SESSION_CLOSED triggers a refresh.
				        if (event.getId() == ReceiverTaskEvent.SESSION_CLOSED) {
				            refresh();
				        }
					}
				};
				if (SwingUtilities.isEventDispatchThread()) {
					r.run();
				} else {
					SwingUtilities.invokeAndWait(r);
				}
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
		}
    }

    
	// Actions

    public void refresh() {
    	// Every flag is read fresh on each call. Example: profile selected, professional edition,
    	// listening, task selected. Add, edit, delete and start are disabled; stop and remove task
    	// are enabled; remove completed is enabled only if the model holds at least one task. In
    	// any other edition all seven are disabled.
    	try {
			boolean profileSelected = frame.getSelectedProfile() != null;
			boolean receiverEnabled = EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL;
			boolean listening = getModel().isListening();
			boolean taskSelected = getModel().getSelectedTask() != null;
			getAddProfileAction().setEnabled(receiverEnabled && !listening);
			getEditProfileAction().setEnabled(profileSelected && receiverEnabled && !listening);
			getDeleteProfileAction().setEnabled(profileSelected && receiverEnabled && !listening);
			getStartReceiverAction().setEnabled(profileSelected && receiverEnabled && !listening);
			getStopReceiverAction().setEnabled(receiverEnabled && listening);
			getRemoveTaskAction().setEnabled(receiverEnabled && taskSelected);
			getRemoveCompletedTasksAction().setEnabled(receiverEnabled && getModel().getTasksCount() > 0);
    	} catch (Exception e) {
    		log.log(Level.SEVERE, "Unexpected error.", e);
    	}
	}

    private ReceiverModel getModel() {
    	return frame.getModel();
    }
    
	public ReceiverController getController() {
		return frame.getController();
	}
	
	private RemoveSelectedTaskAction removeTaskAction;
	
	/**
	 * Each getter builds its action once and then returns that instance, so the object refresh
	 * enables is the same one placed in menus or toolbars.
	 */
	public Action getRemoveTaskAction() {
		if (removeTaskAction == null) {
			removeTaskAction = new RemoveSelectedTaskAction(frame);
		}
		return removeTaskAction;
	}
    
	private RemoveCompletedTasksAction removeCompletedTasksAction;
	
	public Action getRemoveCompletedTasksAction() {
		if (removeCompletedTasksAction == null) {
			removeCompletedTasksAction = new RemoveCompletedTasksAction(frame);
		}
		return removeCompletedTasksAction;
	}

	private StartReceiverAction startReceiverAction;
	
	public Action getStartReceiverAction() {
		if (startReceiverAction == null) {
			startReceiverAction = new StartReceiverAction(frame);
		}
		return startReceiverAction;
	}

	private StopReceiverAction stopReceiverAction;
	
	public Action getStopReceiverAction() {
		if (stopReceiverAction == null) {
			stopReceiverAction = new StopReceiverAction(frame);
		}
		return stopReceiverAction;
	}

	private AddProfileAction addProfileAction;
	
	public AddProfileAction getAddProfileAction() {
		if (addProfileAction == null) {
			addProfileAction = new AddProfileAction(frame);
		}
		return addProfileAction;
	}

	private EditProfileAction editProfileAction;
	
	public EditProfileAction getEditProfileAction() {
		if (editProfileAction == null) {
			editProfileAction = new EditProfileAction(frame);
		}
		return editProfileAction;
	}

	private DeleteProfileAction deleteProfileAction;
	
	public DeleteProfileAction getDeleteProfileAction() {
		if (deleteProfileAction == null) {
			deleteProfileAction = new DeleteProfileAction(frame);
		}
		return deleteProfileAction;
	}

	/**
	 * The four open actions below are never passed to refresh, so they keep their default enabled
	 * state.
	 */
	OpenMessageAction openMessagesAction;
	
	public OpenMessageAction getOpenMessageAction() {
		if (openMessagesAction == null) {
			openMessagesAction = new OpenMessageAction(frame);
		}
		return openMessagesAction;
	}

	OpenAllMessagesAction openAllMessagesAction;
	
	public OpenAllMessagesAction getOpenAllMessagesAction() {
		if (openAllMessagesAction == null) {
			openAllMessagesAction = new OpenAllMessagesAction(frame);
		}
		return openAllMessagesAction;
	}

	OpenACKAction openACKAction;
	
	public OpenACKAction getOpenACKAction() {
		if (openACKAction == null) {
			openACKAction = new OpenACKAction(frame);
		}
		return openACKAction;
	}

	OpenAllACKsAction openAllACKsAction;
	
	public OpenAllACKsAction getOpenAllACKsAction() {
		if (openAllACKsAction == null) {
			openAllACKsAction = new OpenAllACKsAction(frame);
		}
		return openAllACKsAction;
	}

}
