// Stands in for the commercial JIDE class com.jidesoft.action.CommandBar, which no registry serves:
// a tool bar that a DockableBarManager places in its holder's bar area, in rows by init index.
package com.jidesoft.action;

import javax.swing.JToolBar;

public class CommandBar extends JToolBar {

	boolean stretch;
	int initIndex;
	int initSubindex;

	public CommandBar(String name) {
		super(name);
	}

	/**
	 * The bar is its own context here: getContext().setInitIndex sets the bar's init index.
	 */
	public CommandBar getContext() {
		return this;
	}

	/** A stretched bar takes the whole width of its row. */
	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}

	/** Has no effect here: bars are always docked, there is no floating or hidden mode to start in. */
	public void setInitMode(int initMode) {
	}

	/** Has no effect here: every bar is docked at the top of its holder. */
	public void setInitSide(int initSide) {
	}

	/** The row of the bar area the bar goes in. */
	public void setInitIndex(int initIndex) {
		this.initIndex = initIndex;
	}

	/** The bar's place within its row. */
	public void setInitSubindex(int initSubindex) {
		this.initSubindex = initSubindex;
	}

	/** Has no effect here: the stand-in offers no way to hide a bar. */
	public void setHidable(boolean hidable) {
	}
}
