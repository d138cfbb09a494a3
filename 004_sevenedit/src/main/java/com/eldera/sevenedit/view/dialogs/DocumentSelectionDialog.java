/*
 * A modal dialog that lists documents by title and lets the user pick one or more of them.
 * setDocuments copies the caller's list into a new list model. The user confirms with OK or a left
 * double click, and both paths go through handleOk, which refuses to close while nothing is
 * selected. After the dialog returns affirmed, the caller calls getSelectedDocuments, which reads
 * the list's current selection.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.view.document.Document;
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
 * Allows user to select one or more documents from a list.
 */
public class DocumentSelectionDialog extends StandardDialog {	
	/**
	 * Holds the caller's list as given. The JList shows a copy of its entries made in
	 * refreshDocumentsList.
	 */
	List<Document> documents;
	
	JPanel contentPanel;	
	JList<Document> documentsList;
	
	JButton addDocumentsButton;
	
	JButton okButton;
	JButton cancelButton;
	
	public DocumentSelectionDialog() throws HeadlessException {
		super();
		init();
	}

	
	public DocumentSelectionDialog(Dialog parent) throws HeadlessException {
		super(parent, true);
		init();
	}
	

	public DocumentSelectionDialog(Frame parent) throws HeadlessException {
		super(parent);
		init();
	}	
	
	/**
	 * Binds the keyboard default and cancel actions to the OK and Cancel actions, so keys and
	 * buttons share the same handlers.
	 */
	private void init() {
		setTitle("Document Selection");
		setModal(true);
		
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());		
		
		pack();		
		setLocationRelativeTo(getParent());	
	}
	
	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}
	

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
	 */
	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}	
	

	@Override
	public JPanel getContentPanel() {
		// Built lazily. The list sits in a scroll pane with a 460 by 220 preferred size, which
		// sets the dialog's size when init packs it.
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			contentPanel.setLayout(new BorderLayout());
			JScrollPane sp = new JScrollPane(getDocumentsList());
			sp.setPreferredSize(new Dimension(460, 220));
			contentPanel.add(sp, BorderLayout.CENTER);
		}
		return contentPanel;
	}
	

	
	public JList<Document> getDocumentsList() {
		if (documentsList == null) {
			documentsList = new JList<>();	
			documentsList.setCellRenderer(new ThisListRenderer());
			documentsList.addMouseListener(new MouseAdapter() {				
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a left-button double click confirms. It goes through handleOk, so
					// double-clicking with nothing selected shows the same message as OK.
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
						handleOk();
					}
				}
			});
		}
		return documentsList;
	}
	

	public JButton getAddDocumentsButton() {
		if (addDocumentsButton == null) {
			addDocumentsButton = new JButton("Add");
			addDocumentsButton.setToolTipText("Add Documents");
			
		}
		return addDocumentsButton;
	}
	
	

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
	 */
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));		

		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);		
		return buttonPanel;
	}
	
	
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}				
			});			
		}
		return okButton;
	}	
	
	/**
	 * On success, only RESULT_AFFIRMED is recorded. Callers read the choice afterwards with
	 * getSelectedDocuments, which still sees the list's selection after dispose, as main does.
	 */
	private void handleOk() {		
		if (getSelectedDocuments() == null) {
			JOptionPane.showMessageDialog(this, "Nothing selected.");
			return;
		}		
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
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
	


	public List<Document> getDocuments() {
		return documents;
	}

	public void setDocuments(List<Document> documents) {
		this.documents = documents;
		refreshDocumentsList();
	}
	
	/**
	 * A null list installs an empty model, so earlier entries disappear. Otherwise each document
	 * is copied in order, so later changes to the caller's list are not shown until setDocuments
	 * is called again.
	 */
	private void refreshDocumentsList() {		
		if (documents == null) {
			getDocumentsList().setModel(new DefaultListModel<>());		
			return;
		}
        DefaultListModel<Document> listModel = new DefaultListModel<>();		
		int n = documents.size();
		for (int i = 0; i < n; i++) {
			listModel.addElement(documents.get(i));
		}
		getDocumentsList().setModel(listModel);
	}

	/**
	 * Returns null rather than an empty list when nothing is selected. Otherwise it returns a new
	 * list of the selected documents in row order; for example, rows 0 and 2 give doc1 and doc3 in
	 * main's data.
	 */
	public List<Document> getSelectedDocuments() {
		List<Document> objs = getDocumentsList().getSelectedValuesList();
		if (objs == null || objs.size() == 0) return null;
		
		List<Document> list = new ArrayList<>();
		int n = objs.size();
		for (int i = 0; i < n; i++) {
			list.add(objs.get(i));
		}
		return list;
	}

	class ThisListRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The superclass call applies the selection colours and a toString text. That text is
			// then replaced by the document title, which also becomes the tooltip. A null value
			// shows an empty row, and any exception is logged while the component is still
			// returned, so painting continues.
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			try {
				if (value == null) {
					setText("");
					return comp;
				}
				Document document = (Document)value;
				setText(document.getTitle());
				setToolTipText(this.getText());
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
			return comp;
		}
	}
	
	public static void main(String[] args) {
		// Builds five documents from file names only, shows the dialog and prints the selection if
		// the user confirms.
		Document doc1 = new Document();
		doc1.setFile(new File("file1.txt"));
		Document doc2 = new Document();
		doc2.setFile(new File("file2.txt"));
		Document doc3 = new Document();
		doc3.setFile(new File("file3.txt"));
		Document doc4 = new Document();
		doc4.setFile(new File("file4.txt"));
		Document doc5 = new Document();
		doc5.setFile(new File("file5.txt"));
		
		List<Document> documents = new ArrayList<>();
		documents.add(doc1);
		documents.add(doc2);
		documents.add(doc3);
		documents.add(doc4);
		documents.add(doc5);
		
		DocumentSelectionDialog dlg = new DocumentSelectionDialog();
		dlg.setDocuments(documents);
		dlg.setVisible(true);
		if (dlg.getDialogResult() != RESULT_AFFIRMED) return;
		System.out.println(dlg.getSelectedDocuments());
	}
	
}
