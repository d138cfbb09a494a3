/*
 * Modal dialog for choosing a message version from those a definition factory offers. The version
 * list is filled by a queued refresh after construction, sorted as strings and then reversed into
 * descending order. The combo box is non-strict, so typed versions are accepted as well. OK closes
 * the dialog with OK_OPTION only for non-empty trimmed text, and getVersion reads the selection
 * afterwards.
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

public class JSelectMessageVersionDialog extends StandardDialog {

	/**
	 * Read only by the queued refresh, so it must be set before queued events run. Setting it
	 * later does not refill the list.
	 */
	IDefinitionFactory definitionFactory;
	JPanel contentPanel;
	JPanel messagePanel;

	public JSelectMessageVersionDialog() throws HeadlessException {
		super();
		init();
	}

	public JSelectMessageVersionDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Enter and the cancel key reuse the button actions. The version list is filled after
	 * construction by fullRefresh rather than here.
	 */
	private void init() {
		setTitle("Select Version");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		
		getRootPane().setDefaultButton(getOkButton());
		
		pack();
		setLocationRelativeTo(getParent());
		fullRefresh();
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override 
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	
	@Override
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getMessagePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	
	public JPanel getMessagePanel() {
		if (messagePanel == null) {
			messagePanel = new JPanel(new GridBagLayout());
			messagePanel.add(new JLabel("Version:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			messagePanel.add(getVersionCombobox(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return messagePanel;
	}
	
	DefaultComboBoxModel versionComboboxModel=new DefaultComboBoxModel();
	AutoCompletionComboBox versionCombobox;

	/**
	 * Non-strict, so a version typed by hand can be confirmed even when the factory does not list
	 * it.
	 */
	public AutoCompletionComboBox getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox=new AutoCompletionComboBox();
			versionCombobox.setStrict(false);
			versionCombobox.setPreferredSize(new Dimension(120, 22));
			versionCombobox.setModel(versionComboboxModel);
		}
		return versionCombobox;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel=new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	JButton okButton; 
	JButton cancelButton;
	
	public JButton getOkButton() {
		if (okButton==null) {
			okButton=new JButton();
			okButton.setName("OK");
			okButton=new JButton("OK");
			okButton.setAction(new AbstractAction("OK") {			
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Blank or whitespace-only text shows a warning, refocuses the combo box and keeps the dialog
	 * open with no result set.
	 */
	private void handleOk() {
		String messageVersion=StringHelper.trim((String) getVersionCombobox().getSelectedItem());
		if (messageVersion==null || messageVersion.length()==0) {
			JOptionPane.showMessageDialog(this, "Message version required.");
			getVersionCombobox().grabFocus();
			return;
		}
		
		setDialogResult(JOptionPane.OK_OPTION);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
		if (cancelButton==null) {
			cancelButton=new JButton(new AbstractAction("Cancel") {			
				public void actionPerformed(ActionEvent e) {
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
				refreshVersionsCombobox();
			}
		});		
	}
	
	/**
	 * Clears the model, then returns with an empty list if the factory or its version list is
	 * missing. Versions are sorted in place and reversed, so 2.3, 2.6, 2.5 become 2.6, 2.5, 2.3. A
	 * selection made before the refresh is restored only if the new list still contains it, and
	 * any exception is printed.
	 */
	private void refreshVersionsCombobox() {
		try {
			String selectedValue=(String) getVersionCombobox().getSelectedItem();
			
			versionComboboxModel.removeAllElements();
			
			if (definitionFactory==null) {
				return;
			}
			
			List<String> versions=definitionFactory.getVersions();
			if (versions==null || versions.size()==0) {
				return;
			}
			
			Collections.sort(versions);
			Collections.reverse(versions);
			
			int n=versions.size();
			for (int i=0; i<n; i++) {
				versionComboboxModel.addElement(versions.get(i));
			}
			
			if (versions.contains(selectedValue)) {
				getVersionCombobox().setSelectedItem(selectedValue);
			}
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
	}
	
	private JLabel createFieldLabel(String caption) {
		JLabel lb=new JLabel(caption);
		lb.setPreferredSize(new Dimension(50, 22));
		lb.setHorizontalAlignment(SwingConstants.RIGHT);
		return lb;
	}
	
	HashMap<String,String> messageDescription = new HashMap<String,String>();

	public String getVersion() {
		return (String) getVersionCombobox().getSelectedItem();
	}
	
	/**
	 * Only changes the selection. A version set before the queued refresh is kept afterwards if
	 * the factory lists it, because the refresh restores a selection that is still present.
	 */
	public void setVersion(String version) {
		getVersionCombobox().setSelectedItem(version);
	}
	
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}
	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	/**
	 * Manual run that loads definitions from a file and shows the modal version dialog, blocking
	 * until it closes.
	 */
	public static void main(String[] args) {
		try {	
			DefinitionFileFactory definitionFactory=new DefinitionFileFactory(new File("data/models/models.dfn"));
					
			JSelectMessageVersionDialog dlg=new JSelectMessageVersionDialog();
			dlg.setDefinitionFactory(definitionFactory);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
