/*
 * Builds a modal, three-tab settings dialog (General, Definitions/Tables, Encoding) and moves
 * values between its controls and an IConfig. A caller loads values through setConfig or the
 * individual setters, the user edits them, and OK runs handleOk, which validates the definition
 * file, table file and font size before writing the settings into the config and closing with an
 * affirmed result. Cancel closes with a cancelled result and writes nothing. Controls are created
 * lazily by getters and cached in fields, so each getter hands out one shared instance whichever
 * code touches it first. The two version comboboxes are filled from availableVersions, so
 * setAvailableVersions has to run before any version can be selected.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.FileFormatHelper;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.MultiplePageDialog;
import com.jidesoft.dialog.PageList;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Every constructor ends in init, which builds all three page panels eagerly, even though
 * OptionPage attaches each one to its tab only when lazyInitialize runs.
 */
public class JSettingsDialog extends MultiplePageDialog {

	JPanel contentPanel;
	JPanel mainPanel;
	JTextField definitionsFileField;
	JTextField tablesFileField;
	JPanel buttonsPanel;

	/**
	 * Source of both version comboboxes. It is null until setAvailableVersions is called, and
	 * while it is null the comboboxes get empty models.
	 */
	List<String> availableVersions;
	
	/**
	 * Shared by every dialog instance and filled once by the static block. Each encoding combobox
	 * builds its model from a toArray snapshot of this list, so the comboboxes and
	 * encodingRecordByName hand around the same record objects.
	 */
	static List<EncodingRecord> encodings = new ArrayList<EncodingRecord>();
	
	/**
	 * Null until setConfig supplies one. handleOk creates a DefaultConfig when it is still null,
	 * and the file choosers pass whatever value it holds at click time.
	 */
	IConfig config;
	
	/**
	 * Installed as the glass pane in init and made visible only while a file chooser is open.
	 */
	JLockPane lockPane;
	
	JPanel definitionsAndTablesPanel;
	
	JPanel definitionsPanel;
	JPanel definitionFilePanel;
	JPanel tablesPanel;
	JPanel tableFilePanel;
	JPanel encodingPanel;
	JPanel newDocumentEncodingPanel;
	JComboBox newDocumentEncodingCombobox;
	JButton resetNewDocumentEncodingButton;
	JPanel defaultOpenFileEncodingPanel;
	JComboBox defaultOpenFileEncodingCombobox;
	JButton resetDefaultOpenFileEncodingButton;
	JPanel generalSettingsPanel;
	JPanel editorStylePanel;
	JRadioButton version2Style;
	JRadioButton version1Style;
	JPanel identificationOptions;
	JCheckBox forcedVersionCheckbox;
	JComboBox  forceMessageVersionCombobox;
	JCheckBox defaultVersionCheckbox;
	JComboBox defaultVersionCombobox;
	JPanel otherSettingsPanel;
	JCheckBox checkUpdatesCheckbox;
	JCheckBox reopenFilesCheckbox;
	JPanel fontOptions;
	/**
	 * The value 12 is selected at creation and by the reset button, so it must stay in this array:
	 * a non-editable JComboBox ignores setSelectedItem for a value that is not in its model.
	 */
	public final static Integer[] FONT_SIZES = new Integer[] { 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };
	JComboBox fontSizeCombobox;
	JButton resetFontButton;
	JButton cancelButton;
	JButton okButton;
	JButton definitionFileChooserButton;
	JButton defaultDefinitionFileButton;
	JButton tablesFileChooserButton;
	JButton deafultTableFileButton;
	JButton helpButton;
	JCheckBox writeByteOrderMarkOnSavingCheckbox;

	static {
		// List order is display order in both encoding comboboxes. encodingRecordByName compares
		// each id exactly and case-sensitively against stored names and
		// Charset.defaultCharset().name(), so "UTF-8" matches a record below while "utf-8" matches
		// nothing.
		encodings.add(new EncodingRecord("US-ASCII", "American Standard Code for Information Interchange"));
		encodings.add(new EncodingRecord("ISO-8859-1", "Latin-1/West European"));
		encodings.add(new EncodingRecord("ISO-8859-2", "Latin-2/Center and East European"));
		encodings.add(new EncodingRecord("ISO-8859-3", "Latin-3/South European"));
		encodings.add(new EncodingRecord("ISO-8859-4", "Latin-4/North European"));
		encodings.add(new EncodingRecord("ISO-8859-5", "Cyrillic"));
		encodings.add(new EncodingRecord("ISO-8859-6", "Arabic"));
		encodings.add(new EncodingRecord("ISO-8859-7", "Greek"));
		encodings.add(new EncodingRecord("ISO-8859-8", "Hebrew"));
		encodings.add(new EncodingRecord("ISO-8859-9", "Latin-5/Turkish"));
		encodings.add(new EncodingRecord("ISO-8859-13", "Latin-7/Baltic"));
		encodings.add(new EncodingRecord("ISO-8859-15", "Latin-9/West European with Euro"));
		encodings.add(new EncodingRecord("windows-1252", "Windows Latin-1"));
		encodings.add(new EncodingRecord("windows-1250", "Windows Eastern European"));
		encodings.add(new EncodingRecord("windows-1251", "Windows Cyrillic"));
		encodings.add(new EncodingRecord("windows-1253", "Windows Greek"));
		encodings.add(new EncodingRecord("windows-1254", "Windows Turkish"));
		encodings.add(new EncodingRecord("windows-1255", "Windows Hebrew"));
		encodings.add(new EncodingRecord("windows-1256", "Windows Arabic"));
		encodings.add(new EncodingRecord("windows-1257", "Windows Baltic"));
		encodings.add(new EncodingRecord("windows-1258", "Windows Vietnamese"));
		encodings.add(new EncodingRecord("Cp874", "IBM Thai"));
		encodings.add(new EncodingRecord("Shift_JIS", "Shift-JIS, Japanese"));
		encodings.add(new EncodingRecord("EUC-JP", "EUC, Japanese"));
		encodings.add(new EncodingRecord("ISO-2022-JP", "ISO 2022, Japanese"));
		encodings.add(new EncodingRecord("Big5", "Big5, Traditional Chinese"));
		encodings.add(new EncodingRecord("Big5-HKSCS", "Big5 with Hong Kong extensions"));
		encodings.add(new EncodingRecord("GB18030", "GB18030, Chinese"));
		encodings.add(new EncodingRecord("x-EUC-TW", "CNS 11643-1992, Taiwanese"));
		encodings.add(new EncodingRecord("EUC-KR", "EUC, Korean"));
		encodings.add(new EncodingRecord("KOI8-R", "KOI8-R, Russian"));
		encodings.add(new EncodingRecord("KOI8-U", "KOI8-U, Ukrainian"));
		encodings.add(new EncodingRecord("UTF-8", "Unicode, 8-bit"));
		encodings.add(new EncodingRecord("UTF-16", "Unicode, 16-bit"));
		encodings.add(new EncodingRecord("UTF-16BE", "Unicode, 16-bit, Big-Endian"));
		encodings.add(new EncodingRecord("UTF-16LE", "Unicode, 16-bit, Little-Endian"));
		encodings.add(new EncodingRecord("UTF-32", "Unicode, 32-bit"));
		encodings.add(new EncodingRecord("UTF-32BE", "Unicode, 32-bit, Big-Endian"));
		encodings.add(new EncodingRecord("UTF-32LE", "Unicode, 32-bit, Little-Endian"));
	}

	/**
	 * Has no owner window and is the constructor main uses. Like the other two, it ends in init,
	 * so widgets, pages and help wiring exist before any setter runs.
	 */
	public JSettingsDialog() throws HeadlessException {
		init();
	}

	/**
	 * Passes modal=true to the base class. init sets modality again, so the three constructors
	 * differ only in their owner.
	 */
	public JSettingsDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	/**
	 * The base call does not ask for modality, but init makes this dialog modal as well.
	 */
	public JSettingsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * The order matters here. refresh and refreshVersionComboboxes first create the identification
	 * widgets and give the version comboboxes empty models, because availableVersions is still
	 * null. The pages are built next, and pack sizes the dialog from them before it is centred on
	 * its owner.
	 */
	private void init() {
		setTitle("Settings");
		setModal(true);
		refresh();
		refreshVersionComboboxes();

		// The default cancel action and the default action reuse the actions of the Cancel and OK
		// buttons, so closing from the keyboard runs the same code as a click.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		// Swing triggers the root pane's default button on Enter, so Enter runs handleOk.
		getRootPane().setDefaultButton(getOkButton());

		// The lock pane covers the dialog while a file chooser is open. It stays hidden until a
		// Choose... button shows it.
		setGlassPane(getLockPane());
		
		setStyle(TAB_STYLE);

		// Each OptionPage wraps a panel that is built right here, so every control exists even on
		// tabs the user never opens.
		PageList model = new PageList();
		model.addElement(new OptionPage("General", getGeneralSettingsPanel()));
		model.addElement(new OptionPage("Definitions/Tables", getDefinitionsAndTablesPanel()));
		model.addElement(new OptionPage("Encoding", getEncodingPanel()));
		setPageList(model);
		
		pack();
		setLocationRelativeTo(getParent());
		
		// The help key on the content pane and the Help button both point at the same help topic
		// id.
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.settings");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.settings");
	}
	
	/**
	 * Lazily creates the single lock pane. init installs it as the glass pane, and the two
	 * Choose... handlers switch its visibility.
	 */
	public JLockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	@Override
	protected void initComponents() {
		super.initComponents();
		getContentPanel().setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	/**
	 * Stacks the Definitions and Tables boxes. The second row has weighty 1 and a NORTH anchor, so
	 * spare height collects below it and both boxes stay at the top.
	 */
	private JPanel getDefinitionsAndTablesPanel() {
		if (definitionsAndTablesPanel == null) {
			definitionsAndTablesPanel = new JPanel(new GridBagLayout());
			definitionsAndTablesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			definitionsAndTablesPanel.add(getDefinitionFilePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// The 5-pixel top inset separates the Tables box from the Definitions box above it.
			definitionsAndTablesPanel.add(getTableFilePanel(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return definitionsAndTablesPanel;
	}
	
	private JPanel getDefinitionsPanel() {
		if (definitionsPanel == null) {
			definitionsPanel = new JPanel(new GridBagLayout());
			definitionsPanel.add(getDefinitionFilePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return definitionsPanel;
	}

	/**
	 * Builds the titled Definitions box. Row 0 holds a right-aligned label and a path field that
	 * takes all extra width. Row 1 holds the Choose... and Default buttons, right-aligned under
	 * the field.
	 */
	private JPanel getDefinitionFilePanel() {
		if (definitionFilePanel == null) {
			definitionFilePanel = new JPanel(new GridBagLayout());
			
			// The titled border is outermost, and the empty border adds 5 pixels of padding inside
			// the title line.
			definitionFilePanel.setBorder(new CompoundBorder(new TitledBorder("Definitions"), new EmptyBorder(5, 5, 5, 5)));
			definitionFilePanel.add(createLabel("File:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			definitionFilePanel.add(getDefinitionFileField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			JPanel buttonRow = new JPanel(new FlowLayout());
			buttonRow.add(getDefinitionFileChooserButton());
			buttonRow.add(getDefaultDefinitionFileButton());
			definitionFilePanel.add(buttonRow, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		return definitionFilePanel;
	}

	private JPanel getTablesPanel() {
		if (tablesPanel == null) {
			tablesPanel = new JPanel(new GridBagLayout());
			tablesPanel.add(getTableFilePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return tablesPanel;
	}

	/**
	 * Uses the same layout as the definition panel, bound to the table path field and its two
	 * buttons.
	 */
	private JPanel getTableFilePanel() {
		if (tableFilePanel == null) {
			tableFilePanel = new JPanel(new GridBagLayout());
			
			tableFilePanel.setBorder(new CompoundBorder(new TitledBorder("Tables"), new EmptyBorder(5, 5, 5, 5)));
			tableFilePanel.add(createLabel("File:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			tableFilePanel.add(getTableFileField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			JPanel buttonRow = new JPanel(new FlowLayout());
			buttonRow.add(getTableFileChooserButton());
			buttonRow.add(getDefaultTableFileButton());
			tableFilePanel.add(buttonRow, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		return tableFilePanel;
	}

	/**
	 * Right-aligns the text so the label sits against the field to its right.
	 */
	private JLabel createLabel(String text) {
		JLabel lb = new JLabel(text);
		lb.setHorizontalAlignment(JLabel.RIGHT);
		return lb;
	}
	
	/**
	 * Three content rows are followed by an empty label on row 3 with weighty 1 and BOTH fill.
	 * That label takes up the spare height and keeps the real rows pinned to the top. The BOM
	 * checkbox row is indented 10 pixels.
	 */
	private JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			encodingPanel.add(getNewDocumentEncodingPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			encodingPanel.add(getDefaultOpenFileEncodingPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			encodingPanel.add(getWriteByteOrderMarkOnSavingCheckbox(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
			encodingPanel.add(new JLabel(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return encodingPanel;
	}
	
	/**
	 * The combobox takes all extra width (weightx 1), while the Default button keeps its own size,
	 * 8 pixels to its right.
	 */
	public JPanel getNewDocumentEncodingPanel() {
		if (newDocumentEncodingPanel == null) {
			newDocumentEncodingPanel = new JPanel(new GridBagLayout());
			newDocumentEncodingPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Default encoding for new HL7 documents"),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
					));
			newDocumentEncodingPanel.add(getNewDocumentEncodingCombobox(), 
					new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			newDocumentEncodingPanel.add(getResetNewDocumentEncodingButton(),
					new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
		}
		return newDocumentEncodingPanel;
	}

	/**
	 * Built from a snapshot of the shared encoding list. The model starts with the first record,
	 * US-ASCII, selected until a setter or setConfig chooses another.
	 */
	public JComboBox getNewDocumentEncodingCombobox() {
		if (newDocumentEncodingCombobox == null) {
			newDocumentEncodingCombobox = new JComboBox(encodings.toArray());
			newDocumentEncodingCombobox.setRenderer(new EncodingComboboxListCellRenderer());
		}
		return newDocumentEncodingCombobox;
	}

	/**
	 * Selects the record whose id equals the platform default charset name. When no record
	 * matches, encodingRecordByName yields null, which clears the combobox selection, so
	 * getNewDocumentEncoding then returns null.
	 */
	public JButton getResetNewDocumentEncodingButton() {
		if (resetNewDocumentEncodingButton == null) {
			resetNewDocumentEncodingButton = new JButton("Default");
			resetNewDocumentEncodingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getNewDocumentEncodingCombobox().setSelectedItem(
							encodingRecordByName(Charset.defaultCharset().name()));
				}
			});
		}
		return resetNewDocumentEncodingButton;
	}
	
	/**
	 * Same layout as the new-document panel, with its own combobox and reset button.
	 */
	public JPanel getDefaultOpenFileEncodingPanel() {
		if (defaultOpenFileEncodingPanel == null) {
			defaultOpenFileEncodingPanel = new JPanel(new GridBagLayout());
			defaultOpenFileEncodingPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Open HL7 files with unknown encoding as"),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
					));
			defaultOpenFileEncodingPanel.add(getDefaultOpenFileEncodingCombobox(), 
					new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			defaultOpenFileEncodingPanel.add(getResetDefaultOpenFileEncodingButton(),
					new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
		}
		return defaultOpenFileEncodingPanel;
	}
	
	/**
	 * Has its own model and renderer instance, so its selection is independent of the new-document
	 * combobox.
	 */
	public JComboBox getDefaultOpenFileEncodingCombobox() {
		if (defaultOpenFileEncodingCombobox == null) {
			defaultOpenFileEncodingCombobox = new JComboBox(encodings.toArray());
			defaultOpenFileEncodingCombobox.setRenderer(new EncodingComboboxListCellRenderer());
		}
		return defaultOpenFileEncodingCombobox;
	}
	
	/**
	 * Applies the same platform-default reset as the new-document button, but to this combobox
	 * only.
	 */
	public JButton getResetDefaultOpenFileEncodingButton() {
		if (resetDefaultOpenFileEncodingButton == null) {
			resetDefaultOpenFileEncodingButton = new JButton("Default");
			resetDefaultOpenFileEncodingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getDefaultOpenFileEncodingCombobox().setSelectedItem(
							encodingRecordByName(Charset.defaultCharset().name()));
				}
			});
		}
		return resetDefaultOpenFileEncodingButton;
	}

	/**
	 * Shows each EncodingRecord as a leading space, its id, then its description in parentheses,
	 * for example " UTF-8 (Unicode, 8-bit)".
	 */
	class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {
		public EncodingComboboxListCellRenderer() {
			setOpaque(true);
		}
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String text = null;
			// When there is no selection the value is null, so null text goes to the base renderer
			// instead of a cast. The base renderer shows null as an empty cell.
			if (value != null) {
				// The cast holds because both encoding models are built only from the encodings
				// list.
				EncodingRecord enc = (EncodingRecord) value;
				text = " " + enc.getId() + " (" + enc.getName() + ")";
			}
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Page wrapper for the JIDE page list. It keeps the prebuilt panel and adds it to the
	 * BorderLayout centre when lazyInitialize calls initComponents.
	 */
	private static class OptionPage extends AbstractDialogPage {
		JComponent content;
		public OptionPage(String name, JComponent content) {
			super(name);
			this.content = content;
		}
		@Override
		public void lazyInitialize() {
			initComponents();
		}
		public void initComponents() {
			setLayout(new BorderLayout());
			add(content);
		}
	}

	/**
	 * Stacks the Editor Style, Editor Options, Identification and Other boxes. Only the last row
	 * has weighty 1, so extra height gathers inside the Other row.
	 */
	private JPanel getGeneralSettingsPanel() {
		if (generalSettingsPanel == null) {
			generalSettingsPanel = new JPanel(new GridBagLayout());
			generalSettingsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			generalSettingsPanel.add(getEditorStylePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			generalSettingsPanel.add(getFontOptions(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			generalSettingsPanel.add(getIdentificationOptions(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			generalSettingsPanel.add(getOtherSettingsPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return generalSettingsPanel;
	}

	/**
	 * Puts each style radio button in its own left-aligned row, followed by a gray hint label.
	 */
	private JPanel getEditorStylePanel() {
		if (editorStylePanel == null) {
			editorStylePanel = new JPanel(new GridBagLayout());
			editorStylePanel.setBorder(new CompoundBorder(new TitledBorder("Editor Style"), new EmptyBorder(5, 5, 5, 5)));
			// With both buttons in one group, Swing ignores setSelected(false) on the selected
			// button. setEditorStyle relies on this behaviour.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getVersion2Style());
			bg.add(getVersion1Style());
			JPanel version2Row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			version2Row.add(getVersion2Style());
			version2Row.add(Box.createHorizontalStrut(8));
			version2Row.add(new JLabel("<html><font color=\"gray\">(Direct editing. CTRL + mouseover to inspect.)</font></html>"));
			editorStylePanel.add(version2Row, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// This strut is added after the row is placed, but it still widens that row's
			// preferred width by 150 pixels.
			version2Row.add(Box.createHorizontalStrut(150));
			JPanel version1Row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			version1Row.add(getVersion1Style());
			version1Row.add(Box.createHorizontalStrut(8));
			version1Row.add(new JLabel("<html><font color=\"gray\">(Mouseover to inspect. Double-click to edit.)</font></html>"));
			editorStylePanel.add(version1Row, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		return editorStylePanel;
	}

	public JRadioButton getVersion2Style() {
		if (version2Style == null) {
			version2Style = new JRadioButton("<html><b>7Edit 2.x Style</b></html>");
		}
		return version2Style;
	}

	public JRadioButton getVersion1Style() {
		if (version1Style == null) {
			version1Style = new JRadioButton("<html><b>7Edit 1.x Style</b></html>");
		}
		return version1Style;
	}

	/**
	 * Builds two rows, each a checkbox with its version combobox beside it. The forced-version row
	 * comes first because ticking it disables the default-version row through refresh.
	 */
	private JPanel getIdentificationOptions() {
		if (identificationOptions == null) {
			identificationOptions = new JPanel(new GridBagLayout());
			identificationOptions.setBorder(new CompoundBorder(new TitledBorder("Identification"), new EmptyBorder(5, 5, 5, 5)));
			JPanel panel1 = new JPanel(new GridBagLayout());
			panel1.add(getForcedVersionCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			panel1.add(getForcedMessageVersionCombobox(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
			identificationOptions.add(panel1, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			JPanel panel2 = new JPanel(new GridBagLayout());
			panel2.add(getDefaultVersionCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			panel2.add(getDefaultVersionCombobox(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
			identificationOptions.add(panel2, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		}
		return identificationOptions;
	}

	/**
	 * Each toggle re-runs refresh, so the enabled state of the forced combobox and of the whole
	 * default-version row follows this checkbox.
	 */
	private JCheckBox getForcedVersionCheckbox() {
		if (forcedVersionCheckbox == null) {
			forcedVersionCheckbox = new JCheckBox("Ignore original message version, use version");
			forcedVersionCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
		}
		return forcedVersionCheckbox;
	}

	/**
	 * Starts with an empty model, which refreshVersionComboboxes replaces whenever the version
	 * list changes. The fixed 70x22 size keeps the row from resizing to the width of the version
	 * strings.
	 */
	private JComboBox getForcedMessageVersionCombobox() {
		if (forceMessageVersionCombobox == null) {
			forceMessageVersionCombobox = new JComboBox();
			forceMessageVersionCombobox.setPreferredSize(new Dimension(70, 22));
		}
		return forceMessageVersionCombobox;
	}

	/**
	 * Each toggle re-runs refresh, which enables the default combobox only while this box is
	 * ticked and the forced box is not.
	 */
	private JCheckBox getDefaultVersionCheckbox() {
		if (defaultVersionCheckbox == null) {
			defaultVersionCheckbox = new JCheckBox("If message version unknown, use version");
			defaultVersionCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
		}
		return defaultVersionCheckbox;
	}

	private JComboBox getDefaultVersionCombobox() {
		if (defaultVersionCombobox == null) {
			defaultVersionCombobox = new JComboBox();
			defaultVersionCombobox.setPreferredSize(new Dimension(70, 22));
		}
		return defaultVersionCombobox;
	}

	/**
	 * Holds the update and reopen checkboxes. Both are written straight to the config by handleOk,
	 * and neither has a listener.
	 */
	private JPanel getOtherSettingsPanel() {
		if (otherSettingsPanel == null) {
			otherSettingsPanel = new JPanel(new GridBagLayout());
			otherSettingsPanel.setBorder(new CompoundBorder(new TitledBorder("Other"), new EmptyBorder(5, 5, 5, 5)));
			otherSettingsPanel.add(getCheckUpdatesCheckbox(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			otherSettingsPanel.add(getReopenFilesCheckbox(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		return otherSettingsPanel;
	}

	private JCheckBox getCheckUpdatesCheckbox() {
		if (checkUpdatesCheckbox == null) {
			checkUpdatesCheckbox = new JCheckBox("Check for updates on start");
		}
		return checkUpdatesCheckbox;
	}

	private JCheckBox getReopenFilesCheckbox() {
		if (reopenFilesCheckbox == null) {
			reopenFilesCheckbox = new JCheckBox("Reopen previously open files on start");
		}
		return reopenFilesCheckbox;
	}

	private JPanel getFontOptions() {
		if (fontOptions == null) {
			fontOptions = new JPanel(new GridBagLayout());
			
			fontOptions.setBorder(new CompoundBorder(new TitledBorder("Editor Options"), new EmptyBorder(5, 5, 5, 5)));
			
			fontOptions.add(new JLabel("Font Size:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			fontOptions.add(getFontSizeCombobox(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			fontOptions.add(getResetFontButton(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return fontOptions;
	}

	/**
	 * Not editable, so the selection is always one of FONT_SIZES. The model first picks 8, the
	 * first entry, and the next line then moves the selection to 12.
	 */
	public JComboBox getFontSizeCombobox() {
		if (fontSizeCombobox == null) {
			fontSizeCombobox = new JComboBox(FONT_SIZES);
			fontSizeCombobox.setPreferredSize(new Dimension(50, 22));
			fontSizeCombobox.setSelectedItem(12);
		}
		return fontSizeCombobox;
	}

	/**
	 * Puts the font size back to 12, the same value setConfig uses when editor.font.size is
	 * missing.
	 */
	public JButton getResetFontButton() {
		if (resetFontButton == null) {
			resetFontButton = new JButton("Default");
			resetFontButton.setMargin(new Insets(2, 5, 2, 5));
			resetFontButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getFontSizeCombobox().setSelectedItem(12);
				}
			});
		}
		return resetFontButton;
	}
	
	/**
	 * Sets enabled states only and never changes which boxes are ticked. When the forced box is
	 * ticked, the forced combobox is enabled and both default controls are disabled. When it is
	 * unticked, the default checkbox is enabled and its combobox follows that checkbox.
	 */
	private void refresh() {
		getForcedMessageVersionCombobox().setEnabled(getForcedVersionCheckbox().isSelected());
		getDefaultVersionCheckbox().setEnabled(!getForcedVersionCheckbox().isSelected());
		getDefaultVersionCombobox().setEnabled(!getForcedVersionCheckbox().isSelected() && getDefaultVersionCheckbox().isSelected());
	}

	/**
	 * Replaces both version models but keeps each selection. The current items are read first,
	 * then passed back through the setters, which set each checkbox to whether the item was
	 * non-null. A null item clears the new model's preselected first entry. A non-null item
	 * missing from the new list is ignored by the combobox, so the first and highest version stays
	 * selected with the box ticked. For example, an old "2.4" with a new list of 2.1 to 2.5 leaves
	 * "2.5" selected.
	 */
	private void refreshVersionComboboxes() {
		String forcedVersion = (String) getForcedMessageVersionCombobox().getSelectedItem();
		String defaultVersion = (String) getDefaultVersionCombobox().getSelectedItem();
		getForcedMessageVersionCombobox().setModel(createComboboxModel(availableVersions));
		getDefaultVersionCombobox().setModel(createComboboxModel(availableVersions));
		setForcedVersion(forcedVersion);
		setDefaultVersion(defaultVersion);
	}
	
	/**
	 * Returns an empty model for null. Otherwise it returns a descending copy, so the caller's
	 * list is not reordered and the highest version comes first. Sorting compares strings: ["2.1",
	 * "2.5", "2.3"] becomes 2.5, 2.3, 2.1, but "2.10" would land after "2.2" because '1' sorts
	 * before '2'.
	 */
	private ComboBoxModel createComboboxModel(List<String> values) {
		if (values == null) {
			return new DefaultComboBoxModel();
		} else {
			List<String> sorted = new ArrayList<String>(values);
			Collections.sort(sorted);
			Collections.reverse(sorted);
			return new DefaultComboBoxModel(sorted.toArray());
		}
	}

	/**
	 * Marks the result cancelled and closes without writing to the config. Values from setters and
	 * from user edits stay in the widgets only.
	 */
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	/**
	 * Delegates to handleOk, which keeps the dialog open when validation fails.
	 */
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Validates in a fixed order and stops at the first failure. Each failure shows a warning,
	 * focuses the offending control and returns with the dialog still open. The order is:
	 * definition path non-empty and existing, table path non-empty and existing, then each file's
	 * format (1.x rejected first, then the factory check), and finally a font size. The settings
	 * are written and the dialog closed only when every check passes.
	 */
	private void handleOk() {
		String definitionFileName = getDefinitionFileName();
		// getDefinitionFileName trims the text, so a field that holds only spaces counts as empty
		// here.
		if (definitionFileName.length() == 0) {
			JOptionPane.showMessageDialog(this, "Definition file required.", "Warning", JOptionPane.WARNING_MESSAGE);
			getDefinitionFileField().grabFocus();
			return;
		}
		File definitionsFile = new File(definitionFileName);
		// A relative path is resolved against the working directory. The warning shows the
		// resolved form from getAbsolutePath, so data/models/models.dfn appears with the working
		// directory in front.
		if (!definitionsFile.exists()) {
			JOptionPane.showMessageDialog(this, "Definition file not found: " + definitionsFile.getAbsolutePath(), "Warning", JOptionPane.WARNING_MESSAGE);
			getDefinitionFileField().grabFocus();
			return;
		}
		String tableFileName = getTableFileName();
		if (tableFileName.length() == 0) {
			JOptionPane.showMessageDialog(this, "Table file required.", "Warning", JOptionPane.WARNING_MESSAGE);
			getTableFileField().grabFocus();
			return;
		}
		File tablesFile = new File(tableFileName);
		if (!tablesFile.exists()) {
			JOptionPane.showMessageDialog(this, "Table file not found: " + tablesFile.getAbsolutePath(), "Warning", JOptionPane.WARNING_MESSAGE);
			getTableFileField().grabFocus();
			return;
		}

		// The 1.x test runs before the general format test, so an old file gets the conversion
		// hint rather than the unknown-format message.
		if (FileFormatHelper.isVersion1xDefinitionFormat(new File(definitionFileName))) { 
			JOptionPane.showMessageDialog(this, "7Edit 1.x format cannot be used directly. Please use Definition Editor to convert it.", "Warning", JOptionPane.WARNING_MESSAGE);
			getDefinitionFileField().grabFocus();
			return;
		}
		// Validity is tested by building a DefinitionFileFactory, and any exception during that
		// counts as an unknown format.
		if (!isValidDefinitionFileFormat(new File(definitionFileName))) { 
			JOptionPane.showMessageDialog(this, "Unknown definition file format.", "Warning", JOptionPane.WARNING_MESSAGE);
			getDefinitionFileField().grabFocus();
			return;
		}
		if (FileFormatHelper.isVersion1xTableFormat(new File(tableFileName))) { 
			JOptionPane.showMessageDialog(this, "7Edit 1.x format cannot be used directly. Please use Table Editor to convert it.", "Warning", JOptionPane.WARNING_MESSAGE);
			getTableFileField().grabFocus();
			return;
		}
		if (!isValidTableFileFormat(new File(tableFileName))) { 
			JOptionPane.showMessageDialog(this, "Unknown table file format.", "Warning", JOptionPane.WARNING_MESSAGE);
			getTableFileField().grabFocus();
			return;
		}
		// Read before the config is touched, so a missing size leaves the config unchanged.
		Integer editorFontSize = (Integer) getFontSizeCombobox().getSelectedItem();
		if (editorFontSize == null) {
			JOptionPane.showMessageDialog(this, "Font size required.", "Warning", JOptionPane.WARNING_MESSAGE);
			getFontSizeCombobox().grabFocus();
			return;
		}

		// When no config was supplied, the settings go into a new DefaultConfig, which callers can
		// fetch afterwards through getConfig.
		if (config == null) {
			config = new DefaultConfig();
		}
		
		// save to config
		config.setString("forced.version", getForcedVersion());
		// A version key receives null when its checkbox is unticked. getDefaultVersion reads only
		// its own checkbox, so a default version is still stored while the forced box is ticked
		// and the default row is disabled.
		config.setString("default.version", getDefaultVersion());
		// Stored as 1 or 2. Any state other than the 1.x button being selected is saved as 2.
		config.setInteger("editor.style", getEditorStyle());
		config.setString("definition.file", getDefinitionFileName());
		config.setString("table.file", getTableFileName());
		// Each encoding key receives null when its combobox has no selection, for example after a
		// reset to a platform charset that is not in the list.
		config.setString("encoding.new.document", getNewDocumentEncoding());
		config.setString("encoding.open.file.default", getDefaultOpenFileEncoding());
		// The BOM checkbox is written under two keys, encoding.write.bom here and
		// write.unicode.bom below. setConfig reads both, and the later key decides the checkbox.
		config.setBoolean("encoding.write.bom", isWriteByteOrderMarkOnSaving());
		config.setInteger("editor.font.size", editorFontSize.intValue());
		config.setBoolean("check.updates", getCheckUpdatesCheckbox().isSelected());
		config.setBoolean("reopen.files", getReopenFilesCheckbox().isSelected());
		config.setBoolean("write.unicode.bom", getWriteByteOrderMarkOnSavingCheckbox().isSelected());
				
		// RESULT_AFFIRMED marks OK and RESULT_CANCELLED marks Cancel. dispose also hides the
		// dialog, which releases the modal caller.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	/**
	 * Returns true when a DefinitionFileFactory can be constructed from the file and false on any
	 * exception. The built factory is not kept.
	 */
	public static boolean isValidDefinitionFileFormat(File file) {
		try {
			new DefinitionFileFactory(file);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * Returns true when a TableFileFactory can be constructed from the file and false on any
	 * exception. The built factory is not kept.
	 */
	public static boolean isValidTableFileFormat(File file) {
		try {
			new TableFileFactory(file);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	public boolean isCheckForUpdates() {
		return getCheckUpdatesCheckbox().isSelected();
	}

	/**
	 * Maps the 1.x button to 1, and every other state, including neither button selected, to 2.
	 */
	public int getEditorStyle() {
		return getVersion1Style().isSelected() ? 1 : 2;
	}

	/**
	 * Null when the checkbox is unticked. Otherwise it is the combobox item, which is itself null
	 * when the model has no selection.
	 */
	public String getDefaultVersion() {
		return getDefaultVersionCheckbox().isSelected() ? (String) getDefaultVersionCombobox().getSelectedItem() : null;
	}

	/**
	 * Null when the checkbox is unticked. Otherwise it is the forced combobox item, which handleOk
	 * stores as forced.version.
	 */
	public String getForcedVersion() {
		return getForcedVersionCheckbox().isSelected() ? (String) getForcedMessageVersionCombobox().getSelectedItem() : null;
	}

	/**
	 * Trimmed, so surrounding whitespace never reaches File or the config, and a blank field
	 * becomes "".
	 */
	public String getTableFileName() {
		return getTableFileField().getText().trim();
	}

	public String getDefinitionFileName() {
		return getDefinitionFileField().getText().trim();
	}

	/**
	 * The 420-pixel preferred width of the two path fields largely decides the width the dialog
	 * gets from pack.
	 */
	public JTextField getDefinitionFileField() {
		if (definitionsFileField == null) {
			definitionsFileField = new JTextField();
			definitionsFileField.setPreferredSize(new Dimension(420, 22));
		}
		return definitionsFileField;
	}
	
	public JTextField getTableFileField() {
		if (tablesFileField == null) {
			tablesFileField = new JTextField();
			tablesFileField.setPreferredSize(new Dimension(420, 22));
		}
		return tablesFileField;
	}

	/**
	 * Shows the lock pane, then opens the chooser in a later event, so the visibility change is
	 * processed before the chooser call blocks. The finally block hides the pane on every path,
	 * including a cancelled chooser and an exception.
	 */
	private JButton getDefinitionFileChooserButton() {
		if (definitionFileChooserButton == null) {
			definitionFileChooserButton = new JButton("Choose...");
			definitionFileChooserButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					getLockPane().setVisible(true);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							try {
								File file = FileChooser.getInstance().selectOpenFile(JSettingsDialog.this, config, 
										"dfn.open.file.folder", "data/models", null,
										FileChooser.getDFNFileFilters());
								// A null result means no file was picked. The field keeps its
								// text, and the finally block still hides the lock pane.
								if (file == null) {
									return;
								}
								// Stores an absolute path, whereas the Default button writes a
								// relative one.
								getDefinitionFileField().setText(file.getAbsolutePath());
							} catch (Exception ex) {
								ex.printStackTrace();
							} finally {
								getLockPane().setVisible(false);
							}
						}				
					});
				}
			});
		}
		return definitionFileChooserButton;
	}

	private JButton getDefaultDefinitionFileButton() {
		if (defaultDefinitionFileButton == null) {
			defaultDefinitionFileButton = new JButton("Default");
			defaultDefinitionFileButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Relative to the working directory. It names the same file as setConfig's
					// fallback, data/models/models.dfn.
					getDefinitionFileField().setText("./data/models/models.dfn");
				}
			});
		}
		return defaultDefinitionFileButton;
	}

	private JButton getTableFileChooserButton() {
		if (tablesFileChooserButton == null) {
			tablesFileChooserButton = new JButton("Choose...");
			tablesFileChooserButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Follows the same lock-then-invokeLater sequence as the definition chooser,
					// using the table file filters and the data/tables folder.
					getLockPane().setVisible(true);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							try {
								File file = FileChooser.getInstance().selectOpenFile(JSettingsDialog.this, config, 
										"tbl.open.file.folder", "data/tables", null, 
										FileChooser.getTBLFileFilters());
								if (file == null) {
									return;
								}
								getTableFileField().setText(file.getAbsolutePath());
							} catch (Exception ex) {
								ex.printStackTrace();
							} finally {
								getLockPane().setVisible(false);
							}
						}				
					});
				}
			});
		}
		return tablesFileChooserButton;
	}

	private JButton getDefaultTableFileButton() {
		if (deafultTableFileButton == null) {
			deafultTableFileButton = new JButton("Default");
			deafultTableFileButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Relative to the working directory. It names the same file as setConfig's
					// fallback, data/tables/tables.tbl.
					getTableFileField().setText("./data/tables/tables.tbl");
				}
			});
		}
		return deafultTableFileButton;
	}

	/**
	 * The argument is unboxed, so null throws NullPointerException. For any value other than 1 or
	 * 2 the current selection is left as it was, because the ButtonGroup ignores deselecting its
	 * selected button.
	 */
	public void setEditorStyle(Integer editorStyle) {
		getVersion1Style().setSelected(editorStyle.intValue() == 1);
		getVersion2Style().setSelected(editorStyle.intValue() == 2);
	}
	
	/**
	 * b is unboxed, so null throws NullPointerException.
	 */
	public void setCheckForUpdates(Boolean b) {
		getCheckUpdatesCheckbox().setSelected(b);
	}

	/**
	 * Ticks the checkbox exactly when version is non-null, even if the item was not in the model
	 * and the combobox ignored it. It then re-runs refresh to update the enabled states.
	 */
	public void setDefaultVersion(String version) {
		getDefaultVersionCombobox().setSelectedItem(version);
		getDefaultVersionCheckbox().setSelected(version != null);
		refresh();
	}

	public void setForcedVersion(String version) {
		getForcedMessageVersionCombobox().setSelectedItem(version);
		getForcedVersionCheckbox().setSelected(version != null);
		refresh();
	}

	public void setTableFileName(String fileName) {
		getTableFileField().setText(fileName);
	}

	public void setDefinitionFileName(String fileName) {
		getDefinitionFileField().setText(fileName);
	}

	public List<String> getAvailableVersions() {
		return availableVersions;
	}

	/**
	 * Rebuilds both version models. Call it before setConfig or the version setters: a version not
	 * yet in the model cannot be selected, and this rebuild would then read no selection and
	 * untick its checkbox.
	 */
	public void setAvailableVersions(List<String> versions) {
		this.availableVersions = versions;
		refreshVersionComboboxes();
	}

	public JButton getHelpButton() {
		if (helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/help.png"));
		}
		return helpButton;
	}

	public JCheckBox getWriteByteOrderMarkOnSavingCheckbox() {
		if (writeByteOrderMarkOnSavingCheckbox == null) {
			writeByteOrderMarkOnSavingCheckbox = new JCheckBox("Write Byte Order Mark (BOM) for Unicode");
		}
		return writeByteOrderMarkOnSavingCheckbox;
	}
	
	/**
	 * Selects the record with exactly this id, or clears the selection when none matches.
	 */
	public void setNewDocumentEncoding(String name) {
		getNewDocumentEncodingCombobox().setSelectedItem(encodingRecordByName(name));
	}
	
	/**
	 * Returns null when no record is selected, which happens when the stored or platform default
	 * name is not in the encoding list.
	 */
	public String getNewDocumentEncoding() {
		EncodingRecord record = (EncodingRecord) getNewDocumentEncodingCombobox().getSelectedItem();
		return record == null ? null : record.getId();
	}
	
	public void setDefaultOpenFileEncoding(String name) {
		getDefaultOpenFileEncodingCombobox().setSelectedItem(encodingRecordByName(name));
	}
	
	/**
	 * Null when no record is selected, for example after a reset or a setter with an unknown name.
	 */
	public String getDefaultOpenFileEncoding() {
		EncodingRecord record = (EncodingRecord) getDefaultOpenFileEncodingCombobox().getSelectedItem();
		return record == null ? null : record.getId();
	}

	public void setWriteByteOrderMarkOnSaving(boolean b) {
		getWriteByteOrderMarkOnSavingCheckbox().setSelected(b);
	}
	
	public boolean isWriteByteOrderMarkOnSaving() {
		return getWriteByteOrderMarkOnSavingCheckbox().isSelected();
	}
	
	/**
	 * Searches the shared list linearly by exact, case-sensitive id and returns the first match. A
	 * null name matches nothing and gives null. Returning the list's own instance matters, because
	 * JComboBox finds items with equals and EncodingRecord does not override it, so only identical
	 * objects match.
	 */
	private EncodingRecord encodingRecordByName(String name) {
		for (EncodingRecord encoding : encodings) {
			if (encoding.getId().equals(name)) return encoding;
		}
		return null;
	}

	/**
	 * Pairs a charset name (id), which is what gets stored and matched, with a display description
	 * (name).
	 */
	public static class EncodingRecord {
		String id;
		String name;
		boolean standard;

		public EncodingRecord(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public EncodingRecord(String id, String name, boolean standard) {
			this.id = id;
			this.name = name;
			this.standard = standard;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isStandard() {
			return standard;
		}
	}

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Stores the config and, when it is non-null, loads every setting with a fallback. The
	 * fallbacks are: style 2, no forced or default version, the data/models and data/tables files,
	 * the platform charset for both encodings, font size 12, and true for the BOM, update and
	 * reopen boxes. Passing null only clears the stored config and leaves the controls as they
	 * are.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		
		if (config != null) {
			setEditorStyle(config.getInteger("editor.style", 2));
			// The version comboboxes must already hold the stored versions, so
			// setAvailableVersions has to run first. Otherwise the selection is ignored while the
			// checkbox is still ticked.
			setForcedVersion(config.getString("forced.version", null));
			setDefaultVersion(config.getString("default.version", null));
			setDefinitionFileName(config.getString("definition.file", "data/models/models.dfn"));
			setTableFileName(config.getString("table.file", "data/tables/tables.tbl"));
			setNewDocumentEncoding(config.getString("encoding.new.document", Charset.defaultCharset().name()));
			setDefaultOpenFileEncoding(config.getString("encoding.open.file.default", Charset.defaultCharset().name()));
			// The write.unicode.bom read at the end of this method sets the same checkbox again,
			// so that later value is the one that counts.
			getWriteByteOrderMarkOnSavingCheckbox().setSelected(config.getBoolean("encoding.write.bom", true));
			// A stored size that is not in FONT_SIZES is ignored by the combobox, which keeps its
			// previous selection, 12 on a fresh dialog.
			getFontSizeCombobox().setSelectedItem(config.getInteger("editor.font.size", 12));
			setCheckForUpdates(config.getBoolean("check.updates", true));
			getReopenFilesCheckbox().setSelected(config.getBoolean("reopen.files", true));
			getWriteByteOrderMarkOnSavingCheckbox().setSelected(config.getBoolean("write.unicode.bom", true));
		}
	}

	/**
	 * Standalone preview with no owner and no config. Versions are set before the forced version
	 * so that 2.3 can be selected, and pressing OK writes into a new DefaultConfig.
	 */
	public static void main(String[] args) {
		JSettingsDialog dlg = new JSettingsDialog();
		dlg.setEditorStyle(2);
		dlg.setDefinitionFileName("path/to/file/definitions.dfn");
		dlg.setTableFileName("path/to/file/tables.tbl");
		dlg.setAvailableVersions(Arrays.asList("2.1", "2.2", "2.3", "2.5"));
		dlg.setForcedVersion("2.3");
		dlg.setNewDocumentEncoding(Charset.defaultCharset().name());
		dlg.setDefaultOpenFileEncoding(Charset.defaultCharset().name());
		// The dialog is modal, so setVisible blocks here until OK or Cancel disposes it.
		dlg.setVisible(true);
	}

}
