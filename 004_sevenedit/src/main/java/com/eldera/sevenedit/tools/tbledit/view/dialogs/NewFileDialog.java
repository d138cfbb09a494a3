/*
 * Shows a modal dialog that asks whether a new file should start empty or be filled with default
 * tables. The two radio buttons share a ButtonGroup with "empty" preselected. OK sets the result
 * to OK_OPTION and Cancel sets -1, and both dispose the dialog. Callers read the chosen
 * NewFileMode from getNewFileMode after it closes.
 */
package com.eldera.sevenedit.tools.tbledit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class NewFileDialog extends StandardDialog {

	/**
	 * These are the two answers the dialog can return, one for each radio button.
	 */
	public enum NewFileMode {EMPTY_FILE, FILE_WITH_DEFAULT_TABLES};
		
	JPanel mainPanel;
	JButton okButton, cancelButton;
	private JRadioButton createEmptyFileButton;
	private JRadioButton createAndFillWithDefaultTablesButton;
		
	public NewFileDialog() throws HeadlessException {
		init();
	}

	public NewFileDialog(java.awt.Frame owner)
			throws java.awt.HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setModal(true);
		setTitle("New File");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setDefaultCancelAction(this.getCloseButton().getAction());
		this.setDefaultAction(this.getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return this.getMainPanel();
	}

	
	
	/**
	 * The radio buttons are created only here. getNewFileMode reads a field that only this method
	 * assigns, so getMainPanel must have run before getNewFileMode is called.
	 */
	private JPanel getMainPanel() {
		if (this.mainPanel == null) {
			this.mainPanel = new JPanel();
			this.mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			this.mainPanel.setLayout(new GridBagLayout());
			
			this.createEmptyFileButton = new JRadioButton("Create empty file");
			mainPanel.add(this.createEmptyFileButton, new GridBagConstraints(0, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			this.createAndFillWithDefaultTablesButton = new JRadioButton("Create file with default tables");
			mainPanel.add(this.createAndFillWithDefaultTablesButton, new GridBagConstraints(0, 1, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			// The ButtonGroup makes the choice exclusive. Preselecting the empty-file button means
			// exactly one option is always selected.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(this.createEmptyFileButton);
			buttonGroup.add(this.createAndFillWithDefaultTablesButton);
			this.createEmptyFileButton.setSelected(true);
		}
		return this.mainPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(this.getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(this.getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	/**
	 * Unlike the OK button getter this one is public. It sets the result to -1 and disposes, so
	 * the chosen mode should be ignored in that case.
	 */
	public JButton getCloseButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(-1);
					dispose();					
				}				
			});
		}
		return this.cancelButton;
	}

	private JButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();					
				}				
			});
		}
		return this.okButton;
	}

	/**
	 * There is nothing to validate, so OK only records OK_OPTION and closes the dialog.
	 */
	private void handleOk() {	
		this.setDialogResult(JOptionPane.OK_OPTION);
		this.dispose();			
	}

	/**
	 * Only the default-tables button maps to FILE_WITH_DEFAULT_TABLES, and every other state
	 * reports EMPTY_FILE.
	 */
	public NewFileMode getNewFileMode() {
		return this.createAndFillWithDefaultTablesButton.isSelected() ? NewFileMode.FILE_WITH_DEFAULT_TABLES : NewFileMode.EMPTY_FILE;
	}
	
	
	/**
	 * Shows the dialog on its own with no owner frame and prints any exception raised while
	 * creating or showing it.
	 */
	public static void main(String[] args) {
		try {
			NewFileDialog dlg = new NewFileDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
