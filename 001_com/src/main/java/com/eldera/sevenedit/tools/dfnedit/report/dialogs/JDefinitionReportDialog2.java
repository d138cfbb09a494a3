/*
 * Modal JIDE StandardDialog that gathers the settings for a definition report and returns them
 * through an IConfig. The settings are the output file, the format, an HL7 version taken from the
 * definition factory, which content kinds to include with optional per-kind item lists, and
 * whether to open the result. Callers set the definition factory, which fills the version list,
 * then the table factory and a config that pre-fills the controls, and then show the dialog. On
 * OK, handleOk validates the input, writes every choice back into the config under the same keys
 * setConfig reads, and disposes, so getConfig returns the result. Calling setDefinitionFactory
 * before setConfig matters, because a non-editable JComboBox ignores a selection that is not
 * already in its model.
 */
package com.eldera.sevenedit.tools.dfnedit.report.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.renlano.h7ed.view.util.FileChooser;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class JDefinitionReportDialog2 extends StandardDialog {
	private static final String HTML = "HTML";
	private static final String MS_WORD_XML = "MS Word (XML)";
	/**
	 * Stays null until setConfig supplies one or handleOk or handleSelectOutputFile creates a
	 * DefaultConfig.
	 */
	IConfig config;
	IDefinitionFactory definitionFactory;
	ITableFactory tableFactory;
	/**
	 * Each selected* list stays null until a list dialog is affirmed or the config holds its key;
	 * while null, handleOk leaves the matching config key untouched.
	 */
	List<String> selectedMessages;
	List<String> selectedSegments;
	List<String> selectedFields;
	List<String> selectedTables;
	JPanel mainPanel;
	JPanel outputPanel;
	JPanel reportContentPanel;
	JCheckBox includeMessagesCheckbox;
	JButton selectMessagesButton;
	JCheckBox includeSegmentsCheckbox;
	JButton selectSegmentsButton;
	JCheckBox includeFieldsCheckbox;
	JButton selectFieldsButton;
	JCheckBox includeTablesCheckbox;
	JButton selectTablesButton;
	JPanel optionsPanel;
	JComboBox versionCombobox;
	JButton cancelButton;
	JButton okButton;
	JComboBox outputFormatCombobox;
	JTextField outputFileField;
	JButton outputFileButton;
	JCheckBox openWhenDoneCheckbox;

	public JDefinitionReportDialog2() throws HeadlessException {
		super();
		init();
	}

	public JDefinitionReportDialog2(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		// At construction no definition factory has been set yet, so fillVersions installs an
		// empty model and enableControls disables every List button, since no checkbox is
		// selected.
		setModal(true);
		setResizable(true);
		setTitle("Definition Report");
		fillVersions();
		enableControls();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Escape runs the Close action and Enter the OK action, so keyboard use follows the same
		// result-setting paths as the buttons.
		setDefaultCancelAction(this.getCancelButton().getAction());
		setDefaultAction(this.getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}
	
	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
			// All three panels fill horizontally in one column; only the options row has weighty
			// 1.0, so extra height collects there while the NORTH anchor keeps the content at the
			// top.
			mainPanel.add(getOutputPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getReportContentPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			mainPanel.add(getOptionsPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JPanel getOutputPanel() {
		if (outputPanel == null) {
			outputPanel = new JPanel(new GridBagLayout());
			outputPanel.setBorder(new CompoundBorder(new TitledBorder("Output"), new EmptyBorder(5, 5, 5, 5)));
			// row 1
			outputPanel.add(new JLabel("Output File"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// The only column with weightx 1.0, so the file field absorbs the extra width while
			// the label and button keep their preferred sizes.
			outputPanel.add(getOutputFileField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 0), 0, 0));
			outputPanel.add(getOutputFileButton(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
			// row 2
			outputPanel.add(new JLabel("Format"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			// Spans the field and button columns but uses fill NONE, so the combobox keeps its
			// 120-pixel preferred width.
			outputPanel.add(this.getOutputFormatCombobox(), new GridBagConstraints(1, 1, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0, 0));
		}
		return outputPanel;
	}
	
	private JPanel getReportContentPanel() {
		if (reportContentPanel == null) {
			reportContentPanel = new JPanel(new GridBagLayout());
			reportContentPanel.setBorder(new CompoundBorder(new TitledBorder("Content"), new EmptyBorder(5, 5, 5, 5)));
			// A FlowLayout sub-panel keeps the version label and combobox side by side, apart from
			// the checkbox grid below.
			JPanel p1 = new JPanel(new FlowLayout());
			reportContentPanel.add(p1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			p1.add(new JLabel("HL7 Version"));
			p1.add(getVersionCombobox());
			JPanel p2 = new JPanel(new GridBagLayout());
			reportContentPanel.add(p2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			// row 1
			p2.add(this.getIncludeMessagesCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// Checkboxes sit in column 0 and their List buttons in column 1, which carries the
			// horizontal weight so the pairs stay packed to the left.
			p2.add(this.getSelectMessagesButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
			// row 2
			p2.add(this.getIncludeSegmentsCheckbox(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			p2.add(this.getSelectSegmentsButton(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
			// row 3
			p2.add(this.getIncludeFieldsCheckbox(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			p2.add(this.getSelectFieldsButton(), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
			// row 4
			p2.add(this.getIncludeTablesCheckbox(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			p2.add(this.getSelectTablesButton(), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		}
		return reportContentPanel;
	}
	
	// row 1
	private JCheckBox getIncludeMessagesCheckbox() {
		if (includeMessagesCheckbox == null) {
			// Toggling any include checkbox re-runs enableControls, which keeps its List button
			// usable only while that kind is included.
			includeMessagesCheckbox = new JCheckBox("Messages");
			includeMessagesCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enableControls();
				}
			});
		}
		return includeMessagesCheckbox;
	}
	
	private JButton getSelectMessagesButton() {
		if (selectMessagesButton == null) {
			selectMessagesButton = new JButton("List...");
			selectMessagesButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Opens a child dialog for the chosen version, seeded with the previous
					// selection; only an affirmed result replaces selectedMessages, so cancelling
					// keeps the old list.
					JDefinitionReportMessagesList dlg = new JDefinitionReportMessagesList(JDefinitionReportDialog2.this); 
					// The cast relies on the version model holding Strings; with no factory or an
					// empty list the version passed is null.
					dlg.init(definitionFactory, (String)getVersionCombobox().getSelectedItem());
					dlg.setSelection(selectedMessages);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
					selectedMessages = dlg.getSelection();
				}
			});
		}
		return selectMessagesButton;
	}

	// row 2
	private JCheckBox getIncludeSegmentsCheckbox() {
		if (includeSegmentsCheckbox == null) {
			includeSegmentsCheckbox = new JCheckBox("Segments");
			includeSegmentsCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enableControls();
				}
			});
		}
		return includeSegmentsCheckbox;
	}
	
	private JButton getSelectSegmentsButton() {
		if (selectSegmentsButton == null) {
			selectSegmentsButton = new JButton("List...");
			selectSegmentsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JDefinitionReportSegmentsList dlg = new JDefinitionReportSegmentsList(JDefinitionReportDialog2.this); 
					// Selections are not cleared when the version changes, so a list picked under
					// one version is carried into a dialog opened for another.
					dlg.init(definitionFactory, (String)getVersionCombobox().getSelectedItem());
					dlg.setSelection(selectedSegments);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
					selectedSegments = dlg.getSelection();
				}
			});
		}
		return selectSegmentsButton;
	}

	// row 3
	private JCheckBox getIncludeFieldsCheckbox() {
		if (includeFieldsCheckbox == null) {
			includeFieldsCheckbox = new JCheckBox("Fields");
			includeFieldsCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enableControls();
				}
			});
		}
		return includeFieldsCheckbox;
	}
	
	private JButton getSelectFieldsButton() {
		if (selectFieldsButton == null) {
			selectFieldsButton = new JButton("List...");
			selectFieldsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JDefinitionReportFieldsList dlg = new JDefinitionReportFieldsList(JDefinitionReportDialog2.this); 
					dlg.init(definitionFactory, (String)getVersionCombobox().getSelectedItem());
					dlg.setSelection(selectedFields);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
					selectedFields = dlg.getSelection();
				}
			});
		}
		return selectFieldsButton;
	}
	
	// row 4
	private JCheckBox getIncludeTablesCheckbox() {
		if (includeTablesCheckbox == null) {
			includeTablesCheckbox = new JCheckBox("Tables");
			includeTablesCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enableControls();
				}
			});
		}
		return includeTablesCheckbox;
	}
	
	private JButton getSelectTablesButton() {
		if (selectTablesButton == null) {
			selectTablesButton = new JButton("List...");
			selectTablesButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JDefinitionReportTablesList dlg = new JDefinitionReportTablesList(JDefinitionReportDialog2.this); 
					// Unlike the other three lists, tables are loaded from the table factory
					// alone, with no version argument.
					dlg.init(tableFactory);
					dlg.setSelection(selectedTables);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
					selectedTables = dlg.getSelection();
				}
			});
		}
		return selectTablesButton;
	}
	
	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel(new GridBagLayout());
			optionsPanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(5, 5, 5, 5)));
			optionsPanel.add(this.getOpenWhenDoneCheckbox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		return optionsPanel;
	}
	
	private void enableControls() {
		// Update dialog controls according to current user selections.
		// Enable / disable related controls...
		getSelectMessagesButton().setEnabled(getIncludeMessagesCheckbox().isSelected());
		getSelectSegmentsButton().setEnabled(getIncludeSegmentsCheckbox().isSelected());
		getSelectFieldsButton().setEnabled(getIncludeFieldsCheckbox().isSelected());
		getSelectTablesButton().setEnabled(getIncludeTablesCheckbox().isSelected());
	}
	
	private void fillVersions() {
		// Fill the combobox with versions from the definition factory.
		if (this.getDefinitionFactory() == null) {
			// With no factory there is nothing to list, and an empty model leaves the selected
			// version null, which handleOk rejects.
			this.getVersionCombobox().setModel(new DefaultComboBoxModel<String>());
			return;
		}
		// Remember previously selected value if any...
		String selectedValue = (String)getVersionCombobox().getSelectedItem();
		// Replace model data.
		List<String> versions = this.getDefinitionFactory().getVersions();
		// The list is reversed before display; for example [a, b, c] appears as c, b, a, and the
		// default selection below, the last element, is a, the factory's first entry.
		Collections.reverse(versions);
		// A DefaultComboBoxModel built from a non-empty array selects its first item, here c, so a
		// remembered value not in the new list leaves that first item selected.
		DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel<>(versions.toArray());
		this.getVersionCombobox().setModel(comboBoxModel);
		// Restore selected value if possible...
		if (selectedValue != null) this.getVersionCombobox().setSelectedItem(selectedValue);
		else this.getVersionCombobox().setSelectedItem(versions.get(versions.size() - 1));
	}
	
	private JComboBox getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox = new JComboBox();
			versionCombobox.setPreferredSize(new Dimension(80, 22));
		}
		return versionCombobox;
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			if (cancelButton == null) {
				cancelButton = new JButton(new AbstractAction("Close") {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Close only hides the dialog and marks it cancelled; the config is not
						// written, so the caller sees whatever it passed in.
						setDialogResult(RESULT_CANCELLED);
						setVisible(false);
					}
				});
			}
		}
		return cancelButton;
	}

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
			outputFormatCombobox = new JComboBox();
			outputFormatCombobox.setPreferredSize(new Dimension(120, 22));
			// HTML is the only entry, so setConfig's selection of HTML always matches.
			outputFormatCombobox.setModel(new DefaultComboBoxModel<>(new String[] { HTML }));
		}
		return outputFormatCombobox;
	}
	
	private JTextField getOutputFileField() {
		if (outputFileField == null) {
			outputFileField = new JTextField();
			outputFileField.setPreferredSize(new Dimension(320, 22));
		}
		return outputFileField;
	}

	private JButton getOutputFileButton() {
		if (outputFileButton == null) {
			outputFileButton = new JButton("...");
			outputFileButton.setPreferredSize(new Dimension(50, 21));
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
	
	private void handleSelectOutputFile() {
		// Without a config from setConfig a default one is created here, as handleOk does, so the
		// file button works before setConfig is called.
		if (config == null) config = new DefaultConfig();
		String folderName = config.getString("folder", "");
		// Only a null result is replaced by "."; the stored value is used unchanged otherwise.
		folderName = folderName != null ? folderName : ".";
		FileChooser fc = new FileChooser();
		fc.setCurrentDirectory(new File(folderName));
		fc.addChoosableFileFilter(new CustomFileFilter(new String[] { "html" }, "HTML files (*.html)"));
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == FileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if (file != null) {
				// The chosen file goes through FileHelper with "html" before its absolute path is
				// shown in the field.
				file = FileHelper.appendExtensionIfNecessary(file, "html");
				getOutputFileField().setText(file.getAbsolutePath());
			} else {
				getOutputFileField().setText("");
			}
			// Remembers the chosen folder under "folder", so the next chooser opens there.
			config.setString("folder", file.getParentFile().getAbsolutePath());
		}
	}
	
	private void handleOk() {
		// The file name is checked before the version, so with both missing only the file-name
		// message appears and focus returns to the field.
		String fileName = getOutputFileField().getText();
		if (fileName == null || fileName.length() == 0) {
			JOptionPane.showMessageDialog(this, "File name required.");
			getOutputFileField().grabFocus();
			return;
		}
		String version = (String) getVersionCombobox().getSelectedItem();
		// A null version occurs when no factory was set or the factory listed no versions.
		if (version == null) {
			JOptionPane.showMessageDialog(this, "Version required.");
			getVersionCombobox().grabFocus();
			return;
		}
		// Post info to config and proceed...
		if (config == null) config = new DefaultConfig();
		// These keys match the ones setConfig reads, so passing the returned config to a new
		// dialog restores this state.
		config.setString("hl7.version", (String)getVersionCombobox().getSelectedItem());
		config.setString("file.path", getOutputFileField().getText());
		config.setBoolean("open.when.done", getOpenWhenDoneCheckbox().isSelected());
		config.setBoolean("include.messages", getIncludeMessagesCheckbox().isSelected());
		config.setBoolean("include.segments", getIncludeSegmentsCheckbox().isSelected());
		config.setBoolean("include.fields", getIncludeFieldsCheckbox().isSelected());
		config.setBoolean("include.tables", getIncludeTablesCheckbox().isSelected());
		// Lists are written as String arrays and only when a selection exists; a null list keeps
		// any earlier value under the same key.
		if (selectedMessages != null) config.setStrings("selected.messages", selectedMessages.toArray(new String[selectedMessages.size()]));
		if (selectedSegments != null) config.setStrings("selected.segments", selectedSegments.toArray(new String[selectedSegments.size()]));
		if (selectedFields != null) config.setStrings("selected.fields", selectedFields.toArray(new String[selectedFields.size()]));
		if (selectedTables != null) config.setStrings("selected.tables", selectedTables.toArray(new String[selectedTables.size()]));
		this.setDialogResult(RESULT_AFFIRMED);
		// Disposing releases the modal setVisible call in the caller; the config, dialog result
		// and fields remain readable afterwards.
		this.dispose();
	}

	public IConfig getConfig() {
		return config;
	}
	
	public ITableFactory getTableFactory() {
		return tableFactory;
	}

	public void setTableFactory(ITableFactory tableFactory) {
		this.tableFactory = tableFactory;
	}

	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			// Defaults to "2.7.1" when the key is absent; the value only takes effect if the
			// version list already contains it.
			this.getVersionCombobox().setSelectedItem(config.getString("hl7.version", "2.7.1"));
			this.getOutputFormatCombobox().setSelectedItem(HTML);
			this.getOutputFileField().setText(config.getString("file.path", ""));
			this.getOpenWhenDoneCheckbox().setSelected(config.getBoolean("open.when.done", true));
			// Every include flag, like open.when.done, defaults to true when the key is missing.
			this.getIncludeMessagesCheckbox().setSelected(config.getBoolean("include.messages", true));
			this.getIncludeSegmentsCheckbox().setSelected(config.getBoolean("include.segments", true));
			this.getIncludeFieldsCheckbox().setSelected(config.getBoolean("include.fields", true));
			this.getIncludeTablesCheckbox().setSelected(config.getBoolean("include.tables", true));
			// Arrays.asList wraps the stored array in a fixed-size list, which is handed to the
			// list dialog as its starting selection.
			if (config.contains("selected.messages")) selectedMessages = Arrays.asList(config.getStrings("selected.messages", new String[0]));
			if (config.contains("selected.segments")) selectedSegments = Arrays.asList(config.getStrings("selected.segments", new String[0]));
			if (config.contains("selected.fields")) selectedFields = Arrays.asList(config.getStrings("selected.fields", new String[0]));
			if (config.contains("selected.tables")) selectedTables = Arrays.asList(config.getStrings("selected.tables", new String[0]));
			// Needed because setSelected on a checkbox fires no ActionEvent, so the checkbox
			// listeners do not run for these programmatic changes.
			enableControls();
		}
	}


	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	public void setDefinitionFactory(IDefinitionFactory format) {
		this.definitionFactory = format;
		// Repopulates the version combobox from the new factory, keeping the current selection
		// when the new list contains it.
		fillVersions();
	}

	public static void main(String[] args) {
		try {
			// TEST HARNESS
			DefinitionFileFactory definitionFactory = new DefinitionFileFactory(new File("data/models/models.dfn"));
			TableFileFactory tableFactory = new TableFileFactory(new File("data/tables/tables.tbl"));
			// Create config.
			IConfig config = new DefaultConfig();
			config.setString("hl7.version", "2.4");
			config.setString("file.path", "C:/report.html");
			config.setBoolean("open.when.done", true);
			// Create dialog.
			JDefinitionReportDialog2 dlg = new JDefinitionReportDialog2();
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// The factory is set before the config so that "2.4" can be selected from the filled
			// version list.
			dlg.setDefinitionFactory(definitionFactory);
			dlg.setTableFactory(tableFactory);
			dlg.setConfig(config);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
