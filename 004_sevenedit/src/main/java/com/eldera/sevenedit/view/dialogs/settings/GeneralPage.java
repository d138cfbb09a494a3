/*
 * Presents the general settings page: how a message version is chosen, plus start-up and display
 * options. Version choices come from a fixed list of version strings, and each of the two version
 * combo boxes is paired with a check box. The config stores the chosen version, or an empty string
 * when its check box is clear. Check box actions call refresh, which keeps the enabled states
 * consistent, with a forced version disabling the whole default-version row. The constructor
 * builds every widget, init loads the config into them and apply writes them back, so init must
 * run before apply.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.eldera.sevenedit.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class GeneralPage extends SettingsPage {
	/**
	 * Fixed-size list; both version combo boxes are filled from an array copy of it, so the
	 * entries appear in this order.
	 */
	List<String> availableVersions = Arrays.asList("2.1","2.2","2.3","2.3.1","2.4","2.5","2.5.1","2.6","2.7","2.7.1");
	
	Window window;
	/**
	 * Set by init and used by apply, so it is null until init has run.
	 */
	IConfig config;

	JPanel generalSettingsPanel;
	
	//Message identification settings
	JPanel identificationOptions;
		JCheckBox forcedVersionCheckbox;
		JComboBox forceMessageVersionCombobox;
		JCheckBox defaultVersionCheckbox;
		JComboBox defaultVersionCombobox;
		
	//Other settings
	JPanel otherSettingsPanel;
		JCheckBox checkUpdatesCheckbox;
		JCheckBox reopenFilesCheckbox;
		/**
		 * Like showMemoryUsageCheckbox below, this is assigned directly in getOtherSettingsPanel
		 * rather than through a lazy getter, so it is null until that method has run.
		 */
		private JCheckBox showSplashCheckBox;
		
	JCheckBox showMemoryUsageCheckbox;
		
	
	public GeneralPage() {
		super("General");
		setLayout(new BorderLayout());
		add(getGeneralSettingsPanel());
	}
	
	@Override
	public void init(Window window, IConfig config) {
		this.window = window;
		this.config  = config;
		
		// An empty stored value means no version: the matching check box ends up clear.
		setForcedVersion(config.getString("forced.version", ""));
		setDefaultVersion(config.getString("default.version", ""));
		setCheckForUpdates(config.getBoolean("check.updates", true));
		getReopenFilesCheckbox().setSelected(config.getBoolean("reopen.files", true));
		// Direct field access works because the constructor has already run getOtherSettingsPanel,
		// which assigns both of these fields.
		showMemoryUsageCheckbox.setSelected(config.getBoolean("show.memory.usage", false));
		showSplashCheckBox.setSelected(config.getBoolean("showSplash", true));
		
		// setForcedVersion and setDefaultVersion already refresh; this final call leaves the
		// enabled states matching all the loaded values.
		refresh();
	}

	@Override
	public void apply() {
		config.setBoolean("check.updates", getCheckUpdatesCheckbox().isSelected());
		config.setBoolean("reopen.files", getReopenFilesCheckbox().isSelected());
		config.setBoolean("show.memory.usage", showMemoryUsageCheckbox.isSelected());
		config.setBoolean("showSplash", showSplashCheckBox.isSelected());
		
		// An empty string is saved when a check box is clear, whatever item its combo box still
		// shows.
		config.setString("forced.version", getForcedVersion());
		// The default version is saved whenever its check box is selected, even if a forced
		// version has disabled that row.
		config.setString("default.version", getDefaultVersion());
	}

	private JPanel getGeneralSettingsPanel() {
		if (generalSettingsPanel == null) {
			generalSettingsPanel = new JPanel(new GridBagLayout());
			generalSettingsPanel.setBorder(new EmptyBorder(5,5,5,5));
			// Row 0 holds no component, so GridBagLayout gives it no space and the two panels
			// start at the top.
			generalSettingsPanel.add(getIdentificationOptions(), new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
			// weighty 1 gives this cell all spare height, but with horizontal fill and the NORTH
			// anchor the panel keeps its preferred height at the top of the cell.
			generalSettingsPanel.add(getOtherSettingsPanel(), new GridBagConstraints(0,2,1,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0),0,0));
		}
		return generalSettingsPanel;
	}
	
	private JPanel getIdentificationOptions() {
		if (identificationOptions==null) {
			identificationOptions = new JPanel(new GridBagLayout());
			identificationOptions.setBorder(new CompoundBorder(new TitledBorder("Message Identification"), new EmptyBorder(5,5,5,5)));
			
			JPanel panel = new JPanel(new GridBagLayout());
			panel.add(getForcedVersionCheckbox(), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
			// weightx 1 lets this column absorb spare width while fill NONE keeps the combo box at
			// its prototype width, so it stays right beside its check box.
			panel.add(getForcedMessageVersionCombobox(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,2,0,0),0,0));
			identificationOptions.add(panel, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
			
			panel = new JPanel(new GridBagLayout());
			panel.add(getDefaultVersionCheckbox(), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
			panel.add(getDefaultVersionCombobox(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,2,0,0),0,0));
			identificationOptions.add(panel, new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL, new Insets(8,0,0,0),0,0));
		}
		return identificationOptions;
	}
	
	private JCheckBox getForcedVersionCheckbox() {
		if (forcedVersionCheckbox == null) {
			forcedVersionCheckbox = new JCheckBox("Ignore original message version, use version");
			forcedVersionCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Re-evaluates which version widgets are enabled each time this box is
					// toggled.
					refresh();
				}
			});
		}
		return forcedVersionCheckbox;
	}
	
	private JComboBox getForcedMessageVersionCombobox() {
		if (forceMessageVersionCombobox == null) {
			forceMessageVersionCombobox = new JComboBox(availableVersions.toArray());
			// A blank prototype makes the box width come from this string rather than from the
			// longest version.
			forceMessageVersionCombobox.setPrototypeDisplayValue("          ");
			// Starts with no selection; an item is shown only after setForcedVersion selects a
			// version from the list.
			forceMessageVersionCombobox.setSelectedIndex(-1);
		}
		return forceMessageVersionCombobox;
	}
	
	private JCheckBox getDefaultVersionCheckbox() {
		if (defaultVersionCheckbox == null) {
			defaultVersionCheckbox = new JCheckBox("If message version unknown, use version");
			defaultVersionCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Toggling the default box changes only whether its own combo box is enabled.
					refresh();
				}
			});
		}
		return defaultVersionCheckbox;
	}
	
	private JComboBox getDefaultVersionCombobox() {
		if (defaultVersionCombobox == null) {
			defaultVersionCombobox = new JComboBox(availableVersions.toArray());
			defaultVersionCombobox.setPrototypeDisplayValue("          ");
			defaultVersionCombobox.setSelectedIndex(-1);
		}
		return defaultVersionCombobox;
	}
	
	private JPanel getOtherSettingsPanel() {
		if (otherSettingsPanel == null) {
			otherSettingsPanel = new JPanel(new GridBagLayout());
			otherSettingsPanel.setBorder(new CompoundBorder(new TitledBorder("Other"), new EmptyBorder(5,5,5,5)));
			// Row counter: the splash check box takes no row, so the three visible check boxes
			// fill rows 0 to 2.
			int i = 0;
			otherSettingsPanel.add(getCheckUpdatesCheckbox(), new GridBagConstraints(0,i,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
			
			// created for its config value, but not shown on the panel
			showSplashCheckBox = new JCheckBox("Show splash screen");
			i++;
			otherSettingsPanel.add(getReopenFilesCheckbox(), new GridBagConstraints(0,i,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0,0));
			i++;
			showMemoryUsageCheckbox = new JCheckBox("Show memory usage");
			otherSettingsPanel.add(showMemoryUsageCheckbox, new GridBagConstraints(0,i,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0,0));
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
	
	private void refresh() {
		// Examples: with forced checked, the forced combo is enabled and the default box and combo
		// are disabled. With forced clear and default checked, only the default combo is enabled
		// of the two combos. With both clear, the default check box is enabled but both combos are
		// disabled.
		getForcedMessageVersionCombobox().setEnabled(getForcedVersionCheckbox().isSelected());
		getDefaultVersionCheckbox().setEnabled(!getForcedVersionCheckbox().isSelected());
		getDefaultVersionCombobox().setEnabled(!getForcedVersionCheckbox().isSelected() && getDefaultVersionCheckbox().isSelected());
	}
	
	public boolean isCheckForUpdates() {
		return getCheckUpdatesCheckbox().isSelected();
	}
	
	public String getDefaultVersion() {
		// The cast relies on the combo box holding only the strings from availableVersions; a
		// clear check box yields "" instead.
		return getDefaultVersionCheckbox().isSelected()?(String)getDefaultVersionCombobox().getSelectedItem():"";
	}
	
	public String getForcedVersion() {
		return getForcedVersionCheckbox().isSelected()?(String)getForcedMessageVersionCombobox().getSelectedItem():"";
	}
	
	public void setCheckForUpdates(Boolean checkForUpdates) {
		// The Boolean is unboxed here, so a null argument throws NullPointerException.
		getCheckUpdatesCheckbox().setSelected(checkForUpdates);
	}
	
	public void setDefaultVersion(String version) {
		// The box is not editable, so a value missing from availableVersions, including "", leaves
		// the current selection unchanged. For example, "2.5" selects that item and checks the
		// box, while "" keeps the old item and clears the box.
		getDefaultVersionCombobox().setSelectedItem(version);
		getDefaultVersionCheckbox().setSelected(!version.isEmpty());
		refresh();
	}
	
	public void setForcedVersion(String version) {
		// Same pattern for the forced version; refresh then disables the default row whenever this
		// box ends up checked.
		getForcedMessageVersionCombobox().setSelectedItem(version);
		getForcedVersionCheckbox().setSelected(!version.isEmpty());
		refresh();
	}
}
