/*
 * Shows a large plain-text editor for notes and hands back the edited text only when OK is
 * pressed. The text field holds the last accepted value: setText writes both it and the text area,
 * and handleOk copies the area back into it. Cancel disposes without copying, so getText then
 * still returns what setText supplied, e.g. "TEST" even after the user typed something else.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class NotesDialog extends StandardDialog
{
//	************************************************************************************************
	// Fields
//	************************************************************************************************

	String text = "";
	
	JButton cancelButton;
	JButton okButton;
	/**
	 * Assigned only in createContentPanel and null until then.
	 */
	private JTextArea textArea;

	//  ************************************************************************************************
	//  Ctors and initialization
	//  ************************************************************************************************

	public NotesDialog()
	{
		init();
	}

	public NotesDialog(Frame frame)
	{
		super(frame);
		init();
	}

	private void init()
	{
		setTitle("Notes");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The keyboard cancel and default actions reuse the buttons' actions, so they behave
		// exactly like clicking Cancel or OK.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());		

		pack();
		setLocationRelativeTo(getParent());
	}

	//  ************************************************************************************************
	//  Component creation
	//  ************************************************************************************************

    public JComponent createContentPanel()
	{
		// The border layout's center gives the scroll pane all the space, and its preferred
		// 700x440 size sets the first pack. A new text area is created on each call and replaces
		// textArea.
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		textArea = new JTextArea();
		JScrollPane sp = new JScrollPane(textArea);
		sp.setPreferredSize(new Dimension(700, 440));
		panel.add(sp);

		return panel;
	}

	public JComponent createBannerPanel()
	{
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel()
	{
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JButton getCloseButton()
	{
		if(cancelButton == null)
		{
			cancelButton = new JButton(new AbstractAction("Cancel")
			{
				public void actionPerformed(ActionEvent e)
				{
					// Disposes without copying the area into text, so the previous value survives.
					setDialogResult(RESULT_CANCELLED);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private JButton getOkButton()
	{
		if(okButton == null)
		{
			okButton = new JButton(new AbstractAction("OK")
			{
				public void actionPerformed(ActionEvent e)
				{
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * No validation: any text, including empty, is accepted.
	 */
	private void handleOk()
	{
		text = textArea.getText();
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
		    
	public String getText()
	{
		return text;
	}
	
	/**
	 * Updates both the stored value and the area, so the dialog opens showing it. textArea must
	 * already exist, which needs createContentPanel to have run.
	 */
	public void setText(String text)
	{
		this.text = text;
		textArea.setText(text);
	}
	

	/**
	 * Prints the text only when OK closed the dialog; after Cancel nothing is printed.
	 */
	public static void main(String[] args)
	{
		try
		{
			NotesDialog dlg = new NotesDialog();
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlg.setText("TEST");
			
			dlg.setVisible(true);
			
			if(dlg.getDialogResult() == RESULT_AFFIRMED)
			{
				System.out.println(dlg.getText());			
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


}
