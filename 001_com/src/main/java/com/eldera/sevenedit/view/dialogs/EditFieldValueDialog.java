/*
 * Modal dialog that edits one text value. It shows a message label, a 50-column text field and,
 * when a table has been set, a Select... button that fills the field from a nested table-value
 * dialog. OK and Cancel record the dialog result, then hide and dispose the window, so a caller
 * shows the dialog, waits for setVisible to return, checks getDialogResult and reads getText.
 * Components are built lazily by their getters and created only once, and the StandardDialog hooks
 * return the same cached panels.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.tables.ITable;
import ua.net.tortalin.swing.SelectAllSupport;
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
	 * Label text applied by updateMessageLabel, both during init and whenever setMessage is called
	 * later.
	 */
	String message="Enter a value:";
	/**
	 * Source for the Select... button; while it is null the button is disabled.
	 */
	ITable table;
	String fieldPosition;
	String fieldDescription;
	JButton selectButton;
	ButtonPanel buttonPanel;
	private JLabel messageLabel;
	
	public EditFieldValueDialog() throws HeadlessException {
		init();
	}

	public EditFieldValueDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * The buttons are created before their actions are registered as the default and Escape
	 * actions, and Enter reaches OK through the root pane's default button. The select button
	 * starts disabled because no table is set yet.
	 */
	private void init() {
		setTitle("Edit Field");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		updateSelectButton();
		updateMessageLabel();
		pack();
		
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {		
		return null;
	}

	public ButtonPanel createButtonPanel() {
		return getJButtonPanel();
	}
	
	public JComponent createContentPanel() {
		return getJContentPanel();
	}

	private JPanel getJContentPanel() {
		if(contentPanel==null) {
			contentPanel=new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder (8, 8, 8, 8)));
			// On row 0 the message label spans both columns. On row 1 the field takes all extra
			// width, while the button keeps its preferred size on the right.
			contentPanel.add(getMessageLabel(), new GridBagConstraints (0, 0, 2, 1, 1.0D, 0.0D ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0));
			contentPanel.add(getValueField(), new GridBagConstraints (0, 1, 1, 1, 1.0D, 0.0D ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (5, 0, 0, 0), 0, 0));
			contentPanel.add(getSelectButton(), new GridBagConstraints (1, 1, 1, 1, 0.0D, 0.0D ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (5, 5, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	
	public JLabel getMessageLabel() {
		if(messageLabel==null) {
			messageLabel = new JLabel("Enter a value:");
		}
		return messageLabel;
	}
	
	private JButton getSelectButton() {
		if(selectButton==null) {
			selectButton=new JButton();
			selectButton.setText("Select...");
			selectButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectTableValue();
				}			
			});
		}
		return selectButton;
		
	}	
	
	/**
	 * Opens a nested modal dialog on the current table. Only an affirmed result copies the chosen
	 * value into the field and gives the field focus. Any exception is printed to standard error.
	 */
	private void selectTableValue() {
		try {
			JSelectTableValueDialog dlg=new JSelectTableValueDialog(this);
			dlg.setTable(table);
			dlg.setVisible(true);
			if(dlg.getDialogResult()!=RESULT_AFFIRMED) return;
			getValueField().setText(dlg.getSelectedValue());
			getValueField().grabFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private JTextField getValueField() {
		if(valueField==null) {
			valueField=new JTextField();
			valueField.setColumns(50);
			SelectAllSupport.install(valueField);
		}
		return valueField;
	}	
	

	private ButtonPanel getJButtonPanel() {
		if(buttonPanel==null) {
			buttonPanel=new ButtonPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			buttonPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
			buttonPanel.add(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		}
		return buttonPanel;
	}

	private JButton getOkButton() {
		if(okButton==null) {			
			// The result is set before hiding, because closing the modal dialog returns control to
			// the caller that reads it.
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
					
				}});
		}
		return okButton;
	}

	private JButton getCancelButton() {
		if(cancelButton==null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}});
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
	 * Selects the whole text so that typing replaces the initial value.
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
	/**
	 * Re-evaluates the select button on each call, so passing null disables it again.
	 */
	public void setTable(ITable table) {
		this.table = table;
		updateSelectButton();
	}
	private void updateSelectButton() {
		getSelectButton().setEnabled(table!=null);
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
	/**
	 * Stand-alone preview using the Windows look and feel. If that look and feel fails to load,
	 * the exception is printed and the dialog is not shown.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			String text="The cardiomediastinal silhouette is now within normal bounds.";
			EditFieldValueDialog dlg=new EditFieldValueDialog();
			dlg.setText(text);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
