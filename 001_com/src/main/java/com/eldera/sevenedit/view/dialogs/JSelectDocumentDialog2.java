/*
 * Shows a modal list of Document objects and returns the single one the user picks. setDocuments
 * copies the given list into a fresh model, setSelectedDocument can preselect an entry in that
 * model, and the renderer shows each document's title with padding. The Select button and a left
 * double-click both go through handleOk, which closes with RESULT_AFFIRMED only when
 * getSelectedDocument is non-null. Callers read that result after setVisible(true) returns.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.document.Document;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Similar to JSelectDocumentDialog only works with com.eldera.sevenedit.model.document.Document objects.
 * 
 */
public class JSelectDocumentDialog2 extends StandardDialog{

	/**
	 * The caller's list as passed; the visible rows are a copy taken by refreshList.
	 */
	List<Document> documents;

	JPanel contentPanel;
	JList list;
	JButton okButton;
	JButton cancelButton;

	public JSelectDocumentDialog2() throws HeadlessException {
		super();
		init();
	}

	public JSelectDocumentDialog2(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public JSelectDocumentDialog2(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init(){
		setTitle("Select Document");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getContentPanel();
	}	
	
	public JPanel getContentPanel(){
		if(contentPanel == null){
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			contentPanel.setLayout(new BorderLayout());
					
			JScrollPane sp = new JScrollPane(getList());
			sp.setPreferredSize(new Dimension(460, 220));
			contentPanel.add(sp, BorderLayout.CENTER);
		}		
		return contentPanel;
	}

	public JList getList(){
		if(list==null){
			list = new JList();
			list.setCellRenderer(new ThisListRenderer());
			// A double-click is a shortcut for pressing Select.
			list.addMouseListener(new SelectOnDoubleClick());
		}
		return list;
	}
	
	private class SelectOnDoubleClick extends MouseAdapter{
		public void mouseClicked(MouseEvent e){
			// Only a left-button double-click counts. The OK action is called directly with a null
			// event, which handleOk never reads, so the same selection check applies.
			if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2){
				getOkButton().getAction().actionPerformed(null);
			}						
		}		
	}
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
				
		return buttonPanel;
	}
	
	/**
	 * Labelled Select rather than OK; init registers this action as the dialog's default action.
	 */
	public JButton getOkButton() {
		if(okButton == null){
			okButton = new JButton(new AbstractAction("Select"){
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}				
			});
		}
		return okButton;
	}
	
	/**
	 * Without a selection the dialog shows a prompt and stays open, so after an affirmed close
	 * getSelectedDocument has a document to return.
	 */
	private void handleOk(){	
		if(getSelectedDocument() == null){
			JOptionPane.showMessageDialog(this, "Select a document.");
			return;
		}
				
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}	

	public JButton getCancelButton() {
		if(cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent e) {
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}				
			});
		}
		return cancelButton;
	}
	
	public List<Document> getDocuments() {
		return documents;
	}

	public void setDocuments(List<Document> documents) {
		this.documents = documents;		
		refreshList();
	}
	
	/**
	 * A null list installs an empty model. Otherwise elements are copied in order, so later
	 * changes to the caller's list do not show until setDocuments runs again.
	 */
	private void refreshList(){
		if(documents==null){
			getList().setModel(new DefaultListModel());
			return;
		}
		DefaultListModel listModel = new DefaultListModel();
		int n = documents.size();
		for(int i=0;i<n;i++)
			listModel.addElement(documents.get(i));
	
		getList().setModel(listModel);		
	}
	
	public void setSelectedDocument(Document document){
		// Searches the current model using equals, so call it after setDocuments. Passing true
		// scrolls the list to bring the match into view.
		getList().setSelectedValue(document, true);
	}
	
	public Document getSelectedDocument(){
		// JList returns the first selected item (lowest index) or null. The default mode allows
		// several rows to be selected, but only that first one is returned.
		return (Document)getList().getSelectedValue();
	}

	private class ThisListRenderer extends DefaultListCellRenderer{
		public Component getListCellRendererComponent(final JList list,
                final Object value,
                final int index,
                final boolean isSelected,
                final boolean cellHasFocus){
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);			
			// The padding is reapplied on every call, because the default renderer sets its own
			// border for each cell.
			setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			if(value==null){
				setText("");
				return comp;
			}
			
			Document document = (Document)value;
			// Unlike JSelectDocumentDialog there is no leading space; the padding border spaces
			// the text instead.
			setText(document.getTitle());
			setToolTipText(getText());				
			
			
			return comp;
		}
	}


	/**
	 * Demo with three documents, only the first of which has a file; no owner.
	 */
	public static void main(String[] args) {
		Document doc1 = new Document();
		doc1.setFile(new File("c:\\1.hl7"));
		Document doc2 = new Document();
		Document doc3 = new Document();
		
		List<Document> documents = new ArrayList<Document>();
		documents.add(doc1);
		documents.add(doc2);
		documents.add(doc3);
		
		JSelectDocumentDialog2 dlg = new JSelectDocumentDialog2();
		dlg.setDocuments(documents);
		dlg.setVisible(true);
	}
		
}
