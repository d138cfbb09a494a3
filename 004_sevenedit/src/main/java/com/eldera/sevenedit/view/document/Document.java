/*
 * Holds one editor tab made of batches of message texts and shows the current batch's selected
 * message in a message editor, with a breadcrumb bar and a line-number bar. Public mutators wrap
 * each change in an edit object, run it through the undo manager and then set the modified flag.
 * The do-prefixed methods change the current batch directly and announce the change as a
 * DocumentEvent. The internal listener reacts to MESSAGE_SELECTED by loading the new message into
 * the editor and switching between the message card and the empty-document card. Config property
 * changes restyle the editor, title and file changes go out as bean property events, and dropped
 * files are handed to the application controller.
 */
package com.eldera.sevenedit.view.document;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.misc.Constants;
import com.eldera.sevenedit.model.util.AddMessageHelper;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.FontHelper;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import ua.net.tortalin.swing.EdgeBorder;
import com.eldera.sevenedit.util.swing.JLinkLabel;
import com.eldera.sevenedit.view.document.actions.DocumentActionManager;
import com.eldera.sevenedit.view.document.editor.BreadCrumb;
import com.eldera.sevenedit.view.document.editor.LineNumberBar;
import com.eldera.sevenedit.view.document.editor.MessageEditor;
import com.eldera.sevenedit.view.document.editor.MessageEditorPopupMenu;
import com.eldera.sevenedit.view.document.model.edit.AddFieldArrayElementAfterEdit;
import com.eldera.sevenedit.view.document.model.edit.AddFieldArrayElementBeforeEdit;
import com.eldera.sevenedit.view.document.model.edit.AddMessagesEdit;
import com.eldera.sevenedit.view.document.model.edit.AddSegmentArrayElementAfterEdit;
import com.eldera.sevenedit.view.document.model.edit.AddSegmentArrayElementBeforeEdit;
import com.eldera.sevenedit.view.document.model.edit.AddSegmentChoiceEdit;
import com.eldera.sevenedit.view.document.model.edit.AddSegmentEdit;
import com.eldera.sevenedit.view.document.model.edit.ChangeFieldValueEdit;
import com.eldera.sevenedit.view.document.model.edit.ChangeMessageDelimitersEdit;
import com.eldera.sevenedit.view.document.model.edit.ChangeMessageEncodingEdit;
import com.eldera.sevenedit.view.document.model.edit.ChangeMessageNameEdit;
import com.eldera.sevenedit.view.document.model.edit.ChangeMessageVersionEdit;
import com.eldera.sevenedit.view.document.model.edit.CreateFieldArrayEdit;
import com.eldera.sevenedit.view.document.model.edit.CreateSegmentArrayEdit;
import com.eldera.sevenedit.view.document.model.edit.DiscardFieldArrayEdit;
import com.eldera.sevenedit.view.document.model.edit.DiscardSegmentArrayEdit;
import com.eldera.sevenedit.view.document.model.edit.MoveMessagesEdit;
import com.eldera.sevenedit.view.document.model.edit.RemoveElementsEdit;
import com.eldera.sevenedit.view.document.model.edit.RemoveFieldArrayElementEdit;
import com.eldera.sevenedit.view.document.model.edit.RemoveMessagesEdit;
import com.eldera.sevenedit.view.document.model.edit.RemoveSegmentArrayElementEdit;
import com.eldera.sevenedit.view.document.model.edit.ReplaceAllEdit;
import com.eldera.sevenedit.view.document.model.edit.ReplaceTextEdit;
import com.eldera.sevenedit.view.document.model.undo.UndoManager;
import com.eldera.sevenedit.view.document.util.FindTextParameter;
import com.eldera.sevenedit.view.document.util.TextFindHelper;
import com.jidesoft.document.DocumentComponent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class Document extends DocumentComponent {

	private static Logger log = Logger.getGlobal();
	
	/**
	 * Card keys for the CardLayout of the document panel; the same strings are used when the cards
	 * are added and when updateDocumentPanel shows one of them.
	 */
	private static final String NO_MESSAGES_PANEL = "no.messages.panel";
	private static final String MESSAGE_PANEL = "message.panel";
	
	/**
	 * Registered in the constructor; it is what keeps the editor and the visible card in step with
	 * MESSAGE_SELECTED events.
	 */
	DocumentListenerImpl documentListener = new DocumentListenerImpl();
	DocumentController controller = new DocumentController(this);
	DocumentActionManager actionManager;
	/**
	 * Shared by every undoable mutator. Cut and paste add already-applied edits to it, while the
	 * other mutators hand it an edit to execute.
	 */
	UndoManager undoManager = new UndoManager();
	FileProperties fileProperties;
	/**
	 * All batches of this document in insertion order. Only currentBatch is read by the message
	 * accessors; the other batches receive schema changes and dispose calls.
	 */
	List<Batch> batches = new ArrayList<Batch>(2);
	Batch currentBatch;
	/**
	 * One schema for the whole document: setSchema and addBatch push this instance into every
	 * batch.
	 */
	ISchema schema = new Schema();
	File file;
	/**
	 * Starts as the HL7 value of SegmentDelimiter. It is only stored and returned here.
	 */
	String segmentDelimiter = SegmentDelimiter.HL7.getValue();
	Charset charset = Charset.defaultCharset();
	boolean modified;
	/**
	 * Held for callers together with useBatchSegments; this class only stores and returns them.
	 */
	Map<String,String> batchSegments;
	boolean useBatchSegments;
	JPanel documentPanel;
	JPanel noMessagesPanel; 
	JPanel messagePanel;
	LineNumberBar lineNumberBar;
	JScrollPane scrollPane;
	MessageEditor editor;
	IConfig config = new Config();
	/**
	 * Attached to a config only by setConfig, so editor restyling on config changes starts after
	 * that call.
	 */
	ConfigPropertyChangeListener configPropertyChangeListener = new ConfigPropertyChangeListener();
	/**
	 * Carries the "title" and "file" bean property events fired by updateTitle and setFile.
	 */
	PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	public boolean removing;
	BreadCrumb breadCrumb;
	
	/**
	 * Create new document with one message.
	 * 
	 * @param message
	 */
	public Document(String message) {
		// Wraps the text in a one-element list and uses the list constructor, so the message is
		// added without an undo entry.
		this(Arrays.asList(message));
	}
	/**
	 * The UI is built first through this(), so the MESSAGE_SELECTED event that doAddMessages may
	 * fire already reaches the registered listener and refreshes the editor and the card.
	 */
	public Document(List<String> messages) {
		this();
		// Each text becomes its own Message, in list order; the whole list is then inserted in one
		// doAddMessages call, which fires a single MESSAGES_ADDED event.
		ArrayList<Message> msgList = new ArrayList<Message>(messages.size());
		for(int i=0, n=messages.size();i<n;i++) {
			msgList.add(new Message(messages.get(i)));
		}
		doAddMessages(msgList);
	}
	/**
	 * The JLabel is only a placeholder for the DocumentComponent constructor and is replaced by
	 * setComponent. A random UUID string serves as the component key.
	 */
	public Document() {
		super(new JLabel(), UUID.randomUUID().toString());
		setIcon(IconManager.getIcon(Icon.DOCUMENT));
		// Must come before the panel is built, because building the panel creates the editor, and
		// the editor's F2 and F4 bindings read actions from the action manager.
		actionManager = new DocumentActionManager(this);
		setComponent(getDocumentPanel());
		updateTitle();
		updateEditorStyles();
		addListener(documentListener);
		
		// No batch exists yet at this point, so getMessagesCount() is 0: the empty-document card
		// is shown and the editor receives a null message.
		updateDocumentPanel();
		getEditor().setMessage(getCurrentMessage());
	}
	/**
	 * Appends at the end; getMessagesCount() is 0 when there is no batch, so the first message
	 * goes to index 0.
	 */
	public void addMessage(String text) {
		addMessage(getMessagesCount(), text);
	}
	/**
	 * Undoable insert of one message; the edit carries the document and calls back into it when
	 * executed or undone.
	 */
	public void addMessage(int index, String text) {
		AddMessagesEdit edit = new AddMessagesEdit(this, index, new Message(text));
		getUndoManager().execute(edit);
		setModified(true);
	}
    /**
     * Undoable insert of several texts as one edit, so a single undo step removes all of them.
     */
    public void addMessages(int index, List<String> texts) {
        ArrayList<Message> messages = new ArrayList<Message>();
        for (String text : texts) {
            messages.add(new Message(text));
        }
        AddMessagesEdit edit = new AddMessagesEdit(this, index, messages);
        getUndoManager().execute(edit);
        setModified(true);
    }
	/**
	 * The do-prefixed variants change the batch immediately, with no undo entry and no change to
	 * the modified flag; the undoable edits and the constructors build on them.
	 */
	public void doAddMessage(String text) {
		doAddMessage(new Message(text));
	}
	public void doAddMessage(int index, String text) {
		doAddMessage(index, new Message(text));
	}
	public void doAddMessage(Message message) {
		doAddMessages(getMessagesCount(), Arrays.asList(message));
	}
	public void doAddMessage(int idx, Message message) {
		doAddMessages(idx, Arrays.asList(message));
	}
	public void doAddMessages(List<Message> messages) {
		doAddMessages(getMessagesCount(), messages);
	}
	/**
	 * A null list is ignored. When no batch exists, a new one is created and made current, so the
	 * first insert into an empty document always has somewhere to go.
	 */
	public void doAddMessages(int idx, List<Message> messages) {
		if (messages == null) return;
		if (getCurrentBatch() == null) {
			Batch b = new Batch();
			addBatch(b);
			setCurrentBatch(b);
		}
		// The selected message is captured before the insert, so a change of selection caused by
		// the batch can be detected by identity afterwards.
		Message prevSelectedMessage = getCurrentMessage();
		currentBatch.addMessages(idx, messages);
		DocumentEvent event = new DocumentEvent(this, "MESSAGES_ADDED");
		event.put("idx", idx);
		event.put("messages", messages);
		event.put("batch", currentBatch);
		fireEvent(event);
		// MESSAGE_SELECTED is fired only when the batch's current message is a different object
		// after the insert. For example, if the batch selects the first message added to an empty
		// document, prevSelectedMessage is null and the new message is announced; the listener
		// then shows the message card.
		if (getCurrentMessage() != prevSelectedMessage) {
			DocumentEvent selectedEvent = new DocumentEvent(this, "MESSAGE_SELECTED");
			selectedEvent.put("old.message", prevSelectedMessage);
			selectedEvent.put("message", currentBatch.getCurrentMessage());
			fireEvent(selectedEvent);
		}
	}
    /**
     * Undoable removal of a single message by its index in the current batch.
     */
    public void removeMessage(int index) {
    	RemoveMessagesEdit edit = new RemoveMessagesEdit(this, index);
		getUndoManager().execute(edit);
		setModified(true);
    }
    /**
     * Undoable removal of several indexes as one edit.
     */
    public void removeMessages(List<Integer> indexes) {
        RemoveMessagesEdit edit = new RemoveMessagesEdit(this, indexes);
        getUndoManager().execute(edit);
        setModified(true);
    }
    /**
     * Delegates to removeMessages, so this call goes through the undo manager and sets the
     * modified flag.
     */
    public void doRemoveMessage(int index) {
        removeMessages(Arrays.asList(index));
    }
    public void doRemoveMessages(List<Integer> indexes) {
        // Returns without action when there is no batch or no index list.
        if (currentBatch == null || indexes == null) return;
        // The Message objects are collected before removal, while the indexes still point at them,
        // so the MESSAGES_REMOVED event can carry both the indexes and the removed messages.
        ArrayList<Message> messages = new ArrayList<Message>(indexes.size());
        for (int i = 0, n = indexes.size(); i < n; i++) {
            messages.add(currentBatch.getMessage(indexes.get(i)));
        }
        Message prevSelectedMessage = getCurrentMessage();
        currentBatch.removeMessages(indexes);
        DocumentEvent event = new DocumentEvent(this, "MESSAGES_REMOVED");
        event.put("indexes", indexes);
        event.put("messages", messages);
        event.put("batch", currentBatch);
        fireEvent(event);
        // Same selection check as in doAddMessages: removing the selected message leads to a
        // MESSAGE_SELECTED event whose "message" is whatever the batch now reports as current.
        if (getCurrentMessage() != prevSelectedMessage) {
            DocumentEvent selectedEvent = new DocumentEvent(this, "MESSAGE_SELECTED");
            selectedEvent.put("old.message", prevSelectedMessage);
            selectedEvent.put("message", currentBatch.getCurrentMessage());
            fireEvent(selectedEvent);
        }
    }
    public List<Integer> moveMessages(Integer messageIndex, int targetIdx) {
        return moveMessages(Arrays.asList(messageIndex), targetIdx);
    }
    /**
     * Returns the positions of the moved messages after the move. The edit's message copies are
     * looked up by identity in the current batch, so moving index 0 to the end of a three-message
     * batch would return the copy's new index. A copy that cannot be found yields -1.
     */
    public List<Integer> moveMessages(List<Integer> messageIndexes, int targetIdx) {
        MoveMessagesEdit edit = new MoveMessagesEdit(this, messageIndexes, targetIdx);
        getUndoManager().execute(edit);
        setModified(true);
        List<Message> messagesCopies = edit.getMessagesCopies();
        List<Integer> newIndexes = new ArrayList<Integer>();
        for (Message message : messagesCopies) {
            newIndexes.add(getMessageIndex(message));
        }
        return newIndexes;
    }
    /**
     * All segment and field edits below act on the current message, resolving the path inside that
     * message's text.
     */
    public void addSegment(String segmentPath) {
    	AddSegmentEdit edit = new AddSegmentEdit(getCurrentMessage(), segmentPath);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void createSegmentArray(String segmentPath) {
    	CreateSegmentArrayEdit edit = new CreateSegmentArrayEdit(this, segmentPath);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void addSegmentArrayElementBefore(String segmentPath) {
    	AddSegmentArrayElementBeforeEdit edit = new AddSegmentArrayElementBeforeEdit(getCurrentMessage(), segmentPath);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    /**
     * Returns the path of the element the edit inserted, so the caller can select it.
     */
    public String addSegmentArrayElementAfter(String segmentPath) {
    	AddSegmentArrayElementAfterEdit edit = new AddSegmentArrayElementAfterEdit(getCurrentMessage(), segmentPath);
    	getUndoManager().execute(edit);
    	setModified(true);
    	return edit.getAddedElementPath();
    }
    public void removeSegmentArrayElement(String segmentPath) {
    	RemoveSegmentArrayElementEdit edit = new RemoveSegmentArrayElementEdit(getCurrentMessage(), segmentPath);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void discardSegmentArray(String segmentPath) {
    	DiscardSegmentArrayEdit edit = new DiscardSegmentArrayEdit(getCurrentMessage(), segmentPath);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void addSegmentChoice(String segmentPath, String segmentName) {
    	AddSegmentChoiceEdit edit = new AddSegmentChoiceEdit(getCurrentMessage(), segmentPath, segmentName);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void addField(String path) {
    	addField(path, "");
    }
    /**
     * Adding a field is a field-value change given the name "Add Field", so it shows as a separate
     * entry in the undo history.
     */
    public void addField(String path, String value) {
    	ChangeFieldValueEdit edit = new ChangeFieldValueEdit(getCurrentMessage(), path, value);
    	edit.setName("Add Field");
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void setFieldValue(String path, String value) {
    	ChangeFieldValueEdit edit = new ChangeFieldValueEdit(getCurrentMessage(), path, value);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    /**
     * Removal sets the field's value to an empty string through the same edit type, under the name
     * "Remove Field".
     */
    public void removeField(String path) {
    	ChangeFieldValueEdit edit = new ChangeFieldValueEdit(getCurrentMessage(), path, "");
    	edit.setName("Remove Field");
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void createFieldArray(String fieldPath) {
    	CreateFieldArrayEdit edit = new CreateFieldArrayEdit(getCurrentMessage(), fieldPath);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void addFieldArrayElementBefore(String fieldPath, String value) {
    	AddFieldArrayElementBeforeEdit edit = new AddFieldArrayElementBeforeEdit(getCurrentMessage(), fieldPath, value);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    /**
     * Like addSegmentArrayElementAfter, returns the path of the new array element.
     */
    public String addFieldArrayElementAfter(String fieldPath, String value) {
    	AddFieldArrayElementAfterEdit edit = new AddFieldArrayElementAfterEdit(getCurrentMessage(), fieldPath, value);
    	getUndoManager().execute(edit);
    	setModified(true);
    	return edit.getAddedElementPath();
    }
    public void discardFieldArray(String fieldPath) {
    	DiscardFieldArrayEdit edit = new DiscardFieldArrayEdit(getCurrentMessage(), fieldPath);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void removeFieldArrayElement(String path) {
    	RemoveFieldArrayElementEdit edit = new RemoveFieldArrayElementEdit(getCurrentMessage(), path);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    /**
     * All listed paths are removed by one edit, so a single undo restores them together.
     */
    public void removeElementsEdit(List<String> elementPaths) {
    	RemoveElementsEdit edit = new RemoveElementsEdit(getCurrentMessage(), elementPaths);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    /**
     * Returns false when there is no current message; otherwise the current text is parsed again
     * on every call and the path is looked up in the result.
     */
    public boolean containsField(String path) {
    	Message currentMessage = getCurrentMessage();
    	if (currentMessage == null) {
    		return false;
    	}
    	MMessage parsedMessage = parse(currentMessage.getText());
    	MField field = (MField)MUtil.findElementByPath(parsedMessage, path);
    	return field != null;
    }
    /**
     * Returns null both when there is no current message and when the path finds no field.
     * Otherwise it returns the text under the field's range in the current message.
     */
    public String getFieldValue(String path) {
    	Message currentMessage = getCurrentMessage();
    	if (currentMessage == null) {
    		return null;
    	}
    	MMessage parsedMessage = parse(currentMessage.getText());
    	MField field = (MField)MUtil.findElementByPath(parsedMessage, path);
    	if (field == null) {
    		return null;
    	}
    	return currentMessage.getText(field.getTextRange());
    }
    
    public void changeMessageDelimiters(Integer messageIndex, Delimiters delimiters) {
        changeMessageDelimiters(Arrays.asList(messageIndex), delimiters);
    }
    /**
     * Each message-level property change below takes a list of indexes and records one edit per
     * call, so changing several messages at once is undone in a single step.
     */
    public void changeMessageDelimiters(List<Integer> messageIndexes, Delimiters delimiters) {
    	ChangeMessageDelimitersEdit edit = new ChangeMessageDelimitersEdit(this, messageIndexes, delimiters);
    	getUndoManager().execute(edit);
    	setModified(true);
    }
    public void changeMessageEncodingEdit(Integer messageIndex, String encoding) {
        changeMessageEncoding(Arrays.asList(messageIndex), encoding);
    }
    public void changeMessageEncoding(List<Integer> messageIndexes, String encoding) {
        ChangeMessageEncodingEdit edit = new ChangeMessageEncodingEdit(this, messageIndexes, encoding);
        getUndoManager().execute(edit);
        setModified(true);
    }
    public void changeMessageName(Integer messageIndex, String name) {
        changeMessageName(Arrays.asList(messageIndex), name);
    }
    public void changeMessageName(List<Integer> messageIndexes, String name) {
        ChangeMessageNameEdit edit = new ChangeMessageNameEdit(this, messageIndexes, name);
        getUndoManager().execute(edit);
        setModified(true);
    }
    public void changeMessageVersion(Integer messageIndex, String version) {
        changeMessageVersion(Arrays.asList(messageIndex), version);
    }
    public void changeMessageVersion(List<Integer> messageIndexes, String version) {
        ChangeMessageVersionEdit edit = new ChangeMessageVersionEdit(this, messageIndexes, version);
        getUndoManager().execute(edit);
        setModified(true);
    }
    /**
     * A new parser is created per call, parsing the text against the document schema with
     * setIncludeEmpty(false). Nothing is cached, so the result always reflects the current text.
     */
    private MMessage parse(String text) {
    	MParser parser = new MParser();
    	parser.setIncludeEmpty(false);
    	parser.parse(text, getSchema());
    	return parser.getMessage();
    }
    public void clearUndoHistory() {
    	getUndoManager().clearHistory();
    }
    public ISchema getSchema() {
		return schema;
	}
	/**
	 * The new schema is stored and handed to every existing batch; batches added later get it in
	 * addBatch.
	 */
	public void setSchema(ISchema schema) {
		this.schema = schema;
		for (Batch batch : batches) {
			batch.setSchema(schema);
		}
	}
	public int getCurrentMessageIndex() {
		return getMessageIndex(getCurrentMessage());
	}
	/**
	 * Counts only the current batch; 0 when there is none.
	 */
	public int getMessagesCount() {
		return currentBatch != null ? currentBatch.getMessagesCount() : 0;
	}
	/**
	 * Replaces the current batch's contents without an undo entry: all existing indexes 0..n-1 are
	 * removed, then the new list is appended. Both steps fire their own events. Does nothing when
	 * there is no batch or the list is null.
	 */
	public void setMessages(List<Message> messages) {
		if (currentBatch == null || messages == null) return;
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < getMessagesCount(); i++) {
            indexes.add(i);
        }
        doRemoveMessages(indexes);
        doAddMessages(messages);
	}
	/**
	 * With no batch, returns a fresh empty fixed-size list rather than null.
	 */
	public List<Message> getMessages() {
		return currentBatch != null ? currentBatch.getMessages() : Arrays.asList(new Message[] {}); 
	}
	/**
	 * Looks up each index in order; indexes that getMessage cannot resolve put a null into the
	 * result.
	 */
	public List<Message> getMessages(List<Integer> indexes) {
		ArrayList<Message> messages = new ArrayList<Message>();
		for (int i=0, n=indexes.size(); i<n; i++) {
			messages.add(getMessage(indexes.get(i)));
		}
		return messages;
	}
	/**
	 * Returns -1 when there is no batch; otherwise the batch decides the index.
	 */
	public int getMessageIndex(Message message) {
		if (currentBatch == null) return -1;
		return currentBatch.getMessageIndex(message);
	}
	/**
	 * An index that resolves to no message leaves the selection unchanged.
	 */
	public void setCurrentMessage(int index) {
		Message message = getMessage(index);
		if (message != null) {
			setCurrentMessage(message);
		}
	}
	/**
	 * Selecting the message that is already current is a no-op and fires nothing.
	 */
	public void setCurrentMessage(Message currentMessage) {
		if (currentBatch == null) return;
		if (currentBatch.getCurrentMessage() == currentMessage) return;
		// The event is built before the batch is updated so that "old.message" holds the previous
		// selection. It is fired after the update, so listeners reading getCurrentMessage() see
		// the new one.
		DocumentEvent event = new DocumentEvent(this, "MESSAGE_SELECTED");
		event.put("old.message", currentBatch.getCurrentMessage());
		event.put("message", currentMessage);
		currentBatch.setCurrentMessage(currentMessage);
		fireEvent(event);
	}
	public Map<String, String> getBatchSegments() {
		return batchSegments;
	}
	public void setBatchSegments(Map<String, String> map) {
		this.batchSegments = map;
	}
	public boolean isUseBatchSegments() {
		return useBatchSegments;
	}
	public void setUseBatchSegments(boolean useFileBatchSegments) {
		this.useBatchSegments = useFileBatchSegments;
	}
	
	public FileProperties getFileProperties() {
		return fileProperties;
	}
	public void setFileProperties(FileProperties fileProperties) {
		this.fileProperties = fileProperties;
	}
	/*
	 * @param index Message index starting from zero.
	 * */
	public MessageInfo getMessageInfo(int index) {
		// Valid range is 0 to getMessagesCount()-1; anything outside it, including any index when
		// there is no batch, returns null.
		if (index < 0 || index >= getMessagesCount()) return null;
		Message message = getMessage(index);
		return MessageInfo.getInfo(message.getText(), getSchema());
	}
	public void setCurrentBatch(Batch currentBatch) {
		this.currentBatch = currentBatch;
	}
	public Batch getBatch(int index) {
		return batches.get(index);
	}
	public Batch getCurrentBatch() {
		return currentBatch;
	}
	public List<Batch> getBatches() {
		return batches;
	}
	public int getBatchesCount() {
		return batches.size();
	}
	/**
	 * The batch is attached to this document and given the shared schema before it can become
	 * current.
	 */
	public void addBatch(Batch batch) {
		batches.add(batch);
		batch.setDocument(this);
		batch.setSchema(schema);
		// The first batch added to a document without a current batch becomes current. The size
		// check always holds right after the add.
		if (currentBatch == null && batches.size() > 0) {
			setCurrentBatch(batch);
		}
	}
	/**
	 * Detaches the batch from this document.
	 */
	public void removeBatch(Batch batch) {
		batches.remove(batch);
		batch.setDocument(null);
	}
	/**
	 * Undoable replacement of len characters at offs in the message at messageIndex; len 0 inserts
	 * and an empty text deletes.
	 */
	public void replaceText(int messageIndex, int offs, int len, String text) {
		ReplaceTextEdit edit = new ReplaceTextEdit(getMessage(messageIndex), offs, len, text);
		getUndoManager().execute(edit);
		setModified(true);
	}
	/**
	 * allMessages selects the document-wide scope instead of the current message only. Returns the
	 * number of replacements the edit made, which may be 0.
	 */
	public int replaceAll(String findStr, String replaceStr, boolean caseSensitive, boolean wrapSearch, boolean allMessages) {
		ReplaceAllEdit edit = new ReplaceAllEdit(this, findStr, replaceStr, caseSensitive, wrapSearch, allMessages ? ReplaceAllEdit.SCOPE_DOCUMENT : ReplaceAllEdit.SCOPE_MESSAGE);
		getUndoManager().execute(edit);
		setModified(true);
		return edit.getReplaceCount();
	}
	/**
	 * These selection and caret accessors require a current message and dereference it directly.
	 */
	public void setSelection(TextRange range) {
		getCurrentMessage().setSelection(range);
	}
	public int getCaretPosition() {
		return getCurrentMessage().getCaretPosition();
	}
	public TextRange getSelection() {
		return getCurrentMessage().getSelection();
	}
	/**
	 * The element lookups return null when no message is selected.
	 */
	public MElement findElementAt(int offs) {
		if (getCurrentMessage() == null) return null;
		return getCurrentMessage().findElementAt(offs);
	}
	public MElement findElementByRange(TextRange range) {
		if (getCurrentMessage() == null) return null;
		return getCurrentMessage().findElementByRange(range);
	}
	/**
	 * Moves the change listener from the old config to the new one, then applies the new font and
	 * colors at once.
	 */
	public void setConfig(IConfig config) {
		if (this.config != null) {
			this.config.removePropertyChangeListener(configPropertyChangeListener);
		}
		this.config = config;
		if (config != null) {
			config.addPropertyChangeListener(configPropertyChangeListener);
		}
		updateEditorStyles();
	}
	public void grabFocus() {
		getEditor().grabFocus();
	}
	
	
	//Document panel
	private JPanel getDocumentPanel() {
		// Built once and cached. CardLayout shows the first card added, so the empty-document card
		// is visible until updateDocumentPanel decides otherwise.
		if (documentPanel == null) {
			documentPanel = new JPanel(new CardLayout());
			documentPanel.add(getNoMessagesPanel(), NO_MESSAGES_PANEL);
			documentPanel.add(getMessagePanel(), MESSAGE_PANEL);
		}
		return documentPanel;
	}
	/**
	 * Breadcrumb above the scrolling editor; the scroll pane takes the center position by default.
	 */
	private JPanel getMessagePanel() {
		if (messagePanel == null) {
			messagePanel = new JPanel(new BorderLayout());
			messagePanel.add(getBreadCrumb(), BorderLayout.NORTH);
			messagePanel.add(getScrollPane());
		}
		return messagePanel;
	}
	public BreadCrumb getBreadCrumb() {
		// Created lazily, and only once, with a bottom edge line plus padding as its border.
		if (breadCrumb == null) {
			breadCrumb = new BreadCrumb(this);
			breadCrumb.setBorder(BorderFactory.createCompoundBorder(
					new EdgeBorder(EdgeBorder.BOTTOM), new EmptyBorder(1, 5, 1, 4)));
			// The caret listener is registered only on the first call, so the breadcrumb is never
			// updated twice per caret move.
			getEditor().addCaretListener(new CaretListener() {
				@Override public void caretUpdate(CaretEvent e) {
					// The update is deferred on the event thread so it runs after the caret event
					// has been fully processed and reads the settled caret position.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateBreadCrumb();
						}
					});
				}
			});
		}
		return breadCrumb;
	}
	
	/**
	 * Errors are logged and swallowed, so a failed lookup leaves the previous breadcrumb element
	 * in place instead of breaking caret handling.
	 */
	private void updateBreadCrumb() {
		try {
			MElement el = findElementAt(getCaretPosition());
			breadCrumb.setElement(el);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	/**
	 * Shows a sentence with an inline "Add Message" link; the FlowLayout gaps are 0 so the pieces
	 * read as one line.
	 */
	private JPanel getNoMessagesPanel() {
		if (noMessagesPanel == null) {
			noMessagesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			noMessagesPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			noMessagesPanel.add(new JLabel("This document is empty. Click to "));
			noMessagesPanel.add(getAddMessageLinkLabel());
			noMessagesPanel.add(new JLabel("."));
		}
		return noMessagesPanel;
	}
	private JLinkLabel getAddMessageLinkLabel() {
		JLinkLabel linkLabel = new JLinkLabel("Add Message");
		linkLabel.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				addMessage();
			}
		});
		return linkLabel;
	}
	/**
	 * Locks the application controller, then runs the add-message helper later on the event
	 * thread, inserting at index 0. The unlock is in the inner finally so it happens whether the
	 * helper succeeds or fails.
	 */
	private void addMessage() {
		try {
			App.getInstance().getController().lock();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						new AddMessageHelper(App.getInstance()).addMessage(Document.this, 0);
					} catch (Exception e) {
						handleError(e);
					} finally {
						App.getInstance().getController().unlock();
					}
				};
			});
		} catch (Exception e) {
			handleError(e);
		}
	}
	/**
	 * Reads the editor field directly rather than calling getEditor(). This works because
	 * getScrollPane creates the editor before it asks for the line-number bar.
	 */
	public LineNumberBar getLineNumberBar() {
		if (lineNumberBar == null) {
			lineNumberBar = new LineNumberBar();
			lineNumberBar.setEditor(editor);
		}
		return lineNumberBar;
	}
	/**
	 * The editor is the viewport; the line-number bar sits in the row header so it scrolls
	 * vertically with the text.
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getEditor());
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setRowHeaderView(getLineNumberBar());
		}
		return scrollPane;
	}
	/** Return document path or Untitled. */
	private String getDocumentTooltip() {
		return getFile() != null ? getFile().getAbsolutePath() : "Untitled";
	}
	/** Return document name or Untitled. */
	private String getDocumentName() {
		// A leading "*" marks unsaved changes, e.g. "msg.hl7" becomes "*msg.hl7" once modified is
		// true. Unsaved new documents show "Untitled".
		String base = getFile() != null ? getFile().getName() : "Untitled";
		base = isModified() ? "*" + base : base;
		return base;
	}
	/** Return document name or Untitled without modified indicator '*' */
	public String getCleanDocumentName() {
		return getFile() != null ? getFile().getName() : "Untitled";
	}
    public MessageEditor getEditor() {
    	// Built once on first use; most UI getters in this class reach the editor through this
    	// method.
    	if (editor == null) {
    		editor = new MessageEditor();
    		// Read-only when the active edition is VIEWER; the check is made only once, when the
    		// editor is created.
    		editor.setEditable(EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
    		editor.setBorder(new EmptyBorder(4, 6, 4, 4));
    		// Replacing the editor's transfer handler turns drops onto the text into file-open
    		// requests.
    		editor.setTransferHandler(new FileDropHandler());
    		editor.setComponentPopupMenu(new MessageEditorPopupMenu(Document.this));
    		// Every caret move is reported to document listeners as SELECTION_CHANGED.
    		editor.addCaretListener(new CaretListener() {
    			@Override public void caretUpdate(CaretEvent e) {
    				fireEvent(new DocumentEvent(Document.this, "SELECTION_CHANGED"));
    			}
    		});
    		// The cut, copy and paste actions are redirected to this class so clipboard changes
    		// are recorded in the document's undo history.
    		editor.getActionMap().put("cut", new AbstractAction() {
				@Override public void actionPerformed(ActionEvent e) {
					Document.this.cut();
				}
			});
    		editor.getActionMap().put("copy", new AbstractAction() {
				@Override public void actionPerformed(ActionEvent e) {
					Document.this.copy();
				}
			});
    		editor.getActionMap().put("paste", new AbstractAction() {
				@Override public void actionPerformed(ActionEvent e) {
					Document.this.paste();
				}
			});
    		//Action bindings
    		editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "editField");
    		// F2 edits the value of the element under the caret and F4 shows it in the structure
    		// view, both through the shared actions of the action manager.
    		editor.getActionMap().put("editField", getActionManager().editValueAction);

    		editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "showInStructure");
    		editor.getActionMap().put("showInStructure", getActionManager().showInStructureAction);

			editor.addListener(new EditorActionsListener());
    	}
    	return editor;
    }
    /**
     * Reacts to the editor's ACTION event by selecting the element both in the editor and in the
     * structure frame, which is shown first. ALT_ACTION opens the value editor with a null action
     * event.
     */
    private final class EditorActionsListener implements MessageEditor.Listener {
		@Override
		public void onEvent(MessageEditor.Event event) {
			try {
				if (event.getId() == "ACTION") {
					editor.selectByPath(event.getElementPath());
					App.getInstance().getView().showStructureFrame();
					App.getInstance().getView().getStructureFrame().selectElementByPath(event.getElementPath());
				} else if (event.getId() == "ALT_ACTION") {
					getActionManager().editValueAction.actionPerformed(null);
				}
			} catch (Exception e) {
				handleError(e);
			}
		}
	}
    /** Editor styles. */
    void updateEditorStyles() {
		updateFont();
		updateColors();
	}
    public IConfig getConfig() {
		return config;
	}
	/** Listen to config changes. */
    private final class ConfigPropertyChangeListener implements PropertyChangeListener {
    	@Override public void propertyChange(PropertyChangeEvent evt) {
    		try {
    			if ("editor.font".equals(evt.getPropertyName())) {
    				updateFont();
    			} else if ("segment.name.color".equals(evt.getPropertyName())
    					|| "delimiters.color".equals(evt.getPropertyName()))
    			{
    				updateColors();
    			}
    		} catch (Exception e) {
    			handleError(e);
    		}
    	}
    }
    /** Listen document changes and update state in order to reflect the changes. */
    class DocumentListenerImpl implements DocumentListener {
		@Override public void onEvent(DocumentEvent event) {
			try {
				if (event.getId() == "MESSAGE_SELECTED") {
					Message newMessage = (Message)event.get("message");
					getEditor().setMessage(newMessage);
					updateDocumentPanel();
				}
			} catch (Exception e) {
				handleError(e);
			}
		}
	}
    
    //updating
    private void updateTitle() {
    	// Called whenever the file or the modified flag changes.
    	try {
    		setTitle(getDocumentName());
    		setTooltip(getDocumentTooltip());
			// With null as the old value, PropertyChangeSupport fires even when the title text has
			// not changed.
			propertyChangeSupport.firePropertyChange("title", null, getTitle());
    	} catch (Exception e) {
    		handleError(e);
    	}
    }

    /** Update document panel - show messages panel or no messages panel. */
    private void updateDocumentPanel() {
    	// The card is chosen by the current batch's message count; any count above 0 shows the
    	// editor.
    	try {
			CardLayout layout = (CardLayout)getDocumentPanel().getLayout();
			if (getMessagesCount() > 0) {
				layout.show(getDocumentPanel(), MESSAGE_PANEL);
			} else {
				layout.show(getDocumentPanel(), NO_MESSAGES_PANEL);
			}
    	} catch (Exception e) {
    		handleError(e);
    	}
    }
	/**
	 * Falls back to the default editor font when the config has none.
	 */
	void updateFont() {
		try {
			Font font = getConfig().getFont("editor.font", FontHelper.getDefaultEditorFont());
			// Compares name, size and style only, so an equal font from config does not reset the
			// editor.
			if (!sameFont(getEditor().getFont(), font)) {
				getEditor().setTextFont(font);
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	/**
	 * Each color falls back to its constant default when the config holds no value.
	 */
	void updateColors() {
		try {
			getEditor().setSegmentNameColor(getConfig().getColor("segment.name.color", Constants.DEFAULT_SEGMENT_NAME_COLOR));
			getEditor().setDelimitersColor(getConfig().getColor("delimiters.color", Constants.DEFAULT_DELIMITERS_COLOR));
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	private boolean sameFont(Font first, Font second) {
		return first.getName().equals(second.getName()) && first.getSize() == second.getSize() && first.getStyle() == second.getStyle();
	}
	public DocumentActionManager getActionManager() {
		return actionManager;
	}
    public DocumentController getController() {
		return controller;
	}
    /**
     * The title is refreshed only when the flag actually flips, e.g. the first edit after a save
     * turns "a.hl7" into "*a.hl7" and later edits leave it alone.
     */
    public void setModified(boolean modified) {
    	if (this.modified == modified) return;
		this.modified = modified;
		updateTitle();
    }
    /**
     * @return Returns true if document contains unsaved modifications.
     */
    public boolean isModified() {
	   return modified;
    }
    /**
     * Fires "file" with the old and new values, then refreshes the title and tooltip from the new
     * file.
     */
    public void setFile(File file) {
    	File oldFile = this.file;
    	this.file = file;
    	propertyChangeSupport.firePropertyChange("file", oldFile, file);
    	updateTitle();
    }
	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}
	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}
	public Charset getCharset() {
		return charset;
	}
	public void setCharset(Charset charset) {
		this.charset = charset;
	}
	/**
	 * The message accessors below all read the current batch and return null, false or -1 when
	 * there is none.
	 */
	public Message getMessage(int idx) {
		if (currentBatch == null) return null;
		return currentBatch.getMessage(idx);
	}
	public boolean contains(Message message) {
		return currentBatch != null ? currentBatch.contains(message) : false;
	}
	public Message getCurrentMessage() {
		return currentBatch != null ? currentBatch.getCurrentMessage() : null;
	}
	
	public void addPropertyChangeListener(
			PropertyChangeListener listener) {
		this.propertyChangeSupport.addPropertyChangeListener(listener);
	}
	public void removePropertyChangeListener(
			PropertyChangeListener listener) {
		this.propertyChangeSupport.removePropertyChangeListener(listener);
	}
	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		this.propertyChangeSupport.addPropertyChangeListener(propertyName,
				listener);
	}
	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		this.propertyChangeSupport.removePropertyChangeListener(propertyName,
				listener);
	}

	public File getFile() {
		return file;
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}
	
	/**
	 * Accepts drops only when the transfer offers a file list.
	 */
	private class FileDropHandler extends TransferHandler {
		@Override
		public boolean canImport(TransferSupport support) {
			if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				return false;
			}
			return true;
		}
		@Override
		public boolean importData(TransferSupport support) {
			try {
				if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					return false;
				}
				Object obj = support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				// Any other payload type is refused.
				if (!(obj instanceof List<?>)) return false;
				@SuppressWarnings("unchecked")
				List<File> files = (List<File>)obj;
				File[] filesArray = files.toArray(new File[files.size()]);
				// When there is no controller the drop is ignored. Otherwise the controller is
				// locked here and unlocked by OpenFiles after the files are opened on the event
				// thread.
				if (App.getInstance().getController() != null) {
					App.getInstance().getController().lock();
					SwingUtilities.invokeLater(new OpenFiles(filesArray));
				}
			} catch (Exception e) {
				handleError(e);
			}
			// Returns false even when files were scheduled to open, since no text was imported
			// into the editor.
			return false;
		}
	}
	/**
	 * Runs on the event thread; the unlock in finally pairs with the lock taken by
	 * FileDropHandler.
	 */
	private final class OpenFiles implements Runnable {
		File[] files;
		public OpenFiles(File[] files) {
			this.files = files;
		}
		@Override public void run() {
			try {
				App.getInstance().getController().openFiles(files);
			} catch (Exception e) {
				handleError(e);
			} finally {
				App.getInstance().getController().unlock();
			}
		}
	};
	/**
	 * Detaches from config, drops the current batch, the data map and all listeners, then disposes
	 * every batch. Since dataMap is set to null, setData and getData are only usable before this
	 * call.
	 */
	public void dispose() {
		try {
			config.removePropertyChangeListener(configPropertyChangeListener);
			currentBatch = null;
			dataMap = null;
			listeners.clear();
			for (Batch batch: batches) {
				batch.dispose();
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	public void selectTextRange(TextRange range) {
		getEditor().select(range);
	}
	public void selectElementByPath(String path) {
		getEditor().selectByPath(path);
	}
	
	public boolean canUndo() {
		return getUndoManager().canUndo();
	}
	/** Clear selection and put to clipboard. */
	public void cut() {
		try {
			// With a selection from 3 to 7, offs is 3 and len is 4; an empty selection returns
			// before the clipboard is touched.
			int offs = getEditor().getSelectionStart();
			int len = getEditor().getSelectionEnd() - getEditor().getSelectionStart();
			if (len == 0) return;
			String text = getEditor().getText(offs, len);
			// Newlines are converted to the editor's newline sequence for the clipboard only; the
			// unconverted text is kept for the undo record.
			String newlineText = text.replace("\n", getEditor().getNewline());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection data = new StringSelection(newlineText);
			clipboard.setContents(data, data);
			// The text is removed first and the edit is then only added to the undo manager, not
			// executed, so the removal is not applied twice.
			getCurrentMessage().replaceText(offs, len, "");
			ReplaceTextEdit edit = new ReplaceTextEdit(getCurrentMessage(), offs, len, "", text);
			edit.setName("Cut");
			getUndoManager().add(edit);
			setModified(true);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	/**
	 * Converts newlines to the editor's newline sequence before placing the selected text on the
	 * clipboard; an empty selection copies nothing.
	 */
	public void copy() {
		try {
			int selectionStart = getEditor().getSelectionStart();
			int selectionEnd = getEditor().getSelectionEnd();
			if (selectionStart == selectionEnd) return;
			String text = getEditor().getText(selectionStart, selectionEnd - selectionStart);
			text = StringHelper.replaceNewlines(text, getEditor().getNewline());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection data = new StringSelection(text);
			clipboard.setContents(data, data);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	public void paste() {
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				return;
			}
			String text = (String)clipboard.getData(DataFlavor.stringFlavor);
			if (text == null || text.isEmpty()) return;
			// Clipboard text is normalized to "\n" before insertion, matching the newline used in
			// message texts.
			text = StringHelper.replaceNewlines(text, "\n");
			int offs = getEditor().getSelectionStart();
			int len = getEditor().getSelectionEnd() - getEditor().getSelectionStart();
			// The replaced text is captured before the change so the undo record can restore it;
			// with an empty selection len is 0 and the paste is a plain insert at the caret.
			String removedText = getEditor().getMessage().getText(offs, len);
			getCurrentMessage().replaceText(offs, len, text);
			ReplaceTextEdit edit = new ReplaceTextEdit(getCurrentMessage(), offs, len, text, removedText);
			edit.setName("Paste");
			getUndoManager().add(edit);
			setModified(true);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	/**
	 * The modified flag is set after any successful undo or redo, even one that returns the text
	 * to its saved state.
	 */
	public void undo() {
		try {
			if (!canUndo()) return;
			getUndoManager().undo();
			setModified(true);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	public boolean canRedo() {
		return getUndoManager().canRedo();
	}
	public void redo() {
		try {
			if (!canRedo()) return;
			getUndoManager().redo();
			setModified(true);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	/**
	 * Searching starts at the end of the current selection, so repeated calls move past the
	 * previous match.
	 */
	public boolean findNext(FindTextParameter param) {
		if (param == null || getMessagesCount() == 0) return false;
		TextFindHelper helper = new TextFindHelper();
		helper.setDocument(this);
		helper.setStartMessageIndex(getCurrentMessageIndex());
		helper.setStartPosition(getSelection().getEndOffset());
		if (helper.findNext(param) == FindTextParameter.FOUND) {
			setCurrentMessage(helper.getMessageIndex());
			// The match is selected by the search string's length: a hit at position 10 for "PID"
			// selects 10 to 13 in the message the helper reports.
			setSelection(new TextRange(helper.getPosition(), helper.getPosition() + param.getSearchString().length()));
			return true;
		}
		return false;
	}
	public boolean findPrevious(FindTextParameter param) {
		if (param == null || getMessagesCount() == 0) return false;
		TextFindHelper helper = new TextFindHelper();
		helper.setDocument(this);
		helper.setStartMessageIndex(getCurrentMessageIndex());
		// Backward search starts at the selection start, so the current match is not found again.
		helper.setStartPosition(getSelection().getOffset());
		if (helper.findPrevious(param) == FindTextParameter.FOUND) {
			setCurrentMessage(helper.getMessageIndex());
			setSelection(new TextRange(helper.getPosition(), helper.getPosition() + param.getSearchString().length()));
			return true;
		}
		return false;
	}
	
	/**
	 * Free-form per-document storage for callers, keyed by string; a missing key returns null.
	 */
	HashMap<String,Object> dataMap = new HashMap<String,Object>();
	
	/**
	 * You can put anything here.
	 */
	public void setData(String key, Object data) {
		dataMap.put(key, data);
	}
	public Object getData(String key) {
		return dataMap.get(key);
	}
	/**
	 * Sums the problem counts of the current batch's messages only.
	 */
	public int countProblems() {
		int total = 0;
		for (int i=0;i<getMessagesCount();i++) {
			total += getMessage(i).getProblems().size();
		}
		return total;
	}
	
	/**
	 * Copy-on-write iteration lets a listener add or remove listeners while an event is being
	 * delivered, without disturbing the loop in progress.
	 */
	CopyOnWriteArrayList<DocumentListener> listeners = new CopyOnWriteArrayList<DocumentListener>();
	
	public void addListener(DocumentListener listener) {
		listeners.add(listener);
	}
	public void removeListener(DocumentListener listener) {
		listeners.remove(listener);
	}
	/**
	 * Delivers synchronously to each listener in registration order on the calling thread; an
	 * exception thrown by a listener stops delivery and reaches the caller.
	 */
	void fireEvent(DocumentEvent event) {
		for (DocumentListener listener : listeners) {
			listener.onEvent(event);
		}
	}
	private void handleError(Exception e) {
		log.log(Level.SEVERE, "Error.", e);
	}
	/**
	 * Shows the current title, which includes the "*" marker when modified.
	 */
	@Override
	public String toString() {
		return String.format("Document (title: '%s')", getTitle());
	}
}
