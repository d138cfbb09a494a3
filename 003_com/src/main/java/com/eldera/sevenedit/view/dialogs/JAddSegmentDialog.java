/*
 * Modal dialog that lets the user pick a segment name and version from an injected definition
 * factory, optionally limited to an allowed list. Each show queues a refresh that lists versions
 * newest first and the selected version's segment names alphabetically with their descriptions,
 * then reselects choices remembered in the config. Changing the version re-lists the names. OK
 * validates the input, writes the choice back to the config and closes with an affirmed result,
 * while Cancel closes with a cancelled result. The factory, config and allowed list should be set
 * before the dialog is shown.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JAddSegmentDialog extends StandardDialog {
	
	String version;
	/**
	 * Source of versions, segment names and descriptions. While it is null, both lists stay empty.
	 */
	IDefinitionFactory definitionFactory;
	/**
	 * Remembers the last choice under segment.name and segment.version. If none was set, handleOk
	 * creates a DefaultConfig.
	 */
	IConfig config;
	/**
	 * When null, every segment is listed and accepted. Otherwise only names in this list are
	 * offered or pass the OK check.
	 */
	List<String> allowedSegments;
	
	public JAddSegmentDialog() throws HeadlessException {
		super();
		init();
	}

	public JAddSegmentDialog(Frame arg0) throws HeadlessException {
		super(arg0);
		init();
	}
	
	/**
	 * Escape runs the Cancel action and Enter runs the OK action. pack sizes the dialog from the
	 * preferred sizes of the labels and combo boxes before it is centred on its parent.
	 */
	private void init() {
		setTitle("Add Segment");
		setModal(true);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * A refresh is queued on both showing and hiding. Because a modal setVisible(true) blocks
	 * while still dispatching events, the queued refresh fills the lists while the dialog is up.
	 */
	public void setVisible(boolean b) {
		fullRefresh();
		super.setVisible(b);
	}

	/**
	 * StandardDialog builds its layout from these create methods. Returning null leaves out the
	 * banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}
	
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	JPanel contentPanel;
	
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getSegmentPanel(), 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
							GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
							new Insets(0, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	JPanel messagePanel;
	
	/**
	 * Two rows, each a label and a combo box. The name box fills the spare width, while the
	 * version box keeps its 120-pixel preferred width because its fill is NONE.
	 */
	public JPanel getSegmentPanel() {
		if (messagePanel == null) {
			messagePanel = new JPanel(new GridBagLayout());
			messagePanel.add(createFieldLabel("Name:"),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
							GridBagConstraints.EAST, GridBagConstraints.NONE, 
							new Insets(0, 0, 0, 0), 0, 0));
			messagePanel.add(getSegmentNameCombobox(),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
							new Insets(0, 5, 0, 0), 0, 0));
			messagePanel.add(createFieldLabel("Version:"),
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
							GridBagConstraints.EAST, GridBagConstraints.NONE, 
							new Insets(10, 0, 0, 0), 0, 0));
			messagePanel.add(getVersionCombobox(),
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
							GridBagConstraints.WEST, GridBagConstraints.NONE, 
							new Insets(10, 5, 0, 0), 0, 0));
		}
		return messagePanel;
	}
	
	DefaultComboBoxModel versionComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox versionCombobox;
	
	public AutoCompletionComboBox getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox = new AutoCompletionComboBox();
			// Non-strict, so a version not in the list can be typed. Every selection change,
			// including ones made by code, queues a re-listing of segment names for that version.
			versionCombobox.setStrict(false);
			versionCombobox.setPreferredSize(new Dimension(120, 22));
			versionCombobox.setModel(versionComboboxModel);
			versionCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							refreshSegmentNamesCombobox();
						}
					});
				}
			});
		}
		return versionCombobox;
	}

	DefaultComboBoxModel segmentNameComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox segmentNameCombobox;
	JButton okButton;
	JButton cancelButton;
	
	public AutoCompletionComboBox getSegmentNameCombobox() {
		if (segmentNameCombobox == null) {
			segmentNameCombobox = new AutoCompletionComboBox();
			segmentNameCombobox.setStrict(false);
			segmentNameCombobox.setPreferredSize(new Dimension(380, 22));
			segmentNameCombobox.setModel(segmentNameComboboxModel);
			segmentNameCombobox.setRenderer(new SegmentNamesListCellRenderer());
			AutoUppercaseUtil.install(segmentNameCombobox);
		}
		return segmentNameCombobox;
	}
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");
			okButton = new JButton("OK");
			// The action's name becomes the button text, and clicking runs the checks in handleOk.
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows a message and focuses the box
	 * at fault: name present, exactly three characters, version present, name in the allowed list.
	 * For example PID passes the length check while PI fails it. Only when every check passes is
	 * anything stored.
	 */
	private void handleOk() {
		String segmentName = StringHelper.trim((String)getSegmentNameCombobox().getSelectedItem());
		if (segmentName == null || segmentName.length() == 0) {
			JOptionPane.showMessageDialog(this, "Segment name required.");
			getSegmentNameCombobox().grabFocus();
			return;
		}
		if (segmentName.length() != 3) {
			JOptionPane.showMessageDialog(this, "Segment name must contain 3 characters.");
			getSegmentNameCombobox().grabFocus();
			return;
		}
		String segmentVersion = StringHelper.trim((String)getVersionCombobox().getSelectedItem());
		if (segmentVersion == null || segmentVersion.length() == 0) {
			JOptionPane.showMessageDialog(this, "Version is required.");
			getVersionCombobox().grabFocus();
			return;
		}
		if (allowedSegments != null && !allowedSegments.contains(segmentName)) {
			JOptionPane.showMessageDialog(this, "This segment name not allowed.");
			getSegmentNameCombobox().grabFocus();
			return;
		}
		if (config == null) {
			config = new DefaultConfig();
		}
		config.setString("segment.name", segmentName);
		config.setString("segment.version", segmentVersion);
		// The choice is flushed so that the next fullRefresh can read these keys as defaults.
		config.flush();
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setName("CLOSE");
			cancelButton = new JButton("Cancel");
			// Cancel leaves the config untouched and records a cancelled result before hiding and
			// disposing.
			cancelButton.setAction(new AbstractAction("Cancel") {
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
	 * Versions must be refreshed before names because the name list is built for whichever version
	 * is then selected. With a config, the stored keys win; otherwise the first listed name and
	 * the highest version serve as defaults.
	 */
	private void fullRefresh() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refreshVersionsCombobox();
				refreshSegmentNamesCombobox();
				if (config != null) {
					String defaultSegmentName = segmentNameComboboxModel.getSize() > 0 ? (String)segmentNameComboboxModel.getElementAt(0) : null;
					String defaultVersion = findHighestVersion(definitionFactory.getVersions());
					getSegmentNameCombobox().setSelectedItem(config.getString("segment.name", defaultSegmentName));
					getVersionCombobox().setSelectedItem(config.getString("segment.version", defaultVersion));
				}
			}
		});
	}
	
	private String findHighestVersion(List<String> versions) {
		if (versions == null || versions.size() == 0) {
			return null;
		} 
		// Sorts the list the factory returned, in natural String order, and takes the last
		// element.
		Collections.sort(versions);
		return versions.get(versions.size() - 1);
	}
	
	/**
	 * Rebuilds the version list newest first, keeping the previous selection if it is still
	 * offered. With versions 2.3, 2.4 and 2.5 the list reads 2.5, 2.4, 2.3. When nothing is kept,
	 * 2.5 ends up selected, because DefaultComboBoxModel selects the first element added to a
	 * model that has no selection.
	 */
	private void refreshVersionsCombobox() {
		try {
			// The selection is read before clearing, since removeAllElements also drops the
			// selected item.
			String selectedValue = (String)getVersionCombobox().getSelectedItem();
			versionComboboxModel.removeAllElements();
			if (definitionFactory == null) {
				return;
			}
			List<String> versions = definitionFactory.getVersions();
			if (versions == null || versions.size() == 0) {
				return;
			}
			Collections.sort(versions);
			Collections.reverse(versions);
			int n = versions.size();
			for (int i = 0; i < n; i++) {
				versionComboboxModel.addElement(versions.get(i));
			}
			if (versions.contains(selectedValue)) {
				getVersionCombobox().setSelectedItem(selectedValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the name list for the selected version, skipping names outside allowedSegments and
	 * caching each found description for the renderer. The map is cleared together with the model
	 * so no stale description survives.
	 */
	private void refreshSegmentNamesCombobox() {
		try {
			String selectedValue = (String)getSegmentNameCombobox().getSelectedItem();
			segmentNameComboboxModel.removeAllElements();
			segmentDescription.clear();
			String version = (String)getVersionCombobox().getSelectedItem();
			if (version == null) {
				return;
			}
			if (definitionFactory == null) {
				return;
			}
			List<String> segmentNames = definitionFactory.getSegments(version);
			if (segmentNames == null || segmentNames.size() == 0) {
				return;
			}
			Collections.sort(segmentNames);
			int n = segmentNames.size();
			for (int i = 0; i < n; i++) {
				String segmentName = segmentNames.get(i);
				if (allowedSegments == null || allowedSegments.contains(segmentName)) {
					SegmentDefinition segmentDefinition = definitionFactory.getSegmentDefinition(version, segmentName);
					if (segmentDefinition != null) {
						segmentDescription.put(segmentName, segmentDefinition.getDescription());
					}
					segmentNameComboboxModel.addElement(segmentName);
				}
			}
			// Restores the previous name when the factory still lists it for this version;
			// otherwise selects the first name in sorted order.
			if (segmentNames.contains(selectedValue)) {
				getSegmentNameCombobox().setSelectedItem(selectedValue);
			} else {
				getSegmentNameCombobox().setSelectedItem(segmentNames.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws each name in bold, then a dash and its description in the colour the markup gives.
	 * Both parts are escaped so that markup characters in them show literally.
	 */
	class SegmentNamesListCellRenderer extends StyledLabel implements ListCellRenderer {
		
		Color bg = null;
		Color fg = null;

		public SegmentNamesListCellRenderer() {

			this.setOpaque(true);

			// When the look and feel supplies drop-cell colours, the selected row uses them;
			// otherwise the list's own selection colours apply.
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");

			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			if (isSelected) {
				setBackground(bg == null ? list.getSelectionBackground() : bg);
				setForeground(fg == null ? list.getSelectionForeground() : fg);
			} else {
				setBackground(list
						.getBackground());
				setForeground(list.getForeground());
			}

			// One renderer instance is reused for every row, so earlier styles and text are
			// cleared first.
			clearStyleRanges();
			setText("");
			String segmentName = (String)value;
			if (segmentName == null) {
				return this;
			}
			String description = segmentDescription.get(segmentName);
			if (description == null) {
				// A name with no cached description, for example XYZ, shows as "XYZ segment".
				description = segmentName + " segment";
			}
			StyledLabelBuilder.setStyledText(this, 
					"{"+escape(segmentName)+":b} " +
					"{- "+escape(description)+":f:#919191}");
			return this;
		}
	}
	
	// Escapes characters that have a special meaning in StyledLabelBuilder markup.
	private String escape(String str) {
		StringBuffer sb = new StringBuffer();
		int n = str.length();
		for (int i = 0; i < n; i++) {
			char ch = str.charAt(i);
			// Each of these eight characters gets a backslash before it, so a:b becomes a\:b and
			// {x} becomes \{x\}.
			if (ch == '{' || ch == '}' || ch == '(' || ch == ')' ||  ch == '#' ||
					ch == ':' || ch == ',' || ch == '\\') {
				sb.append('\\');
			}
			sb.append(ch);
		}
		return sb.toString();
	}
	
	/**
	 * The fixed 50 by 22 size keeps both labels the same width, so the combo boxes line up.
	 */
	private JLabel createFieldLabel(String text) {
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(50, 22));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}
	
	/**
	 * Filled by refreshSegmentNamesCombobox and read by the renderer, keyed by segment name.
	 */
	HashMap<String, String> segmentDescription = new HashMap<String, String>();
	
	
	/**
	 * Returns the raw selection, which unlike the stored value is not passed through
	 * StringHelper.trim. It is null when nothing is selected.
	 */
	public String getSegmentName() {
		return (String)getSegmentNameCombobox().getSelectedItem();
	}
	
	public String getSegmentVersion() {
		return (String)getVersionCombobox().getSelectedItem();
	}

	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
	}

	public List<String> getAllowedSegments() {
		return allowedSegments;
	}

	public void setAllowedSegments(List<String> allowedSegments) {
		this.allowedSegments = allowedSegments;
	}
	
	/**
	 * Opens the dialog with no factory or config, so both lists stay empty.
	 */
	public static void main(String[] args) {
		JAddSegmentDialog dialog = new JAddSegmentDialog();
		dialog.setVisible(true);
	}
	
}
