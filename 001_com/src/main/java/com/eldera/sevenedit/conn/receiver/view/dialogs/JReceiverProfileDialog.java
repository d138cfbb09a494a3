/*
 * Modal dialog that edits one receiver profile: its name, connection method (only TCP/IP is
 * offered), acknowledge options, encoding, framing header and footer, and message storage. Every
 * component is built lazily by a getter that creates it on first call and caches it in a field, so
 * panels and widgets come into being through the getters that init() and the panel builders call.
 * setProfile copies a profile into the widgets and into plain fields that sub-dialogs edit (port,
 * timeout, ack settings, storage folder). handleOk validates the input and builds a new
 * ReceiverProfile from widgets and fields. Callers call setProfile, show the dialog, then read
 * getDialogResult and getProfile after the modal setVisible returns.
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
import java.awt.event.ActionListener;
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
	private JTextField nameField=null;
	private JTextField framingHeaderField = null;
	private JTextField framingFooterField = null;
	
	/**
	 * handleOk assigns a new ReceiverProfile here instead of calling setters on the current one,
	 * so an object given to setProfile is never changed by this dialog.
	 */
	ReceiverProfile profile = new ReceiverProfile(); //exchange data variable between property set and get functions
	/**
	 * Port and timeout defaults stay in use until setProfile loads a TCP/IP profile or the TCP
	 * settings dialog returns new values.
	 */
	int tcpPort = 21110;
	int tcpTimeout = 30000;
	/**
	 * Held in the profile's ack-type numbering; it is converted to the options dialog's numbering
	 * only while that dialog is open.
	 */
	int ackType = 1;
	/**
	 * These values have no widget in this dialog; they change only through setProfile or the
	 * sub-dialogs, and handleOk copies them into the new profile.
	 */
	int ackDelay;
	String ackFilePath;
	/**
	 * Stays null until a folder is chosen; a null path blocks OK while storage is enabled.
	 */
	String storageFolderPath;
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
	 * Every constructor ends with init(), which builds the UI through the lazy getters.
	 */
	public JReceiverProfileDialog() {
		super();
		init();
	}

	public JReceiverProfileDialog(JFrame parent) {
		super(parent);
		init();
	}

	public JReceiverProfileDialog(JDialog parent) {
		// The true argument makes this dialog modal over its parent dialog.
		super(parent,true);
		init();
	}

	/**
	 * Sets up the dialog properties, default actions and help bindings
	 */
	private void init() {
		setResizable(false);
		setModal(true);
		setTitle("Receiver Profile");
		// The keyboard defaults reuse the buttons' own Actions, so Escape and Enter run exactly
		// the code of Cancel and OK.
		setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        // The name field selects all text on focus, so typing replaces the default "Untitled
        // Profile".
        setInitFocusedComponent(getNameField());
        // The label and the two enabled states are synced with the widgets' default state before
        // packing; setProfile repeats these calls after loading a profile.
        refreshMethodInfoLabel();
        enableDisableAckOptionsButton();
        enableDisableStorageoptionsButton();
		// pack sizes the dialog from the preferred sizes, several of which are set with DPI
		// scaling.
		pack();
		setLocationRelativeTo(getParent());
		
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.receiver.profile");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.receiver.profile");
	}

	
	
    /* (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
     */
    public JComponent createBannerPanel() {
        // Returning null leaves the dialog without a banner area.
        return null;
    }

    
    
    /* (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
     */
    public ButtonPanel createButtonPanel() {
    	// ButtonPanel places each button by the type constant it is added with, not by add order.
    	ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }
    
    /* (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
     */
    @Override
    public JComponent createContentPanel() {
        return getJContentPane();
    }

    /**
	 * This method initializes jContentPane
	 *
	 */
	private JPanel getJContentPane() {
		if(jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			
			// Everything sits in the main panel at CENTER; the buttons come from
			// createButtonPanel.
			jContentPane.add(getMainPanel(),BorderLayout.CENTER);
			
		}
		return jContentPane;
	}
	
	public JButton getHelpButton() {
        if (helpButton == null) {
        	helpButton = new JButton("Help");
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
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
			// y counts grid rows, so each panel gets the next row in the order added: name,
			// connection, acknowledge, encoding, framing, storage. Reordering these lines reorders
			// the panels, and horizontal fill with weight 1.0 stretches each one to full width.
			int y = 0;
			mainPanel.add(getNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getMethodPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getAcknowledgePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getEncodingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getFramingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getStoragePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	private JPanel getMethodPanel() {
		if (methodPanel == null) {
			methodPanel=new JPanel(new GridBagLayout());
			methodPanel.setBorder(new CompoundBorder(new TitledBorder("Connection"), new EmptyBorder(10, 10, 10, 10)));
			methodPanel.add(getMethodCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			methodPanel.add(getMethodSettingsButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			// The info label spans three columns on the row below the combo box and settings
			// button.
			methodPanel.add(getMethodInfoLabel(), new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		}
		return methodPanel;
	}
	
	private JLabel getMethodInfoLabel() {
		if (methodInfoLabel == null) {
			methodInfoLabel = new JLabel();
			// Only the width is fixed, scaled for DPI; the height is kept from the label's own
			// preferred size.
			methodInfoLabel.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(300), methodInfoLabel.getPreferredSize().height));
		}
		return methodInfoLabel;
	}
	
	private void refreshMethodInfoLabel() {
		// The model holds Integer method ids; only TCP/IP has info to show, and any other id shows
		// "N/A".
		Integer methodId = (Integer)getMethodCombobox().getSelectedItem();
		// With no selection the label keeps whatever text it had.
		if (methodId == null) return;
		String text = "N/A";
		if(methodId == ReceiverProfile.METHOD_TCPIP) {
			// For example, with the default port this produces "<html><b>Port: </b>21110</html>",
			// which the label renders with "Port:" in bold.
			text="<html><b>Port: </b>" + tcpPort + "</html>";
		}
		getMethodInfoLabel().setText(text);
	}

	private JComboBox getMethodCombobox() {
		if (methodCombobox == null) {
			methodCombobox = new JComboBox();
			methodCombobox.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(300), methodCombobox.getPreferredSize().height));
			// The model holds Integer method ids, not strings; the map passed to the renderer
			// supplies the visible text. A method added to the model also needs a map entry, or
			// its row shows no text.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(new Integer(ReceiverProfile.METHOD_TCPIP));
			methodCombobox.setModel(model);
			HashMap map = new HashMap();
			map.put(new Integer(ReceiverProfile.METHOD_TCPIP), "TCP/IP Connection");
			methodCombobox.setRenderer(new ThisComboboxRenderer(map));
			// Any selection change refreshes the info label, which shows the settings of the
			// selected method.
			methodCombobox.addActionListener(new ActionListener() {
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
			methodSettingsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Integer methodId = (Integer)getMethodCombobox().getSelectedItem();
					if (methodId == null) return;
					if(methodId == ReceiverProfile.METHOD_TCPIP) {
						// The TCP dialog starts from the current port and timeout, so editing then
						// cancelling changes nothing.
						JTcpIpSettingsDialog dlg = new JTcpIpSettingsDialog(JReceiverProfileDialog.this);
						dlg.setPort(tcpPort);
						dlg.setTimeout(tcpTimeout);
						dlg.setVisible(true);
						// On cancel the method returns before touching the fields or the label.
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						tcpPort = dlg.getPort();
						tcpTimeout = dlg.getTimeout();
					}
					// Relabels so a newly chosen port shows at once.
					refreshMethodInfoLabel();
				}
			});
		}
		return methodSettingsButton;
	}

	public JButton getOkButton() {
        if (okButton == null) {
        	okButton = new JButton("OK");
        	// setAction replaces the button's text with the action's name; init also takes this
        	// same Action as the dialog's default action.
        	okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
        	
        }
        return okButton;
    }
	
	private void handleOk() {
		// The name is trimmed, so a name of only spaces is rejected and the stored name has no
		// edge spaces. Header and footer are kept exactly as typed.
		String name = getNameField().getText().trim();
		String framingHeader = framingHeaderField.getText();
		String framingFooter = framingFooterField.getText();
		if(name.length()==0) {
			JOptionPane.showMessageDialog(JReceiverProfileDialog.this, "Profile name required.");
			return;
		}
		// With no method selected OK does nothing and the dialog stays open.
		if (getMethodCombobox().getSelectedIndex() == -1) {
			return;
		}
		

		//Framing Header or Footer syntax validation
		try {
			// The unescaped result is discarded; the call only checks that the escape syntax
			// parses, and any exception counts as invalid. The raw escaped text is what gets
			// saved.
			Util.unescape(framingHeader);
		} catch (Exception e) {
			// Focus moves to the bad field so the user can correct it after closing the message.
			getFramingHeaderField().grabFocus();
			showErrorMessage("Invalid framing header.");
			return;
		}
		try {
			Util.unescape(framingFooter);
		} catch (Exception e) {
			getFramingFooterField().grabFocus();
			showErrorMessage("Invalid framing footer.");
			return;
		}

		
		// The folder is checked only while storage is enabled, and the check is for null.
		if(getEnableStorageCheckbox().isSelected()) {
			if (storageFolderPath == null) {
				JOptionPane.showMessageDialog(this,"Storage folder shouldn't be empty.","Error",JOptionPane.ERROR_MESSAGE);
				// The storage settings dialog opens right after the error; OK still returns, so
				// the user must press OK again once a folder is chosen.
				showStorageSettings();
				return;
			}
		}
		
		Encoding encoding = (Encoding) getEncodingCombobox().getSelectedItem();
		// Null when the encoding combo has no selection.
		if(encoding == null) {
			showErrorMessage("Encoding required.");
			getEncodingCombobox().grabFocus();
			return;
		}
		
		
		// The profile is built only after every check has passed; each earlier return leaves both
		// the profile field and the dialog result as they were.
		profile = new ReceiverProfile();
		profile.setName(name);	
		profile.setMethod((Integer)getMethodCombobox().getSelectedItem());
		// Port and timeout are saved whatever method is selected.
		profile.setTcpPort(tcpPort);
		profile.setTcpTimeout(tcpTimeout);
		profile.setFramingHeader(framingHeader);
		profile.setFramingFooter(framingFooter);
		profile.setSendAck(getSendAckCheckbox().isSelected());
		// Ack delay, type and file are saved even when sending acks is off, so they survive
		// toggling the checkbox.
		profile.setAckDelay(ackDelay);
		profile.setAckType(ackType);
		profile.setAckFile(ackFilePath);
		profile.setStorageEnabled(getEnableStorageCheckbox().isSelected());
		// The folder is saved even with storage disabled.
		profile.setStorageFolder(storageFolderPath);
        // The encoding's id is saved as the encoding name; setProfile later looks it up with
        // SupportedEncodings.encodingByName.
        profile.setEncodingName(encoding.getId());
		// The result is set before dispose, so a caller reading getDialogResult after the modal
		// setVisible returns sees it affirmed.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		dispose();
	}
	
	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public JButton getCancelButton() {
        if (cancelButton == null) {
        	cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Cancel leaves the profile field untouched, so getProfile returns the profile
					// given to setProfile, or the initial default object.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
		        	setVisible(false);	
		        	dispose();
				}
			});
        }
        return cancelButton;
    }

	private JPanel getNamePanel() {
		if(namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			// The label column has weight 0 and the field weight 1.0, so extra width goes to the
			// text field.
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			namePanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return namePanel;
	}
	
	private JTextField getNameField() {
		if(nameField == null) {
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(300), nameField.getPreferredSize().height));
			// Selecting all on focus lets typing replace the whole name in one step.
			nameField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}

	private JPanel getStoragePanel() {
		if (storagePanel == null) {
			storagePanel = new JPanel(new GridBagLayout());
			storagePanel.setBorder(new CompoundBorder(new TitledBorder("Store Data"), new EmptyBorder(10, 10, 10, 10)));
			storagePanel.add(getEnableStorageCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// Weight 1.0 on the button's column takes up the spare width, keeping checkbox and
			// button together at the left.
			storagePanel.add(getDataStorageSettingsButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return storagePanel;
	}
	
	public JButton getDataStorageSettingsButton() {
		if (dataStorageSettingsButton == null) {
			dataStorageSettingsButton = new JButton("Settings...");
			dataStorageSettingsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showStorageSettings();
				}
			});
		}
		return dataStorageSettingsButton;
	}

	private void enableDisableStorageoptionsButton() {
		// The settings button is enabled only while storage is checked. setSelected in code fires
		// no ActionEvent, which is why init and setProfile call this method directly as well as
		// the checkbox listener.
		getDataStorageSettingsButton().setEnabled(getEnableStorageCheckbox().isSelected());
	}
	
	private JCheckBox getEnableStorageCheckbox() {
		if (enableStorageCheckbox == null) {
			enableStorageCheckbox = new JCheckBox("Store received messages");
			enableStorageCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableDisableStorageoptionsButton();
				}
			});
		}
		return enableStorageCheckbox;
	}

	private void enableDisableAckOptionsButton() {
		// Same pattern as the storage button: the ack options button follows the send-ack
		// checkbox, and init and setProfile call this method directly.
		getAcknowledgeOptionsButton().setEnabled(getSendAckCheckbox().isSelected());
	}
	
	private JPanel getFramingPanel() {
		if (framingPanel == null) {
			framingPanel=new JPanel(new BorderLayout());
			JPanel p = new JPanel(new GridBagLayout());
			p.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10, 10, 10, 10)));
			int y=0; 
			p.add(new JLabel("Header:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			p.add(getFramingHeaderField(), new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			p.add(new JLabel("Footer:"), new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			p.add(getFramingFooterField(), new GridBagConstraints(3, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			// Spanning two columns with weight 1.0 and EAST anchoring pushes the Select button to
			// the right edge of the row.
			p.add(getSelectFramingPresetButton(), new GridBagConstraints(4, y, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
			y++;
			// Placing the titled panel at NORTH of a BorderLayout keeps it at its preferred
			// height.
			framingPanel.add(p, BorderLayout.NORTH);
		}
		return framingPanel;
	}
	
	private JTextField getFramingHeaderField() {
		if (framingHeaderField == null) {
			framingHeaderField = new JTextField();
			framingHeaderField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(160), framingHeaderField.getPreferredSize().height));
			// The doubled backslash puts one literal backslash into the field, so the text stays
			// in the escaped form that handleOk checks with Util.unescape and saves.
			framingHeaderField.setText("\\0xB");
			// SelectAllUtils makes the field select its text when it gains focus, as the name
			// field does through its own listener.
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}
	
	private JTextField getFramingFooterField() {
		if (framingFooterField == null) {
			framingFooterField = new JTextField();
			framingFooterField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(160), framingFooterField.getPreferredSize().height));
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}

	private JPanel getAcknowledgePanel() {
		if (acknowledgePanel == null) {
			acknowledgePanel=new JPanel(new GridBagLayout());
			acknowledgePanel.setBorder(new CompoundBorder(new TitledBorder("Acknowledge"), new EmptyBorder(10, 10, 10, 10)));
			acknowledgePanel.add(getSendAckCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			acknowledgePanel.add(getAcknowledgeOptionsButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}
		return acknowledgePanel;
	}
	
	private JCheckBox getSendAckCheckbox() {
		if (sendAckCheckbox == null) {
			sendAckCheckbox = new JCheckBox("Send Acknowledge");
			// Selected by default, so the ack options button starts enabled.
			sendAckCheckbox.setSelected(true);
			sendAckCheckbox.addActionListener(new ActionListener() {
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
			acknowledgeOptionsButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// The options dialog starts from the current delay, file path and type, and
					// writes them back only on OK.
					JAcknowledgeOptionsDialog dlg = new JAcknowledgeOptionsDialog(JReceiverProfileDialog.this);
					dlg.setAckDelay(ackDelay);
					dlg.setAckFilePath(ackFilePath);
					// The options dialog only knows two ack types, so any profile value other than
					// ACK_TYPE_FILE is shown as auto-acknowledge there; for example a stored type 2
					// comes back as ACK_TYPE_AUTOACKNOWLEDGE after OK.
					dlg.setAckType(a2b(ackType));
					dlg.setVisible(true);
					// Cancel keeps all three ack fields unchanged.
					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
					ackDelay = dlg.getAckDelay();
					ackFilePath = dlg.getAckFilePath();
					ackType = b2a(dlg.getAckType());
				}

				// maps the profile's ack type to the options dialog's ack type: file, otherwise auto
				private int a2b(int ackType) {
					if (ackType == ReceiverProfile.ACK_TYPE_FILE) {
						return JAcknowledgeOptionsDialog.ACK_TYPE_FILE;
					} else {
						return JAcknowledgeOptionsDialog.ACK_TYPE_AUTOACKNOWLEDGE;
					}
				}
				// maps the options dialog's ack type back to the profile's ack type
				private int b2a(int ackType) {
					if (ackType == JAcknowledgeOptionsDialog.ACK_TYPE_FILE) {
						return ReceiverProfile.ACK_TYPE_FILE;
					} else {
						return ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE;
					}
				}
			});
		}
		return acknowledgeOptionsButton;
	}
	
	private JButton getSelectFramingPresetButton() {
		if (selectFramingPresetButton == null) {
			selectFramingPresetButton = new JButton(new AbstractAction("Select...") {
				public void actionPerformed(ActionEvent e) {
					JSelectFramingDialog dlg = new JSelectFramingDialog(JReceiverProfileDialog.this);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
					// This local profile is the chosen framing preset, not the receiver profile
					// field it shadows.
					MessageFramingProfile profile = dlg.getSelectedProfile();
					if (profile == null) {
						// Affirming with no preset selected clears both fields.
						getFramingHeaderField().setText("");
						getFramingFooterField().setText("");
					} else {
						getFramingHeaderField().setText(profile.getHeader());
						getFramingFooterField().setText(profile.getFooter());
					}
				}
			});
			
		}
		return selectFramingPresetButton;
	}
	
	/**
	 * @return the profile
	 */
	public ReceiverProfile getProfile() {
		// Before OK this is the initial default object or whatever setProfile last stored; after
		// OK it is the new profile built by handleOk.
		return profile;
	}
	

	/**
	 * @param profile the profile to set
	 */
	public void setProfile(ReceiverProfile profile) {
		// Stored even when null; then the widgets keep their current values, and getProfile
		// returns null unless OK is pressed.
		this.profile = profile;
		if (profile != null) {
			getNameField().setText(profile.getName());
			// JComboBox ignores an item that is not in a non-editable combo's model, so a method
			// id other than TCP/IP leaves the current selection in place.
			getMethodCombobox().setSelectedItem(profile.getMethod());
			// TCP settings are only taken from the profile for TCP/IP; for any other method the
			// dialog defaults of port 21110 and timeout 30000 ms stay in place.
			if(profile.getMethod() == ReceiverProfile.METHOD_TCPIP) {
				tcpPort=profile.getTcpPort();
				tcpTimeout=profile.getTcpTimeout();
			}
			// Setting the checkbox here fires no ActionEvent; the enable calls at the end sync the
			// options button.
			getSendAckCheckbox().setSelected(profile.isSendAck());
			getFramingHeaderField().setText(profile.getFramingHeader());
			getFramingFooterField().setText(profile.getFramingFooter());
			// Ack values are copied even when sending acks is off, matching what handleOk saves.
			ackType = profile.getAckType();
			ackFilePath = profile.getAckFile();
			ackDelay = profile.getAckDelay();
			// The saved encoding name is looked up in the supported list to pick the combo item.
			getEncodingCombobox().setSelectedItem(SupportedEncodings.encodingByName(profile.getEncodingName()));
			getEnableStorageCheckbox().setSelected(profile.isStorageEnabled());
			storageFolderPath = profile.getStorageFolder();
		}
		//refresh the info label and the option buttons' enabled state
		refreshMethodInfoLabel();
		enableDisableStorageoptionsButton();
		enableDisableAckOptionsButton();
	}

	/**
	 * A single JLabel is reused for every cell; opaque is needed so the background colours
	 * actually paint.
	 */
	class ThisComboboxRenderer extends JLabel implements ListCellRenderer {
		HashMap values;
		
		public ThisComboboxRenderer(HashMap values) {
			this.values = values;
			this.setOpaque(true);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String text = "";
			if(value instanceof Integer) {
				Integer val = (Integer)value;
				// A value missing from the map gives null text, so the cell shows nothing.
				text = (String) values.get(val);			
			}
			setText(text);
			// Selected rows get an orange background and others white; text is black in both
			// cases.
			setBackground(isSelected?Color.ORANGE:Color.WHITE);
			setForeground(isSelected?Color.BLACK:Color.BLACK);
			return this;
		}
	}
	private JPanel getEncodingPanel() {
		if(encodingPanel==null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new CompoundBorder(new TitledBorder("Encoding"), new EmptyBorder(10, 10, 10, 10)));
			encodingPanel.add(new JLabel("Encoding:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			encodingPanel.add(getEncodingCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return encodingPanel;
	}

	public JComboBox getEncodingCombobox() {
		if(encodingCombobox==null) {
			// The items come from SupportedEncodings.getList(); handleOk casts the selected item
			// to Encoding.
			encodingCombobox = new JComboBox(SupportedEncodings.getList());
			encodingCombobox.setPreferredSize(new Dimension(380, encodingCombobox.getPreferredSize().height));
			encodingCombobox.setRenderer(new DefaultListCellRenderer(){
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					String text = null;
					if(value!=null) {
						Encoding enc = (Encoding) value;
						// An encoding with id X and name Y is shown as " X (Y)"; a null value
						// passes null text on to the default renderer.
						text=" "+enc.getId()+" ("+enc.getName()+")";
					}
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
			// The initial selection is the JVM default charset, looked up by its canonical name;
			// setProfile replaces it with the profile's encoding.
			encodingCombobox.setSelectedItem(SupportedEncodings.encodingByName(Charset.defaultCharset().name()));
		}
		return encodingCombobox;
	}

	public JButton getResetEncodingButton() {
		if(resetEncodingButton==null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Uses the same lookup as the initial selection, so Default returns to the JVM
					// charset.
					getEncodingCombobox().setSelectedItem(SupportedEncodings.encodingByName(Charset.defaultCharset().name()));
				}
			});
		}
		return resetEncodingButton;
	}
	
	private void showStorageSettings() {
		// Called both from the Settings button and from handleOk when storage is enabled with no
		// folder.
		JDataStorageSettingsDialog dlg = new JDataStorageSettingsDialog(this);
		
		// The dialog starts from the current path, which may be null.
		dlg.setFolderPath(storageFolderPath);
		dlg.setVisible(true);
		
		// Cancel keeps the old path.
		if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
	
		storageFolderPath = dlg.getFolderPath();
	}


	
	/**
	 * @return the messageFramingProfilesFile
	 */
	public File getMessageFramingProfilesFile() {
		return messageFramingProfilesFile;
	}

	/**
	 * @param messageFramingProfilesFile the messageFramingProfilesFile to set
	 */
	public void setMessageFramingProfilesFile(File messageFramingProfilesFile) {
		this.messageFramingProfilesFile = messageFramingProfilesFile;
	}

	/**
	 * @return the segmentDelimitersProfilesFile
	 */
	public File getSegmentDelimitersProfilesFile() {
		return segmentDelimitersProfilesFile;
	}

	/**
	 * @param segmentDelimitersProfilesFile the segmentDelimitersProfilesFile to set
	 */
	public void setSegmentDelimitersProfilesFile(File segmentDelimitersProfilesFile) {
		this.segmentDelimitersProfilesFile = segmentDelimitersProfilesFile;
	}

	/**
	 * Manual test entry point: it shows the dialog for a fresh profile and prints the resulting
	 * profile's fields.
	 */
	public static void main(String[] args) {
		try {
			// If this look and feel cannot be set, the exception skips the rest of the block and
			// only its stack trace is printed.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			ReceiverProfile profile = new ReceiverProfile("Profile");
			JReceiverProfileDialog dlg = new JReceiverProfileDialog();
			dlg.setProfile(profile);
			// setVisible blocks here because the dialog is modal.
			dlg.setVisible(true);
			// After Cancel this is the same profile that was passed to setProfile; after OK it is
			// the new one built by handleOk.
			profile = dlg.getProfile();
			System.out.println("name: " + profile.getName());
			// Any method other than TCP/IP is printed as serial.
			System.out.println("method: " + (profile.getMethod() == ReceiverProfile.METHOD_TCPIP?"tcpip":"serial"));
			if(profile.getMethod() == ReceiverProfile.METHOD_TCPIP) {
				System.out.println("tcpPort: " + profile.getTcpPort());				
				System.out.println("tcpTimeout: " + profile.getTcpTimeout());
			}
			System.out.println("sendAck: " + profile.isSendAck());
			// Only the auto and file types are printed; any other value prints no ack type line.
			if (profile.getAckType() == ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE) {
				System.out.println("ackType: auto");
			} else if (profile.getAckType() == ReceiverProfile.ACK_TYPE_FILE) {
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
