/*
 * Collects a remote host, port and connection timeout in a modal dialog. The three text fields
 * start as localhost, 21110 and 30000, and their getters build them lazily while the two titled
 * panels are laid out. OK runs handleOk, which checks all three entries in turn and only then sets
 * RESULT_AFFIRMED and disposes the dialog; any failed check shows a message and leaves the dialog
 * open. Cancel sets RESULT_CANCELLED. The public getters parse the field text on each call and
 * return fixed values when it does not parse.
 */
package com.eldera.sevenedit.conn.sender.view.dialogs;

import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.util.regex.Pattern;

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
	private JTextField hostField = null;
	private JTextField portField = null;
	private final static Pattern IP_PATTERN = Pattern.compile("\\b(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b");
	JButton okButton;
	JButton cancelButton;
	JPanel remotePointSettings;
	JPanel connectionSettings;
	JTextField timeoutField;
	
	/**
	 * All three constructors end in init. The JDialog variant passes modal true to the superclass,
	 * and init sets modality again anyway.
	 */
	public JTcpIpSettingsDialog() throws HeadlessException {
		init();
	}

	public JTcpIpSettingsDialog(JFrame frame) throws HeadlessException {
		super(frame);
		init();
	}

	public JTcpIpSettingsDialog(JDialog dialog) throws HeadlessException {
		super(dialog, true);
		init();
	}
	
	private void init() {
		// Points the default cancel action and default action at the Cancel and OK actions, and
		// makes OK the Enter button, so keyboard and mouse run the same code.
		setModal(true);
		setResizable(false);
        setTitle("TCP/IP Settings");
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

	public JButton getOkButton() {
		if (okButton==null) {
			okButton = new JButton("OK");
			// setAction replaces the "OK" text given to the constructor with the action's name,
			// which is also OK.
			okButton.setAction(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	public JButton getCancelButton() {
		if (cancelButton==null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Records the cancelled result before hiding, so a caller that checks it after
					// the modal show returns sees RESULT_CANCELLED.
					JTcpIpSettingsDialog.this.setDialogResult(RESULT_CANCELLED);
					JTcpIpSettingsDialog.this.setVisible(false);
					JTcpIpSettingsDialog.this.dispose();
				}
			});
		}
		return cancelButton;
	}
	
	private JPanel getMainPanel() {
		if (mainPanel==null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));

			// The two titled panels are stacked in one column, filling horizontally, with a 5
			// pixel gap above the second.
			mainPanel.add(getRemotePointSettings(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getConnectionSettings(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			
		}
		return mainPanel;
	}
	
	private JPanel getRemotePointSettings() {
		if (remotePointSettings==null) {
			remotePointSettings = new JPanel(new GridBagLayout());
			remotePointSettings.setBorder(new CompoundBorder(new TitledBorder("Host/Port Settings"), new EmptyBorder(5,5,5,5)));
			remotePointSettings.add(new JLabel("Remote Host/Port: "), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			remotePointSettings.add(getHostField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			remotePointSettings.add(new JLabel(":"), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			remotePointSettings.add(getPortField(), new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return remotePointSettings;
	}
	
	private JPanel getConnectionSettings() {
		if (connectionSettings==null) {
			connectionSettings = new JPanel(new GridBagLayout());
			connectionSettings.setBorder(new CompoundBorder(new TitledBorder("Connection Settings"), new EmptyBorder(5,5,5,5)));
			connectionSettings.add(new JLabel("Timeout: "), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			connectionSettings.add(getTimeoutField(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			// Only the unit label takes horizontal weight, so extra width collects to its right
			// and the timeout field stays next to its caption.
			connectionSettings.add(new JLabel("ms (0 = disabled)"), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return connectionSettings;
	}

	private JTextField getTimeoutField() {
		if (timeoutField==null) {
			timeoutField = new JTextField();
			// The width is scaled for screen DPI, while the height stays at the field's natural
			// height.
			timeoutField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(50), timeoutField.getPreferredSize().height));
			timeoutField.setText("30000");
			timeoutField.setHorizontalAlignment(JTextField.RIGHT);
			SelectAllUtils.install(timeoutField);
		}
		return timeoutField;
	}
	
	/**
	 * Checks run in a fixed order: host present, port present, host resolvable, port numeric, port
	 * in range, timeout numeric, timeout in range. The first failure shows its message and returns
	 * with the dialog still open.
	 */
	private void handleOk() {
		// Reads hostField and portField directly rather than through their getters, so the content
		// panel must already have been built.
		String host = hostField.getText().trim();
		String portStr = portField.getText().trim();
		String timeoutStr = getTimeoutField().getText().trim();
		// The text is trimmed before these checks, so a field holding only spaces counts as empty.
		if (host.length()==0) {
			JOptionPane.showMessageDialog(this, "Host name or IP address required.");
			return;
		}
		if (portStr.length()==0) {
			JOptionPane.showMessageDialog(this, "Port required.");
			return;
		}
		
		// Only host names need resolving; literal IPv4 addresses are accepted as is
		if (!IP_PATTERN.matcher(host).matches()) {
			try {
				// The result is discarded: the lookup only shows that the name resolves, and it
				// may wait on the network.
				InetAddress.getByName(host);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, "Unable to resolve host name:"+host+"\nPlease try IP address.");
				return;
			}
		}
		
		int port = -1;
		try {
			// Parsing before the range check separates "8o", which is not a number, from "70000",
			// which is a number outside 1..65535.
			port = Integer.parseInt(portStr);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid port number: "+portStr, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (port<1 || port>65535) {
			JOptionPane.showMessageDialog(this, "Port number out of range [1..65535]", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		double timeout = 0;
		try {
			// A blank timeout field keeps the value 0, which the unit label describes as disabled.
			if (timeoutStr.length()>0)
				timeout = Double.parseDouble(timeoutStr);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid timeout value: "+timeoutStr, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The upper bound 24*3600*1000 = 86400000 is one day in milliseconds, the field's unit.
		if (timeout<0 || timeout>24*3600*1000) {
			JOptionPane.showMessageDialog(this, "Timeout value is out of range [0..86400000]", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Reached only when every check has passed, so an affirmed result means host, port and
		// timeout were valid at that moment.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		dispose();
	}
	
	private JTextField getHostField() {
		if (hostField==null) {
			hostField = new JTextField();
			hostField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(220), hostField.getPreferredSize().height));
			hostField.setText("localhost");
			SelectAllUtils.install(hostField);
		}
		return hostField;
	}

	private JTextField getPortField() {
		if (portField==null) {
			portField = new JTextField();
			portField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(50), portField.getPreferredSize().height));
			portField.setText("21110");
			SelectAllUtils.install(portField);
		}
		return portField;
	}

	/**
	 * Returns the raw text without trimming, whereas handleOk checked the trimmed value.
	 */
	public String getHostName() {
		return getHostField().getText();
	}
	
	public void setHostName(String name) {
		getHostField().setText(name);
	}

	/**
	 * Parses the field on each call. Text that is not an integer, such as "abc", is printed and
	 * gives 21110, and no range check is made here.
	 */
	public int getPort() {
		try {
			// As in getTimeout(), the text is trimmed, so surrounding spaces do not make this fall
			// back to the default.
			return Integer.parseInt(getPortField().getText().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 21110;
	}

	public void setPort(int port) {
		// Writes the decimal form, so getPort returns the same number.
		getPortField().setText(""+port);
	}

	/**
	 * Text that does not parse as an int, such as "30s", prints the exception and returns 30000,
	 * the field's initial value.
	 */
	public int getTimeout() {
		try {
			String timeoutStr = getTimeoutField().getText().trim();
			// A blank field counts as 0, meaning disabled, as in handleOk.
			if (timeoutStr.length()==0) {
				return 0;
			}
			return Integer.parseInt(timeoutStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 30000;
	}

	public void setTimeout(int timeout) {
		getTimeoutField().setText(""+timeout);
	}
	
	
	/**
	 * Shows the dialog with its initial values. If the Windows look and feel cannot be set, the
	 * exception is printed and no dialog appears.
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
