// Stands in for the commercial JIDE class com.jidesoft.docking.event.DockableFrameAdapter, which no
// registry serves: the listener a DockableFrame tells when its DockingManager shows or hides it.
package com.jidesoft.docking.event;

public class DockableFrameAdapter {

	public void dockableFrameShown(DockableFrameEvent e) {
	}

	public void dockableFrameHidden(DockableFrameEvent e) {
	}
}
