package com.eldera.sevenedit.util.swing.progress;

/**
 * Describes a listener to a long task. The task can be started, stopped and 
 * updated progress events can be fired.
 */
public interface IProcessListener {
	
	/**
	 * Informs the listener that the task has started.  
	 */
	public void processStarted();
	
	/**
	 * Informs the listener that the task has stopped (by finishing or by 
	 * cancellation or by error).
	 */
	public void processStopped();

	/**
	 * Informs the listener that the task has been updated.  
	 * 
	 * @param actionId - a unique identifier for the current action
	 * @param actionName - a short description of the current action
	 * @param step - the number of the current step 
	 * @param totalSteps - the total number of steps needed for the entire task
	 */
	public void processUpdated(int actionId, String actionName, int step, int totalSteps);
	
}
