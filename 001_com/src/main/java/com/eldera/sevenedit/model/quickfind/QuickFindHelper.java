/*
 * Finds the next or previous occurrence of a search string across a Document's messages, starting
 * from the current message's selection. On a hit it selects the match in that message's editor
 * model and makes that message current. Each search first builds an ordered list of messages to
 * scan, current message first, wrapping to the other end when wrapSearch is set. Case-insensitive
 * search lowercases both texts, and backward search reverses both so it can still use indexOf.
 */
package com.eldera.sevenedit.model.quickfind;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;

import java.util.ArrayList;
import java.util.List;

public class QuickFindHelper {

	public final static int NOT_FOUND = -1;
	public final static int FOUND = 1;
	
	Document document;
	
	/**
	 * Wrapping is on by default; case-sensitive matching is off.
	 */
	boolean wrapSearch = true;
	boolean caseSensitive;
	
	public QuickFindHelper(Document document) {
		super();
		this.document = document;
	}

	/**
	 * Returns FOUND after moving the caret and selection; returns NOT_FOUND for a null or empty
	 * string or when no new match exists.
	 */
	public int findNext(String searchString) {
		if (searchString == null || searchString.length() == 0) {
			return NOT_FOUND;
		}
		List<Message> list = buildForwardSearchList();
		String ss = searchString;
		if (!caseSensitive) {
			ss = ss.toLowerCase();
		}
		Message curMessage = document.getCurrentMessage();
		DataRange curSel = curMessage.getEditorModel().getSelection();
		for (int i = 0, n = list.size(); i < n; i++) {
			Message msg = list.get(i);
			String data = msg.getDataAsString();
			if (!caseSensitive) {
				data = data.toLowerCase();
			}
			int pos0 = 0;
			// Only the first pass over the current message starts at the selection end. When
			// wrapping and it is the only message, a miss there continues from 0 so earlier text
			// is found.
			if (msg == curMessage && i == 0) {
				pos0 = curSel.getP1();
			}
			int pos = data.indexOf(ss, pos0);
			if (pos == -1 && msg == curMessage && i == 0 && wrapSearch && i == n - 1) {
				pos = data.indexOf(ss, 0);
			}
			if (pos != -1) {
				//check is cur sel
				DataRange ds = new DataRange(pos, pos + ss.length());
				// This is reached only through the single-message wrap branch. If the only
				// occurrence is the one already selected, NOT_FOUND is returned instead of
				// reselecting it.
				if (msg == curMessage && ds.matches(curSel)) {
					return NOT_FOUND;
				}
				msg.getEditorModel().setCaretPosition(pos);
				msg.getEditorModel().setSelection(ds);
				document.setCurrentMessage(msg);
				return FOUND;
			}
		}
		return NOT_FOUND;
	}
	
	private List<Message> buildForwardSearchList() {
		List<Message> list = new ArrayList<Message>();
		int cur = document.getMessageIndex(document.getCurrentMessage());
		// Example: with 4 messages and current index 2, wrap on gives 2, 3, 0, 1, and wrap off
		// gives 2, 3.
		for (int i = cur, n = document.getMessagesCount(); i < n; i++) {
			list.add(document.getMessage(i));
		}
		if (wrapSearch) {
			for (int i = 0; i < cur; i++) {
				list.add(document.getMessage(i));
			}
		}
		return list;
	}
	
	public int findPrevious(String searchString) {
		if (searchString == null || searchString.length() == 0) {
			return NOT_FOUND;
		}
		List<Message> list = buildBackwardSearchList();
		String ss = searchString;
		if (!caseSensitive) {
			ss = ss.toLowerCase();
		}
		// Reversing both strings turns a backward search into a forward indexOf; in the reversed
		// data, index length minus P0 is where the text before the selection begins.
		ss = new StringBuffer(ss).reverse().toString();
		for (int i = 0, n = list.size(); i < n; i++) {
			Message msg = list.get(i);
			String data = msg.getDataAsString();
			if (!caseSensitive) {
				data = data.toLowerCase();
			}
			data = new StringBuffer(data).reverse().toString();
			int pos0 = 0;
			if (msg == document.getCurrentMessage()) {
				pos0 = data.length() - document.getCurrentMessage().getEditorModel().getSelection().getP0();
			}
			int pos = data.indexOf(ss, pos0);
			if (pos != -1) {
				// Maps the reversed hit back. Example: data "abcab", search "ab", selection
				// starting at 3: reversed "bacba", pos0 = 2, "ba" is found at 3, and the original
				// position is 5 - 3 - 2 = 0, so 0..2 is selected.
				pos = data.length() - pos - ss.length();
				msg.getEditorModel().setCaretPosition(pos);
				msg.getEditorModel().setSelection(new DataRange(pos, pos + ss.length()));
				document.setCurrentMessage(msg);
				return FOUND;
			}
		}
		return NOT_FOUND;
	}

	private List<Message> buildBackwardSearchList() {
		List<Message> list = new ArrayList<Message>();
		int cur = document.getMessageIndex(document.getCurrentMessage());
		// Example: with 4 messages and current index 1, wrap on gives 1, 0, 3, 2.
		for (int i = cur; i >= 0; i--) {
			list.add(document.getMessage(i));
		}
		if (wrapSearch) {
			for (int i = document.getMessagesCount() - 1; i > cur; i--) {
				list.add(document.getMessage(i));
			}
		}
		return list;
	}
	
	public boolean isWrapSearch() {
		return wrapSearch;
	}

	public void setWrapSearch(boolean wrapSearch) {
		this.wrapSearch = wrapSearch;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public Document getDocument() {
		return document;
	}
	
}
