/*
 * Shows a modal form for a field's name, description and notes, and checks the name before closing
 * with an affirmative result. Callers set initial values and the names already taken, show the
 * dialog, then read the result and the getters. Widgets are built lazily by getters, so layout,
 * actions and callers share one instance of each. OK tests the trimmed, upper-cased name against
 * isValidName and existingNames; Cancel records a cancelled result and hides the dialog.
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
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class FieldDefinitionDialog extends StandardDialog {
	
	JPanel mainPanel;
	JPanel buttonsPanel;
	
	JButton okButton;
	JTextField descriptionField;
	
	/**
	 * Names that the OK handler rejects as duplicates. They are compared with the upper-cased
	 * name, so entries must be upper case to match. The set starts empty, so nothing is rejected
	 * as a duplicate until one is supplied.
	 */
	Set<String> existingNames = new HashSet<String>();
	
	JTextArea notesTextArea;
	JTextField nameField;	
	JButton cancelButton;

	public FieldDefinitionDialog() throws HeadlessException {
		super();
		init();
	}

	public FieldDefinitionDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Enter runs the OK action and the default cancel action is the Cancel button's action, so
	 * keyboard closes get the same checks and result codes as the buttons; pack then sizes the
	 * window from preferred sizes.
	 */
	private void init() {
		setModal(true);
		setTitle("Field Definition");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		pack();
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	/**
	 * Two-column grid: labels right-aligned in column 0, inputs in column 1 after a 5-pixel gap.
	 * Only the notes scroll pane has vertical weight and fills both ways, so it takes any extra
	 * height; the name field keeps 70 pixels while the description stretches horizontally.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10,10,10,10)));
			mainPanel.setLayout(new GridBagLayout());
			
			mainPanel.add(new JLabel("Name:"),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getNameField(),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, 
					GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));			

			mainPanel.add(new JLabel("Description:"),
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(getDescriptionField(),
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(8, 5, 0, 0), 0, 0));			
			
			mainPanel.add(new JLabel("Notes:"),
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, 
					GridBagConstraints.NONE, 
					new Insets(8, 0, 0, 0), 0, 0));			
			JScrollPane sp = new JScrollPane(getNotesTextArea());
			sp.setPreferredSize(new Dimension(300, 140));
			mainPanel.add(sp,
					new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, 
					new Insets(8, 5, 0, 0), 0, 0));						
		}
		return mainPanel;
	}

	private JTextArea getNotesTextArea() {
		if (notesTextArea == null) {
			notesTextArea = new JTextArea();
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);			
		}
		return notesTextArea;
	}
	
	public JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			SelectAllSupport.install(nameField);
			// Setting the minimum width as well as the preferred one stops GridBagLayout from
			// shrinking the field below 70 pixels when space is short.
			nameField.setMinimumSize(new Dimension(70, nameField.getPreferredSize().height));
			nameField.setPreferredSize(new Dimension(70, nameField.getPreferredSize().height));
			// Normalises the text on focus loss so the field shows what getFieldName will return,
			// e.g. " pid " becomes "PID".
			nameField.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					nameField.setText(nameField.getText().trim().toUpperCase());
				}
			});
		}
		return nameField;
	}
	
	private JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			SelectAllSupport.install(descriptionField);
			descriptionField.setPreferredSize(new Dimension(300, descriptionField.getPreferredSize().height));		
			descriptionField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					setDefaultDescription();
				}
			});
		}
		return descriptionField;
	}
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
	}
	
	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			// Cancel only hides the dialog while OK disposes it; either way the widgets keep their
			// text, so the getters still work after the modal setVisible call returns.
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
			});			
		}
		return cancelButton;
	}

	private JButton getOkButton() {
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
	 * Checks run in order: empty, then characters, then duplicates; each failure shows a message
	 * and returns with the dialog still open. Because getFieldName upper-cases, a typed "ad"
	 * passes the character check as "AD" and is then rejected if "AD" is in existingNames.
	 */
	private void handleOk() {
		String name = getFieldName();
		if (name.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Name required.");
			return;
		}		
		if (!isValidName(name)) {			
			JOptionPane.showMessageDialog(this, "Name should contains only the following characters: A..Z and 0..9.");
			return;
		}
		if (existingNames.contains(name)) {
			JOptionPane.showMessageDialog(this, "Field already exists: " + name);
			return;
		}
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	// Accepts only upper-case letters and digits.
	public static boolean isValidName(String name) {
		// An empty name returns true because the loop never runs, which is why handleOk tests for
		// emptiness first. These checks cover all of Unicode, so an upper-case 'É' or a non-ASCII
		// digit also passes.
		int n = name.length();
		for (int i = 0; i < n; ++i) {
			int ch = name.charAt(i);
			if (Character.isLetter(ch) && Character.isUpperCase(ch)) {
				continue;
			}
			if (Character.isDigit(ch)) {
				continue;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Fills in a default only when the description is blank and the name is not: with name "PID"
	 * and an empty description, the description becomes "PID Field". Text already present is never
	 * overwritten.
	 */
	private void setDefaultDescription() {
		if (getDescriptionField().getText().trim().length() != 0) {
			return;
		}
		String name = getNameField().getText().trim();
		if (name.isEmpty()) {
			return;
		}
		getDescriptionField().setText(name + " Field");		
	}

	/**
	 * Stores the text as given; trimming and upper-casing happen in getFieldName and in the
	 * focus-lost handler.
	 */
	public void setFieldName(String name) {
		getNameField().setText(name);
	}

	public String getFieldName() {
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

	/**
	 * Keeps the caller's set by reference and getExistingNames hands back that same set, so
	 * changes made through either reference affect later OK checks.
	 */
	public void setExistingNames(Set<String> existingNames) {
		this.existingNames = existingNames;
	}
	

	/**
	 * Manual demo: the dialog is modal, so setVisible blocks until it closes, and the values are
	 * printed whether OK or Cancel was chosen.
	 */
	public static void main(String[] args) {
		try {
			Set<String> existingNames = new HashSet<String>();
			existingNames.add("AD");
			existingNames.add("DT");
			existingNames.add("ST");
			FieldDefinitionDialog dlg = new FieldDefinitionDialog();
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE); 
			dlg.setExistingNames(existingNames);
			dlg.setFieldName("QQQ");
			dlg.setDescription("Description");
			dlg.setNotes("Notes");
			dlg.setVisible(true);
			System.out.println("name: " + dlg.getFieldName());
			System.out.println("description: " + dlg.getDescription());
			System.out.println("notes: " + dlg.getNotes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

}
