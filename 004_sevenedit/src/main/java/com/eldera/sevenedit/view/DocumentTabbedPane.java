/*
 * Tabbed document area built on JIDE's DocumentPane. It tracks which Document is active and
 * republishes each change as an "activeDocument" property event on the View. Tab closing goes
 * through the Controller instead of closing directly. A tab popup menu is rebuilt on every show,
 * with close, rename and new-group items enabled according to the active document and the number
 * of open documents. New tab groups are filled from a document selection dialog. The active
 * document is moved first, and the rest of the selection is moved after it.
 */
package com.eldera.sevenedit.view;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;
import com.eldera.sevenedit.view.dialogs.MultipleDocumentSelectionDialog;
import com.eldera.sevenedit.view.document.Document;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.document.IDocumentGroup;
import com.jidesoft.document.IDocumentPane;
import com.jidesoft.document.PopupMenuCustomizer;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DocumentTabbedPane extends DocumentPane {

	View view;
	Document activeDocument;
	/**
	 * One shared listener instance is attached to every document added.
	 */
	ThisDocumentComponentListener documentComponentListener = new ThisDocumentComponentListener();
	
	JMenuItem close, closeOther, closeAll, renameFile;
	int grpIdx;
	JMenuItem newVerticalGroup;
	JMenuItem newHorizontalGroup;
	
	public DocumentTabbedPane(View view)
	{
		this.view = view;
		setPopupMenuCustomizer(new ThisPopupMenuCustomizer());
		setTabbedPaneCustomizer(new ThisTabbedPaneCustomizer());
	}

    class ThisTabbedPaneCustomizer implements TabbedPaneCustomizer {

        public void customize(final JideTabbedPane pane) {
            pane.setShowCloseButton(true);
            pane.setUseDefaultShowCloseButtonOnTab(false);
            pane.setShowCloseButtonOnTab(true);
        }
    }
    
    public void addDocument(Document document)
    {
    	// Attached so that activation, deactivation and closing events from this document reach
    	// the pane.
    	document.addDocumentComponentListener(documentComponentListener);
        openDocument(document);
    }
    
    public void removeDocument(Document document)
    {
        // The pane looks documents up by name, as setActiveDocument and moveDocument also do, so
        // the names must tell tabs apart.
        closeDocument(document.getName());
    }
    
    public List<Document> getDocuments()
    {
    	List<Document> documents = new ArrayList<Document>();
    	for (int i=0; i < getDocumentCount(); i++)
    		documents.add((Document)getDocumentAt(i));
    	return documents;
    }
    
	private class ThisDocumentComponentListener extends DocumentComponentAdapter
	{
		public void documentComponentActivated(DocumentComponentEvent event)
		{
			setActiveHDocument((Document)event.getDocumentComponent());
		}
		
		public void documentComponentDeactivated(DocumentComponentEvent event)
		{
			// Clears only when the deactivated tab is the one held, so a late deactivation of an
			// older tab cannot wipe a newer activation.
			if (activeDocument == event.getDocumentComponent())
				setActiveHDocument(null);
		}
		
		public void documentComponentClosing(DocumentComponentEvent event)
		{
			handleClosing((Document)event.getDocumentComponent());
		}
	}
	
	/**
	 * If the document is already being removed, the close proceeds untouched. Otherwise the
	 * controller gets the close, and the pane is told not to close the tab on its own, which
	 * leaves removal to the controller.
	 */
	private void handleClosing(Document document)
	{
		if (document.removing)
			return;
		view.getController().close(document);
		document.setAllowClosing(false);
	}

	class ThisPopupMenuCustomizer implements PopupMenuCustomizer
	{
        public void customizePopupMenu(JPopupMenu popup, IDocumentPane documentPane, String tabIdentifier, IDocumentGroup tabGroup, boolean afterAdded) {
        	// Cleared first because the same popup is customized again on each show; with no
        	// active document it stays empty.
        	popup.removeAll();
        	Document doc = App.getInstance().getView().getActiveDocument();
        	if (doc == null)
        		return;
        	
        	popup.add(getClose());
        	popup.add(getCloseOther());
        	popup.add(getCloseAll());
        	popup.addSeparator();
        	popup.add(getRenameFile());
        	popup.addSeparator();
        	popup.add(getNewVerticalGroup());
        	popup.add(getNewHorizontalGroup());
        	
        	// Renaming needs a file on disk, so unsaved new documents get it disabled.
        	boolean flag = doc.getFile() != null;
        	getRenameFile().setEnabled(flag);

        	// With a single open document there is nothing to close besides it or split off, e.g.
        	// a count of 1 disables all four items.
        	flag = App.getInstance().getView().getDocuments().size() > 1;
        	getCloseOther().setEnabled(flag);
        	getCloseAll().setEnabled(flag);
        	getNewVerticalGroup().setEnabled(flag);
        	getNewHorizontalGroup().setEnabled(flag);
        }
	}
	
	
	public void setActiveHDocument(Document doc)
	{
		if (activeDocument == doc)
			return;
		
		Document old = activeDocument;
		// Assigned before setActiveDocument so that any activation callback it sets off meets the
		// equality guard above and returns, avoiding a second event.
		activeDocument = doc;
		if (doc != null)
			setActiveDocument(doc.getName());
		else
			setActiveDocument(null);
		
		// Carries both old and new documents so listeners such as TitleRefresher can move their
		// listeners from one to the other.
		view.propertyChangeSupport.firePropertyChange("activeDocument", old, activeDocument);
	}
	
	public Document getActiveHDocument()
	{
		return activeDocument;
	}
	
	/**
	 * Each menu item is created once and reused across popups, so its action listener is added
	 * only once.
	 */
	public JMenuItem getClose() {
		if (close == null)
		{
			close = new JMenuItem("Close");
			close.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					App.getInstance().getController().closeActiveDocument();
				}
			});
		}
		return close;
	}

	public JMenuItem getCloseOther() {
		if (closeOther == null)
		{
			closeOther = new JMenuItem("Close Other");
			closeOther.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					App.getInstance().getController().closeOther();
				}
			});
		}
		return closeOther;
	}

	public JMenuItem getCloseAll() {
		if (closeAll == null)
		{
			closeAll = new JMenuItem("Close All");
			closeAll.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					App.getInstance().getController().closeAll();
				}
			});
		}
		return closeAll;
	}

	public JMenuItem getRenameFile() {
		if (renameFile == null)
		{
			renameFile = new JMenuItem("Rename File");
			renameFile.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					App.getInstance().getController().renameFile();
				}
			});
		}
		return renameFile;
	}
	
	
	public JMenuItem getNewVerticalGroup() {
		if (newVerticalGroup == null)
		{
			newVerticalGroup = new JMenuItem("New Vertical Group");
			newVerticalGroup.setIcon(JideIconsFactory.getImageIcon("jide/windows_new_vertical_tab_group.png"));
			newVerticalGroup.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					createNewGroup(JideTabbedPane.VERTICAL);
				}
			});
		}
		return newVerticalGroup;
	}

	public JMenuItem getNewHorizontalGroup() {
		if (newHorizontalGroup == null)
		{
			newHorizontalGroup = new JMenuItem("New Horizontal Group");
			newHorizontalGroup.setIcon(JideIconsFactory.getImageIcon("jide/windows_new_horizontal_tab_group.png"));
			newHorizontalGroup.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					createNewGroup(JideTabbedPane.HORIZONTAL);
				}
			});
		}
		return newHorizontalGroup;
	}

	private void createNewGroup(int orientation)
	{
		List<Document> docs = selectDocumentsForNewGroup();
		if (docs == null)
			return;
		
		// With one existing group grpIdx is 0: the first selected document starts the new group,
		// and the remaining documents are moved to group index 1.
		int grpIdx = getPaneCount() - 1;
		newDocumentGroup(docs.get(0).getName(), grpIdx, orientation);
		
		if (docs.size() > 1)
		{
			for (int j=1, n=docs.size(); j < n; j++)
			{
			    Document document = docs.get(j);
			    moveDocument(document.getName(), grpIdx+1);
			}
		}
	}

	private List<Document> selectDocumentsForNewGroup()
	{
		List<Document> documents = this.getDocuments();
		List<Document> selectedDocuments = new ArrayList<Document>();
		// The active document is preselected in the dialog.
		selectedDocuments.add(this.activeDocument);
		
		MultipleDocumentSelectionDialog dlg = new MultipleDocumentSelectionDialog(App.getInstance().getView());
		dlg.setTitle("New Document Group");
		dlg.setDocuments(documents);
		dlg.setInitialSelection(selectedDocuments);
		dlg.setVisible(true);
		
		// Null signals a cancelled dialog or an empty selection, and createNewGroup then does
		// nothing.
		if (dlg.getDialogResult() != MultipleDocumentSelectionDialog.RESULT_AFFIRMED)
			return null;
		
		selectedDocuments = dlg.getSelectedDocuments();
		if (selectedDocuments == null || selectedDocuments.size() == 0)
			return null;
		
		List<Document> list = new ArrayList<Document>();
		for (int i=0, n=selectedDocuments.size(); i < n; i++)
			list.add(selectedDocuments.get(i));
		return list;
	}
	
	public Controller getController()
	{
		return view.getController();
	}
	
	
}
