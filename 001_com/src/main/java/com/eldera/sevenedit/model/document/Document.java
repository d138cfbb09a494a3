/*
 * Holds an editor document: an ordered message list, the current message, validation problems,
 * file, charset, segment delimiter and batch segment settings. It extends Observable, and the
 * mutators for messages, current message, problems, file, modified flag and batch segment use post
 * a DocumentEvent with a numeric kind and keyed values. The setters for delimiter, charset, undo
 * manager and batch segment map change state without notifying. After release the message list is
 * null, so the document must not be used again.
 */
package com.eldera.sevenedit.model.document;

import com.eldera.sevenedit.model.document.undo.IDocumentEdit;
import com.eldera.sevenedit.model.document.undo.UndoManager;
import com.eldera.sevenedit.structure.document.model.DocumentStructureModel;
import com.eldera.sevenedit.validator.model.Problem;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class Document extends Observable {
	public static final String NEWLINE_HL7 = "\r";
	public static final String NEWLINE_WINDOWS = "\r\n";
	public static final String NEWLINE_UNIX = "\n";
	File file;
	List<Message> messages = new ArrayList<Message>(2);
	String segmentDelimiter = NEWLINE_HL7;
	UndoManager undoManager;
	boolean modified;
	Message currentMessage;
	Charset charset = Charset.defaultCharset();
	List<Problem> problems;
	
	DocumentStructureModel documentStructureModel = new DocumentStructureModel();
	Map<String, String> batchSegments;
	boolean useBatchSegments;
	
	public Document() {
		this("");
	}
	
	public Document(String messageData) {
		messages.add(new Message(messageData));
		currentMessage = messages.get(0);
		undoManager = new UndoManager(this);
	}
	
	/**
	 * The list must hold at least one entry, because the first message becomes current and get(0)
	 * throws on an empty list.
	 */
	public Document(List<String> messagesData) {
		int n = messagesData.size();
		for (int i = 0; i < n; i++) {
			messages.add(new Message(messagesData.get(i)));	
		}
		currentMessage = messages.get(0);
		undoManager = new UndoManager(this);
	}
	
	public void addMessage(Message m) {
		addMessages(getMessagesCount(), toList(m));
	}
	
	public void addMessage(int idx, Message m) {
		addMessages(idx, toList(m));
	}

	private ArrayList<Message> toList(Message m) {
		ArrayList<Message> list = new ArrayList<Message>();
		list.add(m);
		return list;
	}
	
	public void addMessages(List<Message> messages) {
		addMessages(getMessagesCount(), messages);
	}
	
	/**
	 * Inserts at idx and posts a kind 18 event with the index and the inserted list; for example
	 * adding [X, Y] at 1 to [A, B] gives [A, X, Y, B]. A null or empty list posts nothing, and idx
	 * outside 0..count makes addAll throw.
	 */
	public void addMessages(int idx, List<Message> messages) {
		if (this.messages == null || messages == null || messages.size() == 0) {
			return;
		}
		this.messages.addAll(idx, messages);
		DocumentEvent e = new DocumentEvent(this, 18);
		e.put("idx", idx);
		e.put("messages", messages);
		setChanged();
		notifyObservers(e);
	}
	
	public void removeMessage(Message m) {
		removeMessages(toList(m));
	}
	
	public void removeMessages(List<Message> messages) {
		// Does nothing unless every given message is already in the document.
		if (this.messages == null || messages == null || !this.messages.containsAll(messages)) {
			return;
		}
		ArrayList<Integer> indexes = new ArrayList<Integer>(messages.size());
		int n = messages.size();
		for (int i = 0; i < n; i++) {
			// Indexes are taken before removal, because afterwards indexOf would return -1;
			// removing [C, A] from [A, B, C] records [2, 0] in the order given.
			indexes.add(getMessageIndex(messages.get(i)));
		}
		this.messages.removeAll(messages);
		DocumentEvent e = new DocumentEvent(this, 17);
		e.put("indexes", indexes);
		e.put("messages", messages);
		setChanged();
		notifyObservers(e);
	}

	public int getMessageIndex(Message m) {
		// Matches by equals and returns -1 when the message is absent.
		return messages.indexOf(m);
	}
	
	public int getCurrentMessageIndex() {
		return getMessageIndex(getCurrentMessage());
	}
	
	public File getFile() {
		return file;
	}
	
	public void setFile(File file) {
		this.file = file;
		setChanged();
		notifyObservers(new DocumentEvent(this, 1));
	}
	
	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}

	public Message getMessage(int idx) {
		return messages.get(idx);
	}
	
	public void setUndoManager(UndoManager undoManager) {
		this.undoManager = undoManager;
	}
	
	public UndoManager getUndoManager() {
		return undoManager;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		// Only a real change posts the kind 6 event, so repeated calls with the same value stay
		// silent.
		if (this.modified == modified) {
			return;
		}
		this.modified = modified;
		setChanged();
		notifyObservers(new DocumentEvent(this, 6));
	}
	
	public String getTitle() {
		if (file == null) {
			return "Untitled";
		} else {
			return file.getAbsolutePath();
		}
	}
	
	public boolean contains(Message message) {
		return messages.contains(message);
	}

	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}
	
	/**
	 * Only announces a finished edit to observers as a kind 21 event; the document state is not
	 * changed here.
	 */
	public void fireEditDone(IDocumentEdit edit) {
		DocumentEvent e = new DocumentEvent(this, 21);
		e.put("edit", edit);
		setChanged();
		notifyObservers(e);
	}

	public Message getCurrentMessage() {
		return currentMessage;
	}

	public void setCurrentMessage(Message message) {
		// Compared by reference; the event carries both the previous and the new message, and the
		// new one is not checked against the message list.
		if (currentMessage == message) {
			return;
		}
		DocumentEvent e = new DocumentEvent(this, 15);
		e.put("old.message", currentMessage);
		e.put("message", message);
		currentMessage = message;
		setChanged();
		notifyObservers(e);
	}

	public int getMessagesCount() {
		return messages.size();
	}
	
	public void setMessages(List<Message> messages) {
		// Replaces the list object itself, keeping the caller's list; the old list travels in the
		// kind 19 event and currentMessage is left as it was.
		if (this.messages == messages) {
			return;
		}
		DocumentEvent e = new DocumentEvent(this, 19);
		e.put("old.messages", this.messages);
		e.put("messages", messages);
		this.messages = messages;
		setChanged();
		notifyObservers(e);
	}
	
	public List<Message> getMessages() {
		return messages;
	}
	
	public void addProblem(Problem problem) {
		// The problem list is created lazily on the first added problem.
		if (problems == null) {
			problems = new ArrayList<Problem>(2);
		}
		DocumentEvent e = new DocumentEvent(this, 10);
		e.put("problem", problem);
		problems.add(problem);
		setChanged();
		notifyObservers(e);
	}
	
	public void removeProblems(List<Problem> problems) {
		if (this.problems == null || problems == null) {
			return;
		}
		// The kind 11 event is posted even when none of the given problems were present.
		DocumentEvent e = new DocumentEvent(this, 11);
		e.put("problems", problems);
		this.problems.removeAll(problems);
		setChanged();
		notifyObservers(e);
	}
	
	public void setProblems(List<Problem> problems) {
		// May set null; the kind 12 event carries no list, so observers must read getProblems.
		this.problems = problems;
		setChanged();
		notifyObservers(new DocumentEvent(this, 12));
	}
	
	/**
	 * Get first problem for given offset or null if no problems for given offset
	 */
	public Problem getProblemForOffset(int offs) {
		if (problems == null) {
			return null;
		}
		int n = problems.size();
		for (int i = 0; i < n; i++) {
			Problem p = problems.get(i);
			// The range test is inclusive at both ends: a problem spanning 5..9 matches offsets 5
			// and 9 but not 10, and the first match in list order wins.
			if (p.getDataRange() != null && 
					p.getDataRange().getStartOffset() <= offs &&
					offs <= p.getDataRange().getEndOffset()) {
				return p;
			}
		}
		return null;
	}
	
	/**
	 * Get all problems for given offset or null if no problems found
	 */
	public List<Problem> getProblemsForOffset(int offs) {
		if (problems == null) {
			return null;
		}
		// Stays null when nothing matches, so callers get null rather than an empty list.
		List<Problem> res = null;
		int n = problems.size();
		for (int i = 0; i < n; i++) {
			Problem p = problems.get(i);
			if (p.getDataRange() != null && 
					p.getDataRange().getStartOffset() <= offs &&
					offs <= p.getDataRange().getEndOffset()) {
				if (res == null) {
					res = new ArrayList<Problem>(2);
				}
				res.add(p);
			}
		}
		return res;
	}
	
	public List<Problem> getProblems() {
		return problems;
	}
	
	public DocumentStructureModel getDocumentStructureModel() {
		return documentStructureModel;
	}

	public Map<String, String> getBatchSegments() {
		return batchSegments;
	}

	public void setBatchSegments(Map<String, String> fileBatchSegments) {
		this.batchSegments = fileBatchSegments;
	}
	
	public boolean isUseBatchSegments() {
		return useBatchSegments;
	}
	
	public void setUseBatchSegments(boolean useFileBatchSegments) {
		// Posts kind 20, whereas setBatchSegments changes the map without any event.
		this.useBatchSegments = useFileBatchSegments;
		setChanged();
		notifyObservers(new DocumentEvent(this, 20));
	}

	/**
	 * Releases resources
	 */
	public void release() {
		messages = null;
		currentMessage = null;
		undoManager = null;
		problems = null;
		// Observers are detached so they receive no events after release.
		deleteObservers();
	}
}
