/*
 * Edits a segment delimiter profile, a name and one delimiter text, in a modal JIDE
 * StandardDialog. Each constructor runs init, which binds the lazily created OK and Cancel buttons
 * as default actions, gives the name field first focus and packs. A caller may prefill with
 * setProfile, shows the dialog, then checks the dialog result and reads getProfile. handleOk
 * replaces the profile and sets the affirmed result only when every check passes.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.util.Util;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ua.net.tortalin.swing.LockPane;

public class SegmentDelimiterProfileDialog extends StandardDialog {
    /**
     * Holds the profile from setProfile until OK succeeds and replaces it; Cancel leaves it
     * unchanged.
     */
    SegmentDelimiterProfile profile;
    LockPane lockPane;
    JPanel contentPanel, mainPanel;
    JButton okButton, cancelButton;
    JTextField nameField;
    JTextField delimiterField;

    public SegmentDelimiterProfileDialog() {
        init();
    }

    public SegmentDelimiterProfileDialog(JFrame parent) {
        super(parent);
        init();
    }

    public SegmentDelimiterProfileDialog(JDialog parent) {
        super(parent, true);
        init();
    }

    private void init() {
        this.setTitle("Segment Delimiter Profile");
        this.setModal(true);
        this.setGlassPane(this.getLockPane());
        // The lazy getters keep one button each, so the Escape and Enter bindings act through the
        // same actions as the buttons placed by createButtonPanel.
        this.setDefaultCancelAction(this.getCancelButton().getAction());
        this.setDefaultAction(this.getOkButton().getAction());
        this.getRootPane().setDefaultButton(this.getOkButton());
        // The name field gets focus first, and its focus listener selects its text so the default
        // can be typed over.
        this.setInitFocusedComponent(this.getNameField());

        this.pack();
        this.setLocationRelativeTo(this.getParent());
    }

    public LockPane getLockPane() {
        if (this.lockPane == null) {
            this.lockPane = new LockPane();
        }
        return this.lockPane;
    }

    public JComponent createBannerPanel() {
        return null;
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(this.getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(this.getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    public JComponent createContentPanel() {
        return this.getJContentPane();
    }

    private JPanel getJContentPane() {
        if (this.contentPanel == null) {
            this.contentPanel = new JPanel();
            this.contentPanel.setLayout(new BorderLayout());
            this.contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            this.contentPanel.add(getMainPanel(), BorderLayout.CENTER);
        }
        return this.contentPanel;
    }

    private JPanel getMainPanel() {
        if (this.mainPanel == null) {
            this.mainPanel = new JPanel(new GridBagLayout());
            int y = 0;
            // Row 0 pairs the name label with the name field and row 1 the delimiter label with
            // its field; only the fields take horizontal weight, so they absorb extra width, and
            // the 8-pixel top inset separates the rows.
            this.mainPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.mainPanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            this.mainPanel.add(new JLabel("Delimiter:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            this.mainPanel.add(getDelimiterField(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
        }
        return this.mainPanel;
    }

    public JButton getOkButton() {
        if (this.okButton == null) {
            this.okButton = new JButton(new AbstractAction("OK") {
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return this.okButton;
    }

    /**
     * Checks stop at the first failure, focusing the field and showing a message: trimmed name not
     * empty, delimiter not empty, then delimiter accepted by Util.unescape. For example a blank
     * delimiter is rejected before unescape runs.
     */
    private void handleOk() {
        String name = this.getNameField().getText().trim();
        String delimiter = this.getDelimiterField().getText();

        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, "Profile name required.");
            this.getNameField().grabFocus();
            return;
        }

        if (delimiter.length() == 0) {
            JOptionPane.showMessageDialog(this, "Delimiter required.");
            this.getDelimiterField().grabFocus();
            return;
        }

        try {
            // Only whether unescape throws matters; the profile keeps the escaped delimiter text
            // as typed, and unlike the name it is not trimmed.
            Util.unescape(delimiter);
        } catch (Exception e) {
            this.getDelimiterField().grabFocus();
            JOptionPane.showMessageDialog(this, "Invalid delimiter.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The affirmed result is set before dispose, so it is already in place when the modal show
        // returns to the caller.
        this.profile = new SegmentDelimiterProfile(name, delimiter);
        this.setDialogResult(RESULT_AFFIRMED);
        this.dispose();
    }

    public JButton getCancelButton() {
        if (this.cancelButton == null) {
            this.cancelButton = new JButton(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    // Setting the cancelled result first lets a caller tell Cancel from OK once
                    // the modal show returns.
                    SegmentDelimiterProfileDialog.this.setDialogResult(RESULT_CANCELLED);
                    SegmentDelimiterProfileDialog.this.setVisible(false);
                    SegmentDelimiterProfileDialog.this.dispose();
                }
            });
        }
        return this.cancelButton;
    }

    private JTextField getNameField() {
        if (this.nameField == null) {
            this.nameField = new JTextField("Untitled Profile");
            this.nameField.setPreferredSize(new Dimension(300, 22));

            this.nameField.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    SegmentDelimiterProfileDialog.this.getNameField().selectAll();
                }
            });
        }
        return this.nameField;
    }

    private JTextField getDelimiterField() {
        if (this.delimiterField == null) {
            this.delimiterField = new JTextField();
            this.delimiterField.setPreferredSize(new Dimension(160, 22));
            // The default delimiter is escaped text of the kind handleOk validates; SelectAllUtils
            // selects it on focus so typing replaces it.
            this.delimiterField.setText("\\0x0D");
            SelectAllUtils.install(this.delimiterField);
        }
        return this.delimiterField;
    }

    public SegmentDelimiterProfile getProfile() {
        return this.profile;
    }

    /**
     * Null only clears the stored profile and keeps the current field text; otherwise the name and
     * delimiter fields are filled from the profile.
     */
    public void setProfile(SegmentDelimiterProfile profile) {
        this.profile = profile;
        if (profile == null)
            return;
        this.getNameField().setText(profile.getName());
        this.getDelimiterField().setText(profile.getDelimiter());
    }

    /**
     * Shows the dialog on its own, without a parent; any exception is printed.
     */
    public static void main(String[] args) {
        try {
            SegmentDelimiterProfileDialog dlg = new SegmentDelimiterProfileDialog();
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
