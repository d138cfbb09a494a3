/*
 * Modal dialog that collects a TCP port and a connection timeout in milliseconds, checks them on
 * OK, and lets the user test whether the port can be bound. Each component is created on first use
 * by its getter and cached in a field, so init, the create hooks of the dialog framework and the
 * listeners all share one instance. handleOk sets RESULT_AFFIRMED only when every check passes,
 * and Cancel sets RESULT_CANCELLED. Callers may preset values with setPort and setTimeout before
 * showing the dialog, then read them back with getPort and getTimeout.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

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
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class JTcpIpSettingsDialog extends StandardDialog {
	
	private JPanel mainPanel = null;
	
	private JTextField portField = null;

	JButton okButton;
	JButton cancelButton;
	JPanel portSettings;
	JPanel connectionSettings;
	JTextField timeoutField;
	JButton checkPortButton;

	public JTcpIpSettingsDialog() throws HeadlessException {
		super();
		init();
	}

	public JTcpIpSettingsDialog(JFrame owner) throws HeadlessException {
		super(owner);
		init();
	}

	public JTcpIpSettingsDialog(JDialog owner) throws HeadlessException {
		super(owner, true);		
		init();	
	}
	
	private void init() {
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("TCP/IP Settings");
		
		// Calling the getters here builds the buttons, so their actions exist before they are
		// registered as the default and cancel actions.
		this.setDefaultCancelAction(this.getCancelButton().getAction());
		this.setDefaultAction(this.getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());
		this.setInitFocusedComponent(this.getPortField());
		
		this.pack();
		// Positioning comes after pack because centering on the parent needs the dialog's final
		// size.
		this.setLocationRelativeTo(this.getParent());
	}

	public JComponent createBannerPanel() {
		// Returning null means the dialog has no banner area.
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		buttonPanel.addButton(this.getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(this.getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {		
		return this.getMainPanel();
	}

	public JButton getOkButton() {
		if (this.okButton==null) {
			this.okButton = new JButton("OK");			
			// setAction replaces the button's text with the action name, so both the label and the
			// click handler come from this action.
			this.okButton.setAction(new AbstractAction("OK") {
					public void actionPerformed(ActionEvent e) {
						handleOk();
					}					
				});
		}
		return this.okButton;
	}

	public JButton getCancelButton() {
		if (this.cancelButton==null) {
			// Cancel skips all validation and closes the dialog at once.
			this.cancelButton = new JButton(new AbstractAction("Cancel") {
					public void actionPerformed(ActionEvent e) {		
						setDialogResult(RESULT_CANCELLED);
						JTcpIpSettingsDialog.this.setVisible(false);
						JTcpIpSettingsDialog.this.dispose();
					}					
				});
		}
		return this.cancelButton;
	}
	
	private JPanel getMainPanel() {
		if (this.mainPanel==null) {
			this.mainPanel = new JPanel(new GridBagLayout());
			this.mainPanel.setBorder(new CompoundBorder(new EtchedBorder(),new EmptyBorder(5,5,5,5)));
			
			// The port panel goes in row 0 and the connection panel in row 1 with a 5 px top gap.
			// weightx 1 with HORIZONTAL fill stretches both panels to the dialog's width.
			this.mainPanel.add(this.getPortPanel(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			this.mainPanel.add(this.getConnectionSettings(), new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		}
		return this.mainPanel;
	}

	private JPanel getPortPanel() {
		if (this.portSettings==null) {
			this.portSettings = new JPanel(new GridBagLayout());
			this.portSettings.setBorder(new CompoundBorder(new TitledBorder("Port Settings"),new EmptyBorder(5,5,5,5)));
			
			JLabel portLabel = new JLabel("Port:");
			
			this.portSettings.add(portLabel, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.EAST,
					GridBagConstraints.NONE,new Insets(0,30,0,0),0,0));
			this.portSettings.add(this.getPortField(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,
					GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
			this.portSettings.add(this.getCheckPortButton(), new GridBagConstraints(2,0,1,1,1,0,GridBagConstraints.WEST,
					GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
			
		}
		return this.portSettings;
	}
	
	private JPanel getConnectionSettings() {
		if (this.connectionSettings==null) {
			this.connectionSettings = new JPanel(new GridBagLayout());
			this.connectionSettings.setBorder(new CompoundBorder(new TitledBorder("Connection Settings"),new EmptyBorder(5,5,5,5)));
			
			this.connectionSettings.add(new JLabel("Timeout: "), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,
					GridBagConstraints.NONE,new Insets(0,30,0,0),0,0));
			this.connectionSettings.add(this.getTimeoutField(), new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,
					GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
			// Only this last column has weightx 1, so extra width goes to it and the label and
			// field stay packed to the left.
			this.connectionSettings.add(new JLabel("ms (0 = disabled)"), new GridBagConstraints(2,0,1,1,1,0,GridBagConstraints.WEST,
					GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
		}
		return this.connectionSettings;
	}
	
	private JTextField getTimeoutField() {
		if (this.timeoutField==null) {
			this.timeoutField = new JTextField();
			this.timeoutField.setPreferredSize(new Dimension(50,22));
			// The default of 0 means the timeout is disabled, as the label beside the field says.
			this.timeoutField.setText("0");
			this.timeoutField.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.timeoutField;
	}
	
	private JButton getCheckPortButton() {
		if (this.checkPortButton==null) {
			this.checkPortButton = new JButton("Check");
			this.checkPortButton.setPreferredSize(new Dimension(80,22));
			this.checkPortButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Get port number
						String portStr = getPortField().getText().trim();
						if (portStr.length()==0) {
							JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Please set port.");
							getPortField().grabFocus();
							return;
						}
						// Check port number
						int port = -1;
						try {
							port = Integer.parseInt(portStr);
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Invalid port number: "+portStr,"Error", 
									JOptionPane.ERROR_MESSAGE);
							getPortField().grabFocus();
							return;
						}
						// Check range of port
						if (port < 1 || port > 65535) {
							JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Port number out of range [1..65535]","Error", 
									JOptionPane.ERROR_MESSAGE);
							getPortField().grabFocus();
							return;							
						}
						
						// Port is OK, check usage
						boolean portAvailable = false;
						try {
							// Binding a server socket and closing it at once tests availability.
							// Any exception counts as occupied, and the result only holds for that
							// moment.
							ServerSocket serverSocket = new ServerSocket(port);
							serverSocket.close();
							portAvailable = true;
						} catch(Exception ex) {					
						}
						// Give feedback about occupation of port
						if (portAvailable) {
							JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Port ("+portStr+") is available.");
						} else {
							JOptionPane.showMessageDialog(JTcpIpSettingsDialog.this, "Port ("+portStr+") is occupied.","Warning", 
									JOptionPane.WARNING_MESSAGE);
						}					
					}
				});
		}
		return this.checkPortButton;
	}
	
	/**
	 * The checks run in order: port present, port numeric, port in 1..65535, timeout numeric
	 * (empty counts as 0), then timeout in range. The first failure shows a message and leaves the
	 * dialog open. For example, "70000" parses but fails the range check.
	 */
	private void handleOk() {		
		// Get port number
		String portStr = this.getPortField().getText().trim();
		String timeoutStr = this.getTimeoutField().getText().trim();
		// Check if specified
		if (portStr.length()==0) {
			JOptionPane.showMessageDialog(this, "Port number required.");
			return;
		}				
		// Check port number
		int port = -1;
		try {
			port = Integer.parseInt(portStr);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid port number: "+portStr,"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Check range of port
		if (port < 1 || port > 65535) {
			JOptionPane.showMessageDialog(this, "Port number out of range [1..65535]","Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Check timeout
		int timeout = 0;
		try {
			if (timeoutStr.length()>0) {
				timeout = Integer.parseInt(timeoutStr);
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid timeout value: "+timeoutStr,"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Check range of timeout
		if (timeout < 0 || timeout > (1000 * 60 * 60 * 24)) {
			JOptionPane.showMessageDialog(this, "Timeout value is out of range [0..86400000]","Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// OK, close the dialog
		setDialogResult(RESULT_AFFIRMED);
		// dispose closes the dialog, so the modal call that showed it returns with the affirmed
		// result.
		dispose();
	}
	
	private JTextField getPortField() {
		if (this.portField==null) {
			this.portField = new JTextField();
			this.portField.setPreferredSize(new Dimension(100,22));
			// 21110 is the preset port, and getPort falls back to the same number.
			this.portField.setText("21110");
			this.portField.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						// Selecting the whole text on focus means typing replaces the old value
						// instead of appending to it.
						getPortField().selectAll();
					}
				});
		}
		return portField;
	}
	
	public int getPort() {
		try {
			// There is no range check here. Only after an affirmed close has handleOk already
			// validated the text.
			return Integer.parseInt(this.getPortField().getText().trim());
		} catch(Exception e) {
			e.printStackTrace();
			// Text that cannot be parsed prints a stack trace and falls back to the preset 21110.
			return 21110;
		}
	}
	
	public void setPort(int port) {
		this.getPortField().setText(""+port);
	}
	
	/**
	 * An empty field returns 0, as handleOk treats empty as 0.
	 */
	public int getTimeout() {		
		try {
			String timeoutStr = this.getTimeoutField().getText().trim();
			if (timeoutStr.length()==0) {
				return 0;
			}
			return Integer.parseInt(timeoutStr);
		} catch(Exception e) {
			e.printStackTrace();
			// The fallback for text that cannot be parsed is 1000 * 30 = 30,000 ms, which differs
			// from the field's preset of 0.
			return 1000 * 30;
		}
	}
		
	public void setTimeout(int timeout) {
		this.getTimeoutField().setText(""+timeout);
	}

	public static void main(String[] args) {
		try {
			// With no owner, the no-argument constructor shows the dialog on its own, so it can be
			// previewed without the rest of the application.
			JTcpIpSettingsDialog dlg = new JTcpIpSettingsDialog();
			dlg.setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
