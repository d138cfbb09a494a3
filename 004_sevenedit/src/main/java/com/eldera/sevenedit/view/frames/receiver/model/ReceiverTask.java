/*
 * Tracks one incoming connection. It listens to a TCP/IP receiver session, turns each received
 * message into a MessageItem and a log line, can save the message text to a file, and attaches the
 * acknowledgement sent back to the latest item. Each change to the log or message lists is
 * announced to registered ReceiverTaskListeners through fireEvent. Listeners sit in a
 * copy-on-write Vector: notification walks a snapshot, while add and remove swap in a new Vector.
 * The getters return the task's own lists, not copies.
 */
package com.eldera.sevenedit.view.frames.receiver.model;

import com.eldera.sevenedit.conn.api.ReceiverSessionEvent;
import com.eldera.sevenedit.conn.api.ReceiverSessionListener;
import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataReceiverSession;
import com.eldera.sevenedit.conn.api.util.Util;
import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.frames.receiver.MessageItem;
import com.eldera.sevenedit.view.frames.receiver.MessageStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ReceiverTask  {

	private transient Vector listeners;

	Date startTime = new Date();
	TCPIPDataReceiverSession session;
	ReceiverProfile profile;
	ISchema schema;
	Throwable error;
	int timeCounter;
	/**
	 * Per-task file-name timestamp format, used only inside the synchronized storeMessage.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy-HHmmss");
	/**
	 * Count of messages handled so far, which is also the zero-based index given to the next
	 * MessageItem.
	 */
	int msgCnt;
	ReceiverTaskStatus status = ReceiverTaskStatus.DONE;
	List<MessageItem> messageItems = new ArrayList<MessageItem>();
	List<LogRecord> logRecords = new ArrayList<LogRecord>();
	
	public ReceiverTask(TCPIPDataReceiverSession session, ReceiverProfile profile, ISchema schema) {
		this.profile = profile;
		this.session = session;
		this.schema = schema;
		// Registered before the two log lines below. No task listener can be added until the
		// constructor returns, so those lines are only stored in logRecords and fire no events.
		session.addListener(new ReceiverSessionListener2());
		startTime = new Date();
		logMessage("Connection from: " + session.getSenderName());
		logMessage("Waiting for messages...");
	}
	
	public Date getStartTime() {
		return startTime;
	}
	
	public boolean isFinished() {
		// True once the session is no longer active, however it ended.
		return !session.isActive();
	}
	
	public void stop() {
		session.terminate();
	}

	public void remove() {
		
	}
	
	class ReceiverSessionListener2 implements ReceiverSessionListener {
		@Override
		public void onEvent(ReceiverSessionEvent event) {
			// Exceptions other than InterruptedException are logged here so they do not propagate
			// out of onEvent.
			try {
				// Session event ids not listed here are ignored.
				if (event.getId() == ReceiverSessionEvent.WAITING_FOR_MESSAGE_DATA) {
					// nothing to do
				}
				else if (event.getId() == ReceiverSessionEvent.STARTED_READING_MESSAGE_DATA) {
					// nothing to do
				}
				else if (event.getId() == ReceiverSessionEvent.FINISHED_READING_MESSAGE_DATA) {
					handleMessageReceived(event);
				}
				else if (event.getId() == ReceiverSessionEvent.STARTED_SENDING_ACKNOWLEDGE_DATA) {
					logMessage("Sending ACK...");
				}
				else if (event.getId() == ReceiverSessionEvent.FINISHED_SENDING_ACKNOWLEDGE_DATA) {
					handleAckSent(event);
				}
				else if (event.getId() == ReceiverSessionEvent.ERROR) {
					logError(Util.errorToString(event.getError()));
				}
				else if (event.getId() == ReceiverSessionEvent.SESSION_CLOSED) {
					logMessage("Connection closed");
					// Closing is the only session event passed on as its own task event, and it
					// carries no object.
					fireEvent(new ReceiverTaskEvent(ReceiverTask.this, ReceiverTaskEvent.SESSION_CLOSED));
				}
			} catch (InterruptedException e) {
				 /* ignored */
			} catch (Exception e) {
				ExceptionHelper.logError(e);
		    }  
		}
	}
		
	public void logError(String message) {
		// Error records differ from logMessage records only in the level value given to LogRecord.
		LogRecord rec = new LogRecord(System.currentTimeMillis(), -100);
		rec.setMessage(message);
		logRecords.add(rec);
        fireEvent(new ReceiverTaskEvent(this, ReceiverTaskEvent.LOG_RECORD_ADDED, rec));		
	}

	public void logMessage(String message) {
		LogRecord rec = new LogRecord(System.currentTimeMillis(), 1);
		rec.setMessage(message);
		logRecords.add(rec);
        fireEvent(new ReceiverTaskEvent(this, ReceiverTaskEvent.LOG_RECORD_ADDED, rec));		
	}
	
	public void handleMessageReceived(ReceiverSessionEvent event) throws Exception {
		try {
			final String msg = event.getData();
			MessageInfo info = MessageInfo.getInfo(msg, schema);
			String name = StringHelper.empty2str(info.getName(), "???");
			String descr = StringHelper.empty2str(info.getDescription(), "Undefined Message");
			final boolean messageAccepted = true;
			// Numbering is one-based for display. With msgCnt at 0 the log says #1, the item gets
			// index 0 and the stored file name ends in -1.
			logMessage(String.format("Received message #%s (name: %s, description: '%s')",  msgCnt + 1, name, descr));
			MessageItem messageItem = new MessageItem(msgCnt, info, messageAccepted ? MessageStatus.ACCEPTED : MessageStatus.REJECTED, msg, "");
	        messageItems.add(messageItem);		
	        fireEvent(new ReceiverTaskEvent(this, ReceiverTaskEvent.MESSAGE_RECORD_ADDED, messageItem));
	        storeMessage(msg);
	        // The counter advances only after the item is added and stored. If anything earlier in
	        // this block throws, the increment is skipped and the next message reuses the same
	        // number.
	        msgCnt++;
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	public void handleAckSent(ReceiverSessionEvent event) {
		try {
			final String ack = event.getData();
			// The acknowledgement is attached to the most recently received message. With no items
			// yet, get(-1) throws and the error is only logged.
			MessageItem lastItem = messageItems.get(messageItems.size() - 1);
			lastItem.setAck(ack);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}	
	
	private synchronized void storeMessage(String message) throws Exception {
		try {		
			// Does nothing unless storage is enabled. The profile is read on each call, so setting
			// changes apply to later messages.
			if (!profile.isStorageEnabled()) return;
			File storageFolder =  new File(profile.getStorageFolder());
			// A missing folder is created on demand, parent folders included.
			if (!storageFolder.exists()) storageFolder.mkdirs();
			// For the first message the name has the form msg-MMddyyyy-HHmmss-1.hl7, filled in
			// with the current time.
			String fileName = storageFolder.getAbsolutePath() + File.separator + "msg-" + sdf.format(new Date()) + "-" + (msgCnt + 1) + ".hl7";
			File outFile = new File(fileName);
			FileOutputStream os = new FileOutputStream(outFile);
			// Bytes are encoded with the platform default charset.
			os.write(message.getBytes());
			os.close();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	public String getSenderName() {
		return session.getSenderName();
	}
	
	public boolean wasError() {
		return error != null;
	}	
	
	protected void fireEvent(ReceiverTaskEvent event) {
	    // If no listener was ever added, events are dropped.
	    if (listeners == null) return;
		// Copying the reference gives a snapshot. add and remove replace the Vector rather than
		// changing it, so a listener added or removed during notification does not disturb this
		// loop.
		Vector l = listeners;
	    int count = l.size();
	    for (int i = 0; i < count; i++) {
	        ((ReceiverTaskListener)l.elementAt(i)).onEvent(event);
	    }
    }
	 
	public synchronized void removeListener(ReceiverTaskListener l) {
		if (listeners == null || !listeners.contains(l)) return;            
		Vector v = (Vector) listeners.clone();
		v.removeElement(l);
		listeners = v;
	}
	
	public synchronized void addListener(ReceiverTaskListener l) {
		// Adding a listener that is already present leaves the list unchanged.
		Vector v = (listeners == null) ? new Vector(2) : (Vector) listeners.clone();
		if (!v.contains(l)) {            
			v.addElement(l);            
			listeners = v;        
		}
	} 
	
	public String getName() {		
		return session.getSenderName();
	}
	
	/**
	 * Shared by all tasks. The US locale keeps the start time text the same whatever the platform
	 * locale is.
	 */
	static SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.US);
	
	public String getStartTimeFormatted() {
		return formatter.format(getStartTime());
	}
	
	public ReceiverTaskStatus getStatus() {
		return status;
	}
	
	public List<LogRecord> getLogRecords() {
		return logRecords;
	}	
	
	public List<MessageItem> getMessageItems() {
		return messageItems;
	}
	
}
