/*
 * Modal dialog that edits one segment group's name, description, occurrence count range and notes,
 * stored as keys in an IConfig. setConfig fills the lazily created fields from a config. The OK
 * action validates the name and both counts, writes the values back into that config (creating a
 * Config if none was set), marks the result affirmed and hides the dialog, after which the caller
 * reads getConfig. Cancel only records the cancelled result and hides. A maximum count of 0 stands
 * for an unbounded count on both sides of this round trip.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SelectAllUtils;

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
import javax.swing.UIManager;

public class SegmentGroupDialog extends StandardDialog {
	/**
	 * Holds the values read by setConfig and written by the OK action; null until one of them sets
	 * it.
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
	
	/**
	 * Builds the dialog without an owner; main uses this one.
	 */
	public SegmentGroupDialog() throws HeadlessException {
		init();
	}

	public SegmentGroupDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	public SegmentGroupDialog(Dialog owner) throws HeadlessException {
		super(owner, "Segment Group");
		init();
	}
	
	/**
	 * Shared setup for every constructor: the default cancel action and the default action are the
	 * actions of the Cancel and OK buttons, so keyboard shortcuts run the same validation and
	 * result code as clicking.
	 */
	private void init() {
		setTitle("Segment Group");
		setModal(true);
		setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
     * Create dialog banner panel
     *
     * @return null - don't add banner panel
     */
    public JComponent createBannerPanel() {
        return null;
    }

	/**
     * Create dialog content
     * @return content panel
     */
    public JComponent createContentPanel() {
        return getMainPanel();
    } 

    /**
     * Lazily builds a two-column grid: right-aligned labels in column 0 and editors in column 1,
     * which takes all extra width; only the notes row (row 3) also takes extra height, so
     * enlarging the dialog grows the notes area.
     */
    public JPanel getMainPanel() {
    	if (mainPanel == null) {
    		mainPanel = new JPanel(new GridBagLayout());
    		mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    		mainPanel.add(createLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    		mainPanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    		mainPanel.add(createLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
    		mainPanel.add(getDescriptionPanel(), new GridBagConstraints(1, 1, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
    		mainPanel.add(createLabel("Count:"), new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
    		mainPanel.add(getCountPanel(), new GridBagConstraints(1, 2, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
    		mainPanel.add(createLabel("Notes:"), new GridBagConstraints(0, 3, 1, 1, 0, 0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
    		// The scroll pane's preferred size of 320 by 120 sets the notes area's starting size,
    		// since the text area has no rows or columns set.
    		JScrollPane sp = new JScrollPane(getNotesTextArea());
    		sp.setPreferredSize(new Dimension(320, 120));
    		mainPanel.add(sp, new GridBagConstraints(1, 3, 1, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
    	}
    	return mainPanel;
    }
    
    /**
     * The description field stretches, while the Auto button to its right keeps its natural size.
     */
    public JPanel getDescriptionPanel() {
    	if (descriptionPanel == null) {
    		descriptionPanel = new JPanel(new GridBagLayout());
    		descriptionPanel.add(getDescriptionField(), new GridBagConstraints(0, 0, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    		descriptionPanel.add(getAutoDescriptionButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    	}
    	return descriptionPanel;
    }

    /**
     * Min field, a ".." separator, max field, then a hint label that takes the remaining width.
     */
    public JPanel getCountPanel() {
    	if (countPanel == null) {
    		countPanel = new JPanel(new GridBagLayout());
    		countPanel.add(getCountMinField(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    		countPanel.add(new JLabel(".."), new GridBagConstraints(1, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    		countPanel.add(getCountMaxField(), new GridBagConstraints(2, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    		countPanel.add(createCommentLabel("(empty = unbounded)"), new GridBagConstraints(3, 0, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    	}
    	return countPanel;
    }
    
    private JLabel createLabel(String text) {
    	JLabel lb = new JLabel(text);
    	lb.setHorizontalAlignment(SwingConstants.RIGHT);
    	return lb;
    }

    /**
     * Small gray italic label for hints placed next to an editor.
     */
    private JLabel createCommentLabel(String text) {
    	JLabel lb = new JLabel(text);
    	lb.setFont(new Font("Dialog", Font.ITALIC, 11));
    	lb.setForeground(Color.GRAY);
    	return lb;
    }

    public JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setColumns(30);
			SelectAllUtils.install(descriptionField);
		}
		return descriptionField;
	}

	/**
	 * Starts at "0", the same value the OK action uses for the minimum when the field is blank or
	 * "*".
	 */
	public JTextField getCountMinField() {
		if (countMinField == null) {
			countMinField = new JTextField("0");
			countMinField.setColumns(4);
			SelectAllUtils.install(countMinField);
		}
		return countMinField;
	}

	/**
	 * Starts empty, which the OK action reads as a maximum of 0, meaning unbounded.
	 */
	public JTextField getCountMaxField() {
		if (countMaxField == null) {
			countMaxField = new JTextField();
			countMaxField.setColumns(4);
			SelectAllUtils.install(countMaxField);
		}
		return countMaxField;
	}
	
	public JideButton getAutoDescriptionButton() {
		if (autoDescriptionButton == null) {
			autoDescriptionButton = new JideButton(new AbstractAction("Auto") {
				// Fills the description from the current name; for example, the name ORDER gives
				// "ORDER Group". With an empty name the description is left untouched.
				public void actionPerformed(ActionEvent e) {
					String segmentName = getNameField().getText();
					if (segmentName == null || segmentName.length() == 0) return;
					String description = segmentName + " Group";
					getDescriptionField().setText(description);
				}
			});
		}
		return autoDescriptionButton;
	}
	
	public JTextArea getNotesTextArea() {
		if (notesTextArea == null) {
			notesTextArea = new JTextArea();
		}
		return notesTextArea;
	}

	/**
	 * Alternative button layout that stacks OK above Cancel in one column; grid row 1 holds
	 * nothing, so the 8-pixel top inset is the only gap between the two buttons.
	 */
	public JPanel getButtonPanel2() {
		if (buttonPanel2 == null) {
			buttonPanel2 = new JPanel(new GridBagLayout());
			buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
	                BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			buttonPanel2.add(getOkButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0,
					GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel2.add(getCloseButton(), new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		}
		return buttonPanel2;
	}
	
	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	JTextField nameField;
	JButton okButton, cancelButton;
	
    /**
     * The name field has a fixed preferred size of 250 by 22; OK checks its text with
     * isValidSegmentGroupName.
     */
    public JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			nameField.setPreferredSize(new Dimension(250, 22));
			SelectAllUtils.install(nameField);
			AutoUppercaseUtil.install(nameField);
		}
    	return nameField;
    }
    
    /**
     * Create button panel
     */
    public ButtonPanel createButtonPanel() {
        // Places Cancel and OK in the standard button bar by role; these are the same button
        // objects whose actions init binds as defaults.
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }
    
    /**
     * Lazily creates OK, whose action is the whole commit path. Each failed check shows a message,
     * focuses the offending field and returns with the dialog still open, so nothing reaches
     * config until every check passes.
     */
    public JButton getOkButton() {
    	if (okButton == null) {
    		okButton = new JButton();
    		okButton.setAction(new AbstractAction("OK") {
    			public void actionPerformed(ActionEvent e) {
    				String segmentName = getNameField().getText();
    				if (segmentName == null || segmentName.length() == 0) {
    					JOptionPane.showMessageDialog(SegmentGroupDialog.this,
    						"Segment group name required.");
						getNameField().grabFocus();
    					return;
    				}
    				if (!isValidSegmentGroupName(segmentName)) {
    					JOptionPane.showMessageDialog(SegmentGroupDialog.this,
    							"Segment group name can contain only uppercase letters (A..Z), digits (0..9) and underline '_'.");
    					getNameField().grabFocus();
    					return;
    				}
    				// A blank or "*" count stays 0, and for max that 0 means unbounded.
    				// Non-numeric text such as "3x" makes parseInt throw, and that is reported as
    				// an invalid number.
    				int min = 0, max = 0;
    				String minCount = getCountMinField().getText();
    				if (minCount.length() != 0 && !"*".equals(minCount)) {
    					try {
							min = Integer.parseInt(minCount);
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(SegmentGroupDialog.this,
								"Invalid number: " + minCount);
							getCountMinField().grabFocus();
							return;
						}
    				}
    				String maxCount = getCountMaxField().getText();
    				if (maxCount.length() != 0 && !"*".equals(maxCount)) {
    					try {
							max = Integer.parseInt(maxCount);
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(SegmentGroupDialog.this,
								"Invalid number: " + maxCount);
							getCountMaxField().grabFocus();
							return;
						}
    				}
    				// The range checks always run; the order check only when max is positive, so a
    				// pair such as 5 and an unbounded max is accepted.
    				{
        				if (min < 0 || min > 99) {
        					JOptionPane.showMessageDialog(SegmentGroupDialog.this,
        						"Number is out of range [0..99]: " + min);
        					getCountMinField().grabFocus();
        					return;
        				}
        				if (max < 0 || max > 99) {
        					JOptionPane.showMessageDialog(SegmentGroupDialog.this,
        						"Number is out of range [0..99]: " + max);
        					getCountMaxField().grabFocus();
        					return;
        				}
        				// For example, min 5 with max 3 is rejected, while min 3 with max 3 passes
        				// because equal counts are allowed.
        				if (max > 0 && min > max) {
        					JOptionPane.showMessageDialog(SegmentGroupDialog.this,
        						"Mininimum count should be lower that the maximum count.");
        					getCountMinField().grabFocus();
        					return;
        				}
    				}
    				
    				// When setConfig supplied no config, a fresh Config receives the values;
    				// otherwise the caller's object is overwritten in place.
    				if (config == null) {
    					config = new Config();
    				}
    				// These keys must match the ones setConfig reads, so that reopening the dialog
    				// with this config reloads the same values.
    				config.setString("name", getNameField().getText());
    				config.setString("description", getDescriptionField().getText());
    				config.setInteger("count.min", min);
    				config.setInteger("count.max", max);
    				config.setString("notes", getNotesTextArea().getText());

    				setDialogResult(RESULT_AFFIRMED);
    	            // Hiding rather than disposing lets a caller blocked in a modal
    	            // setVisible(true) resume and still read the fields and config.
    	            setVisible(false);
    			}
    		});
    	}
    	return okButton;
    }
    
    /**
     * Accepts letters, digits and '_' only.
     */
    private static boolean isValidSegmentGroupName(String name) {
    	if (name == null) {
    		return false;
    	}
    	int n = name.length();
    	for (int i = 0; i < n; i++) {
    		char ch = name.charAt(i);
    		if (!Character.isLetter(ch) && !Character.isDigit(ch) && ch != '_') {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Serves as the cancel button for init and createButtonPanel; it records RESULT_CANCELLED and
     * hides, leaving config untouched.
     */
    public JButton getCloseButton() {
    	if (cancelButton == null) {
    		cancelButton = new JButton();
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
	 * After OK this holds the committed values; after Cancel it is whatever setConfig stored,
	 * which may be null.
	 */
	public IConfig getConfig() {
		return config;
	}

	/**
	 * Copies config values into the fields. Passing null only clears the reference and leaves the
	 * fields as they were.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			getNameField().setText(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			getCountMinField().setText("" + config.getInteger("count.min", 0));
			// A stored max of 7 shows "7", and a stored 0 shows "*", which the OK action parses
			// back to 0.
			getCountMaxField().setText((config.getInteger("count.max", 0) != 0) ? "" + config.getInteger("count.max", 0) : "*");
			getNotesTextArea().setText(config.getString("notes", null));
		}
	}
	
	/**
	 * Shows the dialog alone under the Windows look and feel for manual checking; any failure,
	 * such as that look and feel being absent, is printed.
	 */
	public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            
            SegmentGroupDialog dialog = new SegmentGroupDialog();
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}
}
