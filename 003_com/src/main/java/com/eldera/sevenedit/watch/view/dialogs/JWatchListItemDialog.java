/*
 * Modal JIDE StandardDialog that asks for a watch list item name in one text field, with OK and
 * Cancel buttons. Each constructor runs the superclass constructor and then init, which wires the
 * lazily built buttons in as the default and cancel actions before pack sizes the window. The OK
 * action refuses an empty name by showing a message and refocusing the field. Otherwise it records
 * RESULT_AFFIRMED and disposes, while Cancel records RESULT_CANCELLED. Callers prefill the field
 * with setName and read the result and getName once setVisible returns.
 */
package com.eldera.sevenedit.watch.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class JWatchListItemDialog extends StandardDialog {
	
	/**
	 * Built lazily by getContentPanel and null until first requested.
	 */
	JPanel contentPanel;
	JTextField pathField, nameField;
	JButton okButton, cancelButton;
	
	public JWatchListItemDialog() throws HeadlessException {
		super();
		init();
	}

	/**
	 * Passes true for modality to the superclass, and init sets the dialog modal again for every
	 * constructor.
	 */
	public JWatchListItemDialog(Dialog arg0) throws HeadlessException {
		super(arg0, true);
		init();
	}

	public JWatchListItemDialog(Frame arg0) throws HeadlessException {
		super(arg0);
		init();
	}

	private void init() {
		setTitle("Watch List Item");
		setModal(true);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// Escape and Enter map to the Cancel and OK actions; both getters are lazy, so these lines
		// and createButtonPanel share the same button instances.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// pack sizes the window from preferred sizes, including the name field's fixed 300x22,
		// before the window is centred on its parent.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	@Override
	public JPanel getContentPanel() {
		// Only the name row is laid out, at grid row 1: the label sits right-aligned in column 0,
		// and the field takes all extra width in column 1 with a 5-pixel left gap.
		if(contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));

			contentPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(getNameField(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	
	public JTextField getPathField() {
		if(pathField == null) {
			pathField = new JTextField();
		}
		return pathField;
	}
	
	public JTextField getNameField() {
		if(nameField == null) {
			nameField = new JTextField();
			nameField.setPreferredSize(new Dimension(300, 22));
			// SelectAllUtils selects the whole text when the field gains focus, so typing replaces
			// a prefilled name.
			SelectAllUtils.install(nameField);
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
	
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// getName reads the name field's text, so a blank field keeps the dialog open
					// and returns focus to the field.
					if(getName() == null || getName().length() == 0) {
						JOptionPane.showMessageDialog(JWatchListItemDialog.this, "Name required.");
						getNameField().grabFocus();
					} else {
						// The result is set before dispose so that a caller waiting in setVisible
						// sees RESULT_AFFIRMED when it resumes.
						setDialogResult(JWatchListItemDialog.RESULT_AFFIRMED);
						dispose();
					}
				}
			});
		}
		return okButton;
	}
	
	public JButton getCloseButton() {
		if(cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Cancel never checks the name; it only records RESULT_CANCELLED and closes.
					setDialogResult(JWatchListItemDialog.RESULT_CANCELLED);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	public void setName(String name) {
		getNameField().setText(name);
	}
	
	/**
	 * Overrides Component.getName, so the dialog's component name is whatever the field currently
	 * holds.
	 */
	public String getName() {
		return getNameField().getText();
	}

	/**
	 * Opens the dialog with no owner; setVisible blocks here because the dialog is modal.
	 */
	public static void main(String[] args) {
		JWatchListItemDialog dialog = new JWatchListItemDialog();
		dialog.setVisible(true);
	}

}
