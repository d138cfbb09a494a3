/*
 * Runs a modal add/edit dialog for a segment, with a three-character type chosen or typed in an
 * auto-completing combo box, a description, a min..max count and free notes. setSegmentNames and
 * setSegmentDescriptions each store their argument and rebuild the combo model, and the
 * descriptions also feed the Auto button and the drop-down renderer. setConfig copies an IConfig's
 * values into the fields. OK validates the type and counts, writes them back into that config
 * (creating a Config when none was set) and marks the result affirmed, while Cancel marks it
 * cancelled. Both only hide the dialog, so the edited values stay readable through getConfig
 * afterwards.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Add/edit segment dialog.
 * 
 */
public class SegmentDialog extends StandardDialog
{
	String version;
	/**
	 * Sorted in place by refreshCombobox, so the list passed to setSegmentNames is reordered too.
	 */
	List<String> segmentNames;
	/**
	 * Maps a segment name to its description for the Auto button and the renderer; null is
	 * allowed, and then both fall back to a text built from the name.
	 */
	Map<String, String> segmentDescriptions;
	/**
	 * Read into the fields by setConfig and written by the OK action; if it is still null when OK
	 * passes validation, a new Config is created and stored here.
	 */
	IConfig config;
	
	/**
	 * Built lazily by their getters, so each panel and its children are created once and reused.
	 */
	JPanel mainPanel;
	JPanel descriptionPanel;
	JPanel countPanel;
	JPanel buttonPanel2;
	
	public SegmentDialog() throws HeadlessException
	{
		super();
		init();
	}

	public SegmentDialog(Frame owner) throws HeadlessException
	{
		super(owner);
		init();
	}

	/**
	 * The title passed here is overwritten by init, which sets "Segment".
	 */
	public SegmentDialog(Dialog owner) throws HeadlessException
	{
		super(owner, "Select Segment");
		init();
	}
	
	/**
	 * Shared setup for every constructor; it runs after the superclass constructor, so the title
	 * set here wins over any passed earlier.
	 */
	private void init() 
	{
		setTitle("Segment");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// The getters create the buttons lazily, so these calls also build them. The Cancel and OK
		// actions become the dialog's default cancel and default actions, and OK becomes the root
		// pane's default button, so Enter runs the same validation as clicking OK.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());

		// Sizes the dialog to its preferred size before centring it on the owner, or on the screen
		// when there is none.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	public JComponent createBannerPanel()
	{
		// Returning null leaves the dialog without a banner area.
		return null;
	}
	
	public JComponent createContentPanel()
	{
		return getMainPanel();
	}
	
	/**
	 * Four label/field rows: labels sit in column 0 with no horizontal weight, and editors sit in
	 * column 1 with weight 1 so they take all extra width.
	 */
	public JPanel getMainPanel()
	{
		if(mainPanel == null)
		{
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			mainPanel.add(
					createLabel("Type:"), 
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
				);
			
			mainPanel.add(
					getNameCombobox(), 
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0)
				);
			
			mainPanel.add(
					createLabel("Description:"), 
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
							GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0)
				);

			mainPanel.add(
					getDescriptionPanel(), 
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0)
				);
			
			mainPanel.add(
					createLabel("Count:"), 
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
							GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0)
				);

			mainPanel.add(
					getCountPanel(), 
					new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0)
				);

			mainPanel.add(
					createLabel("Notes:"), 
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, 
							GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0)
				);

			// The notes area is the only row with vertical weight 1, so extra height from resizing
			// goes to it; the 260x100 preferred size sets its starting size.
			JScrollPane sp = new JScrollPane(getNotesTextArea());
			sp.setPreferredSize(new Dimension(260, 100));
			mainPanel.add(
					sp, 
					new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
							GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0)
				);
		}
		return mainPanel;
	}
	
	public JPanel getDescriptionPanel()
	{
		if(descriptionPanel == null)
		{
			// The description field stretches with the row while the Auto button keeps its natural
			// width at the right.
			descriptionPanel = new JPanel(new GridBagLayout());
			descriptionPanel.add(
					getDescriptionField(), 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
				);
			
			descriptionPanel.add(
					getAutoDescriptionButton(), 
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
				);
		}
		return descriptionPanel;
	}
	
	public JPanel getCountPanel()
	{
		if(countPanel == null)
		{
			// Lays out min, "..", max, then a hint label that absorbs the remaining width, so the
			// two four-column fields keep their size.
			countPanel = new JPanel(new GridBagLayout());
			countPanel.add(
					getCountMinField(), 
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
				);
			
			countPanel.add(
					new JLabel(".."), 
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
				);

			countPanel.add(
					getCountMaxField(), 
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
				);
			
			countPanel.add(
					createCommentLabel("(empty = no limit)"), 
					new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0)
				);
		}
		return countPanel;
	}
	
	private JLabel createLabel(String text)
	{
		JLabel lb = new JLabel(text);
		lb.setHorizontalAlignment(JLabel.RIGHT);
		return lb;
	}

	private JLabel createCommentLabel(String text)
	{
		JLabel lb = new JLabel(text);
		lb.setFont(new Font("Dialog", Font.ITALIC, 11));
		lb.setForeground(Color.GRAY);
		return lb;
	}

	/**
	 * Stacks OK above Cancel in one column; Cancel sits at grid row 2 with row 1 empty, and its
	 * 8-pixel top inset gives the gap.
	 */
	public JPanel getButtonPanel2()
	{
		if(buttonPanel2 == null)
		{
			buttonPanel2 = new JPanel(new GridBagLayout());
			buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			buttonPanel2.add(
					getOkButton(), 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
				);

			buttonPanel2.add(
					getCloseButton(), 
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0)
				);
		}
		return buttonPanel2;
	}
	
	/**
	 * Combobox.
	 */
	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox nameCombobox;
	JTextField descriptionField;
	JTextField countMinField;
	JTextField countMaxField;
	JideButton autoDescriptionButton;
	JTextArea notesTextArea;
	JButton okButton;
	JButton cancelButton;
	
	/**
	 * Return segment name combobox.
	 */
	public AutoCompletionComboBox getNameCombobox()
	{
		if(nameCombobox == null)
		{
			// The combo shares nameComboboxModel, which refreshCombobox clears and refills.
			nameCombobox = new AutoCompletionComboBox(nameComboboxModel);
			nameCombobox.setEditable(true);
			// Non-strict mode lets the user type a name that is not in the list; the OK action
			// still checks its format.
			nameCombobox.setStrict(false); // allow values not in the list
			// Ten spaces fix the preferred width, so a long item does not widen the combo.
			nameCombobox.setPrototypeDisplayValue("          "); // set width of combo box
			nameCombobox.setRenderer(new SegmentNamesListCellRenderer());
			SelectAllUtils.install(nameCombobox); // install select all utils
			AutoUppercaseUtil.install(nameCombobox);
		}
		return nameCombobox;
	}
	
	/**
	 * Return description field.
	 */
	public JTextField getDescriptionField()
	{
		if(descriptionField == null)
		{
			descriptionField = new JTextField();
			descriptionField.setColumns(30);
			SelectAllUtils.install(descriptionField); // install select all utils
		}
		return descriptionField;
	}
	
	/**
	 * Return min count field.
	 */
	public JTextField getCountMinField()
	{
		if(countMinField == null)
		{
			countMinField = new JTextField("0");
			countMinField.setColumns(4);
			SelectAllUtils.install(countMinField); // install select all utils
		}
		return countMinField;
	}
	
	/**
	 * Return max count field.
	 */
	public JTextField getCountMaxField()
	{
		if(countMaxField == null)
		{
			countMaxField = new JTextField();
			countMaxField.setColumns(4);
			SelectAllUtils.install(countMaxField); // install select all utils
		}
		return countMaxField;
	}
	
	/**
	 * Return auto description button.
	 */
	public JideButton getAutoDescriptionButton()
	{
		if(autoDescriptionButton == null)
		{
			autoDescriptionButton = new JideButton(new AbstractAction("Auto")
			{
				public void actionPerformed(ActionEvent e)
				{
					// In an editable combo the selected item is the typed or chosen text. A null
					// or empty name leaves the description untouched.
					String segmentName = (String) getNameCombobox().getSelectedItem();
					if(segmentName == null || segmentName.length() == 0)
					{
						return;
					}
					
					//
					String description = null;
					if(segmentDescriptions != null)
					{
						description = segmentDescriptions.get(segmentName);
					}
					// Example: "ABC" with no entry in the map (or no map) yields "ABC Segment".
					if(description == null)
					{
						description = segmentName + " Segment";
					}
					
					//
					getDescriptionField().setText(description);
				}
			});
		}
		return autoDescriptionButton;
	}
	
	/**
	 * Return text area for keeping notes.
	 */
	public JTextArea getNotesTextArea()
	{
		if(notesTextArea == null)
		{
			notesTextArea = new JTextArea();
		}
		return notesTextArea;
	}
	
    /**
     * Create standard button panel by overriding StandardDialog's createButtonPanel method.
     *
     * @return the panel
     */
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }
	
	/**
	 * Return ok button.
	 */
	public JButton getOkButton()
	{
		if(okButton == null)
		{
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK")
			{
				public void actionPerformed(ActionEvent e)
				{
					// Validate type
					String segmentType = (String) getNameCombobox().getSelectedItem();
					// Checks run in this order: type, min parse, max parse, ranges, then min
					// against max. The first failure shows a message, focuses the offending field
					// and returns without saving or closing.
					if(segmentType == null || segmentType.length() == 0)
					{
						JOptionPane.showMessageDialog(SegmentDialog.this, "Segment type required.");
						getNameCombobox().grabFocus();
						return;
					}
					if(segmentType.length() != 3 || !isValidSegmentName(segmentType))
					{
						JOptionPane.showMessageDialog(SegmentDialog.this, "Invalid segment type: " + segmentType);
						getNameCombobox().grabFocus();
						return;
					}
					
					// Validate min count
					int min = 0;
					int max = 0;
					String minCount = getCountMinField().getText();
					if(minCount.length() != 0 && !"*".equals(minCount))
					{
						try
						{
							min = Integer.parseInt(minCount);
						}
						catch(Exception ex)
						{
							JOptionPane.showMessageDialog(SegmentDialog.this, "Invalid number: " + minCount);
							getCountMinField().grabFocus();
							return;
						}
					}

					// Validate max count
					String maxCount = getCountMaxField().getText();
					if(maxCount.length() != 0 && !"*".equals(maxCount))
					{
						try
						{
							max = Integer.parseInt(maxCount);
						}
						catch(Exception ex)
						{
							JOptionPane.showMessageDialog(SegmentDialog.this, "Invalid number: " + maxCount);
							getCountMaxField().grabFocus();
							return;
						}
					}
					
					//
					if(min < 0 || min > 99)
					{
						JOptionPane.showMessageDialog(SegmentDialog.this, "Number is out of range [0..99]: " + min);
						getCountMinField().grabFocus();
						return;
					}
					else if(max < 0 || max > 99)
					{
						JOptionPane.showMessageDialog(SegmentDialog.this, "Number is out of range [0..99]: " + max);
						getCountMaxField().grabFocus();
						return;
					}
					else if((min > 0 && max > 0) == false) 
					{
						// skip if one use unlimited mark '*'
					} 
					else if(min > max)
					{
						JOptionPane.showMessageDialog(SegmentDialog.this, "Mininimum count should be lower that the maximum count.");
						getCountMinField().grabFocus();
						return;
					}
					
					// Save configuration
					if(config == null)
					{
						config = new Config();
					}
					
					//
					config.setString("name", (String) getNameCombobox().getSelectedItem());
					config.setString("description", getDescriptionField().getText());
					config.setInteger("count.min", min);
					config.setInteger("count.max", max);
					config.setString("notes", getNotesTextArea().getText());
					
					// 
					setDialogResult(RESULT_AFFIRMED);
					// Hiding rather than disposing lets the modal setVisible(true) call return
					// while the fields and config stay available.
					setVisible(false);
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Accepts exactly three characters, each an uppercase letter or a digit. "AB1" passes, while
	 * "ab1" and "A-1" fail. Character.isUpperCase also accepts non-ASCII uppercase letters.
	 */
	private boolean isValidSegmentName(String name)
	{
		// Validate null and length
		if(name == null || name.length() != 3)
		{
			return false;
		}
		
		// Validate characters
		int n = name.length();
		for(int i = 0; i < n; i++)
		{
			int ch = name.charAt(i);
			if((Character.isLetter(ch) && Character.isUpperCase(ch)) == false && Character.isDigit(ch) == false)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Return cancel button.
	 */
	public JButton getCloseButton()
	{
		if(cancelButton == null)
		{
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel")
			{
				public void actionPerformed(ActionEvent e)
				{
					// Only marks the result cancelled and hides the dialog; the config is left as
					// it was.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}
	
	/**
	 * List cell render for segments.
	 */
	class SegmentNamesListCellRenderer extends StyledLabel implements ListCellRenderer
	{
		/**
		 * Colors.
		 */
		Color bg = null;
		Color fg = null;
		
		/**
		 * Constructor.
		 */
		public SegmentNamesListCellRenderer()
		{
			setOpaque(true);
			
			//
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");
			
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}
		
		/**
		 * Return render component.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if(isSelected)
			{
				setBackground(bg == null ? list.getSelectionBackground() : bg);
				setForeground(fg == null ? list.getSelectionForeground() : fg);
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			//
			clearStyleRanges();
			setText("");

			// nothing to do if segment name is missing in drop down list item
			String segmentName = (String) value;
			if(segmentName == null)
			{
				return this;
			}

			// get description
			String description = null;
			if(segmentDescriptions != null)
			{
				description = segmentDescriptions.get(segmentName);
			}
			// The fallback here uses a lowercase "segment", so "ABC" shows as "ABC - ABC segment"
			// in the list.
			if(description == null)
			{
				description = segmentName + " segment";
			}
			
			// Shows the name in bold, then "- description" in a grey colour, with the description
			// also as the tooltip. Both parts are escaped so their characters are not read as
			// style markup.
			StyledLabelBuilder.setStyledText(this, "{" + escape(segmentName) + ":b} {- " + escape(description) + ":f:#919191}");
			setToolTipText(description);
			return this;
		}
	}
	
	/**
	 * Prefixes each character that StyledLabelBuilder treats as markup with a backslash. Example:
	 * "Note: a,b" becomes "Note\: a\,b", which renders as the original text.
	 */
	private String escape(String text)
	{
		StringBuffer sb = new StringBuffer();
		int n = text.length();
		for(int i = 0; i < n; i++)
		{
			char ch = text.charAt(i);
			
			if(ch == '{' || ch == '}' ||
			   ch == '(' || ch == ')' ||
			   ch == '#' || ch == ':' ||
			   ch == ',' || ch == '\\')
			{
				sb.append('\\');
			}
			sb.append(ch);
		}
		return sb.toString();
	}
	
	/**
	 * Rebuild segment name combobox.
	 */
	private void refreshCombobox()
	{
		try
		{
			// Save selection
			String selectedItem = (String) getNameCombobox().getSelectedItem();

			// Rebuild list
			nameComboboxModel.removeAllElements();

			// add items to combobox
			if(segmentNames == null)
			{
				// With no names the list stays empty and the earlier selection is not restored.
				return;
			}
			
			// sort segment names
			Collections.sort(segmentNames);
			
			// add items
			int n = segmentNames.size();
			for(int i = 0; i < n; i++)
			{
				nameComboboxModel.addElement(segmentNames.get(i));
			}
			
			// restore selection
			getNameCombobox().setSelectedItem(selectedItem);			
		}
		catch(Exception e)
		{
			// Any failure during the rebuild is printed and swallowed, so the setters never throw
			// from it.
			e.printStackTrace();
		}
	}

	public List<String> getSegmentNames()
	{
		return segmentNames;
	}

	public void setSegmentNames(List<String> segmentNames)
	{
		this.segmentNames = segmentNames;
		refreshCombobox();
	}

	public Map<String, String> getSegmentDescriptions()
	{
		return segmentDescriptions;
	}

	public void setSegmentDescriptions(Map<String, String> segmentDescriptions)
	{
		this.segmentDescriptions = segmentDescriptions;
		// Rebuilding the model makes the renderer pick up the new descriptions.
		refreshCombobox();
	}

	public IConfig getConfig()
	{
		return config;
	}

	/**
	 * A null config leaves the fields as they are; OK will then create a fresh Config.
	 */
	public void setConfig(IConfig config)
	{
		this.config = config;
		
		if(config != null)
		{
			getNameCombobox().setSelectedItem(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			// The min count is always shown as a number, so 0 appears as "0".
			getCountMinField().setText("" + config.getInteger("count.min", 0));
			// A stored max of 0 is shown as "*"; for example 0 shows as "*" and 12 shows as "12".
			getCountMaxField().setText(config.getInteger("count.max", 0) != 0 ? ("" + config.getInteger("count.max", 0)) : "*");
			getNotesTextArea().setText(config.getString("notes", null));
		}
	}
	
	/**
	 * Main function.
	 */
	public static void main(String[] args)
	{
		try
		{
			// Sets the Windows look and feel by class name. If that class is unavailable, the
			// exception skips to the catch block and no dialog is shown.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	
			//
			SegmentDialog dialog = new SegmentDialog();
			dialog.setVisible(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
