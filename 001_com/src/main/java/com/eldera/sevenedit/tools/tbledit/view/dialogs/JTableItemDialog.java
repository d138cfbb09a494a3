/*
 * Shows a modal dialog that collects a value and a description for a table item and accepts the
 * input only when the value is non-empty and not already listed. init binds Cancel to ESC and OK
 * to ENTER, and the StandardDialog base receives the panels built by createContentPanel and
 * createButtonPanel. The fields are created lazily and shared, so values set before showing appear
 * in the dialog and can be read back after it closes. On OK, handleOk either warns and keeps the
 * dialog open or records RESULT_AFFIRMED and disposes it.
 */
package com.eldera.sevenedit.tools.tbledit.view.dialogs;

import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JTableItemDialog extends StandardDialog{
	JPanel buttonsPanel;
	JPanel mainPanel;
	JButton okButton;
	JButton cancelButton;
	JTextField valueField;
	JTextField descriptionField;
	/**
	 * Values that handleOk rejects as duplicates; the setter stores the caller's list reference,
	 * and a null list would fail in handleOk.
	 */
	List<String> existingValues = new ArrayList<>();
	
    public JTableItemDialog() throws HeadlessException{
    	init();
    }
	public JTableItemDialog(Frame owner) throws HeadlessException{
		super(owner);
		init();
	}
	/**
	 * Buttons must exist before their actions are bound, and pack must come before
	 * setLocationRelativeTo so the dialog is positioned with its final size.
	 */
	private void init() {
        this.setModal(true);
        setTitle("Table Item");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCancelButton().getAction()); //Close on ESC pressed
        setDefaultAction(getOkButton().getAction()); //OK on ENTER pressed
        getRootPane().setDefaultButton(getOkButton());
        pack();
        setLocationRelativeTo(getParent());
	}
	/**
	 * Null means no banner is shown above the content.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	@Override
	public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
	}
	/**
	 * Built once; the value column has weightx 1 and HORIZONTAL fill so it absorbs extra width,
	 * and the grid sits at NORTH so rows keep their natural height.
	 */
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
			JPanel innerPanel = new JPanel(new GridBagLayout());
			mainPanel.add(innerPanel, BorderLayout.NORTH);

			//First row
			innerPanel.add(new JLabel("Value"), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
			innerPanel.add(getValueField(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, 5, 0, 0),0,0));

			//Second row
			innerPanel.add(new JLabel("Description"), new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5, 0, 0, 0),0,0));
			innerPanel.add(getDescriptionField(), new GridBagConstraints(1,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 0),0,0));

		}
		return mainPanel;
	}
	private JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					dispose();
				}});
		}
		return cancelButton;
	}
	/**
	 * The OK action only delegates to handleOk, which decides whether the dialog closes.
	 */
	private JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}});
		}
		return okButton;
	}
	/**
	 * One shared field instance, so setValue before showing fills the displayed field.
	 */
	private JTextField getValueField() {
		if(valueField == null) {
			valueField = new JTextField();
			SwingUtil.setPrefferedSize(valueField, 50);
			valueField.addFocusListener(new SelectAllOnFocus());
		}
		return valueField;
	}
	private JTextField getDescriptionField() {
		if(descriptionField == null) {
			descriptionField = new JTextField();
			SwingUtil.setPrefferedSize(descriptionField, 300);
			descriptionField.addFocusListener(new SelectAllOnFocus());
		}
		return descriptionField;
	}
	/**
	 * Only the value is validated; the description is accepted as is, including empty.
	 */
	private void handleOk() {
		String value = valueField.getText().trim();
		String descr = descriptionField.getText().trim();
		if(value.length() == 0) {
			JOptionPane.showMessageDialog(this, "Value required.", "Warning",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The match is exact and case-sensitive on the trimmed text: with ["A", "BB", "XXX"], " A
		// " is rejected but "a" is accepted.
		if(existingValues.contains(value)) {
			JOptionPane.showMessageDialog(this, "Value already exists: " + value, "Warning",JOptionPane.WARNING_MESSAGE);
			return;			
		}
		// After dispose the blocked modal setVisible(true) returns, and the caller can read the
		// result and the fields.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	public List<String> getExistingValues() {
		return existingValues;
	}
	public void setExistingValues(List<String> existingValues) {
		this.existingValues = existingValues;
	}
	public void setValue(String str){
		getValueField().setText(str);
	}
	/**
	 * Returns the untrimmed field text, not the trimmed string that handleOk checked.
	 */
	public String getValue(){
		return getValueField().getText();
	}	
	public void setDescription(String str){
		getDescriptionField().setText(str);
	}
	public String getDescription(){
		return getDescriptionField().getText();
	}	
	/**
	 * Selecting all text on focus lets typing overwrite a preset value.
	 */
	class SelectAllOnFocus extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			Component comp = e.getComponent();
			if(comp instanceof JTextField){
				JTextField field = (JTextField)comp;
				field.selectAll();
			}
		}
	}	
	/**
	 * Demo run with three existing values and a custom title; exceptions such as a failed
	 * look-and-feel load are printed.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			ArrayList<String> values = new ArrayList<>();
			values.add("A"); values.add("BB");values.add("XXX");
			JTableItemDialog dlg = new JTableItemDialog();
			dlg.setTitle("Add Table Item");
			dlg.setExistingValues(values);
			dlg.setVisible(true);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}	
}
