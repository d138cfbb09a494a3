/*
 * Lets the user pick one SegmentDelimiter value from a combo box in a modal dialog. The content
 * panel, its labelled combo box and the OK and Cancel buttons are each created lazily by their
 * getters, so init, the StandardDialog overrides and callers share one instance of each. OK
 * accepts only a non-null selection and records an affirmed result, while Cancel records a
 * cancelled one. A caller can preset the choice with setSegmentDelimiter and read it back with
 * getSegmentDelimiter after the modal setVisible call returns.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.view.document.SegmentDelimiter;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SegmentDelimiterSelectionDialog extends StandardDialog {

    JPanel contentPanel;
    JPanel segmentDelimiterPanel;
    JComboBox<SegmentDelimiter> segmentDelimiterCombobox;
    JButton okButton;
    JButton cancelButton;

    public SegmentDelimiterSelectionDialog() throws HeadlessException {
        init();
    }

    public SegmentDelimiterSelectionDialog(Frame frame) throws HeadlessException {
        super(frame);
        init();
    }

    /**
     * Sets the default actions before pack so the buttons and their actions exist first; the
     * layout comes from the overrides below.
     */
    private void init() {
        setTitle("Select Segment Delimiter");
        setModal(true);
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        pack();
        setLocationRelativeTo(getParent());
    }

    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        return getContentPanel();
    }

    @Override
    public JPanel getContentPanel() {
        // The delimiter row fills the width with weight 1 and is anchored to the top.
        if (contentPanel == null) {
            contentPanel = new JPanel(new GridBagLayout());
            contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            contentPanel.add(getSegmentDelimiterPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0,
                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        }
        return contentPanel;
    }

    public JPanel getSegmentDelimiterPanel() {
        if (segmentDelimiterPanel == null) {
            segmentDelimiterPanel = new JPanel(new GridBagLayout());
            segmentDelimiterPanel.add(new JLabel("Delimiter:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            segmentDelimiterPanel.add(getSegmentDelimiterCombobox(), new GridBagConstraints(1, 0, 1, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        }
        return segmentDelimiterPanel;
    }

    /**
     * Lists every SegmentDelimiter constant. The renderer shows getName() instead of toString(),
     * and a blank for a null value such as an empty selection.
     */
    public JComboBox<SegmentDelimiter> getSegmentDelimiterCombobox() {
        if (segmentDelimiterCombobox == null) {
            segmentDelimiterCombobox = new JComboBox<>(SegmentDelimiter.values());
            segmentDelimiterCombobox.setRenderer(new DefaultListCellRenderer() {

                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                        boolean cellHasFocus) {
                    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    SegmentDelimiter sd = (SegmentDelimiter) value;
                    setText(sd != null ? sd.getName() : "");
                    return comp;
                }
            });
        }
        return segmentDelimiterCombobox;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    /**
     * Lazily builds the OK button; its action supplies the "OK" text and calls handleOk.
     */
    public JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setName("OK");
            okButton = new JButton("OK");
            okButton.setAction(new AbstractAction("OK") {

                @Override
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return okButton;
    }

    /**
     * A null selection shows a message and moves focus back to the combo box, leaving the dialog
     * open with no result set.
     */
    private void handleOk() {
        SegmentDelimiter segmentDelimiter = getSegmentDelimiter();
        if (segmentDelimiter == null) {
            JOptionPane.showMessageDialog(this, "Segment delimiter required.");
            getSegmentDelimiterCombobox().grabFocus();
            return;
        }

        setDialogResult(StandardDialog.RESULT_AFFIRMED);
        setVisible(false);
        dispose();
    }

    public JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(new AbstractAction("Cancel") {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Marks the result cancelled before hiding and disposing, so the caller can
                    // tell cancel from OK after setVisible returns.
                    setDialogResult(StandardDialog.RESULT_CANCELLED);
                    setVisible(false);
                    dispose();
                }
            });
        }
        return cancelButton;
    }

    /**
     * Returns the combo box's current item, which can still be read after the dialog is disposed
     * and after Cancel, so callers should check the dialog result first.
     */
    public SegmentDelimiter getSegmentDelimiter() {
        return (SegmentDelimiter) getSegmentDelimiterCombobox().getSelectedItem();
    }

    /**
     * Passing null clears the selection, which handleOk then rejects.
     */
    public void setSegmentDelimiter(SegmentDelimiter value) {
        getSegmentDelimiterCombobox().setSelectedItem(value);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {
            // Applies the Windows look and feel by class name. Where it is not supported the call
            // throws, the catch only prints the stack trace, and the dialog is not shown.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SegmentDelimiterSelectionDialog dlg = new SegmentDelimiterSelectionDialog();
            dlg.setVisible(true);
            // Runs after the modal dialog closes and prints the chosen delimiter.
            System.out.println("delim: " + dlg.getSegmentDelimiter());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
