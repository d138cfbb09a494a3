/*
 * These tests drive ReceiverProfileDialog from the test thread while every Swing call runs on the
 * event dispatch thread, and they check that Cancel leaves the ReceiverProfile as it was. Clicks
 * that may open another window go through invokeLater, so the test thread stays free. The test
 * thread then polls the open windows until that window appears, works it through invokeAndWait,
 * and finally cancels the profile dialog and reads the profile.
 */
package com.eldera.sevenedit.view.frames.receiver.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ReceiverProfileDialogTest {

	/** Edit profile: OK with a new name but no port is refused, and Cancel then keeps the old name. */
	@Test
	void aRefusedOkThenCancelKeepsTheName() throws Exception {
		ReceiverProfile profile = new ReceiverProfile("Demo");
		// A one-element array lets the lambda hand back the dialog it builds on the event dispatch
		// thread.
		ReceiverProfileDialog[] dlg = new ReceiverProfileDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dlg[0] = new ReceiverProfileDialog();
			dlg[0].setProfile(profile);
		});
		try {
			// The OK click should raise a modal option pane, and the click does not return until
			// that pane closes. invokeAndWait would therefore block the test thread before it
			// could close the pane.
			SwingUtilities.invokeLater(() -> dlg[0].getOkButton().doClick());
			JOptionPane pane = null;
			// Polls up to 100 times at 50 ms, about five seconds. If no pane appears, pane stays
			// null and the assertion below fails.
			for (int i = 0; i < 100 && pane == null; i++) {
				Thread.sleep(50);
				pane = findOptionPane();
			}
			assertNotNull(pane);
			JOptionPane shown = pane;
			// Setting a value on a JOptionPane that sits in a dialog closes that dialog, which
			// lets the pending OK click return.
			SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
			SwingUtilities.invokeAndWait(() -> dlg[0].getCancelButton().doClick());
			assertEquals("Demo", profile.getName());
		} finally {
			// Disposing in finally keeps a failed assertion from leaving windows open for later
			// tests.
			SwingUtilities.invokeAndWait(() -> dlg[0].dispose());
		}
	}

	/** Edit profile: a timeout accepted in TCP/IP Options is dropped when the profile dialog is cancelled. */
	@Test
	void cancelDropsTheTimeoutSetInOptions() throws Exception {
		ReceiverProfile profile = new ReceiverProfile("Demo");
		profile.setTcpTimeout(30000);
		ReceiverProfileDialog[] dlg = new ReceiverProfileDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dlg[0] = new ReceiverProfileDialog();
			dlg[0].setProfile(profile);
		});
		try {
			SwingUtilities.invokeLater(() -> dlg[0].setVisible(true));
			while (!dlg[0].isShowing()) Thread.sleep(50);
			SwingUtilities.invokeLater(() -> findButton(dlg[0], "Options...").doClick());
			TcpIpOptionsDialog[] options = new TcpIpOptionsDialog[1];
			// Unlike the wait for the option pane, this loop has no attempt limit.
			while (options[0] == null) {
				Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> {
					for (Window window : Window.getWindows()) {
						if (window instanceof TcpIpOptionsDialog && window.isShowing()) options[0] = (TcpIpOptionsDialog) window;
					}
				});
			}
			SwingUtilities.invokeAndWait(() -> {
				options[0].timeoutField.setText("10000");
				options[0].getOkButton().doClick();
			});
			// The options dialog has already accepted 10000, so the profile must still read 30000
			// only because Cancel drops it.
			SwingUtilities.invokeAndWait(() -> dlg[0].getCancelButton().doClick());
			assertEquals(30000, profile.getTcpTimeout());
		} finally {
			SwingUtilities.invokeAndWait(() -> dlg[0].dispose());
		}
	}

	/**
	 * Searches the component tree depth-first and returns the first JButton whose text matches
	 * exactly, or null if there is none.
	 */
	private static JButton findButton(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JButton && text.equals(((JButton) component).getText())) return (JButton) component;
			if (component instanceof Container) {
				JButton found = findButton((Container) component, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Scans every visible JDialog whose content pane starts with a JOptionPane. A later match
	 * overwrites an earlier one, and the result is null when no such dialog is showing.
	 */
	private static JOptionPane findOptionPane() throws Exception {
		JOptionPane[] found = new JOptionPane[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isVisible() && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					found[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
		});
		return found[0];
	}
}
