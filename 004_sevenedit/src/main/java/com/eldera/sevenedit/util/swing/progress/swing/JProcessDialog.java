package com.eldera.sevenedit.util.swing.progress.swing;

import com.eldera.sevenedit.util.swing.progress.IProcessListener;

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

/**
 * A modal process dialog which displays a progress bar and a 
 * cancel button. The dialog displays a description of the current
 * action taking place (if given), and it can be canceled if a task is
 * assigned. To start the task with the dialog, use the dialog 
 * <code>setVisible(true)</code> method which blocks until the task
 * completely finishes.<br>
 * <br>
 * Sample usage:<br>
 * <pre>
 * ITask task = new JProcessDialog().new DummyTask();
 * JProcessDialog dlg = new JProcessDialog();
 * dlg.setTask(task);
 * dlg.setLocationRelativeTo(null);
 * dlg.setVisible(true);
 * </pre>
 */
public class JProcessDialog extends JDialog {

	ITask task;
	JPanel jcontentPane;
	JPanel mainPanel;
	JPanel buttonsPanel;
	JButton cancelButton;
	JLabel actionNameLabel;
	JProgressBar progressBar;
	ProcessListener processListener;

	/**
	 * Creates a new dialog with no owner.
	 */
	public JProcessDialog() throws HeadlessException {
		processListener = new ProcessListener();
		initialize();
	}

	/**
	 * Creates a new dialog with an owner.
	 * 
	 * @param owner
	 *            - the owner dialog
	 */
	public JProcessDialog(Dialog owner) throws HeadlessException {
		super(owner);
		processListener = new ProcessListener();
		initialize();
	}

	/**
	 * Creates a new dialog with an owner.
	 * 
	 * @param owner
	 *            - the owner frame
	 */
	public JProcessDialog(Frame owner) throws HeadlessException {
		super(owner);
		processListener = new ProcessListener();
		initialize();
	}

	/**
	 * Initializes the dialog.
	 */
	private void initialize() {
		setTitle("Please wait...");
		// Modal, so setVisible(true) blocks the caller until processStopped hides the dialog.
		setModal(true);
		setResizable(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setContentPane(getJcontentPane());

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window only requests cancellation; the dialog stays up until the
				// task reports processStopped.
				if (task != null && task.isRunning()) {
					task.cancel();
				}
			}
		});

		// The task is started only once the dialog is shown, so a fast task cannot hide the
		// dialog before it is shown and leave setVisible(true) blocked. componentShown fires on
		// every show, so a reused dialog starts its new task too.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				// The isRunning check keeps a second show event from restarting a task that is
				// already running.
				if (task != null && !task.isRunning()) {
					task.start();
				}
			}
		});

		// pack must run before centering, because centerDialog uses the packed size.
		this.pack();
		this.centerDialog();
	}

	/**
	 * Centers the dialog in the middle of its parent frame.
	 */
	private void centerDialog() {
		Dimension dlgSize = getSize();
		// With no owner, Swing supplies a hidden shared frame as parent, so this centers on that
		// frame; callers use setLocationRelativeTo afterwards to place it on screen.
		Dimension frmSize = getParent().getSize();
		Point loc = getParent().getLocation();

		this.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
	}

	/**
	 * Returns the task.
	 * 
	 * @return the task
	 */
	public ITask getTask() {
		return task;
	}

	/**
	 * Sets the task.
	 * 
	 * @param task
	 *            - the task
	 */
	public void setTask(ITask task) {
		// The listener is moved from the old task to the new one, so only the current task can
		// drive or hide this dialog.
		if (this.task != null) {
			this.task.removeListener(processListener);
		}
		if (task != null) {
			task.addListener(processListener);
			// Indeterminate mode is taken from the task when it is assigned; the first update with
			// totalSteps above zero switches it off.
			this.getProgressBar().setIndeterminate(task.isIndeterminate());
		}

		this.task = task;
	}

	/**
	 * Returns the dialog's content pane, creating it if necessary.
	 */
	private JPanel getJcontentPane() {
		if (jcontentPane == null) {
			jcontentPane = new JPanel(new BorderLayout());
			jcontentPane.add(getMainPanel(), BorderLayout.CENTER);
			jcontentPane.add(getButtonsPanel(), BorderLayout.SOUTH);
		}
		return jcontentPane;
	}

	/**
	 * Returns the dialog's main panel, creating it if necessary. This panel
	 * contains the action name and the progress bar.
	 */
	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBorder(new EtchedBorder());

			SpringLayout layout = new SpringLayout();
			mainPanel.setLayout(layout);

			layout.putConstraint(SpringLayout.WEST, getActionNameLabel(), 8,
					SpringLayout.WEST, mainPanel);
			layout.putConstraint(SpringLayout.NORTH, getActionNameLabel(), 5,
					SpringLayout.NORTH, mainPanel);
			mainPanel.add(getActionNameLabel());

			mainPanel.add(getProgressBar());
			layout.putConstraint(SpringLayout.WEST, getProgressBar(), 8,
					SpringLayout.WEST, mainPanel);
			layout.putConstraint(SpringLayout.NORTH, getProgressBar(), 5,
					SpringLayout.SOUTH, getActionNameLabel());
			
			// Anchoring the panel's east and south edges to the progress bar gives the
			// SpringLayout panel a preferred size, so pack does not collapse it.
			layout.putConstraint(SpringLayout.EAST, mainPanel, 8, SpringLayout.EAST, getProgressBar());
			layout.putConstraint(SpringLayout.SOUTH, mainPanel, 8, SpringLayout.SOUTH, getProgressBar());

		}

		return mainPanel;
	}

	private JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			// Fixes the bar width at 320 pixels, which in turn sets the dialog width after pack.
			progressBar.setPreferredSize(new Dimension(320, 18));
		}
		return progressBar;
	}

	/**
	 * Returns the dialog's buttons panel, creating it if necessary. This panel
	 * contains the buttons on this dialog.
	 */
	public JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			buttonsPanel.add(getCancelButton());
		}

		return buttonsPanel;
	}

	/**
	 * Returns the cancel button, creating it if necessary.
	 */
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (task != null && task.isRunning()) {
						task.cancel();
					}
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Returns the label which holds the name of the current action.
	 */
	public JLabel getActionNameLabel() {
		if (actionNameLabel == null) {
			actionNameLabel = new JLabel("Please wait...");
		}

		return actionNameLabel;
	}

	/**
	 * A helper class implements the IProcessListener interface in order to
	 * listen to task updates.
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
			// Listener calls arrive on the task's thread, not necessarily the event dispatch
			// thread, so the Swing changes are passed to the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getProgressBar().setIndeterminate(false);

					// Hiding the modal dialog releases the caller blocked in setVisible(true).
					JProcessDialog.this.setVisible(false);
				}
			});
		}

		public void processUpdated(int actionId, final String actionName, final int step, final int totalSteps) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// A totalSteps of zero or less leaves the bar indeterminate, since no total is known.
					if (totalSteps > 0) {
						getProgressBar().setIndeterminate(false);
					}

					getActionNameLabel().setText(actionName);
					// The value is set before the maximum, and JProgressBar clamps the value to the
					// current maximum; for example, step 5 of 5 after a maximum of 3 first shows 3, then 5
					// once the maximum is raised.
					getProgressBar().setValue(step);
					getProgressBar().setMaximum(totalSteps);
				}
			});
		}
	}

	/**
	 * The main method (used for demo only).
	 */
	public static void main(String[] args) {
		try {
			// The inner class needs an enclosing instance, so a throwaway dialog is created here
			// only to build the task.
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
	 * A helper class (used for demo only).
	 */
	class DummyTask implements ITask, Runnable {

		Thread thread;
		IProcessListener listener;

		public void addListener(IProcessListener listener) {
			// Holds a single listener; adding another replaces the previous one.
			this.listener = listener;
		}

		public boolean isRunning() {
			return thread != null && thread.isAlive();
		}

		public void removeListener(IProcessListener listener) {
			// Clears the listener whichever argument is passed.
			this.listener = null;
		}

		public void start() {
			// Restarting interrupts any earlier thread before a new one is created.
			if (thread != null) {
				cancel();
			}

			thread = new Thread(this);
			// A daemon thread does not keep the JVM alive if the task is still running when the
			// program exits.
			thread.setDaemon(true);
			thread.start();

			if (listener != null) {
				listener.processStarted();
			}
		}

		public void cancel() {
			// Throws NullPointerException if the task was never started or was already cancelled.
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
			} catch (Exception e) {
				e.printStackTrace();
			}

			// processStopped is sent on normal completion and also after an interrupt, so the
			// dialog always closes.
			if (listener != null) {
				listener.processStopped();
			}
		}

		public boolean isIndeterminate() {
			return false;
		}

		public boolean isCancelled() {
			return false;
		}

		public boolean wasError() {
			return false;
		}

		public Throwable getThrowable() {
			return null;
		}
		
	}
}
