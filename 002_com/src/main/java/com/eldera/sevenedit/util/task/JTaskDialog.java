/*
 * Runs an ITask on a background thread behind a modal dialog with a progress bar and a Cancel
 * button, and closes the dialog when the task reports it is done. The caller sets a task with
 * setTask and then calls setVisible(true), which blocks because the dialog is modal. Opening the
 * window starts the worker. The task listener moves progress onto the event thread and disposes
 * the dialog on completion, which ends the blocking call. Cancel, Escape and the window close box
 * all go through cancel(), which cancels the task and interrupts its thread.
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
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class JTaskDialog extends JDialog
{
  public JTaskDialog()
  {
    init();
  }

  public JTaskDialog(Dialog owner)
  {
    super(owner);
    init();
  }

  public JTaskDialog(Frame owner)
  {
    super(owner);
    init();
  }

  /**
   * Constructors call this after the owner has been passed to super, so the final centering is
   * relative to that owner.
   */
  public void init()
  {
    setTitle("Working...");
    setModal(true);
    setContentPane(getContentPanel());
    // Closing the window does not hide the dialog; windowClosing only cancels the task, and the
    // dialog stays up until the task reports done.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    registerWindowCloseHandler();
    // Making Cancel the default button means Enter also cancels the task.
    getRootPane().setDefaultButton(getCancelButton());
    closeOnEscKeyPressed();
    // Packing before centering gives the dialog its real size, which setLocationRelativeTo needs
    // to place it correctly.
    pack();
    //center the dialog
    setLocationRelativeTo(getParent());
  }

  private void closeOnEscKeyPressed() 
  {
    String actionKey = "ESCAPE";
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has focus, and it is bound to
    // the same CancelAction instance the button uses.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), actionKey);
    getRootPane().getActionMap().put(actionKey, getCancelButton().getAction());
  }

  private void registerWindowCloseHandler() {
    addWindowListener(new WindowAdapter() 
        {
      public void windowClosing(WindowEvent e) 
      {
        cancel();
      }

      // The task starts only once the dialog is open, so a quick task cannot dispose it before
      // it is shown and leave the modal call blocked.
      public void windowOpened(WindowEvent e) 
      {
        taskThread.start();
      }
        });
  }

  JPanel contentPanel;
  /**
   * Built lazily on first call; init reaches it first, and it creates the progress bar and the
   * Cancel button through their own getters.
   */
  private JPanel getContentPanel()
  {
    if(contentPanel == null)
    {
      contentPanel = new JPanel(new GridBagLayout());
      contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10,10,10,10)));

      contentPanel.add(getProgressBar(), 
          new GridBagConstraints(
              0, //x
              0, //y
              1, //width
              1, //height
              1.0, //weightx
              0, //weighty
              GridBagConstraints.NORTH, //anchor
              GridBagConstraints.HORIZONTAL, //fill
              new Insets(0, 0, 0, 0), //insets
              0, //ipadx
              0)); //ipady

      contentPanel.add(getCancelButton(), 
          new GridBagConstraints(
              0, //x
              1, //y
              1, //width
              1, //height
              1.0, //weightx
              0, //weighty
              GridBagConstraints.CENTER, //anchor
              GridBagConstraints.NONE, //fill
              new Insets(10, 0, 0, 0), //insets
              0, //ipadx
              0));
    }

    return contentPanel;
  }

  JProgressBar progressBar;
  private JProgressBar getProgressBar()
  {
    if(progressBar == null)
    {
      progressBar = new JProgressBar();
      progressBar.setPreferredSize(new Dimension(400, 22));
      progressBar.setStringPainted(true);
      // The starting maximum of 100 is replaced by the task's own total on every progress event.
      progressBar.setMaximum(100);
    }
    return progressBar;
  }

  JButton cancelButton;
  private JButton getCancelButton()
  {
    if(cancelButton == null)
    {
      cancelButton = new JButton(new CancelAction());
    }
    return cancelButton;
  }

  CancelAction cancelAction;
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

  ITask task;
  public ITask getTask() {
    return task;
  }

  public void setTask(ITask task) {
    // Detaching from the previous task stops it from updating or disposing this dialog once it has
    // been replaced.
    if(this.task != null)
      this.task.removeListener(taskListener);
    this.task = task;
    if(task != null)
    {
      task.addListener(taskListener);
      // The bar's mode is read once here, so the task has to report whether it is indeterminate
      // before it is attached.
      getProgressBar().setIndeterminate(task.isIndeterminate());
    }
  }

  /**
   * Showing the dialog makes a new worker for the task, which starts once the dialog has opened.
   * Showing it without a task throws.
   */
  public void setVisible(boolean b)
  {
    if(b)
    {
      if(task == null)
        throw new RuntimeException("Task required.");

      //the task starts to run once the dialog has opened
      taskThread = new TaskThread(task);
    }

    // For a modal dialog, super.setVisible(true) blocks the caller until the dialog is disposed by
    // done() or hidden.
    super.setVisible(b);
  }

  class ThisTaskListener implements TaskListener
  {
    public void done() {
      // Disposing the modal dialog releases the caller that is blocked in setVisible(true).
      dispose();
    }

    public void progress(ITask source, final int step, final int total) {
      try {
        // The Swing bar is only touched on the event thread, and invokeAndWait keeps the worker
        // waiting until the values are applied; for step 30 of total 100 the bar shows 30%.
        SwingUtilities.invokeAndWait(new Runnable() 
        {
          public void run() {
            getProgressBar().setMaximum(total);
            getProgressBar().setValue(step);
          }
        });
      } catch (InterruptedException e) {
      } catch (InvocationTargetException e) {
      }
    }
  }
  
  ThisTaskListener taskListener = new ThisTaskListener();
  
  TaskThread taskThread;
  private void cancel()
  {
    // Before the window has opened no worker exists, and the stop call below returns early if its
    // thread never started.
    if(taskThread != null)
      taskThread.stop();
  }

  class TaskThread implements Runnable
  {
    ITask task;
    Thread thread;

    public TaskThread(ITask task)
    {
      this.task = task;
    }

    public void run() { 
      task.execute();
    }

    public void start()
    {
      // The guard prevents a second thread from running the same task if start is called again.
      if(thread != null)
        return;
      thread = new Thread(this);
      thread.setPriority(Thread.MIN_PRIORITY);
      // As a daemon thread, the worker does not keep the JVM alive after the rest of the program
      // exits.
      thread.setDaemon(true);
      thread.start();
    }

    public void stop()
    {
      if(thread == null)
        return;
      // The task is flagged as cancelled before the interrupt, so a task that catches the
      // interrupt and then checks isCancelled sees the flag.
      task.cancel();
      thread.interrupt();
      // Clearing the thread makes further stop calls no-ops.
      thread = null;
    }
  }

  public static void main(String[] args)
  {
    ITask task = new DummyTask();
    JTaskDialog dlg = new JTaskDialog();
    dlg.setTask(task);
    dlg.setVisible(true);
    // This line runs only after the dialog has been disposed, because the modal setVisible call
    // blocks until then.
    System.out.println("Cancelled: " + task.isCancelled());
  }

  static class DummyTask extends AbstractTask
  {
    @Override
    public void run() {
      try 
      {
        for(int i=0;i<100;i++)
        {
          // Checking the flag every step lets a cancel end the loop within about one 50 ms sleep;
          // an interrupt during the sleep ends it at once through the catch.
          if(isCancelled())
            break;
          fireProgressEvent(i, 100);
          Thread.sleep(50);
        }
      } 
      catch (InterruptedException e) {
      }
    }
  }

  static class DummyErrorTask extends AbstractTask
  {
    @Override
    public void run() {
      try {
        for(int i=0;i<25;i++)
        {
          if(isCancelled())
            break;
          fireProgressEvent(i, 100);
          Thread.sleep(50);
        }
        // After 25 steps this reaches 24 of 100 and then throws, which exercises a task that fails
        // partway; an interrupt still returns quietly.
        throw new RuntimeException("Unexpected error.");
      } catch (InterruptedException e) {
        return;
      }
    }
  }
}
