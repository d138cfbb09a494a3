/*
 * Sets the first component of token 11 of the MSH segment to a new version in one or more messages
 * and selects it. For each message the constructor locates the first segment beginning with "MSH",
 * splits it on that segment's own field delimiter and rebuilds it with the new value. It keeps a
 * ReplaceTextEdit together with the caret and selection from before the change. execute and undo
 * apply and reverse those stored replacements and need the text unchanged since construction; a
 * message lacking MSH has no stored context and is skipped.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ChangeMessageVersionEdit extends AbstractDocumentEdit {

	Document document;
	String version;
	List<Integer> messageIndexes;
	/**
	 * One entry per message index whose message has an MSH segment.
	 */
	HashMap<Integer, MessageContext> messageContexts;

	public ChangeMessageVersionEdit(Document document, Integer messageIndex, String version) {
		this.document = document;
		this.version = version;
		this.messageIndexes = Arrays.asList(messageIndex);
		init();
	}

	public ChangeMessageVersionEdit(Document document, List<Integer> messageIndexes, String version) {
		this.document = document;
		this.version = version;
		this.messageIndexes = messageIndexes;
		init();
	}

	private void init() {
		setName("Change Message Version");
		messageContexts = new HashMap<Integer, MessageContext>(messageIndexes.size());
		for (int i = 0, n = messageIndexes.size() ; i < n ; i++) {
			Integer messageIndex = messageIndexes.get(i);

			MessageContext ctx = new MessageContext();
			ctx.caretBefore = document.getMessage(messageIndex).getCaretPosition();
			ctx.selectionBefore = document.getMessage(messageIndex).getSelection();

			// find MSH segment
			String messageData = document.getMessage(messageIndex).getText();
			List<TextRange> sgmBounds = MUtil.scanSegmentBounds(messageData);
			TextRange mshBounds = findMSH(messageData, sgmBounds);
			if (mshBounds == null) {
				continue;
			}

			// extract old data
			String mshData = messageData.substring(mshBounds.getOffset(), mshBounds.getEndOffset());
			Delimiters delimiters = parseDelimiters(mshData);
			String[] tkz = StringHelper.explode(mshData, delimiters.getFieldDelimiter());
			String oldMessageVersion = null;
			// Token 11 is present only when splitting yields 12 or more tokens; otherwise the
			// version fills an empty field.
			if (tkz.length >= 12) {
				oldMessageVersion = tkz[11];
			}
			String newMessageVersion = prepareMessageVersion(oldMessageVersion, this.version, delimiters);

			// prepare new MSH segment text
			String[] newTkz = new String[Math.max(12, tkz.length)];
			System.arraycopy(tkz, 0, newTkz, 0, tkz.length);
			// Token 1 holds the encoding characters; kept as is when present
			if (tkz.length < 2) {
				newTkz[1] = "" + delimiters.getComponentDelimiter() + delimiters.getRepeatDelimiter()
						+ delimiters.getEscapeDelimiter() + delimiters.getSubcomponentDelimiter();
			}
			newTkz[11] = newMessageVersion;
			tkz = newTkz;
			mshData = StringHelper.implode(tkz, "" + delimiters.getFieldDelimiter());

			// calculate message version offset and length
			ctx.dataOffs = mshBounds.getOffset() + calcFieldOffs(tkz);
			ctx.dataLength = this.version.length();

			// create text replace edit
			ctx.edit = new ReplaceTextEdit(document.getMessage(messageIndex), mshBounds.getOffset(), mshBounds.getLength(), mshData);

			// store message context
			this.messageContexts.put(messageIndex, ctx);
		}
	}

	/**
	 * Offset of token 11 from the segment start: each of tokens 0 to 10 adds its length, null
	 * counting as zero, and one delimiter. Tokens "MSH" and "^~\&" then nine empty ones give 3 + 4
	 * + 11 = 18.
	 */
	private int calcFieldOffs(String[] tkz) {
		int offs = 0;
		for (int i = 0 ; i < 11 ; i++) {
			offs += tkz[i] != null ? tkz[i].length() : 0;
			offs++;
		}
		return offs;
	}

	private TextRange findMSH(String messageData, List<TextRange> sgmBounds) {
		for (int i = 0, n = sgmBounds.size() ; i < n ; i++) {
			TextRange b = sgmBounds.get(i);

			if (b.getLength() >= 3 && messageData.substring(b.getOffset(), b.getEndOffset()).startsWith("MSH")) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Delimiters come from characters 3 to 7 of the segment, field delimiter first; any position
	 * past the end keeps the Delimiters default.
	 */
	private Delimiters parseDelimiters(String msh) {
		Delimiters d = new Delimiters();
		if (msh.length() < 3) {
			return d;
		}
		if (msh.length() >= 4) {
			d.setFieldDelimiter(msh.charAt(3));
		}
		if (msh.length() >= 5) {
			d.setComponentDelimiter(msh.charAt(4));
		}
		if (msh.length() >= 6) {
			d.setRepeatDelimiter(msh.charAt(5));
		}
		if (msh.length() >= 7) {
			d.setEscapeDelimiter(msh.charAt(6));
		}
		if (msh.length() >= 8) {
			d.setSubcomponentDelimiter(msh.charAt(7));
		}
		return d;
	}

	/**
	 * Only the first component changes: with '^', old "A^B" and new "C" give "C^B"; a null old
	 * value returns the new version as is.
	 */
	private String prepareMessageVersion(String oldMessageVersion, String newMessageVersion, Delimiters delimiters) {
		if (oldMessageVersion == null) {
			return newMessageVersion;
		}
		String[] tkz = StringHelper.explode(oldMessageVersion, delimiters.getComponentDelimiter());
		tkz[0] = newMessageVersion;
		return StringHelper.implode(tkz, "" + delimiters.getComponentDelimiter());
	}

	@Override
	public void execute() {
		for (int i = 0, n = messageIndexes.size() ; i < n ; i++) {
			Integer messageIndex = messageIndexes.get(i);
			MessageContext ctx = messageContexts.get(messageIndex);
			if (ctx != null) {
				ReplaceTextEdit edit = ctx.edit;
				int dataOffs = ctx.dataOffs;
				int dataLength = ctx.dataLength;
				document.getMessage(messageIndex).replaceText(edit.getOffs(), edit.getLen(), edit.getString());
				document.getMessage(messageIndex).setCaretPosition(dataOffs);
				document.getMessage(messageIndex).setSelection(new TextRange(dataOffs, dataOffs + dataLength));
			}
		}
		// The current message changes only when exactly one message was edited.
		if (messageIndexes.size() == 1) {
			document.setCurrentMessage(messageIndexes.get(0));
		}
	}

	@Override
	public void undo() {
		for (int i = 0, n = messageIndexes.size() ; i < n ; i++) {
			Integer messageIndex = messageIndexes.get(i);
			MessageContext ctx = messageContexts.get(messageIndex);
			if (ctx != null) {
				ReplaceTextEdit edit = ctx.edit;
				int caretBefore = ctx.caretBefore;
				TextRange selectionBefore = ctx.selectionBefore;
				// Swaps the new segment text, measured by its length, back to the removed original
				// and restores the caret and selection.
				document.getMessage(messageIndex).replaceText(edit.getOffs(), edit.getString().length(), edit.getRemovedString());
				document.getMessage(messageIndex).setCaretPosition(caretBefore);
				document.getMessage(messageIndex).setSelection(selectionBefore);
			}
		}
		if (messageIndexes.size() == 1) {
			document.setCurrentMessage(messageIndexes.get(0));
		}
	}

	private class MessageContext {
		int dataOffs;
		int dataLength;
		ReplaceTextEdit edit;
		int caretBefore;
		TextRange selectionBefore;
	}

	
}
