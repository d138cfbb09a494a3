package com.eldera.sevenedit.tools.diff.common;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

/**
 * Caret for the read-only diff views: it is never drawn, and the selection stays shown when the
 * view loses focus, so text picked for copying remains visible.
 */
public class GhostCaret extends DefaultCaret {

	public GhostCaret() {
		// A blink rate of 0 stops the blink timer.
		setBlinkRate(0);
	}

	public void focusGained(FocusEvent e) {
		super.focusGained(e);
		// Runs after super.focusGained so its visibility change is overridden.
		setVisible(false);
		setSelectionVisible(true);
	}

	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		// The superclass may hide the selection when focus is lost, so it is shown again here.
		setSelectionVisible(true);
	}

	public boolean isVisible() {
		return false;
	}
}
