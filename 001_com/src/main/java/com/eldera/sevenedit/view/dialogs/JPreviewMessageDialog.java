/*
 * Modal dialog that lists message strings as Message-1, Message-2 and so on, and shows the text of
 * the selected entry in a text area beside the list. setMessages stores the list and calls
 * refresh, which rebuilds the list model and selects the first entry. The list's selection
 * listener then fills the text area, so the text shown always follows the list selection. A single
 * Close button, also bound to Enter and Escape, records a cancelled result and disposes the
 * dialog.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPreviewMessageDialog extends StandardDialog {
	/**
	 * Message texts, stored as the reference passed to setMessages; list index i shows
	 * messages.get(i). A null value yields an empty list.
	 */
	List<String> messages;
	
	JLockPane lockPane;
	JPanel contentPanel;
	JList list;
	JTextArea textArea;
	JButton cancelButton;
	JButton helpButton;
	
	public JPreviewMessageDialog() throws HeadlessException {
		super();
		init();
	}

	public JPreviewMessageDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	public JPreviewMessageDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}
    
    private void init() {
    	this.setTitle("Preview");
    	this.setModal(true);
    	// Close serves as both the default cancel action and the default action, so Enter and
    	// Escape both close with RESULT_CANCELLED.
    	this.setDefaultCancelAction(this.getCancelButton().getAction());
		this.setDefaultAction(this.getCancelButton().getAction());
		this.getRootPane().setDefaultButton(this.getCancelButton());
		this.pack();
    	this.setLocationRelativeTo(this.getParent());
		
    	// At construction messages is still null, so this leaves an empty list and a blank text
    	// area.
    	this.refresh();
    }
    
    public JLockPane getLockPane() {
    	if(lockPane == null) {
    		lockPane = new JLockPane();
    	}
    	return lockPane;
    }
    
    @Override
    public JComponent createBannerPanel() {
    	return null;
    }
    
    @Override
    public JComponent createContentPanel() {
    	return this.getContentPanel();
    }
    
    @Override
    public JPanel getContentPanel() {
    	if(contentPanel == null) {
    		contentPanel = new JPanel(new GridBagLayout());
    		contentPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    		// Both columns have weightx 1.0, but only the text area fills horizontally and only it
    		// has weighty 1.0. The list keeps a preferred 200x300 and stretches only vertically.
    		JScrollPane sp2 = new JScrollPane(this.getList());
    		sp2.setPreferredSize(new Dimension(200, 300));
    		contentPanel.add(sp2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    		JScrollPane sp = new JScrollPane(this.getTextArea());
    		sp.setPreferredSize(new Dimension(550, 300));
    		contentPanel.add(sp, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    	}
    	return contentPanel;
    }
    
    public JList getList() {
    	if(list == null) {
    		list = new JList();
    		// Every selection change, including the setSelectedIndex(0) call in refreshList,
    		// reloads the text area.
    		list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					refreshTextArea();
				}
			});
    	}
    	return list;
    }
    
    public JTextArea getTextArea() {
    	if(textArea == null) {
    		textArea = new JTextArea();
    		textArea.setMargin(new Insets(2, 2, 2, 2));
    	}
    	return textArea;
    }
    
    public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Close sits in the affirmative slot but still reports RESULT_CANCELLED.
		buttonPanel.addButton(this.getCancelButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
    
    private void handleOk() {
		this.setDialogResult(StandardDialog.RESULT_AFFIRMED);
		this.setVisible(false);
		this.dispose();
	}
    
    public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
    
    public JButton getHelpButton() {
    	if(helpButton == null) {
    		helpButton = new JButton("Help");
    		helpButton.setIconTextGap(8);
    		helpButton.setIcon(ResourceManager.getIcon("help.png"));
    	}
    	return helpButton;
    }
    
    public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
		refresh();
	}

	/**
	 * An exception from either step is printed and swallowed, so the dialog stays open with
	 * whatever was already displayed.
	 */
	private void refresh() {
    	try {
    		this.refreshList();
    		this.refreshTextArea();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * An empty model goes in first, so a null messages list still clears old entries. Labels are
     * 1-based: three messages give Message-1, Message-2 and Message-3. Selecting index 0 fires the
     * listener, which loads the first text.
     */
    private void refreshList() {
    	this.getList().setModel(new DefaultListModel());
    	if(messages == null) return;
    	DefaultListModel m = new DefaultListModel();
    	int n = messages.size();
    	for(int i = 0; i < n; ++i) {
    		m.addElement("Message-" + (i + 1));
    	}
    	this.getList().setModel(m);
    	if(messages.size() > 0) {
    		this.getList().setSelectedIndex(0);
    	}
    }
    
    /**
     * The area is cleared first, so with no selection, index -1, it stays empty. Otherwise the
     * selected index maps straight into messages. The caret is reset to 0 so the view opens at the
     * top of the text. Any exception from the lookup is printed, and the area stays cleared.
     */
    private void refreshTextArea() {
    	try {
	    	this.getTextArea().setText("");
	    	if(this.getList().getSelectedIndex() == -1) return;
	    	this.getTextArea().setText(messages.get(this.getList().getSelectedIndex()));
	    	this.getTextArea().setCaretPosition(0);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Manual check with three sample messages; the first, a multi-line text, is shown when the
	 * dialog opens.
	 */
	public static void main(String[] args)
	{
		ArrayList<String> messages = new ArrayList<String>();
		messages.add("AAAAAA\nAAAAA\nAAAAA");
		messages.add("BBBBBB");
		messages.add("adfdfds");
		JPreviewMessageDialog dlg = new JPreviewMessageDialog();
		dlg.setMessages(messages);
		dlg.setVisible(true);
	}
}
