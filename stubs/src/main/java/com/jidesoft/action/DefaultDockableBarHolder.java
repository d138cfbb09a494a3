// Stands in for the commercial JIDE class com.jidesoft.action.DefaultDockableBarHolder, which no
// registry serves: a frame whose content pane holds its command bars at the top and its main
// container below them.
package com.jidesoft.action;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class DefaultDockableBarHolder extends JFrame {

	DockableBarManager dockableBarManager;

	public DefaultDockableBarHolder() {
		getContentPane().setLayout(new BorderLayout());
		dockableBarManager = new DockableBarManager(getContentPane());
	}

	public DockableBarManager getDockableBarManager() {
		return dockableBarManager;
	}
}
