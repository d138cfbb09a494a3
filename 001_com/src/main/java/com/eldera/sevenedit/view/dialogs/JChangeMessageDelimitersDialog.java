/*
 * A modal dialog for editing the five single-character message delimiters: field, component,
 * repeat, escape and subcomponent. Each delimiter has a lazily built text field whose document
 * holds at most one character. The fields start at `|`, `^`, `~`, `\` and `&`, and can be refilled
 * from a `Delimiters` object or from a profile chosen in the profile manager opened by the presets
 * button. On OK the five characters are checked for presence, packed into a `Delimiters`, and
 * passed through `DataDelimitersVerifier`. Only a clean result is stored for `getDelimiters()` and
 * marks the dialog affirmed, so callers should check the dialog result before reading it.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.data.DataDelimitersVerifier;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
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

public class JChangeMessageDelimitersDialog extends StandardDialog {
	
	/**
	 * Holds the result, set only by a successful OK or by setDelimiters; cancelling leaves it
	 * unchanged, so it may still be null or the value passed in.
	 */
	Delimiters delimiters;
	/**
	 * Handed unchanged to the profile manager each time the presets button is pressed; it stays
	 * null unless setProfilesFile is called.
	 */
	File profilesFile;

	JLockPane lockPane;	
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

	public JChangeMessageDelimitersDialog() {
		super();
		init();
	}

	/**
	 * Unlike the JDialog constructor, this one does not pass a modal flag, so modality comes from
	 * setModal(true) in init.
	 */
	public JChangeMessageDelimitersDialog(JFrame frame) {
		super(frame);
		init();
	}

	public JChangeMessageDelimitersDialog(JDialog dialog) {
		super(dialog, true);
		init();
	}
	
	/**
	 * Binds the Cancel and OK actions as the dialog's default cancel and default actions and makes
	 * OK the root pane's default button. pack runs before setLocationRelativeTo so that centering
	 * uses the final size.
	 */
	private void init() {
		this.setTitle("Message Delimiters");
		this.setModal(true);
		this.setGlassPane(getLockPane());
		this.setDefaultCancelAction(getCancelButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());
		this.pack();
		this.setLocationRelativeTo(this.getParent());																
	}

	public JLockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	/**
	 * Returning null gives the dialog no banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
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
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
					 								BorderFactory.createEtchedBorder(),
					 								BorderFactory.createEmptyBorder(10, 10, 10, 10)
					 								));
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
    }
	
	/**
	 * The delimiters panel is the only child, in row 0. Its weights of 1 and HORIZONTAL fill let
	 * it take the full width while NORTHWEST keeps it at the top.
	 */
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel= new JPanel(new GridBagLayout());
			int y = 0;
			mainPanel.add(getDelimitersPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));							
		}
		return mainPanel;
	}

	public JButton getOkButton() {
		if(okButton == null) { 
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Empty fields are checked in the order field, component, escape, repeat, subcomponent, and
	 * only the first empty one gets focus and a message. The Delimiters constructor takes the
	 * characters in a different order (field, component, repeat, escape, subcomponent), so keep
	 * that order if arguments are added. A verifier warning blocks OK just as an error does.
	 */
	private void handleOk() {
		String fieldDelimiter = getFieldDelimiterField().getText();
		String compDelimiter = getComponentDelimiterField().getText();
		String escapeDelimiter = getEscapeDelimiterField().getText();
		String repeatDelimiter = getRepeatDelimiterField().getText();
		String subcompDelimiter = getSubcomponentDelimiterField().getText();
		if(fieldDelimiter.length() == 0) {
			getFieldDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Field delimiter required.");
			return;
		}
		if(compDelimiter.length() == 0) {	
			getComponentDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Component delimiter required.");
			return;
		}
		if(escapeDelimiter.length() == 0) {	
			getEscapeDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Escape delimiter required.");
			return;
		}
		if(repeatDelimiter.length() == 0) {	
			getRepeatDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Repeat delimiter required.");
			return;
		}
		if(subcompDelimiter.length() == 0) {	
			getSubcomponentDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Subcomponent delimiter required.");
			return;
		}
		
		Delimiters delimiters = new Delimiters(fieldDelimiter.charAt(0), compDelimiter.charAt(0), repeatDelimiter.charAt(0), escapeDelimiter.charAt(0), subcompDelimiter.charAt(0));
		DataDelimitersVerifier verifier = new DataDelimitersVerifier();
		verifier.verify(delimiters);
		if(verifier.isError() || verifier.isWarning()) {
			JOptionPane.showMessageDialog(this, verifier.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Only reached when every check passed; the dialog is then closed as affirmed.
		this.delimiters = delimiters;
		this.setDialogResult(StandardDialog.RESULT_AFFIRMED);
		dispose();
	}
	
	public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(
										new AbstractAction("Cancel") {
											public void actionPerformed(ActionEvent e) {
												// The result field is not cleared here, so a caller
												// that skips checking the dialog result would still
												// read the earlier value.
												setDialogResult(RESULT_CANCELLED);
												setVisible(false);
												dispose();
											}
										}
									    );
		}
		return cancelButton;
	}

	/**
	 * A null argument leaves the fields as they are. Each char becomes a one-character string and
	 * goes through CharVerifier, so a lowercase letter such as 'a' is shown and later read back as
	 * 'A'.
	 */
	private void fillFields(Delimiters delimiters) {
		if(delimiters == null) {
			return;
		}
		getFieldDelimiterField().setText(delimiters.getFieldDelimiter() + "");
		getComponentDelimiterField().setText(delimiters.getComponentDelimiter() + "");
		getSubcomponentDelimiterField().setText(delimiters.getSubcomponentDelimiter() + "");
		getEscapeDelimiterField().setText(delimiters.getEscapeDelimiter() + "");
		getRepeatDelimiterField().setText(delimiters.getRepeatDelimiter() + "");
	}

	/**
	 * Labels sit in even columns and fields in odd columns 1 to 9, all in row 0, with the presets
	 * button in column 10. The fields carry weightx 1 but fill NONE, so extra width goes into
	 * spacing while each field keeps its 40-pixel preferred width.
	 */
	public JPanel getDelimitersPanel() {
		if(delimitersPanel == null) {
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
		return this.delimitersPanel;
	}

	public JButton getDefaultDelimitersButton() {
		if(defaultDelimitersButton == null) {
			// Resets all five fields to the same characters the field getters use as initial text;
			// it does not touch the stored result.
			defaultDelimitersButton = new JButton(new AbstractAction("Default") {
				public void actionPerformed(ActionEvent e) {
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
	
	public JTextField getFieldDelimiterField() {
		if(fieldDelimiterField == null) {
			fieldDelimiterField = new JTextField();
			this.fieldDelimiterField.setPreferredSize(new Dimension(40, 22));
			this.fieldDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			this.fieldDelimiterField.setDocument(new CharVerifier());
			this.fieldDelimiterField.setText("|");
			SelectAllUtils.install(fieldDelimiterField);
		}
		return fieldDelimiterField;
	}
	
	/*
	 * Document that accepts at most a single character, upper-cased on insert.
	 */
	private class CharVerifier extends PlainDocument {
		/**
		 * The check runs on the text as it would look after the insert. For example, with "|"
		 * present, typing "^" at offset 1 gives "|^" of length 2, so it is dropped. Typing over a
		 * selection or calling setText works because the document's replace removes the old text
		 * before inserting. A null string is ignored, and accepted text is upper-cased after the
		 * length check.
		 */
		public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {          
			boolean valid = false;              
			if (str == null) {                  
				return;              
			}              
			String old = getText(0, getLength());              
			String newStr = old.substring(0, offset) + str + old.substring(offset);              
			valid = isValid(newStr);              
			if (valid) {                  
				super.insertString(offset, str.toUpperCase(), attSet);              
			}          
		}          
		
		/**
		 * Only the length is tested, so any single character, including a space, is accepted here
		 * and left to DataDelimitersVerifier on OK.
		 */
		public boolean isValid(String str) {              
			return str.length() <= 1;       
		}      
	}
	
	public JButton getPresetsButton() {
		if(presetsButton == null) {
			presetsButton = new JButton("Select...");
			presetsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The profile manager is parented to this dialog and receives the current
					// profiles file; its result is read once setVisible returns.
					DelimitersProfileManagerDialog dlg = new DelimitersProfileManagerDialog(JChangeMessageDelimitersDialog.this);
					dlg.setProfilesFile(profilesFile);
					dlg.setVisible(true);
					// Anything but an affirmed result, or an affirmed result with no selected
					// profile, keeps the current field values.
					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
						return;
					}
					DataDelimitersProfile profile = dlg.getSelectedProfile();
					if(profile == null) {
						return;
					}
					// Only the text fields change. The stored result is updated only when OK
					// verifies these values.
					fillFields(profile.getDelimiters());		
				}
			});
		}
		return presetsButton;
	}

	/**
	 * Built the same way as the other delimiter fields: 40x22 preferred size, centred text,
	 * one-character document, and select-all installed, with "^" as initial text.
	 */
	private JTextField getComponentDelimiterField() {
		if(componentDelimiterField == null) {
			componentDelimiterField = new JTextField();
			this.componentDelimiterField.setPreferredSize(new Dimension(40, 22));
			this.componentDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			this.componentDelimiterField.setDocument(new CharVerifier());
			this.componentDelimiterField.setText("^");
			SelectAllUtils.install(componentDelimiterField);
		}
		return componentDelimiterField;
	}

	private JTextField getSubcomponentDelimiterField() {
		if(subcomponentDelimiterField == null) {
			subcomponentDelimiterField = new JTextField();
			this.subcomponentDelimiterField.setPreferredSize(new Dimension(40, 22));
			this.subcomponentDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			this.subcomponentDelimiterField.setDocument(new CharVerifier());
			this.subcomponentDelimiterField.setText("&");
			SelectAllUtils.install(subcomponentDelimiterField);
		}
		return subcomponentDelimiterField;
	}

	private JTextField getEscapeDelimiterField() {
		if(escapeDelimiterField == null) {
			escapeDelimiterField = new JTextField();
			this.escapeDelimiterField.setPreferredSize(new Dimension(40, 22));
			this.escapeDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			this.escapeDelimiterField.setDocument(new CharVerifier());
			this.escapeDelimiterField.setText("\\");
			SelectAllUtils.install(escapeDelimiterField);
		}
		return escapeDelimiterField;
	}

	private JTextField getRepeatDelimiterField() {
		if(repeatDelimiterField == null) {
			repeatDelimiterField = new JTextField();
			this.repeatDelimiterField.setPreferredSize(new Dimension(40, 22));
			this.repeatDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			this.repeatDelimiterField.setDocument(new CharVerifier());
			this.repeatDelimiterField.setText("~");
			SelectAllUtils.install(repeatDelimiterField);
		}
		return repeatDelimiterField;
	}

	/**
	 * Returns null if OK never succeeded and setDelimiters was not called; check the dialog result
	 * first.
	 */
	public Delimiters getDelimiters() {
		return delimiters;
	}

	/**
	 * Sets both the stored result and the fields. With null, the stored value becomes null while
	 * the fields keep their current text, because fillFields ignores null.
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
	
	/*
	 * TESTING 
	 */
	public static void main(String[] args) {
		// Standalone launcher that shows the dialog with its initial delimiters and no profiles
		// file.
		try {
			JChangeMessageDelimitersDialog dlg = new JChangeMessageDelimitersDialog();
			dlg.setVisible(true);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
