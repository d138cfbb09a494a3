/*
 * Keeps an in-memory list of log records for a sender and tells listeners about each new one.
 * Every log method blocks its caller until, on the Swing event thread, a timestamped LogRecord is
 * appended and listeners get a RECORD_ADDED event. The five methods differ only in the code they
 * pass to LogRecord. If that work is interrupted or throws an exception, the exception is printed
 * and not rethrown.
 */
package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.view.frames.receiver.model.LogRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class SenderLog {
	List<LogRecord> logRecords = new ArrayList<LogRecord>();

	/**
	 * Copy-on-write: add and remove replace the whole Vector, so fireEvent loops over a snapshot
	 * that listener changes made during an event do not alter.
	 */
	private transient Vector<SenderLogListener> listeners;

	
	public void logError(final String message) {	
		try {
			// Running on the event thread keeps list changes and listener calls on the same thread
			// as the Swing UI.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					LogRecord rec = new LogRecord(System.currentTimeMillis(), -100);
					rec.setMessage(message);
					logRecords.add(rec);
					fireEvent(new SenderLogEvent(SenderLog.this, SenderLogEvent.RECORD_ADDED, rec));
				}
			});
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	
	public void logMessage(final String message){
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					LogRecord rec = new LogRecord(System.currentTimeMillis(), 1);
					rec.setMessage(message);
					logRecords.add(rec);
					fireEvent(new SenderLogEvent(SenderLog.this, SenderLogEvent.RECORD_ADDED, rec));
				}
			});
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	public void logMessageData(final String message){
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					LogRecord rec = new LogRecord(System.currentTimeMillis(), 2);
					rec.setMessage(message);
					logRecords.add(rec);
					fireEvent(new SenderLogEvent(SenderLog.this, SenderLogEvent.RECORD_ADDED, rec));
				}
			});
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}


	public void logAckAccepted(final String message){
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					LogRecord rec = new LogRecord(System.currentTimeMillis(), 3);
					rec.setMessage(message);
					logRecords.add(rec);
					fireEvent(new SenderLogEvent(SenderLog.this, SenderLogEvent.RECORD_ADDED, rec));
				}
			});
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	public void logAckRejected(final String message){
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					LogRecord rec = new LogRecord(System.currentTimeMillis(), 4);
					rec.setMessage(message);
					logRecords.add(rec);
					fireEvent(new SenderLogEvent(SenderLog.this, SenderLogEvent.RECORD_ADDED, rec));
				}
			});
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Returns the live list, not a copy, so read it on the event thread, where records are added.
	 */
	public List<LogRecord> getLogRecords() {
		return logRecords;
	}

	public synchronized void removeListener(SenderLogListener l) {
		// Removing a listener that is absent, or removing one before any was added, does nothing.
		if (listeners == null || !listeners.contains(l)) return;
		Vector<SenderLogListener> v = (Vector) listeners.clone();
		v.removeElement(l);
		listeners = v;
	}

	public synchronized void addListener(SenderLogListener l) {
		Vector<SenderLogListener> v = listeners == null ? new Vector<SenderLogListener>(2) : (Vector) listeners.clone();
		// Duplicates are ignored, so a listener is never notified twice for one event.
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}

	protected void fireEvent(SenderLogEvent e) {
		if (listeners != null) {
			Vector<SenderLogListener> l = listeners;
			int count = l.size();
			for (int i = 0; i < count; i++)
				l.elementAt(i).onEvent(e);
		}
	}
}
