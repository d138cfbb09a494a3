/*
 * Provides a modal dialog for creating or editing a named delimiters profile made of five
 * single-character delimiters: field, component, repeat, escape and subcomponent. The lazily built
 * getters assemble a name row above a one-row delimiters panel, and each delimiter field uses a
 * document that holds one upper-cased character. setProfile loads an existing profile into the
 * fields, and the OK action checks the input, runs DataDelimitersVerifier and then writes into
 * that same profile object, or into a new one. Callers read getProfile after the dialog closes
 * with an affirmed result.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.data.DataDelimitersVerifier;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JDataDelimitersProfileDialog extends StandardDialog {
	/**
	 * Set by setProfile or created by handleOk; it is filled in only when OK passes every check,
	 * so it is edited in place when the caller supplied it.
	 */
	DataDelimitersProfile profile;
	JLockPane lockPane;
	JPanel contentPanel;
	JPanel mainPanel;
	private JPanel namePanel;
	JButton okButton;
	JButton cancelButton;
	JTextField nameField;
	JPanel delimitersPanel;
	JButton defaultDelimitersButton;
	JTextField fieldDelimiterField;
	JTextField componentDelimiterField;
	JTextField subcomponentDelimiterField;
	JTextField escapeDelimiterField;
	JTextField repeatDelimiterField;
	
	public JDataDelimitersProfileDialog() {
		init();
	}
	
	public JDataDelimitersProfileDialog(JFrame parent) {
		super(parent);
		init();
	}

	public JDataDelimitersProfileDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	/**
	 * Shared by all three constructors. The lock pane is installed as the glass pane. Enter
	 * triggers OK and Escape triggers Cancel through the default actions and the root pane's
	 * default button.
	 */
	private void init() {
		setTitle("Delimiters Profile");
		setModal(true);
		
		setGlassPane(getLockPane());
		
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		
		getRootPane().setDefaultButton(getOkButton());
		
		// pack() runs before setLocationRelativeTo so that positioning relative to the parent uses
		// the final dialog size.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	public JLockPane getLockPane() {
		if (lockPane == null) {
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
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			
			// Incremented after each add, so the name panel takes row 0 and the delimiters panel
			// row 1 of the single column.
			int y = 0;
			
			mainPanel.add(getNamePanel(), new GridBagConstraints(0,
					y++,
					1,
					1,
					1.0D,
					0.0D,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0),
					0,
					0));			
			
			mainPanel.add(getDelimitersPanel(), new GridBagConstraints(0,
					y++,
					1,
					1,
					1.0D,
					1.0D,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 0, 0),
					0,
					0));
		}
		return mainPanel;
	}

	private JPanel getNamePanel() {
		if (namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0,
					0,
					1,
					1,
					0.0D,
					0.0D,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0),
					0,
					0));				
			
			namePanel.add(getNameField(), new GridBagConstraints(1,
					0,
					1,
					1,
					1.0D,
					0.0D,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 5, 0, 0),
					0,
					0));				
		}
		return namePanel;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				// Validation and saving live in handleOk so that the button and the dialog's
				// default action share one path.
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Each check below stops at the first empty input, focuses that field and explains, so the
	 * profile is never touched unless everything passes. Only emptiness is tested for the name, so
	 * a name of spaces is accepted.
	 */
	private void handleOk() {
		String name = getNameField().getText();
		String fieldDelimiter = getFieldDelimiterField().getText();
		String compDelimiter = getComponentDelimiterField().getText();
		String escapeDelimiter = getEscapeDelimiterField().getText();
		String repeatDelimiter = getRepeatDelimiterField().getText();
		String subcompDelimiter = getSubcomponentDelimiterField().getText();
		
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Profile name required.");
			getNameField().grabFocus();
			return;
		}
		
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
		
		// Only the first character of each text is used; CharVerifier keeps each field to at most
		// one. The constructor takes the values in the order field, component, repeat, escape,
		// subcomponent, which differs from the order the texts were read above.
		Delimiters delimiters = new Delimiters(fieldDelimiter.charAt(0), compDelimiter.charAt(0), repeatDelimiter.charAt(0), escapeDelimiter.charAt(0), subcompDelimiter.charAt(0));
		DataDelimitersVerifier verifier = new DataDelimitersVerifier();
		verifier.verify(delimiters);
		// Warnings block saving just as errors do, and the verifier's message is shown with an
		// error icon in both cases.
		if (verifier.isError() || verifier.isWarning()) {
			JOptionPane.showMessageDialog(this, verifier.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// With no profile passed to setProfile, a new one is created here. Otherwise the caller's
		// object is changed directly.
		if (this.profile == null) {
			this.profile = new DataDelimitersProfile();
		}
		
		this.profile.setName(name);
		this.profile.setDelimiters(delimiters);
		
		// Marks the dialog as affirmed before disposing so the caller can tell OK from Cancel.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Records the cancelled result so callers leave the profile alone, and the
					// profile object is not modified on this path.
					setDialogResult(RESULT_CANCELLED);
					JDataDelimitersProfileDialog.this.setVisible(false);
					JDataDelimitersProfileDialog.this.dispose();
				}
			});
		}
		return cancelButton;
	}

	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(300, 22));
			// Selects the whole name on focus, so typing replaces the default "Untitled Profile"
			// instead of appending to it.
			nameField.addFocusListener(new FocusAdapter() {

				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
				
			});
		}
		return nameField;
	}
	
	/**
	 * A null argument leaves whatever the fields already show, normally the defaults. Each char is
	 * turned into a one-character string by concatenating it with "".
	 */
	private void fillFields(Delimiters delimeters) {
		if (delimeters == null) {
			return;
		}
		
		getFieldDelimiterField().setText(delimeters.getFieldDelimiter() + "");
		getComponentDelimiterField().setText(delimeters.getComponentDelimiter() + "");
		getSubcomponentDelimiterField().setText(delimeters.getSubcomponentDelimiter() + "");
		getEscapeDelimiterField().setText(delimeters.getEscapeDelimiter() + "");
		getRepeatDelimiterField().setText(delimeters.getRepeatDelimiter() + "");
	}	
	
	/**
	 * Lays out five label and field pairs in a single row of ten grid columns, in the order Field,
	 * Comp, Repeat, Escape, Sub-Comp. The fields do not stretch (fill NONE) but their columns take
	 * extra width.
	 */
	public JPanel getDelimitersPanel() {
		if (delimitersPanel == null) {
			delimitersPanel = new JPanel(new GridBagLayout());
			delimitersPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Delimiters"), BorderFactory.createEmptyBorder(10,10,10,10)));
			
			delimitersPanel.add(new JLabel("Field:"), new GridBagConstraints(0,
					0,
					1,
					1,
					0.0D,
					0.0D,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0),
					0,
					0));		
			delimitersPanel.add(getFieldDelimiterField(), new GridBagConstraints(1,
					0,
					1,
					1,
					1.0D,
					0.0D,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0),
					0,
					0));		

			delimitersPanel.add(new JLabel("Comp:"), new GridBagConstraints(2,
					0,
					1,
					1,
					0.0D,
					0.0D,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0),
					0,
					0));
			delimitersPanel.add(getComponentDelimiterField(), new GridBagConstraints(3,
					0,
					1,
					1,
					1.0D,
					0.0D,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0),
					0,
					0));

			delimitersPanel.add(new JLabel("Repeat:"), new GridBagConstraints(4,
					0,
					1,
					1,
					0.0D,
					0.0D,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0),
					0,
					0));
			delimitersPanel.add(getRepeatDelimiterField(), new GridBagConstraints(5,
					0,
					1,
					1,
					1.0D,
					0.0D,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0),
					0,
					0));	

			delimitersPanel.add(new JLabel("Escape:"), new GridBagConstraints(6,
					0,
					1,
					1,
					0.0D,
					0.0D,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0),
					0,
					0));
			delimitersPanel.add(getEscapeDelimiterField(), new GridBagConstraints(7,
					0,
					1,
					1,
					1.0D,
					0.0D,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0),
					0,
					0));	

			delimitersPanel.add(new JLabel("Sub-Comp:"), new GridBagConstraints(8,
					0,
					1,
					1,
					0.0D,
					0.0D,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0),
					0,
					0));
			delimitersPanel.add(getSubcomponentDelimiterField(), new GridBagConstraints(9,
					0,
					1,
					1,
					1.0D,
					0.0D,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0),
					0,
					0));	
		}
		return delimitersPanel;
	}

	/**
	 * Resets all five delimiter fields to the same characters the field getters start with.
	 */
	public JButton getDefaultDelimitersButton() {
		if (defaultDelimitersButton == null) {
			defaultDelimitersButton = new JButton(new AbstractAction("Default") {
				public void actionPerformed(ActionEvent e) {
					getFieldDelimiterField().setText("|");
					getComponentDelimiterField().setText("^");
					getRepeatDelimiterField().setText("~");
					getEscapeDelimiterField().setText("\\");
					getSubcomponentDelimiterField().setText("&");
				}
			});
			defaultDelimitersButton.setMargin(new Insets(1,2,1,2));
		}
		return defaultDelimitersButton;
	}

	public JTextField getFieldDelimiterField() {
		if (fieldDelimiterField == null) {
			fieldDelimiterField = new JTextField();
			fieldDelimiterField.setPreferredSize(new Dimension(40,22));
			fieldDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			// The document is installed before setText, so the initial text passes through
			// CharVerifier; setting the text first would leave it in the replaced document.
			fieldDelimiterField.setDocument(new CharVerifier());
			fieldDelimiterField.setBorder(BorderFactory.createEtchedBorder());
			fieldDelimiterField.setText("|");
			// Selecting all on focus lets a typed character replace the existing one, since
			// CharVerifier rejects any insert that would make two characters.
			SelectAllUtils.install(fieldDelimiterField);
		}
		return fieldDelimiterField;
	}

	// Document that holds at most one character.
	private class CharVerifier extends PlainDocument {
		/**
		 * Builds the text the insert would produce and accepts the insert only when that result
		 * has at most one character. For example, typing "a" into an empty field stores "A", and
		 * pasting "ab" into an empty field is rejected whole. Input that is not accepted is
		 * dropped without any message.
		 */
		public void insertString(int offset,String str,AttributeSet attSet) throws BadLocationException{
		    boolean valid = false;
		    if (str==null) return;
		    String old = getText(0, getLength());
		    String newStr = old.substring(0,offset) + str + old.substring(offset);
		    valid = isValid(newStr);
		    // The inserted text is upper-cased, so lower-case letters are stored as capitals while
		    // symbols such as "|" or "^" stay the same.
		    if (valid) super.insertString(offset,str.toUpperCase(),attSet);
		}

		/**
		 * Length test on the whole would-be text: 0 or 1 characters pass, so clearing the field is
		 * allowed and is caught later by handleOk's emptiness checks.
		 */
		public boolean isValid(String str) {
		    return str.length() <= 1;
		}
	}
	private JTextField getComponentDelimiterField() {
		if (componentDelimiterField == null) {
			componentDelimiterField = new JTextField();
			componentDelimiterField.setPreferredSize(new Dimension(40,22));
			componentDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			componentDelimiterField.setDocument(new CharVerifier());
			componentDelimiterField.setBorder(BorderFactory.createEtchedBorder());
			componentDelimiterField.setText("^");
			SelectAllUtils.install(componentDelimiterField);
		}
		return componentDelimiterField;
	}
	
	private JTextField getSubcomponentDelimiterField() {
		if (subcomponentDelimiterField == null) {
			subcomponentDelimiterField = new JTextField();
			subcomponentDelimiterField.setPreferredSize(new Dimension(40,22));
			subcomponentDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			subcomponentDelimiterField.setDocument(new CharVerifier());
			subcomponentDelimiterField.setBorder(BorderFactory.createEtchedBorder());
			subcomponentDelimiterField.setText("&");
			SelectAllUtils.install(subcomponentDelimiterField);
		}
		return subcomponentDelimiterField;
	}
	
	private JTextField getEscapeDelimiterField() {
		if (escapeDelimiterField == null) {
			escapeDelimiterField = new JTextField();
			escapeDelimiterField.setPreferredSize(new Dimension(40,22));
			escapeDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			escapeDelimiterField.setDocument(new CharVerifier());
			escapeDelimiterField.setBorder(BorderFactory.createEtchedBorder());
			escapeDelimiterField.setText("\\");
			SelectAllUtils.install(escapeDelimiterField);
		}
		return escapeDelimiterField;
	}
	
	private JTextField getRepeatDelimiterField() {
		if (repeatDelimiterField == null) {
			repeatDelimiterField = new JTextField();
			repeatDelimiterField.setPreferredSize(new Dimension(40,22));
			repeatDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			repeatDelimiterField.setDocument(new CharVerifier());
			repeatDelimiterField.setBorder(BorderFactory.createEtchedBorder());
			repeatDelimiterField.setText("~");
			SelectAllUtils.install(repeatDelimiterField);
		}
		return repeatDelimiterField;
	}
	
	/**
	 * Returns the profile passed to setProfile, the one created by a successful OK, or null if
	 * neither happened.
	 */
	public DataDelimitersProfile getProfile() {
		return profile;
	}
	
	/**
	 * The reference is stored before the null check, so passing null also clears any earlier
	 * profile and leaves the fields unchanged. A non-null profile fills the name and, through
	 * fillFields, the delimiters.
	 */
	public void setProfile(DataDelimitersProfile profile) {
		this.profile = profile;
		if (profile == null) {
			return;
		}
		
		getNameField().setText(profile.getName());
		fillFields(profile.getDelimiters());
		
	}
	
	/**
	 * Opens the dialog with no owner and no profile, so it shows the default name and delimiters.
	 * Exceptions are printed.
	 */
	public static void main(String[] args) {
		try {
			JDataDelimitersProfileDialog dlg = new JDataDelimitersProfileDialog();
			dlg.setVisible(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
