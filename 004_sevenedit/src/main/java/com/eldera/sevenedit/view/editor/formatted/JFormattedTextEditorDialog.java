/*
 * Shows a modal dialog with two tabs, one holding a JFormattedTextEditor and one a
 * JFormattedTextPane preview. Every part is built by a getter that creates it on first request and
 * caches it in a field, so init, the StandardDialog panel hooks and the tab listener all share the
 * same instances. Text goes in through setText and is copied into the preview whenever the Preview
 * tab becomes selected. OK or Cancel records the dialog result and disposes the window, after
 * which the caller checks isCanceled and reads getText.
 */
package com.eldera.sevenedit.view.editor.formatted;

import com.eldera.sevenedit.view.editor.formatted.pane3.JFormattedTextPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog for editing formatted data, with an editor tab and a preview tab.
 */
public class JFormattedTextEditorDialog extends StandardDialog {

    boolean canceled = true;
    JPanel contentPanel;

    private static final String EDITOR = "Editor";
    private static final String PREVIEW = "Preview";
    JTabbedPane tabbedPane;
    JPanel previewPanel;
    JPanel editorPanel;
    JFormattedTextEditor formattedTextEditor;
    JFormattedTextPane formattedTextPane;
    ButtonPanel buttonPanel;
    JButton cancelButton;
    JButton okButton;

    public JFormattedTextEditorDialog() throws HeadlessException {
        super();
        init();
    }

    public JFormattedTextEditorDialog(Frame frame) throws HeadlessException {
        super(frame);
        init();
    }

    public JFormattedTextEditorDialog(JFrame parent) {
        super(parent);
        init();
    }

    /**
     * Asking for the cancel and OK buttons here creates them before the button panel does, so the
     * default and cancel actions are the same action objects the visible buttons run. pack must
     * come before setLocationRelativeTo because positioning uses the packed size.
     */
    private void init() {
        setModal(true);
        setTitle("Formatted Data Editor");
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        setInitFocusedComponent(getFormattedTextEditor());
        pack();
        setLocationRelativeTo(getParent());
    }

    @Override
    public JComponent createBannerPanel() {
        // Returning null gives this dialog no banner component above the tabs.
        return null;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        return getJButtonPanel();
    }

    @Override
    public JComponent createContentPanel() {
        return getJContentPanel();
    }

    /**
     * Return the jContentPanel property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel(new BorderLayout());
            contentPanel.add(getTabbedPane(), BorderLayout.CENTER);
        }
        return contentPanel;
    }

    private JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();
            tabbedPane.addTab(EDITOR, getEditorPanel());
            tabbedPane.addTab(PREVIEW, getPreviewPanel());
            tabbedPane.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent evt) {
                    JTabbedPane pane = (JTabbedPane) evt.getSource();
                    // The preview is refreshed only when its tab is selected; switching back to
                    // Editor copies nothing, so the editor text stays the only source the dialog
                    // reads from.
                    if (pane.getSelectedComponent() == getPreviewPanel()) {
                        getFormattedTextPane().setText(getFormattedTextEditor().getText());
                    }
                }
            });
        }
        return tabbedPane;
    }

    private JPanel getPreviewPanel() {
        if (previewPanel == null) {
            previewPanel = new JPanel(new BorderLayout());
            // Both tab panels fix their preferred size at 500 by 300 pixels, with the 3-pixel
            // border inside that area, and pack in init sizes the dialog from these values.
            previewPanel.setPreferredSize(new Dimension(500, 300));
            previewPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
            JScrollPane sp = new JScrollPane();
            sp.setViewportView(getFormattedTextPane());
            previewPanel.add(sp);
        }
        return previewPanel;
    }

    private JPanel getEditorPanel() {
        if (editorPanel == null) {
            editorPanel = new JPanel(new BorderLayout());
            editorPanel.setPreferredSize(new Dimension(500, 300));
            editorPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
            JScrollPane sp = new JScrollPane();
            sp.setViewportView(getFormattedTextEditor());
            editorPanel.add(sp);
        }
        return editorPanel;
    }

    private JFormattedTextEditor getFormattedTextEditor() {
        // Whichever caller asks first, init's focus setting or the editor panel, creates the
        // editor, and every later call gets that same instance.
        if (formattedTextEditor == null) {
            formattedTextEditor = new JFormattedTextEditor();
        }
        return formattedTextEditor;
    }

    private JFormattedTextPane getFormattedTextPane() {
        if (formattedTextPane == null) {
            formattedTextPane = new JFormattedTextPane();
        }
        return formattedTextPane;
    }

    /**
     * Return the ButtonPanel1 property value.
     * 
     * @return com.jidesoft.dialog.ButtonPanel
     */
    private ButtonPanel getJButtonPanel() {
        if (buttonPanel == null) {
            /* Create a new button panel. We'll be adding some buttons to it. */
            buttonPanel = new ButtonPanel();

            /* Add some empty space around the panel. */
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            buttonPanel.add(getCancelButton());
            buttonPanel.add(getOkButton());
        }
        return buttonPanel;
    }

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(new AbstractAction("Cancel") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    /*
                     * We'll set the dialog up so it knows that the dialog result is "Cancel".
                     */
                    setDialogResult(RESULT_CANCELLED);

                    /*
                     * After we tell the dialog about the result, we ask the dialog to close.
                     */
                    dispose();
                }
            });
        }
        return cancelButton;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton(new AbstractAction("OK") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The result is recorded before dispose, so isCanceled already reads false
                    // when the modal setVisible call returns.
                    setDialogResult(RESULT_AFFIRMED);
                    dispose();
                }
            });
        }
        return okButton;
    }

    public boolean isCanceled() {
        // Any result other than RESULT_AFFIRMED counts as canceled, including a result that
        // neither button has set.
        return getDialogResult() != RESULT_AFFIRMED;
    }

    public void setText(final String text) {
        // The editor is updated later on the event dispatch thread, so a getText call right after
        // setText can still return the old text. In main, the queued update runs once the modal
        // setVisible call starts dispatching events.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                getFormattedTextEditor().setText(text);
            }
        });
    }

    public String getText() {
        // Reads the editor directly, so it still returns the edited text after the dialog has been
        // disposed.
        return getFormattedTextEditor().getText();
    }

    public static void main(String args[]) {

        try {
            // The look and feel is loaded by class name; if that class is missing or unsupported
            // on the running platform, the exception skips the rest of the block, so the dialog is
            // never shown and only the stack trace is printed.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            // Sample input with backslash-delimited sequences, used only to try the dialog by
            // hand.
            String text = "\\.in+4\\1. (\\F\\\\S\\\\T\\\\R\\\\E\\) The cardiomediastinal \\H\\silhouette is now within normal\\.sk1\\limits.\\N\\\\.br\\^\\.ti+4\\2. Lung fields show minimal ground \\H\\glass appearance.^\\.sp\\\\.in+8\\3. A loop of colon visible in the left upper \\N\\quadrant is distinctly abnormal with the appearance of mucosaleffacement suggesting colitis.";
            JFormattedTextEditorDialog dlg = new JFormattedTextEditorDialog();
            dlg.setText(text);
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
