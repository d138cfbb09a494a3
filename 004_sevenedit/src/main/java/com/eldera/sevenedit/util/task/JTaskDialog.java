/*
 * Modal progress dialog that runs an ITask off the event thread. setVisible(true) requires a task
 * set first. It wraps the task in a SwingWorker and turns the task's step/total reports into the
 * worker's 0–100 progress property, which drives the bar. When the worker finishes or is
 * cancelled, done() disposes the dialog, and this releases the blocked setVisible call. The Cancel
 * button, the Escape key and the window close box all lead to cancel(). That method sets the
 * task's flag and interrupts the worker.
 */
package com.eldera.sevenedit.util.task;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

public class JTaskDialog extends JDialog {

	ITask task;
	JPanel contentPanel;
	JProgressBar progressBar;
	JButton cancelButton;
	CancelAction cancelAction;
	TaskWorker taskWorker;
	
	public JTaskDialog()
	{
		init();
	}
	
	public JTaskDialog(Dialog owner) {
		super(owner);
		init();
	}
	
	public JTaskDialog(Frame owner) {
		super(owner);
		init();
	}

	public void init()
	{
		setTitle("Working...");
		// Modal, so setVisible(true) blocks the caller until the worker disposes the dialog; main
		// relies on this to print only after the task ends.
		setModal(true);
		setContentPane(getContentPanel());
		// The close box only cancels; the dialog goes away when the worker's done() disposes it.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		registerWindowCloseHandler();
		getRootPane().setDefaultButton(getCancelButton());
		closeOnEscKeyPressed();
		pack();
		setLocationRelativeTo(getParent());
	}
	
    private void closeOnEscKeyPressed() {
        String cancelName = "ESCAPE";
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cancelName);
        // Escape reuses the button's own CancelAction, so both paths behave the same.
        getRootPane().getActionMap().put(cancelName, getCancelButton().getAction());
    }

    private void registerWindowCloseHandler() {
    	addWindowListener(new WindowAdapter()
    	{
			public void windowClosing(WindowEvent e) {
				JTaskDialog.this.cancel();
			}
    	});
    }

	private JPanel getContentPanel() {
		if (contentPanel == null)
		{
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			contentPanel.add(getProgressBar(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(getCancelButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	private JProgressBar getProgressBar() {
		if (progressBar == null)
		{
			progressBar = new JProgressBar();
			progressBar.setPreferredSize(new Dimension(400, 22));
			progressBar.setStringPainted(true);
			progressBar.setMaximum(100);
		}
		return progressBar;
	}
	
	private JButton getCancelButton() {
		if (cancelButton == null)
		{
			cancelButton = new JButton(new CancelAction());
		}
		return cancelButton;
	}

	
	class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			super("Cancel");
		}

		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	}

	public ITask getTask() {
		return task;
	}


	public void setTask(ITask task) {
		this.task = task;
	}


	public void setVisible(boolean b)
	{
		if (b)
		{
			if (task == null)
				throw new RuntimeException("Task required.");
			
			// A new worker is started before super.setVisible, because the modal call blocks and
			// code placed after it would run only once the dialog has closed.
			taskWorker = new TaskWorker(task);
			taskWorker.addPropertyChangeListener(new PropertyChangeListener() {
			    public void propertyChange(PropertyChangeEvent evt) {
			        if (evt.getPropertyName().equals("progress")) {
			            getProgressBar().setValue(taskWorker.getProgress());
			        } 
			    }
			});
			taskWorker.execute();
		}
		super.setVisible(b);
	}
	
	private void cancel() {
		if (taskWorker != null)
		{
			// The flag stops tasks that poll isCancelled(), and cancel(true) interrupts the worker
			// thread to break a sleep. A cancelled SwingWorker runs done() without waiting, so the
			// dialog disposes while the task may still be finishing.
			taskWorker.task.cancel();
			taskWorker.cancel(true);
		}
	}

	class TaskWorker extends SwingWorker<Void, Void>
	{
		ITask task;
		
		public TaskWorker(ITask task)
		{
			this.task = task;
			task.addListener(new TaskListener()
			{
				public void progress(ITask source, int step, int total) {
					// setProgress accepts only 0–100, so step must stay within total; e.g. step 1
					// of 3 gives 33.33, rounded to 33.
					setProgress((int)Math.round((double)step / total * 100.0));
				}

				public void done() {
					// Fills the bar on completion, since the last progress step is usually below
					// total, e.g. 99 of 100.
					setProgress(100);
				}
			});
		}
		
		protected Void doInBackground() throws Exception {
			task.execute();
			return null;
		}
		
		protected void done() {
			// Disposing ends the modal loop and returns control to whoever called
			// setVisible(true).
			JTaskDialog.this.dispose();
		}
	};

	
	/**
	 * Demo that shows the dialog for a 100-step task and reports whether it was cancelled.
	 */
	public static void main(String[] args)
	{
		ITask task = new DummyTask();
		
		JTaskDialog dlg = new JTaskDialog();
		dlg.setTask(task);
		dlg.setVisible(true);

		System.out.println("Cancelled: " + task.isCancelled());
	}

	static class DummyTask extends AbstractTask
	{
		public void run()
		{
			try
			{
				for (int i = 0; i < 100 && !isCancelled(); i++)
				{
					fireProgressEvent(i, 100);
					Thread.sleep(10);
				}
				fireDoneEvent();
			}
			catch (InterruptedException ex) { }
		}
	}

	/**
	 * After 25 of 100 steps it throws, so the bar stops near 24% until done sets 100;
	 * AbstractTask.execute stores the exception for getError().
	 */
	static class DummyErrorTask extends AbstractTask
	{
		public void run()
		{
			try
			{
				for (int i = 0; i < 25 && !isCancelled(); i++)
				{
					fireProgressEvent(i, 100);
					Thread.sleep(50);
				}
				throw new RuntimeException("Unexpected error.");
			}
			catch (InterruptedException ex) { }
		}
	}



}
