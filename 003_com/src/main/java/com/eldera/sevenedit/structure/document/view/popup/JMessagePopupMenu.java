/*
 * Context menu for messages in a document view. The constructor adds the entries in fixed groups
 * split by separators: open, add before/after, remove, copy/paste, a Copy To submenu, delimiter,
 * name and version changes, XML export, send, a Definition submenu and refresh. Each getter builds
 * its entry on first call and caches it in a field, so later calls return the same instance. Every
 * leaf item wraps an action taken from the application's document actions, so the action's enabled
 * state shows on the item. Most getters then replace the action's name with a shorter label.
 */
package com.eldera.sevenedit.structure.document.view.popup;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.structure.document.view.actions.DocumentActions;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class JMessagePopupMenu extends JPopupMenu {
	IApplication application;
	JMenuItem openMessage;
	JMenuItem addMessageBefore;
	JMenuItem addMessageAfter;
	JMenuItem changeDelimiters;
	JMenuItem changeName;
	JMenuItem changeVersion;
	JMenuItem refresh;
	JMenuItem exportXML;
	JMenu copyTo;
	JMenuItem copyToNewDocument;
	JMenuItem copyToDocument;
	JMenu definitionMenu;
	JMenuItem showMessageDefinition;
	JMenuItem copyMessages;
	JMenuItem pasteMessages;
	JMenuItem removeMessage;
	JMenuItem send;
	
	/**
	 * The application field must be set before any getter runs, because each getter reads the
	 * actions through it.
	 */
	public JMessagePopupMenu(IApplication application) {
		this.application = application;
		add(getOpenMessage());
		addSeparator();
		
		add(getAddMessageBefore());
		add(getAddMessageAfter());
		addSeparator();
		
		add(getRemoveMessage());
		addSeparator();
		
		add(getCopyMessages());
		add(getPasteMessages());
		addSeparator();
		
		add(getCopyTo());
		addSeparator();
		
		add(getChangeDelimiters());
		add(getChangeName());
		add(getChangeVersion());
		addSeparator();

		add(getExportXML());
		addSeparator();
		
		add(getSend());
		addSeparator();
		
		add(getDefinitionMenu());
		addSeparator();
		
		add(getRefresh());
	}

	public JMenuItem getOpenMessage() {
		if(openMessage==null) {
			openMessage = new JMenuItem(getActionManager().getOpenMessageAction());
			openMessage.setText("Open");
		}
		return openMessage;
	}
	/**
	 * Called only while an entry is first built; once an entry is cached, its getter no longer
	 * reads the application.
	 */
	private DocumentActions getActionManager() {
		return application.getActions().getDocumentFrameActions();
	}
	public JMenuItem getAddMessageBefore() {
		if(addMessageBefore==null) {
			addMessageBefore = new JMenuItem(getActionManager().getAddMessageBeforeAction());
			addMessageBefore.setText("Add (before)");
		}
		return addMessageBefore;
	}
	public JMenuItem getAddMessageAfter() {
		if(addMessageAfter==null) {
			addMessageAfter = new JMenuItem(getActionManager().getAddMessageAfterAction());
			addMessageAfter.setText("Add (after)");
		}
		return addMessageAfter;
	}
	/**
	 * There is no setText here, so the item shows the name carried by the action itself.
	 */
	public JMenuItem getChangeDelimiters() {
		if(changeDelimiters==null) {
			changeDelimiters = new JMenuItem(getActionManager().getChangeDelimitersAction());
		}
		return changeDelimiters;
	}
	public JMenuItem getChangeName() {
		if(changeName==null) {
			changeName = new JMenuItem(getActionManager().getChangeMessageNameAction());
			changeName.setText("Change Name");
		}
		return changeName;
	}
	public JMenuItem getChangeVersion() {
		if(changeVersion ==null) {
			changeVersion = new JMenuItem(getActionManager().getChangeMessageVersionAction());
			changeVersion.setText("Change Version");
		}
		return changeVersion;
	}
	/**
	 * The label comes from the action; only the F5 accelerator is added.
	 */
	public JMenuItem getRefresh() {
		if(refresh==null) {
			refresh = new JMenuItem(getActionManager().getRefreshAction());
			refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}
		return refresh;
	}
	public JMenuItem getExportXML() {
		if(exportXML==null) {
			exportXML = new JMenuItem(getActionManager().getExportXMLAction());
			exportXML.setText("Export HL7-XML...");
		}
		return exportXML;
	}
	
	/**
	 * The submenu is built once from the two item getters. Later calls to getCopyToNewDocument or
	 * getCopyToDocument return the same instances that already sit in this submenu.
	 */
	public JMenu getCopyTo() {
		if(copyTo==null) {
			copyTo = new JMenu("Copy To");
			copyTo.add(getCopyToNewDocument());
			copyTo.addSeparator();
			copyTo.add(getCopyToDocument());
		}
		return copyTo;
	}
	
	public JMenuItem getCopyToNewDocument() {
		if(copyToNewDocument==null) {
			copyToNewDocument = new JMenuItem(getActionManager().getCopyToNewDocumentAction());
			copyToNewDocument.setText("New Document");
		}
		return copyToNewDocument;
	}
	public JMenuItem getCopyToDocument() {
		if(copyToDocument==null) {
			copyToDocument = new JMenuItem(getActionManager().getCopyToDocumentAction());
			copyToDocument.setText("Document...");
		}
		return copyToDocument;
	}
	
	/**
	 * A single-entry submenu whose item keeps the action's own name.
	 */
	public JMenu getDefinitionMenu() {
		if(definitionMenu==null) {
			definitionMenu = new JMenu("Definition");
			definitionMenu.add(getShowMessageDefinition());
		}
		return definitionMenu;
	}
	
	public JMenuItem getShowMessageDefinition() {
		if(showMessageDefinition==null) {
			showMessageDefinition = new JMenuItem(getActionManager().getShowMessageDefinitionAction());
		}
		return showMessageDefinition;
	}
	
	public JMenuItem getCopyMessages() {
		if(copyMessages==null) {
			copyMessages = new JMenuItem(getActionManager().getCopyMessagesAction());
			copyMessages.setText("Copy");
		}
		return copyMessages;
	}
	
	public JMenuItem getPasteMessages() {
		if(pasteMessages==null) {
			pasteMessages = new JMenuItem(getActionManager().getPasteMessagesAction());
			pasteMessages.setText("Paste");
		}
		return pasteMessages;
	}
	
	/**
	 * Besides the shorter label, Delete is set as this item's accelerator.
	 */
	public JMenuItem getRemoveMessage() {
		if(removeMessage==null) {
			removeMessage = new JMenuItem(getActionManager().getRemoveMessagesAction());
			removeMessage.setText("Remove");
			removeMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
		}
		return removeMessage;
	}
	/**
	 * The trailing dots in the label follow the "Document..." and "Export HL7-XML..." entries.
	 */
	public JMenuItem getSend() {
		if(send==null) {
			send = new JMenuItem(getActionManager().getSendMessagesAction());
			send.setText("Send...");
		}
		return send;
	}
	
}
