/*
 * Modal dialog that asks how pasted content should be placed relative to the current message:
 * inserted after it, inserted before it, or replacing it. Three radio buttons in one button group
 * hold the choice, and insert-after is preselected. getMode and setMode translate between that
 * selection and the three int constants. OK and Cancel each record a dialog result, hide the
 * dialog and dispose it, so a caller reads the result and getMode once the modal setVisible(true)
 * returns.
 */
package com.eldera.sevenedit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dialog;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JPasteMessageDialog extends StandardDialog {
	/**
	 * Mode codes returned by getMode and accepted by setMode; setMode falls back to
	 * INSERT_AFTER_CURRENT_MESSAGE for any other value.
	 */
	public static final int INSERT_BEFORE_CURRENT_MESSAGE = 1;
	public static final int INSERT_AFTER_CURRENT_MESSAGE = 2;
	public static final int REPLACE_CURRENT_MESSAGE = 3;
	
	/**
	 * Components are created lazily by their getters and cached here, so every caller, including
	 * the StandardDialog panel factories, shares one instance of each.
	 */
	JPanel contentPanel;
	JRadioButton insertAfterRadioButton;
	JRadioButton insertBeforeRadioButton;
	JRadioButton replaceRadioButton;
	JButton okButton;
	JButton cancelButton;
	
	public JPasteMessageDialog() throws HeadlessException {
		super();
		init();
	}
	
	public JPasteMessageDialog(Dialog owner) throws HeadlessException {
		// Only this constructor passes modal true to the superclass, but init sets modality for
		// all three constructors anyway.
		super(owner, true);
		init();
	}
	
	public JPasteMessageDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Shared constructor tail. Creating the buttons through their getters lets Escape and Enter
	 * reuse the same actions the visible buttons fire. pack must run before setLocationRelativeTo
	 * so that centring uses the final size.
	 */
	private void init() {
		this.setTitle("Paste Message");
		this.setModal(true);
		this.setDefaultCancelAction(this.getCancelButton().getAction());
		this.setDefaultAction(this.getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	/**
	 * No banner component is supplied for this dialog.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return this.getContentPanel();
	}
	
	public JPanel getContentPanel() {
		if(contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			
			// Grouping makes the radio buttons mutually exclusive, so selecting one in setMode
			// clears the others.
			ButtonGroup bg = new ButtonGroup();
			bg.add(this.getInsertAfterRadioButton());
			bg.add(this.getInsertBeforeRadioButton());
			bg.add(this.getReplaceRadioButton());
			
			// One column with three rows; weightx 1.0 with HORIZONTAL fill stretches each button
			// across the panel, and the rows after the first get a 5 pixel top inset.
			contentPanel.add(this.getInsertAfterRadioButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(this.getInsertBeforeRadioButton(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			contentPanel.add(this.getReplaceRadioButton(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	
	public JRadioButton getInsertAfterRadioButton() {
		if(insertAfterRadioButton == null) {
			insertAfterRadioButton = new JRadioButton("Insert After Current Message");
			// Default selection, so getMode reports INSERT_AFTER_CURRENT_MESSAGE until the user or
			// setMode picks another button.
			insertAfterRadioButton.setSelected(true);
		}
		return insertAfterRadioButton;
	}
	
	public JRadioButton getInsertBeforeRadioButton() {
		if(insertBeforeRadioButton == null) {
			insertBeforeRadioButton = new JRadioButton("Insert Before Current Message");
		}
		return insertBeforeRadioButton;
	}
	
	public JRadioButton getReplaceRadioButton() {
		if(replaceRadioButton == null) {
			replaceRadioButton = new JRadioButton("Replace Current Message");
		}
		return replaceRadioButton;
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// These are the same button instances whose actions init bound to Escape and Enter.
		buttonPanel.addButton(this.getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(this.getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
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
	 * The result is set before hiding, so the caller that resumes after the modal setVisible sees
	 * RESULT_AFFIRMED.
	 */
	private void handleOk() {
		this.setDialogResult(StandardDialog.RESULT_AFFIRMED);
		this.setVisible(false);
		this.dispose();
	}
	
	public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Buttons are checked in before, after, replace order. The group lets at most one be selected,
	 * and the last branch returns insert-after when none is.
	 */
	public int getMode() {
		if(this.getInsertBeforeRadioButton().isSelected()) {
			return INSERT_BEFORE_CURRENT_MESSAGE;
		} else if(this.getInsertAfterRadioButton().isSelected()) {
			return INSERT_AFTER_CURRENT_MESSAGE;
		} else if(this.getReplaceRadioButton().isSelected()) {
			return REPLACE_CURRENT_MESSAGE;
		} else {
			return INSERT_AFTER_CURRENT_MESSAGE;
		}
	}

	/**
	 * For example setMode(3) selects the replace button and getMode then returns 3, while
	 * setMode(0) selects insert-after.
	 */
	public void setMode(int mode) {
		if(mode == INSERT_AFTER_CURRENT_MESSAGE) {
			this.getInsertAfterRadioButton().setSelected(true);
		} else if(mode == INSERT_BEFORE_CURRENT_MESSAGE) {
			this.getInsertBeforeRadioButton().setSelected(true);
		} else if(mode == REPLACE_CURRENT_MESSAGE) {
			this.getReplaceRadioButton().setSelected(true);
		} else {
			this.getInsertAfterRadioButton().setSelected(true);
		}
	}

	/**
	 * Opens the dialog with no owner for manual inspection.
	 */
	public static void main(String[] args) {
		JPasteMessageDialog dlg = new JPasteMessageDialog();
		dlg.setVisible(true);
	}

}
