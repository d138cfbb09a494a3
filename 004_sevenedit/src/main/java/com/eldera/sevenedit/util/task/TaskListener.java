/*
 * Callback for progress as a step out of a total, and for completion.
 */
package com.eldera.sevenedit.util.task;

public interface TaskListener {
	
	void progress(ITask source, int current, int total);
	void done();
	
}
