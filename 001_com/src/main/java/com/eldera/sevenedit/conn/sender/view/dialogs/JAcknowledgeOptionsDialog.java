/*
 * Shows a modal dialog that edits one delay, in milliseconds, applied after reading an
 * acknowledge. Callers set the starting value with setAckDelay, show the dialog, and read
 * getAckDelay once the dialog result is RESULT_AFFIRMED. The OK action checks the field text and
 * closes only on a whole number from 0 to 86400000, while Cancel closes with RESULT_CANCELLED.
 * Each component is built on first call of its getter and cached in a field, so the getters can
 * run in any order and return the same instance.
 */
package com.eldera.sevenedit.conn.sender.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JAcknowledgeOptionsDialog extends StandardDialog {

	public JAcknowledgeOptionsDialog() {
		init();
	}

	public JAcknowledgeOptionsDialog(JFrame parent) {
		super(parent);
		init();
	}

	public JAcknowledgeOptionsDialog(JDialog parent) {
		super(parent, true);
		init();
	}
	
	/**
	 * The default cancel and default actions reuse the buttons' own Action objects, so keyboard
	 * and mouse paths share OK's checks. pack() must come before setLocationRelativeTo, because
	 * centering uses the packed size.
	 */
	private void init(){
		this.setTitle("Acknowledge Options");
		this.setModal(true);
		this.setDefaultCancelAction(getCancelButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		this.getRootPane().setDefaultButton(getOkButton());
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
		return this.getJContentPane();
	}
	
	JPanel contentPanel;
	
	/**
	 * This method initializes jContentPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (contentPanel == null){
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			contentPanel.add(getAcknowledgeDelayPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}
	
	JPanel acknowledgeDelayPanel;
	
	private JPanel getAcknowledgeDelayPanel(){
		if (acknowledgeDelayPanel == null){
			acknowledgeDelayPanel = new JPanel(new GridBagLayout());
			acknowledgeDelayPanel.setBorder(new CompoundBorder(new TitledBorder("Delay"), new EmptyBorder(5,10,5,10)));
			// Columns 1 to 3 hold label, field and unit; only the " ms" label has x weight 1, so
			// extra width goes to it and the field keeps its preferred size.
			acknowledgeDelayPanel.add(new JLabel("Delay after reading acknowledge:"), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			acknowledgeDelayPanel.add(getAcknowledgeDelayField(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			acknowledgeDelayPanel.add(new JLabel(" ms"), new GridBagConstraints(3, 0, 1, 1, 1f, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
		}
		return acknowledgeDelayPanel;
	}
	
	JTextField acknowledgeDelayField;
	
	private JTextField getAcknowledgeDelayField(){
		if (acknowledgeDelayField == null){
			acknowledgeDelayField = new JTextField();
			acknowledgeDelayField.setHorizontalAlignment(JTextField.RIGHT);
			acknowledgeDelayField.setPreferredSize(new Dimension(50, 22));
			acknowledgeDelayField.setText("0");
			SelectAllUtils.install(acknowledgeDelayField);
		}
		return acknowledgeDelayField;
	}
	
	JButton okButton;
	
	public JButton getOkButton(){
		if (okButton == null){
			okButton = new JButton(new AbstractAction("OK") {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Empty text counts as 0; any other text is parsed as an int without trimming,
					// so blanks, decimals or values beyond int range fail here, show the error,
					// refocus the field and leave the dialog open.
					String postAckDelayStr = getAcknowledgeDelayField().getText();
					double postAckDelay = 0;
					try {
						if (postAckDelayStr.length()>0){
							postAckDelay = Integer.parseInt(postAckDelayStr);
						}
					} catch (Exception ex) {					
						showErrorMessage("Invalid delay: " + postAckDelayStr);
						getAcknowledgeDelayField().grabFocus();
						return;
					}
					// The bound is 60*60*24*1000 = 86400000, one day in ms; 86400000 passes,
					// 86400001 or -1 shows this error and the dialog stays open.
					if (postAckDelay < 0 || postAckDelay > 60.0 * 60.0 * 24.0 * 1000.0){
						showErrorMessage("Delay value is out of range [0..86400000]");
						return;
					}
					// The result is set before dispose so the caller can read it after the modal
					// setVisible(true) returns.
					setDialogResult(RESULT_AFFIRMED);	
					setVisible(false);
					dispose();
				}
			});
		}
		return okButton;
	}
	
	private void showErrorMessage(String msg){
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	JButton cancelButton;
	
	public JButton getCancelButton(){
		if (cancelButton == null){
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
	
	public void setAckDelay(int delay){
		getAcknowledgeDelayField().setText("" + delay);
	}
	
	/**
	 * Trims before parsing and returns 0 on any parse failure, so "abc" gives 0 and this never
	 * throws.
	 */
	public int getAckDelay(){
		try {
			return Integer.parseInt(getAcknowledgeDelayField().getText().trim());
		} catch (Exception e) {
			return 0;
		}
	}
	
	// test code
	public static void main(String[] args) {
		// Manual check: opens a parentless dialog and ignores the result.
		JAcknowledgeOptionsDialog dlg;
		try {
			dlg = new JAcknowledgeOptionsDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
