/*
 * Shows a modal search form that collects a name, a description, a version and three scope flags
 * (messages, segments, fields). JIDE's StandardDialog builds the window from the banner, content
 * and button panels this class returns. Each widget is made lazily by its getter and kept in a
 * field, so repeated calls return the same component. A caller fills the version list with
 * setVersions, optionally preloads values with setConfig, shows the dialog, then reads
 * getDialogResult and getConfig. Search validates the input and writes it into the config; Close
 * only marks the dialog cancelled.
 */
package com.eldera.sevenedit.tools.dfnedit.view.search;

import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.SelectAllUtils;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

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
import javax.swing.border.EtchedBorder;

public class JSearchDialog extends StandardDialog {
	JPanel mainPanel;
	JButton okButton;
	JTextField nameField;
	JTextField descriptionField;
	/**
	 * Holds the object passed to setConfig, or one created on the first valid Search; handleOk
	 * writes into whatever is here, so a config passed in is changed in place.
	 */
	IConfig config;
	/**
	 * The caller's list itself; refreshVersionsCombobox sorts it in place, and null empties the
	 * combobox.
	 */
	List<String> versions;
	JPanel segmentNamePanel;
	JButton cancelButton;
	JComboBox versionCombobox;
	JPanel scopePanel;
	JCheckBox messageCheckbox;
	JCheckBox segmentCheckbox;
	JCheckBox fieldCheckbox;

	/*
	 * 
	 * 
	 * 
	 * CONSTRUCTORS
	 * 
	 * 
	 * 
	 */	
	
	public JSearchDialog() throws HeadlessException {
		init();
	}

	public JSearchDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	private void init() {
		// Being modal, setVisible(true) blocks until Close hides or Search disposes the dialog,
		// which is what lets main read the results right after it.
		setModal(true);
		setTitle( "Search");
		setDefaultCloseOperation(JSearchDialog.DISPOSE_ON_CLOSE);
		// Escape runs the Close action, while Enter runs the Search action and Search is also the
		// root pane's default button.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());		
	}
	


	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {	
		return null;
	}
	
	/*
	 * 
	 * 
	 * 
	 * MAIN PANEL
	 * 
	 * 
	 * 
	 */

	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			// The etched line frames the form, and the 10-pixel empty border keeps the fields off
			// that line.
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));			
			mainPanel.setLayout(new GridBagLayout());			
			mainPanel.add(new JLabel("Name"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// The name field sits inside a FlowLayout panel whose 5-pixel gap also falls before
			// the field, lining it up with the 5-pixel left inset of the rows below.
			mainPanel.add(getSegmentNamePanel(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(new JLabel("Description"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
			// Only column 1 has weightx 1, so extra width goes to the inputs while the labels in
			// column 0 stay right-aligned against them.
			mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
			mainPanel.add(new JLabel("Version"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
			// Fill NONE keeps the version combobox at its preferred width instead of stretching it
			// like the text fields.
			mainPanel.add(getVersionCombobox(), new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 5, 0, 0), 0, 0));			
			// Grid width 2 lets the scope panel span both the label and the input columns.
			mainPanel.add(getScopePanel(), new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));	
		}		
		return mainPanel;		
	}
	
	/*
	 * 
	 * 
	 * 
	 * BUTTONS
	 * 
	 * 
	 * 
	 */
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();		
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	private JPanel getSegmentNamePanel() {
		if (segmentNamePanel == null) {
			segmentNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			segmentNamePanel.add(getNameField());
		}
		return segmentNamePanel;
	}

	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {

				public void actionPerformed(ActionEvent e) {
					// Close only hides the dialog, and the cancelled result tells the caller to
					// ignore the config.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}
	
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Search") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}	

	private void handleOk() {
		String name = getNameField().getText();
		String description = getDescriptionField().getText();
		String version = (String) getVersionCombobox().getSelectedItem();
		// An empty name with the description "Description" passes this check; both empty shows a
		// message and leaves the dialog open for correction.
		if (name.length() == 0 && description.length() == 0) {
			JOptionPane.showMessageDialog(this, "Name or description required.");
			return;
		}
		
		if (version == null || version.length() == 0) {
			JOptionPane.showMessageDialog(this, "Version required.");
			return;
		}
		
		// With no config preloaded, a new one is made here, so getConfig stays null until a Search
		// succeeds.
		if (config == null) {
			config = new DefaultConfig();
		}
		
		config.setString("name", name);
		config.setString("description", description);
		config.setString("version", version);
		config.setBoolean("message", getMessageCheckbox().isSelected());
		config.setBoolean("segment", getSegmentCheckbox().isSelected());
		config.setBoolean("field", getFieldCheckbox().isSelected());
				
		// The result is set before dispose, so the caller's blocked setVisible call returns with
		// RESULT_AFFIRMED already readable.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		dispose();		
	}

	/*
	 * 
	 * 
	 * 
	 * FIELDS
	 * 
	 * 
	 * 
	 */
	
	
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			// The empty border adds 1 pixel of padding above and below the text and 3 pixels at
			// each side, inside the look and feel's own border.
			nameField.setBorder(new CompoundBorder(nameField.getBorder(),  new EmptyBorder(1, 3, 1, 3)));
			SwingUtil.setPrefferedSize(nameField, 120);
			// JIDE's SelectAllUtils makes the field select its whole text when it gains focus.
			SelectAllUtils.install(nameField);
		}
		return nameField;
	}
	
	private JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setBorder(new CompoundBorder(descriptionField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
			SwingUtil.setPrefferedSize(descriptionField, 320);
			SelectAllUtils.install(descriptionField);
		}
		return descriptionField;
	}	
	
	private JComboBox getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox = new JComboBox();
			SwingUtil.setPrefferedSize(versionCombobox, 120);
		}
		return versionCombobox;		
	}

	/*
	 * 
	 * 
	 * 
	 * SCOPE
	 * 
	 * 
	 * 
	 */	
	
	public JPanel getScopePanel() {
		if (scopePanel == null) {
			scopePanel = new JPanel(new GridBagLayout());			
			scopePanel.setBorder(BorderFactory.createCompoundBorder(new JideTitledBorder("Scope"), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			
			scopePanel.add(getMessageCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));			
			scopePanel.add(getSegmentCheckbox(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));			
			// Only the last checkbox has weightx 1, so spare width falls to its right and the
			// three boxes stay packed to the left.
			scopePanel.add(getFieldCheckbox(),   new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));			
		}
		
		return scopePanel;
	}
	
	public JCheckBox getMessageCheckbox() {
		if (messageCheckbox == null) {
			messageCheckbox = new JCheckBox("Messages");
			// Each scope box starts checked, so a fresh dialog covers all three scopes unless
			// setConfig says otherwise.
			messageCheckbox.setSelected(true);
		}
		return messageCheckbox;
	}

	public JCheckBox getSegmentCheckbox() {
		if (segmentCheckbox == null) {
			segmentCheckbox = new JCheckBox("Segments");
			segmentCheckbox.setSelected(true);
		}
		return segmentCheckbox;
	}

	public JCheckBox getFieldCheckbox() {
		if (fieldCheckbox == null) {
			fieldCheckbox = new JCheckBox("Fields");
			fieldCheckbox.setSelected(true);
		}
		return fieldCheckbox;
	}
	
	
	/*
	 * 
	 * 
	 * 
	 * ACCESSORS
	 * 
	 * 
	 * 
	 */
	
	public IConfig getConfig() {
		return config;
	}

	public List<String> getVersions() {
		return versions;
	}

	public void setVersions(List<String> versions) {
		this.versions = versions;
		// The combobox is rebuilt at once, keeping the selection if it is still in the new list.
		refreshVersionsCombobox();
	}	

	private void refreshVersionsCombobox() {
		try {
			// The current selection is read before the model is replaced, so it can be reapplied
			// to the new model below.
			String selectedItem = (String) getVersionCombobox().getSelectedItem();
			if (versions == null) {
				getVersionCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			// String sort then reverse gives descending order: "2.1", "2.2", "2.3.1", "2.4" become
			// "2.4", "2.3.1", "2.2", "2.1".
			Collections.sort(versions);
			Collections.reverse(versions);
			DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
			int n = versions.size();
			for (int i = 0; i < n; i++ ) {
				cbModel.addElement(versions.get(i));
			}
			getVersionCombobox().setModel(cbModel);
			// With nothing selected before, the first entry is chosen, which after the reverse is
			// the highest version string.
			if (selectedItem == null) {
				getVersionCombobox().setSelectedItem(versions != null && versions.size() > 0 ? versions.get(0) : 0);
			} else {
				getVersionCombobox().setSelectedItem(selectedItem);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			// A missing key clears the text field, while missing scope keys default to checked.
			getNameField().setText(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			getMessageCheckbox().setSelected(config.getBoolean("message", true));
			getSegmentCheckbox().setSelected(config.getBoolean("segment", true));
			getFieldCheckbox().setSelected(config.getBoolean("field", true));
			// A non-editable JComboBox ignores items not in its list, so the saved version only
			// takes effect if setVersions was called first.
			getVersionCombobox().setSelectedItem(config.getString("version", null));
		}
	}

	public static void main(String[] args) {
        try {
    		// Demo that uses the Windows look and feel and preloads "2.3.1" with only Messages
    		// checked.
    		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
    		
    		List<String> versions = new ArrayList<String>();
    		versions.add("2.1");
    		versions.add("2.2");
    		versions.add("2.3.1");
    		versions.add("2.4");
    		
    		DefaultConfig config = new DefaultConfig();
    		config.setString("name", "PID");
    		config.setString("description", "Description");
    		config.setString("version", "2.3.1");
    		config.setBoolean("message", true);
    		config.setBoolean("segment", false);
    		config.setBoolean("field", false);
    		
    		JSearchDialog dlg = new JSearchDialog();
    		dlg.setVersions(versions);
    		dlg.setConfig(config);
    		dlg.setVisible(true);
    		
    		// These lines print the same config object the dialog edited, so after Search they
    		// show the new values and after Close the preloaded ones.
    		System.out.println("name: " + config.getString("name", null));
    		System.out.println("description: " + config.getString("description", null));
    		System.out.println("version: " + config.getString("version", null));
    		System.out.println("message: " + config.getBoolean("message", false));
    		System.out.println("segment: " + config.getBoolean("segment", false));
    		System.out.println("field: " + config.getBoolean("field", false));
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
}
