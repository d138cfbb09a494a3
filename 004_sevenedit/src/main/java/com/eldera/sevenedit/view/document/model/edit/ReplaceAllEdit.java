package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Undoable replace of every occurrence of findString, in the current message or across the
 * document; all matches are found once, at construction, and kept as one ReplaceTextEdit per
 * match.
 */
public class ReplaceAllEdit extends AbstractDocumentEdit {
	public static final int SCOPE_DOCUMENT = 1;
	public static final int SCOPE_MESSAGE = 2;

	Document document;
	String findString;
	String replaceString;
	boolean caseSensitive;
	int startPos;
	boolean wrapSearch;
	int replaceCount;
	int messagesCount;//number of messages changed
	int lastReplacePos;
	int scope = SCOPE_MESSAGE;
	List<Integer> affectedMessageIndexes;//null if no search was done
	Map<Integer, List<ReplaceTextEdit>> editsMap = new HashMap<Integer, List<ReplaceTextEdit>>();//message index -> edits

	public ReplaceAllEdit(Document document, String findString, String replaceString, boolean caseSensitive,
			boolean wrapSearch, int scope) {
		super();
		this.document = document;
		this.findString = findString;
		this.replaceString = replaceString;
		this.caseSensitive = caseSensitive;
		this.wrapSearch = wrapSearch;
		this.scope = scope;

		// The caret is read once here, so later caret moves do not change what a redo replaces.
		startPos = document.getCaretPosition();
		init();
	}

	private void init() {
		setName("Replace All");
		// An empty or null find string, or a negative caret, leaves affectedMessageIndexes null,
		// which makes execute and undo do nothing.
		if (findString == null || findString.length() == 0 || startPos < 0) {
			return;
		}
		if (replaceString == null) {
			replaceString = "";
		}

		//fill in positionsMap to hold mapping message index to
		//positions (offsets) of all occurrences findString in the message/document
		HashMap<Integer, List<Integer>> positionsMap = new HashMap<Integer, List<Integer>>();
		if (scope == SCOPE_MESSAGE) {
			int pos = startPos;
			// With wrap on, the whole current message is searched, not just the part after the
			// caret.
			if (wrapSearch) {
				pos = 0;//beginning of the message
			}
			ArrayList<Integer> positions = new ArrayList<Integer>(2);
			String messageData = document.getCurrentMessage().getText();
			String searchString = findString;
			// Case-insensitive search lowercases both sides, so the offsets found are assumed to
			// match the original text.
			if (!caseSensitive) {
				messageData = messageData.toLowerCase();
				searchString = findString.toLowerCase();
			}
			while ((pos = messageData.indexOf(searchString, pos)) != -1) {
				positions.add(pos);
				// Skipping past the whole match means overlapping hits are not counted; "aaa"
				// searched for "aa" gives one position, 0.
				pos += searchString.length();
			}
			if (positions.size() > 0) {
				positionsMap.put(document.getCurrentMessageIndex(), positions);
			}
		} else if (scope == SCOPE_DOCUMENT) {
			ArrayList<Integer> searchOrder = new ArrayList<Integer>();
			//set search order as a list of messages to be searched in
			int startMessage = 0;
			// Without wrap, only the start message begins at the caret; every later message is
			// reset to 0 at the end of the loop.
			int pos = 0;
			if (wrapSearch) {
				pos = 0;
				//all messages must be included
				for (int i = 0; i < document.getMessagesCount(); i++) {
					searchOrder.add(i);
				}
			} else {
				pos = startPos;
				startMessage = document.getCurrentMessageIndex();
				for (int i = startMessage; i < document.getMessagesCount(); i++) {
					searchOrder.add(i);
				}
			}
			String searchString = findString;
			if (!caseSensitive) {
				searchString = findString.toLowerCase();
			}
			for (int i = 0, n = searchOrder.size(); i < n; i++) {
				Integer index = searchOrder.get(i);
				String messageData = document.getMessage(index).getText();
				ArrayList<Integer> positions = new ArrayList<Integer>(2);
				if (!caseSensitive) {
					messageData = messageData.toLowerCase();
				}
				while ((pos = messageData.indexOf(searchString, pos)) != -1) {
					positions.add(pos);
					pos += searchString.length();
				}
				if (positions.size() > 0) {
					positionsMap.put(index, positions);
				}
				pos = 0;//the next message is searched from its beginning
			}
		}

		//create ReplaceTextEdit objects and dispose them into editsMap
		replaceCount = 0;
		// The key set has no order, so indexes are sorted to apply messages and report them in
		// ascending order.
		List<Integer> messages = new ArrayList<Integer>(positionsMap.keySet()); // key set destroys order
		Collections.sort(messages);
		affectedMessageIndexes = messages;
		for (Integer message : messages) {
			List<Integer> positions = positionsMap.get(message);
			Collections.sort(positions);
			List<ReplaceTextEdit> edits = new ArrayList<ReplaceTextEdit>();
			int pos = 0;
			for (int i = 0, n = positions.size(); i < n; i++) {
				pos = positions.get(i);
				// Offsets are those of the unchanged text, and ReplaceTextEdit reads the removed
				// text right away, so this must run before any replacement.
				ReplaceTextEdit edit = new ReplaceTextEdit(document.getMessage(message), pos, findString.length(),
						replaceString);
				edits.add(edit);
			}
			editsMap.put(message, edits);
			replaceCount += positions.size();
		}
		messagesCount = positionsMap.size();
	}

	@Override
	public void execute() {
		if (affectedMessageIndexes == null || affectedMessageIndexes.size() == 0) {
			return;
		}
		//edits of each message are applied from the end, since the replacement
		//can be longer or shorter than the found text
		for (Integer messageIndex : affectedMessageIndexes) {
			List<ReplaceTextEdit> edits = editsMap.get(messageIndex);
			// Going backwards keeps earlier offsets valid, since each replacement only shifts the
			// text after it.
			for (int i = edits.size() - 1; i >= 0; i--) {
				ReplaceTextEdit edit = edits.get(i);
				document.getMessage(messageIndex).replaceText(edit.getOffs(), edit.getLen(), edit.getString());
			}
			//move caret and set selection to begin of every message
			document.getMessage(messageIndex).setCaretPosition(0);
			document.getMessage(messageIndex).setSelection(new TextRange(0, 0));
		}
		//goto last replace position, for the current message only
		List<ReplaceTextEdit> edits = editsMap.get(document.getCurrentMessageIndex());
		if (edits == null || edits.size() == 0) {
			return;
		}
		// Every earlier match in the message moves the last one by the difference in length; three
		// matches of "ab" replaced by "xyz" shift the last by 2.
		int shift = 0;
		for (int i = 0, n = edits.size(); i < n - 1; i++) {
			shift += replaceString.length() - findString.length();
		}
		ReplaceTextEdit edit = edits.get(edits.size() - 1);
		int offs = edit.getOffs() + shift;
		document.getMessage(document.getCurrentMessageIndex()).setCaretPosition(offs);
		document.getMessage(document.getCurrentMessageIndex()).setSelection(
				new TextRange(offs, offs + replaceString.length()));
	}

	@Override
	public void undo() {
		// Undo runs forwards, the reverse of execute, so each offset refers to text in which all
		// earlier matches are already restored.
		if (affectedMessageIndexes == null || affectedMessageIndexes.size() == 0) {
			return;
		}

		for (Integer messageIndex : affectedMessageIndexes) {
			List<ReplaceTextEdit> edits = editsMap.get(messageIndex);
			for (int i = 0, n = edits.size(); i < n; i++) {
				ReplaceTextEdit edit = edits.get(i);
				document.getMessage(messageIndex).replaceText(edit.getOffs(), edit.getString().length(),
						edit.getRemovedString());
			}
		}

		//goto begining of the first replacement in the current message, for
		//single message scope this edit can contain single ReplaceTextEdit,
		//but handling same logic for both single message and whole document at once
		List<ReplaceTextEdit> edits = editsMap.get(document.getCurrentMessageIndex());
		// After undo the current message selects the first restored match; the other messages keep
		// the caret set by execute.
		if (edits == null || edits.size() == 0) {
			return;
		}
		ReplaceTextEdit edit = edits.get(0);
		document.getMessage(document.getCurrentMessageIndex()).setCaretPosition(edit.getOffs());
		document.getMessage(document.getCurrentMessageIndex()).setSelection(
				new TextRange(edit.getOffs(), edit.getOffs() + edit.getRemovedString().length()));
	}

	/**
	 * @return the replaceCount
	 */
	public int getReplaceCount() {
		return replaceCount;
	}

	/**
	 * @return the findString
	 */
	public String getFindString() {
		return findString;
	}

	/**
	 * @return the replaceString
	 */
	public String getReplaceString() {
		return replaceString;
	}

	/**
	 * @return the caseSensitive
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * @return the pos
	 */
	public int getPos() {
		return startPos;
	}

	/**
	 * @return the wrapSearch
	 */
	public boolean isWrapSearch() {
		return wrapSearch;
	}

	/**
	 * @return the lastReplacePos
	 */
	public int getLastReplacePos() {
		return lastReplacePos;
	}

	/**
	 * @return the startPos
	 */
	public int getStartPos() {
		return startPos;
	}

	/**
	 * @return the scope
	 */
	public int getScope() {
		return scope;
	}

	/**
	 * @return the messagesCount
	 */
	public int getMessagesCount() {
		return messagesCount;
	}

}
