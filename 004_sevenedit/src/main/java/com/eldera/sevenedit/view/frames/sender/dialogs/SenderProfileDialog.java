/*
 * Provides a modal JIDE StandardDialog that edits one SenderProfile: the host, port, name, framing
 * header and footer, acknowledge reading, character encoding and two sending options. The caller
 * constructs the dialog, passes a profile through setProfile, shows it, then checks the dialog
 * result and reads getProfile. When the window opens, fillValues swaps in a duplicate of the
 * profile and loads the fields from it. Each lazy getter builds its component once and caches it
 * in a field. On OK, handleOk validates the fields and writes them into that duplicate. The TCP/IP
 * and acknowledge option sub-dialogs write into the duplicate as soon as they are affirmed, so the
 * instance the caller passed in is never modified by this dialog.
 */
package com.eldera.sevenedit.view.frames.sender.dialogs;

import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.dialogs.SelectFramingDialog;
import com.eldera.sevenedit.view.frames.sender.model.SenderProfile;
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
import java.nio.charset.Charset;
import java.util.regex.Pattern;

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

import ua.net.tortalin.swing.LockPane;

/**
 * Components are created on first use by their getter and cached in a field, so every caller
 * shares the same instance. That is why code elsewhere always goes through the getter rather than
 * reading the field, which may still be null.
 */
public class SenderProfileDialog extends StandardDialog {
	
	private static final Pattern IP_PATTERN = Pattern.compile(
		    "\\b(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}" +
		    "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b");
	
	private javax.swing.JPanel contentPanel = null;
	private javax.swing.JPanel mainPanel = null;
	private javax.swing.JTextField nameField = null;
	private javax.swing.JTextField framingHeaderField = null;
	private javax.swing.JTextField framingFooterField = null;
	
	/**
	 * Holds the working copy once the window has opened. handleOk and both option sub-dialogs
	 * write into it, so it must be set to a non-null profile before the dialog is shown.
	 */
	SenderProfile profile;
	/**
	 * Only stored and returned by its accessor pair; nothing else here reads it.
	 */
	File segmentDelimitersProfilesFile;
	LockPane lockPane;
	
	JButton helpButton;
	JButton okButton;
	JButton cancelButton;
	
	JPanel hostPortPanel;
	
	private JPanel namePanel;

	private JPanel framingPanel;
	JButton selectFramingPresetButton;

	JPanel acknowledgePanel;
	JButton acknowledgeOptionsButton;

	private JPanel encodingPanel;
	JComboBox<Charset> encodingCombobox;
	JButton resetEncodingButton;
	
	private JPanel optionsPanel;
	JCheckBox skipMessagesWithoutMshCheckbox;
	JCheckBox stopOnRejectedMessageCheckbox;
	JCheckBox closeConnectionAutomaticallyCheckbox;
	private JCheckBox readAckCheckbox;
	JTextField hostField;
	JTextField portField;

	public SenderProfileDialog() {
		super();
		init();
	}
	public SenderProfileDialog(final javax.swing.JFrame owner) {
		super(owner);
		init();
	}
	public SenderProfileDialog(final javax.swing.JDialog owner) {
		super(owner, true);
		init();
	}

	/**
	 * Shared by all three constructors. It wires the default OK and Cancel actions, the initial
	 * focus and the help key, then packs and centres the dialog. Profile values are not loaded
	 * here because setProfile is normally called after construction.
	 */
	private void init() {
		setTitle("Sender Profile");
		setModal(true);

		// The lazily created LockPane is installed as the glass pane, covering the content area.
		setGlassPane(getLockPane());
		// Escape and Enter are mapped to the same Action objects the Cancel and OK buttons use, so
		// keyboard and mouse take identical paths, including all of handleOk's validation.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(getNameField());

		enableHelp();
		// Filling the fields is deferred to the first windowOpened event because the profile is
		// supplied by setProfile after the constructor has already run init. Loading earlier would
		// see a null profile and leave the built-in defaults in place.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				fillValues();
				refresh();
			}
		});

		pack();
		setLocationRelativeTo(getParent());
	}
	
	private LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}
	private void enableHelp() {
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.sender.profile");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.sender.profile");
	}

	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * The buttons are registered by role (help, cancel, affirmative), so ButtonPanel positions
	 * them by role rather than by the order they are added here.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getJContentPane();
	}

	private JPanel getJContentPane() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}

	private JButton getHelpButton() {
		if (helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(IconManager.getIcon(Icon.HELP));
		}
		return helpButton;
	}

	/**
	 * The six sections are stacked in one GridBag column, each filling the width, with y advanced
	 * after every add.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			int y = 0;
			mainPanel.add(getNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getHostPortPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
			// The first two rows have weighty 0 and the rest weighty 1, so any extra height goes
			// to the acknowledge, encoding, framing and options rows.
			mainPanel.add(getAcknowledgePanel(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
			mainPanel.add(getEncodingPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
			mainPanel.add(getFramingPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
			mainPanel.add(getOptionsPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
			
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
				
			});
		}
		return okButton;
	}
	/**
	 * Validates in a fixed order and stops at the first failure, showing one message and leaving
	 * the dialog open. The order is: name, host, port presence, port number, port range, header,
	 * footer, the empty-footer confirmation and encoding. Only after every check passes does it
	 * copy the values into the working profile and close with RESULT_AFFIRMED.
	 */
	private void handleOk() {
		// Name, host and port are trimmed, so text of only spaces counts as empty. The framing
		// header and footer are taken as typed, keeping any surrounding spaces.
		String name = getNameField().getText().trim();
        String host = getHostField().getText().trim();
        String portStr = getPortField().getText().trim();
        String framingHeader = getFramingHeaderField().getText();
        String framingFooter = getFramingFooterField().getText();
        boolean readAck = getReadAckCheckbox().isSelected();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, "Profile name required.");
        } else if (host.length() == 0) {
            JOptionPane.showMessageDialog(this, "Host name or IP address required.");
        } else if (portStr.length() == 0) {
            JOptionPane.showMessageDialog(this, "Port required.");
        } else {
            int port = -1;
            try {
                // parseInt rejects text such as "80a" or "8 0" and reports it as an invalid port.
                // A value like "0" parses but is then caught by the range check below.
                port = Integer.parseInt(portStr);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Invalid port number: " + portStr, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The valid TCP range is 1 to 65535; for example, 70000 and -5 both stop here.
            if (port < 1 || port > 65535) {
                JOptionPane.showMessageDialog(this, "Port number out of range [1..65535]", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The unescaped result is discarded; the call only proves the escape syntax is
            // readable. The raw escaped text is what gets stored in the profile.
            try {
                Util.unescape(framingHeader);
            } catch (Exception e) {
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
            // An empty footer with acknowledgement reading on is allowed only after the user
            // confirms; any answer other than Yes, including closing the prompt, keeps
            // the dialog open.
            if(readAck && framingFooter.length() == 0) {
                if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this,"The receiving system will be unable to identify message bounds and send acknowledge if you don't specify the framing footer.\nContinue?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
                    return;
            }
            // A null selection is rejected here before the name() call below could be reached.
            if(getEncodingCombobox().getSelectedItem() == null) {
                showErrorMessage("Encoding required.");
                return;
            }

            // The profile is only modified after every check has passed, so a rejected OK never
            // leaves it partly updated.
            profile.setName(getNameField().getText().trim());

            profile.setTcpHost(host);
            profile.setTcpPort(port);

            profile.setFramingHeader(getFramingHeaderField().getText());
            profile.setFramingFooter(getFramingFooterField().getText());
            profile.setReadAck(getReadAckCheckbox().isSelected());
            // The encoding is stored by its canonical charset name, which fillValues later turns
            // back into a Charset with Charset.forName.
            profile.setEncodingName(((Charset) getEncodingCombobox().getSelectedItem()).name());
            profile.setSkipMessagesWithoutMsh(getSkipMessagesWithoutMshCheckbox().isSelected());
            profile.setStopOnRejectedMessage(getStopOnRejectedMessageCheckbox().isSelected());

            // The result is set before dispose so that code waiting on setVisible sees
            // RESULT_AFFIRMED when the modal call returns.
            setDialogResult(RESULT_AFFIRMED);
            dispose();
		}
	}
	
	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Cancel records RESULT_CANCELLED and closes without touching the working profile. Any option
	 * already written by a sub-dialog stays in the copy, so callers should decide by the dialog
	 * result, not by the profile contents.
	 */
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
			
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
	 * Host, port and the Options button sit on a single row of this GridBag.
	 */
	private JPanel getHostPortPanel() {
		if (hostPortPanel == null) {
			hostPortPanel = new JPanel(new GridBagLayout());
			hostPortPanel.setBorder(new CompoundBorder(new TitledBorder("TCP/IP Settings"), new EmptyBorder(10, 10, 10, 10)));
			int y = 0;
			hostPortPanel.add(new JLabel("Host:"), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			hostPortPanel.add(getHostField(), new GridBagConstraints(1, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			hostPortPanel.add(new JLabel("Port"), new GridBagConstraints(2, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			hostPortPanel.add(getPortField(), new GridBagConstraints(3, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			final JButton button = new JButton("Options...");
			button.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					editTCPIPOptions();
				}
				
			});
			// Only the Options button has weightx 1, so spare width collects to its right and the
			// other controls stay packed on the left.
			hostPortPanel.add(button, new GridBagConstraints(4, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
			y++;
		}
		return hostPortPanel;
	}
	/**
	 * Seeds the timeout sub-dialog from the working profile and writes the value back only if that
	 * dialog was affirmed. The change lands in the copy immediately, independent of this dialog's
	 * own OK.
	 */
	private void editTCPIPOptions() {
		TcpIpOptionsDialog dialog = new TcpIpOptionsDialog(this);
		dialog.setTcpTimeout(profile.getTcpTimeout());
		dialog.setVisible(true);
		if (dialog.getDialogResult() != RESULT_AFFIRMED) return;
		profile.setTcpTimeout(dialog.getTcpTimeout());
	}

	private JPanel getNamePanel() {
		if (namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			namePanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return namePanel;
	}
	/**
	 * The fixed 400-pixel preferred width sets the overall dialog width at pack time. The focus
	 * listener selects the whole name so typing replaces it.
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(400, nameField.getPreferredSize().height));
			nameField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}

	/**
	 * The titled inner panel sits in the NORTH slot of a BorderLayout, so it keeps its preferred
	 * height at the top even when the row is given extra vertical space.
	 */
	private JPanel getFramingPanel() {
		if (framingPanel == null) {
			framingPanel = new JPanel(new BorderLayout());
			JPanel p = new JPanel(new GridBagLayout());
			p.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10, 10, 10, 10)));
			int y = 0;
			p.add(new JLabel("Header:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			p.add(getFramingHeaderField(), new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			p.add(new JLabel("Footer:"), new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			p.add(getFramingFooterField(), new GridBagConstraints(3, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			p.add(getSelectFramingPresetButton(), new GridBagConstraints(4, y, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			y++;
			framingPanel.add(p, BorderLayout.NORTH);
		}
		return framingPanel;
	}
	private JTextField getFramingHeaderField() {
		if (framingHeaderField == null) {
			framingHeaderField = new JTextField();
			framingHeaderField.setPreferredSize(new Dimension(160, framingHeaderField.getPreferredSize().height));
			// This is the default header in the escaped text form that Util.unescape checks on OK.
			// fillValues overwrites it when a profile is loaded.
			framingHeaderField.setText("\\0xB");
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}
	private JTextField getFramingFooterField() {
		if (framingFooterField == null) {
			framingFooterField = new JTextField();
			framingFooterField.setPreferredSize(new Dimension(160, framingFooterField.getPreferredSize().height));
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}
	private JButton getSelectFramingPresetButton() {
		if (selectFramingPresetButton == null) {
			// Copies the chosen preset's header and footer into the two fields; nothing reaches
			// the profile until OK. If the selection dialog is affirmed with no preset chosen,
			// both fields are cleared instead.
			selectFramingPresetButton = new JButton(new AbstractAction("Select...") {
			
				public void actionPerformed(ActionEvent e) {
					SelectFramingDialog dlg = new SelectFramingDialog(SenderProfileDialog.this);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != RESULT_AFFIRMED) return;
					// This local variable shadows the dialog's profile field; only the framing
					// preset is meant here.
					MessageFramingProfile profile = dlg.getSelectedProfile();
					if (profile == null) {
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

	private JPanel getAcknowledgePanel() {
		if (acknowledgePanel == null) {
			acknowledgePanel = new JPanel(new GridBagLayout());
			acknowledgePanel.setBorder(new CompoundBorder(new TitledBorder("Acknowledge"), new EmptyBorder(10, 10, 10, 10)));
			acknowledgePanel.add(getReadAckCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            acknowledgePanel.add(getAcknowledgeOptionsButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}
		return acknowledgePanel;
	}
    /**
     * The button is enabled only while Read Acknowledge is checked, which
     * enableDisableAckOptionsButton keeps in step. On affirm, the chosen delay is written straight
     * into the working profile.
     */
    public JButton getAcknowledgeOptionsButton() {
        if (acknowledgeOptionsButton == null) {
            acknowledgeOptionsButton = new JButton("Options...");
            acknowledgeOptionsButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
					AcknowledgeOptionsDialog dlg = new AcknowledgeOptionsDialog(SenderProfileDialog.this);
                    dlg.setAckDelay(profile.getPostAckDelay());
                    dlg.setVisible(true);
                    if(dlg.getDialogResult() != RESULT_AFFIRMED)
                        return;
                    profile.setPostAckDelay(dlg.getAckDelay());
                }
                
            });
        }
        return acknowledgeOptionsButton;    
    }
    
	private JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new CompoundBorder(new TitledBorder("Encoding"), new EmptyBorder(10, 10, 10, 10)));
			encodingPanel.add(getEncodingCombobox(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return encodingPanel;
	}

	/**
	 * Lists every charset the runtime reports, in the sorted order of availableCharsets. The
	 * platform default is preselected until fillValues applies the profile's encoding.
	 */
	public JComboBox<Charset> getEncodingCombobox() {
		if (encodingCombobox == null) {
			encodingCombobox = new JComboBox<>(Charset.availableCharsets().values().toArray(new Charset[0]));
			encodingCombobox.setRenderer(new DefaultListCellRenderer() {
		    	// Renders each entry by its canonical name and a null value as empty text. Errors
		    	// are printed rather than thrown so one bad cell cannot break painting.
		    	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			        try {
			        	String text = "";
			        	if (value != null) {
			        		Charset enc = (Charset) value;
							text = "" + enc.name();
						}
			        	setText(text);
			        } catch(Exception e) {
			        	e.printStackTrace();
			        }
			        return comp;
		        }
		    });
			encodingCombobox.setSelectedItem(Charset.defaultCharset());
		}
		return encodingCombobox;
	}
	
	/**
	 * Reselects the platform default charset, the same value the combo box starts with.
	 */
	public JButton getResetEncodingButton() {
		if (resetEncodingButton == null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					getEncodingCombobox().setSelectedItem(Charset.defaultCharset());
				}
				
			});
		}
		return resetEncodingButton;
	}

	/**
	 * Holds the skip-without-MSH and stop-on-reject checkboxes, both read by handleOk and set by
	 * fillValues.
	 */
	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel(new GridBagLayout());
			optionsPanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(10, 10, 10, 10)));
			int y = 0;
			optionsPanel.add(getSkipMessagesWithoutMshCheckbox(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			optionsPanel.add(getStopOnRejectedMessageCheckbox(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		return optionsPanel;
	}
	public JCheckBox getSkipMessagesWithoutMshCheckbox() {
		if (skipMessagesWithoutMshCheckbox == null) {
			skipMessagesWithoutMshCheckbox = new JCheckBox("Skip messages without MSH (Message Header)");
		}
		return skipMessagesWithoutMshCheckbox;
	}
	public JCheckBox getStopOnRejectedMessageCheckbox() {
		if (stopOnRejectedMessageCheckbox == null) {
			stopOnRejectedMessageCheckbox = new JCheckBox("Stop if message rejected");
		}
		return stopOnRejectedMessageCheckbox;
	}
	public JCheckBox getCloseConnectionAutomaticallyCheckbox() {
		if (closeConnectionAutomaticallyCheckbox == null) {
			closeConnectionAutomaticallyCheckbox = new JCheckBox("Close connection automatically when all messages sent");
		}
		return closeConnectionAutomaticallyCheckbox;
	}
	
	/**
	 * After the window has opened this returns the duplicate made by fillValues, not the instance
	 * passed to setProfile.
	 */
	public SenderProfile getProfile() {
		return profile;
	}
	public void setProfile(SenderProfile profile) {
		this.profile = profile;
	}

	/**
	 * Replaces the profile with a duplicate and copies its values into the fields. Any exception,
	 * for example Charset.forName on a null or unknown encoding name, is only printed. In that
	 * case, fields after the failing step keep their defaults.
	 */
	private void fillValues() {
		try {
			// With no profile, the built-in field defaults stay in place.
			if (profile == null) return;
			// Edit a copy so the caller's profile stays unchanged on cancel
			profile = profile.duplicate();

			
			getNameField().setText(profile.getName());

			getHostField().setText(profile.getTcpHost());
			getPortField().setText("" + profile.getTcpPort());

			getFramingHeaderField().setText(profile.getFramingHeader());
			getFramingFooterField().setText(profile.getFramingFooter());
			getReadAckCheckbox().setSelected(profile.isReadAck());
			getSkipMessagesWithoutMshCheckbox().setSelected(profile.isSkipMessagesWithoutMsh());
			getStopOnRejectedMessageCheckbox().setSelected(profile.isStopOnRejectedMessage());
			getEncodingCombobox().setSelectedItem(Charset.forName(profile.getEncodingName()));
			
			// The windowOpened handler also calls refresh after this method, so the acknowledge
			// button state is still set when an exception skips this call.
			refresh();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Brings control enablement in line with the current field values; at present that means only
	 * the acknowledge options button.
	 */
	private void refresh() {
        enableDisableAckOptionsButton();
	}

	private JCheckBox getReadAckCheckbox() {
		if (readAckCheckbox == null) {
			readAckCheckbox = new JCheckBox("Read Acknowledge");
			// Starts checked, and the button state is kept in step both on each click and on
			// refresh.
			readAckCheckbox.setSelected(true);
			readAckCheckbox.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					enableDisableAckOptionsButton();
				}
				
			});
		}
		return readAckCheckbox;
	}
    private void enableDisableAckOptionsButton() {
        getAcknowledgeOptionsButton().setEnabled(getReadAckCheckbox().isSelected());
    }

    public File getSegmentDelimitersProfilesFile() {
		return segmentDelimitersProfilesFile;
	}

	public void setSegmentDelimitersProfilesFile(File segmentDelimitersProfilesFile) {
		this.segmentDelimitersProfilesFile = segmentDelimitersProfilesFile;
	}

	private JTextField getHostField() {
		if (hostField == null) {
			hostField = new JTextField();
			hostField.setColumns(25);
			hostField.setText("localhost");
			SelectAllUtils.install(hostField);
		}
		return hostField;
	}
	
	private JTextField getPortField() {
		if (portField == null) {
			portField = new JTextField();
			portField.setColumns(6);
			portField.setText("21110");
			SelectAllUtils.install(portField);
		}
		return portField;
	}
	private String getHostName() {
		return getHostField().getText();
	}
	public void setHostName(String name) {
		getHostField().setText(name);
	}
	/**
	 * Falls back to 21110, the same value the port field starts with, when the text is not a valid
	 * integer.
	 */
	public int getPort() {
		try {
			return Integer.parseInt(getPortField().getText());
		} catch(Exception e) {
			e.printStackTrace();
			return 21110;
		}
	}
	public void setPort(int port) {
		getPortField().setText("" + port);
	}
	/**
	 * Opens the dialog on a fresh profile with the Windows look and feel and prints the resulting
	 * values to standard output. The TCP fields are printed only when the profile's method is
	 * TCP/IP.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			SenderProfile profile = new SenderProfile("Profile");
			SenderProfileDialog dlg = new SenderProfileDialog();
			dlg.setProfile(profile);
			dlg.setVisible(true);
			// Because the dialog edits a duplicate, the result must be read back through
			// getProfile; the local profile object itself is never changed.
			profile = dlg.getProfile();
			
			System.out.println("name: " + profile.getName());
			System.out.println("method: " + (profile.getMethod() == SenderProfile.METHOD_TCPIP ? "tcpip" : "serial"));
			
			if (profile.getMethod() == SenderProfile.METHOD_TCPIP) {
				System.out.println("tcpHost: " + profile.getTcpHost());
				System.out.println("tcpPort: " + profile.getTcpPort());
				System.out.println("tcpTimeout: " + profile.getTcpTimeout());
			}
			
			System.out.println("readAck: " + profile.isReadAck());
			System.out.println("ackDelay: " + profile.getPostAckDelay());
			System.out.println("header: " + profile.getFramingHeader());
			System.out.println("footer: " + profile.getFramingFooter());
			System.out.println("encoding: " + profile.getEncodingName());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


}
