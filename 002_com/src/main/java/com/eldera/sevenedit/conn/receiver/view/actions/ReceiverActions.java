/*
 * Keeps the enabled state of seven receiver actions in line with the receiver model and the active
 * edition. The constructor registers an observer on the receiver model. Model events with ids 3, 6
 * and 1 call refresh, and id 11 attaches a listener to the model's current data receiver so that
 * its start and stop events also call refresh. refresh reads the listening state, the selected
 * task and the task count, and sets each action's enabled flag from them. Actions are created on
 * first request and then reused, so the UI and refresh work on the same instances.
 */
package com.eldera.sevenedit.conn.receiver.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ReceiverEvent;
import com.eldera.sevenedit.conn.api.ReceiverListener;
import com.eldera.sevenedit.conn.common.data.IDataRecord;
import com.eldera.sevenedit.conn.receiver.controller.ReceiverController;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModel;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModelEvent;
import com.eldera.sevenedit.ed.EditionManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

public class ReceiverActions {

    /**
     * Shared by all instances. Failures inside update and refresh are logged here at SEVERE rather
     * than passed on to the caller.
     */
    private static Logger log = Logger.getLogger("com.eldera.sevenedit.actions");

    /**
     * Source of the receiver model and controller. Each lookup goes through it on every call, so
     * nothing from the model is cached here.
     */
    Application application;
    
    /**
     * Each action field stays null until its getter first runs. refresh calls every getter, so the
     * first refresh creates all seven.
     */
    private RemoveSelectedTaskAction removeTaskAction;
    private RemoveCompletedTasksAction removeCompletedTasksAction;
    private EditProfilesAction manageProfilesAction;
    private ViewMessagesAction viewMessagesAction;
    private StartReceiverAction startReceiverAction;
    private StopReceiverAction stopReceiverAction;
    private EditProfileAction editProfileAction;
    
    
    public ReceiverActions(Application application){
        this.application = application;
        // The observer is registered during construction, so application.getModel() must already
        // return a model holding a receiver model when this object is built.
        getModel().addObserver(new ThisObserver());
    }
    

    /**
     * Refreshes action states on receiver model events and hooks into newly set data receivers.
     */
    class ThisObserver implements Observer{

        /**
         * When the source is a ReceiverModel, arg is cast to ReceiverModelEvent without a check.
         * Other ids fall through with no effect, and any exception, including a failed cast, is
         * logged and swallowed.
         */
        public void update(Observable o, Object arg) {
            try{
                if(o instanceof ReceiverModel){
                    ReceiverModelEvent event = (ReceiverModelEvent)arg;
                    
                    if(event.getId() == 3){
                        refresh();
                    }else if(event.getId() == 6){
                        refresh();
                    }else if(event.getId() == 11){
                        handleDataReceiverChanged(event);
                    }else if(event.getId() == 1){
                        refresh();
                    }
                }//if
            }catch(Exception e){
                log.log(Level.SEVERE,"Unexpected error.",e);
            }//try
        }//update
        
        
        /**
         * Reads the receiver from the model at call time, not from the event. A null receiver is
         * skipped, and each call adds one more listener to whichever receiver is current.
         */
        private void handleDataReceiverChanged(ReceiverModelEvent event){
            Receiver receiver = getModel().getDataReceiver();
            if(receiver != null){
                receiver.addListener(new ReceiverListener(){
                    public void onEvent(ReceiverEvent event){
                        // STARTED and STOPPED cause a refresh; every other receiver event id
                        // is ignored.
                        if(event.getId() == ReceiverEvent.STARTED){
                            refresh();
                        }else if(event.getId() == ReceiverEvent.STOPPED){
                            refresh();
                        }
                    }//onEvent
                });
            }//if
        }//handleDataReceiverChanged

        
    }//ThisObserver

    
    public void refresh(){
        try{
            // Checked first because every enable rule below is ANDed with it: when checkAllowed(2)
            // returns false, all seven actions end up disabled.
            boolean receiverEnabled = EditionManager.getInstance().getActiveEdition().checkAllowed(2);
            
            boolean listening = getModel().isListening();
            boolean taskSelected = getModel().getSelectedTask() != null;
            
            // Profile editing, profile management and start share one rule, and stop takes the
            // opposite. With the edition allowing it and listening true, stop is the only one of
            // these four enabled. With listening false, stop is the only one disabled.
            getEditProfileAction().setEnabled(receiverEnabled && !listening);

            getManageProfilesAction().setEnabled(receiverEnabled && !listening);
            
            getStartReceiverAction().setEnabled(receiverEnabled && !listening);
            getStopReceiverAction().setEnabled(receiverEnabled && listening);

            // View messages needs a selected task whose data list is non-null and non-empty.
            // getMessagesList returns null when no task is selected, so the null check covers both
            // cases.
            getViewMessagesAction().setEnabled(receiverEnabled && taskSelected && this.getMessagesList() != null && !getMessagesList().isEmpty());

            getRemoveTaskAction().setEnabled(receiverEnabled && taskSelected);
            // Removing completed tasks depends only on the total task count, not on the selection,
            // so it is enabled as soon as one task exists.
            getRemoveCompletedTasksAction().setEnabled(receiverEnabled && getModel().getTasksCount() > 0);
            
        }catch(Exception e){
            log.log(Level.SEVERE,"Unexpected error.",e);
        }//try
    }//refresh
    
    
    private List<IDataRecord> getMessagesList(){
        if(getModel().getSelectedTask() == null){
            return null;
        }//if
        return getModel().getSelectedTask().getDataList();
    }//getMessagesList
    
    
    private ReceiverModel getModel(){
        return application.getModel().getReceiverModel();
    }//getModel

    public ReceiverController getController(){
        return application.getController().getReceiverController();
    }//getController
    
    
    public Action getRemoveTaskAction(){
        if(removeTaskAction == null){
            removeTaskAction = new RemoveSelectedTaskAction(application);
        }//if
        return removeTaskAction;
    }//getRemoveTaskAction

    public Action getRemoveCompletedTasksAction(){
        if(removeCompletedTasksAction == null){
            removeCompletedTasksAction = new RemoveCompletedTasksAction(application);
        }//if
        return removeCompletedTasksAction;
    }//getRemoveCompletedTasksAction
    

    public EditProfilesAction getManageProfilesAction(){
        if(manageProfilesAction == null){
            manageProfilesAction = new EditProfilesAction(application);
        }//if
        return manageProfilesAction;
    }//getManageProfilesAction
    
    
    public Action getViewMessagesAction(){
        if(viewMessagesAction == null){
            viewMessagesAction = new ViewMessagesAction(application);
        }//if
        return viewMessagesAction;
    }//getViewMessagesAction

    
    public Action getStartReceiverAction(){
        if(startReceiverAction == null){
            startReceiverAction = new StartReceiverAction(application);
        }//if
        return startReceiverAction;
    }//getStartReceiverAction
    
    
    public Action getStopReceiverAction(){
        if(stopReceiverAction == null){
            stopReceiverAction = new StopReceiverAction(application);
        }//if
        return stopReceiverAction;
    }//getStopReceiverAction


    
    public EditProfileAction getEditProfileAction(){
        if(editProfileAction == null){
            editProfileAction = new EditProfileAction(application);
        }//if
        return editProfileAction;
    }//getEditProfileAction
    
    
}//ReceiverActions
