/*
 * Lets the user build a list of documents from a pool set through setDocuments. Add opens a
 * DocumentSelectionDialog on the pool minus what is already chosen, and Remove or the Delete key
 * drops the highlighted entries. Every change goes through addToSelectedDocuments or
 * removeFromSelectedDocuments, which then rebuild the list model from selectedDocuments, so that
 * list is the one state the view mirrors. OK closes with RESULT_AFFIRMED only when at least one
 * document is chosen, and Cancel closes with RESULT_CANCELLED. The dialog is modal, so callers
 * read getDialogResult and getSelectedDocuments after setVisible(true) returns.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.view.document.Document;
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
 * Modal dialog that builds a list of documents, e.g. for a new group or a merge. documents is the
 * pool to pick from, and selectedDocuments is what the OK result carries.
 */
public class MultipleDocumentSelectionDialog extends StandardDialog {
	List<Document> documents;
	/**
	 * Null until the first add or set. After setSelectedDocuments it is the caller's own list, so
	 * later adds and removes here change that list too.
	 */
	List<Document> selectedDocuments;
	
	JPanel contentPanel;
	JLabel messageLabel;
	JList documentsList;
	JPanel buttonsPanel2;
	JButton addDocumentsButton;
	JButton removeDocumentsButton;
	JButton okButton;
	JButton cancelButton;
	
	public MultipleDocumentSelectionDialog() throws HeadlessException {
		init();
	}

	public MultipleDocumentSelectionDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * OK is both the default action and the root pane default button, so Enter confirms, and the
	 * Cancel action serves as the dialog's default cancel.
	 */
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
			// The list area has a fixed preferred size of 500 by 240. Every cell has a weighty of
			// 0, so the list does not grow taller when the dialog is enlarged.
			JScrollPane sp = new JScrollPane(getDocumentsList());
			sp.setPreferredSize(new Dimension(500, 240));
			// The label is created only here, so setMessage must build this panel before it can
			// set the text.
			messageLabel = new JLabel("Following documents will be added to the group:");
			contentPanel.add(messageLabel, 	
					new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,	// x, y, w, h, wx, wy
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,	// anchor, fill 
							new Insets(0,  0, 0, 0), 	// insets
							0, 0));		// ipadx, ipady
			contentPanel.add(sp, 	
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,			// x, y, w, h, wx, wy
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,	// anchor, fill 
							new Insets(5,  0, 0, 0), 	// insets
							0, 0));		// ipadx, ipady
			// Column 1 of row 1 puts the Add/Remove column to the right of the list, with no fill,
			// so the buttons keep their natural size.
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
			
			// Delete is bound only while the list has focus. It uses the same action class as the
			// Remove button, so both ways of removing behave the same.
			String delAction = "del";
			documentsList.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delAction);
			documentsList.getActionMap().put(delAction, new RemoveSelectedAction());
			
		}
		return documentsList;
	}
	
	class RemoveSelectedAction extends AbstractAction {
		public RemoveSelectedAction(){
			super("Remove");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// With nothing highlighted this is an empty array, so the removal below changes
				// nothing but still rebuilds the model.
				Object[] selectedValues = getDocumentsList().getSelectedValues();
				if(selectedValues == null)
					return;
				
				// No entries can be shown before selectedDocuments exists, so a null list means
				// there is nothing to remove.
				if(selectedDocuments != null){
					List<Document> docs = new ArrayList<Document>();
					for(int i = 0; i < selectedValues.length; i++){
						docs.add((Document)selectedValues[i]);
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
					List<Document> tmpDocs;
					
					// Only documents not yet chosen are offered. For example, pool [A, B, C] with
					// [B] chosen offers [A, C], and picking C makes the chosen list [B, C]. The
					// pool must have been set first, because copying a null list throws.
					tmpDocs = new ArrayList<Document>(documents);
					if(selectedDocuments != null){
						tmpDocs.removeAll(selectedDocuments);
					}
					
					DocumentSelectionDialog dlg = new DocumentSelectionDialog(MultipleDocumentSelectionDialog.this);
					dlg.setDocuments(tmpDocs);
					dlg.setVisible(true);
					// A cancelled picker or an empty pick leaves the chosen list untouched.
					if(dlg.getDialogResult() != DocumentSelectionDialog.RESULT_AFFIRMED){
						return;
					}
					tmpDocs = dlg.getSelectedDocuments();
					if(tmpDocs == null || tmpDocs.size() == 0)
						return;
					addToSelectedDocuments(tmpDocs);
				}
			});
		}
		return addDocumentsButton;
	}
	
	public JButton getRemoveDocumentsButton(){
		if(removeDocumentsButton == null){
			// The button gets its own RemoveSelectedAction instance, and that action's "Remove"
			// name becomes the button text.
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
		// OK is blocked while nothing is chosen. The dialog stays open and its result is not
		// changed.
		if(selectedDocuments == null || selectedDocuments.size() == 0){
			JOptionPane.showMessageDialog(this, "At least one document required.");
			return;
		}
		
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}
	
	public JButton getCancelButton(){
		if(cancelButton == null){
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
	
	private JLabel createFieldLabel(String text){
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(50, 22));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}
	
	public List<Document> getDocuments() {
		return documents;
	}

	public void setDocuments(List<Document> documents) {
		this.documents = documents;
	}

	public List<Document> getSelectedDocuments(){
		return selectedDocuments;
	}
	
	/**
	 * Appends without checking for duplicates. The Add button avoids them by filtering the pool
	 * first, but direct callers get no such check.
	 */
	public void addToSelectedDocuments(List<Document> documents){
		if(selectedDocuments == null){
			selectedDocuments = new ArrayList<Document>();
		}
		selectedDocuments.addAll(documents);
		refreshSelectedDocumentsList();
	}
	
	public void removeFromSelectedDocuments(List<Document> documents){
		if(selectedDocuments == null)
			return;
		
		// removeAll drops every entry equal to one in the argument, so a document listed twice
		// disappears entirely.
		selectedDocuments.removeAll(documents);
		refreshSelectedDocumentsList();
	}
	
	/**
	 * Keeps the given list itself rather than a copy, and a null argument empties the shown list.
	 */
	public void setSelectedDocuments(List<Document> selectedDocuments) {
		this.selectedDocuments = selectedDocuments;
		refreshSelectedDocumentsList();
	}

	public void setInitialSelection(List<Document> selectedDocuments) {
		setSelectedDocuments(selectedDocuments);
	}

	public void setMessage(String message) {
		// Called only so that messageLabel exists, since the label stays null until the content
		// panel is built.
		getContentPanel();
		messageLabel.setText(message);
	}
	
	/**
	 * A fresh model replaces the old one each time, and setting a new model also clears the list's
	 * highlight.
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
	
	/**
	 * Shows each document's title with a leading space as both text and tooltip, so a title too
	 * wide for the list can still be read. A null value renders blank.
	 */
	class ThisListRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value == null){
				setText("");
				return comp;
			}
			Document document = (Document)value;
			setText(" " + document.getTitle());
			setToolTipText(getText());
			return comp;
		}
	}
}
