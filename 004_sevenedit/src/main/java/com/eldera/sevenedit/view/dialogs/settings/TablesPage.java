/*
 * Builds the Tables tab, where the user chooses between the default tables file and a custom path
 * stored under the "table.file" key. init reads the key, and a non-empty value fills the text
 * field and selects Other. apply writes the trimmed field text when Other is selected and null
 * otherwise. Focusing the field, or picking a file through the chooser, switches the selection to
 * Other.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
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

public class TablesPage extends SettingsPage {
	/**
	 * Set in init; used as the parent window for the file chooser.
	 */
	Window window;
	/**
	 * The dialog's shared config: apply writes into it, and it is passed to the file chooser along
	 * with a folder key.
	 */
	IConfig config;

	JPanel tablesPanel;

	JPanel tableFilePanel;
	JRadioButton defaultTablesFileRadioButton;
	JRadioButton otherTablesFileRadioButton;
	JTextField tablesFileField;
	JButton tablesFileChooserButton;
	JButton deafultTableFileButton;

	public TablesPage(){
		super("Tables");
		// BorderLayout lets the tables panel fill the page.
		this.setLayout(new BorderLayout());
		add(getTablesPanel());
	}

	@Override
	public void init(Window window, IConfig config) {
		this.window = window;
		this.config = config;
		// A null default means a missing key and an empty string both take the else branch.
		String tablesFile = config.getString("table.file", null);
		if(!isEmpty(tablesFile)) {
			setTableFileName(tablesFile);
			getOtherTablesFileRadioButton().setSelected(true);
		}else {
			getDefaultTableFileButton().setSelected(true);
		}
	}

	@Override
	public void apply() {
		// Example: with Other selected and "  /x/t.tbl " in the field, "/x/t.tbl" is stored; with
		// Default selected, null is stored whatever the field shows.
		if(this.getOtherTablesFileRadioButton().isSelected()) {
			String tableFileName = this.getTableFileName();
			this.config.setString("table.file", tableFileName);
		}else {
			this.config.setString("table.file", null);
		}
	}

	/**
	 * Treats null and zero length as empty, so a value of only spaces counts as set.
	 */
	private boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	private JPanel getTablesPanel() {
		if(tablesPanel == null) {
			tablesPanel = new JPanel(new GridBagLayout());
			tablesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			// Vertical weight 1.0 with a NORTH anchor keeps the group at the top while extra
			// height goes below it.
			tablesPanel.add(getTableFilePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return tablesPanel;
	}

	private JPanel getTableFilePanel() {
		if(tableFilePanel == null) {
			tableFilePanel = new JPanel(new GridBagLayout());
			tableFilePanel.setBorder(new CompoundBorder(new TitledBorder("Tables"), new EmptyBorder(5, 5, 5, 5)));
			// Row 0 holds Default across all three columns; row 1 holds Other, the stretching text
			// field, then the Select button.
			tableFilePanel.add(getDefaultTablesFileRadioButton(), new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			tableFilePanel.add(getOtherTablesFileRadioButton(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			tableFilePanel.add(getTableFileField(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, 
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			tableFilePanel.add(getTableFileChooserButton(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

			// The group makes the two radio buttons mutually exclusive, so selecting one in code
			// clears the other.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getDefaultTablesFileRadioButton());
			bg.add(getOtherTablesFileRadioButton());
		}
		return tableFilePanel;
	}

	private JRadioButton getDefaultTablesFileRadioButton() {
		if(defaultTablesFileRadioButton == null) {
			defaultTablesFileRadioButton = new JRadioButton("Default");
			// Preselected, so the page shows Default until init finds a saved path.
			defaultTablesFileRadioButton.setSelected(true);
		}
		return defaultTablesFileRadioButton;
	}

	private JRadioButton getOtherTablesFileRadioButton() {
		if(otherTablesFileRadioButton == null) {
			otherTablesFileRadioButton = new JRadioButton("Other:");
		}
		return otherTablesFileRadioButton;
	}

	/**
	 * A file counts as valid when a TableFileFactory can be built from it; any exception counts as
	 * invalid.
	 */
	public static boolean isValidTableFileFormat(File file) {
		try{
			new TableFileFactory(file);
			return true;
		} catch(Exception e){
			return false;
		}
	}
	
	public String getTableFileName() {
		// Trimmed, so surrounding spaces are never stored.
		return getTableFileField().getText().trim();
	}

	public JTextField getTableFileField() {
		if(tablesFileField == null) {
			tablesFileField = new JTextField();
			tablesFileField.setColumns(40);
			// Clicking or tabbing into the field selects Other, so editing a path is enough for
			// apply to save it.
			tablesFileField.addFocusListener( new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					getOtherTablesFileRadioButton().setSelected(true);
				}
			});
		}
		return tablesFileField;
	}

	private JButton getTableFileChooserButton() {
		if(tablesFileChooserButton == null) {
			tablesFileChooserButton = new JButton("Select...");
			tablesFileChooserButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Runs after the click event finishes; a cancelled chooser returns null and
					// leaves the field and selection unchanged.
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							try {
								File file = FileChooser.getInstance().selectOpenFile(window, config, "tbl.open.file.folder", "data/tables",
										null, FileChooser.getTBLFileFilters());
								if(file == null) {
									return;
								}
								// The absolute path goes into the field, and Other is selected
								// explicitly because setText does not trigger the focus listener.
								getTableFileField().setText(file.getAbsolutePath());
								getOtherTablesFileRadioButton().setSelected(true);
							}catch(Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				}
			});
		}
		return tablesFileChooserButton;
	}

	private JButton getDefaultTableFileButton() {
		if(deafultTableFileButton == null) {
			deafultTableFileButton = new JButton("Default");
			deafultTableFileButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Writes the relative default path into the field without changing which radio
					// button is selected.
					getTableFileField().setText("./data/tables/tables.tbl");
				}
			});
		}
		return deafultTableFileButton;
	}

	/**
	 * Only sets the field text; the caller chooses the radio button, as init does.
	 */
	public void setTableFileName(String fileName) {
		getTableFileField().setText(fileName);
	}

}
