/*
 * Modal JIDE StandardDialog that edits one value, the delay in milliseconds after reading an
 * acknowledge. setAckDelay presets the field and getAckDelay reads it back after the dialog
 * closes. OK accepts only an integer from 0 to 86,400,000 before closing with RESULT_AFFIRMED;
 * Cancel closes with RESULT_CANCELLED. Panels, field and buttons are built lazily and cached, so
 * init and StandardDialog's factory methods get the same components.
 */
package com.eldera.sevenedit.view.frames.sender.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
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
import javax.swing.border.EmptyBorder;

public class AcknowledgeOptionsDialog extends StandardDialog {

	JPanel contentPanel;
	JPanel acknowledgeDelayPanel;
	JTextField acknowledgeDelayField;
	JButton okButton;
	JButton cancelButton;

	public AcknowledgeOptionsDialog(){
		this.init();
	}
	
	/**
	 * With a frame parent, modality comes from setModal(true) in init, not from the super call.
	 */
	public AcknowledgeOptionsDialog(JFrame parent) {
		super(parent);
		this.init();
	}

	public AcknowledgeOptionsDialog(JDialog parent) {
		super(parent, true);
		this.init();
	}

	private void init(){
		this.setTitle("Acknowledge Options");
		this.setModal(true);
		// Default cancel and default actions reuse the buttons' actions, and OK becomes the root
		// pane's default button, so keyboard shortcuts run the same validation as clicking.
		this.setDefaultCancelAction(getCancelButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		
		// Packing first lets setLocationRelativeTo place the dialog using its final size.
		this.setLocationRelativeTo(getParent());
	}
	
	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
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
		return getJContentPane();
	}


	private JPanel getJContentPane() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			contentPanel.add(getAcknowledgeDelayPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}


	private JPanel getAcknowledgeDelayPanel() {
		if(acknowledgeDelayPanel == null){
			acknowledgeDelayPanel = new JPanel(new GridBagLayout());
			acknowledgeDelayPanel.setBorder(new EmptyBorder(5, 10, 5, 10));
			acknowledgeDelayPanel.add(new JLabel("Delay after reading acknowledge:"), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			acknowledgeDelayPanel.add(getAcknowledgeDelayField(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			JLabel msLabel = new JLabel(" ms");
			// Only this label has weightx 1, so extra width goes to it and the caption and field
			// stay together on the left.
			acknowledgeDelayPanel.add(msLabel, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return acknowledgeDelayPanel;
	}
	
	
	private JTextField getAcknowledgeDelayField(){
		if(acknowledgeDelayField == null){
			acknowledgeDelayField = new JTextField();
			acknowledgeDelayField.setColumns(6);
			acknowledgeDelayField.setText("0");
			// The default "0" plus JIDE's select-all behavior lets the user overtype the whole
			// value.
			SelectAllUtils.install(acknowledgeDelayField);
		}
		return acknowledgeDelayField;
	}
	

	public JButton getOkButton() {
		if(okButton==null){
			okButton = new JButton(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					String postAckDelayStr = getAcknowledgeDelayField().getText();
					// Empty text is accepted as 0. Input such as "abc" or "3000000000" fails
					// Integer.parseInt and keeps the dialog open with focus back in the field; the
					// text is not trimmed, so " 5" is rejected too.
					double postAckDelay = 0;
					try{
						if(postAckDelayStr.length() > 0)
							postAckDelay = Integer.parseInt(postAckDelayStr);
					}catch(Exception ex){
						showErrorMessage("Invalid delay: "+postAckDelayStr);
						getAcknowledgeDelayField().grabFocus();
						return;
					}
					// The upper bound is 1000*60*60*24 = 86,400,000 ms, one day; "-5" parses but
					// fails here with the range message.
					if(postAckDelay < 0 || postAckDelay > 1000*60*60*24){
						showErrorMessage("Delay value is out of range [0..86400000]");
						return;
					}
					// The result is set before hiding, so a caller blocked in the modal setVisible
					// sees RESULT_AFFIRMED once that call returns.
					AcknowledgeOptionsDialog.this.setDialogResult(RESULT_AFFIRMED);
					AcknowledgeOptionsDialog.this.setVisible(false);
		            AcknowledgeOptionsDialog.this.dispose();
				}
			});
		}
		return okButton;
	}
	
	
	private void showErrorMessage(String msg){
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	
	
	public JButton getCancelButton() {
		if(cancelButton==null){
			cancelButton = new JButton(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent e) {
					AcknowledgeOptionsDialog.this.setDialogResult(RESULT_CANCELLED);
					AcknowledgeOptionsDialog.this.setVisible(false);
		            AcknowledgeOptionsDialog.this.dispose();
				}
			});
		}
		return cancelButton;
	}
	
	public void setAckDelay(int delay){
		getAcknowledgeDelayField().setText(""+delay);
	}

	public int getAckDelay(){
		try{
		    // Trims the text and falls back to 0 on any parse failure, so an empty field reads as
		    // 0.
		    return Integer.parseInt(getAcknowledgeDelayField().getText().trim());
		}catch(Exception e){
		}
		return 0;
	}

		
    public static void main(String[] args) {
        try {
        	// Opens the dialog with no parent; setVisible returns only after it closes, because
        	// the dialog is modal.
        	AcknowledgeOptionsDialog dlg = new AcknowledgeOptionsDialog();
        	dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
