/*
 * Shows a modal dialog that asks for a watch-list item name and records whether the user confirmed
 * it. Each getter builds its component on first use and keeps it in a field, so init() and the
 * panel-building methods share the same OK button, Cancel button and name field. OK closes the
 * dialog with the affirmed result, but only once the name field holds text. Cancel closes it with
 * the cancelled result and is also registered as the default cancel action. Callers read the
 * result from the dialog and the entered text through getName.
 */
package com.eldera.sevenedit.watch.view.dialogs;

import com.eldera.sevenedit.util.SwingUtil;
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
import javax.swing.UIManager;

public class JWatchListItemDialog extends StandardDialog {
	JPanel contentPanel;
	JTextField pathField;
	JTextField nameField;
	
	JButton okButton;
	JButton cancelButton;

	
	public JWatchListItemDialog() throws HeadlessException {
		init();
	}

	public JWatchListItemDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public JWatchListItemDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	private void init() {
		setTitle("Watch List Item");
		// Set here too because the no-argument and Frame constructors don't ask the superclass for
		// modality.
		setModal(true);

		setDefaultCloseOperation(HIDE_ON_CLOSE);
		// Each getter creates its button on first call, so both actions exist before they are
		// registered as the dialog's default cancel and default actions.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		// Pressing Enter then triggers OK, which still runs the empty-name check.
		getRootPane().setDefaultButton(getOkButton());
		
		// The dialog must be sized before it is centred, because setLocationRelativeTo positions
		// it using its current size.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			// The label sits in column 0 of row 1, right-aligned and not stretched. The field in
			// column 1 takes all extra width (weightx 1.0, horizontal fill) and has a 5-pixel gap
			// on its left.
			contentPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(getNameField(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	
	public JTextField getPathField() {
		if (pathField == null) {
			pathField = new JTextField();
		}
		
		return pathField;
	}
	
	public JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			// The width is 300 passed through SwingUtil.scaleForDPI, and the field keeps its own
			// preferred height.
			nameField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(300), nameField.getPreferredSize().height));
			SelectAllUtils.install(nameField);
		}
		
		return nameField;
	}
	

	/** Creates the panel that will be placed in the south section of the dialog.
	 * This is the most simple implementation you can do: button panel
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		buttonPanel.addButton(getCloseButton(), "CANCEL");
		buttonPanel.addButton(getOkButton(), "AFFIRMATIVE");
		return buttonPanel;
	}
	
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// This calls this class's getName, so it reads the name field's text. A name
					// made only of spaces has a nonzero length and is accepted.
					String name = getName();
					if (name == null || name.length() == 0) {
						// On an empty name the dialog stays open and focus returns to the field so
						// the user can type one.
						JOptionPane.showMessageDialog(JWatchListItemDialog.this, "Name required.");
						getNameField().grabFocus();
					} else {
						setDialogResult(RESULT_AFFIRMED);
						dispose();
					}
				}
			});
		}
		
		return okButton;
	}
	
	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					dispose();
				}
			});
		}
		
		return cancelButton;
	}
	
	/**
	 * These override Component's name accessors so that they read and write the name field's text
	 * instead of the component name. Callers use them to preload the item name and read it back.
	 */
	public void setName(String name) {
		getNameField().setText(name);
	}

	public String getName() {
		return getNameField().getText();
	}
	
	
	
	
	
	
	public static void main(String[] args) {
		
		try {
			// The look and feel is set first, so if its class can't be loaded the dialog is never
			// shown and only the stack trace is printed.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JWatchListItemDialog dialog = new JWatchListItemDialog();
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
