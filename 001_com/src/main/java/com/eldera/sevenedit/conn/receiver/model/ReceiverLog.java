/*
 * Records one receiver task's session activity as log records and tells registered listeners about
 * each record. onEvent passes each session event to the Swing event thread with invokeAndWait, so
 * the caller blocks until the event is handled and records are appended on that thread. Received
 * messages produce a numbered summary line and one record per non-empty segment, and are
 * optionally saved to the storage folder. Sent acknowledgements are logged line by line as
 * accepted or rejected. Listeners are held in a copy-on-write Vector, so firing takes no lock.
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
	 * The owning task supplies the profile used for storage and the delimiters used for splitting
	 * messages.
	 */
	ReceiverTask task;

	/**
	 * Records are kept in arrival order, and getLogRecords returns this same list.
	 */
	List<LogRecord> logRecords = new ArrayList<LogRecord>();

	SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy-HHmmss");

	/**
	 * The counter starts at 1 and is used in both the "Message#" line and the stored file name, so
	 * the first message logs "Message#1" and is saved with "-1.hl7". It is increased only after a
	 * message has been handled without an exception.
	 */
	int msgCnt = 1;
	
	public ReceiverLog(ReceiverTask task){
		this.task = task;
	}


	/**
	 * END_OF_DATA and any unlisted id add no record. An interrupt while waiting is ignored, and
	 * other failures are printed rather than thrown.
	 */
	@Override
	public void onEvent(final ReceiverSessionEvent event) {
		try{
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run(){
					try{
						if (event.getId()==ReceiverSessionEvent.WAITING_FOR_MESSAGE_DATA){
							logMessage("Waiting for message...");
						}else if (event.getId()==ReceiverSessionEvent.STARTED_READING_MESSAGE_DATA){
							logMessage("Receiving message...");
						}else if (event.getId()==ReceiverSessionEvent.FINISHED_READING_MESSAGE_DATA){
							handleMessageReceived(event);
						}else if (event.getId()==ReceiverSessionEvent.STARTED_SENDING_ACKNOWLEDGE_DATA){
							logMessage("Sending acknowledge...");
						}else if (event.getId()==ReceiverSessionEvent.FINISHED_SENDING_ACKNOWLEDGE_DATA){
							handleAckSent(event);
						}else if (event.getId()==ReceiverSessionEvent.END_OF_DATA){
							// not logged
						}else if (event.getId()==ReceiverSessionEvent.ERROR){
							logError(Util.errorToString(event.getError()));
						}else if (event.getId()==ReceiverSessionEvent.SESSION_CLOSED){
							logMessage("Connection closed");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(InterruptedException e){
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * This method is called from event dispatching thread
	 * @param message
	 */
	private synchronized void storeMessage(String message) throws Exception{
		// Storage settings come from the task's profile; when storage is disabled nothing is
		// written or logged.
		ReceiverProfile config = getParentTask().getConfig();
		if (!config.isStorageEnabled())
			return;
		File storageFolder = new File(config.getStorageFolder());
		if (!storageFolder.exists()){
			storageFolder.mkdirs();
		}
		// The name combines the folder, a timestamp to the second and the message counter, so two
		// messages saved in the same second still get different files.
		String fileName = storageFolder.getAbsolutePath()
		+ File.separator + "msg-" + getCurrentTimestamp()
		+ "-" + msgCnt + ".hl7";
		File outFile = new File(fileName);
		logMessage("Saving data to: " + fileName);
		try{
			FileOutputStream os = new FileOutputStream(outFile);
			// The message is encoded with the platform default charset.
			os.write(message.getBytes());
			os.close();
		}catch(Exception e){
			e.printStackTrace();
			logError("Error saving message to file: " + fileName);
		}
	}


	/**
	 * The log methods differ only in the integer passed with the timestamp to LogRecord: -100 here
	 * and 1 to 4 in the methods below. Each one appends the record and fires RECORD_ADDED.
	 */
	public void logError(String message){
		LogRecord rec = new LogRecord(System.currentTimeMillis(), -100);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this, ReceiverLogEvent.RECORD_ADDED, rec));
	}

	public void logMessage(String message){
		LogRecord rec = new LogRecord(System.currentTimeMillis(), 1);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this, ReceiverLogEvent.RECORD_ADDED, rec));
	}

	public void logMessageData(String message){
		LogRecord rec = new LogRecord(System.currentTimeMillis(), 2);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this, ReceiverLogEvent.RECORD_ADDED, rec));
	}

	public void logAckAcceptedData(String message){
		LogRecord rec = new LogRecord(System.currentTimeMillis(), 3);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this, ReceiverLogEvent.RECORD_ADDED, rec));
	}

	public void logAckRejectedData(String message){
		LogRecord rec = new LogRecord(System.currentTimeMillis(), 4);
		rec.setMessage(message);
		logRecords.add(rec);
		fireEvent(new ReceiverLogEvent(this, ReceiverLogEvent.RECORD_ADDED, rec));
	}

	private String getCurrentTimestamp(){
		return sdf.format(new Date());
	}

	public ReceiverTask getParentTask(){
		return task;
	}

	public List<LogRecord> getLogRecords(){
		return logRecords;
	}

	/**
	 * Stays null until the first addListener call.
	 */
	private transient Vector<ReceiverLogListener> listeners;

	/**
	 * Removal swaps in a modified clone, so a fireEvent already looping over the old Vector is
	 * unaffected.
	 */
	public synchronized void removeListener( ReceiverLogListener l ) {
		if( listeners != null && listeners.contains( l ) ) {
			Vector<ReceiverLogListener> v = (Vector<ReceiverLogListener>) listeners.clone();
			v.removeElement( l );
			listeners = v;
		}
	}

	/**
	 * A listener that is already registered is ignored; the first add creates a Vector with
	 * capacity 2.
	 */
	public synchronized void addListener(ReceiverLogListener l) {
		Vector<ReceiverLogListener> v = listeners == null ? new Vector<ReceiverLogListener>(2) : (Vector<ReceiverLogListener>) listeners.clone();
		if( !v.contains( l ) ) {
			v.addElement( l ); 
			listeners = v;
		}
	}

	/**
	 * The listener reference is read once, so listeners added or removed during firing count only
	 * for later events.
	 */
	protected void fireEvent(ReceiverLogEvent e) {
		if( listeners != null ) {
			Vector<ReceiverLogListener> l = listeners;
			int count = l.size();
			for( int i = 0; i < count; i++ )
				((ReceiverLogListener)l.elementAt( i )).onEvent(e);
		}
	}

	/**
	 * Logs a summary, then each non-empty segment as message data, then stores the message. The
	 * delimiter is detected from the message itself using the task's candidate delimiters.
	 */
	private void handleMessageReceived(ReceiverSessionEvent event) throws Exception{
		try{
			String msg = (String)event.getData();
			String messageName = Util.parseMessageName(msg);
			// "???" stands in when no message name can be parsed from the data.
			messageName = (messageName!=null) ? messageName : "???";
			
			logMessage("Message#" + msgCnt + " received (type:" + messageName + ", size:" + msg.length() + ")");
			String segmentDelimiter = new SegmentDelimiterDetector(task.getSegmentDelimiters()).detect((String)event.getData());
			String[] lines = StringHelper.explode((String)event.getData(), segmentDelimiter);
			for(int i=0 ; i<lines.length ; i++){
				if (lines[i].length()==0)
					continue;
				logMessageData(lines[i]);
			}
			
			storeMessage((String)msg);
			msgCnt++;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Acceptance is decided once for the whole acknowledgement, so every line, empty ones
	 * included, is logged as the same kind.
	 */
	private void handleAckSent(ReceiverSessionEvent event){
		try{
			String ack = (String)event.getData();
			boolean accepted = Util.isAckAccepted(ack);
			String segmentDelimiter = new SegmentDelimiterDetector(task.getSegmentDelimiters()).detect((String)event.getData());
			String[] lines = StringHelper.explode(ack, segmentDelimiter);
			for(int i=0 ; i<lines.length ; i++){
				if (accepted)
					logAckAcceptedData(lines[i]);
				else
					logAckRejectedData(lines[i]);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

}
