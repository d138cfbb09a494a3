/*
 * Shows a modal dialog for entering a message name, description and notes, and accepts the name
 * only in a type-and-event shape. The caller sets the inputs and the names already taken, shows
 * the dialog, then reads the result and the getters once setVisible returns. Each component is
 * built by its getter on first use and reused after that. OK runs handleOk, which gets the
 * normalized name's type and event parts from DataHelper and checks their length and characters.
 * It then checks the whole name for a duplicate; any failure shows a message and keeps the dialog
 * open.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs;

import com.eldera.sevenedit.model.util.DataHelper;
import ua.net.tortalin.swing.SelectAllSupport;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class MessageDefinitionDialog extends StandardDialog
{
//  ************************************************************************************************
//  Fields
//  ************************************************************************************************

    JPanel mainPanel;
    JPanel buttonsPanel;
	
    JButton okButton;
    JTextField descriptionField;
    /**
     * Whole message names that handleOk rejects as duplicates. The set starts empty until
     * setExistingNames replaces it.
     */
    Set<String> existingNames = new HashSet<String>();
    JTextArea notesTextArea;
    /**
     * Groups the name field and the grey example hint so both fit in the single name cell of the
     * main grid.
     */
    JPanel messageNamePanel;
	JTextField nameField;
	JButton cancelButton;
		
//  ************************************************************************************************
//  Ctors and initialization
//  ************************************************************************************************

	public MessageDefinitionDialog() throws HeadlessException
	{
		init();
	}

	public MessageDefinitionDialog(Frame frame) throws HeadlessException
	{
		super(frame);
		init();
	}

	private void init()
	{
		// Modal, so the caller can read the getters right after setVisible(true) returns, as main
		// does.
		setModal(true);
		setTitle("Message Definition");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Keyboard cancel and default actions reuse the buttons' actions, so they behave exactly
		// like the buttons.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());

		pack();
		setLocationRelativeTo(getParent());
	}

//  ************************************************************************************************
//  Component creation
//  ************************************************************************************************

   
    public JComponent createBannerPanel()
	{
		return null;
	}

	public JComponent createContentPanel()
	{
		return getMainPanel();
	}

	/**
	 * Column 1 of the name row holds a nested panel rather than the field itself, so the hint can
	 * sit beside the field. Only the notes row has vertical weight, so extra height goes to the
	 * notes.
	 */
	private JPanel getMainPanel()
	{
		if(mainPanel == null)
		{
			mainPanel = new JPanel();
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			mainPanel.setLayout(new GridBagLayout());  
			
			mainPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			mainPanel.add(getMessageNamePanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
			mainPanel.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
				
		
			mainPanel.add(new JLabel("Notes:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			JScrollPane sp = new JScrollPane(getNotesTextArea());
			sp.setPreferredSize(new Dimension(300, 140));
			mainPanel.add(sp, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}
 
	private JTextArea getNotesTextArea()
	{
		if(notesTextArea == null)
		{
			notesTextArea = new JTextArea();
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);			
		}
		return notesTextArea;
	}

	/**
	 * Built once; its own GridBagLayout puts the field and the hint side by side in row 0.
	 */
	private JPanel getMessageNamePanel()
	{
		if(messageNamePanel == null)
		{
			messageNamePanel = new JPanel(new GridBagLayout());
			
			// The name field and the example label share the spare width of the row.
			messageNamePanel.add(getNameField(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			messageNamePanel.add(createMessageNameExampleLabel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return messageNamePanel;
	}
	
	/**
	 * Grey hint text showing example names; a new label is made on each call, but
	 * getMessageNamePanel calls this only once.
	 */
	private JLabel createMessageNameExampleLabel()
	{
		JLabel label = new JLabel("(ACK, ADT_A01, etc.)");
		label.setOpaque(true);
		label.setForeground(Color.GRAY);		
		return label;
	}
	
	public JTextField getNameField()
	{
		if(nameField == null)
		{
			nameField = new JTextField(); 
			SelectAllSupport.install(nameField);
			// No column count is set, so the field's width comes from its share of the name row.
			// Leaving the field trims and upper-cases it, e.g. " adt_a01 " becomes "ADT_A01".
			nameField.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					nameField.setText(nameField.getText().trim().toUpperCase());
				}
			});
		}
		return nameField;
	}
	
	private JTextField getDescriptionField()
	{
		if(descriptionField == null)
		{
			descriptionField = new JTextField(); 
			SelectAllSupport.install(descriptionField);
			descriptionField.setColumns(30);
			// Offers a default description as soon as the user enters an empty description field.
			descriptionField.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					setDefaultDescription();
				}
			});
		}
		return descriptionField;
	}

//  ************************************************************************************************
//  Component creation
//  ************************************************************************************************
	
	@Override
	public ButtonPanel createButtonPanel()
	{
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
			
		return buttonPanel;
	}
	
	public JButton getCloseButton()
	{
		if(cancelButton == null)
		{
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel") 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// Hides rather than disposes and records RESULT_CANCELLED for the caller.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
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
	 * getMessageName normalizes by itself, so the checks see the trimmed, upper-cased name even
	 * when OK is pressed with Enter before the name field loses focus.
	 */
	private void handleOk()
	{		
		String msgName = getMessageName();
		
		if(msgName.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Message name required.");
			return;
		}
		
		// type is dereferenced below without a null check, while event is allowed to be null.
		String type = DataHelper.getMessageType(msgName);
		String event = DataHelper.getMessageEvent(msgName);
		
		// && binds tighter than ||, so this fails when the type is not 3 characters, or when an
		// event exists and is not 3 characters. A null event passes.
		if(type.length() != 3 || event != null && event.length() != 3)
		{
			JOptionPane.showMessageDialog(this, "Message name should have the following format: XXX or XXX_YYY.");
			return; 			
		}
		
		// Each part must be three upper-case letters or digits, and the null test lets a type-only
		// name through. Neither part may contain '_', since isValidMessageName rejects it.
		if(!isValidMessageName(type) || !(event == null || isValidMessageName(event)))
		{
			JOptionPane.showMessageDialog(this, "Message name should contains only the following characters: A..Z, 0..9 and '_'.");
			return; 			
		}		
				
		// The duplicate check uses the whole normalized name, e.g. "ADT_A01", not the type alone.
		if(existingNames.contains(msgName))
		{
			JOptionPane.showMessageDialog(this, "Message already exists: " + msgName);
			return; 
		}
				
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	/**
	 * True only for exactly three characters, each an upper-case letter or a digit. Null or any
	 * other length gives false; e.g. "A01" passes, while "A1" and "a01" fail.
	 */
	public static boolean isValidMessageName(String name)
	{
		if(name == null || name.length() != 3)
			return false;
		
		int n = name.length();
		for(int i = 0; i < n; i++)
		{
			int ch = name.charAt(i);
			if(Character.isLetter(ch) && Character.isUpperCase(ch))
				continue;
			else if(Character.isDigit(ch))
				continue;
			else
				return false;
		}
		
		return true;
	}
	
	
	
	/**
	 * Fills the description only when it is blank and the name is not; e.g. "ACK" gives "ACK
	 * Message".
	 */
	private void setDefaultDescription()
	{
		if(getDescriptionField().getText().trim().length() != 0)
			return;		
		String name = getNameField().getText().trim();
		if(name.isEmpty())
			return;
		getDescriptionField().setText(name + " Message");
	}
	
	/**
	 * Sets the raw text; normalization happens when focus is lost or in getMessageName.
	 */
	public void setMessageName(String messageName)
	{
		getNameField().setText(messageName);
	}
	
	public String getMessageName()
	{
		return getNameField().getText().trim().toUpperCase();
	}
	
	public void setDescription(String text)
	{
		getDescriptionField().setText(text);
	}
	
	/**
	 * Returned as typed, without trimming.
	 */
	public String getDescription()
	{
		return getDescriptionField().getText();
	}
	
	public void setNotes(String text)
	{
		getNotesTextArea().setText(text);
	}
	
	public String getNotes()
	{
		return getNotesTextArea().getText();
	}
	
	
	
	public Set<String> getExistingNames()
	{
		return existingNames;
	}
	
	/**
	 * Keeps the caller's set itself, so later changes to it affect the duplicate check.
	 */
	public void setExistingNames(Set<String> existingNames)
	{
		this.existingNames = existingNames;
	}
	
	
	/**
	 * Demo: pre-fills "ORM_O01", which is not among the taken names, and prints the fields
	 * whichever button closed the dialog.
	 */
	public static void main(String[] args)
	{
		try
		{
			// If this look and feel can't be loaded, the exception skips the rest of the demo.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			  
			Set<String> existingNames = new HashSet<String>();
			existingNames.add("ACK");
			existingNames.add("ADT_A01");
			existingNames.add("ADR_A19");
			
			MessageDefinitionDialog dlg = new MessageDefinitionDialog();
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlg.setExistingNames(existingNames);
			dlg.setMessageName("ORM_O01");
			dlg.setDescription("Description");
			
			dlg.setNotes("Notes");
			dlg.setVisible(true);
			
			System.out.println("name: " + dlg.getMessageName());
			System.out.println("description: " + dlg.getDescription());
			System.out.println("notes: " + dlg.getNotes());
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}



}
