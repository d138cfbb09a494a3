/*
 * Right-click menu for the messages table in which every item wraps an action from
 * MessagesFrameActions. The constructor fixes the top-to-bottom order with separators and nests
 * "Copy To" and "Change" submenus. Each getter creates its item on first call, caches it and
 * mostly replaces the action's own name with a shorter menu label.
 */
package com.eldera.sevenedit.view.frames.messages;

import com.eldera.sevenedit.view.frames.messages.actions.MessagesFrameActions;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class MessagesTablePopupMenu extends JPopupMenu {
	/**
	 * Must be set before any getter runs, since every getter reads it; the constructor assigns it
	 * first.
	 */
	MessagesFrameActions actions;
	/**
	 * Each item field stays null until its getter first runs, then holds that single item so all
	 * later callers get the same instance.
	 */
	JMenuItem openMessage;
	JMenuItem addMessage;
	JMenuItem addMessageBefore;
	JMenuItem addMessageAfter;
	JMenuItem changeDelimiters;
	JMenuItem changeName;
	JMenuItem changeVersion;
	JMenuItem refresh;
	JMenuItem exportXML;
	JMenuItem copyContent;
	
	/**
	 * Submenu holding the new-document and existing-document copy items, split by a separator.
	 */
	JMenu copyTo;
	JMenuItem copyToNewDocument;
	JMenuItem copyToDocument;

	JMenuItem showMessageDefinition;
	JMenuItem copyMessages;
	JMenuItem removeMessage;
	JMenuItem send;
	
	/**
	 * The add order below is the exact menu layout. The sort, select-all and deselect-all items
	 * are built inline and never cached, so no getter exposes them. They keep their actions' own
	 * names.
	 */
	public MessagesTablePopupMenu(MessagesFrameActions actions) {
		this.actions = actions;
		add(getOpenMessage());
		addSeparator();		
		add(getAddMessage());
		add(getAddMessageBefore());
		add(getAddMessageAfter());
		addSeparator();						
		add(getRemoveMessage());		
		addSeparator();
		add(getCopyContent());
		addSeparator();
		add(getCopyTo());
		addSeparator();
		// Built as a local, so callers cannot reach this submenu except through the menu itself.
		JMenu changeMenu = new JMenu("Change");		
		changeMenu.add(getChangeDelimiters());
		changeMenu.add(getChangeName());
		changeMenu.add(getChangeVersion());
		add(changeMenu);
		addSeparator();
		add(new JMenuItem(actions.getSortMessagesAction()));
		addSeparator();
		add(new JMenuItem(actions.getSelectAllAction()));
		add(new JMenuItem(actions.getDeselectAllAction()));
		addSeparator();
		add(getExportXML());
		addSeparator();
		add(getSend());
		addSeparator();
		add(getShowMessageDefinition());
	}

	/**
	 * setText after construction changes only this item's label; the action's own name stays as it
	 * is for other users of the action.
	 */
	public JMenuItem getOpenMessage() {
		if (openMessage == null) {
			openMessage = new JMenuItem(actions.getOpenMessageAction());
			openMessage.setText("Go to");
		}
		return openMessage;
	}

	public JMenuItem getAddMessage() {
		if (addMessage == null) {
			addMessage = new JMenuItem(actions.getAddMessageAction());
			addMessage.setText("Add...");
		}
		return addMessage;
	}

	public JMenuItem getAddMessageBefore() {
		if (addMessageBefore == null) {
			addMessageBefore = new JMenuItem(actions.getAddMessageBeforeAction());
			addMessageBefore.setText("Add (before)...");
		}
		return addMessageBefore;
	}
	
	public JMenuItem getAddMessageAfter() {
		if (addMessageAfter == null) {
			addMessageAfter = new JMenuItem(actions.getAddMessageAfterAction());
			addMessageAfter.setText("Add (after)...");
		}
		return addMessageAfter;
	}
	
	public JMenuItem getChangeDelimiters() {
		if (changeDelimiters == null) {
			changeDelimiters = new JMenuItem(actions.getChangeDelimitersAction());
			changeDelimiters.setText("Delimiters...");
		}
		return changeDelimiters;
	}

	public JMenuItem getChangeName() {
		if (changeName == null) {
			changeName = new JMenuItem(actions.getChangeMessageNameAction());
			changeName.setText("Name...");
		}
		return changeName;
	}

	public JMenuItem getChangeVersion() {
		if (changeVersion == null) {
			changeVersion = new JMenuItem(actions.getChangeMessageVersionAction());
			changeVersion.setText("Version...");
		}
		return changeVersion;
	}
	
	/**
	 * Keeps the action's own label and only shows F5 as an accelerator hint. MessagesTable binds
	 * F5 to the same action on its own input map.
	 */
	public JMenuItem getRefresh() {
		if (refresh == null) {
			refresh = new JMenuItem(actions.getRefreshAction());
			refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}
		return refresh;
	}

	public JMenuItem getExportXML() {
		if (exportXML == null) {
			exportXML = new JMenuItem(actions.getExportXMLAction());
			exportXML.setText("Export HL7-XML...");
		}
		return exportXML;
	}

	/**
	 * Unlike most getters, this one sets no text, so the item shows the action's own name.
	 */
	public JMenuItem getCopyContent() {	
		if (copyContent == null) {
			copyContent = new JMenuItem(actions.getCopyContentAction());
		}
		return copyContent;
	}

	/**
	 * The first call also creates both child items through their getters; later calls return the
	 * finished submenu.
	 */
	public JMenu getCopyTo() {
		if (copyTo == null) {
			copyTo = new JMenu("Copy To");
			copyTo.add(getCopyToNewDocument());
			copyTo.addSeparator();
			copyTo.add(getCopyToDocument());
		}
		return copyTo;
	}
	
	public JMenuItem getCopyToNewDocument() {
		if (copyToNewDocument == null) {
			copyToNewDocument = new JMenuItem(actions.getCopyToNewDocumentAction());
			copyToNewDocument.setText("New Document");
		}
		return copyToNewDocument;
	}

	public JMenuItem getCopyToDocument() {
		if (copyToDocument == null) {
			copyToDocument = new JMenuItem(actions.getCopyToDocumentAction());
			copyToDocument.setText("Document...");
		}
		return copyToDocument;
	}

	public JMenuItem getShowMessageDefinition() {
		if (showMessageDefinition == null) {
			showMessageDefinition = new JMenuItem(actions.getShowMessageDefinitionAction());
			showMessageDefinition.setText("Show Definition");
		}
		return showMessageDefinition;
	}

	/**
	 * Wraps the same copy content action as getCopyContent, under the label "Copy", as a separate
	 * item.
	 */
	public JMenuItem getCopyMessages() {
		if (copyMessages == null) {
			copyMessages = new JMenuItem(actions.getCopyContentAction());
			copyMessages.setText("Copy");
		}
		return copyMessages;
	}

	/**
	 * The Delete hint matches the Delete key that MessagesTable binds to the same remove action
	 * while the table is focused.
	 */
	public JMenuItem getRemoveMessage() {
		if (removeMessage == null) {
			removeMessage = new JMenuItem(actions.getRemoveMessagesAction());
			removeMessage.setText("Remove");
			removeMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}
		return removeMessage;
	}

	public JMenuItem getSend() {
		if (send == null) {
			send = new JMenuItem(actions.getSendMessagesAction());
			send.setText("Send...");
		}
		return send;
	}

}
