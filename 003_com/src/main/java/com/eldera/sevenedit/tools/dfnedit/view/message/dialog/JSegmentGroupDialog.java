/*
 * A modal dialog for editing one segment group's name, description, minimum and maximum count, and
 * notes, with the values carried in an IConfig. setConfig copies a config's values into the
 * fields. The OK action validates the fields and writes them back into that same config object, or
 * into a new DefaultConfig if none was set, then records RESULT_AFFIRMED and hides the dialog. The
 * lazy getters create each widget once and cache it, so the layout code and the OK handler read
 * the same components. A maximum of 0 means unbounded, and it is shown as "*" in the max field.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SelectAllUtils;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Used for editing group properties.
 * 
 * @see #getConfig()
 * @see #setConfig(IConfig)
 */
public class JSegmentGroupDialog extends StandardDialog {
	
	/**
	 * Holds the object passed to setConfig, and the OK action writes into it, so the caller's own
	 * object is updated in place; it stays null until setConfig is called or OK succeeds.
	 */
	IConfig config;
	JPanel mainPanel;
	JPanel descriptionPanel;
	JPanel countPanel;
	JTextField descriptionField;
	JTextField countMinField;
	JTextField countMaxField;
	JideButton autoDescriptionButton;
	JTextArea notesTextArea;
	JPanel buttonPanel2;
	
	public JSegmentGroupDialog() throws HeadlessException {
		init();
	}

	public JSegmentGroupDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	public JSegmentGroupDialog(Dialog owner) throws HeadlessException {
		super(owner, "Segment Group");
		init();
	}
	
	/**
	 * Every constructor calls this after the superclass constructor. The OK and Cancel actions are
	 * registered as the dialog's default and cancel actions, so the OK button is created here
	 * before any layout runs.
	 */
	private void init() {
		setTitle("Segment Group");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// pack sizes the window before it is centred, so the centring uses the real size.
		pack();
		// center the dialog over its parent
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {	return null; }
	
	/**
	 * Create the content area of the dialog.
	 *
	 * @return the main content which will be placed in the center of the dialog.
	 */
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	/**
	 * Builds a two-column grid once: right-aligned labels in column 0 and editors in column 1.
	 * Only the notes row has a vertical weight of 1.0, so extra height goes to the notes area.
	 */
	public JPanel getMainPanel() {
		if (mainPanel==null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(10, 10, 10, 10))
			);
			mainPanel.add(
					createLabel("Name:"),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
			);
			mainPanel.add(getNameField(),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0)
			);
			mainPanel.add(
					createLabel("Description:"),
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0)
			);
			mainPanel.add(getDescriptionPanel(),
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0)
			);
			mainPanel.add(
					createLabel("Count:"),
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0)
			);
			mainPanel.add(getCountPanel(),
					new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 5, 0, 0), 0, 0)
			);
			mainPanel.add(
					createLabel("Notes:"),
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0)
			);
			// The scroll pane's preferred size of 320x120 sets the notes area's starting size,
			// because a bare JTextArea with no text would otherwise pack very small.
			JScrollPane sp = new JScrollPane(getNotesTextArea());
			sp.setPreferredSize(new Dimension(320, 120));
			mainPanel.add(sp,
					new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0)
			);
		}
		
		return mainPanel;
	}
	
	public JPanel getDescriptionPanel() {
		if (descriptionPanel==null) {
			descriptionPanel = new JPanel(new GridBagLayout());
			descriptionPanel.add(getDescriptionField(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
			);
			descriptionPanel.add(getAutoDescriptionButton(),
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
			);
		}
		return descriptionPanel;
	}
	
	/**
	 * Lays out min, "..", max and a hint in one row. The max field takes the horizontal weight,
	 * which keeps the hint placed right after it.
	 */
	public JPanel getCountPanel() {
		if (countPanel==null) {
			countPanel = new JPanel(new GridBagLayout());
			countPanel.add(getCountMinField(),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
			);
			countPanel.add(new JLabel(".."),
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
			);
			countPanel.add(getCountMaxField(),
					new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
			);
			countPanel.add(createCommentLabel("(empty = unbounded)"),
					new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0)
			);
		}
		return countPanel;
	}
		
	/**
	 * The fixed 70-pixel preferred width keeps the column of labels aligned.
	 */
	private JLabel createLabel(String text) {
		JLabel lb = new JLabel(text);
		lb.setPreferredSize(new Dimension(70, 22));
		lb.setHorizontalAlignment(SwingConstants.RIGHT);
		return lb;
	}
	
	private JLabel createCommentLabel(String text) {
		JLabel lb = new JLabel(text);
		lb.setFont(new Font(Font.DIALOG, Font.ITALIC, 11));
		lb.setForeground(Color.GRAY);
		return lb;
	}
	
	public JTextField getDescriptionField() {
		if (descriptionField==null) {
			descriptionField = new JTextField();
			descriptionField.setMinimumSize(new Dimension(250, 22));
			descriptionField.setPreferredSize(new Dimension(250, 22));
			SelectAllUtils.install(descriptionField);
		}
		return descriptionField;
	}
	
	/**
	 * Starts at "0". The OK action treats an empty field or "*" the same as 0.
	 */
	public JTextField getCountMinField() {
		if (countMinField==null) {
			countMinField = new JTextField("0");
			countMinField.setMinimumSize(new Dimension(30, 22));
			countMinField.setPreferredSize(new Dimension(30, 22));
			SelectAllUtils.install(countMinField);
		}
		return countMinField;
	}

	/**
	 * Starts empty, which the OK action reads as max 0, meaning unbounded.
	 */
	public JTextField getCountMaxField() {
		if (countMaxField==null) {
			countMaxField = new JTextField();
			countMaxField.setMinimumSize(new Dimension(30, 22));
			countMaxField.setPreferredSize(new Dimension(30, 22));
			SelectAllUtils.install(countMaxField);
		}
		return countMaxField;
	}

	/**
	 * The "Auto" action fills the description from the current name, so "ABC" becomes "ABC Group".
	 * When the name is empty it does nothing, which leaves any existing description in place.
	 */
	public JideButton getAutoDescriptionButton() {
		if (autoDescriptionButton==null) {
			autoDescriptionButton = new JideButton(new AbstractAction("Auto") {
				public void actionPerformed(ActionEvent e) {
					String segmentName = getNameField().getText();
					if (segmentName==null || segmentName.length()==0) return;
					String description = segmentName + " Group";
					getDescriptionField().setText(description);
				}
			});
		}
		return autoDescriptionButton;
	}
	
	public JTextArea getNotesTextArea() {
		if (notesTextArea==null) {
			notesTextArea = new JTextArea();
		}
		return notesTextArea;
	}

	/**
	 * Stacks OK in row 0 and Cancel in row 2 of a separate grid panel. The dialog's own button bar
	 * comes from createButtonPanel.
	 */
	public JPanel getButtonPanel2() {
		if (buttonPanel2==null) {
			buttonPanel2 = new JPanel(new GridBagLayout());
			buttonPanel2.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(),
					BorderFactory.createEmptyBorder(10, 10, 10, 10))
			);
			buttonPanel2.add(getOkButton(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
			);
			buttonPanel2.add(getCloseButton(),
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0)
			);
			
			
		}
		return buttonPanel2;
	}

	

	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	
	JTextField nameField;
	JButton okButton;
	JButton cancelButton;
	
	public JTextField getNameField() {
		if (nameField==null) {
			nameField = new JTextField();
			nameField.setPreferredSize(new Dimension(250, 22));
			SelectAllUtils.install(nameField);
			// Installs automatic uppercasing on the name field as well as select-all.
			AutoUppercaseUtil.install(nameField);
		}
		return nameField;
	}
	
	/**
	 * Places the shared Cancel and OK buttons in their standard button-panel roles.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	public JButton getOkButton() {
		if (okButton==null) {
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK") {
				// Checks run in a fixed order: name present, name characters, min parses, max
				// parses, ranges, then min against max. The first failure shows a message, focuses
				// the field at fault and returns, which leaves the dialog open with nothing
				// written to the config.
				public void actionPerformed(ActionEvent e) {
					String segmentName = getNameField().getText();
					if (segmentName==null || segmentName.length()==0) {
						JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Segment group name required.");
						getNameField().grabFocus();
						return;
					}
					
					if (!isValidSegmentGroupName(segmentName)) {
						JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Segment group name can contain only uppercase letters (A..Z), digits (0..9) and underline '_'.");
						getNameField().grabFocus();
						return;
					}
					
					// check count
					int min = 0;
					int max = 0;
					String minCount = getCountMinField().getText();
					// An empty field or "*" skips parsing and leaves the value at 0. Any other
					// text must parse as an int; for example, " 5" with a space fails and is
					// reported as an invalid number.
					if (minCount.length()!=0 && !"*".equals(minCount)) {
						try {
							min = Integer.parseInt(minCount);
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Invalid number: " + minCount);
							getCountMinField().grabFocus();
							return;
						}
					}
					String maxCount = getCountMaxField().getText();
					if (maxCount.length()!=0 && !"*".equals(maxCount)) {
						try {
							max = Integer.parseInt(maxCount);
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Invalid number: " + maxCount);
							getCountMaxField().grabFocus();
							return;
						}
					}
					
					{
						// "-1" parses but is rejected here, since both bounds must fall within
						// 0..99.
						if (min<0 || min>99) {
							JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Number is out of range [0..99]: " + min);
							getCountMinField().grabFocus();
							return;
						}
						if (max<0 || max>99) {
							JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Number is out of range [0..99]: " + max);
							getCountMaxField().grabFocus();
							return;
						}
						// The ordering check runs only when max is above 0, because 0 means
						// unbounded. So min 5 with max 3 is rejected, while min 5 with an empty
						// max (0) is accepted.
						if (max>0 && min>max) {
							JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Mininimum count should be lower that the maximum count.");
							getCountMinField().grabFocus();
							return;
						}
					}
					
					// ok, seems like everything's correct, set config
					if (config==null) {
						config = new DefaultConfig();
					}
					// All five keys are written even if they were unchanged, and the stored name
					// is the field text as typed.
					config.setString("name", getNameField().getText());
					config.setString("description", getDescriptionField().getText());
					config.setInteger("count.min", min);
					config.setInteger("count.max", max);
					config.setString("notes", getNotesTextArea().getText());
					
					setDialogResult(RESULT_AFFIRMED);
					// Hiding the modal dialog returns control to the code that showed it, which
					// can then read the result and getConfig.
					setVisible(false);
				}
			});
		}
		return okButton;
	}
	
	
	/**
	 * Accepts any string whose characters are all letters (by Character.isLetter), digits or '_'.
	 * An empty string returns true, but the OK action rejects empty names before calling this.
	 */
	private static boolean isValidSegmentGroupName(String name) {
		if (name==null) return false;
		int n = name.length();
		for (int i=0; i<n; i++) {
			int ch = name.charAt(i);
			if (Character.isLetter(ch) || 
					Character.isDigit(ch) ||
					ch=='_'
			)
				continue;
			return false;
		}
		return true;
	}
	
	public JButton getCloseButton() {
		if (cancelButton==null) {
			cancelButton = new JButton();
			// Records RESULT_CANCELLED and hides the dialog without touching the config.
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}
	
	/**
	 * Config should contain properties:
	 * <br/>- "name":String;
	 * <br/>- "description":String;
	 * <br/>- "count.min":Integer;
	 * <br/>- "count.max":Integer;
	 * <br/>- "notes":String
	 *
	 */
	public IConfig getConfig() {
		return config;
	}

	/**
	 * Config should contain properties:
	 * <br/>- "name":String;
	 * <br/>- "description":String;
	 * <br/>- "count.min":Integer;
	 * <br/>- "count.max":Integer;
	 * <br/>- "notes":String
	 */
	public void setConfig(IConfig config) {
		// When the config is null, the fields keep their current text and a later OK creates a new
		// DefaultConfig.
		this.config = config;
		if (config!=null) {
			getNameField().setText(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			getCountMinField().setText(config.getInteger("count.min", 0)+"");
			// A stored max of 0 is shown as "*" and 12 is shown as "12". The OK action reads "*"
			// back as 0, so unbounded survives the round trip.
			getCountMaxField().setText(config.getInteger("count.max", 0)!=0?config.getInteger("count.max", 0)+"":"*");
			getNotesTextArea().setText(config.getString("notes", null));
		}
	}

	/**
	 * Opens the dialog with no owner and no config, for viewing it on its own.
	 */
	public static void main(String[] args) {
		JSegmentGroupDialog dialog = new JSegmentGroupDialog();
		dialog.setVisible(true);
	}

}
