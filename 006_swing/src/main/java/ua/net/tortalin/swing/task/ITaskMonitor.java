/*
 * Receives a task's progress: a named start with step total, step updates, completion, and a
 * polled cancel flag.
 */
package ua.net.tortalin.swing.task;

public interface ITaskMonitor {
	public static final int INDETERMINATE = -1;
	void begin(String taskName, int totalSteps);
	void setTaskName(String name);
	void update(int step);
	void done();
	boolean isCancelled();
}
