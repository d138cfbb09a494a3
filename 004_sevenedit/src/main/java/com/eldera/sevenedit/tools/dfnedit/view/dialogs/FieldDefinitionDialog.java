/*
 * Shows a modal dialog for entering a field's name, description and notes, and accepts it only
 * once the name passes its checks. The caller fills the inputs through the setters and passes the
 * names already taken to setExistingNames. It then shows the dialog and reads the dialog result
 * and the getters after setVisible returns. Each component is created by its getter on first use
 * and reused after that, so the setters and the StandardDialog hooks all work on the same
 * instances. OK runs handleOk, which keeps the dialog open with a message until the name is valid.
 * Cancel records RESULT_CANCELLED and hides the dialog.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs;

import ua.net.tortalin.swing.SelectAllSupport;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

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

public class FieldDefinitionDialog extends StandardDialog
{
//  ************************************************************************************************
//  Fields
//  ************************************************************************************************

    JPanel mainPanel;
    JPanel buttonsPanel;

    JButton okButton;
    JTextField descriptionField;
    /**
     * Names that handleOk rejects as duplicates, compared with the trimmed, upper-cased name. The
     * set starts empty, so no name counts as taken until setExistingNames supplies one.
     */
    Set<String> existingNames = new HashSet<String>();
    JTextArea notesTextArea;

    JTextField nameField;
	JButton cancelButton;
		
//  ************************************************************************************************
//  Ctors and initialization
//  ************************************************************************************************

	public FieldDefinitionDialog() throws HeadlessException
	{
		init();
	}

	public FieldDefinitionDialog(Frame frame) throws HeadlessException
	{
		super(frame);
		init();
	}

	private void init()
	{
		// Modal, so setVisible(true) blocks until OK or Cancel closes the dialog, and the caller
		// can read the getters right after it, as main does.
		setModal(true);
		setTitle("Field Definition");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The cancel and default actions reuse the buttons' own actions, so the keyboard shortcuts
		// behave exactly like clicking Cancel or OK.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());

		// Packed before positioning so the location is computed from the final size.
		pack();
		setLocationRelativeTo(getParent());
	}

//  ************************************************************************************************
//  Component creation
//  ************************************************************************************************

   
    public JComponent createBannerPanel()
	{
		// No banner area is supplied.
		return null;
	}

	public JComponent createContentPanel()
	{
		return getMainPanel();
	}

	/**
	 * Two-column grid: labels right-aligned in column 0 and inputs in column 1, with weightx 1.0
	 * so the inputs take the extra width. Only the notes row has weighty 1.0, so a taller dialog
	 * grows the notes area while the name and description rows keep their height.
	 */
	private JPanel getMainPanel()
	{
		if(mainPanel == null)
		{
			mainPanel = new JPanel();
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			mainPanel.setLayout(new GridBagLayout());  
			
			mainPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			mainPanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
			mainPanel.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
				
		
			mainPanel.add(new JLabel("Notes:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			JScrollPane sp = new JScrollPane(getNotesTextArea());
			// The scroll pane's preferred size, not the text area's, sets the notes area's 300x140
			// size at pack time.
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
			// Long lines wrap at word boundaries to the visible width instead of scrolling
			// sideways.
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);			
		}
		return notesTextArea;
	}
	
	
	public JTextField getNameField()
	{
		if(nameField == null)
		{
			nameField = new JTextField(); 
			SelectAllSupport.install(nameField);
			nameField.setColumns(10);
			nameField.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					// Normalizes the name when the user leaves the field, e.g. " pid " becomes
					// "PID", so the visible text matches what getFieldName returns.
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
			descriptionField.addFocusListener(new FocusAdapter()
			{
				// Offers a default description as soon as the user enters an empty description
				// field.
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
					// Hides rather than disposes; RESULT_CANCELLED lets the caller tell this apart
					// from OK.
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
	 * Runs three checks in order: empty, allowed characters, duplicate. The first failure shows a
	 * message and leaves the dialog open with the entered text. getFieldName normalizes by itself,
	 * so the checks hold even when OK is pressed with Enter before the name field loses focus.
	 */
	private void handleOk()
	{		
		String name = getFieldName();
		
		if(name.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Name required.");
			return;
		}
		
		if(!isValidName(name))
		{
			JOptionPane.showMessageDialog(this, "Name should contains only the following characters: A..Z and 0..9.");
			return;
		}
				
		if(existingNames.contains(name))
		{
			JOptionPane.showMessageDialog(this, "Field already exists: " + name);
			return; 
		}
				
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	/**
	 * True when every character is an upper-case letter or a digit, e.g. "PID1" passes and "PID_1"
	 * fails at '_'. An empty string passes because the loop never runs; handleOk rejects empty
	 * names before calling this.
	 */
	public static boolean isValidName(String name)
	{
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
	 * Fills the description only when it is blank and the name is not, so a typed description is
	 * never overwritten; e.g. the name "PID" gives "PID Field".
	 */
	private void setDefaultDescription()
	{
		if(getDescriptionField().getText().trim().length() != 0)
			return;		
		String name = getNameField().getText().trim();
		if(name.isEmpty())
			return;
		getDescriptionField().setText(name + " Field");
	}
	
	/**
	 * Sets the raw text; normalization happens only when focus is lost or in getFieldName.
	 */
	public void setFieldName(String name)
	{
		getNameField().setText(name);
	}
	
	public String getFieldName()
	{
		return getNameField().getText().trim().toUpperCase();
	}
	
	public void setDescription(String text)
	{
		getDescriptionField().setText(text);
	}
	
	/**
	 * Returned as typed, without the trimming the name gets.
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
	 * Keeps the caller's set itself, not a copy, so later changes to that set affect the duplicate
	 * check, and getExistingNames returns that same object.
	 */
	public void setExistingNames(Set<String> existingNames)
	{
		this.existingNames = existingNames;
	}
	
	
	/**
	 * Demo: pre-fills "QQQ" with "AD", "DT" and "ST" taken, and prints the fields after the dialog
	 * closes, whichever button closed it.
	 */
	public static void main(String[] args)
	{
		try
		{
			// If this look and feel can't be loaded, the exception skips the rest of the demo.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			  
			Set<String> existingNames = new HashSet<String>();
			existingNames.add("AD");
			existingNames.add("DT");
			existingNames.add("ST");
			
			FieldDefinitionDialog dlg = new FieldDefinitionDialog();
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlg.setExistingNames(existingNames);
			dlg.setFieldName("QQQ");
			dlg.setDescription("Description");
			
			dlg.setNotes("Notes");
			dlg.setVisible(true);
			
			System.out.println("name: " + dlg.getFieldName());
			System.out.println("description: " + dlg.getDescription());
			System.out.println("notes: " + dlg.getNotes());
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}



}
