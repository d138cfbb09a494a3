/*
 * Modal dialog that edits one date held as text. setText parses the text with DataHelper.dtToDate
 * into a spinner that shows MM/dd/yyyy. OK formats the spinner's date back with
 * DataHelper.dateToDt into newValue, which getText returns. A button next to the spinner opens
 * JDatePicker2 with the current value and copies the chosen date back only when the picker was
 * affirmed. Each component is built on first request by its getter and reused afterwards, and the
 * StandardDialog create methods hand those components to the dialog.
 */
package com.eldera.sevenedit.view.editor.datetime;

import com.eldera.sevenedit.model.util.DataHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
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
import javax.swing.border.EmptyBorder;

/**
 * Date field editor dialog.
 */
public class JDateEditor extends StandardDialog
{
	JPanel mainPanel;
	ButtonPanel buttonsPanel;
	JButton okButton;
	JButton cancelButton;
	JideButton datePickerButton;

	JSpinner dateField;
	
	/**
	 * Set only by the OK action; it stays null until a value is confirmed, and Cancel leaves it
	 * unchanged.
	 */
	String newValue;
	
	public JDateEditor() throws HeadlessException
	{
		init();
	}
	
	public JDateEditor(Frame owner) throws HeadlessException
	{
		super(owner);
		init();
	}
	
	private void init()
	{
		setModal(true);
		setTitle("Date Editor");
		// The Cancel and OK actions become the dialog's default cancel and default actions, and OK
		// is also the root pane's default button, so Enter confirms.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		// Sizes the dialog to its contents, then positions it relative to the parent window.
		this.setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel()
	{
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel()
	{
		return getJButtonsPanel();
	}

	@Override
	public JComponent createContentPanel()
	{
		return getMainPanel();
	}
	
	private JPanel getMainPanel()
	{
		if(mainPanel == null)
		{
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new EmptyBorder(8,8,8,8));
			JPanel innerPanel = new JPanel(new GridBagLayout());
			innerPanel.add(new JLabel("Date"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			innerPanel.add(getDateField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			innerPanel.add(getDatePickerButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
			mainPanel.add(innerPanel, BorderLayout.NORTH);
		}
		return mainPanel;
	}
	
	private ButtonPanel getJButtonsPanel()
	{
		if(buttonsPanel == null)
		{
			buttonsPanel = new ButtonPanel();
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
			buttonsPanel.add(getCancelButton(),ButtonPanel.CANCEL_BUTTON);
			buttonsPanel.add(getOkButton(),ButtonPanel.AFFIRMATIVE_BUTTON);
		}
		return buttonsPanel;
	}
	
	private JideButton getDatePickerButton()
	{
		if(datePickerButton == null)
		{
			datePickerButton = new JideButton();
			datePickerButton.setIcon(IconManager.getIcon(Icon.WINDOW_TIME));
			datePickerButton.setPreferredSize(new Dimension(22, 22));
			datePickerButton.setFocusPainted(false);
			datePickerButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					handlePickDate(e);
				}
			});
		}
		return datePickerButton;
	}
	
	void handlePickDate(ActionEvent e)
	{
		// Sets the wait cursor at once and opens the picker later on the event thread. The finally
		// block restores the normal cursor on every path, including the early return when the
		// picker is not affirmed.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				try
				{
					JDatePicker2 dlg = new JDatePicker2(JDateEditor.this);
					Date date = (Date)dateField.getValue();
					dlg.setDate(date);
					dlg.setVisible(true);
					// A cancelled or closed picker leaves the spinner value as it was.
					if(dlg.getDialogResult() != JDatePicker2.RESULT_AFFIRMED) return;
					date = dlg.getDate();
					// A null date from the picker falls back to the current date, because a
					// SpinnerDateModel rejects a null value.
					if(date == null) date = new Date();
					dateField.setValue(date);
				}
				finally
				{
					JDateEditor.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
	}

	public void setText(String text)
	{
		Date date = DataHelper.dtToDate(text);
		// Text that dtToDate cannot turn into a date shows the current date instead.
		if(date == null) date = new Date();
		dateField.setValue(date);
	}
	
	public String getText()
	{
		return this.newValue;
	}
	
	private JButton getOkButton()
	{
		if(okButton == null)
		{
			okButton = new JButton(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e)
				{
					// Reads the spinner's current Date and converts it to text before closing, so
					// getText returns the confirmed value once the modal call returns.
					Date date = (Date)dateField.getValue();
					String tsValue = DataHelper.dateToDt(date);
					newValue = tsValue;
					setDialogResult(JDateEditor.RESULT_AFFIRMED);
					dispose();
				}
			});
		}
		return okButton;
	}
	
	private JButton getCancelButton()
	{
		if(cancelButton == null)
		{
			cancelButton = new JButton(new AbstractAction("Cancel")
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Sets only the result; the text from a previous OK stays in place.
					setDialogResult(JDateEditor.RESULT_CANCELLED);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	private JSpinner getDateField()
	{
		if(dateField == null)
		{
			dateField = new JSpinner(new SpinnerDateModel());
			// The editor shows month, day and year only, but the model's value is a full Date,
			// time of day included.
			dateField.setEditor(new JSpinner.DateEditor(dateField, "MM/dd/yyyy"));
			// The spinner starts at the current date until setText or the picker replaces it.
			dateField.setValue(new Date());
		}
		return dateField;
	}
	
	/**
	 * Opens the editor without an owner for manual trial; any exception is printed.
	 */
	public static void main(String[] args)
	{
		try
		{
			JDateEditor editor = new JDateEditor(null);
			editor.setVisible(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
