/*
 * Shows a modal "Please wait..." dialog with a label, a progress bar and a Cancel button that
 * track one ITask. setTask hooks the dialog's listener into the task, showing the dialog starts
 * the task, and the task's progress callbacks update the label and bar until processStopped hides
 * the dialog. Because the dialog is modal, the caller's setVisible(true) returns only after that
 * hide, so code after it runs once the task has stopped. Cancel and the window's close box both
 * ask a running task to cancel rather than hiding the dialog themselves.
 */
package com.renlano.util.progress.swing;

import com.eldera.sevenedit.util.swing.progress.IProcessListener;
import com.eldera.sevenedit.util.swing.progress.swing.ITask;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class JProcessDialog extends JDialog {

	ITask task;
	JPanel jcontentPane;
	JPanel mainPanel;
	JPanel buttonsPanel;
	JButton cancelButton;
	JLabel actionNameLabel;
	JProgressBar progressBar;

	ProcessListener processListener = new ProcessListener();

	public JProcessDialog() throws HeadlessException {
		super();
		initialize();
	}

	public JProcessDialog(Dialog owner) throws HeadlessException {
		super(owner);
		initialize();
	}

	public JProcessDialog(Frame owner) throws HeadlessException {
		super(owner);
		initialize();
	}

	private void initialize() {
		this.setTitle("Please wait...");
		this.setModal(true);
		this.setResizable(false);
		// The window only disappears when processStopped hides it, so the close listener below
		// just cancels the task.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setContentPane(getJcontentPane());
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				if (task != null && task.isRunning()) {
					task.cancel();
				}
			}
		});
		// The task is started from componentShown, not before, so its first updates reach a dialog
		// that is already showing; it fires on every show, so a reused dialog starts its new task.
		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {
				if (task != null && ! task.isRunning()) {
					task.start();
				}
			}
		});
		// pack runs here, before any task is set, so the size comes from the panels' preferred
		// sizes and the default label text.
		pack();
		centerDialog();
	}

	/**
	 * Centers on the owner from its size and location: an 800x600 owner at (100, 50) and a 340x100
	 * dialog give (330, 300). With no owner, JDialog uses Swing's shared hidden frame, and main
	 * overrides this with setLocationRelativeTo(null).
	 */
	private void centerDialog() {

		Dimension dlgSize = getSize();
		Dimension frmSize = getParent().getSize();
		Point loc = getParent().getLocation();

		setLocation((frmSize.width - dlgSize.width ) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
	}

	public ITask getTask() {
		return task;
	}

	/**
	 * The listener comes off the old task first so its callbacks no longer reach this dialog; the
	 * bar starts indeterminate when the new task says so, until an update with a positive step
	 * count.
	 */
	public void setTask(ITask task) {
		if (this.task != null) {
			this.task.removeListener(processListener);
		}
		if (task != null) {
			task.addListener(processListener);
			getProgressBar().setIndeterminate(task.isIndeterminate());
		}
		this.task = task;
	}

	private JPanel getJcontentPane() {
		if (jcontentPane == null) {
			jcontentPane = new JPanel(new BorderLayout());
			jcontentPane.add(getMainPanel(), BorderLayout.CENTER);
			jcontentPane.add(getButtonsPanel(), BorderLayout.SOUTH);
		}
		return jcontentPane;
	}

	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBorder(new EtchedBorder());
			SpringLayout layout = new SpringLayout();
			mainPanel.setLayout(layout);
			// The label sits 8 pixels in and 5 down, the bar 5 below the label, and the panel's
			// east and south edges 8 beyond the bar, so pack sizes the panel around the bar's
			// 320x18 preferred size.
			layout.putConstraint(SpringLayout.WEST, getActionNameLabel(), 8, SpringLayout.WEST, mainPanel);
			layout.putConstraint(SpringLayout.NORTH, getActionNameLabel(), 5, SpringLayout.NORTH, mainPanel);
			mainPanel.add(getActionNameLabel());
			mainPanel.add(getProgressBar());
			layout.putConstraint(SpringLayout.WEST, getProgressBar(), 8, SpringLayout.WEST, mainPanel);
			layout.putConstraint(SpringLayout.NORTH, getProgressBar(), 5, SpringLayout.SOUTH, getActionNameLabel());
			layout.putConstraint(SpringLayout.EAST, mainPanel, 8, SpringLayout.EAST, getProgressBar());
			layout.putConstraint(SpringLayout.SOUTH, mainPanel, 8, SpringLayout.SOUTH, getProgressBar());
		}
		return mainPanel;
	}

	private JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setPreferredSize(new Dimension(320, 18));
		}
		return progressBar;
	}

	public JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			buttonsPanel.add(getCancelButton());
		}
		return buttonsPanel;
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {

				// Only a running task is cancelled; the dialog stays up until the task reports it
				// stopped.
				public void actionPerformed(ActionEvent e) {
					if (task != null && task.isRunning()) {
						task.cancel();
					}
				}
			});
		}
		return cancelButton;
	}

	public JLabel getActionNameLabel() {
		if (actionNameLabel == null) {
			actionNameLabel = new JLabel("Please wait...");
		}
		return actionNameLabel;
	}

	/**
	 * These callbacks come from the task's own thread, such as DummyTask's worker, and pass their
	 * Swing changes to the event thread.
	 */
	class ProcessListener implements IProcessListener {

		public void processStarted() {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					getActionNameLabel().setText("Please wait...");
				}
			});
		}

		public void processStopped() {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					// Hiding the modal dialog here is what returns control to the code that called
					// setVisible(true).
					getProgressBar().setIndeterminate(false);
					setVisible(false);
				}
			});
		}

		public void processUpdated(int actionId, final String actionName, final int step, final int totalSteps) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					// A zero or negative total leaves the indeterminate setting as setTask chose
					// it. For DummyTask's "Step-3" call, the bar shows 3 of 5, that is 60 percent.
					if (totalSteps > 0) {
						getProgressBar().setIndeterminate(false);
					}
					getActionNameLabel().setText(actionName);
					getProgressBar().setValue(step);
					getProgressBar().setMaximum(totalSteps);
				}
			});
		}
	}

	/**
	 * The first dialog exists only to create the inner DummyTask, which needs an enclosing
	 * instance; the second is shown, blocks while the task runs about four seconds, then prints
	 * the result.
	 */
	public static void main(String[] args) {
		try {
			ITask task = new JProcessDialog().new DummyTask();
			JProcessDialog dlg = new JProcessDialog();
			dlg.setTask(task);
			dlg.setLocationRelativeTo(null);
			dlg.setVisible(true);
			System.out.println("Cancelled: " + task.isCancelled());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports five steps from a daemon thread, sleeping one second between them; it holds a single
	 * listener, and removeListener clears it whatever is passed.
	 */
	class DummyTask implements ITask, Runnable {

		Thread thread;
		IProcessListener listener;

		public void addListener(IProcessListener listener) {
			this.listener = listener;
		}

		public boolean isRunning() {
			return thread != null && thread.isAlive();
		}

		public void removeListener(IProcessListener listener) {
			this.listener = null;
		}

		/**
		 * An earlier thread is interrupted before a new one starts; the daemon flag keeps the
		 * worker from holding the JVM open.
		 */
		public void start() {
			if (thread != null) {
				cancel();
			}
			thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
			if (listener != null) {
				listener.processStarted();
			}
		}

		/**
		 * Interrupting makes the next sleep throw InterruptedException, so run skips its remaining
		 * steps and still calls processStopped, which hides the dialog.
		 */
		public void cancel() {
			thread.interrupt();
			thread = null;
		}

		public void run() {

			try {

				if (listener != null) {
					listener.processUpdated(1, "Step-1", 1, 5);
				}

				Thread.sleep(1000);

				if (listener != null) {
					listener.processUpdated(2, "Step-2", 2, 5);
				}

				Thread.sleep(1000);

				if (listener != null) {
					listener.processUpdated(3, "Step-3", 3, 5);
				}

				Thread.sleep(1000);

				if (listener != null) {
					listener.processUpdated(4, "Step-4", 4, 5);
				}

				Thread.sleep(1000);

				if (listener != null) {
					listener.processUpdated(5, "Step-5", 5, 5);
				}

			} catch (InterruptedException e) {
				// Ignore
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached on normal completion, interruption or any other exception alike, so the
			// listener hears of the stop however run ends.
			if (listener != null) {
				listener.processStopped();
			}
		}

        @Override
        public boolean isIndeterminate() {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean wasError() {
            return false;
        }

        @Override
        public Throwable getThrowable() {
            return null;
        }
	}
}
