/*
 * Turns receiver session events into a list of timestamped log records and passes each new record
 * to the registered ReceiverLogListener objects. Session events are handled on the Swing event
 * thread through invokeAndWait, so the receiving thread waits until the records are added and the
 * listeners have run. A finished message is logged as a summary line plus one record per segment,
 * then may be written to a file in the profile's storage folder. A sent acknowledge is logged line
 * by line at an accepted or rejected level, and a shared counter ties the summary line to the
 * stored file name.
 */
package com.eldera.sevenedit.conn.receiver.model;

import com.eldera.sevenedit.conn.api.ReceiverSessionEvent;
import com.eldera.sevenedit.conn.api.ReceiverSessionListener;
import com.eldera.sevenedit.conn.api.util.Util;
import com.eldera.sevenedit.model.util.SegmentDelimiterDetector;
import com.eldera.sevenedit.model.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ReceiverLog implements ReceiverSessionListener {

	/**
	 * Records are only ever added to this list, and getLogRecords hands out this same list rather
	 * than a copy.
	 */
	List<LogRecord> logRecords = new ArrayList<LogRecord>();

	ReceiverTask task;

	/**
	 * Produces the timestamp part of stored file names: month, day and year, then hour, minute and
	 * second.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy-HHmmss");
	
	/**
	 * Starts at 1 and is raised once per finished message in handleMessageReceived.
	 */
	int msgCnt = 1;
	
	/**
	 * Copy-on-write: add and remove replace the whole Vector under the lock, so fireEvent can
	 * iterate the reference it read without locking.
	 */
	private transient Vector<ReceiverLogListener> listeners;
	
	public ReceiverLog(ReceiverTask task) {
		this.task = task;
	}

	/**
	 * Called on the session's thread, but does the work on the Swing event thread and blocks until
	 * it is done. Exceptions from the handlers are printed, not passed back to the session.
	 */
	public void onEvent(final ReceiverSessionEvent event) {
		
		try{			
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run() {
					try{
						if (event.getId() == ReceiverSessionEvent.WAITING_FOR_MESSAGE_DATA) {
							logMessage("Waiting for message...");
						} else if (event.getId() == ReceiverSessionEvent.STARTED_READING_MESSAGE_DATA) {
							logMessage("Receiving message...");
						} else if (event.getId() == ReceiverSessionEvent.FINISHED_READING_MESSAGE_DATA) {
							handleMessageReceived(event);
						} else if (event.getId() == ReceiverSessionEvent.STARTED_SENDING_ACKNOWLEDGE_DATA) {
							logMessage("Sending acknowledge...");
						} else if (event.getId() == ReceiverSessionEvent.FINISHED_SENDING_ACKNOWLEDGE_DATA) {
							handleAckSent(event);
						} else if (event.getId() == ReceiverSessionEvent.END_OF_DATA) {
							// nothing to log
						} else if (event.getId() == ReceiverSessionEvent.ERROR) {
							logError(Util.errorToString(event.getError()));
						} else if (event.getId() == ReceiverSessionEvent.SESSION_CLOSED) {
							logMessage("Connection closed");
						}
					}catch(Exception e){e.printStackTrace();}
				}
			});
		}catch(InterruptedException e){
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless storage is enabled in the parent task's profile. The name is folder,
	 * "msg-", timestamp, "-", counter and ".hl7", so message 3 becomes msg-<timestamp>-3.hl7. The
	 * text is written with the platform default charset through getBytes, and a write failure
	 * becomes an error record instead of being thrown.
	 */
	private synchronized void storeMessage(String message) throws Exception {
		ReceiverProfile config = getParentTask().getConfig();
		if(!config.isStorageEnabled()){
			return;
		}
		File storageFolder = new File(config.getStorageFolder());
		if (!storageFolder.exists())
			storageFolder.mkdirs();
		String fileName = storageFolder.getAbsolutePath() + File.separator + "msg-" + getCurrentTimestamp() + "-" + msgCnt + ".hl7";
		File outFile = new File(fileName);

		logMessage("Saving data to: " + fileName);
		try {
			FileOutputStream os = new FileOutputStream(outFile);
			os.write(message.getBytes());
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			logError("Error saving message to file: " + fileName);
		}

	}

	public void logError(String message) {
		// Errors use level -100, while logMessage, logMessageData, logAckAcceptedData and
		// logAckRejectedData use 1, 2, 3 and 4. The level is the only thing that tells the record
		// kinds apart.
		LogRecord rec = new LogRecord(System.currentTimeMillis(),-100);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this,ReceiverLogEvent.RECORD_ADDED,rec));
	}

	public void logMessage(String message) {
		LogRecord rec = new LogRecord(System.currentTimeMillis(),1);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this,ReceiverLogEvent.RECORD_ADDED,rec));
	}

	public void logMessageData(String message) {
		LogRecord rec = new LogRecord(System.currentTimeMillis(),2);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this,ReceiverLogEvent.RECORD_ADDED,rec));
	}

	public void logAckAcceptedData(String message) {
		LogRecord rec = new LogRecord(System.currentTimeMillis(),3);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this,ReceiverLogEvent.RECORD_ADDED,rec));
	}

	public void logAckRejectedData(String message) {
		LogRecord rec = new LogRecord(System.currentTimeMillis(),4);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this,ReceiverLogEvent.RECORD_ADDED,rec));
	}

	private String getCurrentTimestamp() {
		return sdf.format(new Date());
	}

	public ReceiverTask getParentTask() {
		return task;
	}

	public List<LogRecord> getLogRecords() {
		return logRecords;
	}
	
	public synchronized void removeListener(ReceiverLogListener l){
    	if(listeners != null && listeners.contains(l)){
    		Vector<ReceiverLogListener> v =  (Vector<ReceiverLogListener>)listeners.clone();
    		v.removeElement(l);
    		listeners = v;
    	}
    	
    }

    public synchronized void addListener(ReceiverLogListener l){
    	// Clones the current Vector, or starts one of capacity 2, and publishes it only when the
    	// listener is new, so adding the same listener twice has no effect.
    	Vector<ReceiverLogListener> v = listeners == null ? new Vector<ReceiverLogListener>(2) : (Vector<ReceiverLogListener>)listeners.clone();
    	if(!v.contains(l)){
    		v.addElement(l);
    		listeners = v;
    	}
    	
    }
    
    /**
     * Listeners are called in the order they were added, on whatever thread logged the record.
     * Because this loop works on a snapshot, a listener added or removed during dispatch does not
     * change it.
     */
    protected void fireEvent(ReceiverLogEvent e){
    	if(listeners != null){
    		Vector<ReceiverLogListener> l = listeners;
    		int count = l.size();
    		for(int i=0;i<count;i++){
    			((ReceiverLogListener)l.elementAt(i)).onEvent(e);
    		}
    	}
    }

	/**
	 * A missing message name is shown as "???". The segment delimiter is detected from the task's
	 * candidate list and the data is split on it, skipping empty pieces. Any exception is printed
	 * and leaves msgCnt unchanged.
	 */
	private void handleMessageReceived(ReceiverSessionEvent event) throws Exception {
		try{
			String msg = event.getData();
			String messageName = Util.parseMessageName(msg);
			messageName = messageName != null ? messageName : "???";
			logMessage("Message#" + msgCnt + " received (type:"+messageName+", size:" + msg.length() + ")");
			String segmentDelimiter = new SegmentDelimiterDetector(task.getSegmentDelimiters()).detect(event.getData());
			String[] lines = StringHelper.explode(event.getData(),segmentDelimiter);    	
	    	for(int i=0;i<lines.length;i++){
	    		if(lines[i].length() == 0) continue;
	    		logMessageData(lines[i]);
	    	}
			// Runs after the segments are logged, so the "Saving data to" record follows them.
			// msgCnt is raised only after storing, so the file name carries the same number as the
			// "Message#n" summary.
			storeMessage(msg);
			msgCnt++;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Acceptance is decided once for the whole acknowledge. Every line, empty ones included, is
	 * then logged at that same accepted or rejected level.
	 */
	private void handleAckSent(ReceiverSessionEvent event) {
		try{
	    	String ack = event.getData();
	    	boolean accepted = Util.isAckAccepted(ack);
	    	String segmentDelimiter = new SegmentDelimiterDetector(task.getSegmentDelimiters()).detect(event.getData());
			String[] lines = StringHelper.explode(ack,segmentDelimiter);        	
	        for(int i=0;i<lines.length;i++){
	        	if(accepted) logAckAcceptedData(lines[i]);
	        	else logAckRejectedData(lines[i]);
	        }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}

}
