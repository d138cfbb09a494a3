// Stands in for the commercial JIDE class com.jidesoft.action.CommandMenuBar, which no registry
// serves: the menu bar, set as its frame's JMenuBar.
package com.jidesoft.action;

import javax.swing.JMenuBar;

public class CommandMenuBar extends JMenuBar {

	public CommandMenuBar(String name) {
		setName(name);
	}

	/*
	 * The docking settings below have no effect: the menu bar sits in its frame's menu bar slot,
	 * across the whole width, and cannot float or be hidden.
	 */

	public void setStretch(boolean stretch) {
	}

	public void setFloatable(boolean floatable) {
	}

	public void setHidable(boolean hidable) {
	}

	public void setInitMode(int initMode) {
	}

	public void setInitSide(int initSide) {
	}

	public void setInitIndex(int initIndex) {
	}
}
