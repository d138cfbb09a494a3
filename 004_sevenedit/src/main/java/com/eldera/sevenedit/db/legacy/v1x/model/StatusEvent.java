/*
 * Carries one progress step, an optional action name with current and total counts, to
 * StatusListener implementations.
 */
package com.eldera.sevenedit.db.legacy.v1x.model;

public class StatusEvent
{
	public final static int DONE = -100;
	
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
		
	public String toString() {
		// With name "Import", 3 and 10 this gives "Import (3/10)"; a null name gives just "3/10".
		return (actionName != null ? actionName + " (" : "") + current + "/" + total + (actionName != null ? ")" : "");
	}
	
	String actionName;
	int current;
	int total;
}
