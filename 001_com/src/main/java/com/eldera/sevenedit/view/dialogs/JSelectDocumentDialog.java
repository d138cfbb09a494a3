/*
 * Shows a modal list of documents from which the user picks one or more. It works only through the
 * small IDocument interface, so any object with a title can be listed. setDocuments stores the
 * caller's list and copies its elements into a fresh list model, and the renderer shows each
 * title. handleOk closes with RESULT_AFFIRMED only when getSelectedDocuments finds a selection.
 * Callers check getDialogResult after setVisible(true) returns and then call getSelectedDocuments.
 */
package com.eldera.sevenedit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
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
import javax.swing.SwingConstants;

/**
 * JSelectDocumentDialog is used to select multiple Document. This component does not depend on any Document
 * implementation. It uses it's own specialized interface and utility Document implementation.
 * 
 *
 */
public class JSelectDocumentDialog extends StandardDialog{

	/**
	 * The caller's list as passed. The JList shows a copy made by refreshDocumentsList, so later
	 * changes to this list appear only after setDocuments is called again.
	 */
	List<IDocument> documents;

	JPanel contentPanel;
	JList documentsList;
	JButton addDocumentsButton;
	JButton okButton;
	JButton cancelButton;

	public JSelectDocumentDialog() throws HeadlessException {
		super();
		init();
	}

	public JSelectDocumentDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public JSelectDocumentDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Shared by every constructor. Creating the buttons here lets their actions become the
	 * dialog's default and cancel actions before pack sizes the window around the 460 by 220 list.
	 */
	private void init(){
		setTitle("Select Documents");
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
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.setLayout(new BorderLayout());
			
					
			JScrollPane sp = new JScrollPane(getDocumentsList());
			sp.setPreferredSize(new Dimension(460, 220));
			
			contentPanel.add(sp, BorderLayout.CENTER);
		}		
		return contentPanel;
	}

	public JList getDocumentsList(){
		if(documentsList==null){
			// JList's default selection mode allows several rows at once, which lets
			// getSelectedDocuments return more than one document.
			documentsList = new JList();
			documentsList.setCellRenderer(new ThisListRenderer());
		}
		return documentsList;
	}
	
	public JButton getAddDocumentsButton(){
		if(addDocumentsButton==null){
			addDocumentsButton = new JButton("Add");
			addDocumentsButton.setToolTipText("Add Documents");
		}
		return addDocumentsButton;
	}
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
				
		return buttonPanel;
	}
	
	public JButton getOkButton() {
		if(okButton == null){
			okButton = new JButton(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}				
			});
		}
		return okButton;
	}
	
	/**
	 * A null from getSelectedDocuments means nothing is selected, so the message is shown and the
	 * dialog stays open.
	 */
	private void handleOk(){	
		if(getSelectedDocuments() == null){
			JOptionPane.showMessageDialog(this, "At least one selected document required.");
			return;
		}
				
		// No copy of the selection is kept; the caller reads it from the list after the dialog
		// closes.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}	

	public JButton getCancelButton() {
		if(cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Cancel"){
				// Cancel closes whatever is selected, with no check.
				public void actionPerformed(ActionEvent e) {
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}				
			});
		}
		return cancelButton;
	}
	
	private JLabel createFieldLabel(String text){
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(50,22));
		label.setHorizontalAlignment(SwingConstants.RIGHT);		
		return label;
	}
		
	public List<IDocument> getDocuments() {
		return documents;
	}

	public void setDocuments(List<IDocument> documents) {
		this.documents = documents;
		
		refreshDocumentsList();
	}
	
	/**
	 * A null list installs an empty model rather than leaving old rows in place. Otherwise each
	 * element is added in list order; for example, five documents become rows 0 to 4.
	 */
	private void refreshDocumentsList(){
		if(documents==null){
			getDocumentsList().setModel(new DefaultListModel());
			return;
		}
		DefaultListModel listModel = new DefaultListModel();
		int n = documents.size();
		for(int i=0;i<n;i++)
			listModel.addElement(documents.get(i));
	
		getDocumentsList().setModel(listModel);		
	}
	
	public List<IDocument> getSelectedDocuments(){
		// Returns null, not an empty list, when nothing is selected. Items come back in ascending
		// row order and are cast to IDocument, which holds because the model only contains
		// elements from documents.
		Object[] objs = getDocumentsList().getSelectedValues();
		if(objs == null || objs.length==0)
			return null;
		ArrayList<IDocument> list = new ArrayList<IDocument>();
		int n = objs.length;
		for(int i=0;i<n;i++){
			list.add((IDocument)objs[i]);
		}
		return list;		
	}
	
	
	/**
	 * Starts from the default rendering for colours and the selection highlight. It then replaces
	 * the toString text with a leading space plus the title and repeats that text as the tooltip.
	 */
	class ThisListRenderer extends DefaultListCellRenderer{
		public Component getListCellRendererComponent(final JList list,
                final Object value,
                final int index,
                final boolean isSelected,
                final boolean cellHasFocus){
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if(value==null){
				// Null cells render blank. A document whose getTitle returns null would show as "
				// null" through string concatenation.
				setText("");
				return comp;
			}
			
			IDocument document = (IDocument)value;
			setText(" " + document.getTitle());
			setToolTipText(getText());
			
			return comp;
		}
	}
	
	/**
	 * The only thing the dialog needs from a listed item; everything it shows and returns goes
	 * through this interface.
	 */
	public static interface IDocument{
		public String getTitle();
	}
	
	
	/**
	 * Minimal IDocument holding a fixed title. main uses it, and callers without their own
	 * document type can use it too.
	 */
	public static class DefaultDocument implements IDocument{
		String title;
		
		public DefaultDocument(String title){
			this.title = title;
		}
		
		public String getTitle() {
			return title;
		}		
	}

	/**
	 * Demo with five titled documents and no owner.
	 */
	public static void main(String[] args) {
		DefaultDocument doc1 = new DefaultDocument("Untitled");
		DefaultDocument doc2 = new DefaultDocument("Untitled-2");
		DefaultDocument doc3 = new DefaultDocument("Untitled-3");
		DefaultDocument doc4 = new DefaultDocument("Untitled-4");
		DefaultDocument doc5 = new DefaultDocument("Untitled-5");
		
		List<IDocument> documents = new ArrayList<IDocument>();
		documents.add(doc1);
		documents.add(doc2);
		documents.add(doc3);
		documents.add(doc4);
		documents.add(doc5);
		
		JSelectDocumentDialog dlg = new JSelectDocumentDialog();
		dlg.setDocuments(documents);
		dlg.setVisible(true);
	}
		
}
