/*
 * Builds and runs a modal dialog for editing a receiver profile: name, TCP port and timeout,
 * acknowledge options, text encoding, framing header and footer, and data storage. The caller
 * hands in a ReceiverProfile through setProfile before showing the dialog. When the window opens,
 * fillValues copies that profile into the widgets and into plain working fields, and the TCP/IP,
 * acknowledge and storage sub-dialogs change only those working fields. handleOk checks every
 * input in a fixed order and writes all values back into the same profile object only after each
 * check passes, then sets the affirmed result and disposes. Cancel leaves the profile untouched.
 */
package com.eldera.sevenedit.view.frames.receiver.dialogs;

import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.dialogs.SelectFramingDialog;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A JIDE StandardDialog subclass: the framework asks createBannerPanel, createContentPanel and
 * createButtonPanel for its three areas. Each widget is built lazily by its getter, so it is
 * created once no matter which caller reaches it first.
 */
public class ReceiverProfileDialog extends StandardDialog {
	
	private JPanel jContentPane = null;
	private JPanel mainPanel = null;
	private JTextField nameField = null;
	private JTextField framingHeaderField = null;
	private JTextField framingFooterField = null;
	/**
	 * The profile being edited. setProfile replaces the reference and handleOk changes this object
	 * in place, so a caller holding the same reference sees the new values after OK.
	 */
	ReceiverProfile profile = new ReceiverProfile();
	/**
	 * Working copies of options that no widget shows directly. fillValues loads them from the
	 * profile, the Options sub-dialogs change them, and handleOk writes them back. ackType starts
	 * at 1 and the numeric fields start at 0.
	 */
	int ackType = 1;
	int ackDelay;
	int tcpTimeout;
	String ackFilePath;
	String storageFolderPath;
	/**
	 * Only stored and returned by the accessors; nothing else in this class reads them.
	 */
	File messageFramingProfilesFile;
	File segmentDelimitersProfilesFile;
	/**
	 * Starts empty, so the duplicate-name check in handleOk rejects nothing until setExistingNames
	 * supplies a list.
	 */
	List<String> existingNames = Arrays.asList();
	JButton helpButton;
	JPanel tcpIpSettingsPanel;
	
	/**
	 * This is the default constructor
	 */
	public ReceiverProfileDialog() {
		super();
		init();
	}
	
	/**
	 * @param owner
	 */
	public ReceiverProfileDialog(JFrame owner) {
		super(owner);
		init();
	}
	
	/**
	 * @param owner
	 */
	public ReceiverProfileDialog(JDialog owner) {
		super(owner, true);
		init();
	}
	
	/**
	 * Shared setup for all three constructors. Enter triggers OK and Escape triggers Cancel
	 * through the default actions, and the name field gets first focus. Values are loaded on
	 * windowOpened, not here, so setProfile must be called before setVisible for the profile to
	 * appear.
	 */
	private void init() {
		setResizable(false);
		setModal(true);
		setTitle("Receiver Profile");
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(getNameField());
		// The two enable calls after fillValues still run when fillValues stopped early on an
		// exception, so the Options and Settings buttons match their checkboxes once the window is
		// open.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				fillValues();
				enableDisableAckOptionsButton();
				enableDisableStorageoptionsButton();
			}});
		// pack sizes the dialog from the preferred sizes set on the fields, and
		// setResizable(false) keeps that size. Centering comes after pack so it uses the final
		// size.
		pack();
		setLocationRelativeTo(getParent());
		
		// The help key and the Help button open the same topic id.
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.receiver.profile");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.receiver.profile");
	}
	
	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		// Each button is registered under a role constant, which tells ButtonPanel how to group
		// and place it.
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	@Override
	public JComponent createContentPanel() {
		return getJContentPane();
	}
	
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getMainPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}
	
	public JButton getHelpButton() {
		if(helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(IconManager.getIcon(Icon.HELP));
		}
		return helpButton;
	}
	
	/**
	 * This method initializes mainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			// y is incremented after each add, so the six sections stack in rows 0 to 5 in this
			// order. weightx 1 with HORIZONTAL fill stretches each section to the dialog width.
			int y = 0;
			mainPanel.add(getNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1D, 0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getTcpIpSettingsPanel(), new GridBagConstraints(0, y++, 1, 1, 1D, 0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getAcknowledgePanel(), new GridBagConstraints(0, y++, 1, 1, 1D, 0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getEncodingPanel(), new GridBagConstraints(0, y++, 1, 1, 1D, 0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getFramingPanel(), new GridBagConstraints(0, y++, 1, 1, 1D, 0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getStoragePanel(), new GridBagConstraints(0, y++, 1, 1, 1D, 0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	private JPanel getTcpIpSettingsPanel() {
		if(tcpIpSettingsPanel == null) {
			tcpIpSettingsPanel = new JPanel(new GridBagLayout());
			tcpIpSettingsPanel.setBorder(new CompoundBorder(new TitledBorder("TCP/IP Settings"), new EmptyBorder(10, 10, 10, 10)));
			// The port label, field and Check button sit in columns 0 to 2. The Options button
			// takes column 4 with weightx 1, so spare width falls to its right and the row stays
			// packed to the left.
			tcpIpSettingsPanel.add(new JLabel("Port:"), new GridBagConstraints(0, 0, 1, 1, 0D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			tcpIpSettingsPanel.add(getPortField(), new GridBagConstraints(1, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			tcpIpSettingsPanel.add(getCheckPortButton(), new GridBagConstraints(2, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

			JButton button = new JButton("Options...");
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					editTCPIPOptions();
				}});
			tcpIpSettingsPanel.add(button, new GridBagConstraints(4, 0, 1, 1, 1D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return tcpIpSettingsPanel;
	}

	/**
	 * Edits only the TCP timeout; like the other options it reaches the profile only when OK
	 * succeeds. Any exception from the options dialog is printed and ignored.
	 */
	private void editTCPIPOptions() {
	    try {
            TcpIpOptionsDialog dialog = new TcpIpOptionsDialog(this);
            dialog.setTcpTimeout(tcpTimeout);
            dialog.setVisible(true);
            // Closing or cancelling the options dialog returns here and keeps the previous
            // timeout.
            if(dialog.getDialogResult() !=  StandardDialog.RESULT_AFFIRMED)
                return;
            tcpTimeout = dialog.getTcpTimeout();
	    } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These widget fields stay null until their getters first run, so code should go through the
     * getters. handleOk reads the framing fields directly, which works because the layout has
     * already built them.
     */
    JTextField portField = null;
	JButton checkPortButton;
	JButton okButton;
	JButton cancelButton;
	private JPanel namePanel;
	private JPanel storagePanel;
	JButton dataStorageSettingsButton;
	JCheckBox enableStorageCheckbox;
	private JPanel framingPanel;
	JPanel acknowledgePanel;
	private JCheckBox sendAckCheckbox;
	JButton acknowledgeOptionsButton;
	JButton selectFramingPresetButton;
	private JPanel encodingPanel;
	JComboBox<Charset> encodingCombobox;
	JButton resetEncodingButton;

	/**
	 * The field starts with the same port number that getPort falls back to. When the window
	 * opens, fillValues replaces it with the profile's port.
	 */
	private JTextField getPortField() {
		if(portField == null) {
			portField = new JTextField();
			portField.setPreferredSize(new Dimension(100, portField.getPreferredSize().height));
			portField.setText("21110");
			// Selecting all text on focus lets typing replace the whole port at once.
			portField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					getPortField().selectAll();
				}});
		}
		return portField;
	}
	
	/**
	 * Unlike handleOk, this accessor does no range check. "70000" is returned as 70000, while
	 * "abc" prints a stack trace and yields the fallback 21110.
	 */
	public int getPort() {
		try {
			return Integer.parseInt(getPortField().getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 21110;
	}
	
	/**
	 * fillValues overwrites the field from the profile on windowOpened. A port set here before
	 * showing is therefore replaced whenever a profile is present, which is the case unless
	 * setProfile(null) was called.
	 */
	public void setPort(int port) {
		getPortField().setText(""+port);
	}
	
	private JButton getCheckPortButton() {
		if(checkPortButton == null) {
			checkPortButton = new JButton("Check");
			checkPortButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					checkPort();
				}});
		}
		return checkPortButton;
	}

	/**
	 * Uses the same parse and range rules as handleOk, but each rejection also moves focus back to
	 * the port field. For example, "0" or "65536" fails the range check and "12a" fails parsing.
	 */
	private void checkPort() {
		try {
			String portStr = getPortField().getText().trim();
			if(portStr.length() == 0) {
				JOptionPane.showMessageDialog(this, "Port required.");
				getPortField().grabFocus();
				return;
			}
			int port = -1;
			try {
				port = Integer.parseInt(portStr);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, "Invalid port number: "+portStr, "Error", JOptionPane.ERROR_MESSAGE);
				getPortField().grabFocus();
				return;
			}
			if(port < 1 || port > 65535) {
				JOptionPane.showMessageDialog(this, "Port number out of range [1..65535]", "Error", JOptionPane.ERROR_MESSAGE);
				getPortField().grabFocus();
				return;
			}
			// Availability is tested by binding a server socket on the port and closing it at
			// once. Any exception from binding, whatever its cause, counts as occupied. The answer
			// describes only the moment of the check.
			boolean portAvailable = false;
			try {
				ServerSocket serverSocket = new ServerSocket(port);
				serverSocket.close();
				portAvailable = true;
			} catch (Exception e) { }
			if(portAvailable) {
				JOptionPane.showMessageDialog(this, "Port ("+portStr+") is available.");
			} else {
				JOptionPane.showMessageDialog(this, "Port ("+portStr+") is occupied.", "Warning", JOptionPane.WARNING_MESSAGE);
			}
		} catch (Exception e) {
			// The outer catch only prints, so an unexpected failure shows the user no message.
			e.printStackTrace();
		}
	}
	
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton("OK");
			// setAction replaces the button's text and listeners with this action, so the label
			// comes from the action's name. init registers the same action as the dialog default.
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
	 * Each failed check shows a message and returns, leaving the dialog open and the profile
	 * untouched. The checks run in this order: name, port, framing header, framing footer, storage
	 * folder, encoding. For example, name "Lab" with existingNames ["Lab"] stops at the second
	 * check even if the port is also invalid.
	 */
	private void handleOk() {
		// name
		String name = getNameField().getText().trim();
		if(name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Profile name required.");
			return;
		}
		// The trimmed name is compared with List.contains, so the match is exact and
		// case-sensitive: "lab" does not match "Lab".
		if(existingNames.contains(name)) {
			JOptionPane.showMessageDialog(this, "Profile already exists: "+name);
			return;
		}
		
		// port number
		String portStr = getPortField().getText().trim();
		if(portStr.length() == 0) {
			JOptionPane.showMessageDialog(this, "Port number required.");
			return;
		}
		int port = -1;
		try {
			port = Integer.parseInt(portStr);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid port number: "+portStr, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// 0xffff is 65535, the same upper bound checkPort uses.
		if(port < 1 || port > 0xffff) {
			JOptionPane.showMessageDialog(this, "Port number out of range [1..65535]", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// framing
		String framingHeader = framingHeaderField.getText();
		String framingFooter = framingFooterField.getText();
		// framing header
		try {
			// Util.unescape is called only to see whether it throws. Its result is discarded, and
			// the raw escaped text is what goes into the profile.
			Util.unescape(framingHeader);
		} catch (Exception e) {
			getFramingHeaderField().grabFocus();
			showErrorMessage("Invalid framing header.");
			return;
		}
		// framing footer
		try {
			Util.unescape(framingFooter);
		} catch (Exception e) {
			getFramingFooterField().grabFocus();
			showErrorMessage("Invalid framing footer.");
			return;
		}
		
		// storage
		if(getEnableStorageCheckbox().isSelected()) {
			if(storageFolderPath == null) {
				JOptionPane.showMessageDialog(this, "Storage folder shouldn't be empty.", "Error", JOptionPane.ERROR_MESSAGE);
				showStorageSettings();
				return;
			}
		}
		// encoding
		Charset encoding = (Charset) getEncodingCombobox().getSelectedItem();
		if(encoding == null) {
			showErrorMessage("Encoding required.");
			return;
		}
		
		// The name is set here together with the other fields. That way every field is
		// written in one place, after all validation has passed.
		profile.setName(name);
		profile.setTcpPort(port);
		profile.setTcpTimeout(tcpTimeout);
		profile.setFramingHeader(framingHeader);
		profile.setFramingFooter(framingFooter);
		profile.setSendAck(getSendAckCheckbox().isSelected());
		profile.setAckDelay(ackDelay);
		profile.setAckType(ackType);
		profile.setAckFile(ackFilePath);
		profile.setStorageEnabled(getEnableStorageCheckbox().isSelected());
		profile.setStorageFolder(storageFolderPath);
		profile.setEncodingName(encoding.name());
		
		// The result is set before dispose, so a caller reading getDialogResult after the modal
		// setVisible returns sees the affirmed value.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		dispose();
	}

	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public JButton getCancelButton() {
		if(cancelButton == null) {
			// Cancel leaves the profile fields as they were.
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// RESULT_CANCELLED lets the caller tell this close apart from OK.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes namePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getNamePanel() {
		if (namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			// The label sits in column 0 with no weight and the field in column 1 with weightx 1,
			// so only the field widens.
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			namePanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1D, 0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return namePanel;
	}

	/**
	 * This method initializes nameField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			// This default text stays only while no profile is loaded, because fillValues replaces
			// it with the profile's name.
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(300, nameField.getPreferredSize().height));
			nameField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}});
		}
		return nameField;
	}

	/**
	 * This method initializes storagePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getStoragePanel() {
		if (storagePanel == null) {
			storagePanel = new JPanel(new GridBagLayout());
			storagePanel.setBorder(new CompoundBorder(new TitledBorder("Store Data"), new EmptyBorder(10, 10, 10, 10)));
			storagePanel.add(getEnableStorageCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			storagePanel.add(getDataStorageSettingsButton(), new GridBagConstraints(1, 0, 1, 1, 1D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return storagePanel;
	}
	
	public JButton getDataStorageSettingsButton() {
		if(dataStorageSettingsButton == null) {
			dataStorageSettingsButton = new JButton("Settings...");
			dataStorageSettingsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showStorageSettings();
				}});
		}
		return dataStorageSettingsButton;
	}

	/**
	 * Called from the checkbox listener and again on window open, because setSelected in
	 * fillValues does not fire the checkbox's action listener.
	 */
	private void enableDisableStorageoptionsButton() {
		getDataStorageSettingsButton().setEnabled(getEnableStorageCheckbox().isSelected());
		
	}

	private JCheckBox getEnableStorageCheckbox() {
		if(enableStorageCheckbox == null) {
			enableStorageCheckbox = new JCheckBox("Store received messages");
			enableStorageCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enableDisableStorageoptionsButton();
					
				}});
		}
		return enableStorageCheckbox;
	}
	
	/**
	 * Follows the same pattern for the acknowledge Options button, with the same reason for also
	 * running it on window open.
	 */
	private void enableDisableAckOptionsButton() {
		getAcknowledgeOptionsButton().setEnabled(getSendAckCheckbox().isSelected());
	}

	/**
	 * This method initializes framingPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getFramingPanel() {
		if (framingPanel == null) {
			// The titled section is placed at BorderLayout.NORTH of an outer panel, so it keeps
			// its preferred height instead of stretching.
			framingPanel = new JPanel(new BorderLayout());
			
			JPanel p = new JPanel(new GridBagLayout());
			p.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10, 10, 10, 10)));
			
			int y = 0;
			// Header
			p.add(new JLabel("Header:"), new GridBagConstraints(0, y, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			p.add(getFramingHeaderField(), new GridBagConstraints(1, y, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
			// Footer
			p.add(new JLabel("Footer:"), new GridBagConstraints(2, y, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			p.add(getFramingFooterField(), new GridBagConstraints(3, y, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

			// Select button
			p.add(getSelectFramingPresetButton(), new GridBagConstraints(4, y, 2, 1, 1D, 0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
			y++;
			
			framingPanel.add(p, BorderLayout.NORTH);
		}
		return framingPanel;
	}

	/**
	 * This method initializes framingHeaderField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getFramingHeaderField() {
		if(framingHeaderField == null) {
			framingHeaderField = new JTextField();
			framingHeaderField.setPreferredSize(new Dimension(160, framingHeaderField.getPreferredSize().height));
			// The initial text is in the escaped form that handleOk tests with Util.unescape.
			// SelectAllUtils.install selects the whole text on focus, so a new value replaces it.
			framingHeaderField.setText("\\0xB");
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}

	/**
	 * This method initializes framingFooterField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getFramingFooterField() {
		if(framingFooterField == null) {
			framingFooterField = new JTextField();
			framingFooterField.setPreferredSize(new Dimension(160, framingFooterField.getPreferredSize().height));
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}

	private JPanel getAcknowledgePanel() {
		if(acknowledgePanel == null) {
			acknowledgePanel = new JPanel(new GridBagLayout());
			acknowledgePanel.setBorder(new CompoundBorder(new TitledBorder("Acknowledge"), new EmptyBorder(10, 10, 10, 10)));
			// The checkbox sits in column 0 and the Options button in column 1 with weightx 1, so
			// spare space lies after the button.
			acknowledgePanel.add(getSendAckCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			acknowledgePanel.add(getAcknowledgeOptionsButton(), new GridBagConstraints(1, 0, 1, 1, 1D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
		}
		return acknowledgePanel;
	}

	/**
	 * This method initializes sendAckCheckbox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getSendAckCheckbox() {
		if (sendAckCheckbox == null) {
			sendAckCheckbox = new JCheckBox("Send Acknowledge");
			// Acknowledge starts selected, so the Options button starts enabled too.
			sendAckCheckbox.setSelected(true);
			sendAckCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enableDisableAckOptionsButton();
				}});
			
		}
		return sendAckCheckbox;
	}

	public JButton getAcknowledgeOptionsButton() {
		if(acknowledgeOptionsButton == null) {
			acknowledgeOptionsButton = new JButton("Options...");
			acknowledgeOptionsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The sub-dialog edits ackDelay, ackFilePath and ackType. The new values reach
					// these fields only on an affirmed result, and the profile only on OK.
					AcknowledgeOptionsDialog dlg = new AcknowledgeOptionsDialog(ReceiverProfileDialog.this);
					dlg.setAckDelay(ackDelay);
					dlg.setAckFilePath(ackFilePath);
					dlg.setAckType(a2b(ackType));
					dlg.setVisible(true);
					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
						return;
					ackDelay = dlg.getAckDelay();
					ackFilePath = dlg.getAckFilePath();
					ackType = b2a(dlg.getAckType());
				}
				// a2b and b2a pass 3 through unchanged and turn every other value into 1. An ack
				// type such as 2 loaded from a profile is therefore shown as 1, and saved as 1
				// once this sub-dialog is affirmed.
				private int a2b(int ackType) {
					if(ackType == 3)
						return 3;
					// else
					return 1;
				}
				private int b2a(int ackType) {
					if(ackType == 3)
						return 3;
					// else
					return 1;
				}
			});
		}
		return acknowledgeOptionsButton;
	}

	private JButton getSelectFramingPresetButton() {
		if(selectFramingPresetButton == null) {
			selectFramingPresetButton = new JButton(new AbstractAction("Select...") {
				@Override
				public void actionPerformed(ActionEvent e) {
					SelectFramingDialog dlg = new SelectFramingDialog(ReceiverProfileDialog.this);
					dlg.setVisible(true);
					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
						return;
					// This local profile hides the dialog's field; only the two text fields change
					// here. An affirmed null selection clears both fields, while cancelling leaves
					// them as they were.
					MessageFramingProfile profile = dlg.getSelectedProfile();
					if(profile == null) {
						getFramingHeaderField().setText("");
						getFramingFooterField().setText("");
						return;
					}
					getFramingHeaderField().setText(profile.getHeader());
					getFramingFooterField().setText(profile.getFooter());
				}});
		}
		return selectFramingPresetButton;
	}

	/** 
	 * Returns a profile
	 * @return
	 */
	public ReceiverProfile getProfile() {
		return profile;
	}
	
	/**
	 * Sets a profile
	 * @param profile
	 */
	public void setProfile(ReceiverProfile profile) {
		this.profile = profile;
	}
	
	/**
	 * Replaces the widget defaults and fills the working fields from the profile. Charset.forName
	 * throws for an unknown or null encoding name. The catch then stops the copy, so the storage
	 * checkbox and folder keep their earlier values, and the enable calls at the end are skipped,
	 * which is why windowOpened repeats them.
	 */
	private void fillValues() {
		try {
			if(profile != null) {
				getNameField().setText(profile.getName());
				getPortField().setText(""+profile.getTcpPort());
				tcpTimeout = profile.getTcpTimeout();
				getSendAckCheckbox().setSelected(profile.isSendAck());
				getFramingHeaderField().setText(profile.getFramingHeader());
				getFramingFooterField().setText(profile.getFramingFooter());
				ackType = profile.getAckType();
				ackFilePath = profile.getAckFile();
				ackDelay = profile.getAckDelay();

				// setSelectedItem matches by equals, and Charset equality compares canonical
				// names, so the instance from forName selects the listed entry. A charset missing
				// from the list leaves the selection unchanged.
				getEncodingCombobox().setSelectedItem(Charset.forName(profile.getEncodingName()));
				getEnableStorageCheckbox().setSelected(profile.isStorageEnabled());
				storageFolderPath = profile.getStorageFolder();
			}
			enableDisableStorageoptionsButton();
			enableDisableAckOptionsButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new CompoundBorder(new TitledBorder("Encoding"), new EmptyBorder(10, 10, 10, 10)));
			encodingPanel.add(getEncodingCombobox(), new GridBagConstraints(1, 0, 1, 1, 1D, 0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(2, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return encodingPanel;
	}

	public JComboBox<Charset> getEncodingCombobox() {
		if(encodingCombobox == null) {
			// availableCharsets returns a map sorted by name, so the entries appear in that order.
			// The first selection is the JVM's default charset.
			encodingCombobox = new JComboBox<Charset>(Charset.availableCharsets().values().toArray(new Charset[0]));
			encodingCombobox.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					// super returns this renderer itself, so calling setText on it changes what is
					// drawn. A null value, as for an empty selection, shows blank text.
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					try {
						String text = "";
						if(value != null) {
							Charset enc = (Charset) value;
							text = ""+enc.name();
						}
						setText(text);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return comp;
				}
			});
			encodingCombobox.setSelectedItem(Charset.defaultCharset());
		}
		return encodingCombobox;
	}

	public JButton getResetEncodingButton() {
		if(resetEncodingButton == null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Restores the JVM's default charset, the same one the combo box starts with.
					getEncodingCombobox().setSelectedItem(Charset.defaultCharset());
				}});
		}
		return resetEncodingButton;
	}
	
	private void showStorageSettings() {
		DataStorageSettingsDialog dlg = new DataStorageSettingsDialog(this);
		// The sub-dialog is seeded with the current folder, and only an affirmed result replaces
		// it.
		dlg.setFolderPath(storageFolderPath);
		dlg.setVisible(true);
		if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
			return;
		storageFolderPath = dlg.getFolderPath();
		
	}

	/**
	 * Sets a list of existing profile names.
	 * This list is used to prevent duplicate profile names.
	 */
	public void setExistingNames(List<String> existingNames) {
		// The list is only read, by handleOk's contains check. If it includes the edited profile's
		// current name, OK rejects that name unchanged.
		this.existingNames = existingNames;
	}
	
	/**
	 * Returns a list of existing profile names
	 */
	public List<String> getExistingNames() {
		return existingNames;
	}

	/**
	 * Returns a framing profiles file or null
	 */
	public File getMessageFramingProfilesFile() {
		return messageFramingProfilesFile;
	}

	public void setMessageFramingProfilesFile(File messageFramingProfilesFile) {
		this.messageFramingProfilesFile = messageFramingProfilesFile;
	}

	/**
	 * Returns a segment delimiters profiles file
	 */
	public File getSegmentDelimitersProfilesFile() {
		return segmentDelimitersProfilesFile;
	}

	public void setSegmentDelimitersProfilesFile(
			File segmentDelimitersProfilesFile) {
		this.segmentDelimitersProfilesFile = segmentDelimitersProfilesFile;
	}

	/**
	 * A standalone run of the dialog. The modal setVisible blocks until the dialog closes, and the
	 * profile is then printed whether OK or Cancel was chosen. Setting this look and feel throws
	 * where its class is unavailable, and the catch then ends the run before the dialog shows.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			
			ReceiverProfile profile = new ReceiverProfile("Profile");
			
			ReceiverProfileDialog dlg;
			
			dlg = new ReceiverProfileDialog();
			dlg.setProfile(profile);
			dlg.setVisible(true);
			
			profile = dlg.getProfile();
			System.out.println("name: "+profile.getName());
			// Only for TCP/IP are the port and timeout shown.
			System.out.println("method: "+(profile.getMethod()==ReceiverProfile.METHOD_TCPIP?"tcpip":"serial"));
			if(profile.getMethod() == ReceiverProfile.METHOD_TCPIP) {
			    System.out.println("tcpPort: "+profile.getTcpPort());
			    System.out.println("tcpTimeout: "+profile.getTcpTimeout());
			}
			
			System.out.println("sendAck: "+profile.isSendAck());
			// Only the two named ack types print an ackType line; any other value prints none.
			if(profile.getAckType() == ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE)
				System.out.println("ackType: auto");
			else if(profile.getAckType() == ReceiverProfile.ACK_TYPE_FILE) {
				System.out.println("ackType: file");
				System.out.println("ackFilePath: "+profile.getAckFile());
			}
			System.out.println("ackDelay: "+profile.getAckDelay());
			System.out.println("header: "+profile.getFramingHeader());
			System.out.println("footer: "+profile.getFramingFooter());
			System.out.println("storageEnabled: "+profile.isStorageEnabled());
			System.out.println("storageFolder: "+profile.getStorageFolder());
			System.out.println("encoding: "+profile.getEncodingName());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
