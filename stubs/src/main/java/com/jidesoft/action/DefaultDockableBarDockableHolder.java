// Stands in for the commercial JIDE class com.jidesoft.action.DefaultDockableBarDockableHolder,
// which no registry serves: a frame with command bars whose main container is laid out by a
// DockingManager (workspace in the middle, dockable frames around it).
package com.jidesoft.action;

import com.jidesoft.docking.DockingManager;

public class DefaultDockableBarDockableHolder extends DefaultDockableBarHolder {

	DockingManager dockingManager;

	public DefaultDockableBarDockableHolder() {
		dockingManager = new DockingManager(getDockableBarManager().getMainContainer());
	}

	public DockingManager getDockingManager() {
		return dockingManager;
	}
}
