/*
 * A modal Swing dialog that edits a sender profile. setProfile fills the form from the given
 * profile and keeps the object returned by its duplicate() as the working profile. The Connection
 * settings and Acknowledge options sub-dialogs write straight into that working profile. The OK
 * action first validates the form, then writes the form values into the same object, sets the OK
 * result and disposes the dialog. Callers construct the dialog, call setProfile with a non-null
 * profile, and call setVisible(true), which blocks because the dialog is modal; after that they
 * check getDialogResult before using getProfile.
 */
package com.eldera.sevenedit.conn.sender.view.dialogs;

import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.dialogs.Encoding;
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
import javax.swing.border.TitledBorder;

public class JSenderProfileDialog extends StandardDialog {
	private JPanel contentPanel = null;
	private JPanel mainPanel = null;
	private JTextField nameField = null;
	private JTextField framingHeaderField = null;
	private JTextField framingFooterField = null;
	/**
	 * The working profile that the settings buttons and handleOk write into; it stays null until
	 * setProfile receives a non-null profile.
	 */
	SenderProfile profile;
	File segmentDelimitersProfilesFile;
	/**
	 * Created lazily by getLockPane and installed as the glass pane in init.
	 */
	JLockPane lockPane;
	JButton helpButton;
	JButton okButton;
	JButton cancelButton;
	JPanel methodPanel;
	JLabel methodInfoLabel;
	JComboBox methodCombobox;
	JButton methodSettingsButton;
	private JPanel namePanel;
	private JPanel framingPanel;
	JButton selectFramingPresetButton;
	JPanel acknowledgePanel;
	JButton acknowledgeOptionsButton;
	private JPanel encodingPanel;
	JComboBox encodingCombobox;
	JButton resetEncodingButton;
	private JPanel optionsPanel;
	JCheckBox skipMessagesWithoutMshCheckbox;
	JCheckBox stopOnRejectedMessageCheckbox;
	JCheckBox closeConnectionAutomaticallyCheckbox;

	/**
	 * This is the default constructor
	 */
	public JSenderProfileDialog() {
		super();
		init();
	}

	public JSenderProfileDialog(final JFrame parent) {
		super(parent);
		init();
	}

	public JSenderProfileDialog(final JDialog parent) {
		super(parent, true);
		init();
	}

	/**
	 * Shared setup for all three constructors. The order matters: the button getters must create
	 * the OK and Cancel actions before they are registered as default actions. refresh runs while
	 * profile is still null, so the connection summary reads "N/A" and the Options button follows
	 * the read-ack checkbox, which starts selected. pack and setLocationRelativeTo then size the
	 * dialog and centre it on its parent.
	 */
	private void init() {
		setTitle("Sender Profile");
		setModal(true);
		setGlassPane(getLockPane());
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		// Making OK the root pane's default button lets Enter in a text field trigger handleOk,
		// the same path as clicking OK.
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(getNameField());
		enableHelp();
		refresh();
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Public so that callers can reach the same glass pane that init installs.
	 */
	public JLockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	/**
	 * The F1 key on the content pane and the Help button both open the same help topic id, so the
	 * two stay in step.
	 */
	private void enableHelp() {
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.sender.profile");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(),	"dialog.sender.profile");
	}
	
	@Override
	public JComponent createBannerPanel() {
		// Returning null means no banner area appears above the content.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		// The strings passed with each button tell the JIDE ButtonPanel which role it has, and the
		// panel places the buttons by that role rather than by the order they are added.
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getHelpButton(), "HELP");
		buttonPanel.addButton(getCancelButton(), "CANCEL");
		buttonPanel.addButton(getOkButton(), "AFFIRMATIVE");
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
		// Built once; it wraps the main panel in a BorderLayout centre so that the main panel
		// fills the dialog's content area.
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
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
		// Stacks the six sections in one column. Each y++ gives the next section its own row. The
		// name and connection rows have weighty 0, and the four lower rows have weighty 1.0, so
		// any extra height is shared among the lower rows. Because the fill is horizontal only,
		// each section stays at its preferred height and is anchored top-left within its row.
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			int y = 0;
			mainPanel.add(getNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0, 0), 0, 0));
			mainPanel.add(getMethodPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0, 0), 0, 0));
			mainPanel.add(getAcknowledgePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0, 0), 0, 0));
			mainPanel.add(getEncodingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0, 0), 0, 0));
			mainPanel.add(getFramingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0, 0), 0, 0));
			mainPanel.add(getOptionsPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0, 0), 0, 0));
		}
		return mainPanel;
	}

	/**
	 * The same action object is registered as the dialog's default action in init, so every OK
	 * path ends in handleOk.
	 */
	public JButton getOkButton() {
		if(okButton==null) {
			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows a message and returns, often after
	 * moving focus to the field at fault. The profile is written only after every check passes, so
	 * a rejected OK leaves the working profile as it was. The name is trimmed, so a name of only
	 * spaces counts as empty.
	 */
	private void handleOk() {
		String name = getNameField().getText().trim();
		String framingHeader = getFramingHeaderField().getText();
		String framingFooter = getFramingFooterField().getText();
		boolean readAck = getReadAckCheckbox().isSelected();
		
		if(name.length()==0) {
			JOptionPane.showMessageDialog(this, "Profile name required.");
			return;
		}
		// An index of -1 means no connection type is selected in the combobox.
		if(getMethodCombobox().getSelectedIndex()==-1) {
			showErrorMessage("Connection type required.");
			getMethodCombobox().grabFocus();
			return;
		}
		// Util.unescape is called only to test whether the escaped text parses, and its result is
		// thrown away. Any exception marks the header as invalid, and the raw escaped text is what
		// gets stored later.
		try {
			Util.unescape(framingHeader);
		} catch(Exception ex) {
			getFramingHeaderField().grabFocus();
			showErrorMessage("Invalid framing header.");
			return;
		}
		try {
			Util.unescape(framingFooter);
		} catch(Exception ex) {
			getFramingFooterField().grabFocus();
			showErrorMessage("Invalid framing footer.");
			return;
		}
		// With read-ack on and no footer, the user must confirm. showConfirmDialog returns 0 for
		// Yes, so No or closing the prompt cancels the OK.
		if(readAck && framingFooter.length()==0) {
			if(0!=JOptionPane.showConfirmDialog(this, "The receiving system will be unable to identify message bounds and send acknowledge if you don't specify the framing footer.\nContinue?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
				return;
		}
		if(getEncodingCombobox().getSelectedItem()==null) {
			showErrorMessage("Encoding required.");
			return;
		}
		// The selected item is one of the Integer ids placed in the model by getMethodCombobox,
		// and it is unboxed here.
		int method = (Integer)getMethodCombobox().getSelectedItem();
		profile.setName(getNameField().getText().trim());
		profile.setMethod(method);
		profile.setFramingHeader(getFramingHeaderField().getText());
		profile.setFramingFooter(getFramingFooterField().getText());
		profile.setReadAck(getReadAckCheckbox().isSelected());
		// Stores the id of the chosen Encoding.EncodingRecord, which is the same key that
		// setProfile later passes to Encoding.encodingRecordById.
		profile.setEncodingName(((Encoding.EncodingRecord)getEncodingCombobox().getSelectedItem()).getId());
		profile.setSkipMessagesWithoutMsh(getSkipMessagesWithoutMshCheckbox().isSelected());
		profile.setStopOnRejectedMessage(getStopOnRejectedMessageCheckbox().isSelected());
		// The OK result must be set before dispose, so that the caller sees OK once setVisible
		// returns.
		setDialogResult(JOptionPane.OK_OPTION);
		this.dispose();
	}
	
	private void showErrorMessage(final String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);		
	}
	
	/**
	 * Cancel only records RESULT_CANCELLED and closes the dialog. Anything already written to the
	 * working profile by the settings sub-dialogs stays there, so callers must check the dialog
	 * result rather than simply reading getProfile.
	 */
	public JButton getCancelButton() {
		if(cancelButton==null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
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
	 * Column 0 is left empty. The combobox takes all the extra width in column 1, the settings
	 * button sits in column 2, and the summary label spans the row below.
	 */
	private JPanel getMethodPanel() {
		if(methodPanel==null) {
			methodPanel = new JPanel(new GridBagLayout());
			methodPanel.setBorder(new CompoundBorder(new TitledBorder("Connection"), new EmptyBorder(10, 10, 10, 10)));
			methodPanel.add(getMethodCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			methodPanel.add(getMethodSettingsButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			methodPanel.add(getMethodInfoLabel(), new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
		}
		return methodPanel;
	}
	
	/**
	 * The preferred width is fixed at 300 scaled for DPI, so a long summary text does not widen
	 * the dialog's preferred size.
	 */
	private JLabel getMethodInfoLabel() {
		if(methodInfoLabel==null) {
			methodInfoLabel = new JLabel();
			methodInfoLabel.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(300), methodInfoLabel.getPreferredSize().height));
		}
		return methodInfoLabel;
	}

	/**
	 * Builds a summary of the current connection settings from the working profile. When no id is
	 * selected it returns without changing the label. When profile is null or the id is neither 1
	 * nor 2, the label shows "N/A". For example, id 1 with host "localhost" and port 2575 gives a
	 * bold "Remote Host:" followed by localhost:2575. For id 2, a null serial port name is shown
	 * as "---".
	 */
	private void refreshMethodInfoLabel() {
		Integer methodId = (Integer)getMethodCombobox().getSelectedItem();
		if(methodId==null) return;
		String text = "N/A";
		if(profile!=null) {
			if(methodId==1) {
				text = "<html><b>Remote Host: </b>" + profile.getTcpHost() + ":" + profile.getTcpPort() + "</html>";
			} else if(methodId==2) {
				String portName = profile.getSerialPortName()!=null? profile.getSerialPortName() : "---";
				text = "<html><b>Serial Port: </b>" + portName + "&nbsp;&nbsp;<b>Baud: </b>" + profile.getSerialBaudRate() + "&nbsp;&nbsp;<b>DB: </b>" + profile.getSerialDataBits() 
						+ "&nbsp;&nbsp;<b>SB: </b>" + profile.getSerialStopBits() + "&nbsp;&nbsp;<b>Parity: </b>" + profile.getSerialParity() + "</html>";
			}
		}
		getMethodInfoLabel().setText(text);
	}
	
	/**
	 * The model holds the Integer ids 1 and 2 rather than display strings, and the renderer maps
	 * each id to its label through the HashMap. DefaultComboBoxModel selects the first element it
	 * is given, so id 1 starts out selected. The listener refreshes the summary on every selection
	 * change, including the programmatic selection made in setProfile.
	 */
	private JComboBox getMethodCombobox() {
		if(methodCombobox==null) {
			methodCombobox = new JComboBox();
			methodCombobox.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(340), methodCombobox.getPreferredSize().height));
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(new Integer(1));
			model.addElement(new Integer(2));			
			methodCombobox.setModel(model);
			HashMap map = new HashMap();
			map.put(new Integer(1), "TCP/IP Connection");
			map.put(new Integer(2), "Serial Connection");
			methodCombobox.setRenderer(new SpecialComboboxRenderer(map));
			methodCombobox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshMethodInfoLabel();
				}
			});
		}
		return methodCombobox;
	}
	
	/**
	 * Opens the TCP/IP or the serial settings dialog, according to the selected id, and seeds it
	 * from the working profile. Cancelling returns early and leaves the profile unchanged. On OK,
	 * every value is copied back into the profile and the summary label is refreshed. This path
	 * reads profile directly, so it needs setProfile to have been called with a non-null profile
	 * first.
	 */
	private JButton getMethodSettingsButton() {
		if(methodSettingsButton==null) {			
			methodSettingsButton = new JButton();
			methodSettingsButton.setText("Settings...");
			methodSettingsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Integer methodId = (Integer)getMethodCombobox().getSelectedItem();
					if(methodId==null) return;
					if(methodId==1) {
						JTcpIpSettingsDialog dlg = new JTcpIpSettingsDialog(JSenderProfileDialog.this);
						dlg.setHostName(profile.getTcpHost());
						dlg.setPort(profile.getTcpPort());
						dlg.setTimeout(profile.getTcpTimeout());						
						dlg.setVisible(true);
						if(dlg.getDialogResult()!=JOptionPane.OK_OPTION) return;
						profile.setTcpHost(dlg.getHostName());
						profile.setTcpPort(dlg.getPort());
						profile.setTcpTimeout(dlg.getTimeout());						
					} else if(methodId==2) {
						JSerialSettingsDialog dlg = new JSerialSettingsDialog(JSenderProfileDialog.this);
						dlg.setPortName(profile.getSerialPortName());
						dlg.setBaudRate(profile.getSerialBaudRate());
						dlg.setDataBits(profile.getSerialDataBits());
						dlg.setStopBits(profile.getSerialStopBits());
						dlg.setParity(profile.getSerialParity());
						dlg.setVisible(true);
						if(dlg.getDialogResult()!=JOptionPane.OK_OPTION) return;
						profile.setSerialPortName(dlg.getPortName());
						profile.setSerialBaudRate(dlg.getBaudRate());
						profile.setSerialDataBits(dlg.getDataBits());
						profile.setSerialStopBits(dlg.getStopBits());
						profile.setSerialParity(dlg.getParity());
					}
					refreshMethodInfoLabel();
				}
			});
		}
		return methodSettingsButton;
	}

	/**
	 * This method initializes namePanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getNamePanel() {
		if (namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			namePanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
		}
		return namePanel;
	}

	/**
	 * Starts with a placeholder name. Selecting all the text on focus lets typing replace the
	 * placeholder or the current name in one step.
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(400), nameField.getPreferredSize().height));
			nameField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}

	/**
	 * This method initializes framingPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getFramingPanel() {
		// The grid sits in the NORTH slot of a BorderLayout so that it keeps its preferred height
		// at the top. The preset button takes the spare width, with weightx 1.0, and is anchored
		// EAST, so it is pushed to the right edge.
		if (framingPanel == null) {
			framingPanel = new JPanel(new BorderLayout());
			JPanel p = new JPanel(new GridBagLayout());
			p.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10, 10, 10, 10)));
			int y = 0;
			p.add(new JLabel("Header:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			p.add(getFramingHeaderField(), new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			p.add(new JLabel("Footer:"), new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0));
			p.add(getFramingFooterField(), new GridBagConstraints(3, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			p.add(getSelectFramingPresetButton(), new GridBagConstraints(4, y, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,30,0,0), 0, 0));			
			y++;
			framingPanel.add(p, BorderLayout.NORTH);
		}
		return framingPanel;
	}

	/**
	 * The field holds escape-sequence text, not raw bytes. handleOk checks the text with
	 * Util.unescape and stores it unchanged.
	 */
	private JTextField getFramingHeaderField() {
		if (framingHeaderField == null) {
			framingHeaderField = new JTextField();
			framingHeaderField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(160), framingHeaderField.getPreferredSize().height));
			framingHeaderField.setText("\\0xB");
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
	
	/**
	 * The local variable named profile here is the chosen MessageFramingProfile, not the sender
	 * profile field. Cancelling leaves both framing fields untouched. OK with no preset selected
	 * clears both fields; otherwise the preset's header and footer replace the current text.
	 */
	private JButton getSelectFramingPresetButton() {
		if(selectFramingPresetButton==null) {
			selectFramingPresetButton = new JButton(new AbstractAction("Select...") {
				@Override
				public void actionPerformed(ActionEvent e) {
					JSelectFramingDialog dlg = new JSelectFramingDialog(JSenderProfileDialog.this);
					dlg.setVisible(true);
					if(dlg.getDialogResult()!=JOptionPane.OK_OPTION) return;
					MessageFramingProfile profile = dlg.getSelectedProfile();
					if(profile==null) {
						getFramingHeaderField().setText("");
						getFramingFooterField().setText("");
					} else {
						getFramingHeaderField().setText(profile.getHeader());
						getFramingFooterField().setText(profile.getFooter());
					}
				}
			});
			selectFramingPresetButton.setMargin(new Insets(2, 8, 2, 8));
		}
		return selectFramingPresetButton;
	}
	
	/**
	 * The checkbox keeps its natural width, and the Options button takes the remaining width with
	 * weightx 1.0 while staying left-aligned.
	 */
	private JPanel getAcknowledgePanel() {
		if(acknowledgePanel==null) {
			acknowledgePanel = new JPanel(new GridBagLayout());
			acknowledgePanel.setBorder(new CompoundBorder(new TitledBorder("Acknowledge"), new EmptyBorder(10, 10, 10, 10)));
			acknowledgePanel.add(getReadAckCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			acknowledgePanel.add(getAcknowledgeOptionsButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0));
		}
		return acknowledgePanel;
	}

	/**
	 * Edits only the post-ack delay of the working profile, and writes it back only on OK. The
	 * button is enabled only while read-ack is checked, as set by enableDisableAckOptionsButton.
	 */
	public JButton getAcknowledgeOptionsButton() {
		if(acknowledgeOptionsButton==null) {
			acknowledgeOptionsButton = new JButton("Options...");
			acknowledgeOptionsButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					JAcknowledgeOptionsDialog dlg = new JAcknowledgeOptionsDialog(JSenderProfileDialog.this);
					dlg.setAckDelay(profile.getPostAckDelay());
					dlg.setVisible(true);
					if(dlg.getDialogResult()!=JOptionPane.OK_OPTION) return;
					profile.setPostAckDelay(dlg.getAckDelay());					
				}
			});
		}
		return acknowledgeOptionsButton;
	}

	/**
	 * This method initializes encodingPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new CompoundBorder(new TitledBorder("Encoding"), new EmptyBorder(10, 10, 10, 10)));
			encodingPanel.add(new JLabel("Encoding:"),   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			encodingPanel.add(getEncodingCombobox(),  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			encodingPanel.add(getResetEncodingButton(),  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
		}
		return encodingPanel;
	}

	/**
	 * The items are Encoding.EncodingRecord objects from Encoding.getEncodings(). The renderer
	 * shows each one as " id (description)" and passes null text for a null value. The initial
	 * selection is the record whose id matches the JVM's default charset name.
	 */
	public JComboBox getEncodingCombobox() {
		if(encodingCombobox==null) {
			encodingCombobox = new JComboBox(Encoding.getEncodings().toArray());
			encodingCombobox.setPreferredSize(new Dimension(380, encodingCombobox.getPreferredSize().height));
			encodingCombobox.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					String text = null;
					if(value!=null) {
						Encoding.EncodingRecord enc = (Encoding.EncodingRecord)value;
						text = " " + enc.getId() + " (" + enc.getDescription() + ")";
					}
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
				   		
			});
			encodingCombobox.setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
		}
		return encodingCombobox;
	}

	/**
	 * Repeats the same default-charset lookup that getEncodingCombobox uses for its initial
	 * selection.
	 */
	public JButton getResetEncodingButton() {
		if(resetEncodingButton==null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getEncodingCombobox().setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
				}
			});
		}
		return resetEncodingButton;
	}
	
	/**
	 * Stacks the two option checkboxes, with a 5-pixel gap above the second one.
	 */
	private JPanel getOptionsPanel() {
		if(optionsPanel==null) {
			optionsPanel = new JPanel(new GridBagLayout());
			optionsPanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(10, 10, 10, 10)));
			int y = 0;
			optionsPanel.add(getSkipMessagesWithoutMshCheckbox(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			optionsPanel.add(getStopOnRejectedMessageCheckbox(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		}
		return optionsPanel;
	}

	public JCheckBox getSkipMessagesWithoutMshCheckbox() {
		if(skipMessagesWithoutMshCheckbox==null) {
			skipMessagesWithoutMshCheckbox = new JCheckBox("Skip messages without MSH (Message Header)");
		}
		return skipMessagesWithoutMshCheckbox;
	}

	public JCheckBox getStopOnRejectedMessageCheckbox() {
		if(stopOnRejectedMessageCheckbox==null) {
			stopOnRejectedMessageCheckbox = new JCheckBox("Stop if message rejected");
		}
		return stopOnRejectedMessageCheckbox;
	}
	public JCheckBox getCloseConnectionAutomaticallyCheckbox() {
		if(closeConnectionAutomaticallyCheckbox==null) {
			closeConnectionAutomaticallyCheckbox = new JCheckBox("Close connection automatically when all messages sent");
		}
		return closeConnectionAutomaticallyCheckbox;
	}

	/**
	 * Returns the object stored by setProfile, which is null if setProfile was never called or was
	 * called with null. Read it only when the dialog result is OK, because Cancel does not roll
	 * back edits made through the settings sub-dialogs.
	 */
	public SenderProfile getProfile() {
		return profile;
	}

	/**
	 * A null profile is stored and the method returns at once, leaving the form as it is.
	 * Otherwise the duplicate must be assigned before the combobox selection below, because
	 * selecting an item fires the listener that reads this.profile for the summary. The form is
	 * filled from the passed profile. A method value is selected only if it equals one of the
	 * combobox's Integer ids.
	 */
	public void setProfile(SenderProfile profile) {
		this.profile = profile;
		if(profile==null) return;
		this.profile = this.profile.duplicate();
		getNameField().setText(profile.getName());
		getMethodCombobox().setSelectedItem(profile.getMethod());
		getFramingHeaderField().setText(profile.getFramingHeader());
		getFramingFooterField().setText(profile.getFramingFooter());
		getReadAckCheckbox().setSelected(profile.isReadAck());
		getSkipMessagesWithoutMshCheckbox().setSelected(profile.isSkipMessagesWithoutMsh());
		getStopOnRejectedMessageCheckbox().setSelected(profile.isStopOnRejectedMessage());
		getEncodingCombobox().setSelectedItem(Encoding.encodingRecordById(profile.getEncodingName()));
		// setSelected on the checkbox does not fire its ActionListener, so refresh is needed to
		// bring the Options button and the summary label in line with the values just loaded.
		refresh();
	}	
	
	/**
	 * Recomputes the two pieces of UI state that depend on other values: the connection summary
	 * and the enabled state of the Options button.
	 */
	private void refresh() {
		refreshMethodInfoLabel();
		enableDisableAckOptionsButton();
	}
	
	private JCheckBox readAckCheckbox = null;
	
	/**
	 * The read-acknowledge checkbox. It starts selected, and toggling it enables or disables the
	 * acknowledge Options button.
	 */
	private JCheckBox getReadAckCheckbox() {
		if(readAckCheckbox==null) {
			readAckCheckbox = new JCheckBox("Read Acknowledge");
			readAckCheckbox.setSelected(true);
			// The listener runs on user toggles only, which is why setProfile calls refresh after
			// it sets the checkbox.
			readAckCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enableDisableAckOptionsButton();
				}
			});
		}
		return readAckCheckbox;
	}
	
	/**
	 * Keeps the acknowledge Options button enabled exactly when read-ack is checked.
	 */
	private void enableDisableAckOptionsButton() {
		getAcknowledgeOptionsButton().setEnabled(getReadAckCheckbox().isSelected());
	}

	// Combobox renderer showing the connection method name for each Integer id
	private static Color SELECTION_COLOR = new Color(122, 184, 244); 
   	/**
   	 * Reuses one opaque JLabel for every cell, so setOpaque is required for the background colour
   	 * to show. A value that is not an Integer renders as an empty string. An Integer that is
   	 * missing from the map gets null text.
   	 */
   	private class SpecialComboboxRenderer extends JLabel implements ListCellRenderer {
   		HashMap values;
   		
   		public SpecialComboboxRenderer(HashMap values) {
   			this.values = values;
   			setOpaque(true);
   			setBorder(new EmptyBorder(2, 2, 2, 2));
   		}
       public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
       	String text = "";
       	if(value instanceof Integer) {
       		Integer val = (Integer)value;
           	text = (String)values.get(val);
       	}
       	setText(text);
			// Selected rows use the fixed SELECTION_COLOR and other rows use white, whatever the
			// look and feel's own colours; the text is black in both cases.
			setBackground(isSelected ? SELECTION_COLOR : Color.WHITE);
			setForeground(isSelected ? Color.BLACK : Color.BLACK);
			return this;
       }
   	}

	public File getSegmentDelimitersProfilesFile() {
		return segmentDelimitersProfilesFile;
	}

	public void setSegmentDelimitersProfilesFile(
			File segmentDelimitersProfilesFile) {
		this.segmentDelimitersProfilesFile = segmentDelimitersProfilesFile;
	}
	
	/**
	 * Manual test entry point. It sets the Windows look and feel by class name and shows the
	 * dialog for a fresh profile. Once the modal dialog closes, it prints the fields of getProfile
	 * whether OK or Cancel was chosen. Any exception, such as that look and feel being
	 * unavailable, is printed, and the rest of the run is skipped.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			SenderProfile profile = new SenderProfile("Profile");
			JSenderProfileDialog dlg = new JSenderProfileDialog();
			dlg.setProfile(profile);
			dlg.setVisible(true);
			profile = dlg.getProfile();
			System.out.println("name: " + profile.getName());
			// Any method value other than SenderProfile.METHOD_TCPIP is printed as "serial" here.
			// The detail block below, however, prints only for the two named constants.
			System.out.println("method: " + (profile.getMethod()==SenderProfile.METHOD_TCPIP? "tcpip" : "serial"));
			if(profile.getMethod()==SenderProfile.METHOD_TCPIP) {
				System.out.println("tcpHost: " + profile.getTcpHost());
				System.out.println("tcpPort: " + profile.getTcpPort());
				System.out.println("tcpTimeout: " + profile.getTcpTimeout());
			} else if(profile.getMethod()==SenderProfile.METHOD_SERIAL) {
				System.out.println("serialPort: " + profile.getSerialPortName());
				System.out.println("serialBaudRate: " + profile.getSerialBaudRate());
				System.out.println("serialDataBits: " + profile.getSerialDataBits());
				System.out.println("serialStopBits: " + profile.getSerialStopBits());
				System.out.println("serialParity: " + profile.getSerialParity());
			}
			System.out.println("readAck: " + profile.isReadAck());
			System.out.println("ackDelay: " + profile.getPostAckDelay());
			System.out.println("header: " + profile.getFramingHeader());
			System.out.println("footer: " + profile.getFramingFooter());
			System.out.println("encoding: " + profile.getEncodingName());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
