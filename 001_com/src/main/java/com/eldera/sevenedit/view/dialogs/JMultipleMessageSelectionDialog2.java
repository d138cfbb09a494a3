/*
 * Shows a modal dialog in which the user picks one or more messages from a scrolling list and
 * confirms with OK. setMessages pulls a name and version out of each message's MSH segment, looks
 * up a description through the definition factory, and loads one record per message into the
 * JList. The renderer numbers the rows from 1. getSelectedMessages maps the list's selected row
 * indices back to positions in the messages list. The getters build each component once and then
 * share it, so init, the StandardDialog panel callbacks and the buttons all work on the same
 * instances. setDefinitionFactory must be called before setMessages, because descriptions are
 * looked up only when the list is built.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class JMultipleMessageSelectionDialog2 extends StandardDialog {
	/**
	 * Field initializers run before the constructor bodies, so init already sees this value.
	 * setTitle below only stores the string here and does not call the superclass.
	 */
	String title = "Message Selection";
	List<Message> messages;
	IDefinitionFactory definitionFactory;
	
	JLockPane lockPane;
	private JPanel searchResultPanel;
	JPanel contentPanel;
	JList list;
	JButton okButton;
	JButton cancelButton;
	private JPanel panel;
	private JButton selectAllButton;
	private JButton deselectAllButton;
		
	/**
	 * Uses StandardDialog's no-owner constructor; init makes the dialog modal anyway.
	 */
	public JMultipleMessageSelectionDialog2() throws HeadlessException {
		init();
	}
	
	public JMultipleMessageSelectionDialog2(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public JMultipleMessageSelectionDialog2(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * The buttons are created here by their getters, so the Escape and Enter default actions can
	 * reuse the buttons' own actions. Keys and clicks then run the same handlers. pack runs last
	 * so it sizes the dialog after all this setup.
	 */
	private void init(){
		setTitle(title);
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setGlassPane(getLockPane());
		// Focus starts on the list, so keyboard selection works at once.
		setInitFocusedComponent(getList());
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Returning null gives the dialog no banner area.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	public JLockPane getLockPane(){
		if(lockPane == null){
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	
	/**
	 * The white viewport fills the area around the list when it has fewer rows than the visible
	 * height.
	 */
	private JPanel getSearchResultPanel() {
		if(searchResultPanel == null){
			searchResultPanel = new JPanel(new BorderLayout());
			searchResultPanel.setPreferredSize(new Dimension(500, 300));
			JScrollPane sp = new JScrollPane(getList());
			sp.getViewport().setOpaque(true);
			sp.getViewport().setBackground(Color.WHITE);
			sp.setPreferredSize(new Dimension(520, 300));
			searchResultPanel.add(sp, BorderLayout.CENTER);
		}
		return searchResultPanel;
	}
	
	public JPanel getContentPanel(){
		if(contentPanel == null){
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEtchedBorder(), 
						BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			GridBagLayout gbl_contentPanel = new GridBagLayout();
			gbl_contentPanel.rowWeights = new double[]{0.0, 1.0, 0.0};
			gbl_contentPanel.columnWeights = new double[]{0.0};
			contentPanel.setLayout(gbl_contentPanel);
			contentPanel.add(new JLabel("Select message(s):"), 
					new GridBagConstraints(0, 0, 1, 1, 1, 0, 
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
							new Insets(0, 0, 5, 5), 0, 0));
			contentPanel.add(getSearchResultPanel(),
					new GridBagConstraints(0, 1, 1, 1, 1, 1, 
											GridBagConstraints.NORTH, GridBagConstraints.BOTH, 
											new Insets(0, 0, 5, 5), 0, 0));
			// Puts the Select All and Deselect All row under the list, anchored to the right edge.
			GridBagConstraints gbc_panel = new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 5), 0, 0);
			contentPanel.add(getPanel(), gbc_panel);
		}
		return contentPanel;
	}
	
	public JList getList(){
		if(list == null){
			list = new JList();
			list.setCellRenderer(new CustomListCellRenderer());
		}
		return list;
	}
		
	/**
	 * Every element in the list model is a MessageRecord, because updateList is the only code that
	 * fills the model.
	 */
	private class CustomListCellRenderer extends DefaultListCellRenderer {
		public CustomListCellRenderer(){
			
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The cast depends on that rule. A model filled with other objects would throw
			// ClassCastException here.
			MessageRecord rec = (MessageRecord)value;
			MessageInfo info = rec.getMessageInfo();
			// The number shown comes from the row index, not from rec.getIdx(). Both match because
			// records are added in list order. Example: row 0 with description "Undefined Message"
			// and name "???" shows "[1] Undefined Message (???)".
			setText(String.format("[%s] %s (%s)", index+1, info.getDescription(), info.getName()));
			// Set after the super call, which would otherwise install its own border for the focus
			// state.
			setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
			return comp;
		}
	}
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	public JButton getOkButton(){
		if(okButton == null){
			okButton = new JButton(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent arg0) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * With nothing selected, a notice appears and the dialog stays open with its result unchanged.
	 * Otherwise the result is affirmed before the dialog is hidden, so the caller reads
	 * RESULT_AFFIRMED when the modal setVisible returns.
	 */
	private void handleOk(){
		if(getList().getSelectedIndices().length == 0){
			JOptionPane.showMessageDialog(this, "Nothing selected.");
			return;
		}
		
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}
	
	public JButton getCancelButton(){
		if(cancelButton == null){
			// Sets RESULT_CANCELLED before hiding, for the same reason as handleOk.
			cancelButton = new JButton(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent arg0) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * The list is rebuilt at once from the new messages, which drops any current selection.
	 */
	public void setMessages(List<Message> messages) {
		
		this.messages = messages;
		updateList();
	}

	/**
	 * A null list gives an empty model. Any exception is printed and swallowed. If it happens
	 * before setModel, the list keeps its previous model.
	 */
	private void updateList(){
		try {
			if(messages == null){
				getList().setModel(new DefaultListModel());
				return;
			}
			
			DefaultListModel model = new DefaultListModel();
	
			int n = messages.size();
			for(int i = 0; i < n; i++){
				Message message = messages.get(i);
				
				// Reads definitionFactory at this moment; setting it later does not refresh
				// existing rows.
				MessageInfo messageInfo = getMessageInfo(i, message, definitionFactory);
				// The stored index is the message's position in messages, the same index
				// getSelectedMessages uses.
				model.addElement(new MessageRecord(i, message, messageInfo, null));
			}
			
			getList().setModel(model);
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private static class MessageRecord {
		boolean selected;
		
		int idx;
		Message message;
		MessageInfo messageInfo;
		
		/**
		 * The filterString argument is not stored.
		 */
		public MessageRecord(int idx, Message message, MessageInfo messageInfo, String filterString){
			this.idx = idx;
			this.message = message;
			this.messageInfo = messageInfo;
		}

		public int getIdx() {
			return idx;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public Message getMessage() {
			return message;
		}

		public MessageInfo getMessageInfo() {
			return messageInfo;
		}
	}
	
	private static class MessageInfo { 
		String name;
		String version;
		String description;
		
		public MessageInfo(){
			
		}
		public MessageInfo(String name, String version, String description){
			this.name = name;
			this.version = version;
			this.description = description;
		}
		
		public String getName() {
			return name;
		}
		public String getDescription() {
			return description;
		}
	}
	
	
	/**
	 * Finds the MSH segment, using "\r" as the segment separator. From that segment it parses the
	 * message name and version. The description is looked up by version and name. A missing name
	 * becomes "???" and a missing description becomes "Undefined Message". If any call inside the
	 * try throws, those defaults are skipped, so the returned info can hold nulls.
	 */
	private static MessageInfo getMessageInfo(int idx, Message message, IDefinitionFactory definitionFactory){
		String name = null;
		String version = null;
		String description = null;
		try {
			String messageData = message.getText();
			String msh = Util.findMSH(messageData, "\r");
			if(msh != null){
				name = Util.parseMessageName(msh);
				version = Util.parseMessageVersion(msh);
				// Without a factory, description stays null and falls through to the "Undefined
				// Message" default.
				if(definitionFactory != null){
					description = definitionFactory.getMessageDescription(version, name);
				}
			}
			if(name == null){
				name = "???";
			}
			if(description == null){
				description = "Undefined Message";
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return new MessageInfo(name, version, description);
	}
	
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	/**
	 * Row i of the model was built from messages.get(i), so selected indices index messages
	 * directly. Example: selection [0, 2] returns messages.get(0) and messages.get(2), in that
	 * order. An empty selection returns an empty list.
	 */
	public List<Message> getSelectedMessages(){
		int[] selection = getList().getSelectedIndices();
		
		ArrayList<Message> list = new ArrayList<Message>();
		for(int i = 0; i < selection.length; i++){
			list.add(this.messages.get(selection[i]));
		}
		return list;
	}

	

	/**
	 * Returns the stored field, which may differ from the title the window shows.
	 */
	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Holds the Select All and Deselect All buttons side by side in row 0.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{0, 0, 0};
			gbl_panel.rowHeights = new int[]{0, 0, 0};
			gbl_panel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_selectAllButton = new GridBagConstraints();
			gbc_selectAllButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_selectAllButton.insets = new Insets(0, 0, 5, 5);
			gbc_selectAllButton.gridx = 0;
			gbc_selectAllButton.gridy = 0;
			panel.add(getSelectAllButton(), gbc_selectAllButton);
			GridBagConstraints gbc_deselectAllButton = new GridBagConstraints();
			gbc_deselectAllButton.insets = new Insets(0, 0, 5, 0);
			gbc_deselectAllButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_deselectAllButton.gridx = 1;
			gbc_deselectAllButton.gridy = 0;
			panel.add(getDeselectAllButton(), gbc_deselectAllButton);
		}
		return panel;
	}
	
	private JButton getSelectAllButton() {
		if (selectAllButton == null) {
			selectAllButton = new JButton("Select All");
			selectAllButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Selects every row from 0 to size minus 1. With 1003 messages that is rows 0
					// through 1002.
					getList().setSelectionInterval(0,
							getList().getModel().getSize() - 1);
				}
			});
		}
		return selectAllButton;
	}
	
	private JButton getDeselectAllButton() {
		if (deselectAllButton == null) {
			deselectAllButton = new JButton("Deselect All");
			deselectAllButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only clears the JList selection; the records' selected flags are not
					// touched.
					getList().clearSelection();
				}
			});
		}
		return deselectAllButton;
	}

////////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////// TEST
////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void main(String[] args){
		// Two MSH messages with different versions, one text with no MSH-shaped content, and 1000
		// repeats, to fill the scrolling list.
		ArrayList<Message> messages = new ArrayList<Message>();
		messages.add(new Message("MSH|^~\\&|ADT1||||||ADT^A01||P|2.4"));
		messages.add(new Message("MSH|^~\\&|ADT1||||||ADT^A02||P|2.3"));
		messages.add(new Message("XXXXXXXXXXXX"));
		
		for(int i = 0; i < 1000; i++){
			messages.add(new Message("MSH|^~\\&|ADT1||||||ADT^A01||P|2.4"));
		}
		
		
		JMultipleMessageSelectionDialog2 dlg = new JMultipleMessageSelectionDialog2();
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.setMessages(messages);
			
		dlg.setVisible(true);
		// setVisible blocks because the dialog is modal, so the result is final when this check
		// runs.
		if(dlg.getDialogResult() == StandardDialog.RESULT_AFFIRMED){
			System.out.println(dlg.getSelectedMessages());
		}
		
		
	}
	
}
