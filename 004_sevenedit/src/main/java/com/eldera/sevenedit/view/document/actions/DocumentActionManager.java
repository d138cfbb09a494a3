/*
 * Builds one of each document action for a Document and keeps their enabled states in step with
 * the editor. It listens to the document and to the current message. Any event from either, and
 * any undo manager event, runs refresh. Refresh first disables the editing actions, then
 * re-enables each one from the edition, the selection, the clipboard and the caret. When the
 * selected message changes, the message listener moves from the old message to the new one.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.DocumentEvent;
import com.eldera.sevenedit.view.document.DocumentListener;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.MessageEvent;
import com.eldera.sevenedit.view.document.MessageListener;
import com.eldera.sevenedit.view.document.model.undo.UndoManagerEvent;
import com.eldera.sevenedit.view.document.model.undo.UndoManagerListener;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class DocumentActionManager implements UndoManagerListener {
	private static Logger log = Logger.getGlobal();
	
	public final Action undoAction;
	public final Action redoAction;
	public final Action cutAction;
	public final Action copyAction;
	public final Action pasteAction;
	public final Action viewFormattedAction;
	public final Action showInStructureAction;
	public final Action showInMessagesAction;
	public final Action editValueAction;
	public final Action showElementPath;
	public final Action settings;
	public final Action addWatchAction;
	
	Document doc;
	
	public DocumentActionManager(Document doc) {
		this.doc = doc;
		this.undoAction = new UndoAction(doc);
		this.redoAction = new RedoAction(doc);
		this.addWatchAction = new AddWatchAction(doc);
		this.cutAction = new CutAction(doc);
		this.copyAction = new CopyAction(doc);
		this.pasteAction = new PasteAction(doc);
		this.viewFormattedAction = new ViewFormattedAction(doc);
		this.showInStructureAction = new ShowInStructureAction(doc);
		this.showInMessagesAction = new ShowInMessagesAction(doc);
		this.editValueAction = new EditValueAction(doc);
		this.showElementPath = new ShowElementPathAction(doc);
		this.settings = new SettingsAction(doc);
		// Field initializers run before this body, so documentListener and messageListener are
		// already set here even though they are declared below.
		doc.addListener(documentListener);
		// Attaches to the message that is current at construction; later switches go through
		// handleCurrentMessageChanged.
		register(doc.getCurrentMessage());
	}
	
	MessageListenerImpl messageListener = new MessageListenerImpl();
	class MessageListenerImpl implements MessageListener {

		@Override
		public void onEvent(MessageEvent event) {
			try {
				refresh();
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error.", e);
			}
		}
	}
	
	DocumentListenerImpl documentListener = new DocumentListenerImpl();
	class DocumentListenerImpl implements DocumentListener {

		@Override
		public void onEvent(DocumentEvent event) {
			try {
				if (event.getId() == "MESSAGE_SELECTED") {
					handleCurrentMessageChanged(event);
				}
				refresh();
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error", e);
			}
		}
	}
	
	/**
	 * Either message may be null, for example when no message was selected before; register and
	 * unregister then do nothing.
	 */
	private void handleCurrentMessageChanged(DocumentEvent event) {
		Message m = (Message) event.get("old.message");		
		unregister(m);
		m = (Message) event.get("message");
		register(m);
		refresh();
	}
	
	private void register(Message message) {
		if (message != null) message.addListener(messageListener);
	}

	private void unregister(Message message) {
		if (message != null) message.removeListener(messageListener);
	}

	/**
	 * With no message selected (index -1), the eight actions reset below stay disabled and
	 * addWatchAction keeps its last state; an exception is logged and leaves the states set so
	 * far.
	 */
	public void refresh() {
		try {
			undoAction.setEnabled(false);
			redoAction.setEnabled(false);
			cutAction.setEnabled(false);
			copyAction.setEnabled(false);
			pasteAction.setEnabled(false);
			viewFormattedAction.setEnabled(false);
			editValueAction.setEnabled(false);
			showElementPath.setEnabled(false);
						
			// Undo, redo, cut, paste and edit value need an edition other than VIEWER; copy and
			// view formatted do not.
			boolean editData = (EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
			
			int message = doc.getCurrentMessageIndex();
			if (message == -1) return;

			TextRange selection = doc.getSelection();
			// A null selection and one of length 0 both count as empty.
			boolean nonEmptySelection = (selection != null) && selection.getLength() > 0;
			
			
			undoAction.setEnabled(editData && doc.getUndoManager().canUndo());
			redoAction.setEnabled(editData && doc.getUndoManager().canRedo());
			cutAction.setEnabled(editData && nonEmptySelection);
			copyAction.setEnabled(nonEmptySelection);
			viewFormattedAction.setEnabled(nonEmptySelection);
			pasteAction.setEnabled(editData && isAnyTextInClipboard());
			editValueAction.setEnabled(editData && isCaretAtField());
			addWatchAction.setEnabled(doc.findElementAt(doc.getEditor().getCaretPosition()) instanceof MField);
			showElementPath.setEnabled(true);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);			
		}
		
	}

	/**
	 * Returns false when there is no current message, when the caret element is not an MField, or
	 * when the lookup throws.
	 */
	private boolean isCaretAtField() {
		try {
			if (doc.getCurrentMessageIndex() == -1) return false;
			int offs = doc.getCaretPosition();
			MElement el = doc.findElementAt(offs);
			return el instanceof MField;			
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
			return false;
		}
	}

	private boolean isAnyTextInClipboard() {
	    try {
	    	// Off the event dispatch thread, the clipboard is not read and paste is reported as
	    	// unavailable; an empty string also counts as no text.
	    	if (!SwingUtilities.isEventDispatchThread()) return false;
	        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	        if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) return false;
	        String text = (String)clipboard.getData(DataFlavor.stringFlavor);
	        if (text == null || text.length() == 0) return false;
	        return true;
	    } catch (Exception e) {	    
	    	log.log(Level.SEVERE, "Error", e);
	        return false;
	    }
	}

	@Override
	public void onEvent(UndoManagerEvent event) {
		refresh();		
	}
	
	
}
