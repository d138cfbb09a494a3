/*
 * Asks the user where a new message should go, offering four positions in a combo box inside a
 * modal OK/Cancel dialog. The combo's row order differs from the numbering of the public POSITION
 * constants, so getMode and setMode translate between row index and constant in both directions.
 * Callers read the choice through getMode after the dialog result is affirmed.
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

public class AddMessageOptionsDialog extends StandardDialog {

	public AddMessageOptionsDialog() throws HeadlessException {
		init();
	}

	public AddMessageOptionsDialog(Dialog owner) throws HeadlessException {
		// Passing true makes the dialog modal to its owner dialog; for the other constructors,
		// init sets modality instead.
		super(owner, true);
		init();
	}

	public AddMessageOptionsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	private void init() {
		setTitle("Position Selection");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		// Making OK the root pane's default button lets Enter confirm the dialog.
		getRootPane().setDefaultButton(getOkButton());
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

	JPanel contentPanel;
	
	@Override
	public JPanel getContentPanel() {
		if(contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

			contentPanel.add(new JLabel("Position:"),
					new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			contentPanel.add(getPositionCombo(),
					new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		}
		return contentPanel;
	}

	JComboBox positionCombo;
	
	public JComboBox getPositionCombo() {
		if(positionCombo == null) {
			positionCombo = new JComboBox();
			DefaultComboBoxModel model = new DefaultComboBoxModel(new String[] {
				"At the beginning of the document",
				"At the end of the document",
				"Before the current message",
				"After the current message"
			});
			positionCombo.setModel(model);
			
			// Row 1, "At the end of the document", is preselected. This matches the
			// POSITION_DOCUMENT_END fallback in getMode.
			positionCombo.setSelectedIndex(1);
		}
		return positionCombo;
	}

	JButton okButton;
	JButton cancelButton;
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {

				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
				
			});
		}
		return okButton;
	}

	/**
	 * Only OK sets RESULT_AFFIRMED; Cancel sets RESULT_CANCELLED, so callers can tell the two
	 * apart by the dialog result.
	 */
	private void handleOk() {
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	/**
	 * The values do not follow the combo order: row 0 maps to 3, row 1 to 4, row 2 to 1 and row 3
	 * to 2.
	 */
	public static final int POSITION_BEFORE_CURRENT_MESSAGE = 1; 
	public static final int POSITION_AFTER_CURRENT_MESSAGE = 2; 
	public static final int POSITION_DOCUMENT_BEGINNING = 3;
	public static final int POSITION_DOCUMENT_END = 4;
	
	/**
	 * Reads positionCombo directly, so the combo must already exist through getPositionCombo,
	 * which building the content panel calls. With no selection (index -1), the switch falls
	 * through to POSITION_DOCUMENT_END.
	 */
	public int getMode() {
		switch(positionCombo.getSelectedIndex()) {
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
	 * Does the inverse of getMode; for example, POSITION_BEFORE_CURRENT_MESSAGE (1) selects row 2.
	 * A value that matches no constant leaves the current selection unchanged.
	 */
	public void setMode(int mode) {
		switch(mode) {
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
		}
	}
	
	public static void main(String[] args) {
		AddMessageOptionsDialog dlg = new AddMessageOptionsDialog();
		dlg.setVisible(true);
	}
	
}
