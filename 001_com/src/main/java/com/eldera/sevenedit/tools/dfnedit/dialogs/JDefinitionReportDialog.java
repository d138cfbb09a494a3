/*
 * Collects the options for a definition report in a modal JIDE StandardDialog and writes them into
 * a DefinitionReportDialogProperties object. The base dialog takes its layout from
 * createBannerPanel, createContentPanel and createButtonPanel, and lazy getters build each Swing
 * control the first time it is asked for. A caller sets the definition and table factories, then
 * passes in properties with setProperties to seed the controls. Changing the factory or the
 * selected version reloads the available message, segment, field and table lists. OK checks the
 * input, copies the control states into the properties and marks the result affirmed, after which
 * the caller reads getProperties.
 */
package com.eldera.sevenedit.tools.dfnedit.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideTabbedPane;
import com.eldera.sevenedit.util.file.FileHelper;
import com.renlano.h7ed.view.CustomFileFilter;
import com.renlano.h7ed.view.util.FileChooser;
import com.renlano.util.config.DefaultConfig;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Asks for information required in the producing of a definition report.
 */
public class JDefinitionReportDialog extends StandardDialog {
	/**
	 * Display texts for the output format combobox, whose model holds only HTML;
	 * handleSelectOutputFile, handleOk and setProperties match these strings to map between the
	 * combobox text and the property constants.
	 */
	private static final String HTML			= "HTML";
	private static final String MS_WORD_XML		= "MS Word (XML)";

	/**
	 * Titles that getTabbedPane gives to the tabs it adds.
	 */
	private static final String GENERAL			= "General";
	private static final String MESSAGES		= "Messages";
	private static final String SEGMENTS		= "Segments";
	private static final String FIELDS			= "Fields";
	private static final String TABLES			= "Tables";

	/**
	 * Stays null until setProperties stores a caller's object or handleOk creates a default one,
	 * so getProperties returns null after a Close with no earlier setProperties.
	 */
	DefinitionReportDialogProperties	props;
	/**
	 * A null factory makes fillVersionsCombobox show an empty model, and the version-based lists
	 * are then given null.
	 */
	IDefinitionFactory						definitionFactory;
	ITableFactory						tableFactory;

	JideTabbedPane	tabbedPane;

	JPanel			mainPanel;
	JPanel			optionsPanel;
	JComboBox 		versionCombobox;

	JPanel			messagesPanel;
	/**
	 * Each JDualList gets its available items from the matching fill method, while handleOk reads
	 * its selected items.
	 */
	JDualList 		messageSelectionPanel;
	JCheckBox		messagesCheckbox;
	JRadioButton	includeAllMessagesRadioButton;
	JRadioButton	includeListedMessagesRadioButton;

	JPanel				segmentsPanel;
	JCheckBox			segmentsCheckbox;
	JRadioButton		includeAllSegmentsRadioButton;
	JRadioButton 		includeListedSegmentsRadioButton;
	JDualList 			segmentsSelectionPanel;

	JPanel				fieldsPanel;
	JCheckBox			fieldsCheckbox;
	JRadioButton		includeAllFieldsRadioButton;
	JRadioButton 		includeListedFieldsRadioButton;
	JDualList 			fieldSelectionPanel;

	JPanel				tablesPanel;
	JCheckBox			tablesCheckbox;
	JRadioButton		includeAllTablesRadioButton;
	JRadioButton 		includeListedTablesRadioButton;
	JDualList 			tablesSelectionPanel;

	JButton			cancelButton;
	JButton			okButton;

	JComboBox		outputFormatCombobox;
	JTextField		outputFileField;
	JButton			outputFileButton;
	JCheckBox		openWhenDoneCheckbox;

	/**
	 * Both constructors end in init, so every control exists and reflects the factory state before
	 * the caller sees the dialog.
	 */
	public JDefinitionReportDialog() throws HeadlessException {
		super();
		init();
	}
	
	public JDefinitionReportDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Builds the controls through the getters and sets their enabled state from the default check
	 * box and radio states, then binds the dialog's default cancel and default actions to the same
	 * Action objects as the Close and OK buttons.
	 */
	private void init() {
		this.setModal(true);
		this.setResizable(true);
		this.setTitle("Definition Report");

		// Both factories are still null here, so this leaves the version combobox empty and hands
		// null to every selection list.
		handleDefinitionFactoryChanged();

		// With "Include" checked and "All" selected by default, these calls enable the radio
		// buttons and disable each list until "Listed" is picked.
		refreshMessagePanel();
		refreshSegmentsPanel();
		refreshFieldsPanel();
		refreshTablesPanel();

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setDefaultCancelAction(getCancelButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// Sizes the window before it is centred on the parent, because setLocationRelativeTo uses
		// the current size.
		pack();
		this.setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getTabbedPane();
	}

	/**
	 * Created once on first use; the tab order follows the addTab calls.
	 */
	private JideTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JideTabbedPane();
			tabbedPane.addTab(GENERAL, getMainPanel());
			tabbedPane.addTab(MESSAGES, getMessagesPanel());
			tabbedPane.addTab(SEGMENTS, getSegmentsPanel());
			tabbedPane.addTab(FIELDS, getFieldsPanel());
		}
		return tabbedPane;
	}

	/**
	 * The options panel sits in the NORTH slot so it keeps its preferred height, and any extra
	 * height stays empty below it.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));

			JPanel innerPanel = new JPanel(new GridBagLayout());
			mainPanel.add(innerPanel, BorderLayout.NORTH);
			innerPanel.add(getOptionsPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	/**
	 * Column 0 holds right-aligned labels, column 1 the inputs and column 2 the browse button.
	 * Only the output file field stretches horizontally (weightx 1, HORIZONTAL), and the "open
	 * when done" check box spans all three columns.
	 */
	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel(new GridBagLayout());
			optionsPanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(5, 5, 5, 5)));

			optionsPanel.add(new JLabel("Version"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			optionsPanel.add(getVersionCombobox(), new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
			optionsPanel.add(new JLabel("Format"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			optionsPanel.add(getOutputFormatCombobox(), new GridBagConstraints(1, 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0, 0));
			optionsPanel.add(new JLabel("Output File"), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			optionsPanel.add(getOutputFileField(), new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 0), 0, 0));
			optionsPanel.add(getOutputFileButton(), new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 4, 0, 0), 0, 0));
			optionsPanel.add(getOpenWhenDoneCheckbox(), new GridBagConstraints(0, 4, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		}
		return optionsPanel;
	}

	/**
	 * The versions are filled first because every version-based fill method reads the combobox's
	 * selected version.
	 */
	private void handleDefinitionFactoryChanged() {
		fillVersionsCombobox();
		fillElementLists();
	}

	/**
	 * Puts all the available versions of the definition factory
	 * in the version combobox. The user can select one version
	 * for the report.
	 */
	private void fillVersionsCombobox() {
		// An empty model leaves getSelectedItem null, which the fill methods treat as "no
		// version".
		if (getDefinitionFactory() == null) {
			getVersionCombobox().setModel(new DefaultComboBoxModel<String>());
			return;
		}

		// Read before setModel replaces the model, so the user's choice can be restored
		// afterwards.
		String selectedValue = (String)getVersionCombobox().getSelectedItem();
		List<String> versions = getDefinitionFactory().getVersions();
		DefaultComboBoxModel<Object> comboBoxModel = new DefaultComboBoxModel<Object>(versions.toArray());
		getVersionCombobox().setModel(comboBoxModel);

		// Keeps an earlier choice; otherwise the last entry is selected. For example, with
		// versions 2.3, 2.4 and 2.5 and nothing chosen before, 2.5 is selected, while an earlier
		// choice of 2.4 keeps 2.4.
		if (selectedValue != null) {
			getVersionCombobox().setSelectedItem(selectedValue);
		} else if (!versions.isEmpty()) {
			getVersionCombobox().setSelectedItem(versions.get(versions.size()-1));
		}
	}

	/**
	 * Fills messages, segments, fields, and tables list.
	 */
	private void fillElementLists() {
		fillMessagesList();
		fillSegmentsList();
		fillFieldsList();
		fillTablesList();
	}


	/**
	 * Loads messages from definition.
	 */
	private void fillMessagesList() {
		// Both a missing factory and a missing version clear the list by passing null rather than
		// an empty list.
		String selectedVersion = (String)getVersionCombobox().getSelectedItem();
		if (getDefinitionFactory() == null || selectedVersion == null) {
			getMessagesSelectionPanel().setAvailableItems(null);
		} else {
			List<String>  availableItems = getDefinitionFactory().getMessages(selectedVersion);
			getMessagesSelectionPanel().setAvailableItems(availableItems);
		}
	}

	/**
	 * Fills the available segments list to match the selected factory
	 * and the selected version.
	 */
	private void fillSegmentsList() {
		String selectedVersion = (String)getVersionCombobox().getSelectedItem();
		if (getDefinitionFactory() == null || selectedVersion == null) {
			getSegmentsSelectionPanel().setAvailableItems(null);
		} else {
			getSegmentsSelectionPanel().setAvailableItems(getDefinitionFactory().getSegments(selectedVersion));
		}
	}

	/**
	 * Fills the available fields list to match the selected factory
	 * and the selected version.
	 */
	private void fillFieldsList() {
		String selectedVersion = (String)getVersionCombobox().getSelectedItem();
		if (getDefinitionFactory() == null || selectedVersion == null) {
			getFieldsSelectionPanel().setAvailableItems(null);
		} else {
			getFieldsSelectionPanel().setAvailableItems(getDefinitionFactory().getFields(selectedVersion));
		}
	}

	/**
	 * The table numbers do not depend on the selected version. This reads the field directly, so
	 * it picks up whatever setTableFactory stored the last time the lists were reloaded.
	 */
	private void fillTablesList() {
		if (tableFactory == null) {
			getTablesSelectionPanel().setAvailableItems(null);
		} else {
			getTablesSelectionPanel().setAvailableItems(tableFactory.getTableNumbers());
		}
	}

	/**
	 * The prototype value fixes the combobox width at twelve characters instead of measuring the
	 * longest version. The listener reloads every element list whenever an action event fires,
	 * which includes selections made from code through setSelectedItem.
	 */
	private JComboBox getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox = new JComboBox<String>();
			versionCombobox.setPrototypeDisplayValue("XXXXXXXXXXXX");
			versionCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fillElementLists();
				}
			});
		}
		return versionCombobox;
	}

	/**
	 * Rows 1 and 2 hold the radio buttons, and row 3 holds the list, which takes all extra space
	 * (weighty 1). The ButtonGroup makes "All" and "Listed" mutually exclusive.
	 */
	private JPanel getMessagesPanel() {
		if (messagesPanel == null) {
			messagesPanel = new JPanel(new GridBagLayout());
			messagesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			ButtonGroup g1 = new ButtonGroup();
			g1.add(getIncludeAllMessagesRadioButton());
			g1.add(getIncludeListedMessagesRadioButton());
			
			messagesPanel.add(getIncludeAllMessagesRadioButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			messagesPanel.add(getIncludeListedMessagesRadioButton(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			messagesPanel.add(getMessagesSelectionPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return messagesPanel;
	}

	private JDualList getMessagesSelectionPanel() {
		if (messageSelectionPanel == null) {
			messageSelectionPanel = new JDualList();
			messageSelectionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		}
		return messageSelectionPanel;
	}

	/**
	 * Selected by default; every click re-runs refreshMessagePanel so the dependent controls
	 * follow its state.
	 */
	private JCheckBox getIncludeMessagesCheckbox() {
		if (messagesCheckbox == null) {
			messagesCheckbox = new JCheckBox("Include Messages");
			messagesCheckbox.setSelected(true);
			messagesCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshMessagePanel();
				}
			});
		}
		return messagesCheckbox;
	}

	/**
	 * The radio buttons are enabled only while messages are included, and the list only while
	 * messages are included and "Listed" is selected. For example, included with "All" gives
	 * enabled radios and a disabled list, while not included disables all three.
	 */
	private void refreshMessagePanel() {
		getIncludeAllMessagesRadioButton().setEnabled(getIncludeMessagesCheckbox().isSelected());
		getIncludeListedMessagesRadioButton().setEnabled(getIncludeMessagesCheckbox().isSelected());
		getMessagesSelectionPanel().setEnabled(getIncludeMessagesCheckbox().isSelected() && getIncludeListedMessagesRadioButton().isSelected());
	}

	/**
	 * "All" starts selected, so the messages list starts disabled.
	 */
	private JRadioButton getIncludeAllMessagesRadioButton() {
		if (includeAllMessagesRadioButton == null) {
			includeAllMessagesRadioButton = new JRadioButton("All");
			includeAllMessagesRadioButton.setSelected(true);
			includeAllMessagesRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshMessagePanel();
				}
			});
		}
		return includeAllMessagesRadioButton;
	}

	private JRadioButton getIncludeListedMessagesRadioButton() {
		if (includeListedMessagesRadioButton == null) {
			includeListedMessagesRadioButton = new JRadioButton("Listed");
			includeListedMessagesRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshMessagePanel();
				}
			});
		}
		return includeListedMessagesRadioButton;
	}

	/**
	 * Same layout and button grouping as the messages tab.
	 */
	private JPanel getSegmentsPanel() {
		if (segmentsPanel == null) {
			segmentsPanel = new JPanel(new GridBagLayout());
			segmentsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			ButtonGroup g1 = new ButtonGroup();
			g1.add(getIncludeAllSegmentsRadioButton());
			g1.add(getIncludeListedSegmentsRadioButton());
			
			segmentsPanel.add(getIncludeAllSegmentsRadioButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			segmentsPanel.add(getIncludeListedSegmentsRadioButton(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			segmentsPanel.add(getSegmentsSelectionPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return segmentsPanel;
	}

	private JCheckBox getIncludeSegmentsCheckbox() {
		if (segmentsCheckbox == null) {
			segmentsCheckbox = new JCheckBox("Include Segments");
			segmentsCheckbox.setSelected(true);
			segmentsCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshSegmentsPanel();
				}
			});
		}
		return segmentsCheckbox;
	}

	private JRadioButton getIncludeAllSegmentsRadioButton() {
		if (includeAllSegmentsRadioButton == null) {
			includeAllSegmentsRadioButton = new JRadioButton("All");
			includeAllSegmentsRadioButton.setSelected(true);
			includeAllSegmentsRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshSegmentsPanel();
				}
			});
		}
		return includeAllSegmentsRadioButton;
	}

	private JRadioButton getIncludeListedSegmentsRadioButton() {
		if (includeListedSegmentsRadioButton == null) {
			includeListedSegmentsRadioButton = new JRadioButton("Listed");
			includeListedSegmentsRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshSegmentsPanel();
				}
			});
		}
		return includeListedSegmentsRadioButton;
	}

	/**
	 * Same enablement rule as refreshMessagePanel, applied to the segment controls.
	 */
	private void refreshSegmentsPanel() {
		getIncludeAllSegmentsRadioButton().setEnabled(getIncludeSegmentsCheckbox().isSelected());
		getIncludeListedSegmentsRadioButton().setEnabled(getIncludeSegmentsCheckbox().isSelected());
		getSegmentsSelectionPanel().setEnabled(getIncludeSegmentsCheckbox().isSelected() && getIncludeListedSegmentsRadioButton().isSelected());
	}

	private JDualList getSegmentsSelectionPanel() {
		if (segmentsSelectionPanel == null) {
			segmentsSelectionPanel = new JDualList();
			segmentsSelectionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		}
		return segmentsSelectionPanel;
	}

	/**
	 * Same layout and button grouping as the messages tab.
	 */
	private JPanel getFieldsPanel() {
		if (fieldsPanel == null) {
			fieldsPanel = new JPanel(new GridBagLayout());
			fieldsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			
			ButtonGroup g1 = new ButtonGroup();
			g1.add(getIncludeAllFieldsRadioButton());
			g1.add(getIncludeListedFieldsRadioButton());
			
			fieldsPanel.add(getIncludeAllFieldsRadioButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			fieldsPanel.add(getIncludeListedFieldsRadioButton(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			fieldsPanel.add(getFieldsSelectionPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return fieldsPanel;
	}

	private JCheckBox getIncludeFieldsCheckbox() {
		if (fieldsCheckbox == null) {
			fieldsCheckbox = new JCheckBox("Include Fields");
			fieldsCheckbox.setSelected(true);
			fieldsCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshFieldsPanel();
				}
			});
		}
		return fieldsCheckbox;
	}

	private JRadioButton getIncludeAllFieldsRadioButton() {
		if (includeAllFieldsRadioButton == null) {
			includeAllFieldsRadioButton = new JRadioButton("All");
			includeAllFieldsRadioButton.setSelected(true);
			includeAllFieldsRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshFieldsPanel();
				}
			});
		}
		return includeAllFieldsRadioButton;
	}

	private JRadioButton getIncludeListedFieldsRadioButton() {
		if (includeListedFieldsRadioButton == null) {
			includeListedFieldsRadioButton = new JRadioButton("Listed");
			includeListedFieldsRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshFieldsPanel();
				}
			});
		}
		return includeListedFieldsRadioButton;
	}

	/**
	 * Same enablement rule as refreshMessagePanel, applied to the field controls.
	 */
	private void refreshFieldsPanel() {
		getIncludeAllFieldsRadioButton().setEnabled(getIncludeFieldsCheckbox().isSelected());
		getIncludeListedFieldsRadioButton().setEnabled(getIncludeFieldsCheckbox().isSelected());
		getFieldsSelectionPanel().setEnabled(getIncludeFieldsCheckbox().isSelected() && getIncludeListedFieldsRadioButton().isSelected());
	}

	private JDualList getFieldsSelectionPanel() {
		if (fieldSelectionPanel == null) {
			fieldSelectionPanel = new JDualList();
			fieldSelectionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		}
		return fieldSelectionPanel;
	}

	private JPanel getTablesPanel() {
		if (tablesPanel == null) {
			tablesPanel = new JPanel(new GridBagLayout());
			tablesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			
			ButtonGroup g1 = new ButtonGroup();
			g1.add(getIncludeAllTablesRadioButton());
			g1.add(getIncludeListedTablesRadioButton());
			
			tablesPanel.add(getIncludeAllTablesRadioButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			tablesPanel.add(getIncludeListedTablesRadioButton(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			tablesPanel.add(getTablesSelectionPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return tablesPanel;
	}

	private JCheckBox getIncludeTablesCheckbox() {
		if (tablesCheckbox == null) {
			tablesCheckbox = new JCheckBox("Include Tables");
			tablesCheckbox.setSelected(true);
			tablesCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshFieldsPanel();
				}
			});
		}
		return tablesCheckbox;
	}

	private JRadioButton getIncludeAllTablesRadioButton() {
		if (includeAllTablesRadioButton == null) {
			includeAllTablesRadioButton = new JRadioButton("All");
			includeAllTablesRadioButton.setSelected(true);
			includeAllTablesRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshTablesPanel();
				}
			});
		}
		return includeAllTablesRadioButton;
	}

	private JRadioButton getIncludeListedTablesRadioButton() {
		if (includeListedTablesRadioButton == null) {
			includeListedTablesRadioButton = new JRadioButton("Listed");
			includeListedTablesRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshTablesPanel();
				}
			});
		}
		return includeListedTablesRadioButton;
	}

	/**
	 * Same enablement rule as refreshMessagePanel, applied to the table controls.
	 */
	private void refreshTablesPanel() {
		getIncludeAllTablesRadioButton().setEnabled(getIncludeTablesCheckbox().isSelected());
		getIncludeListedTablesRadioButton().setEnabled(getIncludeTablesCheckbox().isSelected());
		getTablesSelectionPanel().setEnabled(getIncludeTablesCheckbox().isSelected() && getIncludeListedTablesRadioButton().isSelected());
	}

	/**
	 * Places the button instances returned by the lazy getters, so these are the same buttons
	 * whose actions init binds as the dialog defaults.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	private JDualList getTablesSelectionPanel() {
		if (tablesSelectionPanel == null) {
			tablesSelectionPanel = new JDualList();
			tablesSelectionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		}
		return tablesSelectionPanel;
	}

	/**
	 * Close marks the result as cancelled and only hides the dialog; the properties are left
	 * untouched.
	 */
	private JButton getCancelButton() {
		if (cancelButton == null || cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(JDefinitionReportDialog.RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}

	/**
	 * OK goes through handleOk, which can leave the dialog open when validation fails.
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	private JComboBox getOutputFormatCombobox() {
		if (outputFormatCombobox == null) {
			outputFormatCombobox = new JComboBox<String>();
			outputFormatCombobox.setPrototypeDisplayValue("XXXXXXXXXXXX");
			// Only HTML is offered, so the MS Word XML branches elsewhere match only when a
			// caller's properties or text select it.
			outputFormatCombobox.setModel(new DefaultComboBoxModel<String>(new String[] {HTML}));
		}
		return outputFormatCombobox;
	}

	private JTextField getOutputFileField() {
		if (outputFileField == null) {
			outputFileField = new JTextField();
			// Thirty columns sets the field's preferred width in the options grid.
			outputFileField.setColumns(30);
		}
		return outputFileField;
	}

	private JButton getOutputFileButton() {
		if (outputFileButton == null) {
			outputFileButton = new JButton("...");
			outputFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleSelectOutputFile();
				}
			});
		}
		return outputFileButton;
	}

	private JCheckBox getOpenWhenDoneCheckbox() {
		if (openWhenDoneCheckbox == null) {
			openWhenDoneCheckbox = new JCheckBox("Open report when done");
			openWhenDoneCheckbox.setSelected(true);
		}
		return openWhenDoneCheckbox;
	}

	/**
	 * Opens a save dialog in the working directory with a file filter that matches the chosen
	 * format. An approved file goes through FileHelper.appendExtensionIfNecessary with "html"
	 * before its absolute path fills the output field, while a cancelled dialog leaves the field
	 * as it was.
	 */
	private void handleSelectOutputFile() {
		String folderName = null;
		folderName = (folderName != null? folderName :  ".");

		String outputFormat = (String)getOutputFormatCombobox().getSelectedItem();
		FileChooser fc = new FileChooser();
		fc.setCurrentDirectory(new java.io.File(folderName));
		if (HTML.equals(outputFormat)) {
			fc.addChoosableFileFilter(new CustomFileFilter(new String[]{"html"}, "HTML files (*.html)"));
		} else if (MS_WORD_XML.equals(outputFormat)) {
			fc.addChoosableFileFilter(new CustomFileFilter(new String[]{"xml"}, "MS Word XML files (*.xml)"));
		}

		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if (file != null) {
				file = FileHelper.appendExtensionIfNecessary(file, "html");
				getOutputFileField().setText(file.getAbsolutePath());
			} else {
				getOutputFileField().setText("");
			}
		}
	}

	/**
	 * Checks the file name first and then the version. Each failure shows a message, moves focus
	 * to the control and returns, leaving the dialog open and the properties unchanged. Only empty
	 * text counts as missing, so a name of blanks passes.
	 */
	private void handleOk() {
		String fileName = getOutputFileField().getText();
		if (fileName == null || fileName.length() == 0) {
			JOptionPane.showMessageDialog(this, "File name required.");
			getOutputFileField().grabFocus();
			return;
		}

		String version = (String)getVersionCombobox().getSelectedItem();
		if (version == null) {
			JOptionPane.showMessageDialog(this, "Version required.");
			getVersionCombobox().grabFocus();
			return;
		}

		// Falls back to fresh properties on a DefaultConfig when the caller never called
		// setProperties.
		if (props == null) {
			props = new DefinitionReportDialogProperties(new DefaultConfig());
		}

		// The combobox is read again here; it holds the same value that was just checked for null.
		props.setVersion((String)getVersionCombobox().getSelectedItem());
		
		String outputFormat = (String)getOutputFormatCombobox().getSelectedItem();
		// Any other text leaves the stored value unchanged.
		if (HTML.equals(outputFormat)) {
			props.setOutputFormat(DefinitionReportDialogProperties.OUTPUT_HMTL);
		} else if (MS_WORD_XML.equals(outputFormat)) {
			props.setOutputFormat(DefinitionReportDialogProperties.OUTPUT_MSWORD_XML);
		}
		
		// The include flag is stored whatever its state, and the radio buttons are read even when
		// the check box is cleared, so the mode and list are still saved for later use.
		props.setIncludeFields(getIncludeFieldsCheckbox().isSelected());
		if (getIncludeAllFieldsRadioButton().isSelected()) {
			props.setFieldsIncludeMode(DefinitionReportDialogProperties.INCLUDE_ALL);
		}
		// The listed items are stored only with INCLUDE_LIST; with INCLUDE_ALL any earlier list in
		// the properties is left as it was.
		if (getIncludeListedFieldsRadioButton().isSelected()) {
			props.setFieldsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
			props.setIncludedFields(getFieldsSelectionPanel().getSelectedItems());
		}
		
		// Segments follow the same rules as fields: the mode is always stored, and the list only
		// in "Listed" mode.
		props.setIncludeSegments(getIncludeSegmentsCheckbox().isSelected());
		if (getIncludeAllSegmentsRadioButton().isSelected()) {
			props.setSegmentsIncludeMode(DefinitionReportDialogProperties.INCLUDE_ALL);
		}
		if (getIncludeListedSegmentsRadioButton().isSelected()) {
			props.setSegmentsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
			props.setIncludedSegments(getSegmentsSelectionPanel().getSelectedItems());
		}
		
		// Messages follow the same rules as fields and segments.
		props.setIncludeMessages(getIncludeMessagesCheckbox().isSelected());
		if (getIncludeAllMessagesRadioButton().isSelected()) {
			props.setMessagesIncludeMode(DefinitionReportDialogProperties.INCLUDE_ALL);
		}
		if (getIncludeListedMessagesRadioButton().isSelected()) {
			props.setMessagesIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
			props.setIncludedMessages(getMessagesSelectionPanel().getSelectedItems());
		}
		
		// The whole text is stored as entered, with no extension handling; that happens only when
		// the file comes from the browse button.
		props.setOutputFileName(getOutputFileField().getText());
		props.setOpenReportWhenDone(getOpenWhenDoneCheckbox().isSelected());
		
		// Unlike Close, OK disposes the window after marking the result affirmed.
		this.setDialogResult(JDefinitionReportDialog.RESULT_AFFIRMED);
		this.dispose();
	}

	public DefinitionReportDialogProperties getProperties() {
		return props;
	}
	
	/**
	 * Returns the table factory stored by setTableFactory, or null if none was set.
	 */
	public ITableFactory getTableFactory() {
		return tableFactory;
	}
	
	/**
	 * Stores the factory without reloading the table list; the list picks it up on the next
	 * setDefinitionFactory or setProperties.
	 */
	public void setTableFactory(ITableFactory tableFactory) {
		this.tableFactory = tableFactory;
	}

	/**
	 * Applies the given properties to the dialog controls, then reloads
	 * the version combobox and the element lists from the definition factory.
	 * 
	 * @param props the report properties to show
	 */
	public void setProperties(DefinitionReportDialogProperties props) {
		// Keeps the caller's object itself, so a later OK writes the user's choices straight into
		// it.
		this.props = props;

		// The version is chosen before handleDefinitionFactoryChanged rebuilds the model, which
		// then restores this selection, so the factory should be set before this call.
		getVersionCombobox().setSelectedItem(props.getVersion());
		// A format that matches neither constant leaves the combobox on its current text.
		if (props.getOutputFormat() == DefinitionReportDialogProperties.OUTPUT_HMTL) {
			getOutputFormatCombobox().setSelectedItem(HTML);
		} else if (props.getOutputFormat() == DefinitionReportDialogProperties.OUTPUT_MSWORD_XML) {
			getOutputFormatCombobox().setSelectedItem(MS_WORD_XML);
		}
		
		getIncludeFieldsCheckbox().setSelected(props.isIncludeFields());
		getIncludeAllFieldsRadioButton().setSelected(props.getFieldsIncludeMode() == DefinitionReportDialogProperties.INCLUDE_ALL);
		getIncludeListedFieldsRadioButton().setSelected(props.getFieldsIncludeMode() == DefinitionReportDialogProperties.INCLUDE_LIST);
		getFieldsSelectionPanel().setSelectedItems(props.getIncludedFields());
		
		getIncludeSegmentsCheckbox().setSelected(props.isIncludeSegments());
		getIncludeAllSegmentsRadioButton().setSelected(props.getSegmentsIncludeMode() == DefinitionReportDialogProperties.INCLUDE_ALL);
		getIncludeListedSegmentsRadioButton().setSelected(props.getSegmentsIncludeMode() == DefinitionReportDialogProperties.INCLUDE_LIST);
		getSegmentsSelectionPanel().setSelectedItems(props.getIncludedSegments());
		
		getIncludeMessagesCheckbox().setSelected(props.isIncludeMessages());
		getIncludeAllMessagesRadioButton().setSelected(props.getMessagesIncludeMode() == DefinitionReportDialogProperties.INCLUDE_ALL);
		getIncludeListedMessagesRadioButton().setSelected(props.getMessagesIncludeMode() == DefinitionReportDialogProperties.INCLUDE_LIST);
		getMessagesSelectionPanel().setSelectedItems(props.getIncludedMessages());
		
		getOutputFileField().setText(props.getOutputFileName());
		getOpenWhenDoneCheckbox().setSelected(props.isOpenReportWhenDone());
		
		// Reloads the version and element lists once the controls hold the new values, so the
		// selected version drives which items are available.
		handleDefinitionFactoryChanged();
		fillElementLists();
		
		// setSelected on check boxes and radio buttons fires no ActionListeners, so the enabled
		// states are recalculated here by hand.
		refreshMessagePanel();
		refreshSegmentsPanel();
		refreshFieldsPanel();
	}

	/**
	 * Displays the dialog with sample properties.
	 */
	public static void main(String[] args) {
		try{
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			DefinitionFileFactory definitionFactory = new DefinitionFileFactory(new File("data/models/models.dfn"));
			TableFileFactory tableFactory = new TableFileFactory(new File("data/tables/tables.tbl"));
			DefinitionReportDialogProperties config = new DefinitionReportDialogProperties(new DefaultConfig());
			config.setVersion("2.4");
			config.setOutputFormat(DefinitionReportDialogProperties.OUTPUT_HMTL);
			
			config.setIncludeFields(true);
			config.setFieldsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
			List<String> selectedFields = new ArrayList<String>();
			selectedFields.add("ST");
			selectedFields.add("DT");
			config.setIncludedFields(selectedFields);

			config.setIncludeMessages(true);
			config.setMessagesIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
			List<String> selectedMessages = new ArrayList<String>();
			selectedMessages.add("ADT_A01");
			selectedMessages.add("ORU_O01");
			config.setIncludedMessages(selectedMessages);
			
			config.setIncludeSegments(true);
			config.setSegmentsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
			List<String> selectedSegments = new ArrayList<String>();
			selectedSegments.add("MSH");
			selectedSegments.add("PID");
			config.setIncludedSegments(selectedSegments);
			
			config.setOutputFileName("C:/report.html");
			config.setOpenReportWhenDone(true);

			// The definition factory is set before the properties so the version combobox already
			// holds the versions when setProperties selects "2.4".
			JDefinitionReportDialog dlg = new JDefinitionReportDialog();
			dlg.setDefinitionFactory(definitionFactory);
			dlg.setTableFactory(tableFactory);
			dlg.setProperties(config);
			dlg.setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the definition factory stored by setDefinitionFactory, or null if none was set.
	 */
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	/**
	 * Reloads the versions and all four element lists from the new factory, then recalculates the
	 * enabled states for segments and fields.
	 */
	public void setDefinitionFactory(IDefinitionFactory format) {
		this.definitionFactory = format;
		handleDefinitionFactoryChanged();
		
		refreshSegmentsPanel();
		refreshFieldsPanel();
	}
}
