/*
 * Carries one progress report: an optional action name plus a current step and a total, which
 * toString renders as text.
 */
package com.renlano.hl7.model;

public class StatusEvent {
	String actionName;
	int current;
	int total;
	
	public static final int DONE = -100;
	
	public StatusEvent(String actionName, int current, int total) {
		this.actionName = actionName;
		this.current = current;
		this.total = total;
	}
	
	public String getActionName() {
		return actionName;
	}
	
	public int getCurrent() {
		return current;
	}
	
	public int getTotal() {
		return total;
	}
	
	/**
	 * With name "Load", current 3 and total 10 this gives "Load (3/10)"; with a null name it gives
	 * "3/10".
	 */
	public String toString() {
		return ((actionName != null) ? (actionName + " (") : "") + current + "/" + total + ((actionName != null) ? (")") : "");
	}
	
}
