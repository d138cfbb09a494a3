/*
 * Modal dialog that sets how received messages are acknowledged, either automatically or from a
 * chosen file, and how many milliseconds to wait before sending the acknowledgement. Each
 * component is built lazily by its getter and cached in a field, so the getters can be called in
 * any order and always return the same instance. The base dialog builds itself from
 * createContentPanel and createButtonPanel, and init wires the OK and Cancel actions as the
 * default and cancel actions before packing. Values are preset through setAckType, setAckFilePath
 * and setAckDelay and read back through the matching getters after the dialog closes; the fields
 * keep the components, so reading after dispose still sees the entered text.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.renlano.h7ed.view.util.FileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JAcknowledgeOptionsDialog extends StandardDialog {
	// content panel
	JPanel contentPanel;						// will be returned by getJContentPane()
	JPanel acknowledgePanel;					// will be returned by getAcknowledgePanel()
	JPanel acknowledgeTypePanel;				// will be returned by getAcknowledgeTypePanel()
	JPanel ackTypeOptionsPanel;					// will be returned by getAckTypeOptionsPanel()
	JRadioButton ackTypeAutoacknowledgeRadioButton;		// will be returned by getAckTypeAutoacknowledgeRadioButton()
	JRadioButton ackTypeFileRadioButton;				// will be returned by getAckTypeFileRadioButton()
	JButton fileChooserButton;					// will be returned by getFileChooserButton()
	JTextField fileField;						// will be returned by getAckFilePathField()
	JPanel acknowledgeDelayPanel;				// will be returned by getAcknowledgeDelayPanel()
	JTextField acknowledgeDelayField;			// will be returned by getAcknowledgeDelayField()
	// buttons
	JButton okButton;							// will be returned by getOkButton()
	JButton cancelButton;						// will be returned by getCancelButton()
	
	/**
	 * Values returned by getAckType and accepted by setAckType; any value other than ACK_TYPE_FILE
	 * given to setAckType selects auto-acknowledge.
	 */
	public static final int ACK_TYPE_AUTOACKNOWLEDGE = 1;
	public static final int ACK_TYPE_FILE = 3;

	public JAcknowledgeOptionsDialog() {
		super();
		init();
	}

	public JAcknowledgeOptionsDialog(JFrame parent) {
		super(parent);
		init();
	}

	public JAcknowledgeOptionsDialog(JDialog parent) {
		super(parent,true);
		init();
	}

	/**
	 * Shared by all constructors. The OK and Cancel buttons are created here so the default
	 * action, cancel action and Enter key button point at them; enableFileFields runs before pack
	 * so the path field and chooser button start disabled, matching the preselected
	 * auto-acknowledge option.
	 */
	private void init() {
		this.setTitle("Acknowledge Options");
		this.setModal(true);
		this.setDefaultCancelAction(getCancelButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		this.getRootPane().setDefaultButton(getOkButton());
		enableFileFields();
		this.pack();
		this.setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * Reuses the cached OK and Cancel buttons, so the default actions set in init belong to the
	 * buttons shown here.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getJContentPane();
	}

	private JPanel getJContentPane() {
		if(contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			contentPanel.add(getAcknowledgePanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}

	private JPanel getAcknowledgePanel() {
		if(acknowledgePanel == null) {
			acknowledgePanel = new JPanel(new GridBagLayout());
			// The type panel takes row 0 and the delay panel row 2; only the delay panel has
			// vertical weight, so extra height goes to its row while the NORTH anchor keeps both
			// panels at the top.
			acknowledgePanel.add(getAcknowledgeTypePanel(), 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			acknowledgePanel.add(getAcknowledgeDelayPanel(), 
					new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return acknowledgePanel;
	}

	private JPanel getAcknowledgeTypePanel() {
		if(acknowledgeTypePanel == null) {
			acknowledgeTypePanel = new JPanel(new GridBagLayout());
			acknowledgeTypePanel.setBorder(new CompoundBorder(new TitledBorder("Type"), new EmptyBorder(10, 10, 10, 10)));
			acknowledgeTypePanel.add(getAckTypeOptionsPanel(),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));	
		}
		return acknowledgeTypePanel;
	}

	private JPanel getAckTypeOptionsPanel() {
		if(ackTypeOptionsPanel == null) {
			// Grouping makes the two radio buttons mutually exclusive, so selecting one deselects
			// the other.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(getAckTypeAutoacknowledgeRadioButton());
			buttonGroup.add(getAckTypeFileRadioButton());
			
			ackTypeOptionsPanel = new JPanel(new GridBagLayout());
			// The auto option spans all three columns; the file row puts radio, path field and
			// chooser button in columns 0 to 2, and only the path field takes extra width.
			ackTypeOptionsPanel.add(getAckTypeAutoacknowledgeRadioButton(),
					new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			ackTypeOptionsPanel.add(getAckTypeFileRadioButton(),
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
			ackTypeOptionsPanel.add(getAckFilePathField(),
					new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 2, 0, 0), 0, 0));
			ackTypeOptionsPanel.add(getFileChooserButton(), 
					new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
		}
		return ackTypeOptionsPanel;
	}

	private JRadioButton getAckTypeAutoacknowledgeRadioButton() {
		if(ackTypeAutoacknowledgeRadioButton == null) {
			ackTypeAutoacknowledgeRadioButton = new JRadioButton("Auto-Acknowledge");
			ackTypeAutoacknowledgeRadioButton.setSelected(true);
		}
		return ackTypeAutoacknowledgeRadioButton;
	}

	private JRadioButton getAckTypeFileRadioButton() {
		if(ackTypeFileRadioButton == null) {
			ackTypeFileRadioButton = new JRadioButton("File:");
			// One listener on the file option is enough: because of the button group, switching to
			// either option changes this button's selected state, so the file controls are enabled
			// or disabled in both directions.
			ackTypeFileRadioButton.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					enableFileFields();
				}				
			});
		}
		return ackTypeFileRadioButton;
	}

	private JButton getFileChooserButton() {
		if(fileChooserButton == null) {
			fileChooserButton = new JButton("...");
			fileChooserButton.setPreferredSize(new Dimension(50, 22));
			fileChooserButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String folderName = null;
					folderName = (folderName != null? folderName : "samples");
			        FileChooser fc = new FileChooser(); 
			        // The chooser opens in the relative samples folder, resolved against the
			        // working directory.
			        fc.setCurrentDirectory(new File(folderName));
			        fc.addChoosableFileFilter(new CustomFileFilter(new String[]{"hl7", ""}, "All supported (*.hl7, *.*)"));
			        fc.addChoosableFileFilter(new CustomFileFilter(new String[]{"hl7"}, "Message files (*.hl7)"));
			        int returnVal = fc.showOpenDialog(JAcknowledgeOptionsDialog.this);
			        // On approval the chosen file's absolute path replaces the field text and a
			        // null selection clears it; cancelling the chooser leaves the field as it was.
			        if(returnVal == fc.APPROVE_OPTION) {
			            File file = fc.getSelectedFile();
			            if(file != null) {
			                getAckFilePathField().setText(file.getAbsolutePath());
			            } else {
			            	getAckFilePathField().setText("");
			            }
			        }
				}	
			});
		}
		return fileChooserButton;
	}

	public JTextField getAckFilePathField() {
		if(fileField == null) {
			fileField = new JTextField();
			fileField.setPreferredSize(new Dimension(260, 22));
		}
		return fileField;
	}

	private JPanel getAcknowledgeDelayPanel() {
		if(acknowledgeDelayPanel == null) {
			acknowledgeDelayPanel = new JPanel(new GridBagLayout());
			acknowledgeDelayPanel.setBorder(new CompoundBorder(new TitledBorder("Delay"), new EmptyBorder(10, 10, 10, 10)));
			acknowledgeDelayPanel.add(new JLabel("Delay before sending acknowledge:"), 
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			JPanel delayFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			delayFieldPanel.add(getAcknowledgeDelayField());
			delayFieldPanel.add(new JLabel(" ms"));
			acknowledgeDelayPanel.add(delayFieldPanel,
					new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return acknowledgeDelayPanel;
	}
	
	private JTextField getAcknowledgeDelayField() {
		if(acknowledgeDelayField == null) {
			acknowledgeDelayField = new JTextField();
			acknowledgeDelayField.setHorizontalAlignment(JTextField.RIGHT);
			acknowledgeDelayField.setPreferredSize(new Dimension(70, 22));
			// Starts at 0, a value the OK checks accept as it stands.
			acknowledgeDelayField.setText("0");
			SelectAllUtils.install(acknowledgeDelayField);
		}
		return acknowledgeDelayField;
	}	

	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// validate ack type
					if(getAckType() == ACK_TYPE_FILE) {
						String filePath = getAckFilePath().trim();
						if(filePath.length() == 0) {
							showErrorMessage("File path required.");
							getAckFilePathField().grabFocus();
							return;
						}
					}					
					// validate delay
					String postAckDelayStr = getAcknowledgeDelayField().getText();
					double postAckDelay = 0;
					try {
						// An empty delay field is accepted as 0; text that Integer.parseInt
						// rejects, such as "5s" or "1.5", is reported as an invalid delay.
						if(postAckDelayStr.length() > 0) {
							postAckDelay = Integer.parseInt(postAckDelayStr);
						}
					} catch(Exception ex) {
						// Invalid delay field.
						showErrorMessage("Invalid delay: "+postAckDelayStr);
						getAcknowledgeDelayField().grabFocus();
						return;
					}
					// 24*60*60*1000 is 86,400,000 ms, one day; for example 90000000 parses but is
					// rejected here, while 86400000 itself is accepted.
					if(postAckDelay < 0 || postAckDelay > (24*60*60*1000)) {
						// delay must be in between 0 and 1 day
						showErrorMessage("Delay value is out of range ["+(0)+".."+(24*60*60*1000)+"]");
						return;
					}
					// The result is affirmed only after every check passes; the dialog is then
					// hidden and disposed, and the field values stay readable through the getters.
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}
			});
		}
		return okButton;
	}
	
	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public JButton getCancelButton() {
		if(cancelButton == null) {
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
	 * Reads the radio selection; if neither button is selected, it falls back to auto-acknowledge.
	 */
	public int getAckType() {
		if(getAckTypeAutoacknowledgeRadioButton().isSelected()) {
			return ACK_TYPE_AUTOACKNOWLEDGE;
		} else if(getAckTypeFileRadioButton().isSelected()) {
			return ACK_TYPE_FILE;
		} else {
			return ACK_TYPE_AUTOACKNOWLEDGE;
		}
	}

	public void setAckType(int type) {
		if(type == ACK_TYPE_FILE) {
			getAckTypeFileRadioButton().setSelected(true);
		} else {
			getAckTypeAutoacknowledgeRadioButton().setSelected(true);
		}
		// Keeps the path field and chooser button enabled only when the file option is the one
		// selected.
		enableFileFields();
	}

	public String getAckFilePath() {
		return getAckFilePathField().getText();
	}

	public void setAckFilePath(String path) {
		getAckFilePathField().setText(path);
	}
	
	/**
	 * Stores the value as decimal text; its range is checked only when OK is pressed.
	 */
	public void setAckDelay(int delay) {
		getAcknowledgeDelayField().setText(""+delay);
	}

	/**
	 * Surrounding spaces are trimmed here, and empty or unparsable text yields 0 instead of an
	 * error.
	 */
	public int getAckDelay() {
		try {
			return Integer.parseInt(getAcknowledgeDelayField().getText().trim());
		} catch(Exception e) {
			return 0;
		}
	}

	private void enableFileFields() {
		getAckFilePathField().setEnabled(getAckTypeFileRadioButton().isSelected());
		getFileChooserButton().setEnabled(getAckTypeFileRadioButton().isSelected());
	}
	
	/**
	 * Shows the dialog without a parent; because it is modal, setVisible returns only once it
	 * closes.
	 */
	public static void main(String [] args) {
		try {
			JAcknowledgeOptionsDialog dlg = new JAcknowledgeOptionsDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
