/*
 * Modal JIDE StandardDialog that edits one TCP/IP setting: a timeout in milliseconds, where 0
 * means disabled. StandardDialog builds the window from the three create methods below, which
 * supply no banner, the timeout row as content and a Cancel/OK button panel. OK validates the text
 * and sets RESULT_AFFIRMED, while Cancel sets RESULT_CANCELLED. The value itself is not kept in a
 * field, so callers prefill it with setTcpTimeout and read it back through getTcpTimeout after the
 * dialog closes.
 */
package com.eldera.sevenedit.view.frames.receiver.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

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
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class TcpIpOptionsDialog extends StandardDialog {

    private JPanel mainPanel = null;
    JButton okButton;
    JButton cancelButton;

    JPanel connectionSettings;
    JTextField timeoutField;

    public TcpIpOptionsDialog() throws HeadlessException {
        super();
        init();
    }

    public TcpIpOptionsDialog(JFrame parent) throws HeadlessException {
        super(parent);
        init();
    }

    public TcpIpOptionsDialog(JDialog parent) throws HeadlessException {
        super(parent, true);
        init();
    }

    private void init() {
        setModal(true);
        setResizable(false);
        setTitle("TCP/IP Options");
        // Escape and Enter go through StandardDialog to the same actions as the Cancel and OK
        // buttons, which their getters create on first call here.
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        // The timeout field receives focus when the dialog opens.
        setInitFocusedComponent(getTimeoutField());
        pack();
        setLocationRelativeTo(getParent());
    }

    @Override
    public JComponent createBannerPanel() {
        // Returning null leaves the dialog without a banner area.
        return null;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    @Override
    public JComponent createContentPanel() {
        return getMainPanel();
    }

    public JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton("OK");
            // setAction replaces the button's text with the action's name, so the label stays OK
            // while clicks run handleOk.
            okButton.setAction(new AbstractAction("OK") {

                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return okButton;
    }

    public JButton getCancelButton() {
        if (cancelButton == null) {
            // Set Cancel action.
            cancelButton = new JButton(new AbstractAction("Cancel") {

                public void actionPerformed(ActionEvent e) {
                    // Records the result before closing, so getDialogResult reads cancelled once
                    // setVisible returns.
                    setDialogResult(RESULT_CANCELLED);
                    setVisible(false);
                    dispose();
                }
            });
        }
        return cancelButton;
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));

            // HORIZONTAL fill with weight 1 lets the settings row stretch across the dialog's
            // width.
            mainPanel.add(getConnectionSettings(), new GridBagConstraints(0, 1, 1, 1, 1, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        }
        return mainPanel;
    }

    private JPanel getConnectionSettings() {
        if (connectionSettings == null) {
            connectionSettings = new JPanel(new GridBagLayout());
            connectionSettings.add(new JLabel("Timeout: "), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            connectionSettings.add(getTimeoutField(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            // Weight 1.0 on the hint label gives it all extra width, keeping the field and labels
            // packed at the left.
            connectionSettings.add(new JLabel("ms (0 = disabled)"), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        return connectionSettings;
    }

    private JTextField getTimeoutField() {
        if (timeoutField == null) {
            timeoutField = new JTextField();
            timeoutField.setColumns(6);
            timeoutField.setText("0");
            // Installed so the field's whole value is selected on focus and typing replaces it.
            SelectAllUtils.install(timeoutField);
        }
        return timeoutField;
    }

    private void handleOk() {
        String timeoutStr = getTimeoutField().getText().trim();
        int timeout = 0;
        try {
            // Empty text counts as 0. Text that does not parse, including numbers beyond int range
            // such as 99999999999, shows "Invalid timeout value" and keeps the dialog open.
            if (timeoutStr.length() > 0) {
                timeout = Integer.parseInt(timeoutStr);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Invalid timeout value: " + timeoutStr, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The upper bound is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, so values such as -5 or
        // 90,000,000 get the range message.
        if (timeout < 0 || timeout > 1000 * 60 * 60 * 24) {
            JOptionPane.showMessageDialog(this, "Timeout value is out of range [0.." + (1000 * 60 * 60 * 24) + "]", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        setDialogResult(RESULT_AFFIRMED);
        // dispose also hides the modal dialog and returns control to the caller with
        // RESULT_AFFIRMED set.
        dispose();
    }

    /**
     * Reads the raw field text again rather than a value saved by handleOk. Empty text gives 0,
     * as handleOk assumes; non-numeric text gives 30000.
     */
    public int getTcpTimeout() {
        try {
            String timeoutStr = getTimeoutField().getText().trim();
            if (timeoutStr.length() == 0) {
                return 0;
            }
            return Integer.parseInt(timeoutStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 30000;
    }

    public void setTcpTimeout(int timeout) {
        getTimeoutField().setText("" + timeout);
    }

    public static void main(String[] args) {
        try {
            // Sets the Windows look and feel by class name; where it is unavailable, the exception
            // skips creating the dialog and is only printed.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            TcpIpOptionsDialog dlg = new TcpIpOptionsDialog();
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
