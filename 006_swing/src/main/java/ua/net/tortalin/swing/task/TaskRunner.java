/*
 * Runs an ITask on a daemon worker thread while a lock pane covers the frame. If the task is still
 * running after millisToPopup, it also shows a modal progress dialog. run builds a fresh dialog
 * whose Cancel calls task.cancel, queues the lock, and starts the worker. The worker starts a
 * ShowPopupThread that waits out the delay before queuing the dialog. When the task ends, the
 * worker queues, in order on the event thread, the hiding of the dialog, task.done and the unlock.
 * Fields such as thread, dialog and finished are replaced or reset on each run and are read by the
 * helper threads.
 */
package ua.net.tortalin.swing.task;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import ua.net.tortalin.swing.LockPane;

/**
 * Runs a task on a background thread while locking the frame, and shows a
 * progress dialog if the task takes longer than millisToPopup.
 */

public class TaskRunner {

	JFrame frame;
	/**
	 * Replaced in run by the frame's glass pane when that pane is a LockPane.
	 */
	LockPane lockPane = new LockPane();
	long millisToPopup = 500;
	WorkerThread thread;
	ShowPopupThread showPopupThread;
	TaskProgressDialog dialog;
	boolean cancelable = true;
	/**
	 * Holds only Exceptions thrown by task.run, and run does not clear it between runs.
	 */
	Throwable error;
	/**
	 * Set by hidePopup on the event thread. showPopup's queued runnable checks it so that a popup
	 * queued after the task ended is not shown.
	 */
	volatile boolean finished;

	public TaskRunner(JFrame frame) {
		this.frame = frame;
	}

	public TaskRunner(JFrame frame, boolean cancelable) {
		this.frame = frame;
		this.cancelable = cancelable;
	}

	public void runLater(ITask task, Runnable callback) {
		SwingUtilities.invokeLater(new TaskStarter(this, task));
	}

	private class TaskStarter implements Runnable {
		TaskRunner runner;
		ITask task;

		public TaskStarter(TaskRunner runner, ITask task) {
			this.runner = runner;
			this.task = task;
		}

		public void run() {
			runner.run(task);
		}

	}

	public void run(final ITask task) {
		try {
			if (frame.getGlassPane() instanceof LockPane) {
				lockPane = (LockPane)frame.getGlassPane();
			}
			
			// A new dialog is needed each run because its cancelled flag never resets.
			dialog = new TaskProgressDialog(frame);
			dialog.setCancelable(cancelable);
			dialog.setCancelHandler(new TaskProgressDialog.CancelHandler() {
				public void cancedlPressed() {
					// Runs on the event thread while task.run may still be executing on the
					// worker.
					task.cancel();
				}
			});

			
			dialog.setLocationRelativeTo(frame);
			finished = false;
			
			// lock before starting so the worker's unlock is always queued after it
			lock();

			thread = new WorkerThread(task);
			// As daemons, a still-running task does not keep the JVM alive.
			thread.setDaemon(true);
			thread.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queued rather than run directly, so lock and unlock can be called from any thread and keep
	 * their order relative to other queued events.
	 */
	private void lock() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				lockPane.setVisible(true);
			}
		});
	}

	private void unlock() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				lockPane.setVisible(false);
			}
		});
	}

	private void showPopup() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					// The dialog is modal, so this call blocks this event until the dialog is
					// hidden; other events keep being dispatched meanwhile.
					if (!finished) {
						dialog.setVisible(true);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void hidePopup() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					// Set before hiding, so a showPopup runnable queued later sees the task as
					// finished.
					finished = true;
					dialog.setVisible(false);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public long getMillisToPopup() {
		return millisToPopup;
	}

	public void setMillisToPopup(long millisToPopup) {
		this.millisToPopup = millisToPopup;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public JFrame getFrame() {
		return frame;
	}

	public Throwable getError() {
		return error;
	}

	private class WorkerThread extends Thread {
		ITask runnable;
		long started;

		public WorkerThread(ITask runnable) {
			this.runnable = runnable;
		}

		@Override
		public void run() {
			try {
				started = System.currentTimeMillis();

				showPopupThread = new ShowPopupThread(millisToPopup);
				showPopupThread.setDaemon(true);
				showPopupThread.start();

				runnable.run(dialog.getProgressMonitor());

			}
			catch (Exception e) {
				// Only Exception subclasses are recorded; an Error still runs the finally block
				// and then propagates out of the thread.
				error = e;
			}
			finally {
				// hidePopup is queued on the event thread; a popup requested after this point is
				// not shown.
				hidePopup();
				// Queued after hidePopup and before unlock, so done runs on the event thread with
				// the dialog hidden and the frame still locked.
				invokeCallback();
				unlock();
			}
		}

		private void invokeCallback() {
			try {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						runnable.done();
					}
				});
			}
			catch (Exception e) {

			}
		}

		public long getStarted() {
			return started;
		}

	}

	/**
	 * Polls every 25 ms. With millisToPopup 500, a 120 ms task ends the loop at about 125 ms with
	 * the worker dead, so no popup appears. A 2 s task gets showPopup queued at about 500 ms.
	 */
	private class ShowPopupThread extends Thread {
		long timeout;
		long started;

		public ShowPopupThread(long timeout) {
			this.timeout = timeout;
		}

		@Override
		public void run() {
			try {
				started = System.currentTimeMillis();

				while (thread.isAlive() && (System.currentTimeMillis() - started) < timeout) {
						Thread.sleep(25);
				}
				// If the worker dies just after this check, finished or the later hidePopup keeps
				// the dialog from staying visible.
				if (thread.isAlive()) {
					showPopup();
				}
			}
			catch (InterruptedException e) {
			}
		}
	}

}
