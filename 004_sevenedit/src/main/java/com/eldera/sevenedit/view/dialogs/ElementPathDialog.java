/*
 * Shows an element path in a read-only field that the user can select or copy to the system
 * clipboard with a Copy button. The dialog has only a Close button, which ends with
 * RESULT_CANCELLED, so it reports no choice to the caller. Callers fill it with setPath before
 * showing it.
 */
package com.eldera.sevenedit.view.dialogs;

import ua.net.tortalin.swing.SelectAllSupport;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ElementPathDialog extends StandardDialog {
	JPanel mainPanel;
	JPanel contentPanel;
	
	JButton okButton;
	JButton cancelButton;
	
	JTextField valueField;
	JButton escapeDataButton;
	
	boolean forceUppercase;

	ButtonPanel buttonPanel;
	
	public ElementPathDialog() throws HeadlessException {
		super();
		init();
	}
	
	public ElementPathDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Element Path");
		setModal(true);
		
		// Closing from the window frame disposes the dialog, just as the Close button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Close is both the cancel action and the default action, so Escape and Enter each dismiss
		// the dialog.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getCancelButton().getAction());
		getRootPane().setDefaultButton(getCancelButton());
		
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
			contentPanel.setBorder(new EmptyBorder(8, 8, 4, 8));

			// One row: the label at natural width, the path field stretching, and the Copy button
			// at natural size.
			contentPanel.add(new JLabel("Path:"), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			contentPanel.add(getValueField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			contentPanel.add(new JButton(new CopyAction()), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
		}

		return contentPanel;
	}

	private JTextField getValueField() {
		if (valueField == null) {
			valueField = new JTextField();
			valueField.setColumns(30);
			// Read-only but still selectable, so the user can also highlight part of the path and
			// copy it by keyboard.
			valueField.setEditable(false);
			// Set after setEditable(false) so the read-only field keeps a white background.
			valueField.setBackground(Color.WHITE);
			SelectAllSupport.install(valueField);
		}
		return valueField;
	}

	private ButtonPanel getJButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new ButtonPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			// Only one button, placed in the cancel slot, so this dialog never ends as affirmed.
			buttonPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		}
		return buttonPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {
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

	public boolean isForceUppercase() {
		return forceUppercase;
	}

	public void setForceUppercase(boolean autoconvertToUppercase) {
		this.forceUppercase = autoconvertToUppercase;
	}

	/**
	 * Selects the whole path so a keyboard copy takes all of it.
	 */
	public void setPath(String text) {
		getValueField().setText(text);
		getValueField().selectAll();
	}
	
	/**
	 * Copies the full field text, not just the highlighted part. The null owner means no notice
	 * arrives when another program takes the clipboard.
	 */
	class CopyAction extends AbstractAction {
		public CopyAction() {
			super("Copy");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				StringSelection stringSelection = new StringSelection(getValueField().getText());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(stringSelection, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Launches the dialog on its own with a sample path for manual checking.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

			String text = "XXXXXXXXXXXXXXXXX";
			ElementPathDialog dlg = new ElementPathDialog();
			dlg.setPath(text);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
