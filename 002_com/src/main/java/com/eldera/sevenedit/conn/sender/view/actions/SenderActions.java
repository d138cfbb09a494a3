/*
 * Keeps the sender actions' enabled state in step with the application: it observes both the
 * application model and the sender model, and on each notification it recomputes every action's
 * flag in refresh. It also listens to whichever task is selected, moving one listener from the old
 * task to the new one on each selection change, so status events from that task also trigger
 * refresh. Each action is created lazily by its getter and then reused, so menus that add these
 * same objects show the flags that refresh sets.
 */
package com.eldera.sevenedit.conn.sender.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.common.data.IDataRecord;
import com.eldera.sevenedit.conn.sender.controller.SenderController;
import com.eldera.sevenedit.conn.sender.model.SenderModel;
import com.eldera.sevenedit.conn.sender.model.SenderModelEvent;
import com.eldera.sevenedit.conn.sender.model.SenderTask;
import com.eldera.sevenedit.conn.sender.model.SenderTaskEvent;
import com.eldera.sevenedit.conn.sender.model.SenderTaskListener;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.ModelImpl;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Actions interface to allow the user interaction with the sends log.
 * @see SenderModel 
 */
public class SenderActions implements Observer {
    
    private static Logger log = Logger.getLogger("com.eldera.sevenedit.actions");

    Application application;
    static SenderActions _instance;
    
    /**
     * Constructor.
     * @param application The parent application.
     */
    public SenderActions(Application application) {
        this.application = application;
        // Observes the application model, whose active document refresh reads, and the sender
        // model, then sets the initial flags; refresh creates each action through its getter.
        application.getModel().addObserver(this);
        getModel().addObserver(this);
        refresh();
    }

    /**
     * Listen to model notifications.
     */
    public void update(Observable o, Object arg) {
        try {
	        // Application model notifications only need a refresh; sender model notifications with
	        // id 1 first move the task listener, which already refreshes, so refresh runs twice
	        // for them. Exceptions are logged and not passed back to the notifying model.
	        if (o instanceof ModelImpl) {
	            refresh();
	        } else if (o instanceof SenderModel) {
	        	SenderModelEvent event = (SenderModelEvent)arg;
	        	if (event.getId() == 1) {
	        		handleSelectedTaskChanged(event);
	        	}
	            refresh();
	        }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Unexpected error.", e);
        }
    }
    
    /**
     * A single shared instance, so removeListener in unregister finds the same object that
     * register added.
     */
    ActiveStatusListener taskListener = new ActiveStatusListener();
    class ActiveStatusListener implements SenderTaskListener {
        public void onEvent(SenderTaskEvent ev) {
            try {
                refresh();
            } catch (Exception e) {
                log.log(Level.SEVERE, "Unexpected error.", e);
            }
        }
    }
    
    private void handleSelectedTaskChanged(SenderModelEvent event) {
    	SenderModel senderModel = Application.getInstance().getModel().getSenderModel();
    	// The previous task comes from the event's "old.task" entry and the new one from the
    	// model; either may be null, and register and unregister skip null.
    	SenderTask oldTask = (SenderTask)event.get("old.task");
    	SenderTask selectedTask = senderModel.getSelectedTask();
    	unregister(oldTask);
    	register(selectedTask);
    	refresh();
    }

    private void register(SenderTask task) {
    	if (task != null) {
    		task.addListener(taskListener);
    	}
    }
    
    private void unregister(SenderTask task) {
    	if (task != null) {
    		task.removeListener(taskListener);
    	}
    }
    
    /**
     * Refresh the state of the actions.
     */
    public void refresh() {
    	try {
	    	SenderModel senderModel = getModel();
	    	boolean documentSelected = application.getModel().getActiveDocument() != null;
	    	// senderEnabled gates every action below, so when the active edition refuses this
	    	// check all of them are disabled.
	    	boolean senderEnabled = EditionManager.getInstance().getActiveEdition().checkAllowed(2);
	    	boolean taskSelected = senderModel.getSelectedTask() != null;
	    	boolean sending = senderModel.isSending();
			// Example: with a document open, the edition allowing the check and a send running,
			// Send, Edit profile and Manage profiles are off and Stop is on; once sending ends,
			// those flags swap.
			getSendAction().setEnabled(senderEnabled && documentSelected && !sending);
			getStopSendingAction().setEnabled(senderEnabled && sending);
			getEditProfileAction().setEnabled(senderEnabled && !sending);
			getManageProfilesAction().setEnabled(senderEnabled && !sending);
			// View messages also needs the selected task's data list to be non-empty; a null list
			// counts as empty.
			getViewMessagesAction().setEnabled(senderEnabled && taskSelected && getMessagesList() != null && !getMessagesList().isEmpty());
			getRemoveSelectedTaskAction().setEnabled(senderEnabled && taskSelected);
			// Remove completed is enabled when any task exists, whether or not it has finished.
			getRemoveCompletedTasksAction().setEnabled(senderEnabled && getModel().getTasksCount() > 0);
    	} catch (Exception e) {
            // Flags set before the failure keep their new values, and the later ones keep their
            // previous values.
            log.log(Level.SEVERE, "Unexpected error.", e);
	    }
    }
    
    private List<IDataRecord> getMessagesList() {
    	// Returns null when no task is selected, which refresh treats as having no messages.
    	if (getModel().getSelectedTask() == null)
    		return null;
    	return getModel().getSelectedTask().getDataList();
    }
    
    public SenderModel getModel() {
        return application.getModel().getSenderModel();
    }

    public SenderController getController() {
        return application.getController().getSenderController();
    }

	/**
	 * Each getter creates its action on the first call and returns the same object afterwards.
	 */
	EditProfilesAction manageProfilesAction;
    public EditProfilesAction getManageProfilesAction() {
    	if (manageProfilesAction == null) {
    		manageProfilesAction = new EditProfilesAction(application);
    	}
    	return manageProfilesAction;
    }
    
    ViewMessagesAction viewMessagesAction;
    public ViewMessagesAction getViewMessagesAction() {
    	if (viewMessagesAction == null) {
    		viewMessagesAction = new ViewMessagesAction(application);
    	}
    	return viewMessagesAction;
    }
    
    SendMessagesAction sendAction;
    public SendMessagesAction getSendAction() {
    	if (sendAction == null) {
    		sendAction = new SendMessagesAction(application);
    	}
    	return sendAction;
    }
    
    StopSendingAction stopSendingAction;
    public StopSendingAction getStopSendingAction() {
    	if (stopSendingAction == null) {
    		stopSendingAction = new StopSendingAction(application);
    	}
    	return stopSendingAction;
    }
    
    RemoveSelectedTaskAction removeSelectedTaskAction;
    public RemoveSelectedTaskAction getRemoveSelectedTaskAction() {
    	if (removeSelectedTaskAction == null) {
    		removeSelectedTaskAction = new RemoveSelectedTaskAction(application);
    	}
    	return removeSelectedTaskAction;
    }
    
    RemoveCompletedTasksAction removeCompletedTasksAction;
    public RemoveCompletedTasksAction getRemoveCompletedTasksAction() {
    	if (removeCompletedTasksAction == null) {
    		removeCompletedTasksAction = new RemoveCompletedTasksAction(application);
    	}
    	return removeCompletedTasksAction;
    }
    
    EditProfileAction editProfileAction;
    public EditProfileAction getEditProfileAction() {
    	if (editProfileAction == null) {
    		editProfileAction = new EditProfileAction(application);
    	}
    	return editProfileAction;
    }
}
