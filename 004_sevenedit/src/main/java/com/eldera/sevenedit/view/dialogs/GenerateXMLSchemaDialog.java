/*
 * Lets the user pick a message name and version from a definition factory, plus whether group tags
 * use names or numbers, and on Generate stores the choice in the config and closes with
 * RESULT_AFFIRMED. Construction queues one deferred refresh that fills the version list and then
 * the name list for the selected version; every later version change refills the names the same
 * way. setDefinitionFactory must be called before that queued refresh runs, or both lists stay
 * empty. setConfig preloads earlier selections, which the refresh keeps when they are still
 * offered. The name list shows each message with its description, held in a map that each name
 * refresh rebuilds.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class GenerateXMLSchemaDialog extends StandardDialog {
	
	/**
	 * Optional store for the last choices; while it is null nothing is restored or saved.
	 */
	IConfig config;
	/**
	 * Source of versions, message names and message definitions, read only by the refresh methods,
	 * which leave the lists empty while it is null.
	 */
	IDefinitionFactory definitionFactory;

	JPanel mainPanel;
	JPanel messagePanel;
	
	public GenerateXMLSchemaDialog () {
		super();
		init();
	}

	public GenerateXMLSchemaDialog (JDialog dialog, boolean modal) {
		super(dialog, modal);
		init();
	}

	public GenerateXMLSchemaDialog (JFrame parent) {
		super(parent);
		init();
	}
	
	/**
	 * Escape runs the Cancel action and Enter the Generate action; pack comes before
	 * setLocationRelativeTo so centring uses the final size.
	 */
	private void init () {
		setTitle("Generate XML Schema");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		this.setLocationRelativeTo(getParent());
		
		// The refresh is deferred, so a definition factory and config set right after
		// construction, within the same event-thread task, are already in place when it runs.
		fullRefresh();
		
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.generate.hl7.xml.schema");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.generate.hl7.xml.schema");
		
	}
	
	public JComponent createBannerPanel () {
		// We don't use the banner
		return null;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	/**
	 * The string constraints give each button its role in the JIDE ButtonPanel, which places the
	 * help, cancel and affirmative buttons by those roles.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getHelpButton(),		   			 "HELP");
		buttonPanel.addButton(getCancelButton(),				 "CANCEL");
		buttonPanel.addButton(getOkButton(),					 "AFFIRMATIVE");
		return buttonPanel;	
	}

	private JPanel getMainPanel () {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			// Putting the grid in the NORTH of a BorderLayout keeps the message and option panels
			// at their preferred height at the top when the dialog grows.
			JPanel innerPanel = new JPanel(new GridBagLayout());
			innerPanel.add(getMessagePanel(),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
			innerPanel.add(getOptionsPanel(),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
			mainPanel.add(innerPanel, BorderLayout.NORTH);		
		}
		return mainPanel;	
	}

	public JPanel getMessagePanel () {
		if (messagePanel == null) {
			messagePanel = new JPanel(new GridBagLayout());
			messagePanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Message"), 
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			messagePanel.add(new JLabel("Name:"),
					new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
			// The name box has weightx 1 and fills horizontally, while the version box below uses
			// NONE so it keeps its 120-pixel preferred width.
			messagePanel.add(getNameCombobox(),
					new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
			messagePanel.add(new JLabel("Version:"),
					new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,0,0), 0,0));
			messagePanel.add(getVersionCombobox(),
					new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0), 0,0));
		}
		return messagePanel;
	}
	
	/**
	 * The model exists before the combobox is built, so refreshVersionsCombobox fills it directly;
	 * the name model below works the same way.
	 */
	DefaultComboBoxModel versionComboboxModel = new DefaultComboBoxModel();
	com.jidesoft.swing.AutoCompletionComboBox versionCombobox;
	public com.jidesoft.swing.AutoCompletionComboBox getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox = new com.jidesoft.swing.AutoCompletionComboBox();
			// Non-strict auto-completion accepts text that is not in the list, so a typed version
			// reaches the Generate check as typed.
			versionCombobox.setStrict(false);
			versionCombobox.setPreferredSize(new Dimension(120, versionCombobox.getPreferredSize().height));
			versionCombobox.setModel(versionComboboxModel);
			versionCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The name refresh is queued rather than run inline, so it reads the version
					// selection after the combobox has finished applying it. Adding elements
					// during a version refresh can fire this listener too, and each run rebuilds
					// the name list from scratch.
					SwingUtilities.invokeLater(new Runnable(){ public void run() {
						refreshNamesCombobox(); }});
				}
			});
		}
		return versionCombobox;
	}

	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	com.jidesoft.swing.AutoCompletionComboBox nameCombobox;
	public com.jidesoft.swing.AutoCompletionComboBox getNameCombobox() {
		if (nameCombobox == null) {
			nameCombobox = new com.jidesoft.swing.AutoCompletionComboBox();
			nameCombobox.setStrict(false);
			nameCombobox.setPreferredSize(new Dimension(380, nameCombobox.getPreferredSize().height));
			nameCombobox.setModel(nameComboboxModel);
			nameCombobox.setRenderer(new MessageNamesListCellRenderer2());
			AutoUppercaseUtil.install(nameCombobox);
		}
		return nameCombobox;
	}
	
	/**
	 * Maps message name to description. refreshNamesCombobox clears and refills it, and the cell
	 * renderer is its only reader; a name maps to null when its definition has no description.
	 */
	HashMap<String, String> messageDescription = new HashMap<String, String>();
	
	/**
	 * Draws each message name in bold followed by a grey description, falling back to "<name>
	 * message" when none is mapped; for example, name ABC with description "Lab result" shows as
	 * "ABC  - Lab result".
	 */
	class MessageNamesListCellRenderer2 extends StyledLabel implements ListCellRenderer {
        Color bg = null;
        Color fg = null;
        public MessageNamesListCellRenderer2 () {
            setOpaque(true);
            // The selected row uses the look-and-feel drop-cell colours when they are defined,
            // otherwise the list's own selection colours.
            bg = UIManager.getColor("List.dropCellBackground");
            fg = UIManager.getColor("List.dropCellForeground");
            setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        }
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(bg == null ? list.getSelectionBackground() : bg);
                setForeground(fg == null ? list.getSelectionForeground() : fg);
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            // The same label is reused for every row, so old style ranges and text are cleared
            // first; a null value, such as an empty selection, leaves a blank cell.
            clearStyleRanges();
            setText("");
            String messageName = (String) value;
            if (messageName == null) {
            	return this;
            }
            String description = messageDescription.get(messageName);
            if (description == null) {
            	description = messageName + " message";
            }
            StyledLabelBuilder.setStyledText(this, "{"+messageName+":b}  {- "+description+":f:#919191}");
            return this;
        }
    }
	
	private JLabel createFieldLabel (String text) {
		JLabel label = new JLabel(text);
		label.setPreferredSize(new java.awt.Dimension(50, 22));
		label.setHorizontalAlignment(JLabel.RIGHT);
		return label;
	}
	
	JPanel optionsPanel;
	JRadioButton groupNameRadioButton; 
	JRadioButton groupNumberRadioButton;
	JButton cancelButton;
	JButton okButton;
	JButton helpButton;

	private JPanel getOptionsPanel () {
		if (optionsPanel == null) {
			optionsPanel = new JPanel(new GridBagLayout());
			optionsPanel.setBorder(new CompoundBorder(
					new TitledBorder("Options"),
					new EmptyBorder(10,10,10,10)));
			// The ButtonGroup makes Name and Number exclusive; saveDialogState writes the selected
			// one as group.tag.style.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getGroupNameRadioButton());
			bg.add(getGroupNumberRadioButton());
			JPanel p1 = new JPanel(new GridBagLayout());
			p1.add(new JLabel("Group Tag"),
					new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
			p1.add(getGroupNameRadioButton(),
					new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0,0));
			p1.add(getGroupNumberRadioButton(),
					new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,2,0,0), 0,0));

			optionsPanel.add(p1, 
					new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
		}
		return optionsPanel;
	}

	private JLabel createCommentLabel (String text) {
		JLabel lb = new JLabel(text);
		lb.setForeground(new Color(150, 150, 150));
		return lb;
	}

	private JRadioButton getGroupNameRadioButton () {
		if (groupNameRadioButton == null) {
			groupNameRadioButton = new JRadioButton("Name");
			// Name is the default group tag style until setConfig restores a saved one.
			groupNameRadioButton.setSelected(true);
		}
		return groupNameRadioButton;
	}

	private JRadioButton getGroupNumberRadioButton () {
		if (groupNumberRadioButton == null) {
			groupNumberRadioButton = new JRadioButton("Number");
		}
		return groupNumberRadioButton;
	}

	private JPanel createFlowPanelContainer (Component[] comps) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		for (int i = 0; i < comps.length; i++) {
			panel.add(comps[i]);
		}
		return panel;
	}

	private javax.swing.JButton getCancelButton () {
		if (cancelButton == null) {
			cancelButton = new javax.swing.JButton(new javax.swing.AbstractAction("Cancel") {
				public void actionPerformed (ActionEvent e) {
					// Cancel marks the result cancelled and disposes without writing anything to
					// the config.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	private javax.swing.JButton getOkButton () {
		if (okButton == null) {
			okButton = new javax.swing.JButton(new javax.swing.AbstractAction("Generate") {
				public void actionPerformed (ActionEvent e) {
					// Both selections are trimmed before the check, so blank or whitespace-only
					// text counts as missing; on failure focus returns to the name box and the
					// dialog stays open.
					String messageName = StringHelper.trim((String) getNameCombobox().getSelectedItem());
					String messageVersion = StringHelper.trim((String) getVersionCombobox().getSelectedItem());
					if (messageName == null || messageName.length() == 0 || messageVersion == null || messageVersion.length() == 0) {
						JOptionPane.showMessageDialog(GenerateXMLSchemaDialog.this, "Message name and version required.");
						getNameCombobox().grabFocus();
						return;
					}
					// The config receives the selected items as they are, not the trimmed copies
					// checked above.
					saveDialogState();
					setDialogResult(RESULT_AFFIRMED);
					dispose();
				}
			});
		}
		return okButton;
	}

	private void saveDialogState () {
		if (config != null) {
			config.setString("message.name", (String) getNameCombobox().getSelectedItem());
			config.setString("message.version", (String) getVersionCombobox().getSelectedItem());
			// Only two styles are ever written: "number" when the Number button is selected,
			// otherwise "name".
			String groupTagStyle = getGroupNumberRadioButton().isSelected() ? "number" : "name";
			config.setString("group.tag.style", groupTagStyle);
		}
	}
	
	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			// A missing setting defaults to "name", and any other stored value selects Number.
			if ("name".equals(config.getString("group.tag.style", "name"))) {
				getGroupNameRadioButton().setSelected(true);
			} else {
				getGroupNumberRadioButton().setSelected(true);
			}
			// The saved name and version become selections even before the lists are filled; a
			// later refresh keeps each one only if it is still offered.
			getNameCombobox().setSelectedItem(config.getString("message.name", null));
			getVersionCombobox().setSelectedItem(config.getString("message.version", null));
		}
	}

	public JButton getHelpButton () {
		if (helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(IconManager.getIcon(Icon.HELP));
		}
		return helpButton;
	}
	
	private void fullRefresh () {
		SwingUtilities.invokeLater(new Runnable(){
			public void run () {
				refreshVersionsCombobox();
				refreshNamesCombobox();
			}});
	}
	
	/**
	 * Remembers the current selection, rebuilds the list newest first, then restores that
	 * selection if it is still offered. Otherwise the first entry stays selected, because
	 * DefaultComboBoxModel selects the first element added to an empty model.
	 */
	private void refreshVersionsCombobox () {
		try {
			String selectedValue = (String) getVersionCombobox().getSelectedItem();
			versionComboboxModel.removeAllElements();
			if (definitionFactory == null) {
				return;
			}
			List<String> versions = definitionFactory.getVersions();
			if (versions == null || versions.size() == 0) {
				return;
			}
			// Sorting as strings and then reversing gives descending text order, so 2.3.1, 2.5,
			// 2.4 becomes 2.5, 2.4, 2.3.1. Because the comparison is by character, 2.10 lands
			// after 2.5.
			Collections.sort(versions);
			Collections.reverse(versions);
			for (int i = 0, n = versions.size(); i < n; i++) {
				versionComboboxModel.addElement(versions.get(i));
			}
			if (versions.contains(selectedValue)) {
				getVersionCombobox().setSelectedItem(selectedValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the name list for the selected version in alphabetical order and collects each
	 * message's description for the renderer. The previous name stays selected only if the new
	 * version also offers it; with no version, factory or messages, the list and descriptions stay
	 * empty.
	 */
	private void refreshNamesCombobox () {
		try {
			String selectedValue = (String) getNameCombobox().getSelectedItem();
			nameComboboxModel.removeAllElements();
			messageDescription.clear();
			String version = (String) getVersionCombobox().getSelectedItem();
			if (version == null) {
				return;
			}
			if (definitionFactory == null) {
				return;
			}
			List<String> messageNames = definitionFactory.getMessages(version);
			if (messageNames == null || messageNames.size() == 0) {
				return;
			}
			Collections.sort(messageNames);
			for (int i = 0, n = messageNames.size(); i < n; i++) {
				String messageName = messageNames.get(i);
				MessageDefinition messageDefinition = definitionFactory.getMessageDefinition(version, messageName);
				if (messageDefinition != null) {
					messageDescription.put(messageName, messageDefinition.getDescription());
				}
				// A name is listed even when no definition is found; the renderer then shows the
				// fallback description.
				nameComboboxModel.addElement(messageName);
			}
			if (messageNames.contains(selectedValue)) {
				getNameCombobox().setSelectedItem(selectedValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	public void setDefinitionFactory(IDefinitionFactory defLib) {
		this.definitionFactory = defLib;
	}

	/**
	 * Stand-alone preview with the Windows look and feel; no factory or config is set, so both
	 * lists stay empty.
	 */
	public static void main (String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			GenerateXMLSchemaDialog dlg = new GenerateXMLSchemaDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
