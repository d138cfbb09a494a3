/*
 * Replaces token 8 of the MSH segment in one or more messages with a name given in underscore
 * form, such as "ADT_A01", converted to the segment's component delimiter, and selects the written
 * value. The constructor finds the first segment starting with "MSH" in each message, then splits
 * and rebuilds it. It stores a ReplaceTextEdit with the previous caret and selection under each
 * message index. execute and undo replay those stored edits, so they rely on the text being
 * unchanged since construction; messages without MSH are left alone.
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

public class ChangeMessageNameEdit extends AbstractDocumentEdit {

	Document document;
	String name;
	List<Integer> messageIndexes;
	HashMap<Integer, MessageContext> messageContexts;

	public ChangeMessageNameEdit(Document document, Integer messageIndex, String name) {
		this.document = document;
		this.name = name;
		this.messageIndexes = Arrays.asList(messageIndex);
		init();
	}

	public ChangeMessageNameEdit(Document document, List<Integer> messageIndexes, String name) {
		this.document = document;
		this.name = name;
		this.messageIndexes = messageIndexes;
		init();
	}

	private void init() {
		setName("Change Message Name");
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
			String oldMessageName = null;
			// Token 8 exists only when the segment has at least 9 tokens; shorter segments are
			// padded with null slots up to index 8.
			if (tkz.length >= 9) {
				oldMessageName = tkz[8];
			}
			String newMessageName = prepareMessageName(oldMessageName, this.name, delimiters);

			// prepare new MSH segment text
			String[] newTkz = new String[Math.max(9, tkz.length)];
			System.arraycopy(tkz, 0, newTkz, 0, tkz.length);
			// Token 1 holds the encoding characters; kept as is when present
			if (tkz.length < 2) {
				newTkz[1] = "" + delimiters.getComponentDelimiter() + delimiters.getRepeatDelimiter()
						+ delimiters.getEscapeDelimiter() + delimiters.getSubcomponentDelimiter();
			}
			newTkz[8] = newMessageName;
			tkz = newTkz;
			mshData = StringHelper.implode(tkz, "" + delimiters.getFieldDelimiter());

			// calculate message name offset and length
			ctx.dataOffs = mshBounds.getOffset() + calcFieldOffs(tkz);
			ctx.dataLength = this.name.length();

			// create text replace edit
			ctx.edit = new ReplaceTextEdit(document.getMessage(messageIndex), mshBounds.getOffset(), mshBounds.getLength(), mshData);

			// store message context
			this.messageContexts.put(messageIndex, ctx);
		}
	}

	/**
	 * Offset of token 8 from the segment start: tokens 0 to 7 each add their length, null counting
	 * as zero, plus one delimiter. Tokens "MSH" and "^~\&" followed by six empty ones give 3 + 4 +
	 * 8 = 15.
	 */
	private int calcFieldOffs(String[] tkz) {
		int offs = 0;
		for (int i = 0 ; i < 8 ; i++) {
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
	 * Reads the field delimiter from character 3 and the component, repeat, escape and
	 * subcomponent delimiters from characters 4 to 7; positions past the end keep the Delimiters
	 * defaults.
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
	 * With no old value every '_' becomes the component delimiter, so "ADT_A01" gives "ADT^A01"
	 * when that delimiter is '^'.
	 */
	private String prepareMessageName(String oldMessageName, String newMessageName, Delimiters delimiters) {
		if (oldMessageName == null) {
			return StringHelper.replaceAll(newMessageName, "_", "" + delimiters.getComponentDelimiter());
		}
		String[] tkz = StringHelper.explode(oldMessageName, delimiters.getComponentDelimiter());
		String[] tkz2 = StringHelper.explode(newMessageName, '_');
		// An old value of three or more components keeps everything after the second: old
		// "ORU^R01^ORU_R01" and new "ADT_A01" give "ADT^A01^ORU_R01". A name without '_' leaves
		// the second component empty.
		if (tkz.length >= 3) {
			tkz[0] = tkz2[0];
			tkz[1] = tkz2.length >= 2 ? tkz2[1] : "";
			return StringHelper.implode(tkz, "" + delimiters.getComponentDelimiter());
		}
		// With fewer than three old components, a name without '_' is written unchanged; otherwise
		// the underscores are converted as in the null case.
		if (tkz2.length == 1) {
			return newMessageName;
		}
		return StringHelper.replaceAll(newMessageName, "_", "" + delimiters.getComponentDelimiter());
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
				// Removes the new segment's length at the same offset and restores the old segment
				// text held by the edit, then the caret and selection captured in init.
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
