package com.eldera.sevenedit.view.dialogs;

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
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Modal dialog that builds the document list for a new group. documents is the pool to pick from,
 * and selectedDocuments is what the OK result carries.
 */
public class JNewDocumentGroupDialog extends StandardDialog {
	List<IDocument> documents;
	List<IDocument> selectedDocuments;
	
	JPanel contentPanel;
	JList documentsList;
	JPanel buttonsPanel2;
	JButton addDocumentsButton;
	JButton removeDocumentsButton;
	JButton okButton;
	JButton cancelButton;
	
	/**
	 * This no-owner constructor leaves modality to init. The Frame one passes its owner and also
	 * goes through init.
	 */
	public JNewDocumentGroupDialog() throws HeadlessException {
		init();
	}

	public JNewDocumentGroupDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	private void init(){
		setTitle("New Group");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	public JPanel getContentPanel(){
		if(contentPanel == null){
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(), 
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.setLayout(new GridBagLayout());
			JScrollPane sp = new JScrollPane(getDocumentsList());
			sp.setPreferredSize(new Dimension(500, 240));
			contentPanel.add(new JLabel("Following documents will be added to the group:"), 	
					new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,	// x, y, w, h, wx, wy
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,	// anchor, fill 
							new Insets(0,  0, 0, 0), 	// insets
							0, 0));		// ipadx, ipady
			// weighty is 0 and fill is HORIZONTAL, so the list keeps its 240-pixel preferred
			// height even when the dialog is enlarged.
			contentPanel.add(sp, 	
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,			// x, y, w, h, wx, wy
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,	// anchor, fill 
							new Insets(5,  0, 0, 0), 	// insets
							0, 0));		// ipadx, ipady
			contentPanel.add(getButtonsPanel2(),
					new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,			// x, y, w, h, wx, wy
							GridBagConstraints.NORTH, GridBagConstraints.NONE,	// anchor, fill 
							new Insets(0,  0, 0, 0), 	// insets
							0, 0));		// ipadx, ipady
		}
		return contentPanel; 
	}
	
	public JList getDocumentsList(){
		if(documentsList == null){
			documentsList = new JList();
			documentsList.setCellRenderer(new ThisListRenderer());
			
			String delAction = "del";
			// The Delete key runs the same removal as the Remove button, but only while the list
			// has focus.
			documentsList.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delAction);
			documentsList.getActionMap().put(delAction, new RemoveSelectedAction());
			
		}
		return documentsList;
	}
	
	/**
	 * Removes the highlighted rows from selectedDocuments. It does nothing if the group was never
	 * set. Errors are only printed.
	 */
	class RemoveSelectedAction extends AbstractAction {
		public RemoveSelectedAction(){
			super("Remove");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				Object[] selectedValues = getDocumentsList().getSelectedValues();
				if(selectedValues == null)
					return;
				
				// The check is against null rather than empty. With no group list there is nothing
				// to remove.
				if(selectedDocuments != null){
					List<IDocument> docs = new ArrayList<IDocument>();
					for(int i = 0; i < selectedValues.length; i++){
						docs.add((IDocument)selectedValues[i]);
					}
					removeFromSelectedDocuments(docs);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
	}
	
	public JPanel getButtonsPanel2(){
		if(buttonsPanel2 == null){
			buttonsPanel2 = new JPanel(new GridBagLayout());
			buttonsPanel2.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
			buttonsPanel2.add(getAddDocumentsButton(), 	
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,			// x, y, w, h, wx, wy
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,	// anchor, fill 
							new Insets(0,  0, 0, 0), 	// insets
							0, 0));		// ipadx, ipady
			buttonsPanel2.add(getRemoveDocumentsButton(), 	
					new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,			// x, y, w, h, wx, wy
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,	// anchor, fill 
							new Insets(10,  0, 0, 0), 	// insets
							0, 0));		// ipadx, ipady
		}
		return buttonsPanel2;
	}
	
	public JButton getAddDocumentsButton(){
		if(addDocumentsButton == null){
			addDocumentsButton = new JButton("Add");
			addDocumentsButton.setToolTipText("Add Documents");
			addDocumentsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					List<IDocument> tmpDocs;
					
					// Offers only documents not already in the group. documents must be set first,
					// or this copy throws. removeAll uses equals, so duplicates of a member are
					// excluded too.
					tmpDocs = new ArrayList<IDocument>(documents);
					if(selectedDocuments != null){
						tmpDocs.removeAll(selectedDocuments);
					}
					
					List<JSelectDocumentDialog.IDocument> docs = new ArrayList<JSelectDocumentDialog.IDocument>();
					for(int i = 0, n = tmpDocs.size(); i < n; i++){
						// Each pool entry is wrapped so the picker can show it. Wrapping happens
						// here so the picked entries can be unwrapped back below.
						docs.add(new DocumentAdator1(tmpDocs.get(i)));
					}
					
					JSelectDocumentDialog dlg = new JSelectDocumentDialog(JNewDocumentGroupDialog.this);
					dlg.setDocuments(docs);
					dlg.setVisible(true);
					if(dlg.getDialogResult() != JSelectDocumentDialog.RESULT_AFFIRMED){
						return;
					}
					List<JSelectDocumentDialog.IDocument> sdocs = dlg.getSelectedDocuments();
					if(sdocs == null || sdocs.size() == 0)
						return;
					
					tmpDocs = new ArrayList<IDocument>();
					for(int i = 0, n = sdocs.size(); i < n; i++){
						// The cast holds only because every entry passed in above is a
						// DocumentAdator1.
						tmpDocs.add(((DocumentAdator1)sdocs.get(i)).getDocument());
					}
					addToSelectedDocuments(tmpDocs);
				}
			});
		}
		return addDocumentsButton;
	}
	
	public JButton getRemoveDocumentsButton(){
		if(removeDocumentsButton == null){
			removeDocumentsButton = new JButton(new RemoveSelectedAction());
			removeDocumentsButton.setToolTipText("Remove Documents");
		}
		return removeDocumentsButton;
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
	
	private void handleOk(){
		// OK stays blocked until the group has at least one document.
		if(selectedDocuments == null || selectedDocuments.size() == 0){
			JOptionPane.showMessageDialog(this, "At least one document required.");
			return;
		}
		
		// 0 is taken as the affirmed result. Cancel uses -1.
		setDialogResult(0);
		setVisible(false);
		dispose();
	}
	
	public JButton getCancelButton(){
		if(cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent arg0) {
					setDialogResult(-1);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	private JLabel createFieldLabel(String text){
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(50, 22));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}
	
	public List<IDocument> getDocuments() {
		return documents;
	}

	public void setDocuments(List<IDocument> documents) {
		this.documents = documents;
	}

	public List<IDocument> getSelectedDocuments(){
		return selectedDocuments;
	}
	
	/**
	 * Appends without a duplicate check. The Add button excludes existing members, but direct
	 * callers can add repeats.
	 */
	public void addToSelectedDocuments(List<IDocument> documents){
		if(selectedDocuments == null){
			selectedDocuments = new ArrayList<IDocument>();
		}
		// Once set through setSelectedDocuments, the caller's list is held and changed in place,
		// so the caller sees the additions.
		selectedDocuments.addAll(documents);
		refreshSelectedDocumentsList();
	}
	
	public void removeFromSelectedDocuments(List<IDocument> documents){
		if(selectedDocuments == null)
			return;
		
		// removeAll uses equals, so every equal entry goes, including repeats.
		selectedDocuments.removeAll(documents);
		refreshSelectedDocumentsList();
	}
	
	public void setSelectedDocuments(List<IDocument> selectedDocuments) {
		this.selectedDocuments = selectedDocuments;
		refreshSelectedDocumentsList();
	}
	
	/**
	 * Rebuilds the model from scratch on each change, so the current row selection is lost.
	 */
	private void refreshSelectedDocumentsList(){
		if(selectedDocuments == null){
			getDocumentsList().setModel(new DefaultListModel());
			return;
		}
		
		DefaultListModel listModel = new DefaultListModel();
		for(int i = 0, n = selectedDocuments.size(); i < n; i++)
			listModel.addElement(selectedDocuments.get(i));
		getDocumentsList().setModel(listModel);
	}
	
	class ThisListRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// A null value draws as an empty row.
			if(value == null){
				setText("");
				return comp;
			}
			IDocument document = (IDocument)value;
			// The leading space keeps the title off the cell edge. The tooltip shows the full text
			// for titles too long to fit.
			setText(" " + document.getTitle());
			setToolTipText(getText());
			return comp;
		}
	}
	
	public static void main(String[] args){
		DefaultDocument doc1 = new DefaultDocument("Untitled");
		DefaultDocument doc2 = new DefaultDocument("Untitled-2");
		DefaultDocument doc3 = new DefaultDocument("Untitled-3");
		DefaultDocument doc4 = new DefaultDocument("Untitled-4");
		DefaultDocument doc5 = new DefaultDocument("Untitled-5");
		
		List<IDocument> selectedDocuments = new ArrayList<IDocument>();
		selectedDocuments.add(doc1);
		selectedDocuments.add(doc2);
		selectedDocuments.add(doc3);
		
		List<IDocument> documents = new ArrayList<IDocument>();
		documents.add(doc1);
		documents.add(doc2);
		documents.add(doc3);
		documents.add(doc4);
		documents.add(doc5);
		
		JNewDocumentGroupDialog dlg = new JNewDocumentGroupDialog();
		dlg.setSelectedDocuments(selectedDocuments);
		// The order is free here: setDocuments only stores the pool, which is read when Add is
		// pressed.
		dlg.setDocuments(documents);
		dlg.setVisible(true);
	}
	
	public static class DefaultDocument implements IDocument{
		String title;
		public DefaultDocument(String title){
			this.title = title;
		}
		
		@Override
		public String getTitle() {
			return title;
		}
		
	}
	
	class DocumentAdator1 implements JSelectDocumentDialog.IDocument {
		IDocument document;
		public DocumentAdator1(IDocument document){
			this.document = document;
		}

		@Override
		public String getTitle() {
			return document.getTitle();
		}

		public IDocument getDocument() {
			return document;
		}
		
	}
	
	public interface IDocument {
		String getTitle();
	}
}
