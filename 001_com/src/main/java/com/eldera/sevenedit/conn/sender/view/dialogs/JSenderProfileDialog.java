/*
 * Swing modal dialog for editing a sender profile: its name, connection method and TCP settings,
 * acknowledgement reading and post-ack delay, text encoding, framing header and footer, and two
 * sending options. setProfile stores the result of duplicate() as the working profile and fills
 * the widgets from the argument. The TCP settings and ack options sub-dialogs write into that
 * working profile as soon as they are affirmed. OK validates the widgets, copies the rest of them
 * into the profile and marks the dialog affirmed. Each widget is built lazily by its getter, and
 * the JIDE StandardDialog base assembles the window from createBannerPanel, createContentPanel and
 * createButtonPanel. setProfile must have been given a non-null profile before OK, Settings or
 * Options is used, because each of them dereferences the profile.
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

public class JSenderProfileDialog extends StandardDialog
{
	private JPanel contentPanel = null;
	private JPanel mainPanel = null;
	private JTextField nameField = null;
	private JTextField framingHeaderField = null;
	private JTextField framingFooterField = null;
	
	/**
	 * Working profile: it holds what setProfile's duplicate() returned, or null. getProfile hands
	 * this same object back to the caller.
	 */
	SenderProfile profile;

	File segmentDelimitersProfilesFile; // File containing segment delimiters profiles.
	/**
	 * Installed as the glass pane in init and exposed through getLockPane. This dialog never
	 * toggles it itself.
	 */
	JLockPane lockPane;
	JButton helpButton; 
	JButton okButton; // Afirmative Button
	JButton cancelButton;

	JPanel methodPanel;
	JLabel methodInfoLabel; // Dynamic label under method combobox containing method info (for example remote TCP host).
	JComboBox methodCombobox;
	JButton methodSettingsButton;
	private JPanel namePanel;
	private JPanel framingPanel;
	
	JButton selectFramingPresetButton;
	
	JPanel acknowledgePanel;
	JButton acknowledgeOptionsButton; // Opens ack options dialog.
	
	private JPanel encodingPanel;
	JComboBox encodingCombobox;
	JButton resetEncodingButton;
	private JPanel optionsPanel;
	JCheckBox skipMessagesWithoutMshCheckbox;
	JCheckBox stopOnRejectedMessageCheckbox;
	JCheckBox closeConnectionAutomaticallyCheckbox;
	private JCheckBox readAckCheckbox;
	
	public JSenderProfileDialog()
	{
		super();
		init();
	}
	
	public JSenderProfileDialog(JFrame parent)
	{
		super(parent);
		init();
	}
	
	public JSenderProfileDialog(JDialog parent)
	{
		super(parent, true);
		init();
	}

	/**
	 * Shared by all three constructors. The cancel and OK getters create their buttons here, so
	 * their actions exist before they become the default cancel and default actions. refresh runs
	 * before any profile is set: the method combobox already has item 1 selected and the profile
	 * is null, so the info label reads "N/A". pack comes last so the sizes reflect the built
	 * panels.
	 */
	private void init()
	{
		setTitle("Sender Profile");
	    setModal(true);
	    this.setGlassPane(getLockPane());
	    
	    setDefaultCancelAction(getCancelButton().getAction());
	    setDefaultAction(getOkButton().getAction());
	    // Makes Enter trigger OK through the root pane's default button.
	    getRootPane().setDefaultButton(getOkButton());
	    setInitFocusedComponent(getNameField());
	    
	    enableHelp();
	    refresh();
	    pack();
	    setLocationRelativeTo(getParent());
	}
	
	public JLockPane getLockPane()
	{
		if(lockPane == null)
			lockPane = new JLockPane();
		return lockPane;
	}

	private void enableHelp()
	{
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.sender.profile");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.sender.profile");
	}

	/**
	 * Returning null gives the dialog no banner area.
	 */
	public JComponent createBannerPanel()
	{
		return null;
	}

	/**
	 * Help, Cancel and OK are placed by the ButtonPanel role constants, not by the order they are
	 * added.
	 */
	public ButtonPanel createButtonPanel()
	{
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	public JComponent createContentPanel()
	{
		return getJContentPane();
	}

	private JPanel getJContentPane()
	{
		if(contentPanel == null)
		{
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		
		return contentPanel;
	}
	
	public JButton getHelpButton()
	{
		if(helpButton == null)
		{
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
		}
		
		return helpButton;
	}
	
	/**
	 * Stacks the six sections in one column, with y advancing after each. The last four rows have
	 * weighty 1.0 and share any extra height, but they fill only HORIZONTAL, so their contents
	 * stay at preferred height anchored top-left.
	 */
	private JPanel getMainPanel()
	{
		if(mainPanel == null)
		{
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			int y = 0;
			mainPanel.add(getNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getMethodPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getAcknowledgePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getEncodingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getFramingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getOptionsPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		return mainPanel;
	}

	public JButton getOkButton()
	{
		if(okButton == null)
		{
			okButton = new JButton(new AbstractAction("OK")
	        {
				public void actionPerformed(ActionEvent e)
				{
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * The checks run in this order: name, method, header escapes, footer escapes, the
	 * read-ack-without-footer warning, then encoding. The first failure returns and leaves the
	 * dialog open with the profile unchanged. Only after every check passes are the widget values
	 * written. TCP settings and ack delay are not written here because their sub-dialogs already
	 * stored them. The name is trimmed, so a name of only spaces counts as empty.
	 */
	private void handleOk()
	{
		String name = getNameField().getText().trim();
		String framingHeader = getFramingHeaderField().getText();
		String framingFooter = getFramingFooterField().getText();
		boolean readAck = getReadAckCheckbox().isSelected();
		
		if(name.length() == 0)
		{
			// This is a plain message box, unlike the later errors, and it does not move focus.
			JOptionPane.showMessageDialog(this, "Profile name required.");
			return;
		}
			
		// An index of -1 means nothing is selected. With the one-item model this happens only if a
		// selection was cleared, for example by setProfile selecting a method that is not in the
		// model.
		if(getMethodCombobox().getSelectedIndex() == -1)
		{
			showErrorMessage("Connection type required.");
			getMethodCombobox().grabFocus();
			return;
		}

		//check for correct framing construction
		try { Util.unescape(framingHeader); } 
		catch (Exception e1) 
		{
			// Reached when Util.unescape throws on the header text. The unescaped result is
			// discarded, so the check only decides whether the escape syntax is accepted. Focus
			// moves to the field first, so the user lands on the bad value after closing the
			// message.
			getFramingHeaderField().grabFocus();
			showErrorMessage("Invalid framing header.");
			return;
		}
		try { Util.unescape(framingFooter); } 
		catch (Exception e1) 
		{
			getFramingFooterField().grabFocus();
			showErrorMessage("Invalid framing footer.");
			return;
		}
		
		// Without a footer the receiver cannot tell where a message ends, so reading an
		// acknowledgement can stall; the user may still go ahead. Any answer but YES, including
		// closing the box, cancels OK.
		if(readAck && framingFooter.length() == 0)
		{
			if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, "The receiving system will be unable to identify message bounds and send acknowledge if you don't specify the framing footer.\nContinue?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
				return;
		}

		// The selection can be empty when setProfile or the default-charset lookup selected an
		// item that the combobox did not accept.
		if(getEncodingCombobox().getSelectedItem() == null)
		{
			showErrorMessage("Encoding required.");
			return;
		}
			
		// The model holds only Integer items, and the index check above guarantees a selection, so
		// the cast and unboxing see a non-null Integer.
		int method = (Integer)getMethodCombobox().getSelectedItem();
		
		// The widgets are read again rather than reusing the locals above; the values are the
		// same, and the name is trimmed again. The encoding is stored by its record id.
		profile.setName(getNameField().getText().trim());
		profile.setMethod(method);
		profile.setFramingHeader(getFramingHeaderField().getText());
		profile.setFramingFooter(getFramingFooterField().getText());
		profile.setReadAck(getReadAckCheckbox().isSelected());
		profile.setEncodingName(((Encoding.EncodingRecord) getEncodingCombobox().getSelectedItem()).getId());
		profile.setSkipMessagesWithoutMsh(getSkipMessagesWithoutMshCheckbox().isSelected());
		profile.setStopOnRejectedMessage(getStopOnRejectedMessageCheckbox().isSelected());
		
		// The result is set before dispose, so a caller returning from the modal setVisible(true)
		// can read RESULT_AFFIRMED.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	private void showErrorMessage(String msg)
	{
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Cancel only marks the result and closes the dialog. Changes that the Settings or Options
	 * sub-dialogs already wrote into the working profile stay there, so callers should check the
	 * dialog result before using getProfile.
	 */
	public JButton getCancelButton()
	{
		if(cancelButton == null)
		{
			cancelButton = new JButton(new AbstractAction("Cancel")
			{
				public void actionPerformed(ActionEvent e)
				{
					setDialogResult(JSenderProfileDialog.RESULT_CANCELLED);
			    	setVisible(false);
			    	dispose();
				}
			});
		}
		
		return cancelButton;
	}

	/**
	 * The combobox sits in column 1 and takes the spare width. The Settings button sits beside it
	 * in column 2. The info label is on the row below, spanning three columns.
	 */
	private JPanel getMethodPanel()
	{
		if(methodPanel == null)
		{
			methodPanel = new JPanel(new GridBagLayout());
			methodPanel.setBorder(new CompoundBorder(new TitledBorder("Connection"), new EmptyBorder(10, 10, 10, 10)));
			methodPanel.add(getMethodCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			methodPanel.add(getMethodSettingsButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			methodPanel.add(getMethodInfoLabel(), new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		}
		return methodPanel;
	}
	
	private JLabel getMethodInfoLabel()
	{
		if(methodInfoLabel == null)
		{
			methodInfoLabel = new JLabel();
			// The width is fixed at a DPI-scaled 300. The height comes from the empty label's own
			// preferred height.
			methodInfoLabel.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(300), methodInfoLabel.getPreferredSize().height));
		}
		
		return methodInfoLabel;
	}
	
	/**
	 * For method 1 with a profile holding host "srv" and port 5000, the label becomes bold "Remote
	 * Host: " followed by "srv:5000", rendered as HTML. Any other method, or no profile, gives
	 * "N/A". A null selection leaves the label text unchanged.
	 */
	private void refreshMethodInfoLabel()
	{
		Integer methodId = (Integer)getMethodCombobox().getSelectedItem();
		if(methodId == null)
			return;
		String text = "N/A";
		if(profile != null)
		{
			if(methodId.intValue() == 1)
			{
				text = "<html><b>Remote Host: </b>" + profile.getTcpHost() + ":" + profile.getTcpPort() + "</html>";
			}
		}
		getMethodInfoLabel().setText(text);
	}

	/**
	 * The model holds the single Integer 1, and the renderer maps it to "TCP/IP Connection".
	 * Adding the first element to an empty DefaultComboBoxModel selects it, so a method is
	 * selected from the start. The listener refreshes the info label on every selection change,
	 * including the change made by setProfile.
	 */
	private JComboBox getMethodCombobox()
	{
		if(methodCombobox == null)
		{
			methodCombobox = new JComboBox();
			methodCombobox.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(340), methodCombobox.getPreferredSize().height));
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(new Integer(1));
			methodCombobox.setModel(model);
			HashMap map = new HashMap();
			map.put(new Integer(1), "TCP/IP Connection");
			methodCombobox.setRenderer(new SpecialComboboxRenderer(map));
			
			methodCombobox.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					refreshMethodInfoLabel();
				}
			});
		}
		
		return methodCombobox;
	}

	/**
	 * For method 1 this opens the TCP/IP dialog seeded with the profile's host, port and timeout.
	 * On affirm, it writes them straight into the working profile and refreshes the info label. If
	 * the sub-dialog is cancelled, it returns without touching the profile or the label.
	 */
	private JButton getMethodSettingsButton()
	{
		if(methodSettingsButton == null)
		{
			methodSettingsButton = new JButton();
			methodSettingsButton.setText("Settings...");
			methodSettingsButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					Integer methodId = (Integer)getMethodCombobox().getSelectedItem();
					if(methodId == null)
						return;
					if(methodId.intValue() == 1)
					{
						JTcpIpSettingsDialog dlg = new JTcpIpSettingsDialog(JSenderProfileDialog.this);
						dlg.setHostName(profile.getTcpHost());
						dlg.setPort(profile.getTcpPort());
						dlg.setTimeout(profile.getTcpTimeout());
						
						dlg.setVisible(true);
						if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
							return;
						
						profile.setTcpHost(dlg.getHostName());
						profile.setTcpPort(dlg.getPort());
						profile.setTcpTimeout(dlg.getTimeout());
					}
					
					refreshMethodInfoLabel();
				}
			});
		}
		
		return methodSettingsButton;
	}
	
	private JPanel getNamePanel()
	{
		if(namePanel == null)
		{
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			namePanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return namePanel;
	}
	
	/**
	 * Starts as "Untitled Profile" until setProfile replaces it. It is the initially focused
	 * component, and the focus listener selects all of its text, so typing replaces the name.
	 */
	private JTextField getNameField()
	{
		if(nameField == null)
		{
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(400), nameField.getPreferredSize().height));
			
			nameField.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}
	
	/**
	 * The titled grid sits at BorderLayout.NORTH, so it keeps its preferred height. The preset
	 * button takes the row's spare width (weightx 1.0) and is anchored to the east. The y++ after
	 * the single row has no effect on the layout.
	 */
	private JPanel getFramingPanel()
	{
		if(framingPanel == null)
		{
			framingPanel = new JPanel(new BorderLayout());
			
			JPanel p = new JPanel(new GridBagLayout());
			p.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10, 10, 10, 10)));
			int y = 0;
			p.add(new JLabel("Header:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			p.add(getFramingHeaderField(), new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			p.add(new JLabel("Footer:"), new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			p.add(getFramingFooterField(), new GridBagConstraints(3, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			p.add(getSelectFramingPresetButton(), new GridBagConstraints(4, y, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
			y++;
			framingPanel.add(p, BorderLayout.NORTH);
		}
		return framingPanel;
	}
	
	private JTextField getFramingHeaderField()
	{
		if(framingHeaderField == null)
		{
			framingHeaderField = new JTextField();
			framingHeaderField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(160), framingHeaderField.getPreferredSize().height));
			// The default header is escape-sequence text kept exactly as typed. handleOk only
			// checks that Util.unescape accepts it and stores the raw text.
			framingHeaderField.setText("\\0xB");
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}
	
	private JTextField getFramingFooterField()
	{
		if(framingFooterField == null)
		{
			framingFooterField = new JTextField();
			framingFooterField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(160), framingFooterField.getPreferredSize().height));
			// The default footer follows the same escape-text rule as the header. An empty footer
			// with Read Acknowledge checked triggers the warning in handleOk.
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}

	/**
	 * On affirm, this copies the chosen preset's header and footer text into the two fields, and a
	 * null selection clears both. The local named profile shadows the SenderProfile field, which
	 * is not touched here; the new text reaches it only through OK.
	 */
	private JButton getSelectFramingPresetButton()
	{
		if(selectFramingPresetButton == null)
		{
			selectFramingPresetButton = new JButton(new AbstractAction("Select...")
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					JSelectFramingDialog dlg = new JSelectFramingDialog(JSenderProfileDialog.this);
					dlg.setVisible(true);
					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
						return;
					MessageFramingProfile profile = dlg.getSelectedProfile();
					if(profile == null) // none selected
					{
						getFramingHeaderField().setText("");
						getFramingFooterField().setText("");
						return;
					}
					getFramingHeaderField().setText(profile.getHeader());
					getFramingFooterField().setText(profile.getFooter());
				}
			});
			selectFramingPresetButton.setMargin(new Insets(2, 8, 2, 8));
		}
		return selectFramingPresetButton;
	}

	
	private JPanel getAcknowledgePanel()
	{
		if(acknowledgePanel == null)
		{
			acknowledgePanel = new JPanel(new GridBagLayout());
			acknowledgePanel.setBorder(new CompoundBorder(new TitledBorder("Acknowledge"), new EmptyBorder(10, 10, 10, 10)));
			acknowledgePanel.add(getReadAckCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			acknowledgePanel.add(getAcknowledgeOptionsButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}
		
		return acknowledgePanel;
	}

	/**
	 * Seeds the sub-dialog with the profile's post-ack delay and writes the value back only on
	 * affirm. The button is enabled only while Read Acknowledge is checked.
	 */
	public JButton getAcknowledgeOptionsButton()
	{
		if(acknowledgeOptionsButton == null)
		{
			acknowledgeOptionsButton = new JButton("Options...");
			acknowledgeOptionsButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					JAcknowledgeOptionsDialog dlg = new JAcknowledgeOptionsDialog(JSenderProfileDialog.this);
					dlg.setAckDelay(profile.getPostAckDelay());
					dlg.setVisible(true);
					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
						return;
					profile.setPostAckDelay(dlg.getAckDelay());
				}
			});
		}
		
		return acknowledgeOptionsButton;
	}

	private JPanel getEncodingPanel()
	{
		if(encodingPanel == null)
		{
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new CompoundBorder(new TitledBorder("Encoding"), new EmptyBorder(10, 10, 10, 10)));
			encodingPanel.add(new JLabel("Encoding:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			encodingPanel.add(getEncodingCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		
		return encodingPanel;
	}
	
	/**
	 * Items come from Encoding.getEncodings, and each one renders as a leading space, its id, and
	 * its description in parentheses. The initial selection is the record whose id matches the JVM
	 * default charset name. The width of 380 is not DPI-scaled, unlike the other fields.
	 */
	public JComboBox getEncodingCombobox()
	{
		if(encodingCombobox == null)
		{
			encodingCombobox = new JComboBox(Encoding.getEncodings().toArray());
			encodingCombobox.setPreferredSize(new Dimension(380, encodingCombobox.getPreferredSize().height));
			encodingCombobox.setRenderer(new DefaultListCellRenderer()
			{
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
				{
					String text = null;
					if(value != null)
					{
						Encoding.EncodingRecord enc = (Encoding.EncodingRecord) value;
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
	 * Re-selects the record for the JVM default charset, using the same lookup the combobox uses
	 * at creation.
	 */
	public JButton getResetEncodingButton()
	{
		if(resetEncodingButton == null)
		{
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					getEncodingCombobox().setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
				}
			});
		}
		
		return resetEncodingButton;
	}
	
	/**
	 * Rows are stacked with y advancing. The second checkbox gets 5 pixels of top inset to
	 * separate the two.
	 */
	private JPanel getOptionsPanel()
	{
		if(optionsPanel == null)
		{
			optionsPanel = new JPanel(new GridBagLayout());
			optionsPanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(10, 10, 10, 10)));
			int y = 0;
			optionsPanel.add(getSkipMessagesWithoutMshCheckbox(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			optionsPanel.add(getStopOnRejectedMessageCheckbox(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		
		return optionsPanel;
	}

	public JCheckBox getSkipMessagesWithoutMshCheckbox()
	{
		if(skipMessagesWithoutMshCheckbox == null)
			skipMessagesWithoutMshCheckbox = new JCheckBox("Skip messages without MSH (Message Header)");
		return skipMessagesWithoutMshCheckbox;
	}

	public JCheckBox getStopOnRejectedMessageCheckbox()
	{
		if(stopOnRejectedMessageCheckbox == null)
			stopOnRejectedMessageCheckbox = new JCheckBox("Stop if message rejected");
		return stopOnRejectedMessageCheckbox;
	}

	public JCheckBox getCloseConnectionAutomaticallyCheckbox()
	{
		if(closeConnectionAutomaticallyCheckbox == null)
			closeConnectionAutomaticallyCheckbox = new JCheckBox("Close connection automatically when all messages sent");
		return closeConnectionAutomaticallyCheckbox;
	}

	public SenderProfile getProfile()
	{
		return profile;
	}

	/**
	 * A null argument stores null and leaves every widget as it was. Otherwise the field takes
	 * profile.duplicate(), while the widgets are filled from the argument itself. refresh is
	 * needed at the end because setSelected on a checkbox fires no ActionEvent, so the ack Options
	 * button state would otherwise not follow a loaded read-ack value.
	 */
	public void setProfile(SenderProfile profile)
	{
		this.profile = profile;
		if(profile == null)
			return;
		this.profile = this.profile.duplicate();
		getNameField().setText(profile.getName());
		getMethodCombobox().setSelectedItem(profile.getMethod());
		getFramingHeaderField().setText(profile.getFramingHeader());
		getFramingFooterField().setText(profile.getFramingFooter());
		getReadAckCheckbox().setSelected(profile.isReadAck());
		getSkipMessagesWithoutMshCheckbox().setSelected(profile.isSkipMessagesWithoutMsh());
		getStopOnRejectedMessageCheckbox().setSelected(profile.isStopOnRejectedMessage());
		
		getEncodingCombobox().setSelectedItem(Encoding.encodingRecordById(profile.getEncodingName()));
		
		refresh();
	}
	
	/**
	 * Re-syncs the widgets that are derived from other state: the method info label and the
	 * enabled state of the ack Options button.
	 */
	private void refresh()
	{
		refreshMethodInfoLabel();
		enableDisableAckOptionsButton();
	}
	
	/**
	 * Read Acknowledge is checked by default. Its listener runs on user clicks and keeps the
	 * Options button enabled only while the box is checked.
	 */
	private JCheckBox getReadAckCheckbox()
	{
		if(readAckCheckbox == null)
		{
			readAckCheckbox = new JCheckBox("Read Acknowledge");
			readAckCheckbox.setSelected(true);
			readAckCheckbox.addActionListener(new ActionListener()
			{
				
				@Override
				public void actionPerformed(ActionEvent e)
				{
					enableDisableAckOptionsButton();
				}
			});
		}
		
		return readAckCheckbox;
	}

	private void enableDisableAckOptionsButton()
	{
		getAcknowledgeOptionsButton().setEnabled(getReadAckCheckbox().isSelected());
	}

	private static Color SELECTION_COLOR = new Color(122, 184, 244);
	
	/**
	 * Renders the method combobox by looking up each Integer item in the map given to the
	 * constructor. A non-Integer value gives empty text, and an Integer missing from the map gives
	 * null text. Selected rows get SELECTION_COLOR as background and others get white, with black
	 * text either way. The one label instance is reused for every row.
	 */
	private class SpecialComboboxRenderer extends JLabel implements ListCellRenderer
	{
		HashMap values;
		
		public SpecialComboboxRenderer(HashMap values)
		{
			this.values = values;
			setOpaque(true);
			setBorder(new EmptyBorder(2, 2, 2, 2));
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			String text = "";
			if(value instanceof Integer)
			{
				Integer val = (Integer)value;
				text = (String) values.get(val);
			}

			setText(text);
			setBackground(isSelected ? SELECTION_COLOR : Color.WHITE);
			setForeground(isSelected ? Color.BLACK : Color.BLACK);
			
			return this;
		}
	}
	
	/**
	 * @return File containing segment delimiters profiles.
	 */
	public File getSegmentDelimitersProfilesFile()
	{
		return segmentDelimitersProfilesFile;
	}

	/**
	 * @param segmentDelimitersProfilesFile File containing segment delimiters profiles.
	 */
	public void setSegmentDelimitersProfilesFile(File segmentDelimitersProfilesFile)
	{
		this.segmentDelimitersProfilesFile = segmentDelimitersProfilesFile;
	}
	
	/**
	 * Manual harness that shows the dialog with a fresh profile and prints the fields of whatever
	 * getProfile returns once the modal dialog closes, whether it was affirmed or cancelled. The
	 * Windows look and feel must be available: if setLookAndFeel throws, the catch prints the
	 * stack trace and no dialog is shown.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			
			SenderProfile profile = new SenderProfile("Profile");
			JSenderProfileDialog dlg = new JSenderProfileDialog();
			dlg.setProfile(profile);
			dlg.setVisible(true);
			
			profile = dlg.getProfile();
			
			System.out.println("name: " + profile.getName());
			// Any method other than SenderProfile.METHOD_TCPIP is printed as "serial", and only
			// the TCP case prints host, port and timeout.
			System.out.println("method: " + (profile.getMethod() == SenderProfile.METHOD_TCPIP ? "tcpip" : "serial"));
			if(profile.getMethod() == SenderProfile.METHOD_TCPIP)
			{
				System.out.println("tcpHost: " + profile.getTcpHost());
				System.out.println("tcpPort: " + profile.getTcpPort());
				System.out.println("tcpTimeout: " + profile.getTcpTimeout());
			}

			System.out.println("readAck: " + profile.isReadAck());
			System.out.println("ackDelay: " + profile.getPostAckDelay());
			System.out.println("header: " + profile.getFramingHeader());
			System.out.println("footer: " + profile.getFramingFooter());
			System.out.println("encoding: " + profile.getEncodingName());
		}
		catch(Exception e) { e.printStackTrace(); }
	}
}
