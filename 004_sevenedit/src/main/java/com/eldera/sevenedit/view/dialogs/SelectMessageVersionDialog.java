/*
 * Modal JIDE StandardDialog that asks for a version string, offered from the list an
 * IDefinitionFactory reports. Construction builds the dialog and queues a refresh on the Swing
 * event queue, so the factory passed to setDefinitionFactory just after construction is normally
 * in place when the list is filled. The combobox is backed by a model field that the refresh
 * rewrites directly, and its selection is the dialog's value through getVersion and setVersion. OK
 * closes with RESULT_AFFIRMED only for non-blank text; Cancel closes with RESULT_CANCELLED.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.util.StringHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SelectMessageVersionDialog extends StandardDialog {
	IDefinitionFactory definitionFactory;
	/**
	 * Standalone launcher that loads definitions from data/models/models.dfn relative to the
	 * working directory; any failure is only printed.
	 */
	public static void main(String args[]) {
		try {
			DefinitionFileFactory definitionFactory = new DefinitionFileFactory(new File("data/models/models.dfn"));
			SelectMessageVersionDialog dlg = new SelectMessageVersionDialog();
			dlg.setDefinitionFactory(definitionFactory);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SelectMessageVersionDialog() throws HeadlessException {
		super();
		init();
	}
	public SelectMessageVersionDialog(Frame arg0) throws HeadlessException {
		super(arg0);
		init();
	}
	private void init() {
		setTitle("Select Version");
		setModal(true);
		// The getters create the Cancel and OK buttons here, before createButtonPanel runs, so the
		// panel and these default actions share the same instances; OK as root pane default button
		// lets Enter run handleOk.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();		
		setLocationRelativeTo(getParent());		
		fullRefresh();
	}
	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}
	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	
	JPanel contentPanel;
	@Override
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getMessagePanel(), new GridBagConstraints(0,0,1,1,1.0,0.0
					,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
		}
		return contentPanel;
	}


	JPanel messagePanel;
	public JPanel getMessagePanel() {
		if (messagePanel == null) {
			messagePanel = new JPanel(new GridBagLayout());
			messagePanel.add(new JLabel("Version:"), new GridBagConstraints(0,1,1,1,0.0,0.0
                    ,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
			messagePanel.add(getVersionCombobox(), new GridBagConstraints(1,1,1,1,1.0,0.0
					,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0),0,0));
		}
		return messagePanel;
	}

	/**
	 * Created with the field so refreshVersionsCombobox can fill it whether or not the combobox
	 * exists yet.
	 */
	DefaultComboBoxModel versionComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox versionCombobox;

	public AutoCompletionComboBox getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox = new AutoCompletionComboBox();
			// Non-strict, so a version not in the list may be typed; handleOk accepts any
			// non-blank text.
			versionCombobox.setStrict(false);
			versionCombobox.setPreferredSize(new Dimension(120, 22));
			versionCombobox.setModel(versionComboboxModel);
		}
		return versionCombobox;
	}

	@SuppressWarnings("serial")
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4,8,8,8));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	JButton okButton;	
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
	JButton cancelButton;
	private void handleOk() {
		// The item may be typed text; trimming makes an all-space value count as empty, which
		// keeps the dialog open with focus back on the combobox.
		String messageVersion = StringHelper.trim((String) getVersionCombobox().getSelectedItem());
		if ((messageVersion == null) || (messageVersion.length() == 0)) {
			JOptionPane.showMessageDialog(this, "Message version required.");
			getVersionCombobox().grabFocus();
		}
		else {
			setDialogResult(RESULT_AFFIRMED);
			setVisible(false);
			dispose();
		}
	}
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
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
	 * Reloads the version list once the dialog is set up.
	 */
	private void fullRefresh() {
		// Deferred so the list loads after the constructor returns; if definitionFactory is still
		// null when this runs, the list stays empty.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				refreshVersionsCombobox();
			}
		});
	}

	/**
	 * Fills the combobox with the known versions, newest first, keeping the current selection if still present.
	 */
	private void refreshVersionsCombobox() {
		try {
			String selectedValue = (String) getVersionCombobox().getSelectedItem();
			// Clearing first means a null factory or an empty version list leaves the combobox
			// empty and drops the old selection.
			versionComboboxModel.removeAllElements();
			if (definitionFactory == null) return;
			List<String> versions = definitionFactory.getVersions();
			if ((versions == null) || (versions.size() == 0)) return;
			// Sort then reverse gives descending string order: 2.3, 2.5, 2.4 becomes 2.5, 2.4,
			// 2.3, but comparison is per character, so 2.9 lands before 2.10.
			Collections.sort(versions);
			Collections.reverse(versions);
			int n = versions.size();
			// After the clear the model has no selection, so DefaultComboBoxModel selects the
			// first element added, the highest version, unless the old value is restored below.
			for (int i = 0; i < n; i++) {
				versionComboboxModel.addElement(versions.get(i));
			}
			// A value given to setVersion before this refresh runs survives only if it is among
			// the listed versions.
			if (versions.contains(selectedValue)) {
				getVersionCombobox().setSelectedItem(selectedValue);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private JLabel createFieldLabel(String text) {
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(50,22));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}
	HashMap<String,String> messageDescription = new HashMap<String, String>();
	public String getVersion() {
		// Returned untrimmed and regardless of how the dialog closed; the dialog result, not this
		// value, tells OK from Cancel.
		return (String) getVersionCombobox().getSelectedItem();
	}
	public void setVersion(String version) {
		getVersionCombobox().setSelectedItem(version);
	}

	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}
	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

}
