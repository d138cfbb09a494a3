package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.conn.common.data.IDataRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base for senders: keeps the data records to send and notifies ISenderListener with text
 * messages.
 */
public abstract class AbstractSender implements ISender {
	List<IDataRecord> dataRecords;
	
	/**
	 * Listeners to be notified. The vector is replaced by a modified copy
	 * on every change, so messages are fired without holding a lock.
	 */
	transient Vector listeners;

	
	@Override
	synchronized public void removeListener(ISenderListener l) {
		if (listeners == null) return;
		if (!listeners.contains(l)) return;
		// Copy, then swap the field, so fireMessage never sees a vector being changed.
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
	synchronized public void addListener(ISenderListener l) {
		// Starts with capacity 2 when there are no listeners yet; duplicates are not added.
		Vector v = (listeners == null ? new Vector(2) : (Vector)listeners.clone());
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}
	
	public void fireMessage(String message) {
		if (this.listeners != null) {
			// Local snapshot; a listener added during the loop is notified only from the next
			// message on.
			Vector lsn = listeners;
            int cnt = lsn.size();
            for (int i = 0; i < cnt; i++) {
    			try {
    				((ISenderListener)lsn.elementAt(i)).onMessage(this, message);
    			} catch (Exception ex) {
    				// listener failures are ignored
    			}
            }
		}
	}

	public void addDataRecord(IDataRecord rec) {
		// Created lazily, so getDataRecords returns null until the first record is added.
		if (dataRecords == null) {
			dataRecords = new ArrayList();
		}
		dataRecords.add(rec);
		
	}
	
	@Override
	public List<IDataRecord> getDataRecords() {
		return dataRecords;
	}
}
