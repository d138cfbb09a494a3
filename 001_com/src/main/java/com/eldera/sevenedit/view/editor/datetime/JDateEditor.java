/*
 * A modal dialog for editing one date that is passed in and out as a string. setText parses the
 * string into a date spinner, the user changes it by hand or through a separate picker dialog, and
 * OK turns the spinner's date back into a string that getText returns. Panels, buttons and the
 * spinner are each built once, on first use, by their getters and are shared through fields.
 * Cancel closes without touching the stored result.
 */
package com.eldera.sevenedit.view.editor.datetime;

import com.eldera.sevenedit.model.util.DataHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JDateEditor extends StandardDialog {
	JPanel mainPanel;
	ButtonPanel buttonsPanel;
	JButton okButton;
	JButton cancelButton;
	JideButton datePickerButton;
	JSpinner dateField;
	/**
	 * Holds the string from the last OK press; stays null until OK is pressed.
	 */
	String newValue;

	public JDateEditor() throws HeadlessException {
		super();
		init();
	}

	public JDateEditor(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * The OK button's action is both the dialog's default action and the root pane's default
	 * button, so Enter confirms. The cancel button's action is the default cancel action.
	 */
	private void init(){
		setModal(true);
		setTitle("Date Editor");
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());		
	}
	
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		return getJButtonsPanel();
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	/**
	 * The label, spinner and picker button sit in columns 0 to 2. Only the button has weightx 1,
	 * so any extra width goes to its cell and the row stays packed to the left. Placing the row at
	 * NORTH keeps it at the top of the panel.
	 */
	private JPanel getMainPanel(){
		if (mainPanel==null){
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10,10,10,10)));			
			JPanel innerPanel = new JPanel(new GridBagLayout());
			innerPanel.add(new JLabel("Date"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			innerPanel.add(getDateField(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			innerPanel.add(getDatePickerButton(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
			
			mainPanel.add(innerPanel, BorderLayout.NORTH);
		}
		return mainPanel;
	}
	private ButtonPanel getJButtonsPanel(){
		if (buttonsPanel==null){
			buttonsPanel = new ButtonPanel();
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			buttonsPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
			buttonsPanel.add(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		}
		return buttonsPanel;
	}
	private JideButton getDatePickerButton(){
		if (datePickerButton==null){
			datePickerButton = new JideButton();
			datePickerButton.setIcon(ResourceManager.getIcon("window_time.png"));
			datePickerButton.setPreferredSize(new Dimension(22,22));
			datePickerButton.setFocusPainted(false);
			datePickerButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					handlePickDate(e);
				}
			});
		}
		return datePickerButton;
	}
	/**
	 * Sets the wait cursor and then opens the picker in a later event-queue task. The picker
	 * starts from the spinner's current date. The finally block resets the cursor whether the
	 * picker is confirmed, dismissed or fails.
	 */
	void handlePickDate(ActionEvent e){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SwingUtilities.invokeLater(new Runnable() {            
            public void run() {   
            	try{
            		JDatePicker2 dlg = new JDatePicker2(JDateEditor.this);
            		Date date = (Date)dateField.getValue();
            		dlg.setDate(date);
            		dlg.setVisible(true);
            		// Any other picker result returns here and leaves the spinner value
            		// unchanged; the finally block still restores the cursor.
            		if (dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED){
            			return ;
            		}
            		date = dlg.getDate();
            		// If a confirmed picker returns no date, the current date is used instead.
            		if (date == null){
            			date = new Date();
            		}
            		dateField.setValue(date);
            	}finally{
            		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            	}
            }
        });
 	}
	/**
	 * Writes straight to dateField, so the content panel must already have been built. Text that
	 * DataHelper.dtToDate maps to null shows today's date instead.
	 */
	public void setText(String text) {
		Date date = DataHelper.dtToDate(text);
		if (date == null){
			date = new Date();
		}
		dateField.setValue(date);
	}
	public String getText(){
		return newValue;
	}	
	private JButton getOkButton(){
		if (okButton==null){
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// The conversion happens only here, so a cancelled dialog leaves newValue as
					// it was, and null if OK was never pressed.
					Date date = (Date)dateField.getValue();
					String tsValue = DataHelper.dateToDt(date);
					newValue = tsValue;
					// RESULT_AFFIRMED marks an accepted edit; Cancel sets RESULT_CANCELLED instead.
					JDateEditor.this.setDialogResult(RESULT_AFFIRMED);
					JDateEditor.this.dispose();
				}
			});
		}
		return okButton;
	}
	private JButton getCancelButton(){
		if (cancelButton==null){
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					JDateEditor.this.setDialogResult(RESULT_CANCELLED);
					JDateEditor.this.dispose();
				}
			});
		}
		return cancelButton;
	}	
	private JSpinner getDateField(){
		if (dateField==null){
			// The default SpinnerDateModel has no min or max. The "MM/dd/yyyy" editor shows only
			// the date part, but the value still carries the time of day it was set with.
			dateField = new JSpinner(new SpinnerDateModel());
			dateField.setEditor(new JSpinner.DateEditor(dateField, "MM/dd/yyyy"));			
			dateField.setBorder(BorderFactory.createEtchedBorder());
            dateField.setValue(new Date());
		}
		return dateField;
	}
	
	/**
	 * Opens the dialog with no owner frame, for a standalone run. Any exception is printed.
	 */
	public static void main(String[] args) {
		try{
			JDateEditor editor = new JDateEditor((Frame)null);
			editor.setVisible(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}		

}
