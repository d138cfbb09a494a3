/*
 * Modal read-only viewer for a path string. setPath puts the text in a non-editable field and
 * selects it, a Copy button places the full field text on the system clipboard, and a single Close
 * button ends the dialog. Enter and Escape both map to Close, so the dialog never yields an
 * affirmed result. Components are created lazily by their getters and only once.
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
		init();
	}

	public ElementPathDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Close is registered as the default action, the cancel action and the root pane's default
	 * button, so Enter and Escape each dismiss the dialog with RESULT_CANCELLED.
	 */
	private void init() {
		setTitle("Element Path");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getCancelButton().getAction());
		getRootPane().setDefaultButton(getCancelButton());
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
			contentPanel.add(getValueField(), new GridBagConstraints (0, 0, 1, 1, 1.0D, 0.0D ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0));
			// The Copy button is built here, inside the null check, so only one exists per dialog.
			contentPanel.add(new JButton(new CopyAction()), new GridBagConstraints (1, 0, 1, 1, 0.0D, 0.0D ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (0, 5, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	

	
	/**
	 * The field is not editable but its text can still be selected, so the user can copy part of
	 * the path by hand. The white background replaces the colour the field would otherwise take as
	 * non-editable.
	 */
	private JTextField getValueField() {
		if(valueField==null) {
			valueField=new JTextField();
			valueField.setColumns(40);
			valueField.setEditable(false);
			valueField.setBackground(Color.WHITE);
			SelectAllSupport.install(valueField);
		}
		return valueField;
	}	
	

	private ButtonPanel getJButtonPanel() {
		if(buttonPanel==null) {
			buttonPanel=new ButtonPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			buttonPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		}
		return buttonPanel;
	}

	private JButton getCancelButton() {
		if(cancelButton==null) {
			cancelButton = new JButton(new AbstractAction("Close") {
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
	public void setPath(String text) {
		getValueField().setText(text);
		getValueField().selectAll();
	}
	/**
	 * Copies the whole field text, whatever is currently selected. No clipboard owner is passed,
	 * so nothing is notified when other content later replaces it.
	 */
	class CopyAction extends AbstractAction {

		public CopyAction() {
			super("Copy");
		}

		public void actionPerformed(ActionEvent e) {
			// Clipboard access can fail, for example when the system clipboard is unavailable. In
			// that case the exception is printed and the clipboard is left as it was.
			try {
				StringSelection stringSelection = new StringSelection(getValueField().getText());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(stringSelection, null);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
		}
		
	}
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			String text="XXXXXXXXXXXXXXXXX";
			ElementPathDialog dlg=new ElementPathDialog();
			dlg.setPath(text);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
