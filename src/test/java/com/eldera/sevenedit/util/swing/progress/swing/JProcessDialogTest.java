/*
 * Tests JProcessDialog with hand-built ITask instances that stop from their own threads by calling
 * processStopped on the listener the dialog registers. The dialog is shown with invokeLater and a
 * latch records when setVisible returns, which happens after the task stops. One test closes the
 * window while a task is still running; the other shows the same dialog twice with a new task each
 * time.
 */
package com.eldera.sevenedit.util.swing.progress.swing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.util.swing.progress.IProcessListener;

import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JProcessDialogTest {

	@Test
	void closingWindowKeepsDialogUntilTaskStops() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicBoolean cancelled = new AtomicBoolean();
		// The task's thread signals started, waits up to ten seconds for release, then reports
		// that it stopped; cancel only records that it was called.
		final ITask task = new ITask() {
			IProcessListener listener;
			Thread thread;
			public void addListener(IProcessListener l) { listener = l; }
			public void removeListener(IProcessListener l) { listener = null; }
			public void start() {
				thread = new Thread(() -> {
					started.countDown();
					try {
						release.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
					listener.processStopped();
				});
				thread.start();
			}
			public void cancel() { cancelled.set(true); }
			public boolean isRunning() { return thread != null && thread.isAlive(); }
			public boolean isCancelled() { return cancelled.get(); }
			public boolean isIndeterminate() { return false; }
			public boolean wasError() { return false; }
			public Throwable getThrowable() { return null; }
		};
		final JProcessDialog dlg = new JProcessDialog();
		dlg.setTask(task);
		final CountDownLatch returned = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			dlg.setVisible(true);
			returned.countDown();
		});
		assertTrue(started.await(5, TimeUnit.SECONDS));
		final AtomicBoolean visibleAfterClose = new AtomicBoolean();
		SwingUtilities.invokeAndWait(() -> {
			// Closing the window while the task is still waiting must cancel it and leave the
			// dialog visible; visibility is read in the same event-thread block, right after the
			// close event.
			dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
			visibleAfterClose.set(dlg.isVisible());
		});
		// Releasing the task lets it report processStopped, after which setVisible must return
		// within five seconds.
		release.countDown();
		assertTrue(returned.await(5, TimeUnit.SECONDS));
		assertTrue(cancelled.get());
		assertTrue(visibleAfterClose.get());
	}

	@Test
	void aReusedDialogStartsItsNewTask() throws Exception {
		final JProcessDialog dlg = new JProcessDialog();
		for (int i = 0; i < 2; i++) {
			final ITask task = new ITask() {
				IProcessListener listener;
				Thread thread;
				public void addListener(IProcessListener l) { listener = l; }
				public void removeListener(IProcessListener l) { listener = null; }
				public void start() {
					// Each task stops as soon as it starts, so each showing of the reused dialog
					// should return almost at once.
					thread = new Thread(() -> listener.processStopped());
					thread.start();
				}
				public void cancel() { }
				public boolean isRunning() { return thread != null && thread.isAlive(); }
				public boolean isCancelled() { return false; }
				public boolean isIndeterminate() { return false; }
				public boolean wasError() { return false; }
				public Throwable getThrowable() { return null; }
			};
			dlg.setTask(task);
			final CountDownLatch returned = new CountDownLatch(1);
			SwingUtilities.invokeLater(() -> {
				dlg.setVisible(true);
				returned.countDown();
			});
			boolean done = returned.await(5, TimeUnit.SECONDS);
			// A showing that never returned is hidden before the assertion fails, so a leftover
			// modal dialog cannot block other tests.
			if (!done) {
				SwingUtilities.invokeLater(() -> dlg.setVisible(false));
			}
			assertTrue(done, "show " + (i + 1) + " returned");
		}
	}
}
