package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.conn.api.DataSenderEvent;
import com.eldera.sevenedit.conn.api.DataSenderListener;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Base for data senders: holds the sleeping and terminate flags, the charset and segment
 * delimiter, and a copy-on-write listener list.
 */
public abstract class AbstractDataSender implements IDataSender {
	boolean sleeping;
	boolean terminate;
	Charset charset;
	String segmentDelimiter;

	/**
	 * Listeners to be notified. The vector is replaced by a modified copy
	 * on every change, so events are fired without holding a lock.
	 */
	transient Vector listeners;

	@Override
	public boolean isSleeping() {
		return sleeping;
	}

	public void setSleeping(boolean sleeping) {
		this.sleeping = sleeping;
	}

	public boolean isTerminate() {
		return terminate;
	}

	@Override
	public void terminate() {
		// Only sets a flag; the subclass's sending loop has to check isTerminate() to actually
		// stop.
		this.terminate = true;
	}

	@Override
	public Charset getCharset() {
		return charset;
	}
	
	@Override
	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	@Override
	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	@Override
	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}
	
	@Override
	synchronized public void removeListener(DataSenderListener l) {
		if (listeners == null) return;
		if (!listeners.contains(l)) return;
		// Clone before removing so a fireEvent already iterating over the old vector sees no
		// change.
		Vector v = (Vector)listeners.clone();
		v.removeElement(l);
		listeners = v;
	}
	
	/**
	 * Add a listener and ignore if it is already added.
	 * 
	 * @param l listener to add
	 */
	@Override
	synchronized public void addListener(DataSenderListener l) {
		// The list is replaced only when the listener is new; adding a duplicate leaves it as it
		// was.
		Vector v = (listeners == null ? new Vector(2) : (Vector)listeners.clone());
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}
	
	public void fireEvent(DataSenderEvent e) {
		if (this.listeners != null) {
			// Take one snapshot of the field so the loop uses a single vector even if listeners
			// are added or removed meanwhile.
			Vector lsn = listeners;
            int cnt = lsn.size();
            for (int i = 0; i < cnt; i++) {
    			// An exception from one listener must not stop delivery to the others or reach the
    			// sender.
    			try {
    				((DataSenderListener)lsn.elementAt(i)).onEvent(e);
    			} catch (Exception ex) {
    				// listener failures are ignored
    			}
            }
		}
	}

}
