/*
 * Converts whole messages from the delimiters declared in their MSH segment to a new set of
 * delimiters, as one undoable edit. The constructor splits each message into segments and takes
 * the old delimiters from the first segment starting with "MSH". It rewrites every segment level
 * by level (fields, repeats, components, subcomponents), re-escaping the leaf text for the new
 * delimiters. The rewritten text for each message is stored as a ReplaceDataEdit built at
 * construction, so message content is read once there, and execute and undo only replay those
 * stored edits.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.DataEscapeHelper;
import com.eldera.sevenedit.model.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class ChangeMessageDelimitersEdit extends AbstractDocumentEdit {
	Document document;
	Delimiters delimiters;
	/**
	 * Holds one replacement per message that has an MSH segment, so it can hold fewer entries than
	 * messages.
	 */
	List<ReplaceDataEdit> edits;
	/**
	 * The list constructor keeps the caller's list as passed; the single-message constructor wraps
	 * its message in a new list.
	 */
	List<Message> messages;
	
	public ChangeMessageDelimitersEdit(Document document, List<Message> messages, Delimiters delimiters) {
		this.document = document;
		this.delimiters = delimiters;
		this.messages = messages;
		init();
	}
	
	public ChangeMessageDelimitersEdit(Document document, Message message, Delimiters delimiters) {
		this.document = document;
		this.delimiters = delimiters;
		ArrayList<Message> messages = new ArrayList<Message>();
		messages.add(message);
		this.messages = messages;
		init();
	}
	
	private void init() {
		setName("Change Message Delimiters");
		this.edits = new ArrayList<ReplaceDataEdit>();
		
		for(int k = 0, n2 = messages.size(); k < n2; k++){
			Message message = messages.get(k);
			String messageData = message.getData().toString();
			// Segments are split on the document's segment delimiter and joined back with the same
			// delimiter, so segment boundaries stay as they are while the text inside them
			// changes.
			String[] segments = StringHelper.explode( messageData, document.getSegmentDelimiter() );
			
			//find MSH
			String mshData = findMSH(segments);
			// A message with no MSH segment is skipped and gets no edit; later messages in the
			// list are still converted.
			if(mshData == null){
				continue;
			}
			Delimiters oldDelimiters = parseDelimiters( mshData );
			
			for(int i = 0; i < segments.length; i++){
				segments[i] = processSegment(segments[i], oldDelimiters, delimiters);
			}
			
			messageData = StringHelper.implode(segments, document.getSegmentDelimiter()) ;
			edits.add(new ReplaceDataEdit(document, message, 0, message.getData().getLength() - 1, messageData));
		}
		
		// Both selection states are taken from the document at construction time; after execute
		// the data selection becomes the empty range at 0.
		setSelectionStateBefore(SelectionState.create(document));
		setSelectionStateAfter(SelectionState.create(document));
		getSelectionStateAfter().setDataSelection(new DataRange(0, 0) );
	}
	
	/**
	 * Returns the text of the first segment whose name starts with "MSH" (case-sensitive), or null
	 * when there is none.
	 */
	private String findMSH(String[] segments) {
		for(int i = 0, n = segments.length; i < n; i++){
			String sgm = segments[i];
			if(sgm.length() < 3){
				continue;
			}
			if(sgm.startsWith("MSH")){
				return sgm;
			}
		}
		return null;
	}
	
	/**
	 * Reads the delimiters by position: the field delimiter at index 3, then component, repeat,
	 * escape and subcomponent at 4 to 7, so "MSH|^~\&" yields '|', '^', '~', '\' and '&'. A
	 * shorter segment sets only the delimiters it has characters for, and the rest keep the values
	 * new Delimiters() gives them.
	 */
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
	
	private String processSegment(String segment, Delimiters oldDelimiters, Delimiters newDelimiters) {
		// A segment without the old field delimiter, such as a bare segment name, is returned
		// unchanged.
		if(segment.indexOf(oldDelimiters.getFieldDelimiter()) == -1){
			return segment;
		}
		
		String[] tokens = StringHelper.explode(segment, oldDelimiters.getFieldDelimiter());
		// Token 0, the segment name, is never rewritten. In an MSH segment, token 1 holds the
		// delimiter characters themselves, so it is replaced by the four chars starting at index 1
		// of the new delimiters' array instead of being re-escaped.
		boolean msh = tokens[0].equalsIgnoreCase("MSH");
		for(int i = 1; i < tokens.length; i++){
			if(msh && i == 1){
				tokens[i] = new String(newDelimiters.toChars(), 1, 4);
			} else {
				tokens[i] = processField(tokens[i], oldDelimiters, newDelimiters);
			}
		}
		return StringHelper.implode(tokens, ""+newDelimiters.getFieldDelimiter());
	}
	
	private String processField(String field, Delimiters oldDelimiters, Delimiters newDelimiters) {
		// Repeats are split first. Each repeat is fed back into this method, where it no longer
		// holds the repeat delimiter and so falls through to the component branch.
		if(field.indexOf(oldDelimiters.getRepeatDelimiter()) != -1){
			String[] tokens = StringHelper.explode(field, oldDelimiters.getRepeatDelimiter());
			for(int i = 0; i < tokens.length; i++){
				tokens[i] = processField(tokens[i], oldDelimiters, newDelimiters);
			}
			return StringHelper.implode(tokens, ""+newDelimiters.getRepeatDelimiter());
		} else if(field.indexOf(oldDelimiters.getComponentDelimiter()) != -1){
			String[] tokens = StringHelper.explode(field, oldDelimiters.getComponentDelimiter());
			for(int i = 0; i < tokens.length; i++){
				tokens[i] = processComponent(tokens[i], oldDelimiters, newDelimiters);
			}
			return StringHelper.implode(tokens, ""+newDelimiters.getComponentDelimiter());
		} else {
			return processComponent(field, oldDelimiters, newDelimiters);
		}
	}
	
	private String processComponent(String component, Delimiters oldDelimiters, Delimiters newDelimiters) {
		// A component without a subcomponent delimiter is re-escaped whole; otherwise each
		// subcomponent is re-escaped on its own and the parts are joined with the new subcomponent
		// delimiter.
		if(component.indexOf(oldDelimiters.getSubcomponentDelimiter()) != -1){
			String[] tokens = StringHelper.explode(component, oldDelimiters.getSubcomponentDelimiter());
			for(int i = 0; i < tokens.length; i++){
				tokens[i] = processSubcomponent(tokens[i], oldDelimiters, newDelimiters);
			}
			return StringHelper.implode(tokens, ""+newDelimiters.getSubcomponentDelimiter());
		} else {
			return reescape(component, oldDelimiters, newDelimiters);
		}
	}
	
	private String processSubcomponent(String subcomp, Delimiters oldDelimiters, Delimiters newDelimiters) {
		return reescape(subcomp, oldDelimiters, newDelimiters);
	}
	
	/**
	 * Data is unescaped with the old delimiters and escaped with the new ones, so literal text
	 * that collides with a new delimiter gets escaped. The escape character is then swapped in
	 * whatever escape sequences are left. The data is first split at the old escaped escape
	 * character, which is literal text and is written back as such.
	 */
	private String reescape(String data, Delimiters oldDelimiters, Delimiters newDelimiters) {
		// With old escape '\', the text "a\E\b" splits into "a" and "b", which are then joined by
		// the old escape char written as escaped text under the new delimiters.
		String[] parts = StringHelper.explode(data, "" + oldDelimiters.getEscapeDelimiter() + 'E' + oldDelimiters.getEscapeDelimiter());
		for(int i = 0; i < parts.length; i++){
			String tmp = DataEscapeHelper.unescape(parts[i], oldDelimiters);
			tmp = DataEscapeHelper.escape(tmp, newDelimiters);
			parts[i] = StringHelper.replaceAll(tmp, oldDelimiters.getEscapeDelimiter(), newDelimiters.getEscapeDelimiter());
		}
		return StringHelper.implode(parts, DataEscapeHelper.escape("" + oldDelimiters.getEscapeDelimiter(), newDelimiters));
	}
	
	@Override
	public void execute() {
		// Replays the stored replacements in list order; each one was built for a single message.
		for(int i = 0, n = edits.size(); i < n; i++){
			(edits.get(i)).execute();
		}
	}

	@Override
	public void undo() {
		// Undoes in the same forward order that execute uses.
		for(int i = 0, n = edits.size(); i < n; i++){
			(edits.get(i)).undo();
		}
	}
}
