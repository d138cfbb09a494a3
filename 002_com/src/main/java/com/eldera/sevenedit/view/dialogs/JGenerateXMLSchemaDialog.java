/*
 * Modal dialog that collects a message name, a version and a group-tag style for generating an
 * HL7-XML schema, with help, Cancel and Generate buttons. Each constructor runs init, which wires
 * default actions, packs the window and queues fullRefresh on the event thread. fullRefresh loads
 * versions from the definition factory and then the message names for the selected version.
 * Changing the version queues another names reload. An optional config seeds the selections and
 * gets them back when Generate passes validation, and callers read the outcome from the dialog
 * result.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.IConfig;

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

import javax.swing.AbstractAction;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JGenerateXMLSchemaDialog extends StandardDialog {
	/**
	 * Optional store of dialog state; when null, nothing is restored in setConfig or saved on
	 * Generate.
	 */
	IConfig config;
	/**
	 * Source of versions, message names and descriptions; while null both refresh methods stop
	 * right after clearing their lists, leaving them empty.
	 */
	IDefinitionFactory definitionFactory;
	
	JPanel mainPanel;
	JPanel messagePanel;

	// construction
	public JGenerateXMLSchemaDialog() {
		super();
		init();
	}

	public JGenerateXMLSchemaDialog(JDialog dialog, boolean modal) {
		super(dialog, modal);
		init();
	}

	public JGenerateXMLSchemaDialog(JFrame parent) {
		super(parent);
		init();
	}

	private void init() {
		setTitle("Generate XML Schema");
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Escape and Enter run the same actions as Cancel and Generate, so keyboard use passes the
		// same validation.
		setDefaultCancelAction(getCancelButton().getAction());
	    setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// Packing first gives setLocationRelativeTo the final size to center against.
		pack();
	    setLocationRelativeTo(getParent());
	    // The refresh is only queued, and setDefinitionFactory starts none of its own, so the
	    // factory must be set before the queued task runs or both lists stay empty.
	    fullRefresh();
	    HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.generate.hl7.xml.schema");
	    HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.generate.hl7.xml.schema");
	}
	
	// StandardDialog overrides
	public JComponent createBannerPanel() {
		BannerPanel bannerPanel = new BannerPanel();
		bannerPanel.setTitle("Generate XML Schema");
		bannerPanel.setSubtitle("Generate HL7-XML 2.x format schema (XSD)");
		bannerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 15, 10)));
		bannerPanel.setBackground(Color.white);
		return bannerPanel;
	}
	
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
	    buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	private JPanel getMainPanel() {
		if(mainPanel==null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5,5,5,5)));
			JPanel innerPanel = new JPanel(new GridBagLayout());
			innerPanel.add(getMessagePanel(), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
			innerPanel.add(getOptionsPanel(), new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
			mainPanel.add(innerPanel, BorderLayout.NORTH);
		}
		return mainPanel;
	}
	
	public JPanel getMessagePanel() {
		if(messagePanel==null) {
			messagePanel = new JPanel(new GridBagLayout());
			messagePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Message"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			messagePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
			messagePanel.add(getNameCombobox(), new GridBagConstraints(1, 0,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0),0,0));
			messagePanel.add(new JLabel("Version:"), new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,0,0),0,0));
			messagePanel.add(getVersionCombobox(), new GridBagConstraints(1,1,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,0),0,0));
		}
		return messagePanel;
	}
	
	// VERSIONS COMBOBOX
	DefaultComboBoxModel versionComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox versionCombobox;

	/**
	 * Non-strict so a version outside the list can be typed; Generate only checks that the text is
	 * non-empty.
	 */
	public AutoCompletionComboBox getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox = new AutoCompletionComboBox();
			versionCombobox.setStrict(false);
			versionCombobox.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(120), versionCombobox.getPreferredSize().height));
			versionCombobox.setModel(versionComboboxModel);
			// Each action event, including those from programmatic selection such as restoring the
			// old version during a refresh, queues a reload of the names for the version now
			// selected.
			versionCombobox.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() { public void run() {
					refreshNamesCombobox();
				}});
			}});
		}
		return versionCombobox;
	}
	
	// MESSAGE NAME COMBOBOX
	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox nameCombobox;

	/**
	 * Lists message names of the selected version; its renderer shows each name with its
	 * description.
	 */
	public AutoCompletionComboBox getNameCombobox() {
		if (nameCombobox == null) {
			nameCombobox = new AutoCompletionComboBox();
			nameCombobox.setStrict(false);
			nameCombobox.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(380), nameCombobox.getPreferredSize().height));
			nameCombobox.setModel(nameComboboxModel);
			nameCombobox.setRenderer(new MessageNamesListCellRenderer2());
			AutoUppercaseUtil.install(nameCombobox);
		}
		return nameCombobox;
	}

	/**
	 * Message name to description for the currently loaded version, rebuilt with the names list
	 * and read by the renderer.
	 */
	HashMap<String, String> messageDescription = new HashMap<String, String>();

	/**
	 * Draws a bold name followed by a grey dash and description; a name with no stored
	 * description, say ADT_A01, renders as "ADT_A01 - ADT_A01 message".
	 */
	class MessageNamesListCellRenderer2 extends StyledLabel implements ListCellRenderer {
		Color bg = null;
		Color fg = null;

		public MessageNamesListCellRenderer2() {
			setOpaque(true);
			// These look-and-feel colors can be null, in which case the list's own selection
			// colors are used.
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
			// One label instance paints every cell, so the previous cell's style ranges and text
			// must be cleared first.
			clearStyleRanges();
			setText("");
			String messageName = (String) value;
			// A null value, as with an empty model, renders as a blank cell.
			if (messageName == null)
				return this;
			String description = messageDescription.get(messageName);
			if (description == null)
				description = messageName + " message";
			StyledLabelBuilder.setStyledText(this, "{" + messageName + ":b} " + " {- " + description + ":f:#919191}"); 
			return this;
		}	
	}

	private JLabel createFieldLabel(String text) {
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(50, 22));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}
	
	JPanel optionsPanel;
	JRadioButton groupNameRadioButton;
	JRadioButton groupNumberRadioButton;

	/**
	 * Both radio buttons share a ButtonGroup, so exactly one group-tag style is selected at a
	 * time.
	 */
	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel(new GridBagLayout());
			optionsPanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(10, 10, 10, 10)));

			// group tag style
			ButtonGroup bg = new ButtonGroup();
			bg.add(getGroupNameRadioButton());
			bg.add(getGroupNumberRadioButton());
			JPanel p1 = new JPanel(new GridBagLayout());
			p1.add(new JLabel("Group Tag"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			p1.add(getGroupNameRadioButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			p1.add(getGroupNumberRadioButton(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
			optionsPanel.add(p1, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return optionsPanel;
	}
	
	private JLabel createCommentLabel(String text) {
		JLabel lb = new JLabel(text);
		lb.setForeground(new Color(150,150,150));
		return lb;
	}

	private JRadioButton getGroupNameRadioButton() {
		if(groupNameRadioButton==null) {
			groupNameRadioButton = new JRadioButton("Name");
			// Name is the default style until setConfig reads a stored value.
			groupNameRadioButton.setSelected(true);
		}
		return groupNameRadioButton;
	}
	
	private JRadioButton getGroupNumberRadioButton() {
		if(groupNumberRadioButton==null) {
			groupNumberRadioButton = new JRadioButton("Number");
		}
		return groupNumberRadioButton;
	}
	
	private JPanel createFlowPanelContainer(Component[] comps) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		for(int i=0; i<comps.length; i++) {
			panel.add(comps[i]);
		}
		return panel;
	}
	
	JButton cancelButton;
	JButton okButton;
	JButton helpButton;

	private JButton getCancelButton() {
		if(cancelButton==null) {
			// Cancelling closes without touching the config.
			cancelButton = new JButton(new AbstractAction("Cancel") { public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
				dispose();
			}});
		}
		return cancelButton;
	}
	
	private JButton getOkButton() {
		if(okButton==null) {
			okButton = new JButton(new AbstractAction("Generate") { public void actionPerformed(ActionEvent e) {
				// Both selections are trimmed before checking; a null or blank value shows a
				// message, focuses the name box and leaves the dialog open.
				String messageName = StringHelper.trim((String)getNameCombobox().getSelectedItem());
				String messageVersion = StringHelper.trim((String)getVersionCombobox().getSelectedItem());
				if(messageName==null || messageName.length()==0 || messageVersion==null || messageVersion.length()==0) {
					JOptionPane.showMessageDialog(JGenerateXMLSchemaDialog.this, "Message name and version required.");
					getNameCombobox().grabFocus();
					return;
				}
				// saveDialogState stores the raw selected items, not the trimmed copies checked
				// above.
				saveDialogState();
				setDialogResult(RESULT_AFFIRMED);
				dispose();
			}});
		}
		return okButton;
	}

	/**
	 * Writes name, version and group tag style under fixed keys that setConfig reads back.
	 */
	private void saveDialogState() {
		if(config!=null) {
			config.setString("message.name", (String)getNameCombobox().getSelectedItem());
			config.setString("message.version", (String)getVersionCombobox().getSelectedItem());
			// Anything other than the Number button being selected is saved as "name".
			String groupTagStyle = getGroupNumberRadioButton().isSelected() ? "number" : "name";
			config.setString("group.tag.style", groupTagStyle);
		}
	}

	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
		if(config!=null) {
			// A missing key counts as "name"; any stored value other than "name" selects Number.
			if("name".equals(config.getString("group.tag.style", "name"))) {
				getGroupNameRadioButton().setSelected(true);
			} else {
				getGroupNumberRadioButton().setSelected(true);
			}
			// These selections survive the queued refresh only if they appear in the newly loaded
			// lists, since each refresh restores the prior selection only when it is still
			// present.
			getNameCombobox().setSelectedItem(config.getString("message.name", null));	
			getVersionCombobox().setSelectedItem(config.getString("message.version", null));	
		}
	}
	
	public JButton getHelpButton() {
		if(helpButton==null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
		}
		return helpButton;
	}

	/**
	 * Versions load before names because the names are looked up for the selected version.
	 */
	private void fullRefresh() {
		SwingUtilities.invokeLater(new Runnable(){ 	public void run(){
			refreshVersionsCombobox();
			refreshNamesCombobox();
		}});
	}

	/**
	 * Remembers the current version, clears the list, reloads and restores that version only if
	 * the factory still offers it.
	 */
	private void refreshVersionsCombobox() {
		try {
			String selectedValue = (String) getVersionCombobox().getSelectedItem();
			versionComboboxModel.removeAllElements();
			if (definitionFactory == null)
				return;
			List<String> versions = definitionFactory.getVersions();
			if (versions == null || versions.size() == 0)
				return;
			// Sorting is by string and then reversed, so 2.3, 2.5, 2.4 appear as 2.5, 2.4, 2.3,
			// while 2.10 would land below 2.3.
			Collections.sort(versions);
			Collections.reverse(versions);
			int n = versions.size();
			for (int i = 0; i < n; i++)
				versionComboboxModel.addElement(versions.get(i));
			if (versions.contains(selectedValue))
				getVersionCombobox().setSelectedItem(selectedValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears names and descriptions first, so a null version or factory leaves both empty rather
	 * than stale.
	 */
	private void refreshNamesCombobox() {
		try {
			String selectedValue = (String) getNameCombobox().getSelectedItem();
			nameComboboxModel.removeAllElements();
			messageDescription.clear();
			String version = (String) getVersionCombobox().getSelectedItem();
			if (version == null)
				return;
			if (definitionFactory == null)
				return;
			List<String> messageNames = definitionFactory.getMessages(version);
			if (messageNames == null || messageNames.size() == 0)
				return;
			Collections.sort(messageNames);
			int n = messageNames.size();
			for (int i = 0; i < n; i++) {
				String messageName = messageNames.get(i);
				// One definition lookup per name; a null definition leaves no description and the
				// renderer falls back to the default text.
				MessageDefinition messageDefinition = definitionFactory.getMessageDefinition(version, messageName);
				if (messageDefinition != null)
					messageDescription.put(messageName, messageDefinition.getDescription());
				nameComboboxModel.addElement(messageName);
			}
			// A name chosen under another version is kept only if the new version also defines it.
			if (messageNames.contains(selectedValue))
				getNameCombobox().setSelectedItem(selectedValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	/**
	 * Setting the factory does not reload the lists.
	 */
	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}
	
	// ENTRY POINT
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JGenerateXMLSchemaDialog dlg = new JGenerateXMLSchemaDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
