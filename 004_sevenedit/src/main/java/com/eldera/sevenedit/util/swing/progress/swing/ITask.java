package com.eldera.sevenedit.util.swing.progress.swing;

import com.eldera.sevenedit.util.swing.progress.IProcessListener;

/**
 * A cancelable, executable task.
 */
public interface ITask {
	
	/**
	 * Registers a listener.
	 * @param listener - the process listener
	 */
	void addListener(IProcessListener listener);

	/**
	 * Removes a listener.
	 * @param listener - the process listener
	 */
	void removeListener(IProcessListener listener);

	/**
	 * Starts the task.
	 */
	void start();
	
	/**
	 * Attempts to cancel the task.
	 */
	void cancel();

	/**
	 * Returns true iff the task is running.
	 * @return true iff the task is running
	 */
	boolean isRunning();	

	/**
	 * Returns true iff the task was canceled.
	 * @return true iff the task was canceled
	 */
	boolean isCancelled();

	/**
	 * Returns true iff the task is indeterminate (the total steps cannot
	 * be estimated).
	 * @return true iff the task is indeterminate
	 */
	boolean isIndeterminate();
	
	/**
	 * Returns true iff the task finished with an error.
	 * @return true iff the task finished with an error.
	 */
	boolean wasError();
	
	/**
	 * Returns the error associated with this task.
	 * @return the error (as a throwable)
	 */
	Throwable getThrowable();
	
}
