// Stands in for the commercial JIDE class com.jidesoft.docking.DockContext, which no registry
// serves: where a DockableFrame docks when its DockingManager first shows it.
package com.jidesoft.docking;

public class DockContext {

	// 1 north, 2 south, 4 east, 8 west.
	int initSide = 8;
	int initIndex;

	/**
	 * Has no effect here: the stand-in docks every shown frame on its side, it has no floating or
	 * auto-hide state to choose.
	 */
	public void setInitMode(int initMode) {
	}

	public void setInitSide(int initSide) {
		this.initSide = initSide;
	}

	/** Frames of one side are tabbed in order of this index. */
	public void setInitIndex(int initIndex) {
		this.initIndex = initIndex;
	}
}
