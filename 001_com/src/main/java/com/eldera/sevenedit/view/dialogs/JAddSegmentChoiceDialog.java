/*
 * Shows a modal dialog for picking one segment name for a given HL7 version, listing names from a
 * definition factory, optionally limited to an allowed list. Each time it is shown, the combobox
 * is rebuilt on the event thread, sorted, paired with descriptions for the renderer and
 * preselected from the config key "segment.name". OK checks the choice, writes it back to that key
 * and closes with an affirmed result, while Cancel closes with a cancelled result. Callers set the
 * version, factory, config and allowed list before setVisible, then read the dialog result and
 * getSegmentName.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.util.StringHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JAddSegmentChoiceDialog extends StandardDialog {
	
	String version = ""; // HL7 version
	IDefinitionFactory definitionFactory; // source of segment definitions
	IConfig config; // Application configuration
	List<String> allowedSegments; // list of allowed segments, if null all segments are allowed
	HashMap<String, String> segmentDescription = new HashMap<String, String>(); // segment descriptions, key - segment name, value - segment description

	JPanel contentPanel;
	JPanel messagePanel;

	public JAddSegmentChoiceDialog() throws HeadlessException {
		super();
		init();
	}
	
	public JAddSegmentChoiceDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	private void init() {
		setTitle("Add Segment");
		setModal(true);
		// Binds the Cancel and OK button actions as the dialog's default cancel and default
		// actions, and makes OK the root pane's default button, so Enter runs the OK checks.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}
	
    public void setVisible(boolean visible) {
        // The refresh is queued with invokeLater, so for a modal dialog it runs after showing
        // starts, inside the modal event loop; the version, factory and allowed list must be set
        // before this call.
        fullRefresh();
        super.setVisible(visible);
    }
	
	public JComponent createBannerPanel() {
		return null;
	}
	
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	public JPanel getContentPanel() {
		// Built lazily once; later calls, including the one from createContentPanel, return the
		// same panel.
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 10, 5)));
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getSegmentPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	
	
	public JPanel getSegmentPanel() {
		if (messagePanel == null) {
			messagePanel = new JPanel(new GridBagLayout());
			messagePanel.add(new JLabel("Select a segment:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			messagePanel.add(getSegmentNameCombobox(), new GridBagConstraints(0, 1, 1, 1, 1, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return messagePanel;
	}
	
	DefaultComboBoxModel segmentNameComboboxModel = new DefaultComboBoxModel();
	JComboBox segmentNameCombobox;
	JButton okButton;
	JButton cancelButton;
	
	public JComboBox getSegmentNameCombobox() {
		if (segmentNameCombobox == null) {
			segmentNameCombobox = new JComboBox();
			segmentNameCombobox.setPreferredSize(new Dimension(380, 22));
			segmentNameCombobox.setModel(segmentNameComboboxModel);
			segmentNameCombobox.setRenderer(new SegmentNamesListCellRenderer());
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
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	private void handleOk() {
		// Checks run in order: empty or null, then length, then the allowed list; for example "
		// PID " is checked after StringHelper.trim, and "PI" stops at the length check with focus
		// back on the combobox.
		String segmentName = StringHelper.trim((String) getSegmentNameCombobox().getSelectedItem());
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
		// A null allowed list means any three-character name passes this step.
		if (allowedSegments != null && !allowedSegments.contains(segmentName)) {
			JOptionPane.showMessageDialog(this, "This segment name not allowed.");
			getSegmentNameCombobox().grabFocus();
			return;			
		}

		// Without a config a DefaultConfig is created, so the choice is still stored and flushed
		// for the next showing.
		if (config == null)
			config = new DefaultConfig();
		config.setString("segment.name", segmentName);
		config.flush();
		
		// The result is set before hiding, because callers read it once the modal setVisible
		// returns.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		setVisible(false);
		dispose();		
	}
	
	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setName("CLOSE");
			cancelButton = new JButton("Cancel");
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Cancel writes nothing to the config, so the next showing preselects the last
					// affirmed name.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();		
				}
			});
		}
		return cancelButton;
	}
	
	
	private void fullRefresh() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refreshSegmentNamesCombobox();
				if (config != null) {
					// Falls back to the first sorted name, or null when the list is empty.
					String defaultSegmentName = segmentNameComboboxModel.getSize() > 0 ? (String) segmentNameComboboxModel.getElementAt(0) : null;
					// The stored name wins over the selection made by the refresh; a non-editable
					// JComboBox ignores a name that is not in its list, keeping that earlier
					// selection.
					getSegmentNameCombobox().setSelectedItem(config.getString("segment.name", defaultSegmentName));
				}
			}			
		});
	}
	
	private void refreshSegmentNamesCombobox() {
		try {
			// Captured before the model is cleared so it can be restored once the list is rebuilt.
			String selectedValue = (String) getSegmentNameCombobox().getSelectedItem();
			segmentNameComboboxModel.removeAllElements();
			segmentDescription.clear();
			
			// These early returns leave both the model and the description map empty, so the
			// combobox shows nothing.
			if (version == null)
				return;
			if (definitionFactory == null)
				return;
			
			List<String> segmentNames = definitionFactory.getSegments(version);
			if (segmentNames == null || segmentNames.size() == 0)
				return;
			
			// Sorts the factory's list in place; for example names [PID, EVN, MSH] with allowed
			// [PID, EVN] give the entries EVN then PID.
			Collections.sort(segmentNames);
			int n = segmentNames.size();
			for (int i = 0; i < n; i++) {
				String segmentName = segmentNames.get(i);
				if (allowedSegments == null || allowedSegments.contains(segmentName)) {
					SegmentDefinition segmentDefinition = definitionFactory.getSegmentDefinition(version, segmentName);
					// A name without a definition is still listed but gets no description, so the
					// renderer uses its fallback text.
					if (segmentDefinition != null) {
						segmentDescription.put(segmentName, segmentDefinition.getDescription());
					}
					
					segmentNameComboboxModel.addElement(segmentName);
				}
			}
			// keep the previous selection only if it is still listed, otherwise pick the first listed segment
			if (segmentNameComboboxModel.getIndexOf(selectedValue) >= 0) {
				getSegmentNameCombobox().setSelectedItem(selectedValue);
			} else if (segmentNameComboboxModel.getSize() > 0) {
				getSegmentNameCombobox().setSelectedItem(segmentNameComboboxModel.getElementAt(0));
			}
		} catch (Exception ex) {
			// On a failure the model may be left partly filled, and the error is only printed.
			ex.printStackTrace();
		}
	}
	


	/**
	 * Renders each combobox entry as its name plus the description cached in segmentDescription by
	 * the refresh.
	 */
	class SegmentNamesListCellRenderer extends DefaultListCellRenderer {


		/**
		 * Constructs a default renderer object for an item in a list. 
		 */
		public SegmentNamesListCellRenderer() {
		}

		/**
		 * Configures the default renderer and returns it.
		 */
		public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The same renderer component is reused for every cell, so border and text are reset
			// on each call.
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
			setText("");
			
			String segmentName = (String)value;
			String description = segmentDescription.get(segmentName);
			// For example "PID" with no cached description is passed to StringHelper.empty2str
			// with "???" as the fallback, giving the form "PID - ???".
			setText(String.format("%s - %s", segmentName, StringHelper.empty2str(description, "???")));
			return comp;
		}
	}


	/**
	 * Returns the selected item as is, without the trimming done by the OK check; it can be null
	 * when the list is empty, so callers should check the dialog result first.
	 */
	public String getSegmentName() {
		return (String) getSegmentNameCombobox().getSelectedItem();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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
	 * Stand-alone demo that loads definitions from a file and wires the dialog in the order
	 * setVisible needs.
	 */
	public static void main(String[] args) {
		try {
			DefinitionFileFactory definitionFactory = new DefinitionFileFactory(new File("data/models/models.dfn"));
			JAddSegmentChoiceDialog dialog = new JAddSegmentChoiceDialog();
			dialog.setDefinitionFactory(definitionFactory);
			dialog.setVersion("2.7.1");
			// Limits both the listed entries and the OK check to PID and EVN.
			dialog.setAllowedSegments(Arrays.asList("PID", "EVN"));
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
