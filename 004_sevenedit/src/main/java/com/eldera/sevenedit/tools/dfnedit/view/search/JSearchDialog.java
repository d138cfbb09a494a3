/*
 * Modal search form that collects a name, a description, a version and three scope flags
 * (messages, segments, fields). It stores them in an IConfig that the caller reads back once the
 * dialog closes. The caller fills the version list with setVersions and can prefill the form with
 * setConfig; the main method follows that order. Form parts are built lazily by getters, and
 * JIDE's StandardDialog pulls them in through the create*Panel overrides. The Search button
 * validates the input and writes to the config only if it passes; Close writes nothing.
 */
package com.eldera.sevenedit.tools.dfnedit.view.search;

import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * The caller shows the dialog, which blocks because it is modal, then reads getConfig; on Close
 * that config is unchanged and may be null.
 */
public class JSearchDialog extends StandardDialog {

	JPanel mainPanel;
	JButton okButton;
	JTextField nameField;
	JTextField descriptionField;
	/**
	 * Filled by handleOk, or given by setConfig and then overwritten in place when Search
	 * succeeds.
	 */
	IConfig config;
	/**
	 * Held by reference; refreshVersionsCombobox sorts this same list in place.
	 */
	List<String> versions;
	JPanel segmentNamePanel;
	JButton cancelButton;
	JComboBox versionCombobox;
	JPanel scopePanel;
	JCheckBox messageCheckbox;
	JCheckBox segmentCheckbox;
	JCheckBox fieldCheckbox;

	public JSearchDialog() throws HeadlessException {
		super();
		init();
	}

	public JSearchDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Both constructors share this setup: Enter triggers Search, Escape triggers Close, and pack
	 * sizes the dialog before it is placed relative to its parent.
	 */
	private void init() {
		this.setModal(true);
		this.setTitle("Search");
		this.setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
		this.setDefaultCancelAction(this.getCloseButton().getAction());
		this.setDefaultAction(this.getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner.
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return this.getMainPanel();
	}

	/**
	 * Two-column grid: labels on the right of column 0, inputs in column 1, which takes all extra
	 * width. Row 3 holds the scope panel across both columns.
	 */
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(new JLabel("Name"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			mainPanel.add(this.getSegmentNamePanel(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			mainPanel.add(new JLabel("Description"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
			mainPanel.add(this.getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8,5,0,0), 0, 0));
			mainPanel.add(new JLabel("Version"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7,0,0,0), 0, 0));
			mainPanel.add(this.getVersionCombobox(), new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,5,0,0), 0, 0));
			mainPanel.add(this.getScopePanel(), new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8,0,0,0), 0, 0));
		}
		return mainPanel;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		buttonPanel.addButton(this.getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(this.getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	/**
	 * Wraps the name field in a left-aligned flow panel so the field keeps its 10-column width
	 * instead of stretching with the grid cell.
	 */
	private JPanel getSegmentNamePanel() {
		if(segmentNamePanel == null) {
			segmentNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			segmentNamePanel.add(this.getNameField());
		}
		return segmentNamePanel;
	}

	
	public JButton getCloseButton() {
		if(this.cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					// Only hides the dialog and sets the cancelled result, leaving config
					// untouched.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
				}});
		}
		return this.cancelButton;
	}
	
	private JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton(new AbstractAction("Search") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}});
		}
		return okButton;
	}
	
	/**
	 * Validates first and writes to the config only on success, so a failed check leaves the
	 * dialog open and the config unchanged.
	 */
	private void handleOk() {
		
		//assemble form values
		String name = this.getNameField().getText();
		String description = this.getDescriptionField().getText();
		String version = (String)this.getVersionCombobox().getSelectedItem();		
		
		//validate
		if(((name.length() == 0) && (description.length() == 0))) {
			JOptionPane.showMessageDialog(this, "Name or description required.");
			return;
		} else if((version == null) || (version.length() == 0)) {
			JOptionPane.showMessageDialog(this, "Version required.");
			return;
		}
		
		//create config to store values
		if(this.config == null) {
			this.config = new Config();
		}
		config.setString("name", name);
		config.setString("description", description);
		config.setString("version", version);
		config.setBoolean("message", this.getMessageCheckbox().isSelected());
		config.setBoolean("segment", this.getSegmentCheckbox().isSelected());
		config.setBoolean("field", this.getFieldCheckbox().isSelected());
		
		//ok
		this.setDialogResult(JOptionPane.OK_OPTION);
		this.dispose();
		
	}

	private JTextField getNameField() {
		if(nameField == null) {
			nameField = new JTextField();
			// The inner empty border adds padding of 1 pixel top and bottom and 3 pixels left and
			// right inside the look-and-feel border.
			nameField.setBorder(new CompoundBorder(nameField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
			nameField.setColumns(10);
			// Installs JIDE's select-all behaviour on the field, so its text is selected when it
			// gets focus.
			SelectAllUtils.install(nameField);
		}
		return this.nameField;
	}

	private JTextField getDescriptionField() {
		if(descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setBorder(new CompoundBorder(descriptionField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
			descriptionField.setColumns(30);
			SelectAllUtils.install(descriptionField);
		}
		return this.descriptionField;
	}
	
	private JComboBox getVersionCombobox() {
		if(this.versionCombobox == null) {
			versionCombobox = new JComboBox();
			// A prototype of blank spaces sets the combo box width, so the width does not depend
			// on the version strings loaded.
			versionCombobox.setPrototypeDisplayValue("         ");
		}
		return this.versionCombobox;
	}
	
	/**
	 * A titled group of three checkboxes in one row; the last one takes the extra width so all
	 * three stay left-aligned.
	 */
	public JPanel getScopePanel() {
		if(this.scopePanel == null) {
			scopePanel = new JPanel(new GridBagLayout());
			scopePanel.setBorder(BorderFactory.createCompoundBorder(
		    		new JideTitledBorder("Search For"),
		    		BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			scopePanel.add(this.getMessageCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			scopePanel.add(this.getSegmentCheckbox(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,15,0,0), 0, 0));
			scopePanel.add(this.getFieldCheckbox(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,15,0,0), 0, 0));
		}
		return this.scopePanel;
	}

	/**
	 * All three scope boxes start selected, and setConfig also treats them as selected when the
	 * config has no value.
	 */
	public JCheckBox getMessageCheckbox() {
		if(this.messageCheckbox == null) {
			messageCheckbox = new JCheckBox("Messages");
			messageCheckbox.setSelected(true);
		}
		return this.messageCheckbox;
	}

	public JCheckBox getSegmentCheckbox() {
		if(this.segmentCheckbox == null) {
			segmentCheckbox = new JCheckBox("Segments");
			segmentCheckbox.setSelected(true);
		}
		return this.segmentCheckbox;
	}

	public JCheckBox getFieldCheckbox() {
		if(this.fieldCheckbox == null) {
			fieldCheckbox = new JCheckBox("Fields");
			fieldCheckbox.setSelected(true);
		}
		return this.fieldCheckbox;
	}
	
	public IConfig getConfig() {
		return this.config;
	}

	public List<String> getVersions() {
		return this.versions;
	}
	
	/**
	 * Must be called before setConfig for a prefilled version to be selected, because a
	 * non-editable JComboBox ignores setSelectedItem for an item that is not in its model.
	 */
	public void setVersions(List<String> versions) {
		this.versions = versions;
		this.refreshVersionsCombobox();
	}

	private void refreshVersionsCombobox() {
		try {
			// Saves the current selection before the model is replaced, so the choice survives a
			// new version list.
			String selectedItem = (String)this.getVersionCombobox().getSelectedItem();
			if(this.versions == null) {
				this.getVersionCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			// String order, reversed: "2.1", "2.2", "2.3.1", "2.4" become "2.4", "2.3.1", "2.2",
			// "2.1", so the first entry is the highest string.
			Collections.sort(versions);
			Collections.reverse(versions);
			DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
			for(int i = 0, n = versions.size(); i < n; i++) {
				cbModel.addElement(versions.get(i));
			}
			this.getVersionCombobox().setModel(cbModel);
			// With nothing selected before, the first entry of the reversed list is selected.
			if(selectedItem == null) {
				this.getVersionCombobox().setSelectedItem(((versions != null) && (versions.size() > 0)) ? versions.get(0) : 0);
			} else {
				this.getVersionCombobox().setSelectedItem(selectedItem);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null config changes nothing on the form. Missing keys give empty text fields and selected
	 * checkboxes.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if(config != null) {
			this.getNameField().setText(config.getString("name", null));
			this.getDescriptionField().setText(config.getString("description", null));
			this.getMessageCheckbox().setSelected(config.getBoolean("message", true));
			this.getSegmentCheckbox().setSelected(config.getBoolean("segment", true));
			this.getFieldCheckbox().setSelected(config.getBoolean("field", true));
			this.getVersionCombobox().setSelectedItem(config.getString("version", null));
		}
	}
	
    /**
     * Demo runner that fills four versions, prefills a config, shows the dialog and prints the
     * config afterwards.
     */
    public static void main(String[] args) {
    	try {
    	    // Any look-and-feel failure jumps to the catch block below, and the dialog is not
    	    // shown.
    	    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    		List<String> versions = new ArrayList<String>();
    		versions.add("2.1");
    		versions.add("2.2");
    		versions.add("2.3.1");
    		versions.add("2.4");
    		Config config = new Config();
    		config.setString("name", "PID");
    		config.setString("description", "Description");
    		config.setString("version", "2.3.1");
    		config.setBoolean("message", true);
    		config.setBoolean("segment", false);
    		config.setBoolean("field", false);
    		final JSearchDialog dlg = new JSearchDialog();
    		dlg.setVersions(versions);
    		dlg.setConfig(config);
    		// Blocks until the modal dialog closes. After Search, the same config object holds the
    		// submitted values, so the prints show them; after Close, they show the prefilled
    		// ones.
    		dlg.setVisible(true);
    		System.out.println("name: " + config.getString("name", null));
    		System.out.println("description: " + config.getString("description", null));
    		System.out.println("version: " + config.getString("version", null));
    		System.out.println("message: " + config.getBoolean("message", false));
    		System.out.println("segment: " + config.getBoolean("segment", false));
    		System.out.println("field: " + config.getBoolean("field", false));
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

}
