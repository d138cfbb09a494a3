/*
 * Modal dialog that collects a TCP/IP port and a connection timeout in milliseconds. JIDE's
 * StandardDialog assembles it from the content and button panels returned by the create methods.
 * Each widget is built lazily by its getter on first use, so the constructors and create methods
 * can call getters in any order and still share the same instances. OK validates both fields and
 * marks the dialog affirmed, and Cancel marks it cancelled. Callers preset values with setPort and
 * setTimeout and read them back with getPort and getTimeout, while the Check button tests whether
 * the port can be bound on this machine.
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

public class JTcpIpSettingsDialog extends StandardDialog {
	private JPanel mainPanel = null;
	private JTextField portField = null;
	JButton okButton, cancelButton;
	JPanel portSettings, connectionSettings;
	JTextField timeoutField;
	JButton checkPortButton;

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

	/**
	 * Shared setup for all three constructors. Escape and Enter are routed to the Cancel and OK
	 * actions, and the port field receives the initial focus. pack() sizes the dialog from the
	 * panels' preferred sizes, and setLocationRelativeTo then positions it by that packed size, so
	 * these two calls must stay last.
	 */
	private void init() {
		setModal(true);
		setResizable(false);
		setTitle("TCP/IP Settings");
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(getPortField());
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * Cancel and OK are registered under ButtonPanel's cancel and affirmative roles, which decide
	 * their placement. These are the same button instances that init wires to the default actions.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton("OK");
			// setAction replaces the button's text and listeners with the action's, so the "OK"
			// label comes from the action name and handleOk is the only handler.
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
					// The cancelled result is recorded before closing, so a caller checking
					// getDialogResult after the modal call returns sees RESULT_CANCELLED. The
					// entered values are left as they are.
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
			// One column: port settings in row 0 and connection settings in row 1 with a 5-pixel
			// gap above, both stretched horizontally with weightx 1.0.
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
			mainPanel.add(getPortPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			mainPanel.add(getConnectionSettings(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
		}
		return mainPanel;
	}

	private JPanel getPortPanel() {
		if (portSettings == null) {
			portSettings = new JPanel(new GridBagLayout());
			portSettings.setBorder(new CompoundBorder(new TitledBorder("Port Settings"), new EmptyBorder(5, 5, 5, 5)));
			portSettings.add(new JLabel("Port:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,30,0,0), 0, 0));
			portSettings.add(getPortField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			portSettings.add(getCheckPortButton(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
		}
		return portSettings;
	}

	private JPanel getConnectionSettings() {
		if (connectionSettings == null) {
			connectionSettings = new JPanel(new GridBagLayout());
			connectionSettings.setBorder(new CompoundBorder(new TitledBorder("Connection Settings"), new EmptyBorder(5, 5, 5, 5)));
			connectionSettings.add(new JLabel("Timeout: "), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,30,0,0), 0, 0));
			connectionSettings.add(getTimeoutField(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			connectionSettings.add(new JLabel("ms (0 = disabled)"), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
		}
		return connectionSettings;
	}

	private JTextField getTimeoutField() {
		if (timeoutField == null) {
			timeoutField = new JTextField();
			// The width is 50 pixels scaled for screen DPI, while the height keeps the text
			// field's own preferred height.
			timeoutField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(50), timeoutField.getPreferredSize().height));
			// Starts at 0, which the label beside the field describes as disabled.
			timeoutField.setText("0");
			timeoutField.setHorizontalAlignment(JTextField.RIGHT);
		}
		return timeoutField;
	}

	private JButton getCheckPortButton() {
		if (checkPortButton == null) {
			checkPortButton = new JButton("Check");
			checkPortButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Runs the same port checks as handleOk, but also returns focus to the field
					// after each error message. For example, "abc" fails parsing and "70000" fails
					// the 1..65535 range check.
					String portStr = getPortField().getText().trim();
					if (portStr.length() == 0) {
						JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Please set port.");
						getPortField().grabFocus();
						return;
					}
					int port = -1;
					try {
						port = Integer.parseInt(portStr);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Invalid port number: " + portStr, "Error", JOptionPane.ERROR_MESSAGE);
						getPortField().grabFocus();
						return;
					}
					if (port < 1 || port > 65535) {
						JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Port number out of range [1..65535]", "Error", JOptionPane.ERROR_MESSAGE);
						getPortField().grabFocus();
						return;
					}

					// The port is free if a server socket can be bound to it
					boolean portAvailable = false;
					// Any exception while binding counts as occupied, not only a port already in
					// use. The socket is closed at once, so the probe does not keep the port.
					try {
						ServerSocket serverSocket = new ServerSocket(port);
						serverSocket.close();
						portAvailable = true;
					} catch (Exception e1) {}
					if (portAvailable) {
						JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Port (" + portStr + ") is available.");
					} else {
						JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Port (" + portStr + ") is occupied.", "Warning", JOptionPane.WARNING_MESSAGE);
					}
				}
			});
		}
		return checkPortButton;
	}

	/**
	 * Each check shows a message and returns with the dialog still open: empty, non-numeric or
	 * out-of-range port, and non-numeric or out-of-range timeout. An empty timeout counts as 0.
	 * The upper bound 1000*60*60*24 is 86,400,000 ms, one day, as in the message text. Port
	 * availability is not checked here.
	 */
	private void handleOk() {
		String portStr = getPortField().getText().trim();
		String timeoutStr = getTimeoutField().getText().trim();

		if (portStr.length() == 0) {
			JOptionPane.showMessageDialog(this, "Port number required.");
			return;
		}
		int port = -1;
		try {
			port = Integer.parseInt(portStr);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid port number: " + portStr, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (port < 1 || port > 65535) {
			JOptionPane.showMessageDialog(this, "Port number out of range [1..65535]", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int timeout = 0;
		try {
			if (timeoutStr.length() > 0) {
				timeout = Integer.parseInt(timeoutStr);
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid timeout value: " + timeoutStr, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (timeout < 0 || timeout > 1000*60*60*24) {
			JOptionPane.showMessageDialog(this, "Timeout value is out of range [0..86400000]", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only fully valid input gets here, so after RESULT_AFFIRMED getPort returns a port in
		// 1..65535 and getTimeout returns a value in 0..86400000.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	private JTextField getPortField() {
		if (portField == null) {
			portField = new JTextField();
			// The preferred width is 100 pixels scaled for DPI. 21110 is the port shown when no
			// caller sets one.
			portField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(100), portField.getPreferredSize().height));
			portField.setText("21110");
			portField.addFocusListener(new FocusAdapter(){
				// Selecting all text on focus lets typing replace the whole value.
				public void focusGained(FocusEvent e) {
					getPortField().selectAll();
				}
			});
		}
		return portField;
	}

	/**
	 * Reads the field text directly, so it reflects whatever is in the field, even after Cancel.
	 * Unparsable text prints a stack trace and yields 21110, the field's initial value.
	 */
	public int getPort() {
		try {
			return Integer.parseInt(getPortField().getText().trim());
		} catch (Exception e) {
			e.printStackTrace();
			return 21110;
		}
	}

	public void setPort(int port) {
		// No range check is made here, so an out-of-range value is only rejected when OK is
		// pressed.
		getPortField().setText("" + port);
	}

	/**
	 * Falls back to 30000 on unparsable text, which differs from the field's initial "0"; an empty
	 * field returns 0, as handleOk treats empty as 0.
	 */
	public int getTimeout() {
		try {
			String timeoutStr = getTimeoutField().getText().trim();
			if (timeoutStr.length() == 0) {
				return 0;
			}
			return Integer.parseInt(timeoutStr);
		} catch (Exception e) {
			e.printStackTrace();
			return 30000;
		}
	}

	public void setTimeout(int timeout) {
		getTimeoutField().setText("" + timeout);
	}

	/**
	 * Standalone launcher that shows the dialog under the Windows look and feel. Both steps share
	 * one try, so if that look and feel cannot be set, the dialog is not created.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JTcpIpSettingsDialog dlg = new JTcpIpSettingsDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
