/*
 * Modal dialog that asks whether opened messages go into one shared document or one document each,
 * and reports the answer as one of two integer mode constants. The two radio buttons share a
 * ButtonGroup, so exactly one stays selected, and per-message is preselected. StandardDialog
 * builds the window from the create*Panel overrides. After the dialog closes, the caller checks
 * the dialog result and then reads getMode.
 */
package com.eldera.sevenedit.conn.common.data;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JOpenDataOptionsDialog extends StandardDialog {

	/**
	 * Values returned by getMode; they are plain constants and are not tied to the radio buttons'
	 * order on screen.
	 */
	public static final int MODE_ONE_DOCUMENT_FOR_ALL_MESSAGES = 1;
	public static final int MODE_ONE_DOCUMENT_PER_MESSAGE = 2;
	
	JPanel mainPanel;
	JRadioButton oneDocumentPerMessageRadioButton;
	JRadioButton oneDocumentForAllMessagesRadioButton;
	JButton cancelButton;
	JButton okButton;
	
	public JOpenDataOptionsDialog() {
		super();
		init();
	}

	public JOpenDataOptionsDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	public JOpenDataOptionsDialog(JFrame parent) {
		super(parent);
		init();
	}

	private void init() {
		setModal(true);
		setTitle("Options");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Registers the Cancel and OK buttons' actions as the dialog's default cancel and default
		// actions, so keyboard shortcuts reach the same handlers as the buttons.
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

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	private JPanel getMainPanel() {
		if (mainPanel==null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(
					new EtchedBorder(), 
					new EmptyBorder(10, 10, 10, 10))
			);
			// The group makes the two buttons mutually exclusive; the getters create the buttons
			// here first, so the same instances are later added to the panel.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(getOneDocumentForAllMessagesRadioButton());
			buttonGroup.add(getOneDocumentPerMessageRadioButton());
			JPanel panel = new JPanel(new GridBagLayout());
			// The buttons sit in grid rows 0 and 2. The empty row 1 collapses, so the 5-pixel top
			// inset on the second button is the only gap between them.
			panel.add(getOneDocumentPerMessageRadioButton(), new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
			panel.add(getOneDocumentForAllMessagesRadioButton(), new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0,0));
			mainPanel.add(panel, BorderLayout.NORTH);
		}
		return mainPanel;
	}
	
	private JRadioButton getOneDocumentPerMessageRadioButton() {
		if (oneDocumentPerMessageRadioButton==null) {
			oneDocumentPerMessageRadioButton = new JRadioButton("One document per message");			
			// Preselecting this button means getMode returns MODE_ONE_DOCUMENT_PER_MESSAGE when
			// the user just presses OK.
			oneDocumentPerMessageRadioButton.setSelected(true);
		}
		return oneDocumentPerMessageRadioButton;
	}

	private JRadioButton getOneDocumentForAllMessagesRadioButton() {
		if (oneDocumentForAllMessagesRadioButton==null) {
			oneDocumentForAllMessagesRadioButton = new JRadioButton("One document for all messages");
			// This preferred width is what sets the dialog's width when pack runs.
			oneDocumentForAllMessagesRadioButton.setPreferredSize(new Dimension(350, 22));
		}
		return oneDocumentForAllMessagesRadioButton;
	}

	public JButton getCancelButton() {
		if (cancelButton==null) {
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

	private JButton getOkButton() {
		if (okButton==null) {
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
	 * Only the all-messages button is checked; any other state, including the default, maps to
	 * MODE_ONE_DOCUMENT_PER_MESSAGE.
	 */
	public int getMode() {
		if (getOneDocumentForAllMessagesRadioButton().isSelected()) {
			return MODE_ONE_DOCUMENT_FOR_ALL_MESSAGES;
		}
		return MODE_ONE_DOCUMENT_PER_MESSAGE;
	}
	
	/**
	 * Records only the affirmed result. The mode stays in the radio buttons, so getMode still
	 * works after dispose.
	 */
	private void handleOk() {
		setDialogResult(RESULT_AFFIRMED);		
		dispose();
	}	
	
	/**
	 * Opens the dialog with no parent window, for checking the layout on its own.
	 */
	public static void main(String[] args) { 
    	try { 
    		JOpenDataOptionsDialog dlg = new JOpenDataOptionsDialog(); 
    		dlg.setVisible(true); 
    	} catch (Exception e) { 
    		e.printStackTrace(); 
    	} 
    } 
	
}
