/*
 * A non-modal search dialog that gathers a search string with a recent-entry history, plus
 * case-sensitive and wrap options, and keeps them in an IConfig. Each widget comes from a lazy
 * getter, so the default actions, button panel and content panel all share one instance. setConfig
 * loads the saved options and history into the widgets. Find Next checks the entry and moves it to
 * the top of the history. Close and the window-closing listener both call saveDialogState, which
 * writes the options back only when a config is set.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.util.StringHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.IConfig;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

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

public class JFindDialog extends StandardDialog {
	String version;
	/**
	 * When null, nothing is loaded at setup and saveDialogState writes nothing.
	 */
	IConfig config;
	public JFindDialog() throws HeadlessException {
		super();
		init();
	}
	public JFindDialog(Frame arg0) throws HeadlessException {
		super(arg0);
		init();
	}

	/**
	 * Find Next is both the default action and the root pane's default button, so Enter triggers
	 * it. HIDE_ON_CLOSE keeps the instance alive, so the history and options survive when the
	 * dialog is reopened.
	 */
	private void init() {
		setTitle("Find");
		setModal(false); 
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getFindNextButton().getAction());
		getRootPane().setDefaultButton(getFindNextButton());
		setInitFocusedComponent(getSearchStringCombobox());
		// The title-bar close does not go through the Close button's action, so state is saved
		// here as well.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				saveDialogState();
			}
		});
		// Packing first gives the dialog its size, which positioning relative to the parent
		// depends on.
		pack();
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() { 
		return null; 
	}

	public JComponent createContentPanel(){
		return getContentPanel();
	}

	JPanel contentPanel;
	public JPanel getContentPanel() {
		// Built once and reused. Later calls return the same panel, so its children are never
		// added twice.
		if(contentPanel == null) {
			contentPanel= new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getFindReplacePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	
	JPanel findReplacePanel;
	public JPanel getFindReplacePanel() {
		if(findReplacePanel==null) {
			findReplacePanel = new JPanel(new GridBagLayout());
			findReplacePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));		
			findReplacePanel.add(new JLabel("Find:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// A gridwidth of 2 lets the combobox span both checkbox columns in the row below.
			findReplacePanel.add(getSearchStringCombobox(), new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			findReplacePanel.add(getCaseSensitiveCheckBox(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
			findReplacePanel.add(getWrapSearchCheckBox(), new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 10, 0, 0), 0, 0));
		}
		return findReplacePanel;
	}

	JPanel buttonPanel2;
	public JPanel getButtonPanel2() {
		if(buttonPanel2==null) {
			buttonPanel2 = new JPanel(new GridBagLayout());
			buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			buttonPanel2.add(getFindNextButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel2.add(getCloseButton(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		}
		return buttonPanel2;
	}
	
	/**
	 * Backs the search history. Index 0 is the most recent entry, because Find Next inserts there.
	 */
	DefaultComboBoxModel searchStringModel = new DefaultComboBoxModel();
	JComboBox searchStringCombobox;
	public JComboBox getSearchStringCombobox() {
		if(searchStringCombobox==null){
			searchStringCombobox = new JComboBox();
			searchStringCombobox.setEditable(true);
			searchStringCombobox.setPreferredSize(new Dimension(400, 22));
			searchStringCombobox.setModel(searchStringModel);
			// Selecting all text on focus means typing replaces the previous search instead of
			// appending to it.
			searchStringCombobox.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					getSearchStringCombobox().getEditor().selectAll();
				}
			});
		}
		return searchStringCombobox;
	}

	DefaultComboBoxModel replaceWithComboboxModel = new DefaultComboBoxModel();
	JComboBox replaceWithCombobox;
	public JComboBox getReplaceWithCombobox() {
		if(replaceWithCombobox==null){
			replaceWithCombobox = new JComboBox();
			replaceWithCombobox.setEditable(true);
			replaceWithCombobox.setPreferredSize(new Dimension(280, 22));
			replaceWithCombobox.setModel(searchStringModel);
		}
		return replaceWithCombobox;
	}

	JCheckBox caseSensitiveCheckBox;
	public JCheckBox getCaseSensitiveCheckBox() {
		if(caseSensitiveCheckBox==null)
			caseSensitiveCheckBox = new JCheckBox("Case Sensitive");
		return caseSensitiveCheckBox;
	}

	JCheckBox wrapSearchCheckBox;
	public JCheckBox getWrapSearchCheckBox() {
		if(wrapSearchCheckBox==null)
			wrapSearchCheckBox = new JCheckBox("Wrap Search");
		return wrapSearchCheckBox;
	}	

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), "CANCEL");
		buttonPanel.addButton(getFindNextButton(), "ALTERNATIVE");
		return buttonPanel;
	}  

	JButton findNextButton;
	public JButton getFindNextButton() {
		if(findNextButton==null){
			findNextButton = new JButton();
			findNextButton.setAction(new AbstractAction("Find Next") {
				public void actionPerformed(ActionEvent e) {
					// In an editable combobox the selected item holds the typed text. The text is
					// trimmed, and both a null and an empty result are rejected below.
					String searchString = StringHelper.trim((String)getSearchStringCombobox().getSelectedItem());
					if(searchString==null||searchString.length()==0){
						JOptionPane.showMessageDialog(JFindDialog.this, "Search string required");		
						getSearchStringCombobox().grabFocus();
						return;
					}
					boolean wrapSearch = getWrapSearchCheckBox().isSelected();
					boolean caseSensitive = getCaseSensitiveCheckBox().isSelected();				
					// Move the search string to the top of the history
					if(searchStringModel.getIndexOf(searchString)!=-1)
						searchStringModel.removeElement(searchString);
					searchStringModel.insertElementAt(searchString, 0);
					// The removal and insert can change the editor's contents, so the searched
					// text is selected again.
					getSearchStringCombobox().setSelectedItem(searchString);
				}
			});
		}
		return findNextButton;
	}

	JButton cancelButton;
	public JButton getCloseButton() {
		// Close saves state, then only hides the dialog, so it can be shown again with the same
		// components.
		if(cancelButton==null){
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					saveDialogState();
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}	

	private void saveDialogState(){
		// Writes the options, the current search string and the deduplicated history, then flushes
		// so the values are stored together.
		if(config!=null){
			String searchString = StringHelper.trim((String)getSearchStringCombobox().getSelectedItem());
			boolean wrapSearch = getWrapSearchCheckBox().isSelected();
			boolean caseSensitive = getCaseSensitiveCheckBox().isSelected();			
			config.setBoolean("case.sensitive", caseSensitive);
			config.setBoolean("wrap.search", wrapSearch);
			config.setString("search.string", searchString);
			ArrayList<String> searchHistoryList = new ArrayList<String>(2);
			int n = searchStringModel.getSize();
			// The size check runs before each add, so up to 16 entries are kept. With 20 distinct
			// items, the loop stops once the list reaches size 16.
			for(int i=0;i<n && searchHistoryList.size()<=15;i++){
				String value = (String)searchStringModel.getElementAt(i);
				if(!searchHistoryList.contains(value))
					searchHistoryList.add(value);
			}
			String[] searchHistory = searchHistoryList.toArray(new String[searchHistoryList.size()]);
			config.setStrings("search.history", searchHistory);
			config.flush();
		}
	}

	public IConfig getConfig() {
		return config;
	}
	/**
	 * Missing keys fall back to case-insensitive, wrap on and no search string.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if(config!=null){
			Boolean caseSensitive = config.getBoolean("case.sensitive", false);
			Boolean wrapSearch = config.getBoolean("wrap.search", true);
			String searchString = config.getString("search.string", null);
			String[] searchHistory = config.getStrings("search.history", null);
			getCaseSensitiveCheckBox().setSelected(caseSensitive);
			getWrapSearchCheckBox().setSelected(wrapSearch);
			// The model is replaced only when a history was stored, so otherwise existing entries
			// stay.
			if(searchHistory!=null){
				searchStringModel.removeAllElements();
				for(int i=0;i<searchHistory.length;i++)
					searchStringModel.addElement(searchHistory[i]);
			}
			// This runs after the history is filled, so the saved string shows in the editor even
			// when the history was not stored.
			getSearchStringCombobox().setSelectedItem(searchString);
		}
	}

	public static void main(String[] args) {
		// Built with no parent frame and no config, so nothing is loaded or saved.
		JFindDialog dialog = new JFindDialog();
		dialog.setVisible(true);
	}
}
