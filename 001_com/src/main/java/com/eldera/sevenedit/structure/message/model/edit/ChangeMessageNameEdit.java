/*
 * Rewrites the message type field of the MSH segment (token 8 after splitting on the field
 * delimiter) in one or more messages, as one undoable edit. The new name is given with '_' between
 * its parts, and prepareMessageName maps those parts onto components. At construction, each
 * message's first MSH segment is located, its delimiters parsed, the field list padded to at least
 * 9 entries and the rebuilt MSH text stored with the caret and selection to restore. execute and
 * undo swap the stored texts directly on the message and set the caret and selection; messages
 * without an MSH segment are skipped.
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

public class ChangeMessageNameEdit extends AbstractDocumentEdit {
	Document document;
	String name;
	List<Message> messages;
	/**
	 * A message has an entry only if an MSH segment was found for it at construction.
	 */
	HashMap<Message, MessageContext> messageContexts;
	
	/**
	 * Holds the stored replacement, the selection to show after execute (dataOffs, dataLength) and
	 * the caret and selection captured before the change for undo.
	 */
	private class MessageContext {
		int dataOffs;
		int dataLength;
		ReplaceDataEdit edit;
		int caretBefore;
        DataRange selectionBefore;
	}
	
	public ChangeMessageNameEdit(Document document, Message message, String name) {
		this.document = document;
		this.name = name;
		
		List<Message> list = new ArrayList<Message>();
		list.add(message);
		this.messages = list;

		init();
	}
	
	public ChangeMessageNameEdit(Document document, List<Message> messages, String name) {
		this.document = document;
		this.name = name;
		this.messages = messages;
		
		init();
	}
	
	private void init(){
		setName("Change Message Name");
		
		messageContexts = new HashMap<Message, MessageContext>(messages.size());
		for(int i = 0, n = messages.size(); i < n; i++){
			Message message = messages.get(i);
			MessageContext ctx = new MessageContext();
			ctx.caretBefore = message.getEditorModel().getCaretPosition();
			ctx.selectionBefore = message.getEditorModel().getSelection();
			String messageData = message.getData().toString(); 
			List<DataRange> sgmBounds = SSxUtil.scanSegmentBounds(messageData);
			DataRange mshBounds = findMSH(messageData, sgmBounds);
			if(mshBounds != null){
				String mshData = messageData.substring(mshBounds.getP0(), mshBounds.getP1());
				Delimiters delimiters = parseDelimiters( mshData );
				
				//set new message name
				String[] tkz = StringHelper.explode(mshData, delimiters.getFieldDelimiter());
				String oldMessageName = null;
				// Token 8 exists only when the MSH text splits into at least 9 tokens; otherwise
				// the old name is null and the new name is built only from its own parts.
				if(tkz.length >= 9){
					oldMessageName = tkz[8];
				}
				
				String newMessageName = prepareMessageName(oldMessageName, name, delimiters);
				
				//ensure array has at least 9 elements
				String[] newTkz = new String[ Math.max( 9, tkz.length ) ]; 
				System.arraycopy(tkz, 0, newTkz, 0, tkz.length);
				
				//fill delimiters field when missing; kept as is when present
				if(tkz.length < 2) {
					newTkz[1] = "" + delimiters.getComponentDelimiter() +
							delimiters.getRepeatDelimiter() +
							delimiters.getEscapeDelimiter() +
							delimiters.getSubcomponentDelimiter();
				}
				
				//set new message type field
				newTkz[8] = newMessageName;
				tkz = newTkz;
				
				mshData = StringHelper.implode(tkz, ""+delimiters.getFieldDelimiter());
				
				// The selection starts at token 8 and is as long as the name argument, which
				// equals the inserted text when '_' is swapped for a one-character delimiter.
				ctx.dataOffs = mshBounds.getStartOffset() + calcFieldOffs(tkz);
				ctx.dataLength = name.length();
				
				ctx.edit = new ReplaceDataEdit(document, message, mshBounds.getStartOffset(), mshBounds.getLength(), mshData);
				messageContexts.put(message, ctx);
			}
		}
	}
	
	/**
	 * Gives the offset of token 8: the lengths of tokens 0 to 7 plus one delimiter each, with
	 * nulls counting as empty. For example, eight tokens of length 3 give 8 × 4 = 32.
	 */
	private int calcFieldOffs(String[] tkz){
		int offs = 0;
		for(int i = 0; i < 8; i++){
			offs += tkz[i] != null ? tkz[i].length() : 0;
			offs++;
		}
		return offs;
	}
	
	private DataRange findMSH(String messageData, List<DataRange> sgmBounds) {
		for(int i = 0, n = sgmBounds.size(); i < n; i++){
			DataRange b = sgmBounds.get(i);
			if(b.getLength() < 3){
				continue;
			}
			String sgm = messageData.substring(b.getP0(), b.getP1());
			if(sgm.startsWith("MSH")){
				return b;
			}
		}
		return null;
	}
	
	private Delimiters parseDelimiters(String msh) {
		Delimiters d = new Delimiters();
		if(msh.length() < 3){
			return d;
		}
		
		if(msh.length() >= 4){
			d.setFieldDelimiter(msh.charAt(3));
		}
		
		if(msh.length() >= 5){
			d.setComponentDelimiter(msh.charAt(4));
		}
		
		if(msh.length() >= 6){
			d.setRepeatDelimiter(msh.charAt(5));
		}
		
		if(msh.length() >= 7){
			d.setEscapeDelimiter(msh.charAt(6));
		}
		
		if(msh.length() >= 8){
			d.setSubcomponentDelimiter(msh.charAt(7));
		}
		
		return d;
	}
	
	/**
	 * With no old field, every '_' in the new name becomes the component delimiter.
	 */
	private String prepareMessageName(String oldMessageName, String newMessageName, Delimiters delimiters) {
		if(oldMessageName == null){
			return StringHelper.replaceAll(newMessageName, "_", ""+delimiters.getComponentDelimiter());
		}
		String[] tkz = StringHelper.explode(oldMessageName, delimiters.getComponentDelimiter());
		String[] tkz2 = StringHelper.explode(newMessageName, '_');
		
		// With three or more old components, the first two are replaced and the rest are kept: old
		// "ADT^A01^ADT_A01" with new "ORU_R01" gives "ORU^R01^ADT_A01". New parts past the second
		// are dropped, and a name without '_' clears the second component.
		if(tkz.length >= 3){
			tkz[0] = tkz2[0];
			tkz[1] = tkz2.length >= 2 ? tkz2[1] : "";
			return StringHelper.implode(tkz, ""+delimiters.getComponentDelimiter());
		} else if(tkz2.length == 1){
			return newMessageName;
		} else {
			return StringHelper.replaceAll(newMessageName, "_", ""+delimiters.getComponentDelimiter());
		}
	}
	
	@Override
	public void execute() {
		for(int i = 0, n = messages.size(); i < n; i++){
			Message message = messages.get(i);
			MessageContext ctx = messageContexts.get(message);
			if(ctx != null){
				ReplaceDataEdit edit = ctx.edit;
				int dataOffs = ctx.dataOffs;
				int dataLength = ctx.dataLength;
		
				// The stored offsets reflect the message as it was at construction, so this
				// replacement assumes the data has not changed since.
				message.removeData(edit.getOffs(), edit.getLen());
				message.insertData(edit.getOffs(), edit.getString());
				
				//set selection
				message.getEditorModel().setCaretPosition(dataOffs);
				message.getEditorModel().setSelection(new DataRange(dataOffs, dataOffs + dataLength));
			}
		}
		if( messages.size() == 1 ){
			document.setCurrentMessage( messages.get(0) );
		}
	}
	
	@Override
	public void undo() {
		for(int i = 0, n = messages.size(); i < n; i++){
			Message message = messages.get(i);
			MessageContext ctx = messageContexts.get(message);
			if(ctx != null){
				ReplaceDataEdit edit = ctx.edit;
				int caretBefore = ctx.caretBefore;
				DataRange selectionBefore = ctx.selectionBefore;
				
				// The inserted text's length is removed before the original MSH text is
				// reinserted, then the caret and selection captured at construction are restored.
				message.removeData(edit.getOffs(), edit.getString().length());
				message.insertData(edit.getOffs(), edit.getRemovedString());
				
				message.getEditorModel().setCaretPosition(caretBefore);
				message.getEditorModel().setSelection(selectionBefore);
			}
		}
		if( messages.size() == 1 ){
			document.setCurrentMessage( messages.get(0) );
		}
	}
}
