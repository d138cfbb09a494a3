// Stands in for the commercial JIDE class com.jidesoft.docking.Workspace, which no registry serves:
// the centre area of a DockingManager's holder, around which the dockable frames are docked.
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class Workspace extends JPanel {

	Workspace() {
		super(new BorderLayout());
	}

	/**
	 * Has no effect here: frames cannot be dragged in the stand-in, so none is ever dropped into
	 * the workspace.
	 */
	public void setAcceptDockableFrame(boolean accept) {
	}
}
