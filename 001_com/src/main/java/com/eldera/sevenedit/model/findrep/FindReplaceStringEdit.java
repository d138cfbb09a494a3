/*
 * Replaces every occurrence of a string as one undoable edit. The first execute calls init, which
 * reads the settings once, records non-overlapping match offsets in the current message or across
 * the document, and builds one ReplaceDataEdit per match, grouped per message in document order.
 * Later executes, such as redo, reuse those edits. execute applies each message's replacements
 * from last to first and undo reverts them from first to last, both working on message data
 * directly.
 */
package com.eldera.sevenedit.model.findrep;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindReplaceStringEdit extends AbstractDocumentEdit
{
	public final static int SCOPE_DOCUMENT = 1;
	public final static int SCOPE_MESSAGE = 2;
	
	Document document;
	String findString, replaceString;
	boolean caseSensitive;
	int startPos;
	boolean wrapSearch;
	
	/**
	 * Both counts are filled in by init, so they stay 0 until the first execute.
	 */
	int replaceCount, messagesCount;
	int lastReplacePos;
	boolean inited = false;
	int scope = SCOPE_MESSAGE;
	List<Message> affectedMessages; // messages affected by this edit
	/**
	 * Maps each affected message to its replace edits in ascending offset order, which execute and
	 * undo rely on.
	 */
	Map<Message,List<ReplaceDataEdit>> editsMap = new HashMap<Message,List<ReplaceDataEdit>>();
	
	public FindReplaceStringEdit( Document document, String findString, String replaceString )
	{
		super();
		this.document = document;
		this.findString = findString;
		this.replaceString = replaceString;
	}
	
	/**
	 * Collects all match positions in the searched messages and builds
	 * one replace edit per match.
	 */
	private void init()
	{
		setName( "Find/Replace" );
		// An empty find string or a negative start leaves affectedMessages null, so execute and
		// undo do nothing.
		if( findString == null || findString.length() == 0 || startPos < 0 )
			return;
		if( replaceString == null ) replaceString = "";
		String messageData;
		int pos;
		ArrayList<Message> searchOrder; // messages search order
		HashMap<Message,List<Integer>> positionsMap = new HashMap<Message,List<Integer>>(); 
		if( scope == SCOPE_MESSAGE ) {
			pos = startPos;
			// With wrapping, message scope searches the whole current message from offset 0.
			if( wrapSearch ) pos = 0;
			ArrayList<Integer> positions = new ArrayList<Integer>(2);
			messageData = document.getCurrentMessage().getData().toString();
			String search = findString;
			if( ! caseSensitive ) {
				messageData = messageData.toLowerCase(); 
				search = findString.toLowerCase();
			}
			while( (pos = messageData.indexOf( search, pos)) != -1 ) {
				positions.add(pos);
				// Advancing by the match length keeps matches from overlapping: "aa" in "aaaa"
				// yields offsets 0 and 2.
				pos += search.length();
			}
			if( positions.size() > 0 ) positionsMap.put( document.getCurrentMessage(), positions );
		} else if( scope == SCOPE_DOCUMENT ){
			searchOrder = new ArrayList<Message>(); // find in document
			pos = 0;
			// With wrapping every message is searched from 0; otherwise the current message is
			// searched from startPos and each later message from 0, since pos is reset after each
			// one.
			if( wrapSearch ) {
				for( int i = 0; i < document.getMessagesCount(); ++i ) {
					searchOrder.add(document.getMessage(i));
				}
			} else {
				pos = startPos;
				Message startMessage = document.getCurrentMessage();
				for( int i = document.getMessageIndex(startMessage); i < document.getMessagesCount(); ++i ) {
					searchOrder.add(document.getMessage( i ));
				}
			}
			String search = findString;
			if( ! caseSensitive ) {
				search = findString.toLowerCase();
			}
			int n = searchOrder.size();
			for( int i=0; i<n; ++i ) {
				Message message = searchOrder.get(i);
				messageData = message.getData().toString();
				ArrayList<Integer> positions = new ArrayList<Integer>(2);
				if( ! caseSensitive ) 
					messageData = messageData.toLowerCase();
				while( (pos = messageData.indexOf( search, pos)) != -1 ) {
					positions.add(pos);
					pos += search.length();
				}
				if( positions.size() > 0 ) positionsMap.put( message, positions );
				pos = 0;
			}
		}
		replaceCount = 0;
		
		// Sort affected messages
		List<Message> messages = new ArrayList<Message>(positionsMap.keySet());
		// A HashMap key set has no defined order, so the messages are sorted by document index.
		Collections.sort(messages, new Comparator<Message>(){
			@Override
			public int compare(Message m1, Message m2)
			{
				return document.getMessageIndex(m1) - document.getMessageIndex(m2);
			}});
		affectedMessages = messages;
		
		// Generate edits
		for( Message message : messages ) {
			List<Integer> positions = positionsMap.get(message);
			Collections.sort(positions);
			List<ReplaceDataEdit> list = new ArrayList<ReplaceDataEdit>();
			ReplaceDataEdit edit;
			for( int i=0, n=positions.size(); i<n; ++i ) {
				pos = positions.get(i);
				edit = new ReplaceDataEdit( document, message, pos, findString.length(), replaceString );
				list.add(edit);
			}
			editsMap.put(message, list);
			replaceCount += positions.size();
		}
		messagesCount = positionsMap.size();
	}
	
	
	
	@Override
	public void execute()
	{
		// init runs only once, so redo replays the same offsets instead of searching again.
		if( !inited ) {
			init();
			inited = true;
		}
		if( affectedMessages == null || affectedMessages.size() == 0 ) return;

		for( Message message : affectedMessages ) {
			List<ReplaceDataEdit> edits = editsMap.get(message);
			ReplaceDataEdit edit;
			// Replace from the end so earlier offsets stay valid
			for( int i=edits.size()-1; i>=0; --i ) {
				edit = edits.get(i);
				message.removeData( edit.getOffs(), edit.getLen() );
				message.insertData( edit.getOffs(), edit.getString() );
			}
			// Every affected message gets its caret and selection reset to offset 0; the current
			// message then gets its own selection below.
			message.getEditorModel().setCaretPosition(0);
			message.getEditorModel().setSelection( new DataRange(0,0) );
		}

		List<ReplaceDataEdit> edits = editsMap.get(document.getCurrentMessage());
		// If the current message had no match, it keeps the reset caret.
		if( edits == null || edits.size() == 0 ) return;
		int shift = 0;
		int n = edits.size();
		// The last match moves by the length change of each earlier replacement. For example, find
		// "ab", replace "xyz", matches at 0, 5 and 10: shift is 2, so the caret goes to 12 and 12
		// to 15 is selected.
		for( int i=0; i<n-1; ++i ) shift += replaceString.length() - findString.length();
		ReplaceDataEdit edit = edits.get(edits.size()-1);
		
		int offs = edit.getOffs() + shift;
		document.getCurrentMessage().getEditorModel().setCaretPosition(offs);
		document.getCurrentMessage().getEditorModel().setSelection( 
				new DataRange( offs, offs + replaceString.length() ) );
	}

	@Override
	public void undo()
	{
		if( affectedMessages == null || affectedMessages.size() == 0 ) return;
		for( Message message : affectedMessages ) {
			List<ReplaceDataEdit> edits = editsMap.get(message);
			// Ascending order works because undoing earlier replacements first puts each later one
			// back at its recorded offset: after "ab" is replaced with "xyz" at 0 and 5, the
			// second replacement sits at 6 until the first is undone.
			for( int i=0, n=edits.size(); i<n; ++i ) {
				ReplaceDataEdit edit = edits.get(i);
				message.removeData( edit.getOffs(), edit.getString().length() );
				message.insertData( edit.getOffs(), edit.getRemovedString() );
			}
		}
		List<ReplaceDataEdit> edits = editsMap.get(document.getCurrentMessage());
		if( edits == null || edits.size() == 0 ) return;
		// Selects the restored text of the first match in the current message.
		ReplaceDataEdit edit = edits.get(0);
		document.getCurrentMessage().getEditorModel().setCaretPosition(edit.getOffs());
		document.getCurrentMessage().getEditorModel().setSelection( 
				new DataRange( edit.getOffs(), edit.getOffs() + edit.getRemovedString().length() ) );
	}

	public int getReplaceCount()
	{
		return replaceCount;
	}
	
	public String getFindString()
	{
		return findString;
	}

	public String getReplaceString()
	{
		return replaceString;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	public int getPos()
	{
		return startPos;
	}

	public boolean isWrapSearch()
	{
		return wrapSearch;
	}

	public int getLastReplacePos()
	{
		return lastReplacePos;
	}

	public int getStartPos()
	{
		return startPos;
	}

	/**
	 * This and the other setters must be called before the first execute, since init reads them
	 * only then.
	 */
	public void setStartPos( int startPos )
	{
		this.startPos = startPos;
	}

	public int getScope()
	{
		return scope;
	}

	public void setScope( int scope )
	{
		this.scope = scope;
	}

	public void setCaseSensitive( boolean caseSensitive )
	{
		this.caseSensitive = caseSensitive;
	}

	public void setWrapSearch( boolean wrapSearch )
	{
		this.wrapSearch = wrapSearch;
	}
	
	/**
	 * Returns how many messages are affected by this edit.
	 */
	public int getMessagesCount()
	{
		return messagesCount;
	}
	
}
