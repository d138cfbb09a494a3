/*
 * Shows a modal form for a table item's value and description and accepts it only when the value
 * is non-empty and not already present. Before showing it, callers supply the existing values and
 * may preset the fields and the title; after it closes they read the text back. Each component is
 * created once by a lazy getter and shared between the layout, the OK check and the accessors. OK
 * runs the checks and, on success, sets the affirmed result; Cancel sets the cancelled result;
 * both dispose the window.
 */
package com.eldera.sevenedit.tools.tbledit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class TableItemDialog extends StandardDialog {

	JPanel buttonsPanel;
	JPanel mainPanel;
	JButton okButton;
	JButton cancelButton;
	JTextField valueField;
	JTextField descriptionField;
	
	/**
	 * Values the OK check treats as duplicates; left empty unless setExistingValues replaces it.
	 */
	List<String> existingValues = new ArrayList<String>();

	public TableItemDialog() throws HeadlessException {
		init();
	}

	public TableItemDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Getting the buttons here creates the instances that become the default cancel action, the
	 * default action and the root pane's default button, which createButtonPanel adds to the
	 * button row later.
	 */
	private void init() {
		setModal(true);
		setTitle("Table Item");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCancelButton().getAction());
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

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			
			JPanel innerPanel = new JPanel(new GridBagLayout());
			// The NORTH slot keeps the two rows compact at the top of the panel when the window is
			// resized.
			mainPanel.add(innerPanel, BorderLayout.NORTH);
			
			// Labels sit right-aligned in column 0; fields in column 1 have weightx 1 and fill
			// horizontally, and the second row is offset 5 pixels down.
			innerPanel.add(new JLabel("Value:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			innerPanel.add(getValueField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			innerPanel.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			innerPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			
		}
		return mainPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Sets the cancelled result first so the caller can read which button closed
					// the dialog.
					setDialogResult(RESULT_CANCELLED);
					dispose();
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
	
	private JTextField getValueField() {
		if (valueField == null) {
			valueField = new JTextField();
			// The preferred width of 25 columns also sets the width of the description field,
			// which shares the stretching column.
			valueField.setColumns(25);
			valueField.addFocusListener(new SelectAllOnFocus());
		}
		return valueField;
	}

	private JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.addFocusListener(new SelectAllOnFocus());
		}
		return descriptionField;
	}
	
	/**
	 * Only the value is checked; the description may be empty, and any failure leaves the dialog
	 * open after the warning.
	 */
	private void handleOk() {
		String value = valueField.getText().trim();
		@SuppressWarnings("unused")
		String descr = descriptionField.getText().trim();
		
		if (value.length() == 0) {
			JOptionPane.showMessageDialog(this, "Value required."
					, "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The check uses the trimmed text and exact, case-sensitive String equality: with "A",
		// "BB" and "XXX" present, " BB " is rejected but "a" or "bb" is accepted.
		if (existingValues.contains(value)) {
			JOptionPane.showMessageDialog(this, "Value already exists: " + value 
					, "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	public List<String> getExistingValues() {
		return existingValues;
	}

	public void setExistingValues(List<String> existingValues) {
		// Stores the given list itself, so changes the caller makes to it later also change what
		// counts as a duplicate.
		this.existingValues = existingValues;
	}

	public void setValue(String value) {
		getValueField().setText(value);
	}
	/**
	 * Gives the untrimmed field text, which can differ from the trimmed value that passed the
	 * check by surrounding spaces.
	 */
	public String getValue() {
		return getValueField().getText();
	}
	public void setDescription(String description) {
		getDescriptionField().setText(description);
	}
	public String getDescription() {
		return getDescriptionField().getText();
	}
	
	/**
	 * Selects the whole field on focus so new typing overwrites the current text.
	 */
	class SelectAllOnFocus extends FocusAdapter {

		@Override
		public void focusGained(FocusEvent e) {
			Component comp = e.getComponent();
			if (comp instanceof JTextField) {
				JTextField field = (JTextField)comp;
				field.selectAll();
			}
		}
		
	}

	/**
	 * Runs the dialog alone with "A", "BB" and "XXX" already taken and a title that replaces the
	 * one init set; a failure to load the Windows look and feel is printed and stops the demo
	 * before the dialog appears.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			ArrayList<String> values = new ArrayList<String>();
			values.add("A");
			values.add("BB");
			values.add("XXX");

			TableItemDialog dlg = new TableItemDialog();
			dlg.setTitle("Add Table Item");
			dlg.setExistingValues(values);
			
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
