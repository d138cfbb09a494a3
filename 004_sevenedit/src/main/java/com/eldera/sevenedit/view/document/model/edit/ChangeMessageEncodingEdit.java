/*
 * Rewrites the first component of token 17 of the MSH segment in one or more messages of a
 * document, then puts the caret on the new value and selects it. All parsing happens in the
 * constructor: each message's first segment beginning with "MSH" is split on its own field
 * delimiter and rebuilt. The rebuilt text is stored as a ReplaceTextEdit, together with the caret
 * and selection seen before the change. execute and undo only replay those stored replacements, so
 * the message text must still match what the constructor read. Messages without an MSH segment get
 * no context and are skipped by both.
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

public class ChangeMessageEncodingEdit extends AbstractDocumentEdit {

	Document document;
	String encoding;
	List<Integer> messageIndexes;
	/**
	 * Keyed by message index; an index has no entry when its message has no MSH segment.
	 */
	HashMap<Integer, MessageContext> messageContexts;

	public ChangeMessageEncodingEdit(Document document, Integer messageIndex, String encoding) {
		this.document = document;
		this.encoding = encoding;
		this.messageIndexes = Arrays.asList(messageIndex);
		init();
	}

	public ChangeMessageEncodingEdit(Document document, List<Integer> messageIndexes, String encoding) {
		this.document = document;
		this.encoding = encoding;
		this.messageIndexes = messageIndexes;
		init();
	}

	private void init() {
		setName("Change Message Encoding");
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
			// Token 17 exists only when the segment splits into at least 18 tokens; otherwise the
			// old value stays null and the encoding fills the whole field.
			if (tkz.length >= 18) {
				oldMessageVersion = tkz[17];
			}
			String newMessageVersion = prepareMessageEncoding(oldMessageVersion, this.encoding, delimiters);

			// prepare new MSH segment text
			String[] newTkz = new String[Math.max(18, tkz.length)];
			System.arraycopy(tkz, 0, newTkz, 0, tkz.length);
			// Token 1 holds the encoding characters rather than ordinary field data; it is built
			// from the parsed delimiters only when missing, and kept as is when present.
			if (tkz.length < 2) {
				newTkz[1] = "" + delimiters.getComponentDelimiter() + delimiters.getRepeatDelimiter()
						+ delimiters.getEscapeDelimiter() + delimiters.getSubcomponentDelimiter();
			}
			newTkz[17] = newMessageVersion;
			tkz = newTkz;
			mshData = StringHelper.implode(tkz, "" + delimiters.getFieldDelimiter());

			// calculate message encoding offset and length
			ctx.dataOffs = mshBounds.getOffset() + calcFieldOffs(tkz);
			ctx.dataLength = this.encoding.length();

			// create text replace edit
			ctx.edit = new ReplaceTextEdit(document.getMessage(messageIndex), mshBounds.getOffset(), mshBounds.getLength(), mshData);

			// store message context
			this.messageContexts.put(messageIndex, ctx);
		}
	}

	/**
	 * Offset of token 17 from the segment start: each of tokens 0 to 16 adds its length, null
	 * counting as zero, plus one delimiter. Tokens "MSH" and "^~\&" followed by fifteen empty ones
	 * give 3 + 4 + 17 = 24.
	 */
	private int calcFieldOffs(String[] tkz) {
		int offs = 0;
		for (int i = 0 ; i < 17 ; i++) {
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
	 * Character 3 after "MSH" is the field delimiter, and characters 4 to 7 are the component,
	 * repeat, escape and subcomponent delimiters; positions past the segment end keep the
	 * Delimiters defaults.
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
	 * Keeps all but the first component of the old value: with '^', old "X^Y" and new "Z" give
	 * "Z^Y". A null old value yields the new value alone.
	 */
	private String prepareMessageEncoding(String oldValue, String newValue, Delimiters delimiters) {
		if (oldValue == null) {
			return newValue;
		}
		String[] tkz = StringHelper.explode(oldValue, delimiters.getComponentDelimiter());
		tkz[0] = newValue;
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
		// Only a single-message edit switches the document to that message.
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
				// Removes the new segment's length and puts the old segment back, which reverses
				// execute only while the text is unchanged since then.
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
