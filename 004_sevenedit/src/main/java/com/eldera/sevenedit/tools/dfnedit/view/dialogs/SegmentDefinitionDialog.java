/*
 * Collects a segment's name, description and notes in a modal JIDE StandardDialog, which takes its
 * content from createContentPanel and its buttons from createButtonPanel. A caller fills the
 * fields and existingNames through the setters, shows the dialog, then reads getDialogResult and
 * the getters. Enter runs handleOk, which closes the dialog only when the name passes every check;
 * Escape or Cancel sets the result to -1. The name is trimmed and upper-cased both when its field
 * loses focus and on every getSegmentName read.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs;

import ua.net.tortalin.swing.SelectAllSupport;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class SegmentDefinitionDialog extends StandardDialog {
	JPanel mainPanel;
	JPanel buttonsPanel;
	JButton okButton;
	JTextField descriptionField;
	/**
	 * Names that handleOk rejects as duplicates. It starts empty, so without setExistingNames any
	 * valid name is accepted; the setter replaces this reference rather than copying into it.
	 */
	Set<String> existingNames = new HashSet<String>();
	JTextArea notesTextArea;
	JTextField nameField;
	JButton cancelButton;

	public SegmentDefinitionDialog() throws HeadlessException {
		init();
	}

	public SegmentDefinitionDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * The two buttons are created here so their actions can be bound to Escape and Enter before
	 * pack() lays out the dialog and it is centered on its parent.
	 */
	private void init() {
		setModal(true);
		setTitle("Segment Definition");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		pack();
		setLocationRelativeTo(getParent());
	}
	
	
	
    /**
     * Returning null gives the dialog no banner area above the fields.
     */
    public JComponent createBannerPanel()
    {
        return null;
    }
    
    public JComponent createContentPanel() {
		return getMainPanel();
	}
    
    
    	
	
	/**
	 * Built once and cached. Labels sit in column 0, aligned right, and inputs sit in column 1,
	 * which takes all extra width; only the notes row has weighty 1 and fill BOTH, so resizing the
	 * dialog grows the notes area.
	 */
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			
			mainPanel.setLayout(new GridBagLayout());
			
			mainPanel.add(new JLabel("Name:"), 
					new GridBagConstraints(0, 0,
							1, 1,
							0, 0,
							GridBagConstraints.EAST,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0),
							0,0));
			mainPanel.add(getNameField(), 
					new GridBagConstraints(1, 0,
							1, 1,
							1, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 5, 0, 0),
							0,0));
			
			
			mainPanel.add(new JLabel("Description:"), 
					new GridBagConstraints(0, 1,
							1, 1,
							0, 0,
							GridBagConstraints.EAST,
							GridBagConstraints.NONE,
							new Insets(8, 0, 0, 0),
							0,0));
			mainPanel.add(getDescriptionField(), 
					new GridBagConstraints(1, 1,
							1, 1,
							1, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(8, 5, 0, 0),
							0,0));
			
			mainPanel.add(new JLabel("Notes:"), 
					new GridBagConstraints(0, 2,
							1, 1,
							0, 0,
							GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE,
							new Insets(8, 0, 0, 0),
							0,0));
			
			JScrollPane sp = new JScrollPane(getNotesTextArea()); 
			sp.setPreferredSize(new Dimension(300, 140));
			
			mainPanel.add(sp, 
					new GridBagConstraints(1, 2,
							1, 1,
							1, 1,
							GridBagConstraints.WEST,
							GridBagConstraints.BOTH,
							new Insets(8, 5, 0, 0),
							0,0));
		}		
		return mainPanel;
	}
	
	private JTextArea getNotesTextArea() {
		if(notesTextArea == null) {
			notesTextArea = new JTextArea();
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);
		}
		return notesTextArea;
	}
	
	/**
	 * When focus leaves the field, its text is rewritten trimmed and upper-cased, e.g. " pid "
	 * becomes "PID", so the field shows what getSegmentName returns.
	 */
	public JTextField getNameField() {
		if(nameField == null) {
			nameField = new JTextField();
			SelectAllSupport.install(nameField);
			nameField.setColumns(5);
			nameField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					nameField.setText(nameField.getText().trim().toUpperCase());
				}
			});
		}
		return nameField;
	}

	
	private JTextField getDescriptionField() {
		if(descriptionField == null) {
			descriptionField = new JTextField();
			SelectAllSupport.install(descriptionField);
			descriptionField.setColumns(30);
			descriptionField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					setDefaultDescription();
				}
			});
		}
		return descriptionField;
	}
	
	public ButtonPanel createButtonPanel()
    {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

	
	/**
	 * Despite the name, this is the Cancel button: it records -1 and hides the dialog without
	 * disposing it.
	 */
	public JButton getCloseButton() {
		if(cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel") { 
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(-1);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}
	
	
	private JButton getOkButton() {
		if(okButton == null) {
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
	 * The checks run in order and stop at the first failure with a message, leaving the dialog
	 * open: empty name, length other than 3, characters that fail isValidName, then a name already
	 * in existingNames. For example, "pi" fails on length, "p-d" becomes "P-D" and fails
	 * isValidName, and "PID" fails when existingNames holds it. Only a name that passes all four
	 * sets OK_OPTION and disposes the dialog.
	 */
	private void handleOk() {
		String name = getSegmentName();
		if(name.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Name required.");
			return;
		}
		
		if(name.length() != 3) {
			JOptionPane.showMessageDialog(this, "Name should have the following format: XXX.");
			return;
		}
		
		if(!isValidName(name)) {
			JOptionPane.showMessageDialog(this, "Name should contains only the following characters: A..Z and 0..9.");
			return;
		}
		
		if(this.existingNames.contains(name)) {
			JOptionPane.showMessageDialog(this, "Segment already exists: " + name);
			return;
		}
		
		setDialogResult(JOptionPane.OK_OPTION);
		dispose();
	}
	
	/**
	 * Returns false for null or any length other than 3; otherwise each character must be an
	 * upper-case letter or a digit. "A1B" passes and "AB-" fails on '-'. The Character checks
	 * follow Unicode, so upper-case letters and digits outside A..Z and 0..9 pass too.
	 */
	public static boolean isValidName(String name) {
		if(name == null) {
			return false;
		}
		if(name.length() != 3) {
			return false;
		}
		int n = name.length();
		
		for(int i=0; i<n; i++) {
			int ch = name.charAt(i);			
			if(!Character.isLetter(ch) || !Character.isUpperCase(ch)) {
				if(!Character.isDigit(ch)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * Fills in the name plus " Segment", e.g. "PID Segment", only when the description is blank
	 * and the trimmed name is not. It uses the name as typed, not upper-cased.
	 */
	private void setDefaultDescription() {
		if(getDescriptionField().getText().trim().length() != 0) {
			return;
		}
		
		String name = getNameField().getText().trim();
		if(name.isEmpty()) {
			return;
		}
		
		getDescriptionField().setText(name + " Segment");
		
	}
	
	public void setSegmentName(String name) {
		getNameField().setText(name);
	}
	
	/**
	 * Normalizes on every read, so the value is correct even if the name field never lost focus.
	 */
	public String getSegmentName() {
		return getNameField().getText().trim().toUpperCase();
	}
	
	public void setDescription(String text) {
		getDescriptionField().setText(text);
	}
	
	public String getDescription() {
		return getDescriptionField().getText();
	}
	
	public void setNotes(String text) {
		getNotesTextArea().setText(text);
	}
	
	public String getNotes() {
		return getNotesTextArea().getText();
	}

	public Set<String> getExistingNames() {
		return existingNames;
	}

	public void setExistingNames(Set<String> existingNames) {
		this.existingNames = existingNames;
	}
	
	
	/**
	 * Demo that preloads sample values and three taken names, then prints the fields once the
	 * modal dialog returns.
	 */
	public static void main(String[] args) {
		try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            
            Set<String> existingNames = new HashSet<String>();
            existingNames.add("PID");
            existingNames.add("EVN");
            existingNames.add("MSH");
            
            SegmentDefinitionDialog dlg = new SegmentDefinitionDialog();
            dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dlg.setExistingNames(existingNames);
            dlg.setSegmentName("PID");
            dlg.setDescription("Description");
            dlg.setNotes("Notes");
            dlg.setVisible(true);
            System.out.println("name: " + dlg.getSegmentName());
            System.out.println("description: " + dlg.getDescription());
            System.out.println("notes: " + dlg.getNotes());
        } catch(Exception ex) {
            ex.printStackTrace();
        }

	}

}
