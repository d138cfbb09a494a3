/*
 * Collects a message definition (name, description and notes) in a modal dialog and checks the
 * name before accepting it. Callers fill the fields and the set of taken names through the
 * setters, show the dialog, then read the dialog result and the getters once it closes. The name
 * field trims and upper-cases itself when focus leaves it, and the description field fills in a
 * default from the name when it gains focus while blank. OK runs handleOk, which rejects empty,
 * malformed or duplicate names with a message box and keeps the dialog open; Cancel records a
 * cancelled result and hides the dialog.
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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JMessageDefinitionDialog extends StandardDialog
{
	JPanel mainPanel;
	JPanel buttonsPanel;
	JButton okButton;
	JTextField descriptionField;
	/**
	 * Names already defined, which handleOk rejects. setExistingNames replaces the reference, so
	 * the caller's own set is the one consulted, and the lookup uses the upper-cased name exactly.
	 */
	Set<String> existingNames = new HashSet<String>();
	JTextArea notesTextArea;
	JPanel messageNamePanel;
	JTextField nameField;
	JButton cancelButton;
	
	public JMessageDefinitionDialog() throws HeadlessException
	{
		init();
	}

	public JMessageDefinitionDialog(Frame owner) throws HeadlessException
	{
		super(owner);
		init();
	} 
	
	/**
	 * Shared by both constructors. Cancel and OK are registered as the default cancel and default
	 * actions, and OK is the root pane default button, so Enter runs handleOk. pack() sizes the
	 * dialog before it is centered on the parent.
	 */
	private void init()
	{
		setModal(true);
		setTitle("Message Definition");
		setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}
	
	@Override
	public JComponent createBannerPanel()
	{
		return null;
	}
	
	public JComponent createContentPanel()
	{
		return getMainPanel();
	}

	/**
	 * Built once, lazily, as a two-column grid of right-aligned labels and fields. Only the notes
	 * row has vertical weight (weighty 1.0) and BOTH fill, so resizing the dialog grows the notes
	 * area while the name and description rows stay one line tall.
	 */
	private JPanel getMainPanel()
	{
		if (mainPanel == null)
		{
			mainPanel = new JPanel();
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
			mainPanel.setLayout(new GridBagLayout());
			
			mainPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getMessageNamePanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

			mainPanel.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));

			mainPanel.add(new JLabel("Notes:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));

			// The preferred size goes on the scroll pane rather than the text area, so long notes
			// wrap and scroll within 300x140 instead of enlarging the dialog.
			JScrollPane sp = new JScrollPane(getNotesTextArea());
			sp.setPreferredSize(new Dimension(300, 140));
			mainPanel.add(sp, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JTextArea getNotesTextArea()
	{
		if (notesTextArea == null)
		{
			notesTextArea = new JTextArea();
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);
		}
		return notesTextArea;
	}
	
	/**
	 * The example hint column takes the horizontal weight, so the name field keeps its fixed
	 * 70-pixel width.
	 */
	private JPanel getMessageNamePanel()
	{
		if (messageNamePanel == null)
		{
			messageNamePanel = new JPanel(new GridBagLayout());
			messageNamePanel.add(getNameField(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			messageNamePanel.add(createMessageNameExampleLabel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return messageNamePanel;
	}

	private JLabel createMessageNameExampleLabel()
	{
		JLabel exampleLabel = new JLabel("(ACK, ADT_A01, etc.)");
		exampleLabel.setOpaque(true);
		exampleLabel.setForeground(Color.GRAY);
		return exampleLabel;
	}
	
	public JTextField getNameField()
	{
		if (nameField == null)
		{
			nameField = new JTextField();
			SelectAllSupport.install(nameField);
			// Minimum and preferred width are both pinned to 70, and the field keeps its natural
			// height; GridBagLayout uses the minimum size when space runs short.
			nameField.setMinimumSize(new Dimension(70, nameField.getPreferredSize().height));
			nameField.setPreferredSize(new Dimension(70, nameField.getPreferredSize().height));
			nameField.addFocusListener(new FocusAdapter()
			{
				// Normalizes the typed text, e.g. " adt_a01 " becomes "ADT_A01". getMessageName
				// applies the same trim and upper-casing, so the result is the same even if focus
				// never leaves the field.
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
		if (descriptionField == null)
		{
			descriptionField = new JTextField();
			SelectAllSupport.install(descriptionField);
			descriptionField.setPreferredSize(new Dimension(300, descriptionField.getPreferredSize().height));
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
		if (cancelButton == null)
		{
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel")
			{
				public void actionPerformed(ActionEvent e)
				{
					// Cancel only hides the dialog, while OK disposes it. Either way a blocked
					// modal setVisible(true) returns, and the caller tells the two apart by the
					// dialog result.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}
	private JButton getOkButton()
	{
		if (okButton == null)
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
	 * Checks run in order and stop at the first failure, leaving the dialog open. DataHelper
	 * splits the name into a type and an event. The type must have three characters, and the event
	 * must be null or three characters. Each part must then pass isValidMessageName. Last, the
	 * upper-cased name must not be in existingNames.
	 */
	private void handleOk()
	{
		// check message name
		String msgName = getMessageName();
		if (msgName.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Message name required.");
			return;
		}
		String type = DataHelper.getMessageType(msgName);
		String event = DataHelper.getMessageEvent(msgName);
		if (type.length() != 3 || (event != null && event.length() != 3))
		{
			JOptionPane.showMessageDialog(this, "Message name should have the following format: XXX or XXX_YYY.");
			return;
		}
		if (!isValidMessageName(type) || (event != null && !isValidMessageName(event)))
		{
			JOptionPane.showMessageDialog(this, "Message name should contains only the following characters: A..Z, 0..9 and '_'.");
			return;
		}
		if (existingNames.contains(msgName))
		{
			JOptionPane.showMessageDialog(this, "Message already exists: " + msgName);
			return;
		}
		// all OK
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	/**
	 * True only for exactly three characters, each an uppercase letter or a digit. "A01" and "ADT"
	 * pass, "a01" fails on case, "AD" fails on length, and null fails. Character.isLetter and
	 * isUpperCase also accept non-ASCII uppercase letters.
	 */
	public static boolean isValidMessageName(String name)
	{
		if (name == null || name.length() != 3)
			return false;
		int n = name.length();
		for (int i = 0; i < n; i++)
		{
			int ch = name.charAt(i);
			if ((Character.isLetter(ch) && Character.isUpperCase(ch)) || Character.isDigit(ch))
				continue;
			return false;
		}
		return true;
	}
	
	/**
	 * Fills the description only when it is blank and the trimmed name is not, e.g. name "ORM_O01"
	 * gives "ORM_O01 Message". Text the user already entered is never overwritten.
	 */
	private void setDefaultDescription()
	{
		if (getDescriptionField().getText().trim().length() != 0)
			return;
		String name = getNameField().getText().trim();
		if (name.isEmpty())
			return;
		getDescriptionField().setText(name + " Message");
	}

	public void setMessageName(String messageName)
	{
		getNameField().setText(messageName);
	}
	
	/**
	 * Returns the normalized form that validation and the duplicate lookup use, so callers get
	 * upper case even if the field still shows the raw input.
	 */
	public String getMessageName()
	{
		return getNameField().getText().trim().toUpperCase();
	}
	
	public void setDescription(String text)
	{
		getDescriptionField().setText(text);
	}
	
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

	public void setExistingNames(Set<String> existingNames)
	{
		this.existingNames = existingNames;
	}

	/**
	 * Fills the dialog and a few taken names, then blocks in setVisible(true) because the dialog
	 * is modal, and prints the fields after it closes.
	 */
	public static void main(String[] args)
	{
		try
		{
			Set<String> existingNames = new HashSet<String>();
			existingNames.add("ACK");
			existingNames.add("ADT_A01");
			existingNames.add("ADR_A19");
			
			JMessageDefinitionDialog dlg = new JMessageDefinitionDialog();
			dlg.setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
			dlg.setExistingNames(existingNames);
			dlg.setMessageName("ORM_O01");
			dlg.setDescription("Description");
			dlg.setNotes("Notes");
			dlg.setVisible(true);
			
			System.out.println("name: " + dlg.getMessageName());
			System.out.println("description: " + dlg.getDescription());
			System.out.println("notes: " + dlg.getNotes());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
