/*
 * Shows a fixed-size, modal evaluation notice with an info icon and an HTML message, offering
 * Register and Continue. Register opens a nested registration dialog and closes this one only when
 * registration is affirmed. Continue closes it directly. Both ways out set RESULT_AFFIRMED before
 * disposing.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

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
import javax.swing.border.EmptyBorder;

public class EvaluationMessageDialog extends StandardDialog {
	JPanel contentPanel;
	JPanel mainPanel;
	JTextField definitionsFileField;
	JTextField tablesFileField;
	
	boolean exitOnContinue;
	JLabel messageLabel;
	JButton registerButton;
	JButton continueButton;
	
	public EvaluationMessageDialog() throws HeadlessException {
		super();
		init();
	}
	
	public EvaluationMessageDialog(Dialog owner) throws HeadlessException {
		// This owner variant passes modal true to the superclass, and init sets modal again for
		// every constructor.
		super(owner, true);
		init();
	}

	public EvaluationMessageDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Evaluation Version");
		setModal(true);
		setIconImage(IconManager.getImage(Icon.APP));

		// Continue is both the cancel action and the default action, so Escape and Enter each
		// continue the evaluation.
		setDefaultCancelAction(getContinueButton().getAction());
		setDefaultAction(getContinueButton().getAction());
		getRootPane().setDefaultButton(getContinueButton());

		// A fixed 500 by 210 size is used instead of pack, so the window does not grow to fit
		// longer text from setMessage.
		setSize(new Dimension(500, 210));
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	@Override
	public ButtonPanel createButtonPanel() {
		
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// Both buttons are other buttons, so neither is placed as the affirmative or cancel slot.
		buttonPanel.addButton(getRegisterButton(), ButtonPanel.OTHER_BUTTON);
		buttonPanel.addButton(getContinueButton(), ButtonPanel.OTHER_BUTTON);
		
		return buttonPanel;
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));

			JLabel iconLabel = new JLabel(IconManager.getIcon(Icon.INFO_48));
			// The icon cell carries the vertical weight and both cells anchor north, so extra
			// height collects below the top-aligned icon and message.
			mainPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(8,8,8,8), 0, 0));
			mainPanel.add(getMessageLabel(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8,8,8,8), 0, 0));
		}
		return mainPanel;
	}

	public JLabel getMessageLabel() {
		if (messageLabel == null) {
			messageLabel = new JLabel();
			// HTML lets the label break lines at <br>; setMessage replaces this whole text.
			messageLabel.setText("<html>You are running the evaluation version of 7Edit. This version expires in <b>10</b> day(s).<br><br>Click 'Register' to enter your license key.<br>Click 'Continue' to continue evaluation.</html>");
		}
		return messageLabel;
	}

	public JButton getRegisterButton() {
		if (registerButton == null) {
			registerButton = new JButton( new RegisterAction() );
		}
		return registerButton;
	}
	
	/**
	 * Opens the registration dialog over this one. Only an affirmed registration shows the restart
	 * notice and closes this dialog; otherwise it stays open so the user can try again or
	 * continue.
	 */
	class RegisterAction extends AbstractAction {
		public RegisterAction() {
			super("Register", IconManager.getIcon(Icon.REGISTRATION));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			RegistrationDialog dlg = new RegistrationDialog(EvaluationMessageDialog.this);
			dlg.setVisible(true);
			if (dlg.getDialogResult() == StandardDialog.RESULT_AFFIRMED) {
				JOptionPane.showMessageDialog(EvaluationMessageDialog.this, "License key has been accepted. Please restart the application.");
				setDialogResult(EvaluationMessageDialog.RESULT_AFFIRMED);
				dispose();
			}
		}
	}
	
	public JButton getContinueButton() {
		if (continueButton == null) {
			continueButton = new JButton(new AbstractAction("Continue") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Continue also ends with RESULT_AFFIRMED, so the same result follows a
					// successful registration and a plain continue.
					setDialogResult(EvaluationMessageDialog.RESULT_AFFIRMED);
					dispose();
				}
			});
		}
		return continueButton;
	}

	public void setMessage(String text) {
		getMessageLabel().setText(text);
	}
	
	/**
	 * Launches the notice on its own for manual checking.
	 */
	public static void main(String[] args) {
		EvaluationMessageDialog dlg = new EvaluationMessageDialog();
		dlg.setVisible(true);
	}
}
