/*
 * Shows a modal dialog that collects a TCP port and a timeout in milliseconds. The port field
 * starts at 21110 and the timeout at 0, which the form labels as disabled. init wires OK and
 * Cancel as default actions, gives the port field initial focus, then packs and centres the
 * dialog. The Check button parses the port and tries to bind a ServerSocket on it to report
 * whether it is free, while OK applies the same port checks plus a timeout range check before
 * closing. The getters parse the field text again on their own, with fallbacks, so they return
 * numbers even for text that validation would reject.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.ServerSocket;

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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that collects a TCP listening port and a timeout in milliseconds. RESULT_AFFIRMED
 * means OK, and RESULT_CANCELLED means Cancel.
 */
public class JTcpIpSettingsDialog extends StandardDialog {
    
    private JPanel mainPanel = null;
    
    private JTextField portField = null;
    
    /**
     * This form builds a dialog with no owner, which main uses to show it on its own.
     */
    public JTcpIpSettingsDialog() throws HeadlessException {
        init();
    }
    
    public JTcpIpSettingsDialog(JFrame parent) throws HeadlessException {
        super(parent);
        init();
    }
    
    public JTcpIpSettingsDialog(JDialog parent) throws HeadlessException {
        super(parent, true);
        init();
    }
    
    private void init() {
        setModal(true);
        setResizable(false);
        setTitle("TCP/IP Settings");
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        // Focus lands on the port field, whose focus listener selects its text, so typing replaces
        // the default 21110.
        setInitFocusedComponent(getPortField());
        pack();
        setLocationRelativeTo(getParent());
    }
    
    @Override
    public JComponent createBannerPanel() {
        return null;
    }
    
    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }
    
    @Override
    public JComponent createContentPanel() {
        return getMainPanel();
    }
    
    /**
     * The buttons are created lazily and reused, so the default-action setup in init and
     * createButtonPanel share the same instances.
     */
    JButton okButton,  cancelButton;
    
    public JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton("OK");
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
            cancelButton = new JButton(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    // The result is set before the dialog is hidden, so code waiting on the modal
                    // dialog sees RESULT_CANCELLED.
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
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(),
                    new EmptyBorder(5, 5, 5, 5)));
            // Stacks two titled sections, port settings above connection settings, and stretches
            // both horizontally to the dialog's width.
            mainPanel.add(getPortPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            mainPanel.add(getConnectionSettings(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        }
        return mainPanel;
    }

    JPanel portSettings;
    
    private JPanel getPortPanel() {
        if (portSettings == null) {
            portSettings = new JPanel(new GridBagLayout());
            portSettings.setBorder(new CompoundBorder(new TitledBorder("Port Settings"), new EmptyBorder(5, 5, 5, 5)));
            portSettings.add(new JLabel("Port:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
            portSettings.add(getPortField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            portSettings.add(getCheckPortButton(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        return portSettings;
    }
    
    JPanel connectionSettings;

    private JPanel getConnectionSettings() {
        if (connectionSettings == null) {
            connectionSettings = new JPanel(new GridBagLayout());
            connectionSettings.setBorder(new CompoundBorder(new TitledBorder("Connection Settings"), new EmptyBorder(5, 5, 5, 5)));
            // Only the trailing unit label has horizontal weight, so the spare width gathers to
            // its right and the field stays next to its label.
            connectionSettings.add(new JLabel("Timeout: "), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
            connectionSettings.add(getTimeoutField(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            connectionSettings.add(new JLabel("ms (0 = disabled)"), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        return connectionSettings;
    }
    
    JTextField timeoutField;
    
    private JTextField getTimeoutField() {
        if (timeoutField == null) {
            timeoutField = new JTextField();
            // Keeps the field's default height but sets its width to 50 passed through
            // SwingUtil.scaleForDPI. The text is right-aligned for numbers.
            timeoutField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(50), timeoutField.getPreferredSize().height));
            timeoutField.setText("0");
            timeoutField.setHorizontalAlignment(JTextField.RIGHT);
        }
        return timeoutField;
    }
    
    JButton checkPortButton;
    
    private JButton getCheckPortButton() {
        if (checkPortButton == null) {
            checkPortButton = new JButton("Check");
            checkPortButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Repeats the port checks from handleOk (empty, unparsable, outside 1..65535),
                    // and also returns focus to the field after each error, which handleOk does
                    // not do.
                    String portStr = getPortField().getText().trim();
                    if (portStr.length() == 0) {
                        JOptionPane.showMessageDialog(
                            JTcpIpSettingsDialog.this,
                            "Please set port.");
                        getPortField().grabFocus();
                        return;
                    }
                    int port = -1;
                    try {
                        port = Integer.parseInt(portStr);
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(
                            JTcpIpSettingsDialog.this,
                            "Invalid port number: " + portStr,
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                        getPortField().grabFocus();
                        return;
                    }
                    // 0 is refused along with anything above 65535, so entering "0" or "70000"
                    // stops at this message before any socket is opened.
                    if (port < 1 || port > 65535) {
                        JOptionPane.showMessageDialog(
                            JTcpIpSettingsDialog.this,
                            "Port number out of range [1..65535]",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                        getPortField().grabFocus();
                        return;
                    }
                    boolean portAvailable = false;
                    try {
                        // The test binds the port on all local addresses and closes it at once.
                        // Any exception, whether a bind conflict or a security refusal, is
                        // reported as occupied, and the port is not reserved afterwards.
                        ServerSocket serverSocket = new ServerSocket(port);
                        serverSocket.close();
                        portAvailable = true;
                    } catch (Exception ex) {}
                    if (portAvailable) {
                        JOptionPane.showMessageDialog(
                            JTcpIpSettingsDialog.this,
                            "Port (" + portStr + ") is available.");
                    } else {
                        JOptionPane.showMessageDialog(
                            JTcpIpSettingsDialog.this,
                            "Port (" + portStr + ") is occupied.",
                            "Warning",
                            JOptionPane.WARNING_MESSAGE);
                    }
                }
            });
        }
        return checkPortButton;
    }

    /**
     * Validates both fields before closing with RESULT_AFFIRMED. Any error shows a message and
     * leaves the dialog open.
     */
    private void handleOk() {
        // The checks run in a fixed order: empty port, unparsable port, port range, unparsable
        // timeout, timeout range. Only the first failure is reported.
        String portStr = getPortField().getText().trim();
        String timeoutStr = getTimeoutField().getText().trim();
        if (portStr.length() == 0) {
            JOptionPane.showMessageDialog(
                this,
                "Port number required.");
            return;
        }
        int port = -1;
        try {
            port = Integer.parseInt(portStr);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                this,
                "Invalid port number: " + portStr,
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (port < 1 || port > 65535) {
            JOptionPane.showMessageDialog(
                this,
                "Port number out of range [1..65535]",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        // An empty timeout field skips parsing and keeps 0, so clearing the field means disabled
        // rather than an error.
        int timeout = 0;
        try {
            if (timeoutStr.length() > 0) {
                timeout = Integer.parseInt(timeoutStr);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                this,
                "Invalid timeout value: " + timeoutStr,
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        // 86400000 ms equals 24 hours (24 x 3600 x 1000). For example, "90000000" parses but is
        // refused here, and "-1" fails the lower bound.
        if (timeout < 0 || timeout > 86400000) {
            JOptionPane.showMessageDialog(
                this,
                "Timeout value is out of range [0..86400000]",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        setDialogResult(RESULT_AFFIRMED);
        // Only dispose is called here. That closes the window and ends the modal wait without the
        // explicit setVisible(false) that Cancel uses.
        dispose();
    }
    
    private JTextField getPortField() {
        if (portField == null) {
            portField = new JTextField();
            portField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(100), portField.getPreferredSize().height));
            // The same 21110 is what getPort returns when the field's text cannot be parsed.
            portField.setText("21110");
            portField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    // Selecting all the text on focus lets the user overtype the whole number in
                    // one step, for example replacing 21110 with 8080.
                    getPortField().selectAll();
                }

            });
            
        }
        return portField;
    }

    /**
     * Checks nothing beyond parsing, so it returns out-of-range numbers such as 0 or 70000 exactly
     * as typed, for example after Cancel.
     */
    public int getPort() {
        try {
            // Like handleOk, this trims the text before parsing. Unparsable text falls back to
            // 21110.
            return Integer.parseInt(getPortField().getText().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 21110;
    }
    
    public void setPort(int port) {
        // Writes the decimal text without any check, so setPort(-5) shows "-5" and OK refuses it
        // until it is corrected.
        getPortField().setText("" + port);
    }
    
    public int getTimeout() {
        try {
            String timeoutStr = getTimeoutField().getText().trim();
            // An empty field counts as 0, which means disabled, as in handleOk.
            if (timeoutStr.length() == 0) {
                return 0;
            }
            // There is no range check, so text such as "-1" is returned as it stands.
            return Integer.parseInt(timeoutStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback of 30000 differs from the field's default of 0 and from the empty-field
        // value of 0 that handleOk uses. Only unparsable text makes this method return 30000.
        return 30000;
    }

    public void setTimeout(int timeout) {
        // Like setPort, this has no range check: setTimeout(-1) shows "-1", getTimeout returns -1,
        // and OK rejects it.
        getTimeoutField().setText("" + timeout);
    }
    
    public static void main(String args[]) {
        try {
            // The look-and-feel class is loaded by its name. If it cannot be loaded,
            // setLookAndFeel throws, the catch prints the trace, and the dialog is never shown.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            JTcpIpSettingsDialog dlg = new JTcpIpSettingsDialog();
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
