/*
 * Shows a modal dialog where the user picks one encoding record from a combo box filled from
 * Encoding.getEncodings(). A Default button jumps to the JVM's default charset. Components are
 * built lazily by their getters, so init() can bind the OK and Cancel actions before pack() sizes
 * the window. Callers preselect with setEncoding(id) and call setVisible(true), which blocks
 * because the dialog is modal. They then check getDialogResult() and read getEncoding(). OK and
 * Cancel each store a result, then hide and dispose the dialog.
 */
package com.eldera.sevenedit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog for picking a character encoding by id. RESULT_AFFIRMED means OK was accepted and
 * RESULT_CANCELLED means Cancel.
 */
public class JSelectEncodingDialog extends StandardDialog {
	/**
	 * Each component field stays null until its getter first creates it.
	 */
	JPanel contentPanel;
	JComboBox encodingsCombobox;
	JButton resetEncodingButton;
	JButton okButton;
	JButton cancelButton;
	
	/**
	 * Holds the value last passed to setEditable; it starts false, and the OK action's enabled
	 * state only changes when setEditable is called.
	 */
	boolean editable;
	
	public JSelectEncodingDialog() throws HeadlessException {
		super();
		init();
	}
	
	public JSelectEncodingDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}
	
	public JSelectEncodingDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	private void init() {
		this.setTitle("Encoding");
		// Set here so the dialog is modal whichever constructor ran, because only the Dialog
		// constructor passes modal true; setVisible(true) then blocks until OK or Cancel.
		this.setModal(true);
		// Calling the getters here creates the buttons before the button panel asks for them;
		// Enter presses OK through the root pane's default button.
		this.setDefaultCancelAction(this.getCancelButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		this.getRootPane().setDefaultButton(getOkButton());
		pack();		
		// Centering runs after pack() so it uses the final window size.
		this.setLocationRelativeTo(this.getParent());
	}
	
	

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves no banner area above the content.
		return null;
		
	}

	@Override
	public JComponent createContentPanel() {		
		return getContentPanel();
	}
	
	@Override
	public JPanel getContentPanel() {		
		if(contentPanel==null){
			contentPanel=new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.setLayout(new GridBagLayout());
			// Column 0 takes all extra width (weightx 1.0), so the combo stretches; column 1 keeps
			// the Default button at its natural size, 8 pixels to the right.
			contentPanel.add(getEncodingsCombobox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			contentPanel.add(getResetEncodingButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0,8,0,0), 0, 0));
			
		}		
		return contentPanel;
	}

	
	public JComboBox getEncodingsCombobox() {
		if(encodingsCombobox==null){			
			// Items are the encoding record objects themselves, so selection works with records
			// rather than id strings, and the renderer turns each one into text.
			encodingsCombobox=new JComboBox(Encoding.getEncodings().toArray());
			encodingsCombobox.setPreferredSize(new Dimension(380, 22));
			encodingsCombobox.setRenderer(new EncodingComboboxListCellRenderer());
		}
		return encodingsCombobox;
	}
	
	
	
	public JButton getResetEncodingButton() {
		if(resetEncodingButton==null){
			resetEncodingButton=new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Selects the record found for the JVM default charset name, e.g. the UTF-8
					// record when the default charset is UTF-8.
					getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));					
				}
			});
		}
		return resetEncodingButton;
	}
	
	
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), "CANCEL");		
		buttonPanel.addButton(getOkButton(), "AFFIRMATIVE");		
		return buttonPanel;
	}

	public JButton getOkButton() {
		if(okButton==null) {
			okButton=new JButton(new AbstractAction("OK") {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						handleOk();
					}
			});		
		}
		return okButton;
	}
	
	private void handleOk() {
		// An empty selection keeps the dialog open with a prompt instead of affirming.
		if (encodingsCombobox.getSelectedItem() == null) {
			JOptionPane.showMessageDialog(this, "Please select encoding.");
			return;
		}
		// RESULT_AFFIRMED tells callers such as main() that getEncoding() holds the user's choice.
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
		if(cancelButton==null){
			cancelButton=new JButton(new AbstractAction("Cancel" ) {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// RESULT_CANCELLED lets callers such as main() skip reading getEncoding().
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();		
				}
			});
		}
		return cancelButton;
	}
	
	private class EncodingComboboxListCellRenderer extends DefaultListCellRenderer{
		public EncodingComboboxListCellRenderer() {}
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String text = null;
			if(value!=null){
				Encoding.EncodingRecord enc=(Encoding.EncodingRecord)value;
				// For a record with id UTF-8 and description Unicode, the cell shows " UTF-8
				// (Unicode)" with a leading space; a null value passes null text, which the
				// superclass shows as empty.
				text = " " + enc.getId() + " (" + enc.getDescription() + ")";
			}
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}		
	}

	public void setEncoding( String id ) {
		getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(id));
	}
	
	public String getEncoding() {	
		// Returns the selected record's id, or null when nothing is selected.
		return getEncodingsCombobox().getSelectedItem() == null ? null : 
			((Encoding.EncodingRecord)getEncodingsCombobox().getSelectedItem()).getId();
	}
	
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		refreshEditableState();
	}
	
	/**
	 * Refresh element components state when editable property changes.
	 */
	private void refreshEditableState() {
		// The OK button and the default action bound in init() share this action object, so
		// disabling it disables both.
		getOkButton().getAction().setEnabled(this.editable);	
		
	}

	/**
	 * Manual run: preselects the default charset, blocks on the modal dialog, and prints the
	 * chosen id only if OK was pressed.
	 */
	public static void main(String[] args) {
		JSelectEncodingDialog dlg=new JSelectEncodingDialog();
		dlg.setEncoding(Charset.defaultCharset().name());
		dlg.setVisible(true);
		if (dlg.getDialogResult()==RESULT_AFFIRMED) {
			System.out.println(dlg.getEncoding());
		}
	}

}
