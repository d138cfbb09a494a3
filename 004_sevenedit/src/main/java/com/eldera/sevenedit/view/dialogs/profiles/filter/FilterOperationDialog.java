/*
 * Shows a modal dialog that collects a search string, a replacement string and case-sensitive and
 * regexp flags, and turns them into a FilterOperation. A caller can pre-fill the fields with
 * setOperation, show the dialog, and then read getOperation and the dialog result. Pressing OK
 * runs handleOk, which checks the input in a fixed order: a non-empty search string, both strings
 * accepted by Util.unescape, and, when the regexp box is ticked, a search string that compiles as
 * a pattern. Only when every check passes is a new operation stored and the dialog closed. On
 * cancel the stored operation stays as it was.
 */
package com.eldera.sevenedit.view.dialogs.profiles.filter;

import com.eldera.sevenedit.model.filter.FilterOperation;
import com.eldera.sevenedit.util.Util;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import ua.net.tortalin.swing.LockPane;

public class FilterOperationDialog extends StandardDialog {
	/**
	 * Holds the dialog's result. It is set by setOperation as the starting value and replaced in
	 * handleOk only after all checks pass, so after a cancel it still holds what setOperation gave
	 * it, or null.
	 */
	FilterOperation operation;
	
	LockPane lockPane;
	
	JPanel contentPanel;
	JPanel mainPanel;
	
	JButton okButton;
	JButton cancelButton;
	
	JTextField valueField;
	JCheckBox caseSensitiveCheckbox;
	JCheckBox regexpCheckbox;
	JTextField value2Field;
	private JLabel lblNote;
	
	public FilterOperationDialog() {
		super();
		init();
	}
	
	public FilterOperationDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	public FilterOperationDialog(JDialog parent) {
		super(parent, true);
		init();
	}
		
	private void init(){
		setTitle("Filter Operation");
    	setModal(true);
    	setGlassPane(getLockPane());  
    	// The Escape and Enter bindings reuse the button actions, so keyboard use goes through the
    	// same handleOk checks as clicking.
    	setDefaultCancelAction(getCancelButton().getAction());
    	setDefaultAction(getOkButton().getAction());
    	getRootPane().setDefaultButton(getOkButton());
    	refresh();
    	pack();
    	setLocationRelativeTo(getParent());
	}
	
	public LockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	/**
	 * Returning null gives the dialog no banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4,8,8,8));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);	
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getJContentPane();
	}
	
	private JPanel getJContentPane() {
		if(contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}
	
	private JPanel getMainPanel(){
		if(mainPanel == null){
			mainPanel = new JPanel(new GridBagLayout());
			// y counts grid rows; every component sits in column 0, so the rows stack top to
			// bottom. Fields with weightx 1 and HORIZONTAL fill stretch to the column width.
			int y = 0;
			mainPanel.add(new JLabel("Find String:"), 
					new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
							new Insets(0, 0, 0, 0), 0, 0));
			y++;
			mainPanel.add(getValueField(), 
					new GridBagConstraints(0, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
							new Insets(5, 0, 0, 0), 0, 0));
			y++;
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p.add(getCaseSensitiveCheckbox());
			p.add(Box.createHorizontalStrut(5));
			p.add(getRegexpCheckbox());
			mainPanel.add(p, 
					new GridBagConstraints(0, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
							new Insets(2, 5, 0, 0), 0, 0));
			y++;
			mainPanel.add(new JLabel("Replace With:"), 
					new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
							new Insets(8, 0, 0, 0), 0, 0));
			y++;
			mainPanel.add(getValue2Field(), 
					new GridBagConstraints(0, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
							new Insets(5, 0, 0, 0), 0, 0));
			y++;
			mainPanel.add(new JLabel("Note: Use \\n for newlines."), 
					new GridBagConstraints(0, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
							new Insets(8, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private void refresh(){
		
	}
		
	public JButton getOkButton() {
		if(okButton == null){
			okButton = new JButton(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}	
			});		
		}
		return okButton;
	}
	
	private void handleOk(){
		String value = getValueField().getText();
		String value2 = getValue2Field().getText();
		boolean caseSensitive = getCaseSensitiveCheckbox().isSelected();
		boolean regexp = getRegexpCheckbox().isSelected();
		
		// An empty search string is rejected, but the replacement may be empty.
		if(value.length() == 0){
			JOptionPane.showMessageDialog(this, "Search string required.");
			getValueField().grabFocus();
			return;
		}
		
		try {
			// Called only as a check: the result is discarded and the escaped text is stored as
			// typed. Any exception counts as invalid input.
			Util.unescape(value);
		} catch (Exception e) {
			getValueField().grabFocus();
			JOptionPane.showMessageDialog(this, "Invalid search string: " + value, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		try {
			Util.unescape(value2);
		} catch (Exception e) {
			getValue2Field().grabFocus();
			JOptionPane.showMessageDialog(this, "Invalid replacement string: " + value2, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if(regexp){
			try{
				// Compiled only to test the syntax; the pattern is thrown away. The flags passed
				// here do not affect what is stored.
				Pattern.compile(value, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			}catch(Exception e){
				JOptionPane.showMessageDialog(this, "Invalid regexp: " + value);
				getValueField().grabFocus();
				return;
			}
		}
		
		// Reached only when every check above passed. RESULT_AFFIRMED lets the caller tell OK
		// apart from cancel.
		operation = new FilterOperation(value, value2, caseSensitive, regexp);
		setDialogResult(RESULT_AFFIRMED);		
		dispose();
	}
	
	public JButton getCancelButton() {
		if(cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent e) {
					// Leaves operation untouched, so the caller should check the dialog result
					// before using getOperation.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}	
			});		
		}
		return cancelButton;
	}
	
	private JTextField getValueField(){
		if(valueField == null){
			valueField = new JTextField();
			// Fixes the preferred width at 360 pixels and keeps the default height. The
			// replacement field has no width of its own, so it stretches to match through its
			// HORIZONTAL fill in the same column.
			valueField.setPreferredSize(new Dimension(360, valueField.getPreferredSize().height));
			// Makes the field select its whole text when it gains focus, so a pre-filled value can
			// be typed over directly.
			SelectAllUtils.install(valueField);
		}
		return valueField;
	}

	public JCheckBox getCaseSensitiveCheckbox() {
		if(caseSensitiveCheckbox == null){
			caseSensitiveCheckbox = new JCheckBox("Case Sensitive");
		}
		return caseSensitiveCheckbox;
	}

	public JCheckBox getRegexpCheckbox() {
		if(regexpCheckbox == null){
			regexpCheckbox = new JCheckBox("Regexp");
		}
		return regexpCheckbox;
	}

	private JTextField getValue2Field(){
		if(value2Field == null){
			value2Field = new JTextField();
			SelectAllUtils.install(value2Field);
		}
		return value2Field;
	}

	public FilterOperation getOperation() {
		return operation;
	}
	
	/**
	 * A null argument only clears the stored result and leaves the fields as they are. Otherwise
	 * every field is filled from the operation, so call this before showing the dialog.
	 */
	public void setOperation(FilterOperation operation) {
		this.operation = operation;
		if(operation == null){
			return;
		}
		getValueField().setText(operation.getValue());
		getRegexpCheckbox().setSelected(operation.isRegexp());
		getCaseSensitiveCheckbox().setSelected(operation.isCaseSensitive());
		getValue2Field().setText(operation.getValue2());
	}
	private JLabel getLblNote() {
		if (lblNote == null) {
			lblNote = new JLabel("Note: Use \\n for newlines");
		}
		return lblNote;
	}
	
	/**
	 * Shows the dialog on its own under the Windows look and feel for a manual check. If setting
	 * the look and feel throws, the dialog is never built or shown, and only the stack trace is
	 * printed.
	 */
	public static void main(String...args){
		  try { 
			  UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			  FilterOperationDialog dlg = new FilterOperationDialog();
			  dlg.setVisible(true);
		  } catch (Exception e) { 
			  e.printStackTrace(); 
		  }
	  }
}
