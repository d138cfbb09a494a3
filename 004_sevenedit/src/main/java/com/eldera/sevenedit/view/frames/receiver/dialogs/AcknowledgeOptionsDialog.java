/*
 * Shows a modal dialog for choosing how acknowledgements are produced, either automatically or
 * from a chosen file, and a delay in milliseconds before one is sent. A getter builds each widget
 * on its first call and caches it in a field, so the getters can be called in any order and always
 * return the same instance. Callers preset values with setAckType, setAckFilePath and setAckDelay,
 * show the dialog, and read the result through the getters after it closes. The OK action checks
 * the file path and the delay before accepting, and Cancel closes without any checks.
 */
package com.eldera.sevenedit.view.frames.receiver.dialogs;

import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.eldera.sevenedit.util.swing.FileChooser;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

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

@SuppressWarnings("serial")
public class AcknowledgeOptionsDialog extends StandardDialog {
	/**
	 * getAckType returns one of these two values. setAckType treats any value other than
	 * ACK_TYPE_FILE as auto-acknowledge.
	 */
	public static final int ACK_TYPE_AUTOACKNOWLEDGE = 1;
	public static final int ACK_TYPE_FILE = 3;

	
	JPanel contentPanel;

	JPanel acknowledgePanel;
	
	JPanel acknowledgeTypePanel;
	JPanel ackTypeOptionsPanel;
	/**
	 * Both radio buttons share one ButtonGroup built in getAckTypeOptionsPanel, so selecting one
	 * clears the other.
	 */
	JRadioButton ackTypeAutoacknowledgeRadioButton;
	JRadioButton ackTypeFileRadioButton;
	JButton fileChooserButton;
	JTextField fileField;
	
	JPanel acknowledgeDelayPanel;
	JTextField acknowledgeDelayField;

	JButton okButton;
	JButton cancelButton;
	
	public AcknowledgeOptionsDialog() {
		init();
	}

	public AcknowledgeOptionsDialog(JFrame parent) {
		super(parent);
		init();
	}

	public AcknowledgeOptionsDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	/**
	 * Shared by all constructors. The Cancel and OK actions are registered as the StandardDialog
	 * default actions, and OK is also the root pane's default button, so Enter triggers it.
	 */
	private void init() {
		setTitle("Acknowledge Options");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		// Auto-acknowledge starts selected, so this call disables the path field and the chooser
		// button until File is chosen.
		enableFileFields();
		
		// pack sizes the window from its content, which builds the panels through the create
		// methods. Centering has to come after it so the final size is used.
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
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
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			contentPanel.add(getAcknowledgePanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}
	
	private JPanel getAcknowledgePanel() {
		if (acknowledgePanel == null) {
			acknowledgePanel = new JPanel(new GridBagLayout());
			// The type panel sits in row 0 and the delay panel in row 2. Only the delay panel has
			// vertical weight 1.0, so extra height goes to its cell, and both panels stay anchored
			// to the top.
			acknowledgePanel.add(getAcknowledgeTypePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			acknowledgePanel.add(getAcknowledgeDelayPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return acknowledgePanel;
	}
	private JPanel getAcknowledgeTypePanel() {
		if (acknowledgeTypePanel == null) {
			acknowledgeTypePanel = new JPanel(new GridBagLayout());
			acknowledgeTypePanel.setBorder(new CompoundBorder(new TitledBorder("Type"), new EmptyBorder(10, 10, 10, 10)));
			acknowledgeTypePanel.add(getAckTypeOptionsPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return acknowledgeTypePanel;
	}

	private JPanel getAckTypeOptionsPanel() {
		if (ackTypeOptionsPanel == null) {
			// The group makes the two buttons mutually exclusive. Because the File button then
			// changes state whenever either button is clicked, its item listener alone keeps the
			// file fields in step.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(getAckTypeAutoacknowledgeRadioButton());
			buttonGroup.add(getAckTypeFileRadioButton());
			
			ackTypeOptionsPanel = new JPanel(new GridBagLayout());
			// Auto-acknowledge spans all three columns of row 1. Row 3 holds the File button, the
			// path field, which takes the spare width, and the chooser button.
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
		if (ackTypeAutoacknowledgeRadioButton == null) {
			ackTypeAutoacknowledgeRadioButton = new JRadioButton("Auto-Acknowledge");
			ackTypeAutoacknowledgeRadioButton.setSelected(true);
		}
		return ackTypeAutoacknowledgeRadioButton;
	}

	private JRadioButton getAckTypeFileRadioButton() {
		if (ackTypeFileRadioButton == null) {
			ackTypeFileRadioButton = new JRadioButton("File:");
			ackTypeFileRadioButton.addItemListener(new ItemListener() {
				// Fires both when File becomes selected and when it is deselected, so the path
				// field and the chooser follow the selection either way.
				public void itemStateChanged(ItemEvent e) {
					enableFileFields();
				}
			});
		}
		return ackTypeFileRadioButton;
	}
	
	private JButton getFileChooserButton() {
		if (fileChooserButton == null) {
			fileChooserButton = new JButton("...");
			fileChooserButton.setPreferredSize(new Dimension(50, 22));
			fileChooserButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// folderName starts as null, so the fallback always makes the chooser open in
					// the relative directory samples, resolved against the working directory.
					String folderName = null;
					folderName = null != folderName ? folderName : "samples";
					
					FileChooser fc = new FileChooser();
					fc.setCurrentDirectory(new File(folderName));
					fc.addChoosableFileFilter(new CustomFileFilter(new String[] {"hl7", ""}, "All supported (*.hl7, *.*)"));
					fc.addChoosableFileFilter(new CustomFileFilter(new String[] {"hl7"}, "Message files (*.hl7)"));
					int returnVal = fc.showOpenDialog(AcknowledgeOptionsDialog.this);
					
					// Cancelling the chooser leaves the field unchanged. An approved choice with
					// no selected file clears the field.
					if (returnVal == FileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						if (null != file) {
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
	
	/**
	 * Public, so callers can reach the path field directly. getAckFilePath and setAckFilePath also
	 * go through this getter.
	 */
	public JTextField getAckFilePathField() {
		if (fileField == null) {
			fileField = new JTextField();
			fileField.setPreferredSize(new Dimension(260, 22));
		}
		return fileField;
	}
	
	private JPanel getAcknowledgeDelayPanel() {
		if (acknowledgeDelayPanel == null) {
			acknowledgeDelayPanel = new JPanel(new GridBagLayout());
			acknowledgeDelayPanel.setBorder(new CompoundBorder(new TitledBorder("Delay"), new EmptyBorder(10, 10, 10, 10)));
			acknowledgeDelayPanel.add(new JLabel("Delay before sending acknowledge:"), 
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// The field and the ms label share a left-aligned FlowLayout with no gaps, so the unit
			// sits right after the six-column field.
			JPanel delayValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			delayValuePanel.add(getAcknowledgeDelayField());
			delayValuePanel.add(new JLabel(" ms"));
			acknowledgeDelayPanel.add(delayValuePanel, 
					new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return acknowledgeDelayPanel;
	}

	private JTextField getAcknowledgeDelayField() {
		if (acknowledgeDelayField == null) {
			acknowledgeDelayField = new JTextField();
			acknowledgeDelayField.setColumns(6);
			acknowledgeDelayField.setText("0");
			// SelectAllUtils selects the whole text when the field gains focus, so typing replaces
			// the current value.
			SelectAllUtils.install(acknowledgeDelayField);
		}
		return acknowledgeDelayField;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// Checks run in a fixed order: the path first, and only for the file type,
					// then parsing the delay, then its range. Each failure shows an error and
					// returns, which leaves the dialog open.
					if (getAckType() == ACK_TYPE_FILE) {
						String filePath = getAckFilePath().trim();
						if (filePath.length() == 0) {
							showErrorMessage("File path required.");
							getAckFilePathField().grabFocus();
							return;
						}
					}

					String postAckDelayStr = getAcknowledgeDelayField().getText();
					double postAckDelay = 0;
					try {
						// Empty text keeps the delay at 0, and that passes. For example, "1500"
						// parses to 1500 and is accepted, while "1.5" or "abc" throws
						// NumberFormatException and reports an invalid delay. "-5" parses but
						// fails the range check below.
						if (postAckDelayStr.length() > 0) {
							postAckDelay = Integer.parseInt(postAckDelayStr);
						}
					} catch (Exception ex) {
						showErrorMessage("Invalid delay: " + postAckDelayStr);
						getAcknowledgeDelayField().grabFocus();
						return;
					}
					// The upper bound of 86400000 ms is 24 hours. Unlike the parse error, this
					// branch does not move focus back to the field.
					if (postAckDelay < 0 || postAckDelay > 86400000) {
						showErrorMessage("Delay value is out of range [0..86400000]");
						return;
					}
					
					// The result is recorded before the dialog is hidden, so a caller blocked in
					// the modal setVisible(true) can read it once that call returns.
					setDialogResult(JOptionPane.OK_OPTION);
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
	 * Falls back to auto-acknowledge if neither button is selected.
	 */
	public int getAckType() {
		if (getAckTypeAutoacknowledgeRadioButton().isSelected()) {
			return ACK_TYPE_AUTOACKNOWLEDGE;
		} else if (getAckTypeFileRadioButton().isSelected()) {
			return ACK_TYPE_FILE;
		} else {
			return ACK_TYPE_AUTOACKNOWLEDGE;
		}
	}
	
	public void setAckType(int type) {
		if (type == ACK_TYPE_FILE) {
			getAckTypeFileRadioButton().setSelected(true);
		} else {
			getAckTypeAutoacknowledgeRadioButton().setSelected(true);
		}
		// Called explicitly because setSelected fires the item listener only when the selection
		// state actually changes.
		enableFileFields();
	}
	
	public String getAckFilePath() {
		return getAckFilePathField().getText();
	}
	public void setAckFilePath(String path) {
		getAckFilePathField().setText(path);
	}
	
	/**
	 * Stored as text only. The value is not range-checked until OK is pressed.
	 */
	public void setAckDelay(int delay) {
		getAcknowledgeDelayField().setText(delay + "");
	}

	/**
	 * Trims the text and returns 0 when it is empty or not an integer. For example, "250 " gives
	 * 250 and "x" gives 0.
	 */
	public int getAckDelay() {
		try {
			return Integer.parseInt(getAcknowledgeDelayField().getText().trim());
		} catch (Exception e) {
			return 0;
		}
	}
	
	
	/**
	 * The path field and the chooser are enabled exactly when File is selected.
	 */
	private void enableFileFields() {
		getAckFilePathField().setEnabled(getAckTypeFileRadioButton().isSelected());
		getFileChooserButton().setEnabled(getAckTypeFileRadioButton().isSelected());
	}
	
	
	/**
	 * Opens the dialog without a parent for a standalone look. Because the dialog is modal,
	 * setVisible blocks until it closes.
	 */
	public static void main(String[] args) {
		try {
			AcknowledgeOptionsDialog dlg = new AcknowledgeOptionsDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
