/*
 * Modal calendar dialog built around JIDE's DateChooserPanel. setDate seeds the selection and
 * getDate reads it back. OK sets RESULT_AFFIRMED, and the cancel action, which has no button and
 * serves as the dialog's default cancel action, sets RESULT_CANCELLED; both hide and dispose the
 * dialog. The Today button selects the current date without closing. After setVisible(true)
 * returns, a caller such as JDateEditor checks getDialogResult before using getDate.
 */
package com.eldera.sevenedit.view.editor.datetime;

import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Date picker dialog.
 */
public class JDatePicker2 extends StandardDialog
{
	JPanel panel1 = new JPanel();
	boolean includeTime;
	
	/**
	 * Built when the field is initialised so init can register it as the default cancel action; no
	 * visible button carries it.
	 */
	CancelAction cancelAction = new CancelAction();
	
	JPanel contentPanel;
	ButtonPanel buttonPanel;
	JButton todayButton;
	JButton okButton;
	DateChooserPanel dateChooserPanel;

	public JDatePicker2()
	{
		init();
	}

	public JDatePicker2(Frame frame)
	{
		super(frame);
		init();
	}
	
	/**
	 * Passes modal as true to the superclass; JDateEditor uses this constructor with itself as
	 * owner.
	 */
	public JDatePicker2(Dialog dialog)
	{
		super(dialog, true);
		init();
	}
	
	private void init()
	{
		setModal(true);
		setTitle("Date Picker");
		setDefaultCancelAction(cancelAction);
		// OK is both the default action and the root pane's default button, so Enter confirms the
		// selection.
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		pack();
		this.setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel()
	{
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel()
	{
		return getJButtonPanel();
	}

	@Override
	public JComponent createContentPanel()
	{
		return getJContentPanel();
	}
	
	public JPanel getJContentPanel()
	{
		if(contentPanel == null)
		{
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEtchedBorder());
			// The content panel asks for 320 by 180 pixels before the dialog is packed.
			contentPanel.setPreferredSize(new Dimension(320, 180));
			contentPanel.add(getDateChooserPanel());
		}
		return contentPanel;
	}

	public ButtonPanel getJButtonPanel()
	{
		if(buttonPanel == null)
		{
			buttonPanel = new ButtonPanel();
			// Today is added first, then OK; there is no cancel button, so cancelling goes through
			// the default cancel action.
			buttonPanel.add(getTodayButton());
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

			buttonPanel.add(getOkButton());
		}
		return buttonPanel;
	}

	public JButton getTodayButton()
	{
		if(todayButton == null)
		{
			todayButton = new JButton("Today");
			todayButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Changes only the selection; the dialog stays open until OK or cancel.
					getDateChooserPanel().setSelectedDate(new Date());
				}
			});
		}
		return todayButton;
	}

	public JButton getOkButton()
	{
		if(okButton == null)
		{
			okButton = new JButton(new OkAction());
		}
		return okButton;
	}
	
	public DateChooserPanel getDateChooserPanel()
	{
		if(dateChooserPanel == null)
		{
			dateChooserPanel = new DateChooserPanel();
			// The panel's own Today and None buttons are hidden; the dialog's Today button takes
			// the place of the first.
			dateChooserPanel.setShowTodayButton(false);
			dateChooserPanel.setShowNoneButton(false);
		}
		return dateChooserPanel;
	}
	
	public Date getDate()
	{
		// Returns whatever the panel has selected, which the caller must not assume is non-null.
		return getDateChooserPanel().getSelectedDate();
	}
	
	public void setDate(Date date)
	{
		getDateChooserPanel().setSelectedDate(date);
	}

	public boolean isIncludeTime()
	{
		return includeTime;
	}

	public void setIncludeTime(boolean includeTime)
	{
		this.includeTime = includeTime;
	}

	private final class OkAction extends AbstractAction
	{
		private OkAction()
		{
			super("OK");
		}
		public void actionPerformed(ActionEvent e)
		{
			setDialogResult(JDatePicker2.RESULT_AFFIRMED);
			// Hiding the dialog ends the modal setVisible(true) call, and dispose then releases
			// its window resources.
			setVisible(false);
			dispose();
		}
	}
	
	private final class CancelAction extends AbstractAction
	{
		private CancelAction()
		{
			super("Cancel");
		}
		public void actionPerformed(ActionEvent e)
		{
			setDialogResult(JDatePicker2.RESULT_CANCELLED);
			// The result is set before hiding, so the caller sees RESULT_CANCELLED once control
			// returns.
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Opens the picker without an owner and without a preset date, for manual trial; any exception
	 * is printed.
	 */
	public static void main(String[] args)
	{
		try
		{
			JDatePicker2 dlg = new JDatePicker2();
			dlg.setDate(null);
			dlg.setVisible(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
