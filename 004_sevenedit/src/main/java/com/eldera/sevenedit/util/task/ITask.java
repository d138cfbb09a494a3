/*
 * Contract for a cancellable job that reports progress and completion to TaskListener instances
 * and keeps its error for later.
 */
package com.eldera.sevenedit.util.task;

public interface ITask {
	
	void execute();
	void cancel();
	boolean isRunning();
	boolean isCancelled();
	boolean wasError();
	boolean isIndeterminate();
	Exception getError();
	void addListener(TaskListener listener);
	void removeListener(TaskListener listener);
	
}
