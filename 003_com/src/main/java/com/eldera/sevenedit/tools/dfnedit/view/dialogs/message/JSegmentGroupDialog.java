/*
 * Edits a segment group's name, description, count range and notes in a modal dialog, loading from
 * and saving to an IConfig under the keys name, description, count.min, count.max and notes.
 * setConfig fills the fields from a given config. The OK action validates the name and the count
 * fields and writes them back into that same config, creating a DefaultConfig when none was set,
 * then records an affirmed result and hides the dialog. A stored maximum of 0 is shown as "*", and
 * an empty or "*" entry is saved as 0, so the two directions round-trip. An Auto button derives
 * the description from the name.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs.message;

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

public class JSegmentGroupDialog extends StandardDialog {
    /**
     * Set by setConfig or created by the OK action. OK writes into this object, so a config passed
     * in is updated in place and getConfig returns it afterwards.
     */
    IConfig config;

    public JSegmentGroupDialog() throws HeadlessException {
    	this.init();
    }

    public JSegmentGroupDialog(Frame owner) throws HeadlessException {
        super(owner);
    	this.init();
    }

    /**
     * Passes the title to the owner constructor; init sets the same title again.
     */
    public JSegmentGroupDialog(Dialog owner) throws HeadlessException {
        super(owner, "Segment Group");
    	
        this.init();
    }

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
     * DISPOSE_ON_CLOSE releases the window when it is closed from its frame, while OK and Cancel
     * only hide it. OK is the root pane's default button, so Enter runs the full validation.
     */
    private void init() {
        setTitle("Segment Group");
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());

        pack();
        setLocationRelativeTo(getParent());
    }

    public JComponent createBannerPanel()
    {
        return null;
    }

    public JComponent createContentPanel() {
        return getMainPanel();
    }

    /**
     * Built once as a two-column grid, with fixed-width labels in column 0 and editors in column 1
     * for the Name, Description, Count and Notes rows. Only the Notes row has weighty 1.0 and
     * fills both ways, so resizing grows the notes area. Its label is anchored top-right so it
     * lines up with the first line of text.
     */
    public JPanel getMainPanel() {
        if(mainPanel == null) {
            mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));

            // Name
            mainPanel.add(this.createLabel("Name:"),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            mainPanel.add(getNameField(),
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

            mainPanel.add(this.createLabel("Description:"),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            mainPanel.add(getDescriptionPanel(),
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));

			mainPanel.add(this.createLabel("Count:"),
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));		                	
			mainPanel.add(getCountPanel(),
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 5, 0, 0), 0, 0));

			// Notes
            mainPanel.add(this.createLabel("Notes:"),
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            // The scroll pane's preferred size of 320x120 sets the notes area's starting size; the
            // text area itself has no size set.
            JScrollPane sp = new JScrollPane(getNotesTextArea());
            sp.setPreferredSize(new Dimension(320, 120));
            mainPanel.add(sp,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
        }
        
        return mainPanel;
    }

    /**
     * The description field stretches horizontally, and the Auto button keeps its natural size to
     * the right of it.
     */
    public JPanel getDescriptionPanel() {
        if(descriptionPanel == null) {
            descriptionPanel = new JPanel(new GridBagLayout());
            descriptionPanel.add(getDescriptionField(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            descriptionPanel.add(getAutoDescriptionButton(),
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        
        return descriptionPanel;
    }

    public JPanel getCountPanel() {
        if(countPanel == null) {
            countPanel = new JPanel(new GridBagLayout());
            countPanel.add(getCountMinField(),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            countPanel.add(new JLabel(".."),
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            countPanel.add(getCountMaxField(),
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            countPanel.add(this.createCommentLabel("(empty = unbounded)"),
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        }
        
        return countPanel;
    }

    /**
     * Every row label gets the same 70-pixel preferred width and right alignment, so the label
     * column lines up.
     */
    private JLabel createLabel(String text) {
    	JLabel lb = new JLabel(text);
    	lb.setPreferredSize(new Dimension(70, 22));
    	lb.setHorizontalAlignment(SwingConstants.RIGHT);
    	return lb;
    }

    private JLabel createCommentLabel(String text) {
    	JLabel lb = new JLabel(text);
    	lb.setFont(new Font("Dialog", Font.ITALIC, 11));
    	lb.setForeground(Color.GRAY);
    	return lb;
    }

    public JTextField getDescriptionField() {
    	if(descriptionField == null) {
    		descriptionField = new JTextField();
    		descriptionField.setMinimumSize(new Dimension(250, 22));
    		descriptionField.setPreferredSize(new Dimension(250, 22));
    		SelectAllUtils.install(descriptionField);
    	}

    	return descriptionField;
    }
    
    /**
     * Starts at "0"; setConfig overwrites it with the stored minimum.
     */
    public JTextField getCountMinField() {
    	if(countMinField == null) {
    		countMinField = new JTextField("0");
    		countMinField.setMinimumSize(new Dimension(30, 22));
    		countMinField.setPreferredSize(new Dimension(30, 22));
    		SelectAllUtils.install(countMinField);
    	}

    	return countMinField;
    }

    /**
     * Starts empty, which the OK action reads as unbounded (0); setConfig shows a stored 0 as "*".
     */
    public JTextField getCountMaxField() {
    	if(countMaxField == null) {
    		countMaxField = new JTextField();
    		countMaxField.setMinimumSize(new Dimension(30, 22));
    		countMaxField.setPreferredSize(new Dimension(30, 22));
    		SelectAllUtils.install(countMaxField);
    	}

    	return countMaxField;
    }

    public JideButton getAutoDescriptionButton() {
        if(autoDescriptionButton == null) {
            // Example: the name "LIN" sets the description to "LIN Group". With an empty name the
            // button does nothing and the current description stays.
            autoDescriptionButton = new JideButton(new AbstractAction("Auto") {
                public void actionPerformed(ActionEvent e) {
                	String segmentName = getNameField().getText();
                	if(segmentName == null || segmentName.length() == 0) return;
                	
                	String description =  segmentName + " Group";
                	getDescriptionField().setText(description);                		
				}
            });
        }
        
        return autoDescriptionButton;
    }

	public JTextArea getNotesTextArea() {
		if(notesTextArea == null) {
			notesTextArea = new JTextArea();
		}
		
		return notesTextArea;
	}

    public JPanel getButtonPanel2() {
        if(buttonPanel2 == null) {
            buttonPanel2 = new JPanel(new GridBagLayout());
            buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            buttonPanel2.add(getOkButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            buttonPanel2.add(getCloseButton(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
        }
        
        return buttonPanel2;
    }

    DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
    JTextField nameField;

    /**
     * Has both SelectAllUtils and AutoUppercaseUtil installed; the OK action checks its text with
     * isValidSegmentGroupName.
     */
    public JTextField getNameField() {
    	if(nameField == null) {
    		nameField = new JTextField();
    		nameField.setPreferredSize(new Dimension(250, 22));
    		SelectAllUtils.install(nameField);
    		AutoUppercaseUtil.install(nameField);
    	}
    	
    	return nameField;
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();   
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);

        return buttonPanel;
    }

    JButton okButton;
    JButton cancelButton;

    public JButton getOkButton() {
        if(okButton == null) {
            okButton = new JButton();
            okButton.setAction(new AbstractAction("OK") {
                public void actionPerformed(ActionEvent e) {
                	// Checks run in this order: name present, name characters, min parse, max
                	// parse, min range, max range, then min against max. The first failure shows a
                	// message, focuses the field concerned and returns with the dialog still open,
                	// and the config is left untouched.
                	String segmentName = getNameField().getText();
                	if(segmentName ==null || segmentName.length() ==0) {
                        JOptionPane.showMessageDialog(JSegmentGroupDialog.this,"Segment group name required.");
                        getNameField().grabFocus();
                		return;
                	}
                    if(!isValidSegmentGroupName(segmentName)) {
                        JOptionPane.showMessageDialog(JSegmentGroupDialog.this,"Segment group name can contain only uppercase letters (A..Z), digits (0..9) and underline '_'.");
                        getNameField().grabFocus();
                        return;
                    }

                    int min = 0;
                    int max = 0;

	            	// An empty or "*" entry skips parsing and keeps 0. Anything else must parse as
	            	// an int, so "2x" or " 3" is reported as an invalid number.
	            	String minCount = getCountMinField().getText();
                    if(minCount.length() != 0 && !"*".equals(minCount)) {
	                    try {
	                        min = Integer.parseInt(minCount);
	                    } catch(Exception ex) {
	                        JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Invalid number: " + minCount);
	                        getCountMinField().grabFocus();
	                        return;
	                    }
                    }

	            	String maxCount = getCountMaxField().getText();
                    if(maxCount.length() != 0 && !"*".equals(maxCount)) {
	                    try {
	                        max = Integer.parseInt(maxCount);
	                    } catch(Exception ex) {
	                        JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Invalid number: " + maxCount);
	                        getCountMaxField().grabFocus();
	                        return;
	                    }
                    }
                    

                    // Range is always checked; order only when max is positive, since max 0
                    // (empty or "*") means unbounded, so e.g. min 3 with an empty max is accepted.
                    {
	                    if (min < 0 || min  > 99) {
	                        JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Number is out of range [0..99]: " + min);
	                        getCountMinField().grabFocus();
	                        return;
	                    }
	                    
	                    if (max < 0 || max  > 99) {
	                        JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Number is out of range [0..99]: " + max);
	                        getCountMaxField().grabFocus();
	                        return;
	                    }
	                    
	                    if(max > 0 && min > max) {
	                        JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Mininimum count should be lower that the maximum count.");
	                        getCountMinField().grabFocus();
	                        return;
	                    }
                    }
                    

                    // Reached only when every check has passed, so a cancelled or rejected attempt
                    // never changes the config. Example: name "ABC", min "1" and max "*" store
                    // count.min 1 and count.max 0.
                    if(config == null) config = new DefaultConfig();
                    config.setString("name", getNameField().getText());
                    config.setString("description", getDescriptionField().getText());
                    config.setInteger("count.min", min);
                    config.setInteger("count.max", max);
                    config.setString("notes", getNotesTextArea().getText());

                	// Hiding returns control to the caller blocked in setVisible(true), which can
                	// check the dialog result before reading getConfig.
                	setDialogResult(RESULT_AFFIRMED);
                    setVisible(false);
                }

			});
        }
        
        return okButton;
    }

    /**
     * Returns false for null. An empty string returns true because the loop has nothing to reject.
     * Otherwise every char must satisfy Character.isLetter or Character.isDigit, or be '_'.
     * Example: "SEG_1" passes, while "SEG-1" fails at '-'.
     */
    private static boolean isValidSegmentGroupName(String name) {
        if(name ==null) return false;
        int n = name.length();
        for (int i = 0; i < n; i++) {
            int ch = name.charAt(i);
            if (!(Character.isLetter(ch) || Character.isDigit(ch) || ch == '_')) return false;
        }

        return true;
    }

    public JButton getCloseButton() {
        if(cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setAction(new AbstractAction("Cancel") {
                // Cancel leaves both the fields and the config unchanged.
                public void actionPerformed(ActionEvent e) {
                    setDialogResult(RESULT_CANCELLED);
                    setVisible(false);
                    }
            });
        }
        
        return cancelButton;
    }
    
    /**
     * Returns null until setConfig has been given a config or OK has succeeded.
     */
    public IConfig getConfig() {
		return config;
	}

	/**
	 * Stores the reference first, then copies its values into the fields only when it is non-null;
	 * a null config leaves the fields as they are. count.min defaults to 0. A count.max that is 0
	 * or absent is shown as "*", which OK reads back as 0.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if(config != null) {
        	getNameField().setText(config.getString("name", null));
        	getDescriptionField().setText(config.getString("description", null));
        	getCountMinField().setText(config.getInteger("count.min", 0) + "");
        	getCountMaxField().setText(config.getInteger("count.max", 0) != 0 ?  (config.getInteger("count.max", 0) + "") : "*");
        	getNotesTextArea().setText(config.getString("notes", null));
		}
	}

	/**
	 * Opens the dialog with no owner and no config, so a successful OK creates a DefaultConfig.
	 */
	public static void main(String[] args) {
        JSegmentGroupDialog dialog = new JSegmentGroupDialog();
        dialog.setVisible(true);
    }

 }
