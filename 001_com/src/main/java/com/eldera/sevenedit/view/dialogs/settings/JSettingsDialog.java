/*
 * Shows a modal settings dialog with four pages (General, Definitions, Tables, Encoding). It loads
 * its values from an IConfig, lets the user edit them, and writes them back when OK is pressed.
 * Widgets are created lazily by their getters, so setters and init can run in any order and still
 * find each component. Callers pass the version list with setAvailableVersions before setConfig,
 * as main does. A non-editable combo box ignores a version that is not yet in its list, and
 * rebuilding the lists keeps only the current selections. OK validates the chosen definitions and
 * tables files, copies every value into the config and closes with RESULT_AFFIRMED; Cancel closes
 * without touching the config.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.FontHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.util.JFontChooser;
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
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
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
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * createBannerPanel, createButtonPanel and initComponents are hooks of the MultiplePageDialog base
 * class; nothing in this class calls them directly.
 */
public class JSettingsDialog extends MultiplePageDialog {

	JPanel contentPanel;
	JPanel mainPanel;
	JTextField definitionsFileField;
	JTextField tablesFileField;
	JPanel buttonsPanel;
	
	/**
	 * Version strings offered in both version combos. The caller's list is stored as given, not
	 * copied, and getAvailableVersions returns that same reference.
	 */
	List<String> availableVersions;
	
	/**
	 * Shared by every dialog instance. Each encoding combo copies it into its own model when the
	 * combo is created, so entries added later do not reach combos that already exist.
	 */
	static List<EncodingRecord> encodings =new ArrayList<EncodingRecord>();
	
	/**
	 * Source of values in setConfig and target of handleOk. It may stay null until handleOk
	 * creates a DefaultConfig, and it is passed to the file chooser as it stands.
	 */
	IConfig config;
	
	/**
	 * Font shown in the read-only font field and saved on OK. It starts as the default editor font
	 * and is replaced by setConfig, the font chooser or Reset.
	 */
	Font editorFont = FontHelper.getDefaultEditorFont();
	
	/**
	 * Installed as the glass pane in init and shown only while a file chooser opened from the
	 * Definitions or Tables page is running.
	 */
	JLockPane lockPane;
	
	JPanel definitionsPanel;
	JPanel definitionFilePanel;
	JRadioButton defaultDefinitionsFileRadioButton;
	JRadioButton otherDefinitionsFileRadioButton;
	JPanel tablesPanel;
	JPanel tableFilePanel;
	JRadioButton defaultTablesFileRadioButton;
	JRadioButton otherTablesFileRadioButton;
	JPanel encodingPanel;
	
	JPanel newDocumentEncodingPanel;
	JComboBox newDocumentEncodingCombobox;
	JButton resetNewDocumentEncodingButton;
	
	JPanel defaultOpenFileEncodingPanel;
	JComboBox defaultOpenFileEncodingCombobox;
	JButton resetDefaultOpenFileEncodingButton;
	
	JPanel generalSettingsPanel;
	JPanel identificationOptions;
	JCheckBox forcedVersionCheckbox;
	JComboBox forceMessageVersionCombobox;
	JCheckBox defaultVersionCheckbox;
	JComboBox defaultVersionCombobox;

	JPanel otherSettingsPanel;
	JCheckBox checkUpdatesCheckbox;
	JCheckBox reopenFilesCheckbox;
	
	JPanel editorOptionsPanel;
	JTextField editorFontLabel;
	JButton selectEditorFontButton;
	JButton resetEditorFontButton;
	JButton cancelButton;
	JButton okButton;
	JButton definitionFileChooserButton;
	JButton defaultDefinitionFileButton;
	JButton tablesFileChooserButton;
	JButton deafultTableFileButton;
	JButton helpButton;
	JCheckBox writeByteOrderMarkOnSavingCheckbox;
	
	static {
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
	 * Builds the dialog without an owner. Like the other two constructors, it relies on init for
	 * all of its setup.
	 */
	public JSettingsDialog() throws HeadlessException {
		init();
	}

	/**
	 * Passes true for modality here, but init sets the dialog modal again for all three
	 * constructors anyway.
	 */
	public JSettingsDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public JSettingsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Order matters here. The version widgets are created and given consistent enabled states
	 * first. The pages are then built from the lazy getters, and pack sizes the window only after
	 * every page panel exists.
	 */
	private void init() {
		setTitle("Settings");
		setModal(true);
		
		refresh();
		// No versions are known yet, so both lists start empty. Both saved selections are null,
		// which leaves both version checkboxes unchecked.
		refreshVersionComboboxes();
		
		// The Cancel and OK button actions also serve as the dialog's default cancel and default
		// actions. OK is also the root pane's default button, so Enter activates it.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		// Making the lock pane the glass pane lets it cover the whole dialog while a chooser is
		// open.
		setGlassPane(getLockPane());
		
		setStyle(0);
		// Each page wraps one lazily built panel, and the order of the addElement calls sets the
		// order in which the pages appear.
		PageList model = new PageList();
		model.addElement(new OptionPage("General",this.getGeneralSettingsPanel()));
		model.addElement(new OptionPage("Definitions",this.getDefinitionsPanel()));
		model.addElement(new OptionPage("Tables",this.getTablesPanel()));
		model.addElement(new OptionPage("Encoding",this.getEncodingPanel()));
		setPageList(model);
		
		refreshEditorFontLabel();
		pack();
		setLocationRelativeTo(getParent());
		
		// The same help id serves both the help key on the content pane and the Help button, so
		// both open the same topic.
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.settings");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.settings");
	}
	
	public JLockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	/**
	 * Adds a 5-pixel empty border around the content panel after the base class has built its
	 * components.
	 */
	@Override
	protected void initComponents() {
		super.initComponents();
		getContentPanel().setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	}
	
	/**
	 * Returns null, so no banner component is supplied to the base dialog.
	 */
	public JComponent createBannerPanel() {
		return null;
	}
	
	/**
	 * Builds the button row with Help, Cancel and OK, each registered under its ButtonPanel role.
	 * These are the same instances the public getters return, which init also uses for the default
	 * actions.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
		buttonPanel.addButton(getCancelButton(),ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(),ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	/**
	 * A weighty of 1 with a NORTH anchor and horizontal fill keeps the titled box at the top of
	 * the page. The box can widen but does not stretch taller.
	 */
	private JPanel getDefinitionsPanel() {
		if (definitionsPanel == null) {
			definitionsPanel = new JPanel(new GridBagLayout());
			definitionsPanel.setBorder(new EmptyBorder(5,5,5,5));
			definitionsPanel.add(getDefinitionFilePanel(), new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		}
		return definitionsPanel;
	}

	/**
	 * Both radio buttons share one ButtonGroup, so choosing Other deselects Default. The path
	 * field takes all spare width (weightx 1), and the Default radio spans the three columns of
	 * the row below it.
	 */
	private JPanel getDefinitionFilePanel() {
		if (definitionFilePanel == null) {
			definitionFilePanel = new JPanel(new GridBagLayout());
			definitionFilePanel.setBorder(new CompoundBorder(new TitledBorder("Definitions"), new EmptyBorder(5,5,5,5)));
			definitionFilePanel.add(getDefaultDefinitionsFileRadioButton(), new GridBagConstraints(0,0,3,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			definitionFilePanel.add(getOtherDefinitionsFileRadioButton(), new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
			definitionFilePanel.add(getDefinitionFileField(), new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,5,0,0),0,0));
			definitionFilePanel.add(getDefinitionFileChooserButton(), new GridBagConstraints(2,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0));
			ButtonGroup bg = new ButtonGroup();
			bg.add(getDefaultDefinitionsFileRadioButton());
			bg.add(getOtherDefinitionsFileRadioButton());
		}
		return definitionFilePanel;
	}
	
	/**
	 * Starts selected, so a fresh dialog means the default definitions file until setConfig, the
	 * chooser or the field's focus listener switches the group to Other.
	 */
	private JRadioButton getDefaultDefinitionsFileRadioButton() {
		if (defaultDefinitionsFileRadioButton == null) {
			defaultDefinitionsFileRadioButton = new JRadioButton("Default");
			defaultDefinitionsFileRadioButton.setSelected(true);
		}
		return defaultDefinitionsFileRadioButton;
	}
	
	private JRadioButton getOtherDefinitionsFileRadioButton() {
		if (otherDefinitionsFileRadioButton == null) {
			otherDefinitionsFileRadioButton = new JRadioButton("Other:");
		}
		return otherDefinitionsFileRadioButton;
	}
	
	/**
	 * Same layout as the definitions page: the titled box stays at the top and widens with the
	 * dialog.
	 */
	private JPanel getTablesPanel() {
		if (tablesPanel == null) {
			tablesPanel = new JPanel(new GridBagLayout());
			tablesPanel.setBorder(new EmptyBorder(5,5,5,5));
			tablesPanel.add(getTableFilePanel(), new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		}
		return tablesPanel;
	}

	/**
	 * Mirrors the definitions box. Its radio buttons share their own ButtonGroup, separate from
	 * the definitions group, so the two choices are independent.
	 */
	private JPanel getTableFilePanel() {
		if (tableFilePanel == null) {
			tableFilePanel = new JPanel(new GridBagLayout());
			tableFilePanel.setBorder(new CompoundBorder(new TitledBorder("Tables"), new EmptyBorder(5,5,5,5)));
			tableFilePanel.add(getDefaultTablesFileRadioButton(), new GridBagConstraints(0,0,3,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			tableFilePanel.add(getOtherTablesFileRadioButton(), new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
			tableFilePanel.add(getTableFileField(), new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,5,0,0),0,0));
			tableFilePanel.add(getTableFileChooserButton(), new GridBagConstraints(2,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0));
			ButtonGroup bg = new ButtonGroup();
			bg.add(getDefaultTablesFileRadioButton());
			bg.add(getOtherTablesFileRadioButton());
		}
		return tableFilePanel;
	}
	
	/**
	 * Starts selected, so the tables choice means the default file until something switches it to
	 * Other.
	 */
	private JRadioButton getDefaultTablesFileRadioButton() {
		if (defaultTablesFileRadioButton == null) {
			defaultTablesFileRadioButton = new JRadioButton("Default");
			defaultTablesFileRadioButton.setSelected(true);
		}
		return defaultTablesFileRadioButton;
	}
	
	private JRadioButton getOtherTablesFileRadioButton() {
		if (otherTablesFileRadioButton == null) {
			otherTablesFileRadioButton = new JRadioButton("Other:");
		}
		return otherTablesFileRadioButton;
	}

	/**
	 * Rows 0 to 2 hold the two encoding boxes and the BOM checkbox, all with weighty 0. The empty
	 * label in row 3 takes all spare height (weighty 1, fill BOTH), so those rows stay packed at
	 * the top.
	 */
	private JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new EmptyBorder(5,5,5,5));
			encodingPanel.add(getNewDocumentEncodingPanel(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			encodingPanel.add(getDefaultOpenFileEncodingPanel(), new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(10,0,0,0),0,0));
			encodingPanel.add(getWriteByteOrderMarkOnSavingCheckbox(), new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(10,10,0,0),0,0));
			encodingPanel.add(new JLabel(), new GridBagConstraints(0,3,1,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		}
		return encodingPanel;
	}
	
	/**
	 * The combo takes the spare width, and the Default button keeps its natural size 8 pixels to
	 * the combo's right.
	 */
	public JPanel getNewDocumentEncodingPanel() {
		if (newDocumentEncodingPanel == null) {
			newDocumentEncodingPanel = new JPanel(new GridBagLayout());
			newDocumentEncodingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Default encoding for new HL7 documents"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			newDocumentEncodingPanel.add(getNewDocumentEncodingCombobox(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			newDocumentEncodingPanel.add(getResetNewDocumentEncodingButton(), new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(0,8,0,0),0,0));
		}
		return newDocumentEncodingPanel;
	}

	/**
	 * Built from a snapshot of the shared encodings list. JComboBox selects the first entry,
	 * US-ASCII, until setNewDocumentEncoding or setConfig picks another.
	 */
	public JComboBox getNewDocumentEncodingCombobox() {
		if (newDocumentEncodingCombobox == null) {
			newDocumentEncodingCombobox = new JComboBox(encodings.toArray());
			newDocumentEncodingCombobox.setRenderer(new EncodingComboboxListCellRenderer());
		}
		return newDocumentEncodingCombobox;
	}
	
	/**
	 * Renders each EncodingRecord as a space, the id, and the description in parentheses. For
	 * example, the UTF-8 record shows as " UTF-8 (Unicode, 8-bit)".
	 */
	class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {
		public EncodingComboboxListCellRenderer() {
			// Opaque, so the selection background is painted behind the text.
			setOpaque(true);
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// A null value arrives when the combo has no selection. The text then stays null and
			// the base renderer draws an empty cell.
			String text = null;
			if (value != null) {
				// The cast relies on the model holding only EncodingRecord objects, which is true
				// for both encoding combos built from the shared list.
				EncodingRecord enc = (EncodingRecord)value;
				text = " " + enc.getId() + " (" + enc.getName() + ")";
			}
	
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}

	}
	
	/**
	 * Selects the record whose id equals the JVM default charset name. If that default is UTF-8,
	 * the UTF-8 entry is selected. A name with no matching id clears the selection, and
	 * getNewDocumentEncoding then falls back to that same default name.
	 */
	public JButton getResetNewDocumentEncodingButton() {
		if (resetNewDocumentEncodingButton == null) {
			resetNewDocumentEncodingButton = new JButton("Default");
			resetNewDocumentEncodingButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					getNewDocumentEncodingCombobox().setSelectedItem(encodingRecordByName(Charset.defaultCharset().name()));
				}
			});
		}
		return resetNewDocumentEncodingButton;
	}
	
	/**
	 * Same layout as the new-document box, applied to the encoding used when an opened file's
	 * encoding is not known.
	 */
	public JPanel getDefaultOpenFileEncodingPanel() {
		if (defaultOpenFileEncodingPanel == null) {
			defaultOpenFileEncodingPanel = new JPanel(new GridBagLayout());
			defaultOpenFileEncodingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Open HL7 files with unknown encoding as"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			defaultOpenFileEncodingPanel.add(getDefaultOpenFileEncodingCombobox(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			defaultOpenFileEncodingPanel.add(getResetDefaultOpenFileEncodingButton(), new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(0,8,0,0),0,0));
		}
		return defaultOpenFileEncodingPanel;
	}

	/**
	 * Another snapshot of the shared list. It also starts on US-ASCII until a setter or setConfig
	 * chooses otherwise.
	 */
	public JComboBox getDefaultOpenFileEncodingCombobox() {
		if (defaultOpenFileEncodingCombobox == null) {
			defaultOpenFileEncodingCombobox = new JComboBox(encodings.toArray());
			defaultOpenFileEncodingCombobox.setRenderer(new EncodingComboboxListCellRenderer());
		}
		return defaultOpenFileEncodingCombobox;
	}
	
	/**
	 * Same reset rule as the new-document button: the JVM default charset name is looked up by id,
	 * and a miss clears the selection.
	 */
	public JButton getResetDefaultOpenFileEncodingButton() {
		if (resetDefaultOpenFileEncodingButton == null) {
			resetDefaultOpenFileEncodingButton = new JButton("Default");
			resetDefaultOpenFileEncodingButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					getDefaultOpenFileEncodingCombobox().setSelectedItem(encodingRecordByName(Charset.defaultCharset().name()));
				}
			});
		}
		return resetDefaultOpenFileEncodingButton;
	}
	
	/**
	 * Rows start at 1. Only the last row (Other) has weighty 1, so extra height collects below its
	 * NORTH-anchored content while the boxes above stay compact.
	 */
	private JPanel getGeneralSettingsPanel() {
		if (generalSettingsPanel == null) {
			generalSettingsPanel = new JPanel(new GridBagLayout());
			generalSettingsPanel.setBorder(new EmptyBorder(5,5,5,5));
			generalSettingsPanel.add(getEditorOptionsPanel(), new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
			generalSettingsPanel.add(getIdentificationOptions(), new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
			generalSettingsPanel.add(getOtherSettingsPanel(), new GridBagConstraints(0,3,1,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		}
		return generalSettingsPanel;
	}

	/**
	 * Each checkbox shares a small inner panel with its version combo. This keeps the combo
	 * directly after the checkbox text instead of aligning both combos in one shared column.
	 */
	private JPanel getIdentificationOptions() {
		if (identificationOptions == null) {
			identificationOptions = new JPanel(new GridBagLayout());
			identificationOptions.setBorder(new CompoundBorder(new TitledBorder("Identification"), new EmptyBorder(5,5,5,5)));
			JPanel panel1 = new JPanel(new GridBagLayout());
			panel1.add(getForcedVersionCheckbox(), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			panel1.add(getForcedMessageVersionCombobox(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,2,0,0),0,0));
			identificationOptions.add(panel1,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			JPanel panel2 = new JPanel(new GridBagLayout());
			panel2.add(getDefaultVersionCheckbox(), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			panel2.add(getDefaultVersionCombobox(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,2,0,0),0,0));
			identificationOptions.add(panel2,new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(8,0,0,0),0,0));
		}
		return identificationOptions;
	}
	
	/**
	 * Toggling reruns refresh, which enables the forced combo and disables the whole
	 * default-version pair while a forced version is on.
	 */
	private JCheckBox getForcedVersionCheckbox() {
		if (forcedVersionCheckbox == null) {
			forcedVersionCheckbox = new JCheckBox("Ignore original message version, use version");
			forcedVersionCheckbox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
		}
		return forcedVersionCheckbox;
	}

	/**
	 * Its model is replaced by refreshVersionComboboxes whenever the versions change. It is
	 * enabled only while the forced checkbox is checked.
	 */
	private JComboBox getForcedMessageVersionCombobox() {
		if (forceMessageVersionCombobox == null) {
			forceMessageVersionCombobox = new JComboBox();
			SwingUtil.setPrefferedSize(forceMessageVersionCombobox, 70);
		}
		return forceMessageVersionCombobox;
	}
	
	/**
	 * Toggling reruns refresh, so the default combo becomes usable as soon as this box is checked,
	 * provided forcing is off.
	 */
	private JCheckBox getDefaultVersionCheckbox() {
		if (defaultVersionCheckbox == null) {
			defaultVersionCheckbox = new JCheckBox("If message version unknown, use version");
			defaultVersionCheckbox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
		}
		return defaultVersionCheckbox;
	}

	/**
	 * Holds the same version list as the forced combo but its own model instance, so the two
	 * selections are independent.
	 */
	private JComboBox getDefaultVersionCombobox() {
		if (defaultVersionCombobox == null) {
			defaultVersionCombobox = new JComboBox();
			SwingUtil.setPrefferedSize(defaultVersionCombobox, 70);
		}
		return defaultVersionCombobox;
	}

	private JPanel getOtherSettingsPanel() {
		if (otherSettingsPanel == null) {
			otherSettingsPanel = new JPanel(new GridBagLayout());
			otherSettingsPanel.setBorder(new CompoundBorder(new TitledBorder("Other"), new EmptyBorder(5,5,5,5)));
			otherSettingsPanel.add(getCheckUpdatesCheckbox(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			otherSettingsPanel.add(getReopenFilesCheckbox(), new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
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
	
	/**
	 * The row has a label column, the read-only font text that takes all spare width and height,
	 * and then Select and Reset at their natural widths.
	 */
	private JPanel getEditorOptionsPanel() {
		if (editorOptionsPanel == null) {
			editorOptionsPanel = new JPanel(new GridBagLayout());
			editorOptionsPanel.setBorder(new CompoundBorder(new TitledBorder("Editor Options"), new EmptyBorder(8,8,8,8)));
			editorOptionsPanel.add(new JLabel("Font:"), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			editorOptionsPanel.add(getEditorFontLabel(), new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,8,0,0),0,0));
			editorOptionsPanel.add(getSelectEditorFontButton(), new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,8,0,0),0,0));
			editorOptionsPanel.add(getResetEditorFontButton(), new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,8,0,0),0,0));
		}
		return editorOptionsPanel;
	}

	/**
	 * Not editable, so the font can only change through the Select and Reset buttons, which both
	 * update editorFont first.
	 */
	private JTextField getEditorFontLabel() {
		 if (editorFontLabel == null) {
			 editorFontLabel = new JTextField();
			 SwingUtil.setPrefferedSize(editorFontLabel, 320);
			 editorFontLabel.setEditable(false);
		}
		return editorFontLabel; 
	}
	
	/**
	 * Formats the font as name, size and style. For example, a plain 12-point Monospaced font
	 * gives "Monospaced, 12, Normal". A null font just clears the text.
	 */
	private void refreshEditorFontLabel() {
		 if (editorFont == null) {
			 getEditorFontLabel().setText("");
			 return;
		 }
		 getEditorFontLabel().setText(editorFont.getName()+", "+editorFont.getSize()+", "+getFontStyleAsString(editorFont));
	}
	
	/**
	 * Plain is checked first, then the combined bold-and-italic case before the single styles,
	 * because a bold italic font also returns true from isBold. Font.BOLD | Font.ITALIC gives
	 * "Bold Italic". The last return is reached only when none of the checks match.
	 */
	private String getFontStyleAsString(Font font) {
		if (font.isPlain()) {
			return "Normal";
		}
		if (font.isBold() && font.isItalic()) {
			return "Bold Italic";
		}
		if (font.isBold()) {
			return "Bold";
		}
		if (font.isItalic()) {
			return "Italic";
		}
		return "Normal";
	}

	private JButton getSelectEditorFontButton() {
		 if (selectEditorFontButton == null) {
			selectEditorFontButton = new JButton("Select...");
			selectEditorFontButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// A new chooser opens for each click and is preset to the current font.
					JFontChooser fc = new JFontChooser();
					fc.setSelectedFont(editorFont);
					// Any result other than OK counts as cancel and leaves the current font
					// unchanged.
					if (JFontChooser.OK_OPTION != fc.showDialog(JSettingsDialog.this)) {
						return;
					}
					editorFont = fc.getSelectedFont();
					refreshEditorFontLabel();
				}
			});
		}
		return selectEditorFontButton;
	}
		
	/**
	 * Restores the default editor font in memory only. The config is not changed until OK is
	 * pressed.
	 */
	private JButton getResetEditorFontButton() {
		 if (resetEditorFontButton == null) {
			 resetEditorFontButton = new JButton("Reset");
			 resetEditorFontButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					editorFont = FontHelper.getDefaultEditorFont();
					refreshEditorFontLabel();
				}
			 });
		}
		return resetEditorFontButton;
	}
	
	/**
	 * Sets the enabled states of the version widgets from the two checkboxes; no checkbox value is
	 * changed. A checked forced box enables its combo and disables the default pair. Otherwise the
	 * default combo follows its checkbox. Example: forced off and default on gives a disabled
	 * forced combo, an enabled default checkbox and an enabled default combo.
	 */
	private void refresh() {
		getForcedMessageVersionCombobox().setEnabled(getForcedVersionCheckbox().isSelected());
		getDefaultVersionCheckbox().setEnabled(!getForcedVersionCheckbox().isSelected());
		getDefaultVersionCombobox().setEnabled(!getForcedVersionCheckbox().isSelected() && getDefaultVersionCheckbox().isSelected());
	}
	
	/**
	 * Installing a new model resets the selection, so both current values are read first and
	 * reapplied afterwards. setForcedVersion and setDefaultVersion then check each checkbox
	 * exactly when its saved value is non-null.
	 */
	private void refreshVersionComboboxes() {
		String forcedVersion = (String)getForcedMessageVersionCombobox().getSelectedItem(); 
		String defaultVersion = (String)getDefaultVersionCombobox().getSelectedItem(); 
		getForcedMessageVersionCombobox().setModel(createComboboxModel(this.availableVersions));
		getDefaultVersionCombobox().setModel(createComboboxModel(this.availableVersions));
		setForcedVersion(forcedVersion);
		setDefaultVersion(defaultVersion);
	}
	
	/**
	 * Returns the versions in descending string order without touching the caller's list, because
	 * it sorts a copy. The list "2.1", "2.2", "2.3", "2.5" becomes 2.5, 2.3, 2.2, 2.1, and the
	 * model starts on 2.5. A null list gives an empty model.
	 */
	private ComboBoxModel createComboboxModel(List<String> values) {
		if (values == null) {
			return new DefaultComboBoxModel();
		}
		
		List<String> sorted = new ArrayList<String>(values);
		// The comparison is by String, not by number, so "2.10" sorts between "2.1" and "2.2"
		// before the reverse.
		Collections.sort(sorted);
		Collections.reverse(sorted);
		return new DefaultComboBoxModel(sorted.toArray());
	}
	
	/**
	 * Marks the result as cancelled, then hides and disposes the dialog. No widget value reaches
	 * the config.
	 */
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel"){
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(JSettingsDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK"){
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * Validates and saves in page order. For each file group set to Other, the trimmed path must
	 * be non-empty, must exist and must load with the matching factory. The first failure shows a
	 * warning, focuses the field and returns with the dialog still open. Entries are written as
	 * each group passes, so a tables failure returns after definition.file has already been
	 * written to the config.
	 */
	private void handleOk() {
		// When no config was supplied, a fresh DefaultConfig receives the values, and getConfig
		// returns it afterwards.
		if (config == null) {
			config = new DefaultConfig();
		}
		if (getOtherDefinitionsFileRadioButton().isSelected()) {
			String definitionFileName = getDefinitionFileName();
			// Because getDefinitionFileName trims, a path made only of spaces counts as empty
			// here.
			if(isEmpty(definitionFileName)) {
				JOptionPane.showMessageDialog(this, "Definitions file required.", "Warning", JOptionPane.WARNING_MESSAGE);
				getDefinitionFileField().grabFocus();
				return;
			}
			File definitionsFile = new File(definitionFileName);
			// A relative path is resolved against the working directory, and that absolute form
			// appears in the warning.
			if (!definitionsFile.exists()) {
				JOptionPane.showMessageDialog(this, "Definitions file not found: " + definitionsFile.getAbsolutePath(), "Warning", JOptionPane.WARNING_MESSAGE);
				getDefinitionFileField().grabFocus();
				return;
			}
			if (!isValidDefinitionFileFormat(new File(definitionFileName))) {
				JOptionPane.showMessageDialog(this, "Unknown definitions file format.", "Warning", JOptionPane.WARNING_MESSAGE);
				getDefinitionFileField().grabFocus();
				return;
			}
			config.setString("definition.file", definitionFileName);
		} else {
 			// With Default chosen, the key is removed rather than set, so any custom path stored
 			// earlier is dropped.
 			config.remove("definition.file");
		}
		if (getOtherTablesFileRadioButton().isSelected()) {
			String tableFileName = getTableFileName();
			if(isEmpty(tableFileName)) {
				JOptionPane.showMessageDialog(this, "Tables file required.", "Warning", JOptionPane.WARNING_MESSAGE);
				getTableFileField().grabFocus();
				return;
			}
			File tablesFile = new File(tableFileName);
			if (!tablesFile.exists()) {
				JOptionPane.showMessageDialog(this, "Tables file not found: " + tablesFile.getAbsolutePath(), "Warning", JOptionPane.WARNING_MESSAGE);
				getTableFileField().grabFocus();
				return;
			}
			if (!isValidTableFileFormat(new File(tableFileName))) {
				JOptionPane.showMessageDialog(this, "Unknown tables file format.", "Warning", JOptionPane.WARNING_MESSAGE);
				getTableFileField().grabFocus();
				return;
			}
			config.setString("table.file", tableFileName);
		} else {
			config.remove("table.file");
		}
		// Each version getter gives null when its checkbox is unchecked, whatever its combo shows.
		config.setString("forced.version", getForcedVersion());
		config.setString("default.version", getDefaultVersion());
		// The encoding getters return the id of the selected item, or the JVM default charset
		// name when nothing is selected. That happens when the config or default charset names an
		// encoding missing from the encodings list.
		config.setString("encoding.new.document", getNewDocumentEncoding());
		config.setString("encoding.open.file.default", getDefaultOpenFileEncoding());
		// The BOM checkbox is written under two keys, here and as write.unicode.bom below, always
		// with the same value.
		config.setBoolean("encoding.write.bom", isWriteByteOrderMarkOnSaving());
		config.setBoolean("check.updates", this.getCheckUpdatesCheckbox().isSelected());
		config.setBoolean("reopen.files", this.getReopenFilesCheckbox().isSelected());
		config.setBoolean("write.unicode.bom", this.getWriteByteOrderMarkOnSavingCheckbox().isSelected());
		config.setFont("editor.font", editorFont);
		// The result is set before dispose, so code that reads it after the modal dialog closes
		// sees RESULT_AFFIRMED.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	/**
	 * Treats the file as valid exactly when constructing a DefinitionFileFactory on it throws no
	 * exception. The factory itself is discarded. Errors that are not Exception subclasses still
	 * propagate.
	 */
	public static boolean isValidDefinitionFileFormat(File file) {
		try {
			new DefinitionFileFactory(file);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Same test for tables: the file is valid exactly when a TableFileFactory can be constructed
	 * on it without an Exception.
	 */
	public static boolean isValidTableFileFormat(File file) {
		try {
			new TableFileFactory(file);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isCheckForUpdates() {
		return this.getCheckUpdatesCheckbox().isSelected();
	}
	
	/**
	 * Returns null when the checkbox is unchecked, and also when it is checked but the combo has
	 * no selection.
	 */
	public String getDefaultVersion() {
		return getDefaultVersionCheckbox().isSelected() ? (String)getDefaultVersionCombobox().getSelectedItem() : null;
	}
	
	/**
	 * Same rule as getDefaultVersion, applied to the forced checkbox and combo.
	 */
	public String getForcedVersion() {
		return getForcedVersionCheckbox().isSelected() ? (String)getForcedMessageVersionCombobox().getSelectedItem() : null;
	}
	
	/**
	 * Trimmed, so leading or trailing spaces typed in the field never reach the file checks or the
	 * config.
	 */
	public String getTableFileName() {
		return getTableFileField().getText().trim();
	}
	
	public String getDefinitionFileName() {
		return getDefinitionFileField().getText().trim();
	}
	
	/**
	 * Gaining focus selects the Other radio. Clicking into the field, or handleOk focusing it
	 * after a warning, therefore switches the group to Other.
	 */
	public JTextField getDefinitionFileField() {
		if(definitionsFileField == null) {
			definitionsFileField = new JTextField();
			SwingUtil.setPrefferedSize(definitionsFileField, 420);
			definitionsFileField.addFocusListener(new FocusAdapter(){
				@Override
				public void focusGained(FocusEvent e) {
					getOtherDefinitionsFileRadioButton().setSelected(true);
				}
			});
		}
		return definitionsFileField;
	}

	public JTextField getTableFileField() {
		if(tablesFileField == null) {
			tablesFileField = new JTextField();
			SwingUtil.setPrefferedSize(tablesFileField, 420);
			tablesFileField.addFocusListener(new FocusAdapter(){
				@Override
				public void focusGained(FocusEvent e) {
					getOtherTablesFileRadioButton().setSelected(true);
				}
			});
		}
		return tablesFileField;
	}

	/**
	 * Shows the lock pane, then opens the chooser in a later event through invokeLater, after the
	 * current action event has finished. The finally block hides the lock pane on every path,
	 * including the early return when no file is chosen and any exception, which is only printed.
	 */
	private JButton getDefinitionFileChooserButton() {
		if (definitionFileChooserButton == null) {
			definitionFileChooserButton = new JButton("Select...");
			definitionFileChooserButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getLockPane().setVisible(true);
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							try {
								File file = FileChooser.getInstance().selectOpenFile(JSettingsDialog.this, config, "dfn.open.file.folder", "data/models", null, FileChooser.getDFNFileFilters());
								if (file == null) return;
								// A chosen file fills the field with its absolute path and
								// switches the group to Other.
								getDefinitionFileField().setText(file.getAbsolutePath());
								getOtherDefinitionsFileRadioButton().setSelected(true);
							} catch(Exception ex) {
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

	/**
	 * Fills the field with a fixed relative path, which is resolved against the working directory
	 * when handleOk checks it.
	 */
	private JButton getDefaultDefinitionFileButton() {
		if (defaultDefinitionFileButton == null) {
			defaultDefinitionFileButton = new JButton("Default");
			defaultDefinitionFileButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getDefinitionFileField().setText("./data/models/models.dfn");
				}
			});
		}
		return defaultDefinitionFileButton;
	}
	
	
	/**
	 * Same flow as the definitions chooser, with the tables filters and folder key. The lock pane
	 * is again hidden in finally on every path.
	 */
	private JButton getTableFileChooserButton() {
		if (tablesFileChooserButton == null) {
			tablesFileChooserButton = new JButton("Select...");
			tablesFileChooserButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getLockPane().setVisible(true);
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							try {
								File file = FileChooser.getInstance().selectOpenFile(JSettingsDialog.this, config, "tbl.open.file.folder", "data/tables", null, FileChooser.getTBLFileFilters());
								if (file == null) return;
								getTableFileField().setText(file.getAbsolutePath());
								getOtherTablesFileRadioButton().setSelected(true);
							} catch(Exception ex) {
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
	
	/**
	 * Fills the tables field with a fixed relative path, resolved against the working directory
	 * when it is checked.
	 */
	private JButton getDefaultTableFileButton() {
		if (deafultTableFileButton == null) {
			deafultTableFileButton = new JButton("Default");
			deafultTableFileButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getTableFileField().setText("./data/tables/tables.tbl");
				}
			});
		}
		return deafultTableFileButton;
	}

	/**
	 * The Boolean is auto-unboxed when passed to setSelected, so a null argument throws
	 * NullPointerException.
	 */
	public void setCheckForUpdates(Boolean b) {
		this.getCheckUpdatesCheckbox().setSelected(b);
	}
	
	/**
	 * Selects the version, checks the checkbox only when the version is non-null, and refreshes
	 * the enabled states. On a non-editable combo, a version missing from the list leaves the
	 * current selection in place while the checkbox is still checked, so the version list must be
	 * set first.
	 */
	public void setDefaultVersion(String version) {
		getDefaultVersionCombobox().setSelectedItem(version);
		getDefaultVersionCheckbox().setSelected(version != null);
		refresh();
	}
	
	/**
	 * Same steps as setDefaultVersion. The refresh at the end disables the default pair whenever a
	 * forced version is given.
	 */
	public void setForcedVersion(String version) {
		getForcedMessageVersionCombobox().setSelectedItem(version);
		getForcedVersionCheckbox().setSelected(version != null);
		refresh();
	}
	
	/**
	 * Only sets the text; the radio choice is made separately, as setConfig does.
	 */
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
	 * Rebuilds both version combos after storing the list. A current selection survives only if
	 * the new list contains it; otherwise the new model's first, highest version becomes selected.
	 */
	public void setAvailableVersions(List<String> versions) {
		this.availableVersions = versions;
		refreshVersionComboboxes();
	}
	
	/**
	 * A page that shows one prebuilt component. When lazyInitialize runs, the component is added
	 * without a constraint, which in BorderLayout places it in the center so it fills the page.
	 */
	private static class OptionPage extends AbstractDialogPage {

		JComponent content;
		
		public OptionPage(String name, JComponent content) {
			super(name);
			this.content = content;
		}

		public void lazyInitialize() {
			initComponents();
		}
		
		public void initComponents() {
			setLayout(new BorderLayout());
			add(content);
		}
		
	}

	/**
	 * Uses the help.png resource icon with an 8-pixel gap to the text. HelpManager attaches its
	 * action in init.
	 */
	public JButton getHelpButton() {
		if (helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
		}
		return helpButton;
	}

	public JCheckBox getWriteByteOrderMarkOnSavingCheckbox() {
		if(writeByteOrderMarkOnSavingCheckbox == null) {
			writeByteOrderMarkOnSavingCheckbox = new JCheckBox("Write Byte Order Mark (BOM) for Unicode");
		}
		return writeByteOrderMarkOnSavingCheckbox;
	}
	
	public void setNewDocumentEncoding(String name) {
		// A name that is not in encodings resolves to null, which clears the selection.
		// getNewDocumentEncoding then returns the JVM default charset name on the next read.
		getNewDocumentEncodingCombobox().setSelectedItem(encodingRecordByName(name));
	}
	
	/**
	 * Falls back to the JVM default charset name when the combo has no selection, so the result is
	 * never null.
	 */
	public String getNewDocumentEncoding() {
		EncodingRecord enc = (EncodingRecord)getNewDocumentEncodingCombobox().getSelectedItem();
		return enc != null ? enc.getId() : Charset.defaultCharset().name();
	}

	/**
	 * Same lookup as setNewDocumentEncoding: an unknown name clears this combo's selection, and
	 * the getter then falls back to the JVM default charset name.
	 */
	public void setDefaultOpenFileEncoding(String name) {
		getDefaultOpenFileEncodingCombobox().setSelectedItem(encodingRecordByName(name));
	}
	
	public String getDefaultOpenFileEncoding() {
		EncodingRecord enc = (EncodingRecord)getDefaultOpenFileEncodingCombobox().getSelectedItem();
		return enc != null ? enc.getId() : Charset.defaultCharset().name();
	}

	public void setWriteByteOrderMarkOnSaving(boolean b) {
		getWriteByteOrderMarkOnSavingCheckbox().setSelected(b);
	}

	public boolean isWriteByteOrderMarkOnSaving() {
		return getWriteByteOrderMarkOnSavingCheckbox().isSelected();
	}

	/**
	 * Linear search by exact, case-sensitive id. "UTF-8" finds its record, while "utf-8" returns
	 * null. A null name never matches and also returns null.
	 */
	private EncodingRecord encodingRecordByName(String name) {
		for (EncodingRecord encoding : encodings) {
			if (encoding.getId().equals(name)) {
				return encoding;
			}
		}
		return null;
	}
	
	/**
	 * Pairs the charset id stored in the config with the description shown beside it. standard
	 * stays false unless the three-argument constructor sets it, and the static list does not use
	 * that constructor.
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
	 * Loads every setting into the widgets. Missing keys fall back to no forced or default
	 * version, the JVM default charset for both encodings, true for every boolean, and the default
	 * editor font. A non-empty file key fills the field and selects Other; otherwise the matching
	 * Default button is marked selected. A null config changes nothing except refreshing the font
	 * label.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			// The versions are applied here, so setAvailableVersions must already have filled the
			// combos for a stored version to be selected.
			setForcedVersion(config.getString("forced.version", null));
			setDefaultVersion(config.getString("default.version", null));
			setNewDocumentEncoding(config.getString("encoding.new.document", Charset.defaultCharset().name()));
			setDefaultOpenFileEncoding(config.getString("encoding.open.file.default", Charset.defaultCharset().name()));
			getWriteByteOrderMarkOnSavingCheckbox().setSelected(config.getBoolean("encoding.write.bom", true));
			setCheckForUpdates(config.getBoolean("check.updates",true));
			getReopenFilesCheckbox().setSelected(config.getBoolean("reopen.files",true));
			// Read after encoding.write.bom on the same checkbox, so this key's value is the one
			// that ends up shown.
			getWriteByteOrderMarkOnSavingCheckbox().setSelected(config.getBoolean("write.unicode.bom",true));
			editorFont = config.getFont("editor.font",FontHelper.getDefaultEditorFont());

			String definitionsFile = config.getString("definition.file", null);
			if (!isEmpty(definitionsFile)) {
				setDefinitionFileName(definitionsFile);
				getOtherDefinitionsFileRadioButton().setSelected(true);
			} else {
				getDefaultDefinitionFileButton().setSelected(true);
			}
			
			String tablesFile = config.getString("table.file", null);
			if (!isEmpty(tablesFile)) {
				setTableFileName(tablesFile);
				getOtherTablesFileRadioButton().setSelected(true);
			} else {
				getDefaultTableFileButton().setSelected(true);
			}
		}
		// Runs for a null config too, so the label always matches editorFont when setConfig
		// returns.
		refreshEditorFontLabel();
	}
	
	/**
	 * Null or zero length counts as empty; a string of spaces does not. handleOk passes trimmed
	 * names, so spaces alone count as empty there.
	 */
	private boolean isEmpty(String str) {
		return (str == null) || (str.length() == 0);
	}
	
	/**
	 * Manual demo: installs the Windows look and feel, sets the versions before the config, and
	 * opens the dialog with table.file preset, so the Tables page starts on Other showing xxxx. If
	 * the look-and-feel class cannot be loaded, the exception is printed and no dialog appears.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
			DefaultConfig config = new DefaultConfig();
			config.setString("table.file", "xxxx");
			JSettingsDialog dlg = new JSettingsDialog();
			dlg.setAvailableVersions(Arrays.asList(new String[]{"2.1","2.2","2.3","2.5"}));
			dlg.setConfig(config);
			dlg.setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
