/*
 * Asks the user to pick a base HL7 version from a fixed list and remembers the choice in an
 * IConfig under one key. When the window opens, the dialog preselects the stored version. On OK it
 * writes the selection back to the config and exposes it through getBaseHl7Version. setConfig has
 * to be called before the dialog is shown or confirmed, because both the preselection and
 * okPressed read the config through getConfig.
 */
package com.eldera.sevenedit.tools.dfnedit.dialogs;

import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.swing.dialog.StandardDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import ua.net.tortalin.swing.CComboxBox;
import ua.net.tortalin.swing.GridPane;

public class NewDefinitionFileDialog extends StandardDialog {

	/**
	 * Config key that carries the last chosen version from one use of the dialog to the next.
	 */
	private static final String BASE_HL_VERSION = "base.hl7.version";
	private static Logger log = Logger.getGlobal();

	/**
	 * List order is the order shown in the combo box, newest first; the default "2.7.1" used in
	 * dialogOpened is the first entry.
	 */
	static List<String> VERSIONS = Arrays.asList(
			"2.7.1",
			"2.6",
			"2.5.1",
			"2.5",
			"2.4",
			"2.3.1",
			"2.3",
			"2.2",
			"2.1"
			);
	
	CComboxBox<String> versionComboBox;
	IConfig config;
	/**
	 * Stays null until okPressed accepts a non-null selection.
	 */
	String baseHl7Version;

	public NewDefinitionFileDialog() throws HeadlessException {
		init();
	}

	public NewDefinitionFileDialog(Frame frame) throws HeadlessException {
		super(frame);
		init();
	}

	public NewDefinitionFileDialog(Dialog dialog) throws HeadlessException {
		super(dialog);
		init();
	}

	/**
	 * Shared by every constructor: a label in column 0 and the version combo in column 1, which
	 * gets 100 percent column width so it fills the row.
	 */
	private void init() {
		setTitle("New File");

		GridPane gridPane = new GridPane(5,8);
		gridPane.setColumnWidth(1, GridPane.WidthType.PERCENT, 100.0);

		gridPane.add(new JLabel("Base HL7 Version:") , 0 , 0 );

		versionComboBox = new CComboxBox<String>();
		versionComboBox.setItems(VERSIONS);
		gridPane.setFillWidth(versionComboBox, true);
		gridPane.add(versionComboBox, 1, 0);

		setDialogContent(gridPane);
		// The dialog is packed before it is positioned, so setLocationRelativeTo centers the final
		// size.
		pack();
		setLocationRelativeTo(getParent());

		// Preselection waits for windowOpened so that a config passed to setConfig after
		// construction is already in place when it is read.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				dialogOpened();
			}
		});

	}

	private void dialogOpened() {
		try {
			// A stored "2.6" selects "2.6", and a missing key falls back to "2.7.1". Any
			// exception, including one from an unset config, is only logged, so the dialog still
			// opens.
			versionComboBox.setSelectedItem(getConfig().getString(BASE_HL_VERSION, "2.7.1"));
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error" , e );
		}
	}

	/**
	 * With no selection a message is shown and the method returns before super.okPressed, so the
	 * dialog stays open. Otherwise the version is recorded and saved before the base handling
	 * runs.
	 */
	@Override
	public void okPressed() {
		
		String version = versionComboBox.getSelection();
		
		if ( version == null ) {
			JOptionPane.showMessageDialog(this, "Nothing selected.");
			return;
		}
		
		baseHl7Version = version;
		getConfig().setString(BASE_HL_VERSION, version);
		
		super.okPressed();
	}
	
	public void setConfig(IConfig config) {
		this.config = config;
	}

	public IConfig getConfig() {
		return config;
	}

	public String getBaseHl7Version() {
		return baseHl7Version;
	}

	/**
	 * Manual demo: the config holds "2.6" and is attached before setVisible, so windowOpened
	 * preselects "2.6".
	 */
	public static void main(String[] args) {
		try {

			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			Config config = new Config();
			config.setString(BASE_HL_VERSION, "2.6");

			NewDefinitionFileDialog dlg = new  NewDefinitionFileDialog();
			
			dlg.setConfig(config);
			
			dlg.setVisible(true);
			
			// A dialog result other than RESULT_AFFIRMED ends the demo without printing;
			// RESULT_AFFIRMED is the result that leads to printing the chosen version.
			if ( dlg.getDialogResult() != RESULT_AFFIRMED )
				return ;

			System.out.println(dlg.getBaseHl7Version());
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


}
