/*
 * Modal dialog that asks where a new message goes. A combo box offers four positions; getMode
 * translates the selected row into one of the POSITION constants, and setMode does the reverse. OK
 * and Cancel set the dialog result and dispose the window, so a caller checks getDialogResult and
 * then getMode.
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JAddMessageOptionsDialog extends StandardDialog {
	/**
	 * The constant values do not follow the combo row order: rows 0-3 are beginning, end, before
	 * current and after current, and they map to 3, 4, 1 and 2.
	 */
	public static final int POSITION_BEFORE_CURRENT_MESSAGE = 1;
	public static final int POSITION_AFTER_CURRENT_MESSAGE = 2;
	public static final int POSITION_DOCUMENT_BEGINNING = 3;
	public static final int POSITION_DOCUMENT_END = 4;
	JPanel contentPanel;
	JComboBox positionCombo;
	JButton okButton;
	JButton cancelButton;
	public JAddMessageOptionsDialog() throws HeadlessException {
		init();
	}
	
	public JAddMessageOptionsDialog(Dialog owner) throws HeadlessException {
		// Unlike the Frame constructor, this one also passes modal true to the base class; init
		// sets modality for all three constructors.
		super(owner, true);
		init();
	}
	
	public JAddMessageOptionsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Position Selection");
		setModal(true);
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
		return getContentPanel();
	}

	@Override
	public JPanel getContentPanel() {
		if(contentPanel==null) {
			contentPanel=new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(8,8,8,8)));
			contentPanel.add(new JLabel("Position:"), new GridBagConstraints (0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0));
			contentPanel.add(getPositionCombo(), new GridBagConstraints (1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (0, 5, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	/**
	 * Row 1, the end of the document, is selected by default, so getMode returns
	 * POSITION_DOCUMENT_END until the user picks another row.
	 */
	public JComboBox getPositionCombo() {
		if(positionCombo==null) {
			positionCombo=new JComboBox();
			DefaultComboBoxModel model = new DefaultComboBoxModel(new String[] { "At the beginning of the document",
					"At the end of the document", "Before the current message", "After the current message" });
			positionCombo.setModel(model);
			positionCombo.setSelectedIndex(1);
		}
		return positionCombo;
	}
	public ButtonPanel createButtonPanel() {
		// A new panel is built on each call, but the buttons placed in it are the cached
		// instances.
		ButtonPanel buttonPanel=new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JButton getOkButton() {
		if(okButton==null) {			
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}});
		}
		return okButton;
	}

	private void handleOk() {
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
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

	/**
	 * Reads positionCombo directly, so getPositionCombo must have run first or this field is null.
	 * A selected index outside 0-3, such as -1 when nothing is selected, falls back to
	 * POSITION_DOCUMENT_END.
	 */
	public int getMode() {
		switch (positionCombo.getSelectedIndex()) {
		case 0:
			return POSITION_DOCUMENT_BEGINNING;
		case 1:
			return POSITION_DOCUMENT_END;
		case 2:
			return POSITION_BEFORE_CURRENT_MESSAGE;
		case 3:
			return POSITION_AFTER_CURRENT_MESSAGE;
		}
		return POSITION_DOCUMENT_END;
	}
	/**
	 * Inverse of getMode. For example, POSITION_BEFORE_CURRENT_MESSAGE (1) selects row 2, which
	 * getMode turns back into 1. Any other value leaves the selection unchanged. As with getMode,
	 * the combo must already exist.
	 */
	public void setMode(int mode) {
		switch (mode) {
		case POSITION_BEFORE_CURRENT_MESSAGE:
			positionCombo.setSelectedIndex(2);
			break;
		case POSITION_AFTER_CURRENT_MESSAGE:
			positionCombo.setSelectedIndex(3);
			break;
		case POSITION_DOCUMENT_BEGINNING:
			positionCombo.setSelectedIndex(0);
			break;
		case POSITION_DOCUMENT_END:
			positionCombo.setSelectedIndex(1);
			break;
		default:
			break;
		}
	}

	public static void main(String[] args) {
		JAddMessageOptionsDialog dlg=new JAddMessageOptionsDialog();
		dlg.setVisible(true);
	}
}
