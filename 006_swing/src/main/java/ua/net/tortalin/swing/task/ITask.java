/*
 * Work run against a progress monitor, with cancel and completion hooks.
 */
package ua.net.tortalin.swing.task;

public interface ITask {
	void run(ITaskMonitor progressMonitor);
	void cancel();
	void done();
}
