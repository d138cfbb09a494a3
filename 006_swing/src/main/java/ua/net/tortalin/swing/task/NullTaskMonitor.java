package ua.net.tortalin.swing.task;

/**
 * Monitor that ignores all progress reports and is never cancelled.
 */
public class NullTaskMonitor implements ITaskMonitor {

	public void begin(String taskName, int totalSteps) {
	}

	public void setTaskName(String name) {
	}

	public void update(int step) {
	}

	public void done() {
	}

	/**
	 * Tasks that poll this monitor run to the end, because it never reports cancellation.
	 */
	public boolean isCancelled() {
		return false;
	}

}
