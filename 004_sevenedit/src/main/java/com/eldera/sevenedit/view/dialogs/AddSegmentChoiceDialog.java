/*
 * Lets the user pick one segment name from the definitions of a given version, shown as name and
 * description in a combo box, and remembers the last choice under the config key segment.name.
 * Callers set the definition factory, the version, an optional allowed-segment list and an
 * optional config before showing the dialog. This order matters because setVisible queues
 * fullRefresh, which reads all of them to rebuild the combo. handleOk validates the choice against
 * the same allowed list, stores it in the config and closes with an affirmed result;
 * getSegmentName then returns the selected item.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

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

public class AddSegmentChoiceDialog extends StandardDialog {

	/**
	 * Starts as an empty string rather than null, so refreshSegmentNamesCombobox skips loading
	 * only when a caller sets it to null.
	 */
	String version = "";
	IDefinitionFactory definitionFactory;
	IConfig config;
	/**
	 * Null means no filter: every segment of the version is listed and accepted.
	 */
	List<String> allowedSegments;
	/**
	 * Maps each segment name to its description; it is rebuilt on every refresh and read by the
	 * cell renderer.
	 */
	HashMap<String, String> segmentDescription = new HashMap<String, String>();
	
	public AddSegmentChoiceDialog() throws HeadlessException {
		init();
	}

	public AddSegmentChoiceDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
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
	 * Every call queues a refresh, including setVisible(false) from OK and Cancel. The refresh is
	 * queued before super.setVisible blocks for the modal dialog, so the event thread runs it
	 * while the dialog is shown.
	 */
	@Override
	public void setVisible(boolean b) {
		fullRefresh();
		super.setVisible(b);
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	JPanel contentPanel;
	
	@Override
	public JPanel getContentPanel() {
		if(contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getSegmentPanel(),
					new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		}
		return contentPanel;
	}

	JPanel messagePanel;
	public JPanel getSegmentPanel() {
		if(messagePanel == null) {
			messagePanel = new JPanel(new GridBagLayout());
			messagePanel.add(new JLabel("Select a segment:"),
					new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			messagePanel.add(getSegmentNameCombobox(),
					new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			

		}
		return messagePanel;
	}

	
	DefaultComboBoxModel segmentNameComboboxModel = new DefaultComboBoxModel();
	JComboBox segmentNameCombobox;
	
	public JComboBox getSegmentNameCombobox() {
		if(segmentNameCombobox == null) {
			segmentNameCombobox = new JComboBox();
			// A fixed preferred width of 380 pixels leaves room for the name plus its description.
			segmentNameCombobox.setPreferredSize(new Dimension(380, 22));
			segmentNameCombobox.setModel(segmentNameComboboxModel);
			segmentNameCombobox.setRenderer(new SegmentNamesListCellRenderer());
		}
		return segmentNameCombobox;
	}

	JButton okButton;
	JButton cancelButton;
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");
			okButton = new JButton("OK");
			okButton.setAction(new AbstractAction("OK") {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	private void handleOk() {
		// Checks run in this order: empty after trimming, not exactly three characters, not in the
		// allowed list. For example, PI fails the length check, while " PID " is trimmed to PID
		// and passes. Each failure shows a message and returns focus to the combo without closing
		// the dialog.
		String segmentName = StringHelper.trim((String)getSegmentNameCombobox().getSelectedItem());
		if(segmentName == null || segmentName.length() == 0) {
			JOptionPane.showMessageDialog(this, "Segment name required.");
			getSegmentNameCombobox().grabFocus();
			return;
		}
		if(segmentName.length() != 3) {
			JOptionPane.showMessageDialog(this, "Segment name must contain 3 characters.");
			getSegmentNameCombobox().grabFocus();
			return;
		}
		if(allowedSegments != null && !allowedSegments.contains(segmentName)) {
			JOptionPane.showMessageDialog(this, "This segment name not allowed.");
			getSegmentNameCombobox().grabFocus();
			return;
		}
		// Without a caller-supplied config, a new Config is created so the choice is still stored
		// and flushed. It is kept in the field, so later refreshes use it.
		if(config == null) {
			config = new Config();
		}
		config.setString("segment.name", segmentName);
		config.flush();
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCloseButton() {
		if(cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setName("CLOSE");
			cancelButton = new JButton("Cancel");
			cancelButton.setAction(new AbstractAction("Cancel") {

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
	 * Runs later on the event thread. It rebuilds the combo, then, only when a config is set,
	 * selects the stored segment.name or, if none is stored, the first listed name.
	 */
	private void fullRefresh() {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				refreshSegmentNamesCombobox();
				if(config != null) {
					String defaultSegmentName = segmentNameComboboxModel.getSize() > 0 ? (String)segmentNameComboboxModel.getElementAt(0) : null; 
					getSegmentNameCombobox().setSelectedItem(config.getString("segment.name", defaultSegmentName));
				}
			}
		});
	}
	
	/**
	 * Saves the current selection, then empties the model and the description map. They stay empty
	 * if the version or factory is null or the version has no segments. Names are sorted in place,
	 * and only those passing allowedSegments are added, with a description when a definition
	 * exists; for example, MSH, PID and EVN with PID and EVN allowed give the model EVN, PID. The
	 * saved selection is restored if it appears in the full sorted list; otherwise that list's
	 * first name is selected. Exceptions are printed.
	 */
	private void refreshSegmentNamesCombobox() {
		try {
			String selectedValue = (String)getSegmentNameCombobox().getSelectedItem();
			segmentNameComboboxModel.removeAllElements();
			segmentDescription.clear();
			if (version == null) return;
			if (definitionFactory == null) return;
			List<String> segmentNames = definitionFactory.getSegments(version);
			if (segmentNames == null || segmentNames.size() == 0) return;
			Collections.sort(segmentNames);
			for(int n = 0, nend = segmentNames.size(); n < nend; n++) {
				String segmentName = segmentNames.get(n);
				if(allowedSegments == null || allowedSegments.contains(segmentName)) {
					SegmentDefinition segDef = definitionFactory.getSegmentDefinition(version, segmentName);
					if(segDef != null) segmentDescription.put(segmentName, segDef.getDescription());
					segmentNameComboboxModel.addElement(segmentName);
				}
			}
			if(segmentNames.contains(selectedValue)) {
				getSegmentNameCombobox().setSelectedItem(selectedValue);
			} else {
				getSegmentNameCombobox().setSelectedItem(segmentNames.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	class SegmentNamesListCellRenderer extends DefaultListCellRenderer {

		
		public SegmentNamesListCellRenderer() {
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// The default renderer sets colours and selection state. The text is then replaced by
			// "name - description", with ??? passed as the fallback when no description was
			// stored.
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
			setText("");
			String segmentName = (String) value;
			String description = segmentDescription.get(segmentName);
			setText(String.format("%s - %s", segmentName, StringHelper.empty2str(description, "???")));
			return comp;
		}
		
	}
	
	/**
	 * Returns the selected item untrimmed, unlike the value handleOk validates and stores.
	 */
	public String getSegmentName() {
		return (String)getSegmentNameCombobox().getSelectedItem();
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

	/**
	 * Standalone demo that loads definitions from a file path, picks a version and allows only PID
	 * and EVN. With no config set, the selection comes from the refresh alone.
	 */
	public static void main(String[] args) {
		try {
			DefinitionFileFactory definitionFactory = new  DefinitionFileFactory(new File("data/models/models.dfn"));
			AddSegmentChoiceDialog dialog = new AddSegmentChoiceDialog();
			dialog.setDefinitionFactory(definitionFactory);
			dialog.setVersion("2.7.1");
			dialog.setAllowedSegments(Arrays.asList(new String[]{"PID", "EVN"}));
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<String> getAllowedSegments() {
		return allowedSegments;
	}

	public void setAllowedSegments(List<String> allowedSegments) {
		this.allowedSegments = allowedSegments;
	}

}
