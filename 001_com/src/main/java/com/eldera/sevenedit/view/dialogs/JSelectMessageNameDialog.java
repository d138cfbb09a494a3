/*
 * Modal dialog that lets the user pick or type a message name for one message version. Callers set
 * the definition factory and then the version. Setting the version rebuilds the sorted name list
 * from the factory and caches each name's description, which the inner renderer shows beside the
 * name. The find button opens a message type selection dialog under a lock pane and copies the
 * name chosen there into the combo box. OK closes the dialog with OK_OPTION only when the trimmed
 * name is non-empty, and getMessageName reads the combo box afterwards.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *
 * Dialog box for selecting a message name. The list of possible message names is obtained from the
 * definition factory for the current message version.
 *
 */
public class JSelectMessageNameDialog extends StandardDialog {

	/**
	 * Source of message names and definitions. It must be set before setMessageVersion, because
	 * its own setter does not trigger a refresh.
	 */
	IDefinitionFactory definitionFactory;
	
	/**
	 * Version whose messages are listed. While it is null, refreshNamesCombobox leaves the list
	 * empty.
	 */
	String messageVersion;
	/**
	 * Cache from message name to description, filled by refreshNamesCombobox and read by the
	 * renderer. Names without a definition get no entry and fall back to a generated description.
	 */
	HashMap<String,String> messageDescriptionMap=new HashMap<String,String>();
	/**
	 * Created lazily, installed as the glass pane in init, and shown only while the find dialog is
	 * being opened and used.
	 */
	JLockPane lockPane;
	JPanel contentPanel;
	JPanel messagePanel;

	public JSelectMessageNameDialog() throws HeadlessException {
		super();
		init();
	}

	public JSelectMessageNameDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Both default actions come from the buttons, so keyboard confirm and cancel run the same code
	 * as clicking. The list is built again in a queued event after construction, using whatever
	 * factory and version are set by then.
	 */
	private void init() {
		setTitle("Message Name");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());	
		setDefaultAction(getOkButton().getAction());
		
		getRootPane().setDefaultButton(getOkButton());
		setGlassPane(getLockPane());
		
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
	
	
	public JLockPane getLockPane() {
		if (lockPane==null) {
			lockPane=new JLockPane();
		}
		return lockPane;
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
			messagePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			messagePanel.add(getNameCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			messagePanel.add(getFindMessageButton(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
		}
		return messagePanel;
	}
	
	/**
	 * Kept as a field so refreshNamesCombobox can empty and refill the list without replacing the
	 * combo box model.
	 */
	DefaultComboBoxModel nameComboboxModel=new DefaultComboBoxModel();
	AutoCompletionComboBox nameCombobox;
	JideButton findMessageButton;

	/**
	 * Non-strict, so a typed name that is not in the list is still accepted. The custom renderer
	 * shows each name with its description.
	 */
	public AutoCompletionComboBox getNameCombobox() {
		if (nameCombobox == null) {
			nameCombobox=new AutoCompletionComboBox();
			nameCombobox.setStrict(false);
			nameCombobox.setPreferredSize(new Dimension(320, 22));
			nameCombobox.setModel(nameComboboxModel);
			nameCombobox.setRenderer(new MessageNamesListCellRenderer());
			AutoUppercaseUtil.install(nameCombobox);
		}
		return nameCombobox;
	}

	private JideButton getFindMessageButton() {
		if (findMessageButton==null) {
			findMessageButton=new JideButton();
			findMessageButton.setPreferredSize(new Dimension(24, 24));
			findMessageButton.setIcon(ResourceManager.getIcon("find.png"));
			findMessageButton.setToolTipText("Find");
			findMessageButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					findMessagePressed();
				}			
			});
		}
		return findMessageButton;
	}
	
	/**
	 * The lock pane is shown at once, and the selection dialog opens in a later event. The finally
	 * block hides the lock pane on every exit, including cancel or an exception.
	 */
	private void findMessagePressed() {
		getLockPane().setVisible(true);
		
		SwingUtilities.invokeLater(new Runnable() {			
			public void run() {
				try {
					JMessageTypeSelectionDialog dlg=new JMessageTypeSelectionDialog(JSelectMessageNameDialog.this);
					dlg.setDefinitionFactory(getDefinitionFactory());
					dlg.setVersion(messageVersion);
					dlg.setVisible(true);
					// On cancel the current name is left unchanged and focus is not moved.
					if (dlg.getDialogResult()!=JOptionPane.OK_OPTION) {
						return;
					}
					
					getNameCombobox().setSelectedItem(dlg.getSelectedMessageName());
					getNameCombobox().grabFocus();
					
				} finally {
					getLockPane().setVisible(false);
				}
			}
		});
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
	 * Blank or whitespace-only text shows a warning, returns focus to the combo box and keeps the
	 * dialog open with no result set.
	 */
	private void handleOk() {
		String messageName=StringHelper.trim((String) getNameCombobox().getSelectedItem());
		if (messageName==null || messageName.length()==0) {
			JOptionPane.showMessageDialog(this, "Message name required.");
			getNameCombobox().grabFocus();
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
				refreshNamesCombobox();
			}
		});		
	}
	
	/**
	 * Remembers the current selection, clears the model and the description cache, then returns
	 * with an empty list if the version, the factory or the factory's name list is missing. Names
	 * are sorted in place, and each description is cached when a definition exists. Any exception
	 * is printed, leaving the list filled only up to the failing name.
	 */
	private void refreshNamesCombobox() {
		try {
			String selectedValue=(String) getNameCombobox().getSelectedItem();
			
			nameComboboxModel.removeAllElements();
			messageDescriptionMap.clear();
			
			String version=messageVersion;
			if (version == null) {
				return;
			}
			
			if (definitionFactory==null) {
				return;
			}
			
			List<String> messageNames=definitionFactory.getMessages(version);
			if (messageNames==null || messageNames.size()==0) {
				return;
			}
			
			Collections.sort(messageNames);
			
			int n=messageNames.size();
			for (int i=0; i<n; i++) {
				String messageName=messageNames.get(i);
				 MessageDefinition md=definitionFactory.getMessageDefinition(version, messageName);
				 if (md!=null) {
					 messageDescriptionMap.put(messageName, md.getDescription());
				 }
				 
				nameComboboxModel.addElement(messageName);
			}
			
			// The old selection is restored only if the new list still contains it. For example, a
			// selected A02 survives a version change only when the new version also lists A02.
			if (messageNames.contains(selectedValue)) {
				getNameCombobox().setSelectedItem(selectedValue);
			}
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
	}
	
	/**
	 * Display descriptions of the messages in the list instead of only message names.
	 *
	 */
	class MessageNamesListCellRenderer extends DefaultListCellRenderer {

		public MessageNamesListCellRenderer() {
			setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setText("");

			String messageName = (String) value;
			if (messageName == null) {
				return this;
			}	
			
			String description=messageDescriptionMap.get(messageName);
			if (description==null) {
				description=messageName+" message";
			}

			setText(String.format("%s (%s)", messageName, description));
			return comp;
		}
	}
	
	/**
	 * Returns the raw selected item without trimming, so it can differ from the trimmed text that
	 * handleOk checked.
	 */
	public String getMessageName() {
		return (String) getNameCombobox().getSelectedItem();
	}
	
	public void setMessageName(String name) {
		getNameCombobox().setSelectedItem(name);
	}
	
	public String getMessageVersion() {
		return messageVersion;
	}
	/**
	 * Rebuilds the list immediately. If the factory is not set yet, the list stays empty until a
	 * later refresh.
	 */
	public void setMessageVersion(String messageVersion) {
		this.messageVersion = messageVersion;
		refreshNamesCombobox();
	}
	
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}
	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	/**
	 * Manual run that loads definitions from a file and shows the modal dialog. Once the dialog
	 * closes, it prints the selected name, even after cancel.
	 */
	public static void main(String[] args) {
		try {	
			DefinitionFileFactory definitionFactory=new DefinitionFileFactory(new File("data/models/models.dfn"));
					
			JSelectMessageNameDialog dlg=new JSelectMessageNameDialog();
			dlg.setDefinitionFactory(definitionFactory);
			dlg.setMessageVersion("2.6");
			dlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			dlg.setVisible(true);
			
			System.out.println(dlg.getMessageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
