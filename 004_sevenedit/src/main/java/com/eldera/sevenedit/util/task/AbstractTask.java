/*
 * Base for cancellable jobs: execute() marks the job running, calls the subclass's run(), keeps
 * any exception for getError() instead of letting it escape, then clears the running flag and
 * tells listeners it is done. Subclasses poll isCancelled() and report steps through
 * fireProgressEvent. Listener changes are copy-on-write, so each firing loop walks a snapshot of
 * the listeners.
 */
package com.eldera.sevenedit.util.task;

import java.util.Vector;

public abstract class AbstractTask implements ITask {
	
	boolean cancel;
	boolean running;
	Exception error;
	private transient Vector<TaskListener> listeners;

	public void cancel()
	{
		cancel = true;
	}
	
	public void execute()
	{
		try
		{
			running = true;
			run();
		}
		catch (Exception ex)
		{
			error = ex;
		}
		
		running = false;
		// Runs whether run() returned or threw, so listeners hear done even on error.
		fireDoneEvent();
	}

	public abstract void run();
	
	public Exception getError()
	{
		return error;
	}
	
	public boolean isCancelled()
	{
		return cancel;
	}
	
	public boolean isRunning()
	{
		return running;
	}

	public boolean wasError()
	{
		return error != null;
	}
	
	public boolean isIndeterminate()
	{
		return false;
	}
	
	protected void fireProgressEvent(int step, int total)
	{
        if (listeners != null) {
            // The field is read once into a local, so an add or remove during the loop replaces
            // the field and leaves this snapshot untouched.
            Vector l = listeners;
            int count = l.size();
            for (int i = 0; i < count; i++) {
            	TaskListener chl = (TaskListener)l.elementAt(i);
                chl.progress(this, step, total);
            }
        }
	}

	protected void fireDoneEvent()
	{
        if (listeners != null) {
            Vector l = listeners;
            int count = l.size();
            for (int i = 0; i < count; i++) {
            	TaskListener chl = (TaskListener)l.elementAt(i);
                chl.done();
            }
        }
	}

    public synchronized void removeListener(TaskListener l) {
        if (listeners == null) {
            return;
        } else if (listeners.contains(l)) {
            // Clones before removing so a loop already holding the old vector is not disturbed.
            Vector v = (Vector) listeners.clone();
            v.removeElement(l);
            listeners = v;
        }
    }

    public synchronized void addListener(TaskListener l) {
        Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
        // Adding a listener twice leaves it registered once, and the field is not replaced.
        if (!v.contains(l)) {
            v.addElement(l);
            listeners = v;
        }
    }


}
