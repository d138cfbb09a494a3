/*
 * Tracks one running receive session. It keeps the receiver, session, profile and segment
 * delimiters, owns a ReceiverLog, and republishes selected session events as ReceiverTaskEvents to
 * its own listeners. The constructor registers the log and an inner forwarding listener with the
 * session, then starts a daemon thread that raises a seconds counter while the session stays
 * active. Task events can therefore arrive on the session's thread or on the timer thread. The
 * task counts as finished once the session reports itself inactive, and stop only asks the session
 * to terminate.
 */
package com.eldera.sevenedit.conn.receiver.model;

import com.eldera.sevenedit.conn.api.IReceiverSession;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ReceiverSessionEvent;
import com.eldera.sevenedit.conn.api.ReceiverSessionListener;
import com.eldera.sevenedit.conn.common.data.IDataRecord;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ReceiverTask {

	/**
	 * Same copy-on-write scheme as in ReceiverLog: add and remove swap in a modified clone, and
	 * fireEvent iterates whichever Vector it read.
	 */
	private transient Vector listeners;
	
    Date taskStart = new Date();

    Receiver receiver;

    IReceiverSession session;

    ReceiverLog log;

    ReceiverProfile profile;
    
    /**
     * Holds the latest session error. Nothing here clears it, so once set, wasError stays true.
     */
    Throwable error;
    
    /**
     * Seconds counted by TimerThread, raised only while the session is active.
     */
    int timeCounter;
    
    /**
     * Not changed by this class itself; setMessageCounter fires event 16 for whoever updates it.
     */
    int messageCounter;
    
    List<String> segmentDelimiters; 

    /**
     * The session must be non-null, since listeners are registered on it here. The timer also
     * starts here, so the task is live as soon as it is constructed.
     */
    public ReceiverTask(Receiver receiver, IReceiverSession session, ReceiverProfile profile, List<String> segmentDelimiters) {
        this.receiver = receiver;
        this.session = session;
        this.profile = profile;
        this.segmentDelimiters = segmentDelimiters;
        log = new ReceiverLog(this);
        session.addListener(log);
        session.addListener(new ThisReceiverSessionListener());
        new TimerThread().start();
    }

    public Date getTaskStart() {
        return taskStart;
    }

    public boolean isFinished() {
        return !session.isActive();
    }

    /**
     * Does not wait for the session to end. isFinished turns true only when the session reports
     * itself inactive, and that also ends the timer thread.
     */
    public void stop() {
        session.terminate();
    }

    public void remove() {
    }
    
	/**
	 * FINISHED_READING_MESSAGE_DATA and FINISHED_SENDING_ACKNOWLEDGE_DATA are not forwarded;
	 * listeners see them only through the log.
	 */
	class ThisReceiverSessionListener implements ReceiverSessionListener {

		// forwards session events as task events with the same id; errors are recorded first
		public void onEvent(ReceiverSessionEvent event) {
			if (event.getId() == ReceiverSessionEvent.WAITING_FOR_MESSAGE_DATA) {
				fireEvent(new ReceiverTaskEvent(ReceiverTask.this, 1));
			} else if (event.getId() == ReceiverSessionEvent.STARTED_READING_MESSAGE_DATA) {
				fireEvent(new ReceiverTaskEvent(ReceiverTask.this, 2));
			} else if (event.getId() == ReceiverSessionEvent.STARTED_SENDING_ACKNOWLEDGE_DATA) {
				fireEvent(new ReceiverTaskEvent(ReceiverTask.this, 5));
			} else if (event.getId() == ReceiverSessionEvent.END_OF_DATA) {
				fireEvent(new ReceiverTaskEvent(ReceiverTask.this, 12));
			} else if (event.getId() == ReceiverSessionEvent.ERROR) {
				handleError(event);
			} else if (event.getId() == ReceiverSessionEvent.SESSION_CLOSED) {
				fireEvent(new ReceiverTaskEvent(ReceiverTask.this, 13));
			}
		}

	}

	/**
	 * Stores the error before firing event 14, so listeners handling that event already see
	 * wasError return true.
	 */
	private void handleError(ReceiverSessionEvent event) {
		error = event.getError();
		fireEvent(new ReceiverTaskEvent(ReceiverTask.this,14));
	}

	public ReceiverLog getLog() {
		return log;
	}

	public String getSenderName() {
		return session.getSenderName();
	}

	public ReceiverProfile getConfig() {
		return profile;
	}

	public boolean wasError() {
		return error != null;
	}

	public List<IDataRecord> getDataList() {
		return session.getDataRecords();
	}
	
	/**
	 * Called from both the session thread and the timer thread, so listeners must cope with events
	 * from either.
	 */
	protected void fireEvent(ReceiverTaskEvent event){
		if(listeners != null){
    		Vector l = listeners;
    		int count = l.size();
    		for(int i=0;i<count;i++){
    			((ReceiverTaskListener)l.elementAt(i)).onEvent(event);
    		}
    	}
	}
	
	public synchronized void removeListener(ReceiverTaskListener l){
    	if(listeners != null && listeners.contains(l)){
    		Vector v =  (Vector)listeners.clone();
    		v.removeElement(l);
    		listeners = v;
    	}
    	
    }

    public synchronized void addListener(ReceiverTaskListener l){
    	Vector v = listeners == null ? new Vector(2) : (Vector)listeners.clone();
    	if(!v.contains(l)){
    		v.addElement(l);
    		listeners = v;
    	}
    	
    }
    
    public int getTimeCounter() {
        return timeCounter;
    }
    
    /**
     * Each call fires event 15, so the timer produces one such event per second while the session
     * is active.
     */
    public void setTimeCounter(int timeCounter){
    	this.timeCounter = timeCounter;
    	fireEvent(new ReceiverTaskEvent(this,15));
    }

	public int getMessageCounter() {
		return messageCounter;
	}
    
	public void setMessageCounter(int messageCounter) {
		this.messageCounter = messageCounter;
		fireEvent(new ReceiverTaskEvent(this,16));
	}	
    
    private class TimerThread extends Thread {

        public TimerThread() {
            setDaemon(true);
            // very low priority
            setPriority(Thread.MIN_PRIORITY);
        }

        /**
         * Sleeps first and checks isFinished again after waking, so no tick is counted once the
         * session has ended. A session active for about 3 seconds leaves the counter near 3. The
         * thread is a daemon at minimum priority, so it never keeps the JVM running.
         */
        public void run() {
            try {
                while (!isFinished()) {
                    Thread.sleep(1000);
                    if (isFinished()) {
                    	break;
                    }
                    setTimeCounter(getTimeCounter() + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Returns the same profile as getConfig.
	 */
	public ReceiverProfile getProfile() {
		return profile;
	}

	public Receiver getReceiver() {
		return receiver;
	}

	public List<String> getSegmentDelimiters() {
		return segmentDelimiters;
	}

	public void setSegmentDelimiters(List<String> segmentDelimiter) {
		this.segmentDelimiters = segmentDelimiter;
	}
	 
}
