/*
 * Lets the user pick or type a three-character segment name in a modal dialog. Callers supply
 * candidate names and optional descriptions, which refill a sorted, auto-completing editable combo
 * box, and may pass a config whose "name" entry preselects a value. OK checks the entry, writes it
 * to the config under "name" and records an affirmed result; Close records a cancelled one. Both
 * only hide the dialog, so the caller reads getConfig after the modal show returns.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs;

import com.eldera.sevenedit.model.util.DataHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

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
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class JSegmentPickerDialog extends StandardDialog
{
	String version;
	List<String> segmentNames;
	Map<String, String> segmentDescriptions;
	IConfig config;
	JPanel mainPanel;
	JPanel buttonPanel2;
	
	public JSegmentPickerDialog() throws HeadlessException
	{
		init();
	}

	public JSegmentPickerDialog(Frame owner) throws HeadlessException
	{
		super(owner);
		init();
	}
	
	/**
	 * init runs after the superclass constructor and sets its own title, which replaces the title
	 * passed here.
	 */
	public JSegmentPickerDialog(Dialog owner) throws HeadlessException
	{
		super(owner, "Select Segment");
		init();
	} 
	
	/**
	 * Shared by every constructor. Close and OK become the default cancel and default actions, and
	 * OK is the root pane default button, so Enter submits the combo box entry.
	 */
	private void init()
	{
		setTitle("Segment");
		setModal(true);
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
	 * Holds only the name combo box, which takes all horizontal space.
	 */
	public JPanel getMainPanel()
	{
		if (mainPanel == null)
		{
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), 
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));

			mainPanel.add(getNameCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	private JLabel createLabel(String text)
	{
		JLabel lb = new JLabel(text);
		lb.setPreferredSize(new Dimension(70, 22));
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
	 * Stacks OK above Close in one column. Grid row 1 is left empty, and Close sits below an
	 * 8-pixel gap.
	 */
	public JPanel getButtonPanel2()
	{
		if (buttonPanel2 == null)
		{
			buttonPanel2 = new JPanel(new GridBagLayout());
			buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			
			buttonPanel2.add(getOkButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel2.add(getCloseButton(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		}
		return buttonPanel2;
	}
	
	/**
	 * Shared with refreshCombobox, which clears and refills it whenever the names or descriptions
	 * change.
	 */
	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox nameCombobox;
	/**
	 * Editable and non-strict, so text that is not in the list can still be entered; it is checked
	 * only when OK is pressed.
	 */
	public AutoCompletionComboBox getNameCombobox()
	{
		if (nameCombobox == null)
		{
			nameCombobox = new AutoCompletionComboBox(nameComboboxModel);
			nameCombobox.setEditable(true);
			nameCombobox.setStrict(false);
			nameCombobox.setMinimumSize(new Dimension(300, 22));
			nameCombobox.setPreferredSize(new Dimension(300, 22));
			nameCombobox.setRenderer(new ThisListCellRenderer());
			SelectAllUtils.install(nameCombobox);
		}
		return nameCombobox;
	}
	
	public ButtonPanel createButtonPanel()
	{
		ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	JButton okButton;
	JButton cancelButton;

	public JButton getOkButton()
	{
		if (okButton == null)
		{
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK")
			{
				public void actionPerformed(ActionEvent e)
				{
					// The editable combo returns the typed text as its selected item. Checks stop
					// at the first failure and give focus back to the combo box: empty first, then
					// a length other than 3 ("PIDX" fails), then DataHelper.isValidSegmentName.
					String segmentName = (String)getNameCombobox().getSelectedItem();
					if (segmentName == null || segmentName.length() == 0)
					{
						JOptionPane.showMessageDialog(JSegmentPickerDialog.this, "Segment name required.");
						getNameCombobox().grabFocus();
						return;
					}
					if (segmentName.length() != 3)
					{
						JOptionPane.showMessageDialog(JSegmentPickerDialog.this, "Segment name length must be equal 3.");
						getNameCombobox().grabFocus();
						return;
					}
					if (!DataHelper.isValidSegmentName(segmentName))
					{
						JOptionPane.showMessageDialog(JSegmentPickerDialog.this, "Segment name can contain only uppercase letters (A..Z) and digits (0..9).");
						getNameCombobox().grabFocus();
						return;
					}
					// The result goes into the config, where the caller reads it with getConfig().
					// A config is created on demand, so a caller that set none still receives one.
					if (config == null)
						config = new DefaultConfig();
					config.setString("name", (String)getNameCombobox().getSelectedItem());
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
				}
			});
		}
		return okButton;
	}
	public JButton getCloseButton()
	{
		if (cancelButton == null)
		{
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Close")
			{
				public void actionPerformed(ActionEvent e)
				{
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}
	
	/**
	 * Draws each entry as the segment name in bold followed by "- description" in gray, using
	 * StyledLabelBuilder markup.
	 */
	class ThisListCellRenderer extends StyledLabel implements ListCellRenderer
	{
		Color bg = null;
		Color fg = null; 
		
		public ThisListCellRenderer()
		{
			setOpaque(true);
			
			// Drop-cell colors from the look and feel may be null, in which case the selected
			// branch falls back to the list's selection colors.
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");

			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (isSelected)
			{
				setBackground(bg == null ? list.getSelectionBackground() : bg);
				setForeground(fg == null ? list.getSelectionForeground() : fg);
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			// One renderer instance paints every cell, so the previous cell's style ranges and
			// text are cleared first.
			clearStyleRanges();
			setText("");
			
			String segmentName = (String)value;
			if (segmentName == null)
				return this;
			String description = segmentDescriptions == null ? null : segmentDescriptions.get(segmentName);
			// Without a description entry, a name such as "PID" is shown as "PID - PID segment".
			if (description == null)
				description = segmentName + " segment";

			StyledLabelBuilder.setStyledText(this, "{" + escape(segmentName) + ":b} " + "{- " + escape(description) + ":f:#919191}");				

			return this;
		}
	}
	
	/**
	 * Prefixes each character that the styled-text markup treats as special ({ } ( ) # : , and
	 * backslash) with a backslash, e.g. "a:b" becomes "a\:b", so names and descriptions display
	 * literally.
	 */
	private String escape(String text)
	{
		StringBuffer sb = new StringBuffer();
		int n = text.length();
		for (int i = 0; i < n; i++)
		{
			char ch = text.charAt(i);
			if (ch == '{' || ch == '}' || ch == '(' || ch == ')' || ch == '#' || ch == ':' || ch == ',' || ch == '\\')
				sb.append('\\');
			sb.append(ch);
		}
		return sb.toString();
	}
			
	/**
	 * Rebuilds the model from segmentNames. The current entry is saved before the model is cleared
	 * and put back afterwards, so a refresh keeps the user's input. If segmentNames is null, the
	 * model stays empty and the entry is not restored. The sort reorders the caller's list in
	 * place.
	 */
	private void refreshCombobox()
	{
		try
		{
			String selectedItem = (String)getNameCombobox().getSelectedItem();
			nameComboboxModel.removeAllElements();
			if (segmentNames == null)
				return;
			// populate: 
			Collections.sort(segmentNames);
			int n = segmentNames.size();
			for (int i = 0; i < n; i++)
				nameComboboxModel.addElement(segmentNames.get(i));
			// restore selectedItem
			getNameCombobox().setSelectedItem(selectedItem);
		}
		catch (Exception e)
		{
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
		refreshCombobox();
	}
	
	public IConfig getConfig()
	{
		return config;
	}

	/**
	 * Preselects the config's "name" entry, passing null as the fallback for a missing entry.
	 */
	public void setConfig(IConfig config)
	{
		this.config = config;
		if (config != null)
		{
			getNameCombobox().setSelectedItem(config.getString("name", null));
		}
	}

	/**
	 * Shows the dialog with no names, descriptions or config.
	 */
	public static void main(String[] args)
	{
		JSegmentPickerDialog dialog = new JSegmentPickerDialog();
		dialog.setVisible(true);
	}
}
