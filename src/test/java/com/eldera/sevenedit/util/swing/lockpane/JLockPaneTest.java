/*
 * Checks that JLockPane, when shown as a frame's glass pane, holds keyboard focus even when the
 * field under it asks for focus. Each focus request runs on the event thread, the test waits for
 * the asynchronous focus change, and then it reads the focus owner.
 */
package com.eldera.sevenedit.util.swing.lockpane;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JLockPaneTest {

	/**
	 * Focus moves asynchronously, so after the request the helper waits half a second before
	 * reading the focus owner on the event thread.
	 */
	static Component focusOwnerAfter(Runnable request) throws Exception {
		SwingUtilities.invokeAndWait(request);
		Thread.sleep(500);
		AtomicReference<Component> owner = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> owner.set(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));
		return owner.get();
	}

	@Test
	void shownPaneKeepsFocusFromLockedField() throws Exception {
		JLockPane pane = new JLockPane();
		JTextField field = new JTextField(10);
		JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.getContentPane().setLayout(new FlowLayout());
				frame.getContentPane().add(field);
				frame.setGlassPane(pane);
				frame.pack();
				frame.setVisible(true);
				pane.setVisible(true);
			});
			assertSame(pane, focusOwnerAfter(() -> pane.requestFocusInWindow()));
			// The text field lies under the visible pane, so its request for focus must leave the
			// pane as the owner.
			assertSame(pane, focusOwnerAfter(() -> field.requestFocusInWindow()));
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
