/*
 * Edits one text value in a modal dialog, with an optional Select... button that fills the field
 * from a nested table value selection dialog. The panels and buttons are built lazily by getters,
 * so init and the StandardDialog framework can ask for them in any order and get the same
 * instances. setTable and setMessage refresh the select button and the label whenever the table or
 * message changes. OK accepts only non-empty text, and callers read the outcome through
 * getDialogResult and getText.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.util.ExceptionHelper;
import ua.net.tortalin.swing.SelectAllSupport;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class EditFieldValueDialog extends StandardDialog {
	JPanel mainPanel;
	JPanel contentPanel;
	
	JButton okButton;
	JButton cancelButton;
	
	JTextField valueField;
	JButton escapeDataButton;
	
	boolean forceUppercase;

	/**
	 * Initial text for the label; init copies it into the label through updateMessageLabel, and
	 * setMessage keeps the two in step.
	 */
	String message = "Enter a value:";
	/**
	 * Source of selectable values; while it is null the Select... button stays disabled.
	 */
	ITable table;
	String fieldPosition, fieldDescription;
	
	/**
	 * Passed to each selection dialog when Select... is pressed, so a replacement set through
	 * setTableValueDialogConfig applies from the next press.
	 */
	IConfig tableValueDialogConfig = new Config();
	JButton selectButton;
	ButtonPanel buttonPanel;
	private JLabel messageLabel;
	
	public EditFieldValueDialog() throws HeadlessException {
		super();
		init();
	}
	
	public EditFieldValueDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Edit Field");
		setModal(true);

		// These calls create both buttons, so their actions exist before they are registered; the
		// root pane default button makes Enter run okPressed.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());

		// Syncs the select button with the initial null table and the label with the default
		// message before pack sizes the window.
		updateSelectButton();
		updateMessageLabel();
		
		pack();
		
		setLocationRelativeTo(getParent());
	}

	// Basic Dialog Mandatory Implementations
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		return getJButtonPanel();
	}

	@Override
	public JComponent createContentPanel() {
		return getJContentPanel();
	}

	private JPanel getJContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));

			// The label fills row 0, the value field stretches across column 0 of row 1, and the
			// Select... button keeps its natural size to the right of the field.
			contentPanel.add(getMessageLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			contentPanel.add(getValueField(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
			contentPanel.add(getSelectButton(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0));
		}

		return contentPanel;
	}

	public JLabel getMessageLabel() {
		if (messageLabel == null) {
			messageLabel = new JLabel("Enter a value:");
		}
		return messageLabel;
	}

	private JButton getSelectButton() {
		if (selectButton == null) {
			selectButton = new JButton();
			selectButton.setText("Select...");
			selectButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectTableValue();
				}
			});
		}
		return selectButton;
	}

	/**
	 * Seeds the selection dialog with the current text and the table, and copies its value back
	 * only on RESULT_AFFIRMED, so cancelling keeps what was typed. Any exception is logged and
	 * this dialog stays open.
	 */
	private void selectTableValue() {
		try {
			TableValueSelectionDialog dlg = new TableValueSelectionDialog(EditFieldValueDialog.this);
			dlg.setConfig(tableValueDialogConfig);
			dlg.setInitialSelection(getValueField().getText());
			dlg.setTable(table);
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			getValueField().setText(dlg.getSelectedValue());
			getValueField().grabFocus();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	private JTextField getValueField() {
		if (valueField == null) {
			valueField = new JTextField();
			valueField.setColumns(35);
			SelectAllSupport.install(valueField);
		}
		return valueField;
	}

	private ButtonPanel getJButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new ButtonPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
			buttonPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
			buttonPanel.add(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		}
		return buttonPanel;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});
		}
		return okButton;
	}
	/**
	 * Rejects only zero-length text: "" shows "Value required." and leaves the dialog open, while
	 * " " passes because isEmpty checks length only. On success the result becomes RESULT_AFFIRMED
	 * and the caller reads the value with getText.
	 */
	private void okPressed() {
		try {
			
			String text = getText();
			if (text.isEmpty()) {
				JOptionPane.showMessageDialog(EditFieldValueDialog.this, "Value required.");
				return;
			}
			
			setDialogResult(RESULT_AFFIRMED);
			setVisible(false);
			dispose();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The result is set before disposing, so a caller reading getDialogResult
					// after the modal dialog returns sees RESULT_CANCELLED.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public boolean isForceUppercase() {
		return forceUppercase;
	}

	public void setForceUppercase(boolean autoconvertToUppercase) {
		this.forceUppercase = autoconvertToUppercase;
	}

	/**
	 * Selecting everything after setting the text lets the first keystroke replace the value
	 * rather than append to it.
	 */
	public void setText(String text) {
		getValueField().setText(text);
		getValueField().selectAll();
	}

	public String getText() {
		return getValueField().getText();
	}

	public ITable getTable() {
		return table;
	}

	public void setTable(ITable table) {
		this.table = table;
		updateSelectButton();
	}

	/**
	 * Called from init and setTable, so the button's enabled state follows whether a table is set.
	 */
	private void updateSelectButton() {
		getSelectButton().setEnabled(table != null);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		updateMessageLabel();
	}

	private void updateMessageLabel() {
		getMessageLabel().setText(message);
	}

	public void setTableValueDialogConfig(IConfig tableValueDialogConfig) {
		this.tableValueDialogConfig = tableValueDialogConfig;
	}

	public IConfig getTableValueDialogConfig() {
		return tableValueDialogConfig;
	}

	/**
	 * Launches the dialog on its own with sample text for manual checking.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

			String text = "The cardiomediastinal silhouette is now within normal bounds.";
			EditFieldValueDialog dlg = new EditFieldValueDialog();
			dlg.setText(text);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
