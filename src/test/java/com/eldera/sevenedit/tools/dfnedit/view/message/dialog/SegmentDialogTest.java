/*
 * Checks that SegmentDialog refuses a maximum count outside 0..99 and leaves its config unchanged.
 * The dialog is built and filled on the event thread. OK is clicked through invokeLater, so the
 * test thread stays free to poll for the error box, and the box is then closed from the event
 * thread. findOptionPane scans all windows for a visible dialog whose content pane's first
 * component is a JOptionPane.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.eldera.sevenedit.util.config.Config;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SegmentDialogTest {

	@Test
	void countOutsideZeroToNinetyNineIsRefused() throws Exception {
		// count.max starts at 1, so finding 1 again afterwards shows that the refused 150 was
		// never written back.
		Config config = new Config();
		config.setString("name", "PD1");
		config.setString("description", "Patient Additional Demographic");
		config.setInteger("count.min", 0);
		config.setInteger("count.max", 1);
		SegmentDialog[] dialog = new SegmentDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new SegmentDialog();
			dialog[0].setSegmentNames(new ArrayList<>(List.of("PD1")));
			dialog[0].setConfig(config);
			dialog[0].getCountMaxField().setText("150");
		});

		AtomicBoolean done = new AtomicBoolean();
		// invokeLater is used rather than invokeAndWait because the click can stay inside a modal
		// message box until that box is closed, and waiting on it here would hang.
		SwingUtilities.invokeLater(() -> {
			dialog[0].getOkButton().doClick();
			done.set(true);
		});
		JOptionPane pane = null;
		// Polls up to 100 times, 50 ms apart, for about five seconds. It stops early once the box
		// appears or once the click has finished without showing one.
		for (int i = 0; i < 100 && pane == null && !done.get(); i++) {
			Thread.sleep(50);
			pane = findOptionPane();
		}
		try {
			if (pane == null) fail("a max count of 150 was accepted");
			assertEquals("Number is out of range [0..99]: 150", pane.getMessage());
			JOptionPane shown = pane;
			// Setting the pane's value closes the box and lets the blocked click return.
			SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
			assertEquals(1, config.getInteger("count.max", 0));
			assertNotEquals(StandardDialog.RESULT_AFFIRMED, dialog[0].getDialogResult());
		} finally {
			// Disposing in finally keeps a failed assertion from leaving the dialog open for later
			// tests.
			SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
		}
	}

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
