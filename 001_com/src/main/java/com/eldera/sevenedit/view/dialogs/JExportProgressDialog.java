/*
 * Runs a document export in the background behind a modal progress window. A caller supplies the
 * exporter and the target file, then calls setVisible. When the window opens, a SwingWorker writes
 * the file and feeds progress into the bar on a 0 to 100 scale, keeping any Throwable instead of
 * throwing it. When the worker finishes, done clears the exporter, marks the run as not cancelled
 * and disposes the window, which releases the caller blocked in setVisible. The caller then reads
 * isCancelled and getError to learn the outcome.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.document.io.DocumentExporter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

public class JExportProgressDialog extends JDialog {
    
    Application application;
    File file;
    DocumentExporter exporter;
    Worker workerThread;
    /**
     * This starts true, and only the worker's done callback sets it false, so isCancelled reports
     * true for any run that never finished, including one that never started.
     */
    boolean cancelled = true;
    Throwable error;
    JPanel mainPanel;
    JProgressBar progressBar;
    JButton cancelButton;
    
    public JExportProgressDialog() {
        init();
    }
    
    public JExportProgressDialog(JDialog dialog, boolean modal) {
        super(dialog, modal);
        init();
    }
    
    public JExportProgressDialog(JFrame parent) {
        super(parent);
        init();
    }
    
    private void init() {
        setTitle("Saving...");
        // The dialog is modal whatever constructor is used, so setVisible(true) blocks the caller
        // until the window is disposed.
        setModal(true);
        // The close box does not dispose the window; the listener's windowClosing hook reacts to
        // it instead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        String escapeKey = "escape";
        rootPane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeKey);
        // Escape is bound to the same action object as the Cancel button, so enabling or disabling
        // that action governs both.
        rootPane.getActionMap().put(escapeKey, getCancelButton().getAction());
        // The action starts disabled, so neither the button nor Escape triggers it while it stays
        // off.
        getCancelButton().getAction().setEnabled(false);
        getContentPane().add(getMainPanel());
        // The export is started from windowOpened, so the window is already on screen when the
        // work begins.
        addWindowListener(new StartReadingWhenDialogOpened());
        pack();
        setLocationRelativeTo(getParent());
    }
    
    private final class StartReadingWhenDialogOpened extends WindowAdapter {
        
        @Override
        public void windowOpened(WindowEvent e) {
            // Without an exporter nothing is started, so setExporter and setFile must be called
            // before setVisible.
            if (exporter == null) {
                return;
            }
            workerThread = new Worker();
            workerThread.execute();
        }
        
        @Override
        public void windowClosing(WindowEvent e) {
            try {
                if (workerThread != null) {
                    workerThread.terminate();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    
    private class Worker extends SwingWorker {
        
        @Override
        protected Object doInBackground() throws Exception {
            try {
                // The listener is installed on each run just before write, so progress reported by
                // the exporter reaches updateProgress with a fixed 0 to 100 range.
                exporter.setProgressListener(new DocumentExporter.ProgressListener() {
                    public void onProgress(int i, int n) {
                        updateProgress(i, n, 0, 100);
                    }
                });
                exporter.write(file);
                return true;
            } catch (Throwable e) {
                // Every failure, Errors included, is stored for getError and turned into a false
                // result, so done runs the same cleanup after success or failure.
                error = e;
                return false;
            }
        }
        
        @Override
        protected void done() {
            try {
                // done runs on the event thread after doInBackground returns. Clearing the
                // exporter means that reopening the window would not start another export.
                exporter = null;
                cancelled = false;
                setVisible(false);
                dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        public void terminate() {
        }
    }
    
    private void updateProgress(int i, int n, int min, int max) {
        // A zero range leaves nothing to scale onto, so the bar is simply shown full.
        if (min == 0 && max == 0) {
            getProgressBar().setValue(100);
            return;
        }
        // Scales step i of n into the min to max range. For example, with i=3, n=4, min 0 and max
        // 100 it computes 0 + round(300 / 4.0) = 75. The product i*(max-min) is taken in int
        // arithmetic before the division.
        int val = min + (int) Math.round((i * (max - min)) / (double) n);
        // Values at or below the current one are ignored, so the bar only moves forward within one
        // dialog.
        if (getProgressBar().getValue() >= val) {
            return;
        }
        getProgressBar().setValue(val);
    }
    
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            mainPanel.add(getProgressBar(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            mainPanel.add(getCancelButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        }
        return mainPanel;
    }
    
    public JProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setStringPainted(true);
            // The maximum matches the 0 to 100 range that the worker passes in, so a value of 100
            // fills the bar.
            progressBar.setMaximum(100);
            progressBar.setFont(new Font("Dialog", Font.PLAIN, 11));
            progressBar.setPreferredSize(new Dimension(400, 20));
        }
        return progressBar;
    }
    
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    workerThread.terminate();
                    // Hiding and disposing here releases a caller blocked in setVisible.
                    setVisible(false);
                    dispose();
                }
            });
        }
        return cancelButton;
    }
    
    public boolean isCancelled() {
        return cancelled;
    }
    
    public File getFile() {
        return file;
    }
    
    public void setFile(File file) {
        this.file = file;
    }
    
    public DocumentExporter getExporter() {
        return exporter;
    }
    
    public void setExporter(DocumentExporter exporter) {
        this.exporter = exporter;
    }
    
    public Throwable getError() {
        return error;
    }
    
    public void setError(Throwable error) {
        this.error = error;
    }
    
    public static void main(String[] args) {
        try {
            JExportProgressDialog dlg = new JExportProgressDialog();
            // With no exporter set, the worker never starts, so this only shows the empty progress
            // window.
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
