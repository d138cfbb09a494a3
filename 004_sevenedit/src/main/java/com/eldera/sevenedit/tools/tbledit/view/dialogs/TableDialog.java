/*
 * Shows a modal form that asks for a table number and a description, and closes only when the
 * entry passes its checks or the user cancels. The callers fill the fields and the list of numbers
 * already in use before showing the dialog, then read the field text back afterwards. The buttons,
 * fields and panel are each built once by lazy getters, so layout, validation and the public
 * accessors all use the same components. The OK action validates in handleOk and sets the affirmed
 * result, and Cancel sets the cancelled result; both then dispose the window.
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

public class TableDialog extends StandardDialog {

	JPanel buttonsPanel;
	JPanel mainPanel;
	JButton okButton;
	JButton cancelButton;
	JTextField tableNumberField;
	JTextField tableNameField;
	
	/**
	 * Numbers the OK check rejects as duplicates; it starts empty, so without a setter call any
	 * number in range is accepted.
	 */
	List<Integer> existingTableNumbers = new ArrayList<Integer>();
	
	public TableDialog() throws HeadlessException {
		init();
	}

	public TableDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * The getters create the OK and Cancel buttons here, so the instances wired as default actions
	 * and default button are the same ones createButtonPanel later places; pack then sizes the
	 * dialog to its content before it is centred over its parent.
	 */
	private void init() {
		setModal(true);
		setTitle("Table");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		// Adds an empty margin of 4 pixels above and 8 on the other sides, matching the 8-pixel
		// border of the content panel.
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
			// Placing the grid in the NORTH slot keeps the rows at their preferred height at the
			// top when the dialog grows taller.
			mainPanel.add(innerPanel, BorderLayout.NORTH);
			
			// Column 0 holds right-aligned labels with no extra width; column 1 holds fields with
			// weightx 1 and horizontal fill, so they take all spare width, and the second row gets
			// a 5-pixel top gap.
			innerPanel.add(new JLabel("Number:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			innerPanel.add(getTableNumberField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			innerPanel.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			innerPanel.add(getTableDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			
		}
		return mainPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Records the cancelled result before disposing so a caller can tell Cancel
					// apart from OK once the modal dialog returns.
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
	
	private JTextField getTableNumberField() {
		if (tableNumberField == null) {
			tableNumberField = new JTextField();
			// The 25 columns set the preferred width, which the description field in the same
			// column follows because both stretch horizontally.
			tableNumberField.setColumns(25);
			tableNumberField.addFocusListener(new SelectAllOnFocus());
		}
		return tableNumberField;
	}

	private JTextField getTableDescriptionField() {
		if (tableNameField == null) {
			tableNameField = new JTextField();
			tableNameField.addFocusListener(new SelectAllOnFocus());
		}
		return tableNameField;
	}
	
	/**
	 * Each failed check shows a warning and returns with the dialog still open; only input that
	 * passes every check reaches the affirmed result.
	 */
	private void handleOk() {
		String numStr = tableNumberField.getText().trim();
		String descr = tableNameField.getText().trim();
		if (descr.length() > 255) {
			descr = descr.substring(0, 255);
		}
		if (numStr.length() == 0) {
			JOptionPane.showMessageDialog(this, "Table number required."
					, "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		int num = -1;
		try {
			// Non-numeric text, values of zero or below, and numbers too large for an int all land
			// in the catch, e.g. "abc", "0" or "99999999999" each give "Invalid table number.".
			num = Integer.parseInt(numStr);
			if (num <= 0) {
				throw new RuntimeException();
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid table number."
					, "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// A parsed value such as 12345 passes the positive check but fails here, since table
		// numbers are limited to 1 through 9999.
		if (num < 1 || num > 9999) {
			JOptionPane.showMessageDialog(this, "Table number is out of range [1..9999]"
					, "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The int is boxed for contains, so comparison is by value: with existing numbers 5 and
		// 10, typing " 10 " is trimmed, parsed to 10 and rejected.
		if (existingTableNumbers.contains(num)) {
			JOptionPane.showMessageDialog(this, "Table #" + num + " already exists."
					, "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	public void setTableNumber(String num) {
		getTableNumberField().setText(num);
	}
	/**
	 * Returns the raw field text, not the trimmed value handleOk checked, so callers must trim and
	 * parse it themselves.
	 */
	public String getTableNumber() {
		return getTableNumberField().getText();
	}
	
	public void setTableDescription(String description) {
		getTableDescriptionField().setText(description);
	}
	public String getTableDescription() {
		return getTableDescriptionField().getText();
	}

	public List<Integer> getExistingTableNumbers() {
		return existingTableNumbers;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list affect the
	 * duplicate check.
	 */
	public void setExistingTableNumbers(List<Integer> existingTableNumbers) {
		this.existingTableNumbers = existingTableNumbers;
	}
	
	/**
	 * Selecting all text on focus lets a typed entry replace the existing value instead of being
	 * added to it.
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
	 * Runs the dialog alone with numbers 5 and 10 already taken; if the Windows look and feel
	 * cannot be loaded, the exception is printed and no dialog is shown.
	 */
	public static void main(String[] args) {
		
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			ArrayList<Integer> numbers = new ArrayList<Integer>();
			numbers.add(5);
			numbers.add(10);
			
			TableDialog dlg = new TableDialog();
			dlg.setExistingTableNumbers(numbers);
			
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
