/*
 * Settings page for choosing where definitions come from: either the default or a file path typed
 * in or picked with a chooser. init reads the config key "definition.file". A non-empty value
 * fills the path field and selects "Other:". apply writes the trimmed path when "Other:" is
 * selected and null otherwise. init must run before apply, because apply uses the config that init
 * stores. The two radio buttons share a ButtonGroup, and focusing the field or picking a file
 * switches the choice to "Other:". A static helper tests a file by trying to build a
 * DefinitionFileFactory from it.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DefinitionsPage extends SettingsPage {
	/**
	 * Set by init; the chooser button uses window as its parent and config for its settings.
	 */
	Window window;
	IConfig config;
	JPanel definitionsPanel;
	JPanel definitionFilePanel;
	JRadioButton defaultDefinitionsFileRadioButton;
	JRadioButton otherDefinitionsFileRadioButton;
	JButton definitionFileChooserButton;
	JButton defaultDefinitionFileButton;
	JTextField definitionsFileField;
	
	public DefinitionsPage(){
		super("Definitions");
		setLayout(new BorderLayout());
		// The widgets are built here, before init, so init can fill them in.
		add(getDefinitionsPanel());
	}
	
	public void init(Window window, IConfig config) {
		this.window = window;
		this.config = config; 
		// A missing key returns null, which isEmpty treats the same as an empty string.
		String definitionsFile = config.getString("definition.file", null);
		if(!isEmpty(definitionsFile)){
			setDefinitionFileName(definitionsFile);
			getOtherDefinitionsFileRadioButton().setSelected(true);
		} else {
			getDefaultDefinitionFileButton().setSelected(true);
		}
	}

	/**
	 * Always returns an empty string; nothing is checked here.
	 */
	public String check() {
		return "";
	}
	
	public void apply() {
		if(getOtherDefinitionsFileRadioButton().isSelected()){
			String definitionFileName = getDefinitionFileName();
			// The path is trimmed, so "  a.dfn " is stored as "a.dfn". With "Other:" selected and
			// an empty field, "" is stored, and the next init treats it as the default.
			config.setString("definition.file", definitionFileName);
		} else {
			// Storing null clears the setting, so the next init falls back to the default choice.
			config.setString("definition.file", null);
		}
	}
	
	private JPanel getDefinitionsPanel(){
		if(definitionsPanel == null){
			definitionsPanel = new JPanel(new GridBagLayout());
			definitionsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			definitionsPanel.add(getDefinitionFilePanel(), new GridBagConstraints(
					0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(
							0, 0, 0, 0), 0, 0));
		}
		return definitionsPanel;
	}
	
	private boolean isEmpty(String str){
		return str == null || str.length() == 0;
	}
	
	private JPanel getDefinitionFilePanel(){
		if(definitionFilePanel == null){
			definitionFilePanel = new JPanel(new GridBagLayout());
			definitionFilePanel.setBorder(new CompoundBorder(new TitledBorder("Definitions"), new EmptyBorder(5, 5, 5, 5)));
			// Row 0 holds the Default button spanning all three columns. Row 1 holds the Other
			// button, the path field (the only part that stretches) and the chooser button.
			definitionFilePanel.add(getDefaultDefinitionsFileRadioButton(), 
					new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							0, 0, 0, 0), 0, 0));
			definitionFilePanel.add(getOtherDefinitionsFileRadioButton(), 
					new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
							5, 0, 0, 0), 0, 0));
			definitionFilePanel.add(getDefinitionFileField(), 
					new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
							5, 5, 0, 0), 0, 0));
			definitionFilePanel.add(getDefinitionFileChooserButton(), 
					new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
							5, 5, 0, 0), 0, 0));
			// Grouping makes the two choices mutually exclusive, so selecting one clears the
			// other.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getDefaultDefinitionsFileRadioButton());
			bg.add(getOtherDefinitionsFileRadioButton());
		}
		return definitionFilePanel;
	}
	
	private JRadioButton getDefaultDefinitionsFileRadioButton(){
		if(defaultDefinitionsFileRadioButton == null){
			defaultDefinitionsFileRadioButton = new JRadioButton("Default");
			// Default is selected from the start, before any config is read.
			defaultDefinitionsFileRadioButton.setSelected(true);
		}
		return defaultDefinitionsFileRadioButton;
	}
	
	private JRadioButton getOtherDefinitionsFileRadioButton(){
		if(otherDefinitionsFileRadioButton == null){
			otherDefinitionsFileRadioButton = new JRadioButton("Other:");
		}
		return otherDefinitionsFileRadioButton;
	}
	
	private JButton getDefinitionFileChooserButton(){
		if(definitionFileChooserButton == null){
			definitionFileChooserButton = new JButton("Select...");
			definitionFileChooserButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens the chooser after the click event has finished. A null result leaves
					// the field and the selection unchanged. Otherwise the absolute path is shown
					// and "Other:" is selected, so apply will store that path. Any exception is
					// printed and ignored.
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							try {
								File file = FileChooser.getInstance().selectOpenFile(window, config, "dfn.open.file.folder", "data/models", null, FileChooser.getDFNFileFilters());
								if(file == null) return;
								getDefinitionFileField().setText(file.getAbsolutePath());
								getOtherDefinitionsFileRadioButton().setSelected(true);
							} catch (Exception ex) {
								ex.printStackTrace();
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
			defaultDefinitionFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Puts the fixed path into the field as text without changing which radio
					// button is selected.
					getDefinitionFileField().setText("./data/models/models.dfn");
				}
			});
		}
		return defaultDefinitionFileButton;
	}
	
	public String getDefinitionFileName() {
		return getDefinitionFileField().getText().trim();
	}
	
	public JTextField getDefinitionFileField(){
		if(definitionsFileField == null){
			definitionsFileField = new JTextField();
			definitionsFileField.setColumns(40);
			// Clicking or tabbing into the field selects "Other:", so a path typed there is the
			// one apply stores.
			definitionsFileField.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e) {
					getOtherDefinitionsFileRadioButton().setSelected(true);
				}
			});
		}
		return definitionsFileField;
	}
	
	public static boolean isValidDefinitionFileFormat(File file){
		try{
			// A file counts as valid only if the factory constructor does not throw. Any
			// exception, including a read failure, gives false, and the created object is
			// discarded.
			new DefinitionFileFactory(file);
			return true;
		} catch (Exception e){
			return false;
		}
	}
	
    public void setDefinitionFileName(String fileName){
    	// Sets only the text; which radio button is selected must be set separately, as init does.
    	getDefinitionFileField().setText(fileName);
    }
}
