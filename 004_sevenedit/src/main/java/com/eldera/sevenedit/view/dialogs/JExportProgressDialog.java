/*
 * Shows a modal progress bar while a DocumentExporter writes to a file on a SwingWorker thread,
 * then closes itself. The caller sets the exporter and file, then calls setVisible(true). The
 * export starts only once the window opens, and setVisible returns after the worker's done step
 * disposes the dialog. Afterwards isCancelled is false once the worker has finished, and getError
 * holds any Throwable the export threw.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.view.document.model.io.DocumentExporter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

public class JExportProgressDialog extends JDialog {
	
	App application;
	File file;
	DocumentExporter exporter;
	Worker workerThread;
	/**
	 * Starts true and is cleared only by the worker's done step, which runs whether the export
	 * succeeded or failed.
	 */
	boolean cancelled = true;
	/**
	 * Set on the worker thread when the export throws; it stays null after a successful write.
	 */
	Throwable error;
	
	public JExportProgressDialog () {
		super();
		init();
	}

	public JExportProgressDialog (JDialog dialog, boolean modal) {
		super(dialog, modal);
		init();
	}

	public JExportProgressDialog (JFrame parent) {
		super(parent);
		init();
	}
	
	private void init () {
		setTitle("Saving...");
		setModal(true);
		// The title-bar close button does not dispose the dialog; Escape is bound to the Cancel
		// action, which starts disabled.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		String escapeKey = "escape";
		this.rootPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeKey);
		this.rootPane.getActionMap().put(escapeKey, getCancelButton().getAction());
		getCancelButton().getAction().setEnabled(false);
		getContentPane().add(getMainPanel());
		addWindowListener(new StartReadingWhenDialogOpened());
		pack();
		setLocationRelativeTo(getParent());
	}
	
	private final class StartReadingWhenDialogOpened extends WindowAdapter {
		/**
		 * Starting the export only when the window opens puts the progress bar on screen before
		 * any work begins; with no exporter set, nothing starts and the dialog stays open.
		 */
		public void windowOpened(java.awt.event.WindowEvent e) {
			if (exporter == null) {
				return;
			}
			workerThread = new Worker();
			workerThread.execute();
		}
		public void windowClosing(java.awt.event.WindowEvent e) {
			try {
				if (workerThread != null) {
					workerThread.terminate();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	private class Worker extends javax.swing.SwingWorker<Object, Object> {
		
		@Override
		protected Object doInBackground() throws Exception {
			// Any Throwable, errors included, is stored in error and turned into a false result,
			// so done still runs and closes the dialog.
			try {
				exporter.setProgressListener(new DocumentExporter.ProgressListener(){
					public void onProgress (int i, int n) {
						updateProgress(i, n, 0, 100);
					}});
				exporter.write(file);
				return true;
			} catch (Throwable e) {
				error = e;
				return false;
			}
		}
		
		@Override
		protected void done () {
			try {
				exporter = null;
				cancelled = false;
				setVisible(false);
				dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void terminate () {
		}
	}
	
	/**
	 * Maps i of n onto min..max and only ever moves the bar forward; for example, i=3 and n=8 over
	 * 0..100 give 0 + round(300 / 8.0) = round(37.5) = 38. A range of 0..0 jumps straight to 100.
	 */
	private void updateProgress (int i, int n, int min, int max) {
		if (min == 0 && max == 0) {
			getProgressBar().setValue(100);
		} else {
			int val = min + (int) Math.round((double)(i * (max-min)) / n);
			if (getProgressBar().getValue() >= val) {
				return;
			}
			getProgressBar().setValue(val);
		}
	}

	JPanel mainPanel;
	JProgressBar progressBar;
	private JPanel getMainPanel () {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			mainPanel.add(getProgressBar(),
					new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,0));
			mainPanel.add(getCancelButton(),
					new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0,0));
		}
		return mainPanel;	
	}

	public JProgressBar getProgressBar () {
		if (progressBar == null) {
			progressBar = new javax.swing.JProgressBar();
			progressBar.setStringPainted(true);
			progressBar.setMaximum(100);
			progressBar.setFont(new java.awt.Font("Dialog", 0, 11));
			progressBar.setPreferredSize(new java.awt.Dimension(400, 20));
		}
		return progressBar;
	}
	
	javax.swing.JButton cancelButton;
	private javax.swing.JButton getCancelButton () {
		if (cancelButton == null) {
			cancelButton = new javax.swing.JButton(new javax.swing.AbstractAction("Cancel") {
				public void actionPerformed (ActionEvent e) {
					workerThread.terminate();
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public boolean isCancelled () {
		return cancelled;
	}
	
	public File getFile () {
		return file;
	}

	public void setFile (File file) {
		this.file = file;
	}

	public DocumentExporter getExporter () {
		return exporter;
	}

	public void setExporter (DocumentExporter exporter) {
		this.exporter = exporter;
	}

	public Throwable getError () {
		return error;
	}
	
	public void setError (Throwable error) {
		this.error = error;
	}

	public static void main (String[] args) {
		try {
			JExportProgressDialog dlg = new JExportProgressDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
