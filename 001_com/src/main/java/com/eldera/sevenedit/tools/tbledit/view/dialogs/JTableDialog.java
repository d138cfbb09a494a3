/*
 * Shows a modal dialog that asks for a table number and a description and accepts the input only
 * when the number is valid and not already taken. init wires the Cancel and OK buttons to ESC and
 * ENTER. The StandardDialog base receives its content and button panels from createContentPanel
 * and createButtonPanel. Both text fields are created lazily and shared, so the caller can preset
 * values before showing the dialog and read them back afterwards. OK runs handleOk, which either
 * warns and keeps the dialog open or records RESULT_AFFIRMED and disposes it.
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

public class JTableDialog extends StandardDialog{
	JPanel buttonsPanel;
	JPanel mainPanel;
	JButton okButton;
	JButton cancelButton;
	JTextField tableNumberField;
	JTextField tableNameField;
	/**
	 * Numbers that handleOk rejects as duplicates; setExistingTableNumbers replaces this reference
	 * with the caller's list, so a null list would fail at the contains check.
	 */
	List<Integer> existingTableNumbers = new ArrayList<>();
    public JTableDialog() throws HeadlessException{
    	init();
    }
	public JTableDialog(Frame owner) throws HeadlessException{
		super(owner);
		init();
	}
	/**
	 * Buttons must exist before their actions are bound to ESC and ENTER, and pack must run before
	 * setLocationRelativeTo so the final size is known when the dialog is placed.
	 */
	private void init() {
        this.setModal(true);
        setTitle("Table");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCancelButton().getAction()); //Close on ESC pressed
        setDefaultAction(getOkButton().getAction()); //OK on ENTER pressed
        getRootPane().setDefaultButton(getOkButton());
        pack();
        setLocationRelativeTo(getParent());
	}
	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	/**
	 * Both buttons come from the lazy getters, so the panel holds the same instances that init
	 * bound to ESC and ENTER.
	 */
	@Override
	public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
	}
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
			JPanel innerPanel = new JPanel(new GridBagLayout());
			// Placing the grid at NORTH keeps the two rows at their natural height at the top when
			// the dialog grows.
			mainPanel.add(innerPanel, BorderLayout.NORTH);
			
			//First row
			innerPanel.add(new JLabel("Number"), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
			// A weightx of 1 with HORIZONTAL fill makes the field column take all extra width
			// while the label column stays fixed.
			innerPanel.add(getTableNumberField(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, 5, 0, 0),0,0));

			//Second row
			innerPanel.add(new JLabel("Description"), new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5, 0, 0, 0),0,0));
			innerPanel.add(getTableDescriptionField(), new GridBagConstraints(1,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 0),0,0));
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
	 * Each call returns one shared instance, so setTableNumber before showing writes into the
	 * field that is displayed.
	 */
	private JTextField getTableNumberField() {
		if(tableNumberField == null) {
			tableNumberField = new JTextField();
			SwingUtil.setPrefferedSize(tableNumberField, 50);
			tableNumberField.addFocusListener(new SelectAllOnFocus());
		}
		return tableNumberField;
	}
	private JTextField getTableDescriptionField() {
		if(tableNameField == null) {
			tableNameField = new JTextField();
			SwingUtil.setPrefferedSize(tableNameField, 300);
			tableNameField.addFocusListener(new SelectAllOnFocus());

		}
		return tableNameField;
	}
	/**
	 * handleOk reads the fields directly, which relies on getMainPanel having created them; by
	 * then the OK button is on screen, so it has.
	 */
	private void handleOk() {
		String numStr = tableNumberField.getText().trim();
		String descr = tableNameField.getText().trim();
		if(descr.length() > 255) {
			descr = descr.substring(0, 255);
		}
		if(numStr.length() == 0) {
			JOptionPane.showMessageDialog(this, "Table number required.", "Warning",JOptionPane.WARNING_MESSAGE);
			return;
		}
		int num = -1;
		try {
			num = Integer.parseInt(numStr);
			// Zero and negative numbers are sent through the same catch as parse failures, so "0"
			// and "-3" both show "Invalid table number", as does "99999999999", which overflows
			// int.
			if(num <= 0) {
				throw new RuntimeException();
			}
		}catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid table number.", "Warning",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// After the check above only the upper bound can trigger here: "10000" reaches this
		// branch, while "9999" passes.
		if((num < 1) || (num > 9999)) {
			JOptionPane.showMessageDialog(this, "Table number is out of range [1..9999]", "Warning",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The int is boxed and compared by value, so with [5, 10] an input of " 5 " is rejected as
		// "Table #5 already exists."
		if(existingTableNumbers.contains(num)) {
			JOptionPane.showMessageDialog(this, "Table #" +num+" already exists.", "Warning",JOptionPane.WARNING_MESSAGE);
			return;			
		}
		// A modal setVisible(true) returns only after dispose, so the caller can then check the
		// dialog result and read the fields.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	public void setTableNumber(String num){
		getTableNumberField().setText(num);
	}
	/**
	 * Returns the text as typed, untrimmed, even though handleOk validated the trimmed form.
	 */
	public String getTableNumber(){
		return getTableNumberField().getText();
	}	
	public void setTableDescription(String s){
		getTableDescriptionField().setText(s);
	}
	public String getTableDescription(){
		return getTableDescriptionField().getText();
	}	
	public List<Integer> getExistingTableNumbers() {
		return existingTableNumbers;
	}
	public void setExistingTableNumbers(List<Integer> existingTableNumbers) {
		this.existingTableNumbers = existingTableNumbers;
	}
	/**
	 * Selecting all text on focus lets typing replace a preset value instead of appending to it.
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
	 * Demo run with table numbers 5 and 10 taken; any exception, such as the look and feel failing
	 * to load, is printed and the dialog is not shown.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			ArrayList<Integer> numbers = new ArrayList<>();
			numbers.add(5); numbers.add(10);
			JTableDialog dlg = new JTableDialog();
			dlg.setExistingTableNumbers(numbers);
			dlg.setVisible(true);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
