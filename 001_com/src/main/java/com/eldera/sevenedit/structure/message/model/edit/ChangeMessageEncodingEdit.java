/*
 * Sets the first component of the MSH character set field (token 17 after splitting on the field
 * delimiter) in one or more messages, as one undoable edit. At construction, each message's first
 * MSH segment is found through the segment bounds from SSxUtil, and its delimiters are read from
 * positions 3 to 7. The field list is then padded to at least 18 entries, and the rebuilt MSH text
 * is stored together with the caret and selection to restore on undo. execute and undo apply that
 * stored text directly on the message and move the caret and selection. Messages without an MSH
 * segment get no context and are left untouched.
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

public class ChangeMessageEncodingEdit extends AbstractDocumentEdit {
	Document document;
	String encoding;
	List<Message> messages;
	/**
	 * Only messages with an MSH segment get an entry; execute and undo skip a message whose lookup
	 * returns null.
	 */
	HashMap<Message, MessageContext> messageContexts;
	
	/**
	 * dataOffs and dataLength give the selection placed over the new value after execute; edit
	 * carries the offset, old text and new text of the MSH segment; caretBefore and
	 * selectionBefore are what undo restores.
	 */
	private class MessageContext {
		int dataOffs;
		int dataLength;
		ReplaceDataEdit edit;
		int caretBefore;
        DataRange selectionBefore;
	}
	
	public ChangeMessageEncodingEdit(Document document, Message message, String encoding) {
		this.document = document;
		this.encoding = encoding;
		
		List<Message> list = new ArrayList<Message>();
		list.add(message);
		this.messages = list;

		init();
	}
	
	public ChangeMessageEncodingEdit(Document document, List<Message> messages, String encoding) {
		this.document = document;
		this.encoding = encoding;
		this.messages = messages;
		
		init();
	}
	
	private void init(){
		setName("Change Message Encoding");
		
		messageContexts = new HashMap<Message, MessageContext>(messages.size());
		
		for(int i = 0, n = messages.size(); i < n; i++){
			Message message = messages.get(i);
			MessageContext ctx = new MessageContext();
			// Caret and selection are read before any change so that undo can put them back.
			ctx.caretBefore = message.getEditorModel().getCaretPosition();
			ctx.selectionBefore = message.getEditorModel().getSelection();
			String messageData = message.getData().toString(); 
			List<DataRange> sgmBounds = SSxUtil.scanSegmentBounds(messageData);
			DataRange mshBounds = findMSH(messageData, sgmBounds);
			if(mshBounds != null){
				String mshData = messageData.substring(mshBounds.getP0(), mshBounds.getP1());
				Delimiters delimiters = parseDelimiters( mshData );
				
				//set new charset
				String[] tkz = StringHelper.explode(mshData, delimiters.getFieldDelimiter());
				String oldMessageVersion = null;
				// Token 17 exists only when the MSH text splits into at least 18 tokens; otherwise
				// the old value stays null and the new encoding becomes the whole field.
				if(tkz.length >= 18){
					oldMessageVersion = tkz[17];
				}
				
				String newMessageVersion = prepareMessageEncoding(oldMessageVersion, encoding, delimiters);
				
				//ensure array has at least 18 elements
				String[] newTkz = new String[ Math.max( 18, tkz.length ) ]; 
				System.arraycopy(tkz, 0, newTkz, 0, tkz.length);
				
				//fill delimiters field when missing; kept as is when present
				if(tkz.length < 2) {
					newTkz[1] = "" + delimiters.getComponentDelimiter() +
							delimiters.getRepeatDelimiter() +
							delimiters.getEscapeDelimiter() +
							delimiters.getSubcomponentDelimiter();
				}
				
				//set new character set field
				newTkz[17] = newMessageVersion;
				tkz = newTkz;
				
				mshData = StringHelper.implode(tkz, ""+delimiters.getFieldDelimiter());
				
				// The selection starts at token 17 of the rebuilt MSH and spans only the new
				// encoding, which prepareMessageEncoding writes as the first component.
				ctx.dataOffs = mshBounds.getStartOffset() + calcFieldOffs(tkz);
				ctx.dataLength = encoding.length();
				
				// Only the MSH segment's range is replaced; the other segments of the message are
				// not rewritten.
				ctx.edit = new ReplaceDataEdit(document, message, mshBounds.getStartOffset(), mshBounds.getLength(), mshData);
				messageContexts.put(message, ctx);
			}
		}
	}
	
	/**
	 * Sums the lengths of tokens 0 to 16 plus one delimiter after each, giving the offset of token
	 * 17 in the joined text. For example, "MSH" and "^~\&" followed by 15 empty tokens give 4 + 5
	 * + 15 = 24.
	 */
	private int calcFieldOffs(String[] tkz){
		int offs = 0;
		for(int i = 0; i < 17; i++){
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
	 * With no old value, the new encoding is the whole field. Otherwise only the first component
	 * is swapped, so "A^X" with '^' becomes "B^X" for the new value "B".
	 */
	private String prepareMessageEncoding(String oldValue, String newValue, Delimiters delimiters) {
		if(oldValue == null){
			return newValue;
		}
		
		String[] tkz = StringHelper.explode(oldValue, delimiters.getComponentDelimiter());
		tkz[0] = newValue;
		return StringHelper.implode(tkz,""+delimiters.getComponentDelimiter());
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
				
				// Applies the stored text directly on the message rather than calling the edit's
				// own execute. The offsets come from the data read at construction, so they line
				// up only while that data is unchanged.
				message.removeData(edit.getOffs(), edit.getLen());
				message.insertData(edit.getOffs(), edit.getString());
				
				//set selection
				message.getEditorModel().setCaretPosition(dataOffs);
				message.getEditorModel().setSelection(new DataRange(dataOffs, dataOffs + dataLength));
			}
		}
		// When there is a single target, that message also becomes the document's current message.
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
				
				// Removes as many characters as were inserted, not the original length, then puts
				// back the text the replacement removed.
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
