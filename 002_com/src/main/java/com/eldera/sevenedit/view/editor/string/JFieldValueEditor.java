/*
 * Modal dialog that lets the user edit one field value as a single line of text. The caller fills
 * the field with setText, shows the dialog, which blocks until OK or Cancel closes it, and then
 * reads getDialogResult and getText. The JIDE StandardDialog base takes its content and button
 * panels from the create methods. Each private getter builds its component once and caches it in a
 * field, so the same two buttons serve both the button panel and the default Enter and Escape
 * actions.
 */
package com.eldera.sevenedit.view.editor.string;

import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JFieldValueEditor extends StandardDialog {
	JPanel mainPanel;
	JPanel contentPanel;
	JButton okButton;
	JButton cancelButton;
	JButton escapeDataButton;
	
	boolean forceUppercase;
	String fieldPosition;
	String fieldDescription;
	JTextField valueField;
	
	ButtonPanel buttonPanel;

	public JFieldValueEditor() throws HeadlessException {
		super();
		init();
	}

	public JFieldValueEditor(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Escape is bound to the Cancel action and Enter to OK, through both the dialog default
	 * actions and the root pane default button. Packing comes after those steps so the size covers
	 * the built panels, and centring on the parent needs that final size.
	 */
	private void init() {
		this.setTitle("Edit Field");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Returning null leaves the dialog with no banner area above the content.
	 */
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
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 10, 5)));
			
			contentPanel.add(getValueField(),
					new GridBagConstraints(0, 1, 1, 1, 1d, 0d, 
							GridBagConstraints.WEST, 
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
			
		}
		return contentPanel;
	}
	
	private JTextField getValueField() {
		if (valueField == null) {
			valueField = new JTextField() ;
			// The width is fixed at 450 units scaled for screen DPI, while the height keeps the
			// field's own preferred height, so after pack the field decides the dialog's width.
			valueField.setPreferredSize(
					new Dimension(SwingUtil.scaleForDPI(450), 
					valueField.getPreferredSize().height));
		}
		return valueField;
	}

	private ButtonPanel getJButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new ButtonPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			buttonPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
			buttonPanel.add(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		}
		return buttonPanel;
	}
	
	
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The result is set before dispose so that a caller resuming after the modal
					// setVisible call sees RESULT_AFFIRMED; Cancel does the same with
					// RESULT_CANCELLED.
					setDialogResult(RESULT_AFFIRMED);
					dispose();
				}
			});
		}
		return okButton;		
	}
	
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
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
	
	public void setText(String text) {
		getValueField().setText(text);
		// Selecting the whole text lets the first keystroke replace the old value.
		getValueField().selectAll();
	}
	
	public String getText() {
		return getValueField().getText();
	}
	
	public static void main(String[] args) {
		try {
			// If this look and feel cannot be loaded, the catch prints the trace and the dialog is
			// never opened.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			
			String text = "The cardiomediastinal silhouette is now within normal bounds.";
			JFieldValueEditor dlg = new JFieldValueEditor();
			dlg.setText(text);
			dlg.setVisible(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


}
