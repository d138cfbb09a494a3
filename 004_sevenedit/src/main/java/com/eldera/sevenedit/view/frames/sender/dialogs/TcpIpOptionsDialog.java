/*
 * Shows a modal dialog for editing one TCP timeout in milliseconds and checks the value before it
 * closes. The caller usually calls setTcpTimeout before showing it, then reads getDialogResult and
 * getTcpTimeout after it closes. The panels, buttons and text field are built lazily by their
 * getters, so the same instances serve the layout methods, init and the button actions. OK runs
 * handleOk, which closes the dialog only when the text passes its checks; Cancel closes it at once
 * with a cancelled result.
 */
package com.eldera.sevenedit.view.frames.sender.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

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

public class TcpIpOptionsDialog extends StandardDialog {
	
	JPanel mainPanel = null;
	JButton okButton;
	JButton cancelButton;
	
	JPanel connectionSettings;
	JTextField timeoutField;

	public TcpIpOptionsDialog() throws HeadlessException {
		super();
		init();
	}

	public TcpIpOptionsDialog(Window parent) throws HeadlessException {
		super(parent);
		init();
	}

	/**
	 * Passes true for modal, but init sets modal again, so all three constructors end up modal.
	 */
	public TcpIpOptionsDialog(Dialog parent) throws HeadlessException {
		super(parent, true);
		init();
	}
	
	/**
	 * pack must run before setLocationRelativeTo so the dialog is centred using its final size.
	 * Registering the default actions makes Enter run OK and Escape run Cancel.
	 */
	private void init() {
		setModal(true);
		setResizable(false);
		setTitle("TCP/IP Options");
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		pack();
		setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		// ButtonPanel places buttons by their type constant, not by the order they are added.
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton("OK");
			// setAction also sets the button text from the action's name, so the label comes from
			// the action.
			okButton.setAction(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The cancelled result is set before dispose so a caller blocked in a modal
					// setVisible sees it when that call returns.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			
			// Weight 1 with horizontal fill lets the settings panel stretch across the dialog's
			// width.
			mainPanel.add(getConnectionSettings(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		
		return mainPanel;
	}
	
	private JPanel getConnectionSettings() {
		if(connectionSettings == null) {
			connectionSettings = new JPanel(new GridBagLayout());
			connectionSettings.setBorder(new EmptyBorder(5, 5, 5, 5));
			connectionSettings.add(new JLabel("TCP Timeout: "), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			connectionSettings.add(getTimeoutField(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			// Only this last label has weight 1, so it takes all spare width and keeps the label
			// and field packed to the left.
			connectionSettings.add(new JLabel("ms (0 = disabled)"), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		
		return connectionSettings;
	}
	
	private JTextField getTimeoutField() {
		if(timeoutField == null) {
			timeoutField = new JTextField();
			timeoutField.setColumns(6);
			// The default of 30000 is the same as SenderProfile's tcpTimeout default.
			timeoutField.setText("30000");
			// Selects the whole text when the field gets focus, so typing replaces the old value.
			SelectAllUtils.install(timeoutField);
		}
		
		return timeoutField;
	}
	
	/**
	 * Blank input counts as 0. Input that is not a number, or is outside 0 to 86400000, shows an
	 * error and leaves the dialog open.
	 */
	private void  handleOk() {
		String timeoutStr = getTimeoutField().getText().trim();
		// Parsing as a double accepts forms such as "1e3" (1000) and "250.5", which pass the range
		// check.
		double timeout = 0;

		try {
			if(timeoutStr.length() > 0)
				timeout = Double.parseDouble(timeoutStr);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Invalid timeout value: " + timeoutStr, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// The bound is 24 * 60 * 60 * 1000 = 86400000, which is the number of milliseconds in a
		// day, matching the field label.
		if(timeout < 0 || timeout > 24 * 60 * 60 * 1000) {
			JOptionPane.showMessageDialog(this, "Timeout value is out of range [0..86400000]", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// dispose closes the dialog and ends a modal setVisible call; the affirmed result tells
		// the caller to read the value.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		dispose();
	}
	
	/**
	 * This reads the field as an int, not a double. Blank text gives 0, as in handleOk; text with
	 * a decimal point falls back to 30000. For example, "1.5" passes handleOk but is read here as
	 * 30000.
	 */
	public int getTcpTimeout() {
		try {
			String timeoutStr = getTimeoutField().getText().trim();
			if(timeoutStr.length() == 0)
				return 0;
			return Integer.parseInt(timeoutStr);
		} catch (Exception e) {
			e.printStackTrace();
			return 30000;
		}
	}
	
	public void setTcpTimeout(int timeout) {
		// No range check here, so setTcpTimeout(-5) shows "-5", and pressing OK would then report
		// it as out of range.
		getTimeoutField().setText("" + timeout);
	}
	
	/**
	 * Opens the dialog on its own with the Windows look and feel. If that look and feel can't be
	 * loaded, the exception is printed and no dialog is shown.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			TcpIpOptionsDialog dlg = new TcpIpOptionsDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
