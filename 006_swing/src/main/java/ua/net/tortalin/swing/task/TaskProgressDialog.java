/*
 * A modal progress dialog with a status label, a progress bar and a Cancel button, driven from a
 * worker thread through its inner monitor. Each monitor call is sent to the event thread with
 * invokeAndWait, so the caller blocks until the widget change is applied. The Cancel button, and
 * closing the window while that button is enabled, both go to handleCancelPressed. That method
 * notifies the CancelHandler and then raises the flag the monitor reports through isCancelled. The
 * monitor's done hides and disposes the dialog.
 */
package ua.net.tortalin.swing.task;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class TaskProgressDialog extends JDialog {

	private JPanel contentPanel = new JPanel();

	/**
	 * One monitor per dialog; getProgressMonitor hands this same instance to the task.
	 */
	ProgressMonitorImpl progressMonitor = new ProgressMonitorImpl();

	/**
	 * Only ever set to true, never reset, so a dialog instance serves a single run.
	 */
	boolean cancelled;

	private JProgressBar progressBar;

	private JLabel statusLabel;

	/**
	 * Only stored and returned by isCancellable; whether cancelling actually works depends on the
	 * button's enabled state, which setCancelable keeps in step.
	 */
	boolean cancelable;
	private JButton cancelButton;
	CancelHandler cancelHandler;

	/**
	 * Create the dialog.
	 */

	public TaskProgressDialog(JFrame frame) {
		// Modal, so setVisible(true) blocks its caller until the dialog is hidden.
		super(frame, true);

		setTitle("Please wait...");
		// Closing the window goes through handleCancelPressed, only while the task is cancelable,
		// and nothing closes the dialog directly.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		// pack() at the end replaces this size; only the 100,100 position remains unless the
		// caller moves the dialog.
		setBounds(100, 100, 450, 300);
		BorderLayout borderLayout = new BorderLayout();
		getContentPane().setLayout(borderLayout);
		contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// A single column holds all the horizontal weight so the bar stretches; the last entry of
		// each array is a spare track with a tiny weight.
		gbl_contentPanel.columnWidths = new int[] { 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		{
			statusLabel = new JLabel("Please wait...");
			GridBagConstraints gbc_lblPleaseWait = new GridBagConstraints();
			gbc_lblPleaseWait.anchor = GridBagConstraints.WEST;
			gbc_lblPleaseWait.insets = new Insets(0, 0, 5, 0);
			gbc_lblPleaseWait.gridx = 0;
			gbc_lblPleaseWait.gridy = 0;
			contentPanel.add(statusLabel, gbc_lblPleaseWait);
		}
		{
			progressBar = new JProgressBar();
			GridBagConstraints gbc_progressBar = new GridBagConstraints();
			gbc_progressBar.fill = GridBagConstraints.HORIZONTAL;
			gbc_progressBar.gridx = 0;
			gbc_progressBar.gridy = 1;
			contentPanel.add(progressBar, gbc_progressBar);
			// This 400-pixel preferred width, plus the 8-pixel borders, sets the dialog width when
			// pack() runs.
			progressBar.setPreferredSize(new Dimension(400, 24));
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBorder(new EmptyBorder(0, 8, 8, 8));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			GridBagLayout gbl_buttonPane = new GridBagLayout();
			gbl_buttonPane.columnWidths = new int[] { 0 };
			gbl_buttonPane.rowHeights = new int[] { 0 };
			gbl_buttonPane.columnWeights = new double[] { 0.0 };
			gbl_buttonPane.rowWeights = new double[] { 0.0 };
			buttonPane.setLayout(gbl_buttonPane);
			{
				cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handleCancelPressed();
					}
				});
				cancelButton.setActionCommand("Cancel");
				GridBagConstraints gbc_cancelButton = new GridBagConstraints();
				gbc_cancelButton.insets = new Insets(0, 0, 0, 5);
				gbc_cancelButton.anchor = GridBagConstraints.NORTH;
				gbc_cancelButton.gridx = 0;
				gbc_cancelButton.gridy = 0;
				buttonPane.add(cancelButton, gbc_cancelButton);
				cancelButton.setPreferredSize(new Dimension(100, 26));
			}
		}

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Checks the button rather than the cancelable field, so setCancelable must be
				// used to keep the two in step.
				if (cancelButton.isEnabled()) {
					handleCancelPressed();
				}
			}
		});

		pack();
	}

	/**
	 * The handler runs first; if it throws, the exception is printed and cancelled stays false.
	 * Neither path hides the dialog, which stays up until the task ends.
	 */
	private void handleCancelPressed() {
		try {
			if (cancelHandler != null) {
				cancelHandler.cancedlPressed();
			}
			cancelled = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every method except isCancelled uses invokeAndWait, which refuses to run on the event
	 * thread, so the monitor must be called from a worker thread.
	 */
	class ProgressMonitorImpl implements ITaskMonitor {
		/**
		 * Zero means no update has been applied yet; minUpdatePeriod is in milliseconds.
		 */
		long lastUpdateTime;
		long minUpdatePeriod = 100;

		public void begin(final String message, final int totalSteps) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {
						statusLabel.setText(message);
						// A positive total gives a determinate bar from 0 to totalSteps; 0 or
						// INDETERMINATE (-1) switches the bar to an animated indeterminate state.
						if (totalSteps > 0) {
							progressBar.setIndeterminate(false);
							progressBar.setMaximum(totalSteps);
						}
						else {
							progressBar.setIndeterminate(true);
						}
					}
				});

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setTaskName(String name) {

		}

		public void update(final int step) {

			try {
				long ts = System.currentTimeMillis();
				// throttle progress bar updates to at most one per minUpdatePeriod
				if (lastUpdateTime == 0 || ts - lastUpdateTime > minUpdatePeriod) {
					SwingUtilities.invokeAndWait(new Runnable() {

						public void run() {
							progressBar.setValue(step);
						}
					});
					// Recorded only after the dispatch succeeds, so a failed dispatch lets the
					// next call through.
					lastUpdateTime = ts;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void done() {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {
						// When the dialog was never shown, this does nothing and the dialog is not
						// disposed. Hiding it releases any blocked setVisible(true) call.
						if (isVisible()) {
							setVisible(false);
							dispose();
						}
					}
				});
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

		public boolean isCancelled() {
			return cancelled;
		}

	}

	/**
	 * Called on the event thread before the cancelled flag is raised.
	 */
	interface CancelHandler {
		void cancedlPressed();
	}

	public ProgressMonitorImpl getProgressMonitor() {
		return progressMonitor;
	}

	public boolean isCancellable() {
		return cancelable;
	}

	/**
	 * The button's enabled state controls both the button itself and the window-close path.
	 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		cancelButton.setEnabled(cancelable);
	}

	public void setCancelHandler(CancelHandler cancelHandler) {
		this.cancelHandler = cancelHandler;
	}

	public CancelHandler getCancelHandler() {
		return cancelHandler;
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			TaskProgressDialog dialog = new TaskProgressDialog(null);
			// The demo replaces DO_NOTHING_ON_CLOSE, so closing the window disposes it. The modal
			// setVisible call blocks until then.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
