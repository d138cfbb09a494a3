/*
 * A modal dialog for editing five single-character message delimiters: field, component, repeat,
 * escape and subcomponent. Each delimiter field is created lazily by its getter and uses a
 * CharVerifier document, which keeps at most one character and uppercases what is typed. A caller
 * may call setDelimiters to preload the fields, then shows the dialog and reads getDelimiters once
 * it returns affirmed. OK checks that no field is empty and runs DataDelimitersVerifier before
 * storing a new Delimiters value. The presets button can fill all five fields from a profile
 * chosen in DelimitersProfileManagerDialog.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.data.DataDelimitersVerifier;
import com.eldera.sevenedit.view.dialogs.profiles.DelimitersProfileManagerDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import ua.net.tortalin.swing.LockPane;

/**
 * Dialog that changes the message delimiters.
 */
public class ChangeMessageDelimitersDialog extends StandardDialog {
	/**
	 * Holds the dialog's result. setDelimiters sets it, and only a successful OK replaces it, so
	 * after a cancel it still holds whatever the caller passed in.
	 */
	Delimiters delimiters;
	File profilesFile;

	LockPane lockPane;
	JPanel contentPanel;
	JPanel mainPanel;
	
	
	JButton okButton;
	JButton cancelButton;
	
	
	JPanel delimitersPanel;
	JButton defaultDelimitersButton;
	JTextField fieldDelimiterField;
	JButton presetsButton;
		JTextField componentDelimiterField;
		JTextField subcomponentDelimiterField;
		JTextField escapeDelimiterField;
		JTextField repeatDelimiterField;
	
	public ChangeMessageDelimitersDialog() {
		init();
	}
	
	public ChangeMessageDelimitersDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	public ChangeMessageDelimitersDialog(JDialog parent) {
		super(parent, true);
		init();
	}
	
	/**
	 * All constructors call this. It makes the dialog modal, installs the lock pane as glass pane
	 * and binds the keyboard default and cancel actions to the same actions as the OK and Cancel
	 * buttons. It then packs the dialog and positions it relative to the parent.
	 */
	private void init() {
		this.setTitle("Message Delimiters");
		setModal(true);
		
		this.setGlassPane(getLockPane());		
		
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());		
		
		pack();		
		setLocationRelativeTo(getParent());	
	}
	
	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		// Uses the lazily created buttons, so the buttons shown here are the same objects whose
		// actions init bound to the keyboard.
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));		
		
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);		
		
		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return getJContentPane();
	}
	
	private JPanel getJContentPane() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));		
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			int y = 0;
			
			// The dialog has a single row holding the delimiters panel. Weights of 1 with
			// HORIZONTAL fill let it stretch sideways, and the NORTHWEST anchor keeps it at the
			// top left when the dialog grows.
			mainPanel.add(getDelimitersPanel(),  new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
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
	 * Checks the fields in the order field, component, escape, repeat, subcomponent; the first
	 * empty one gets focus and a message, and the dialog stays open. Each field's document holds
	 * at most one character, so charAt(0) below is the field's whole text. Note that the
	 * Delimiters constructor takes its arguments as field, component, repeat, escape,
	 * subcomponent.
	 */
	private void handleOk() {
		// make sure no delimiter field is empty
		String fieldDelimiter = getFieldDelimiterField().getText();
		String compDelimiter = getComponentDelimiterField().getText();
		String escapeDelimiter = getEscapeDelimiterField().getText();
		String repeatDelimiter = getRepeatDelimiterField().getText();
		String subcompDelimiter = getSubcomponentDelimiterField().getText();
		if (fieldDelimiter.length() == 0) {
			getFieldDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Field delimiter required.");
			return;
		}
		if (compDelimiter.length() == 0) {
			getComponentDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Component delimiter required.");
			return;
		}		
		if (escapeDelimiter.length() == 0) {
			getEscapeDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Escape delimiter required.");
			return;
		}
		if (repeatDelimiter.length() == 0) {
			getRepeatDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Repeat delimiter required.");
			return;
		}
		if (subcompDelimiter.length() == 0) {
			getSubcomponentDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Subcomponent delimiter required.");
			return;
		}
		
		// verify the delimiters; errors and warnings are both rejected
		Delimiters delimiters = new Delimiters(fieldDelimiter.charAt(0), compDelimiter.charAt(0), repeatDelimiter.charAt(0), escapeDelimiter.charAt(0), subcompDelimiter.charAt(0));
		DataDelimitersVerifier verifier = new DataDelimitersVerifier();
		verifier.verify(delimiters);
		// A warning blocks OK just like an error: the verifier's message is shown and the dialog
		// stays open, so nothing is stored.
		if (verifier.isError() || verifier.isWarning()) {
			JOptionPane.showMessageDialog(this, verifier.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Stored only after every check passed. The caller reads it through getDelimiters after
		// the modal dialog returns with RESULT_AFFIRMED.
		this.delimiters = delimiters;
		
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}	
	
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Marks the result cancelled and leaves the delimiters field as it was, so
					// callers must check getDialogResult before using getDelimiters.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}				
			});
		}
		return cancelButton;
	}
	
	
	
	
	
	/**
	 * Copies each character into its field as a one-character string. A null argument leaves all
	 * five fields unchanged. The text goes through CharVerifier, so a letter delimiter is shown
	 * uppercased.
	 */
	private void fillFields(Delimiters delimeters) {
		if (delimeters == null) return;
		getFieldDelimiterField().setText(delimeters.getFieldDelimiter() + "");
		getComponentDelimiterField().setText(delimeters.getComponentDelimiter() + "");
		getSubcomponentDelimiterField().setText(delimeters.getSubcomponentDelimiter() + "");
		getEscapeDelimiterField().setText(delimeters.getEscapeDelimiter() + "");
		getRepeatDelimiterField().setText(delimeters.getRepeatDelimiter() + "");
	}
	
	/**
	 * Lays out one row of label and field pairs in the order Field, Comp, Repeat, Escape,
	 * Sub-Comp, with the presets button in column 10. Only the field columns get horizontal
	 * weight, and since the fields are not filled, extra width becomes space after each field.
	 */
	public JPanel getDelimitersPanel() {
		if (delimitersPanel == null) {
			delimitersPanel = new JPanel(new GridBagLayout());
			
			delimitersPanel.add(new JLabel("Field:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			delimitersPanel.add(getFieldDelimiterField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			
			delimitersPanel.add(new JLabel("Comp:"), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			delimitersPanel.add(getComponentDelimiterField(), new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			
			delimitersPanel.add(new JLabel("Repeat:"), new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			delimitersPanel.add(getRepeatDelimiterField(), new GridBagConstraints(5, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			
			delimitersPanel.add(new JLabel("Escape:"), new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			delimitersPanel.add(getEscapeDelimiterField(), new GridBagConstraints(7, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			
			delimitersPanel.add(new JLabel("Sub-Comp:"), new GridBagConstraints(8, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			delimitersPanel.add(getSubcomponentDelimiterField(), new GridBagConstraints(9, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
						
			delimitersPanel.add(getPresetsButton(), new GridBagConstraints(10, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		}
		return delimitersPanel;
	}
	
	public JButton getDefaultDelimitersButton() {
		if (defaultDelimitersButton == null) {
			defaultDelimitersButton = new JButton(new AbstractAction("Default") {
				public void actionPerformed(ActionEvent e) {
					// Resets all five fields to the same characters the field getters start with.
					getFieldDelimiterField().setText("|");
					getComponentDelimiterField().setText("^");
					getRepeatDelimiterField().setText("~");
					getEscapeDelimiterField().setText("\\");
					getSubcomponentDelimiterField().setText("&");
				}				
			});
			defaultDelimitersButton.setMargin(new Insets(1, 2, 1, 2));
		}
		return defaultDelimitersButton;
	}
	
	
	/**
	 * Each delimiter field getter follows this pattern. The CharVerifier document is installed
	 * before setText, so the starting character passes the one-character check; text set before
	 * replacing the document would be lost. SelectAllUtils selects the content when the field
	 * gains focus, so typing a new character replaces the old one rather than being rejected as a
	 * second character.
	 */
	public JTextField getFieldDelimiterField() {
		if (fieldDelimiterField == null) {
			fieldDelimiterField = new JTextField();
			fieldDelimiterField.setPreferredSize(new Dimension(40, 22));
			fieldDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			fieldDelimiterField.setDocument(new CharVerifier());
			fieldDelimiterField.setText("|");
			SelectAllUtils.install(fieldDelimiterField);
		}
		return fieldDelimiterField;
	}
	
	
	/**
	 * Extension of PlainDocument that is used to verify
	 * user input and moves the text to uppercase
	 */
	private class CharVerifier extends PlainDocument {	
		/**
		 * Verifies the text entered
		 */
		public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {
			// Builds the text the document would hold after the insert and accepts the insert only
			// if that text is at most one character long. For example, with "A" present, inserting
			// "b" gives "Ab" and is dropped whole; into an empty field, "b" is stored as "B".
			boolean valid = false;
			
			//Nothing to insert
			if (str == null) return;
			
			//Assemble string
			String old = getText(0, getLength());
			String newStr = old.substring(0, offset) + str + old.substring(offset);
			
			//Verify the string
			valid = isValid(newStr);
				
			//If string is valid, add it to the Document via super
			//	Otherwise, disregard the string.
			//	Make sure to uppercase the string.
			if (valid) super.insertString(offset, str.toUpperCase(), attSet);				
		}	
		
		/**
		 * Only the length is checked, so any single character, including a space, is accepted.
		 */
		public boolean isValid(String str) {				
			//Make sure string is at most one character
			if (str.length() > 1) return false;		
			return true;
		}
	}
	
	public JButton getPresetsButton() {
		if (presetsButton == null) {
			presetsButton = new JButton("Select...");
			presetsButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {					
					// show presets select dialog
					DelimitersProfileManagerDialog dlg = new DelimitersProfileManagerDialog(ChangeMessageDelimitersDialog.this);					
					dlg.setVisible(true);
					if (dlg.getDialogResult() != RESULT_AFFIRMED) return;
					DataDelimitersProfile profile = dlg.getSelectedProfile();
					if (profile == null) return;
					fillFields(profile.getDelimiters());
				}
				
			});
		}
		return presetsButton;
	}


	private JTextField getComponentDelimiterField() {
		if (componentDelimiterField == null) {
			componentDelimiterField = new JTextField();
			componentDelimiterField.setPreferredSize(new Dimension(40, 22));
			componentDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			componentDelimiterField.setDocument(new CharVerifier());
			componentDelimiterField.setText("^");
			SelectAllUtils.install(componentDelimiterField);
		}
		return componentDelimiterField;
	}

	private JTextField getSubcomponentDelimiterField() {
		if (subcomponentDelimiterField == null) {
			subcomponentDelimiterField = new JTextField();
			subcomponentDelimiterField.setPreferredSize(new Dimension(40, 22));
			subcomponentDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			subcomponentDelimiterField.setDocument(new CharVerifier());
			subcomponentDelimiterField.setText("&");
			SelectAllUtils.install(subcomponentDelimiterField);
		}
		return subcomponentDelimiterField;
	}

	private JTextField getEscapeDelimiterField() {
		if (escapeDelimiterField == null) {
			escapeDelimiterField = new JTextField();
			escapeDelimiterField.setPreferredSize(new Dimension(40, 22));
			escapeDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			escapeDelimiterField.setDocument(new CharVerifier());
			escapeDelimiterField.setText("\\");
			SelectAllUtils.install(escapeDelimiterField);
		}
		return escapeDelimiterField;
	}

	private JTextField getRepeatDelimiterField() {
		if (repeatDelimiterField == null) {
			repeatDelimiterField = new JTextField();
			repeatDelimiterField.setPreferredSize(new Dimension(40, 22));
			repeatDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			repeatDelimiterField.setDocument(new CharVerifier());
			repeatDelimiterField.setText("~");
			SelectAllUtils.install(repeatDelimiterField);
		}
		return repeatDelimiterField;
	}

	/**
	 * Returns the value given to setDelimiters until OK succeeds, and the verified value after
	 * that.
	 */
	public Delimiters getDelimiters() {
		return delimiters;
	}

	/**
	 * Also fills the fields, so the dialog opens showing the caller's delimiters. A null value
	 * keeps the fields' built-in defaults.
	 */
	public void setDelimiters(Delimiters delimiters) {
		this.delimiters = delimiters;
		fillFields(delimiters);
	}

	public File getProfilesFile() {
		return profilesFile;
	}

	public void setProfilesFile(File profilesFile) {
		this.profilesFile = profilesFile;
	}

	/**
	 * Opens the dialog with no parent and no setDelimiters call, so it shows the built-in default
	 * characters.
	 */
	public static void main(String[] args) {
		try {
			ChangeMessageDelimitersDialog dlg = new ChangeMessageDelimitersDialog();
			dlg.setVisible(true);			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
