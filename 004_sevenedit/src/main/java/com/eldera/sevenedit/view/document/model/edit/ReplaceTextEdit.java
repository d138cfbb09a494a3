/*
 * Records one replacement of len characters at offs in a single message, and keeps the text it
 * removes so that undo can restore it. Both execute and undo make the message current and select
 * the span that was just changed. canMerge and merge let consecutive one-character typing or
 * deleting fold into an earlier edit: a pure insert extends its replacement, and a pure removal
 * extends its removed text and length.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.view.document.model.undo.IDocumentEdit;

/**
 * Document edit. Just replace a portion of a message text with a new text
 */
public class ReplaceTextEdit extends AbstractDocumentEdit {
	Message message;
	int offs;
	int len;
	String replacement;
	String removedText;

	public ReplaceTextEdit(Message message, int offs, int len, String replacement) {
		super();
		this.message = message;
		this.offs = offs;
		this.len = len;
		this.replacement = replacement;
		init();
	}

	/**
	 * Takes removedText from the caller instead of reading it from the message.
	 */
	public ReplaceTextEdit(Message message, int offs, int len, String replacement, String removedText) {
		super();
		this.message = message;
		this.offs = offs;
		this.len = len;
		this.replacement = replacement;

		this.removedText = removedText;
	}

	private void init() {
		// Must run before execute, while the message still holds the original text at offs.
		removedText = message.getText(offs, len);
	}

	@Override
	public void execute() {
		message.replaceText(offs, len, replacement);
		message.getDocument().setCurrentMessage(message);
		message.setSelection(new TextRange(offs, offs + replacement.length()));
	}

	@Override
	public void undo() {
		// Removes replacement.length() characters rather than len, because that is what execute
		// inserted.
		message.replaceText(offs, replacement.length(), removedText);
		message.getDocument().setCurrentMessage(message);
		message.setSelection(new TextRange(offs, offs + removedText.length()));
	}

	public int getOffs() {
		return offs;
	}

	public int getLen() {
		return len;
	}

	public String getString() {
		return replacement;
	}

	public String getRemovedString() {
		return removedText;
	}

	@Override
	public boolean canMerge(IDocumentEdit edit) {
		if (isInsert()) {
			return canMergeInsert(edit);
		} else if (isRemove()) {
			return canMergeRemove(edit);
		}
		return false;
	}

	/**
	 * @return true if this edit only inserts text, nothing is replaced
	 */
	private boolean isInsert() {
		return len == 0;
	}

	/**
	 * @return true if this edit only removes text, nothing is inserted
	 */
	private boolean isRemove() {
		return len > 0 && (replacement == null || replacement.isEmpty());
	}

	private boolean canMergeInsert(IDocumentEdit edit) {
		if (edit.getClass() != getClass()) {
			return false;
		}
		ReplaceTextEdit e = (ReplaceTextEdit) edit;
		//only 1 character can be merged
		if (e.replacement == null || e.replacement.length() != 1) {
			return false;
		}
		//to be merged edits must be in consecutive positions
		return e.offs == offs + replacement.length();
	}

	private boolean canMergeRemove(IDocumentEdit edit) {
		if (edit.getClass() != getClass()) {
			return false;
		}
		ReplaceTextEdit e = (ReplaceTextEdit) edit;
		if (e.removedText == null || e.removedText.length() != 1) {
			return false;
		}
		// Example: this edit removed text at offset 5. A one-character removal at offset 4 counts
		// as backspace (4 + 1 == 5), and one at offset 5 counts as delete.
		boolean backspacePressed = e.offs + e.removedText.length() == offs;
		boolean deletePressed = offs == e.offs;
		return backspacePressed || deletePressed;
	}

	@Override
	public void merge(IDocumentEdit edit) {
		if (isInsert()) {
			mergeInsert(edit);
		} else if (isRemove()) {
			mergeRemove(edit);
		}
	}

	private void mergeInsert(IDocumentEdit edit) {
		ReplaceTextEdit e = (ReplaceTextEdit) edit;
		StringBuffer sb = new StringBuffer();
		sb.append(replacement);
		sb.append(e.replacement);
		replacement = sb.toString();
	}

	private void mergeRemove(IDocumentEdit edit) {
		ReplaceTextEdit e = (ReplaceTextEdit) edit;
		boolean backspacePressed = e.offs + e.removedText.length() == offs;
		boolean deletePressed = offs == e.offs;
		// For delete the offsets are equal, and for backspace the start moves one character left.
		offs = e.offs;
		if (backspacePressed) {
			removedText = e.removedText + removedText;
		} else if (deletePressed) {
			removedText = removedText + e.removedText;
		}
		len += e.removedText.length();
	}
}
