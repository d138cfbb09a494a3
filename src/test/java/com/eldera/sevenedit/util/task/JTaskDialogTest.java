/*
 * Checks that pressing Escape in JTaskDialog cancels a running AbstractTask whose loop only checks
 * isCancelled and fires progress events, with no sleep or wait that an interrupt could break. The
 * Escape binding is looked up in the root pane's input map and its action is invoked on the event
 * thread.
 */
package com.eldera.sevenedit.util.task;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JTaskDialogTest {

	@Test
	void escapeCancelsTaskThatNeitherSleepsNorWaits() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch stopped = new CountDownLatch(1);
		final AbstractTask task = new AbstractTask() {
			public void run() {
				started.countDown();
				long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
				// Without a cancel the loop would spin for ten seconds, past the five-second wait
				// on stopped, so the test passes only if the cancel flag ends it.
				while (!isCancelled() && System.nanoTime() < end) {
					fireProgressEvent(1, 2);
				}
				stopped.countDown();
			}
		};
		final JTaskDialog dlg = new JTaskDialog();
		dlg.setTask(task);
		SwingUtilities.invokeLater(() -> dlg.setVisible(true));
		assertTrue(started.await(5, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> {
			JRootPane root = dlg.getRootPane();
			// Looks up the action bound to Escape in the root pane's WHEN_IN_FOCUSED_WINDOW map
			// and runs it directly, as a key press would.
			Object key = root.getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
			root.getActionMap().get(key).actionPerformed(null);
		});
		assertTrue(stopped.await(5, TimeUnit.SECONDS));
		assertTrue(task.isCancelled());
	}
}
