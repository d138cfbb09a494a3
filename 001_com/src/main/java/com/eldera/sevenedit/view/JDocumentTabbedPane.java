/*
 * Keeps a JIDE document pane in step with the application model, showing one tab per open
 * document. The model notifies update with an event id: for an added document it builds a
 * JDocument, opens it and records the document and the component name in two maps; for a removed
 * one it closes that tab by name and drops both entries; for an active change it activates the
 * matching tab. In the other direction, activating a tab makes the listener look up its document
 * by name and ask the controller to select it. Tab close buttons and the tab popup menu send
 * commands to the controller, and the group items ask the user which documents go into a new tab
 * group.
 */
package com.eldera.sevenedit.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.dataeditor.view.JDataEditor;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.view.dialogs.JNewDocumentGroupDialog;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentComponentListener;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.document.IDocumentGroup;
import com.jidesoft.document.IDocumentPane;
import com.jidesoft.document.PopupMenuCustomizer;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

	/**
	 * Custom documents pane.
	 */
	public class JDocumentTabbedPane extends DocumentPane implements Observer{
	    //map of document to component name
		HashMap<Document, String> documentTabs = new HashMap<Document, String>();
		/**
		 * Reverse of documentTabs, from component name to document; both maps must be updated
		 * together. Each tab listener holds this same map object, so its lookups see later adds
		 * and removes.
		 */
		HashMap<String, Document> documentTabsReversed = new HashMap<String, Document>();
		
		//Application
		Application application;
		
		//Contents menu controls
		JMenuItem close;
		JMenuItem closeOther;
		JMenuItem closeAll;

		JMenuItem renameFile;
			
		int grpIdx;
		
		JMenuItem newVerticalGroup;
		JMenuItem newHorizontalGroup;
		
		/**
		 * Construct instance.
		 * @param application Application.
		 */
		public JDocumentTabbedPane(Application application){
			this.application = application;
			
			// Both customizers are installed here, so every tab and popup menu this pane shows
			// uses them.
			setPopupMenuCustomizer( new ThisPopupMenuCustomizer());
			setTabbedPaneCustomizer(new ThisTabbedPaneCustomizer());
		}
		
		class ThisTabbedPaneCustomizer implements TabbedPaneCustomizer{
			/**
			 * @see com.jidesoft.document.DocumentPane.TabbedPaneCustomizer#customize(com.jidesoft.swing.JideTabbedPane)
			 */
			public void customize(JideTabbedPane pane) {
				// The tab close button runs CloseTabAction, so closing a tab goes through the
				// controller, just as the Close menu item does.
				pane.setShowCloseButton(true);
				pane.setUseDefaultShowCloseButtonOnTab(false);
				pane.setShowCloseButtonOnTab(true);				
				pane.setCloseAction(new CloseTabAction());				
			}
		}
		
		/**
		 * Model event handler.
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable observable, Object argument) {
			// Only events from ModelImpl are handled; the argument is cast to ModelEvent without a
			// check, and ids other than 2, 3 and 4 are ignored.
			if(observable instanceof ModelImpl){
				ModelEvent event = (ModelEvent)argument;
				//2 - document added, 3 - document removed, 4 - active document changed
				if(event.getId() == 2){
					handleDocumentAdded(event);
				}else if(event.getId() == 3){					
					handleDocumentRemoved(event);
				}else if(event.getId() == 4){					
					handleActiveDocumentChanged(event);
				}
			}			
		}

		/**
		 * Opens the new component first and only then reads its name, which becomes the key for
		 * the pane's own calls such as closeDocument, setActiveDocument and moveDocument.
		 */
		private void handleDocumentAdded(ModelEvent event){
			Document document = (Document)event.get(
					"document.model");
			DocumentComponent documentComponent = createDocumentComponent(document);
			openDocument(documentComponent);
			
			String name = documentComponent.getName();
			documentTabs.put(document, name);
			documentTabsReversed.put(name,document);
		}				
		
		private DocumentComponent createDocumentComponent(Document document){
			JDocument comp = new JDocument(
					application,
					document,
					generateUniqueDocumentId());
			// The listener receives the live name-to-document map rather than a copy, so entries
			// added in handleDocumentAdded after this call are visible to it.
			comp.addDocumentComponentListener(
					new ThisDocumentComponentListener(documentTabsReversed));
			
			
			return comp;
		}
				
		/**
		 * Generates unique document id.
		 * @return Document id built from the current time and a random number.
		 */
		private static String generateUniqueDocumentId(){
			// Combines the current time in milliseconds with a random int; a negative int gives a
			// double dash, e.g. time 5000 and int -7 give "5000--7".
			return "" + System.currentTimeMillis() + "-" + new Random().nextInt(); 
		}
		
		private class ThisDocumentComponentListener implements DocumentComponentListener{
			HashMap<String, Document> docToComp;			
			public ThisDocumentComponentListener(HashMap<String, Document> docToComp){
				this.docToComp = docToComp;
			}			
			
			/**
			 * @see com.jidesoft.document.DocumentComponentListener#documentComponentActivated(com.jidesoft.document.DocumentComponentEvent)
			 */
			public void documentComponentActivated(DocumentComponentEvent arg0) {
				// Reads the pane's active component rather than the event's source; if its name is
				// not in the map, selectDocument receives null.
				DocumentComponent documentComponent = getActiveDocument();			
				Document document = docToComp.get(documentComponent.getName());
				Application.getInstance().getController().selectDocument(document);
			}			
			public void documentComponentClosed(DocumentComponentEvent arg0) {}			
			public void documentComponentClosing(DocumentComponentEvent arg0) {}			
			public void documentComponentDeactivated(DocumentComponentEvent arg0) {}			
			public void documentComponentMoved(DocumentComponentEvent arg0) {}			
			public void documentComponentMoving(DocumentComponentEvent arg0) {}
			public void documentComponentOpened(DocumentComponentEvent arg0) {}			
		}
		
		private void handleDocumentRemoved(ModelEvent event){
			try{
				Document document = (Document)event.get("document.model");
				// An unknown document gives a null id. The tab is closed before the map entries
				// are dropped, and any exception is caught and only printed by handleError.
				String id = documentTabs.get(document);
				closeDocument(id);
				documentTabs.remove(document);
				documentTabsReversed.remove(id);
			}catch(Exception ex){
				handleError(ex);
			}
		}
		
		private void handleActiveDocumentChanged(ModelEvent event){
			// Ignores the event's contents and asks the model for its current active document;
			// when that is null, the active tab is left as it is.
			Document document = Application.getInstance().getModel().getActiveDocument();
			if(document != null){
				setActiveDocument(documentTabs.get(document));
			}
		}
		
		private void handleError(Exception ex){
			ex.printStackTrace();
		}
		
		/**
		 * Gets data editor for document.
		 * @param document Document.
		 * @return Data editor.
		 */
		public JDataEditor getDataEditorForDocument(Document document){
			// Returns null when the document has no tab, when the pane has no component under that
			// name, or when anything throws, including the cast to JDocument.
			try{
				String id = documentTabs.get(document);
				if(id == null)
					return null;
				
				JDocument comp = (JDocument)getDocument(id);
				if(comp == null)
					return null;
				
				return comp.getEditor();
			}catch(Exception exc){
				return null;
			}
		}
		
		/**
		 * Focuses data editor.
		 */
		public void focusDataEditor(){
			try{
				// Null when the pane has no active document; the editor is not focused then.
				JDocument comp = getActiveDocumentComponent();
				if(comp == null)
					return;
				
				comp.getEditor().grabFocus();
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
		
		/**
		 * Popup-menu customizer.
		 */
		class ThisPopupMenuCustomizer implements PopupMenuCustomizer{
			/**
			 * @see com.jidesoft.document.PopupMenuCustomizer#customizePopupMenu(javax.swing.JPopupMenu, com.jidesoft.document.IDocumentPane, java.lang.String, com.jidesoft.document.IDocumentGroup, boolean)
			 */
			public void customizePopupMenu(JPopupMenu menu, IDocumentPane documentPane, String tabName, IDocumentGroup documentGroup, boolean fromTabbedPane) {
				// The menu is rebuilt each time it opens and stays empty when the model has no
				// active document. The items are cached by their getters, so the same instances
				// are reused and only their enabled state changes.
				menu.removeAll();
				
				Document documentModel = Application.getInstance().getModel().getActiveDocument();
				if(documentModel == null)
					return;
				
				menu.add(getClose());
				menu.add(getCloseOther());
				menu.add(getCloseAll());
				menu.addSeparator();
				menu.add(getRenameFile());
				menu.addSeparator();
				menu.add(getNewVerticalGroup());
				menu.add(getNewHorizontalGroup());
				
				//enable/disable actions
				boolean hasFile = documentModel.getFile() != null;
				// Rename needs a file behind the active document; Close Other, Close All and both
				// group items need more than one open document.
				getRenameFile().setEnabled(hasFile);
								
				boolean moreThanOneDoc = Application.getInstance().getModel().getDocumentsCount() > 1;
				
				getCloseOther().setEnabled(moreThanOneDoc);
				getCloseAll().setEnabled(moreThanOneDoc);
				
				getNewVerticalGroup().setEnabled(moreThanOneDoc);
				getNewHorizontalGroup().setEnabled(moreThanOneDoc);																			
			}
		}
		
		/**Gets Close menu item.*/
		public JMenuItem getClose(){
			// Created on first call and cached; the listener reaches the controller through the
			// Application singleton when clicked.
			if(close == null){
				close = new JMenuItem("Close");
				close.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						Application.getInstance().getController().closeActiveDocument();						
					}					
				});				
			}			
			return close;			
		}
				
		/**Gets close other menu item.*/
		public JMenuItem getCloseOther(){
			if(closeOther == null){
				closeOther = new JMenuItem("Close Other");
				closeOther.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						Application.getInstance().getController().closeOther();						
					}					
				});				
			}			
			return closeOther;			
		}
		
		/**Gets close all menu item.*/
		public JMenuItem getCloseAll(){
	    	if(closeAll == null){
	    		closeAll = new JMenuItem("Close All");
	    		closeAll.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						Application.getInstance().getController().closeAll();						
					}	    			
	    		});
	    	}
			
			return closeAll;			
		}
		
		/**Gets rename file menu item.*/
		public JMenuItem getRenameFile(){
	    	if(renameFile == null){
	    		renameFile = new JMenuItem("Rename File");
	    		renameFile.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						Application.getInstance().getController().renameFile();						
					}	    			
	    		});
	    	}
			
			return renameFile;			
			
		}
		
		/**Gets new vertical group menu item.*/
		public JMenuItem getNewVerticalGroup(){
			if(newVerticalGroup == null){
				newVerticalGroup = new JMenuItem(
						"New Vertical Group");
				newVerticalGroup.setIcon(
						JideIconsFactory.getImageIcon(
								"jide/windows_new_vertical_tab_group.gif"));
				newVerticalGroup.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						// Orientation 1 is vertical; the horizontal item passes 0.
						createNewGroup(1);
					}				
				});
			}			
			return newVerticalGroup;			
		}
		
		/**Gets new horizontal group menu item.*/
		public JMenuItem getNewHorizontalGroup(){
			if(newHorizontalGroup == null){
				newHorizontalGroup = new JMenuItem(
						"New Horizontal Group");
				newHorizontalGroup.setIcon(
						JideIconsFactory.getImageIcon(
								"jide/windows_new_horizontal_tab_group.gif"));
				newHorizontalGroup.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						createNewGroup(0);
					}					
				});
			}			
			return newHorizontalGroup;			
		}		
		
		/**
		 * Creates new group.
		 * @param orientation Orientation (1 - vertical, 0 - horizontal).
		 */
		private void createNewGroup(int orientation){
			// Null means the dialog was cancelled or nothing was selected, and no group is
			// created.
			List<Document> docs = selectDocumentsForNewGroup();
			if(docs == null)
				return;
			
			// Index of the last existing group. The first selected document is split off into a
			// new group, and the rest are moved to grpIdx + 1, which the code takes as the new
			// group's index. With one group, grpIdx is 0 and the others go to group 1.
			int grpIdx = getPaneCount() - 1;

			//moves first document to the new group
			newDocumentGroup(
					documentTabs.get( docs.get(0)),
					grpIdx,
					orientation
					);
			
			//moves others to the new group
			if(docs.size() > 1){
				int docCount = docs.size();
				// Starts at 1 because the first document was already moved by newDocumentGroup.
				for(int j = 1; j < docCount; j++){
					Document document = (Document)docs.get(j);
					moveDocument(
							documentTabs.get(document),
							grpIdx + 1);					
				}
			}			
		}
		
		/**Gets list of documents to be included to new group.*/
		private List<Document> selectDocumentsForNewGroup(){
			// Wraps every model document for the dialog and preselects the active one. If no
			// document is identical to the active one, the preselection list holds a single null.
			ModelImpl model = Application.getInstance().getModel();
			
			DocumentAdaptor activeDocument = null; 
			
			List<JNewDocumentGroupDialog.IDocument> docs = new ArrayList<JNewDocumentGroupDialog.IDocument>(); 
			
			//gets docs
			int documentCount = model.getDocumentsCount();
			for(int i = 0; i < documentCount; i++){
				Document document = model.getDocument(i);				
				DocumentAdaptor adaptor = new DocumentAdaptor(document);				
				docs.add(adaptor);
				
				// Compares by identity, so only the model's own active instance matches.
				if(model.getActiveDocument() == document)
					activeDocument = adaptor;
			}
			
			List<JNewDocumentGroupDialog.IDocument> sdocs = new ArrayList<JNewDocumentGroupDialog.IDocument>();
			sdocs.add(activeDocument);
			
			JNewDocumentGroupDialog dlg = new JNewDocumentGroupDialog(Application.getInstance().getView());
			
			dlg.setDocuments(docs);
			dlg.setSelectedDocuments(sdocs);
			
			// The result is read right after setVisible, so the dialog must have closed before
			// this line continues.
			dlg.setVisible(true);
			//0 - dialog confirmed
			if(dlg.getDialogResult() != 0)
				return null;

			sdocs = dlg.getSelectedDocuments();
			
			if(sdocs == null || sdocs.size() == 0)
				return null;
			
			List<Document> list = new ArrayList<Document>();
			
			int selectedCount = sdocs.size();
			for(int i = 0; i < selectedCount; i++){
				// Casts each selection back to DocumentAdaptor, so the dialog must return the
				// adaptor objects it was given.
				list.add(((DocumentAdaptor)sdocs.get(i)).getDocument());
			}
			
			return list;
		}
		
		/**
		 * Exposes a document's title to the dialog while keeping the document itself, so
		 * selections can be mapped back to model documents.
		 */
		class DocumentAdaptor implements JNewDocumentGroupDialog.IDocument{
			Document document;
			
			public DocumentAdaptor(Document document){
				this.document = document;
			}
			
			public String getTitle() {
				return this.document.getTitle();
			}

			public Document getDocument(){
				return document;
			}
			
		}			
		
		/**
		 * Close document tab action.
		 */
		private class CloseTabAction extends AbstractAction{
			public CloseTabAction(){
				// Names the action "Close", the same label as the popup's Close item.
				super("Close");
			}

			/**
			 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent arg0) {
				//closes document
				Application.getInstance().getController().closeActiveDocument();				
			}
		}
				
		/**
		 * Gets controller.
		 * @return Controller.
		 */
		public ControllerImpl getController(){
			// Reads the controller through the application passed to the constructor, while the
			// rest of this class uses Application.getInstance().
			return application.getController();
		}
		
		/**
		 * Forwards control key event to the active document editor.
		 * @param keyEvent Key event.
		 */
		public void deliverControlKeyEvent(KeyEvent keyEvent){
			try{				
				JDocument documentComponent = getActiveDocumentComponent();
				if(documentComponent == null)
					return;
				
				// Any exception from the component is caught and printed, so a failed key delivery
				// never reaches the caller.
				documentComponent.deliverControlKeyEvent(keyEvent);
				
			}catch(Exception exc){
				exc.printStackTrace();
			}
		}
		
		/**
		 * Gets active document component.
		 * @return Active document component.
		 */
		public JDocument getActiveDocumentComponent(){
			// Casts the pane's active component to JDocument; callers such as focusDataEditor and
			// deliverControlKeyEvent catch any exception this throws.
			return (JDocument)getActiveDocument();
		}				
	}
