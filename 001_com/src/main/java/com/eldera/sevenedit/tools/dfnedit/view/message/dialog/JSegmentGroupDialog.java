/*
 * A modal JIDE StandardDialog for editing one segment group: its name, description, minimum and
 * maximum count, and notes. Every widget is built lazily by its getter, so the layout, the OK
 * action and setConfig all share the same component instances. A caller may preload values with
 * setConfig before showing the dialog. The OK action validates the fields, writes them into the
 * config (creating a DefaultConfig when none was set), marks the result affirmed and hides the
 * dialog. Cancel marks it cancelled and hides it. The caller reads getConfig and the dialog result
 * once the modal call returns.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.util.SwingUtil;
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
import javax.swing.UIManager;

public class JSegmentGroupDialog extends StandardDialog {
	/**
	 * Holds the edited values; stays null until setConfig receives a non-null config or OK
	 * succeeds, and is replaced by setConfig(null).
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
	 * Shared by all constructors. OK and Cancel are created here first, so the Enter and Escape
	 * bindings and the button panel all use the same two instances.
	 */
	private void init() {
		setTitle("Segment Group");
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Escape runs the Cancel action and Enter runs the OK action, so both keys go through the
        // same validation and result-setting paths as the buttons.
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        
        getRootPane().setDefaultButton(getOkButton());
        
        // Sizes the dialog to the preferred sizes of its content, including the DPI-scaled notes
        // area, before centring it on the owner.
        pack();
        setLocationRelativeTo(getParent());
	}
	
	@Override
	public JComponent createBannerPanel() {
		// A null banner leaves the dialog with no header strip, only the content and button
		// panels.
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	/**
	 * Builds a two-column grid. Column 0 holds right-aligned labels with weightx 0, and column 1
	 * holds the editors with weightx 1, so extra width goes to the editors. Rows after the first
	 * get an 8-pixel top gap.
	 */
	public JPanel getMainPanel() {
		if(this.mainPanel == null) {
			this.mainPanel = new JPanel(new GridBagLayout());
			this.mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			
			
			this.mainPanel.add(createLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			this.mainPanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			this.mainPanel.add(createLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			this.mainPanel.add(getDescriptionPanel(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
			this.mainPanel.add(createLabel("Count:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			this.mainPanel.add(getCountPanel(), new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
			// NORTHEAST keeps the label level with the top of the tall notes area instead of its
			// vertical centre.
			this.mainPanel.add(createLabel("Notes:"), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			JScrollPane sp = new JScrollPane(getNotesTextArea());
			sp.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320, 120)));
			// This is the only cell with weighty 1 and BOTH fill, so any extra height from
			// resizing goes to the notes area.
			this.mainPanel.add(sp, new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
		}
		return this.mainPanel;
	}
	
	public JPanel getDescriptionPanel() {
		if(this.descriptionPanel == null) {
			this.descriptionPanel = new JPanel(new GridBagLayout());
			this.descriptionPanel.add(getDescriptionField(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// weightx 0 keeps the Auto button at its natural width while the description field
			// takes the rest of the row.
			this.descriptionPanel.add(getAutoDescriptionButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return this.descriptionPanel;
	}
	
	public JPanel getCountPanel() {
		if(this.countPanel == null) {
			this.countPanel = new JPanel(new GridBagLayout());
			this.countPanel.add(getCountMinField(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			this.countPanel.add(new JLabel(".."), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			this.countPanel.add(getCountMaxField(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			// The hint label takes weightx 1 and absorbs the spare width, so the min and max
			// fields keep their narrow preferred widths.
			this.countPanel.add(createCommentLabel("(empty = unbounded)"), new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		}
		return this.countPanel;
	}
	
	private JLabel createLabel(String text) {
		JLabel lb = new JLabel(text);
		lb.setHorizontalAlignment(JLabel.RIGHT);
		return lb;
	}
	
	private JLabel createCommentLabel(String text) {
		JLabel lb = new JLabel(text);
		lb.setFont(SwingUtil.scaleForDPI(new Font("Dialog", Font.ITALIC, 11)));
		lb.setForeground(Color.GRAY);
		return lb;
	}
	
	public JTextField getDescriptionField() {
		if(this.descriptionField == null) {
			this.descriptionField = new JTextField();
			SwingUtil.setPrefferedSize(this.descriptionField, 250);
			SelectAllUtils.install(this.descriptionField);
		}
		return this.descriptionField;
	}
	
	public JTextField getCountMinField() {
		if(this.countMinField == null) {
			// Starts at "0", while the max field starts empty; the OK action reads an empty max as
			// 0, meaning no upper limit.
			this.countMinField = new JTextField("0");
			SwingUtil.setPrefferedSize(this.countMinField, 30);
			SelectAllUtils.install(this.countMinField);
		}
		return this.countMinField;
	}
	
	public JTextField getCountMaxField() {
		if(this.countMaxField == null) {
			this.countMaxField = new JTextField();
			SwingUtil.setPrefferedSize(this.countMaxField, 30);
			SelectAllUtils.install(this.countMaxField);
		}
		return this.countMaxField;
	}

	public JideButton getAutoDescriptionButton() {
		if(this.autoDescriptionButton == null) {
			// Fills the description from the current name, e.g. name "LIN" gives "LIN Group". It
			// does nothing when the name is empty and overwrites any description already typed.
			this.autoDescriptionButton = new JideButton(new AbstractAction("Auto") {
				@Override
				public void actionPerformed(ActionEvent e) {
					String segmentName = getNameField().getText();
					if(segmentName == null || segmentName.length() == 0) return;
					String description = segmentName + " Group";
					getDescriptionField().setText(description);
				}
			});
		}
		return this.autoDescriptionButton;
	}
	
	public JTextArea getNotesTextArea() {
		if(this.notesTextArea == null) {
			this.notesTextArea = new JTextArea();
		}
		return this.notesTextArea;
	}
	
	/**
	 * Stacks OK above Cancel in one column (gridy 0 and 2, with an 8-pixel gap). These are the
	 * same instances used by createButtonPanel, and Swing gives a component only one parent, so
	 * adding them here takes them out of any panel that already holds them.
	 */
	public JPanel getButtonPanel2() {
		if(this.buttonPanel2 == null) {
			this.buttonPanel2 = new JPanel(new GridBagLayout());
			this.buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			this.buttonPanel2.add(getOkButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			this.buttonPanel2.add(getCloseButton(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		}
		return this.buttonPanel2;
	}
	
	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	
	JTextField nameField;
	
	public JTextField getNameField() {
		if(this.nameField == null) {
			this.nameField = new JTextField();
	        this.nameField.setPreferredSize(new Dimension(250, 22));
			SelectAllUtils.install(this.nameField);
	        AutoUppercaseUtil.install(nameField);
		}
		return this.nameField;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); 
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	JButton okButton;
	
	public JButton getOkButton() {
		if(this.okButton == null) {
			this.okButton = new JButton();
			this.okButton.setAction(new AbstractAction("OK") {
	            // The checks run in a fixed order: the name must be present, then its characters
	            // must be valid, then both counts must parse, then the ranges must hold. Each
	            // failure shows a message, focuses the offending field and returns with the dialog
	            // still open, so nothing is written to the config.
	            public void actionPerformed(ActionEvent e) {
	            	String segmentName = getNameField().getText();
	            	if(segmentName == null || segmentName.length() == 0) {
	            		JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Segment group name required.");
	            		getNameField().grabFocus();
	            		return;
	            	}
	            	if(!isValidSegmentGroupName(segmentName)) {
	            		JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Segment group name can contain only uppercase letters (A..Z), digits (0..9) and underline '_'.");
	            		getNameField().grabFocus();
	            		return;
	            	}
	            	
	            	// empty or "*" leaves the count at 0 (unbounded)
	            	int min = 0, max = 0;
	            	String minCount = getCountMinField().getText();
	            	if(minCount.length() != 0 && !"*".equals(minCount)) {
	            		try {
	            			// Integer.parseInt rejects surrounding spaces, signs with no digits
	            			// and decimals, so " 5" or "1.5" takes the error path. "-1" parses and
	            			// is then rejected by the range check.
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
	            	
	            	// The range checks always run. The order check runs only when max is positive,
	            	// since a max of 0, from empty, "*" or a typed 0, means no upper limit. For
	            	// example, min 3 with max 0 is accepted.
	            	{
	            		if(min < 0 || min > 99) {
	            			JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Number is out of range [0..99]: " + min);
	            			getCountMinField().grabFocus();
	            			return;
	            		}
	            		if(max < 0 || max > 99) {
	            			JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Number is out of range [0..99]: " + max);
	            			getCountMaxField().grabFocus();
	            			return;
	            		}
	            		// With min 5 and max 3 the dialog stops here, while min 5 with max 0
	            		// passes.
	            		if(max > 0 && min > max) {
	            			JOptionPane.showMessageDialog(JSegmentGroupDialog.this, "Mininimum count should be lower that the maximum count.");
	        				getCountMinField().grabFocus();
	        				return;
	        			}
	            	}

	            	if(config == null) {
	            		config = new DefaultConfig();
	            	}
	            	
	            	// The name and description are stored as typed. An unbounded max is stored as
	            	// 0, which setConfig later shows as "*".
	            	config.setString("name", getNameField().getText());
	            	config.setString("description", getDescriptionField().getText());
	            	config.setInteger("count.min", min);
	            	config.setInteger("count.max", max);
	            	config.setString("notes", getNotesTextArea().getText());
	            	
	                // The dialog is hidden, not disposed, so getConfig and the dialog result stay
	                // readable after the modal call returns.
	                setDialogResult(RESULT_AFFIRMED);
	                setVisible(false);
	            }
	        });
		}
		return this.okButton;
	}
	
	/**
	 * Returns true only when every character is a letter, a digit or '_'. An empty string returns
	 * true, which is why the OK action tests for an empty name first.
	 */
	private static boolean isValidSegmentGroupName(String name) {
		if(name == null) return false;
		int n = name.length();
		for(int i=0; i<n; i++) {
			int ch = name.charAt(i);
			if(Character.isLetter(ch) || Character.isDigit(ch) || ch == '_') continue;
			return false;
		}
		return true;
	}

	JButton cancelButton;
	
	/**
	 * Sets the cancelled result and hides the dialog without touching the config, so a config
	 * passed to setConfig keeps its earlier values.
	 */
	public JButton getCloseButton() {
		if(this.cancelButton == null) {
			this.cancelButton = new JButton();
	        this.cancelButton.setAction(new AbstractAction("Cancel") {
	            public void actionPerformed(ActionEvent e) {
	                setDialogResult(RESULT_CANCELLED);
	                setVisible(false);
	            }
	        });
		}
		return this.cancelButton;
	}
	
	public IConfig getConfig() {
		return this.config;
	}
	
	/**
	 * Copies the config values into the fields only when the config is non-null; passing null
	 * clears the reference but leaves the fields as they are. A stored count.max of 0 is shown as
	 * "*", and OK parses "*" back to 0, so the value survives a round trip unchanged.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if(this.config != null) {
			getNameField().setText(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			getCountMinField().setText(config.getInteger("count.min", 0) + "");
			getCountMaxField().setText(config.getInteger("count.max", 0) != 0 ? config.getInteger("count.max", 0) + "" : "*");
			getNotesTextArea().setText(config.getString("notes", null));
		}
	}

	/**
	 * Stand-alone launcher that shows the dialog with no owner under the Windows look and feel. If
	 * that look and feel cannot be loaded, the exception is printed and the dialog is not shown.
	 */
	public static void main(String[] args) {
		try {
        	UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        	JSegmentGroupDialog dialog = new JSegmentGroupDialog();
        	dialog.setVisible(true);
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}

}
