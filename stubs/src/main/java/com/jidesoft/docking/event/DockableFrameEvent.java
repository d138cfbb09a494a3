// Stands in for the commercial JIDE class com.jidesoft.docking.event.DockableFrameEvent, which no
// registry serves: the event a DockingManager sends when it shows or hides a DockableFrame.
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.util.EventObject;

public class DockableFrameEvent extends EventObject {

	public DockableFrameEvent(DockableFrame frame) {
		super(frame);
	}
}
