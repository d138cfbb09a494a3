/*
 * Modal JIDE StandardDialog that edits a ReceiverProfile: its name, a TCP/IP or serial connection,
 * acknowledge options, text encoding, framing header and footer, and a storage folder. Each
 * control and panel is built lazily by its getter on first call. Values from the connection,
 * acknowledge and storage sub-dialogs live in plain working fields between openings. setProfile
 * fills the controls and those fields from a profile. On OK, handleOk validates the input, builds
 * a fresh ReceiverProfile from the controls and fields, and disposes the dialog, so callers read
 * the result through getProfile afterwards.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.encoding.Encoding;
import com.eldera.sevenedit.encoding.SupportedEncodings;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.view.dialogs.JSelectFramingDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class JReceiverProfileDialog extends StandardDialog {

	private JPanel jContentPane = null;
	private JPanel mainPanel = null;

	private JTextField nameField = null;
	private JTextField framingHeaderField = null;
	private JTextField framingFooterField = null;
	
	/**
	 * Result of the dialog; setProfile replaces it and handleOk overwrites it with a new instance,
	 * so after Cancel getProfile returns whatever was last set, or this default instance if
	 * setProfile was never called.
	 */
	ReceiverProfile profile = new ReceiverProfile();
	
	/**
	 * Working copies of the connection settings, seeded with these defaults and overwritten by
	 * setProfile or by OK in a settings sub-dialog; handleOk writes both the TCP and the serial
	 * group into the profile whichever method is chosen.
	 */
	int tcpPort = 21110;
	int tcpTimeout = 30000;
	String serialPortName = "COM1";
	int serialBaudRate = 9600;
	int serialParity  = 1;
	int serialDataBits = 8;
	int serialStopBits = 1;
	// 1 = auto, 3 = file
	int ackType = 1;
	/**
	 * Acknowledge and storage working values stay null or zero until setProfile or an options
	 * sub-dialog fills them.
	 */
	int ackDelay;
	String ackFilePath;
	
	String storageFolderPath;
	
	/**
	 * Simple holders exposed through the accessor pairs near the end of the class.
	 */
	File messageFramingProfilesFile;
	File segmentDelimitersProfilesFile;
	
	JButton helpButton;
	JPanel methodPanel;
	JLabel methodInfoLabel;
	JComboBox methodCombobox;
	JButton methodSettingsButton;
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
	JComboBox encodingCombobox;
	JButton resetEncodingButton;
	
	/**
	 * This is the default constructor
	 */
	public JReceiverProfileDialog() {
		// All three constructors share init, which must run after the superclass has set the owner
		// so that setLocationRelativeTo can centre on it.
		super();
		init();
	}
	
	public JReceiverProfileDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	public JReceiverProfileDialog(JDialog parent) {
		// The JDialog owner form passes modal true here, and init also sets modal for the other
		// two forms.
		super(parent, true);
		init();
	}
	
	/**
	 * Configures the dialog once: Escape and Enter are tied to the Cancel and OK actions, the name
	 * field takes first focus, and the info label and the enabled state of the two option buttons
	 * are synced with the default control values before pack sizes the window. Help for the
	 * content pane and the Help button is bound to the same key.
	 */
	private void init() {
		setResizable(false);
		setModal(true);	
		setTitle("Receiver Profile");
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(getNameField());
		// The method combo already holds item 1 here, because the first element added to a
		// DefaultComboBoxModel is selected, so the label shows TCP/IP text at once.
		refreshMethodInfoLabel();
		enableDisableAckOptionsButton();
		enableDisableStorageoptionsButton();
		pack();
		setLocationRelativeTo(getParent());
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.receiver.profile");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.receiver.profile");
	}
	

	/**
	 * Returning null leaves the StandardDialog without a banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * The Help, Cancel and OK buttons are registered under their ButtonPanel roles, so JIDE
	 * arranges them instead of the order of these calls.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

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
		if (helpButton == null) {
			helpButton = new javax.swing.JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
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
			// Stacks the six sections in one column; y++ gives each its own row in the order name,
			// connection, acknowledge, encoding, framing, storage, and weightx 1 with HORIZONTAL
			// fill stretches all of them to the same width.
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5,5,5,5)));
			int y = 0;
			mainPanel.add(getNamePanel(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			mainPanel.add(getMethodPanel(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			mainPanel.add(getAcknowledgePanel(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			mainPanel.add(getEncodingPanel(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));		
			mainPanel.add(getFramingPanel(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			mainPanel.add(getStoragePanel(), new GridBagConstraints(0,y++,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		}
		return mainPanel;
	}

	/**
	 * This method initializes methodPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMethodPanel() {
		if (methodPanel == null) {
			methodPanel = new JPanel(new GridBagLayout());
			methodPanel.setBorder(new CompoundBorder(new TitledBorder("Connection"), new EmptyBorder(10,10,10,10)));
			// The combo sits in column 1 with weight 1 so it absorbs extra width, and the info
			// label below spans three columns under both the combo and the Settings button.
			methodPanel.add(getMethodCombobox(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			methodPanel.add(getMethodSettingsButton(), new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 5, 0, 0), 0, 0));
			methodPanel.add(getMethodInfoLabel(), new GridBagConstraints(1,1,3,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 0), 0, 0));
		}
		return methodPanel;
	}

	private JLabel getMethodInfoLabel() {
		if (methodInfoLabel == null) {
			methodInfoLabel = new JLabel();
			// Keeps the current preferred height and fixes only the width, scaled for screen DPI.
			methodInfoLabel.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(300), methodInfoLabel.getPreferredSize().height));
		}
		return methodInfoLabel;
	}
	
	/**
	 * Builds the summary under the method combo from the profile field's getters, not from the
	 * working fields. Id 1 gives the port in HTML; id 2 gives port name, baud, data bits, stop
	 * bits and parity, with "---" when the port name is null; any other id shows "N/A", and a null
	 * selection leaves the label unchanged.
	 */
	private void refreshMethodInfoLabel() {
		Integer methodId = (Integer)getMethodCombobox().getSelectedItem();
		if (methodId == null) {
			return;
		}
		String text = "N/A";
		if (methodId.intValue() == 1) {
			text = "<html><b>Port: </b>" + profile.getTcpPort() + "</html>";
		}
		else if (methodId.intValue() == 2) {
			String portName = "---";
			if (profile.getSerialPortName() != null) {
				portName = profile.getSerialPortName();
			}
			text = "<html><b>Serial Port: </b>"+portName+"&nbsp;&nbsp;" +
					"<b>Baud: </b>"+profile.getSerialBaudRate()+"&nbsp;&nbsp;" +
					"<b>DB: </b>"+profile.getSerialDataBits()+"&nbsp;&nbsp;" +
					"<b>SB: </b>"+profile.getSerialStopBits()+"&nbsp;&nbsp;" +
					"<b>Parity: </b>"+ profile.getParityString() + "</html>";
		}
		getMethodInfoLabel().setText(text);
	}
	
	private JComboBox getMethodCombobox() {
		if (methodCombobox == null) {
			methodCombobox = new JComboBox();
			methodCombobox.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(300), methodCombobox.getPreferredSize().height));
			// 1 = TCP/IP, 2 = serial
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(new Integer(1));
			model.addElement(new Integer(2));
			methodCombobox.setModel(model);
			
			HashMap map = new HashMap();
			map.put(new Integer(1), "TCP/IP Connection");
			map.put(new Integer(2), "Serial Connection");
			methodCombobox.setRenderer(new ThisComboboxRenderer(map));
			// Every selection change, including programmatic ones from setProfile, refreshes the
			// info label.
			methodCombobox.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					refreshMethodInfoLabel();
				}
			});
		}
		return methodCombobox;
	}

	private JButton getMethodSettingsButton() {
		if (methodSettingsButton == null) {
			methodSettingsButton = new JButton("Settings...");
			methodSettingsButton.setToolTipText("Settings");
			// Opens the sub-dialog matching the selected id, seeded with the working fields; the
			// fields are updated only when that dialog returns OK_OPTION, so Cancel there keeps
			// the previous values and skips the label refresh.
			methodSettingsButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					
					Integer methodId = (Integer)getMethodCombobox().getSelectedItem();
					if (methodId == null) {
						return;
					}
					
					if (methodId.intValue() == 1) {
						JTcpIpSettingsDialog dlg = new JTcpIpSettingsDialog(JReceiverProfileDialog.this);
						dlg.setPort(tcpPort);
						dlg.setTimeout(tcpTimeout);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
							return;
						}
						tcpPort = dlg.getPort();
						tcpTimeout = dlg.getTimeout();
					}
					else if (methodId.intValue() == 2) {
						JSerialSettingsDialog dlg = new JSerialSettingsDialog(JReceiverProfileDialog.this);
						dlg.setPortName(serialPortName);
						dlg.setBaudRate(serialBaudRate);
						dlg.setDataBits(serialDataBits);
						dlg.setStopBits(serialStopBits);
						dlg.setParity(serialParity);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
							return;
						}
						serialPortName = dlg.getPortName();
						serialBaudRate = dlg.getBaudRate();
						serialDataBits = dlg.getDataBits();
						serialStopBits = dlg.getStopBits();
						serialParity = dlg.getParity();
					}
					refreshMethodInfoLabel();
				}
			});
		}
		return methodSettingsButton;
	}

	/**
	 * This method initializes okButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton("OK");
			// setAction replaces the constructor label with the action's name and routes clicks to
			// handleOk; init binds the same action to the Enter key.
			okButton.setAction(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * Checks run in order and the first failure returns with the dialog still open: empty trimmed
	 * name, no method selected (silently), a header or footer that Util.unescape rejects, storage
	 * enabled without a folder, and no encoding. Only when all pass is a new profile built, so the
	 * profile from setProfile is never changed in place.
	 */
	private void handleOk() {
		
		String name = getNameField().getText().trim();
		// Header and footer are read without trimming and stored exactly as typed; unescape is
		// called only to check that they parse.
		String framingHeader = framingHeaderField.getText();
		String framingFooter = framingFooterField.getText();
		
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Profile name required.");
			return;
		}
		
		// Index -1 means no method is selected; the dialog stays open without any message.
		if (getMethodCombobox().getSelectedIndex() == -1) {
			return;
		}
		
		try {
			Util.unescape(framingHeader);
		}
		catch (Exception e) {
			getFramingHeaderField().grabFocus();
			showErrorMessage("Invalid framing header.");
			return;
		}
		
		try {
			Util.unescape(framingFooter);
		}
		catch (Exception e) {
			getFramingFooterField().grabFocus();
			showErrorMessage("Invalid framing footer.");
			return;		
		}
		
		// Only a null folder is caught here; the storage sub-dialog is then opened at once, and
		// the user still has to press OK again to close this dialog.
		if (getEnableStorageCheckbox().isSelected() && storageFolderPath == null) {
			JOptionPane.showMessageDialog(this, "Storage folder shouldn't be empty.", "Error", JOptionPane.ERROR_MESSAGE);
			showStorageSettings();
			return;
		}
	
		Encoding encoding = (Encoding)getEncodingCombobox().getSelectedItem();
		if (encoding == null) {
			showErrorMessage("Encoding required.");
			getEncodingCombobox().grabFocus();
			return;
		}
		
		profile = new ReceiverProfile();
		profile.setName(name);
		// The selected item is the Integer method id from the combo model, so this stores 1 for
		// TCP/IP or 2 for serial.
		profile.setMethod((Integer)getMethodCombobox().getSelectedItem());
		profile.setTcpPort(tcpPort);
		profile.setTcpTimeout(tcpTimeout);
		profile.setSerialPortName(serialPortName);
		profile.setSerialBaudRate(serialBaudRate);
		profile.setSerialDataBits(serialDataBits);
		profile.setSerialStopBits(serialStopBits);
		profile.setSerialParity(serialParity);
		profile.setFramingHeader(framingHeader);
		profile.setFramingFooter(framingFooter);
		profile.setSendAck(getSendAckCheckbox().isSelected());
		profile.setAckDelay(ackDelay);
		profile.setAckType(ackType);
		profile.setAckFile(ackFilePath);
		profile.setStorageEnabled(getEnableStorageCheckbox().isSelected());
		profile.setStorageFolder(storageFolderPath);
		// The profile keeps the encoding's id string; setProfile later looks it up again through
		// SupportedEncodings.encodingByName.
		profile.setEncodingName(encoding.getId());
		
		// The result code is set before dispose so a caller that reads it after setVisible returns
		// sees OK_OPTION.
		setDialogResult(JOptionPane.OK_OPTION);
		dispose();
	}

	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			// Cancel records RESULT_CANCELLED and closes without touching the profile field; init
			// binds this action to Escape as well.
			cancelButton = new JButton(new AbstractAction("Cancel"){ 
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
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
			namePanel.setBorder(new EmptyBorder(10,10,10,10));
			// Label column has weight 0 and the field column weight 1, so extra width goes to the
			// name field.
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));
			namePanel.add(getNameField(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, 5, 0, 0), 0, 0));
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
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(300), nameField.getPreferredSize().height));
			// Selecting all text when focus arrives lets a typed name replace the default
			// "Untitled Profile" directly.
			nameField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
			});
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
			storagePanel.setBorder(new CompoundBorder(new TitledBorder("Store Data"), new EmptyBorder(10,10,10,10)));
			storagePanel.add(getEnableStorageCheckbox(), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));			
			storagePanel.add(getDataStorageSettingsButton(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
		}
		return storagePanel;
	}

	/**
	 * This method initializes dataStorageSettingsButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getDataStorageSettingsButton() {
		if (dataStorageSettingsButton == null) {
			dataStorageSettingsButton = new JButton("Settings...");
			// The same storage sub-dialog is also opened by handleOk when storage is on but no
			// folder is set.
			dataStorageSettingsButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					showStorageSettings();
				}
			});
		}
		return dataStorageSettingsButton;
	}

	/**
	 * Enables the storage Settings button only while the store checkbox is ticked; called from
	 * init, setProfile and the checkbox listener.
	 */
	private void enableDisableStorageoptionsButton() {
		getDataStorageSettingsButton().setEnabled(getEnableStorageCheckbox().isSelected());
	}

	/**
	 * This method initializes enableStorageCheckbox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getEnableStorageCheckbox() {
		if (enableStorageCheckbox == null) {
			enableStorageCheckbox = new JCheckBox("Store received messages");
			// An action listener fires on user clicks only, which is why setProfile calls the
			// enable method itself after changing the checkbox.
			enableStorageCheckbox.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					enableDisableStorageoptionsButton();
				}
			});
		}
		return enableStorageCheckbox;
	}

	/**
	 * Mirrors the storage rule for the acknowledge Options button and the Send Acknowledge
	 * checkbox.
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
			// The titled grid panel is placed at NORTH of a BorderLayout panel so it keeps its
			// preferred height when the outer column is stretched.
			framingPanel = new JPanel(new BorderLayout());
			JPanel p = new JPanel(new GridBagLayout());
			p.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10,10,10,10)));
			int y = 0;
			p.add(new JLabel("Header:"), new GridBagConstraints(0,y,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0), 0, 0));
			p.add(getFramingHeaderField(), new GridBagConstraints(1,y,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, 5, 0, 0), 0, 0));
			p.add(new JLabel("Footer:"), new GridBagConstraints(2,y,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,10,0,0), 0, 0));
			p.add(getFramingFooterField(), new GridBagConstraints(3,y,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, 5, 0, 0), 0, 0));
			// The preset button takes the remaining width with weight 1 and sits at the east edge,
			// 30 pixels from the footer field.
			p.add(getSelectFramingPresetButton(), new GridBagConstraints(4,y,2,1,1,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,30,0,0),0,0));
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
		if (framingHeaderField == null) {
			framingHeaderField = new JTextField();
			framingHeaderField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(160), framingHeaderField.getPreferredSize().height));
			// Default header in the escaped text form that handleOk later checks with
			// Util.unescape; the doubled backslash in the literal yields a single backslash in the
			// field.
			framingHeaderField.setText("\\0xB");
			// JIDE's SelectAllUtils selects the field text when it gets focus, like the focus
			// listener on the name field.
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
		if (framingFooterField == null) {
			framingFooterField = new JTextField();
			framingFooterField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(160), framingFooterField.getPreferredSize().height));
			// Default footer holds two escaped values in the same text form as the header.
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}

	/**
	 * This method initializes acknowledgePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getAcknowledgePanel() {
		if (acknowledgePanel == null) {
			acknowledgePanel = new JPanel(new GridBagLayout());
			acknowledgePanel.setBorder(new CompoundBorder(new TitledBorder("Acknowledge"), new EmptyBorder(10,10,10,10)));
			acknowledgePanel.add(getSendAckCheckbox(), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			acknowledgePanel.add(getAcknowledgeOptionsButton(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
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
			// Ticked by default, so init enables the acknowledge Options button on first display.
			sendAckCheckbox.setSelected(true);
			sendAckCheckbox.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					enableDisableAckOptionsButton();
				}
			});
		}
		return sendAckCheckbox;
	}

	/**
	 * This method initializes acknowledgeOptionsButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getAcknowledgeOptionsButton() {
		if (acknowledgeOptionsButton == null) {
			acknowledgeOptionsButton = new JButton("Options...");
			// Seeds the acknowledge sub-dialog with the working delay, file path and mapped type,
			// and copies the three values back only on OK_OPTION.
			acknowledgeOptionsButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					JAcknowledgeOptionsDialog dlg = new JAcknowledgeOptionsDialog(JReceiverProfileDialog.this);
					dlg.setAckDelay(ackDelay);
					dlg.setAckFilePath(ackFilePath);
					dlg.setAckType(a2b(ackType));
					dlg.setVisible(true);
					if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
						return;
					}
					ackDelay = dlg.getAckDelay();
					ackFilePath = dlg.getAckFilePath();
					ackType = b2a(dlg.getAckType());
				}
				/**
				 * Maps the profile acknowledge type to the options dialog type.
				 */
				private int a2b(int ackType) {
					if (ackType == 3) {
						return 3;
					}
					return 1;
				}
				
				/**
				 * Maps the options dialog acknowledge type to the profile type.
				 */
				private int b2a(int ackType) {
					if (ackType == 3) {
						return 3;
					}
					return 1;
				}
			});
		}
		return acknowledgeOptionsButton;
	}

	/**
	 * This method initializes selectFramingPresetButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSelectFramingPresetButton() {
		if (selectFramingPresetButton == null) {
			selectFramingPresetButton = new JButton(new AbstractAction("Select...") {
				// Copies the chosen preset's header and footer into the text fields; OK with no
				// selected preset clears both fields, and Cancel leaves them unchanged.
				public void actionPerformed(ActionEvent e) {
					JSelectFramingDialog dlg = new JSelectFramingDialog(JReceiverProfileDialog.this);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
						return;
					}
					// This local shadows the dialog's ReceiverProfile field and holds a
					// MessageFramingProfile instead.
					MessageFramingProfile profile = dlg.getSelectedProfile();
					if (profile == null) {
						getFramingHeaderField().setText("");
						getFramingFooterField().setText("");
					}
					else {
						getFramingHeaderField().setText(profile.getHeader());
						getFramingFooterField().setText(profile.getFooter());
					}
				}
			});
		}
		return selectFramingPresetButton;
	}

	public ReceiverProfile getProfile() {
		return profile;
	}

	/**
	 * Fills controls and working fields from the given profile; a null profile only resets the
	 * result to null and resyncs the label and buttons. Only the connection group that matches the
	 * profile's method is copied, so the other group keeps its current working values, and those
	 * are what handleOk writes into the new profile.
	 */
	public void setProfile(ReceiverProfile profile) {
		this.profile = profile;
		if (profile != null) {		
			getNameField().setText(profile.getName());
			// JComboBox ignores a non-editable selection that is not in the model, so an id other
			// than 1 or 2 leaves the previous method selected.
			getMethodCombobox().setSelectedItem(profile.getMethod());
			if (profile.getMethod() == ReceiverProfile.METHOD_TCPIP) {
				tcpPort = profile.getTcpPort();
				tcpTimeout = profile.getTcpTimeout();
			}
			else if (profile.getMethod() == ReceiverProfile.METHOD_SERIAL) {
				serialPortName = profile.getSerialPortName();
				serialBaudRate = profile.getSerialBaudRate();
				serialDataBits = profile.getSerialDataBits();
				serialStopBits = profile.getSerialStopBits();
				serialParity = profile.getSerialParity();
			}
			getSendAckCheckbox().setSelected(profile.isSendAck());
			getFramingHeaderField().setText(profile.getFramingHeader());
			getFramingFooterField().setText(profile.getFramingFooter());
			ackType = profile.getAckType();
			ackFilePath = profile.getAckFile();
			ackDelay = profile.getAckDelay();
			// Encoding is found by the stored name; the combo may keep its default selection if
			// the lookup result is not among its items.
			getEncodingCombobox().setSelectedItem(SupportedEncodings.encodingByName(profile.getEncodingName()));
			getEnableStorageCheckbox().setSelected(profile.isStorageEnabled());
			storageFolderPath = profile.getStorageFolder();
		}
		// Run after the fields are filled so the label and the two option buttons reflect the
		// loaded profile.
		refreshMethodInfoLabel();
		enableDisableStorageoptionsButton();
		enableDisableAckOptionsButton();
	}
	
	/**
	 * Renders the Integer method ids through the given map. A value that is not an Integer shows
	 * an empty string, and an Integer missing from the map sets null text. Selected rows get an
	 * orange background, others white, with black text in both cases.
	 */
	class ThisComboboxRenderer extends JLabel implements ListCellRenderer {
		
		HashMap values;
		
		public ThisComboboxRenderer(HashMap values) {
			this.values = values;
			setOpaque(true);
		}
		
	    public Component getListCellRendererComponent(
	    	JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
	    	
	    	String text = "";
	    	
	    	if (value instanceof Integer) {
		    	Integer val = (Integer)value;
		    	text = (String)values.get(val);
	    	}
	    	setText(text);
	     	setBackground(isSelected ? Color.ORANGE : Color.WHITE);
	     	setForeground (isSelected ? Color.BLACK : Color.BLACK);
	     	return this;
	   }
	}

	/**
	 * This method initializes encodingPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new CompoundBorder(new TitledBorder("Encoding"), new EmptyBorder(10,10,10,10)));
			encodingPanel.add(new JLabel("Encoding:"), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			encodingPanel.add(getEncodingCombobox(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,0),0,0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
		}
		return encodingPanel;
	}

	public JComboBox getEncodingCombobox() {
		if (encodingCombobox == null) {
			// Items come straight from SupportedEncodings.getList(); the width here is a fixed 380
			// pixels, unlike the DPI-scaled widths of the other fields.
			encodingCombobox = new JComboBox(SupportedEncodings.getList());
			encodingCombobox.setPreferredSize(new Dimension(380, encodingCombobox.getPreferredSize().height));
			encodingCombobox.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					String text = null;
					if (value != null) {
						Encoding enc = (Encoding)value;
						// Shows each encoding as its id followed by its name in parentheses, for
						// example " id (name)"; a null item hands null text to the default
						// renderer.
						text = " " + enc.getId() + " (" + enc.getName() + ")";
					}
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});	
			// Starts on the encoding whose name matches the JVM's default charset; the Default
			// button repeats the same lookup.
			encodingCombobox.setSelectedItem(SupportedEncodings.encodingByName(Charset.defaultCharset().name()));
		}
		return encodingCombobox;
	}

	/**
	 * This method initializes resetEncodingButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getResetEncodingButton() {
		if (resetEncodingButton == null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					getEncodingCombobox().setSelectedItem(SupportedEncodings.encodingByName(Charset.defaultCharset().name()));
				}
			});
		}
		return resetEncodingButton;
	}

	/**
	 * Opens the storage sub-dialog seeded with the current folder and keeps the new path only on
	 * OK_OPTION; handleOk's storage check reads the same field.
	 */
	private void showStorageSettings() {
		JDataStorageSettingsDialog dlg = new JDataStorageSettingsDialog(this);
		dlg.setFolderPath(storageFolderPath);
		dlg.setVisible(true);
		if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
			return;
		}
		storageFolderPath = dlg.getFolderPath();
	}	
	
	public File getMessageFramingProfilesFile() {
		return messageFramingProfilesFile;
	}

	public void setMessageFramingProfilesFile(File messageFramingProfilesFile) {
		this.messageFramingProfilesFile = messageFramingProfilesFile;
	}
	
	public File getSegmentDelimitersProfilesFile() {
		return segmentDelimitersProfilesFile;
	}

	public void setSegmentDelimitersProfilesFile(
			File segmentDelimitersProfilesFile) {
		this.segmentDelimitersProfilesFile = segmentDelimitersProfilesFile;
	}

	/**
	 * main to test runs
	 */
	public static void main(String[] args) {
		// Manual test harness: it sets the Windows look and feel, edits a fresh profile, and
		// prints the resulting fields after the modal dialog closes. After Cancel the printed
		// values are those of the profile passed to setProfile.
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			ReceiverProfile profile = new ReceiverProfile("Profile");
			JReceiverProfileDialog dlg = new JReceiverProfileDialog();
			dlg.setProfile(profile);
			dlg.setVisible(true);
			profile = dlg.getProfile();
			System.out.println("name: " + profile.getName());
			// Any method other than METHOD_TCPIP is printed as serial, while the detail block
			// below prints settings only for the two known methods.
			System.out.println("method: " + (profile.getMethod() == ReceiverProfile.METHOD_TCPIP ? "tcpip" : "serial"));
			if (profile.getMethod() == ReceiverProfile.METHOD_TCPIP) {
				System.out.println("tcpPort: " + profile.getTcpPort());
				System.out.println("tcpTimeout: " + profile.getTcpTimeout());
			}
			else if (profile.getMethod() == ReceiverProfile.METHOD_SERIAL) {
				System.out.println("serialPort: " + profile.getSerialPortName());
				System.out.println("serialBaudRate: " + profile.getSerialBaudRate());
				System.out.println("serialDataBits: " + profile.getSerialDataBits());
				System.out.println("serialStopBits: " + profile.getSerialStopBits());
				System.out.println("serialParity: " + profile.getSerialParity());				
			}
			System.out.println("sendAck: " + profile.isSendAck());
			if (profile.getAckType() == ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE) {
				System.out.println("ackType: auto");
			}
			else if (profile.getAckType() == ReceiverProfile.ACK_TYPE_FILE) {
				System.out.println("ackType: file");
				System.out.println("ackFilePath: " + profile.getAckFile());
			}
			System.out.println("ackDelay: " + profile.getAckDelay());
			System.out.println("header: " + profile.getFramingHeader());
			System.out.println("footer: " + profile.getFramingFooter());
			System.out.println("storageEnabled: " + profile.isStorageEnabled());
			System.out.println("storageFolder: " + profile.getStorageFolder());
			System.out.println("encoding: " + profile.getEncodingName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
