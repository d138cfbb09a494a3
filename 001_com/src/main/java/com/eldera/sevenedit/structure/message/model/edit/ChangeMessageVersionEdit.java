/*
 * Sets the version in the MSH-12 field of one or more messages as a single undoable edit.
 * Construction does all the work up front: for each message it finds the first MSH segment, reads
 * the delimiters from the characters after "MSH" and splits the segment by the field delimiter. It
 * then rewrites token 11 and stores the resulting ReplaceDataEdit in a per-message context,
 * together with the caret and selection at that moment. execute applies each stored replacement
 * and selects the new version text; undo puts the removed text back and restores the saved caret
 * and selection. A message with no MSH segment gets no context, so both execute and undo leave it
 * alone.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.segment2.SSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeMessageVersionEdit extends AbstractDocumentEdit {

	Document document;
	String version;
	List<Message> messages;
	/**
	 * Holds an entry only for messages whose MSH segment was found; execute and undo walk the
	 * messages list and skip any message missing from this map.
	 */
	HashMap<Message, MessageContext> messageContexts;
	
	public ChangeMessageVersionEdit(Document document, Message message, String version) {
		this.document = document;
		this.version = version;
		ArrayList<Message> list = new ArrayList<Message>();
		list.add(message);
		this.messages = list;
		init();
	}
	
	public ChangeMessageVersionEdit(Document document, List<Message> messages, String version) {
		this.document = document;
		this.version = version;
		this.messages = messages;
		init();
	}

	/**
	 * Offsets are computed from each message's data as it is at construction, so they are absolute
	 * positions in that text.
	 */
	private void init() {
		setName("Change Message Version");

		this.messageContexts = new HashMap<Message, MessageContext>(messages.size());
		int n = messages.size();
		for (int i=0; i<n; i++) {
			Message message = messages.get(i);
			MessageContext ctx = new MessageContext();
			// Captured before anything changes, so undo can return the editor to exactly this
			// caret and selection.
			ctx.caretBefore = message.getEditorModel().getCaretPosition();
			ctx.selectionBefore = message.getEditorModel().getSelection();
			String messageData = message.getData().toString();
			List<DataRange> sgmBounds = SSxUtil.scanSegmentBounds(messageData);
			DataRange mshBounds = findMSH(messageData, sgmBounds);
			if (mshBounds == null) {
				continue;
			}
			String mshData = messageData.substring(mshBounds.getP0(), mshBounds.getP1());
			Delimiters delimiters = parseDelimiters(mshData);
			String[] tkz = StringHelper.explode(mshData, delimiters.getFieldDelimiter());
			// Token 11 is MSH-12 (version id)
			String oldMessageVersion = null;
			// A shorter MSH has no version yet, so prepareMessageVersion returns the new version
			// unchanged.
			if (tkz.length >= 12) {
				oldMessageVersion = tkz[11];
			}
			String newMessageVersion = prepareMessageVersion(oldMessageVersion, version, delimiters);
			// The array is grown to at least 12 slots so that index 11 exists; slots beyond the
			// original tokens stay null, and calcFieldOffs counts a null as empty.
			String newTkz[] = new String[Math.max(12, tkz.length)];
			System.arraycopy(tkz, 0, newTkz, 0, tkz.length);
			// Token 1 holds the encoding characters; kept as is when present
			if (tkz.length < 2) {
				// Only when the segment has nothing after "MSH" are the encoding characters
				// rebuilt, from whatever parseDelimiters returned.
				newTkz[1] = ""+delimiters.getComponentDelimiter()+delimiters.getRepeatDelimiter()+delimiters.getEscapeDelimiter()+delimiters.getSubcomponentDelimiter();
			}
			newTkz[11] = newMessageVersion;
			tkz = newTkz;
			mshData = StringHelper.implode(tkz, ""+delimiters.getFieldDelimiter());
			// The start of the new version inside the rebuilt message: the segment start plus the
			// lengths of tokens 0-10 and their 11 separators. For example, if tokens 0-10 total 20
			// characters, the version begins 31 characters past the segment start.
			ctx.dataOffs = mshBounds.getStartOffset()+calcFieldOffs(tkz);
			// The selection covers only the new version string, not any later components kept from
			// the old value.
			ctx.dataLength = version.length();
			ctx.edit = new ReplaceDataEdit(document, message, mshBounds.getStartOffset(), mshBounds.getLength(), mshData);
			messageContexts.put(message, ctx);
		}
	}
	
	/**
	 * Sums the lengths of tokens 0 to 10 plus one separator after each. The array must have at
	 * least 11 slots, which the 12-slot sizing in init guarantees.
	 */
	private int calcFieldOffs(String[] tkz) {
		int offs = 0;
		for (int i=0; i<11; i++) {
			offs += (tkz[i] == null) ? 0 : tkz[i].length();
			offs++;
		}
		return offs;
	}

	/**
	 * Returns the first segment range of at least 3 characters whose text starts with "MSH", or
	 * null if there is none.
	 */
	private DataRange findMSH(String messageData, List<DataRange> sgmBounds) {
		int n = sgmBounds.size();
		for (int i=0; i<n; i++) {
			DataRange b = sgmBounds.get(i);
			if (b.getLength() < 3) {
				continue;
			}
			if (messageData.substring(b.getP0(), b.getP1()).startsWith("MSH")) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Reads the field delimiter from index 3 and the component, repeat, escape and subcomponent
	 * delimiters from indexes 4-7. A segment too short for a position leaves that delimiter at the
	 * Delimiters default, and one shorter than 4 leaves all of them at the default.
	 */
	private Delimiters parseDelimiters(String msh) {
		Delimiters d = new Delimiters();
		if (msh.length() >= 4) {
			d.setFieldDelimiter(msh.charAt(3));
		} else {
			return d;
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
	 * Replaces only the first component of the old value and keeps the rest. For example, old
	 * "2.3^X" with new "2.5" and '^' as component delimiter gives "2.5^X".
	 */
	private String prepareMessageVersion(String oldMessageVersion, String newMessageVersion, Delimiters delimiters) {
		if (oldMessageVersion == null) {
			return newMessageVersion;
		}
		String[] tkz = StringHelper.explode(oldMessageVersion, delimiters.getComponentDelimiter());
		tkz[0] = newMessageVersion;
		return StringHelper.implode(tkz, ""+delimiters.getComponentDelimiter());
	}

	@Override
	public void execute() {
		int n = messages.size();
		for (int i=0; i<n; i++) {
			Message message = messages.get(i);
			MessageContext ctx = messageContexts.get(message);
			if (ctx == null) {
				continue;
			}
			ReplaceDataEdit edit = ctx.edit;
			int dataOffs = ctx.dataOffs;
			int dataLength = ctx.dataLength;
			// Applies the stored replacement directly on the message: the original MSH range is
			// removed, then the rebuilt segment is inserted at the same offset.
			message.removeData(edit.getOffs(), edit.getLen());
			message.insertData(edit.getOffs(), edit.getString());
			message.getEditorModel().setCaretPosition(dataOffs);
			message.getEditorModel().setSelection(new DataRange(dataOffs, dataOffs+dataLength));
		}
		// Only a single-message edit makes that message the document's current message.
		if (messages.size() == 1) {
			document.setCurrentMessage(messages.get(0));
		}
	}

	@Override
	public void undo() {
		int n = messages.size();
		for (int i=0; i<n; i++) {
			Message message = messages.get(i);
			MessageContext ctx = messageContexts.get(message);
			if (ctx == null) {
				continue;
			}
			ReplaceDataEdit edit = ctx.edit;
			int caretBefore = ctx.caretBefore;
			DataRange selectionBefore = ctx.selectionBefore;
			// The length removed is that of the inserted text, because the segment now holds the
			// rebuilt string; the text the ReplaceDataEdit reports as removed is then reinserted.
			message.removeData(edit.getOffs(), edit.getString().length());
			message.insertData(edit.getOffs(), edit.getRemovedString());
			message.getEditorModel().setCaretPosition(caretBefore);
			message.getEditorModel().setSelection(selectionBefore);
		}
		if (messages.size() == 1) {
			document.setCurrentMessage(messages.get(0));
		}
	}
	
	/**
	 * Per-message data: the range to select after execute, the replacement edit, and the caret and
	 * selection to restore on undo.
	 */
	private class MessageContext {
		int dataOffs;
		int dataLength;
		ReplaceDataEdit edit;
		int caretBefore;
		DataRange selectionBefore;
	}

}
