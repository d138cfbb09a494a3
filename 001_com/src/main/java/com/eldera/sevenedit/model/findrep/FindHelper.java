/*
 * Finds the next occurrence of a search string, stepping through messages in the order
 * buildSearchOrder returns; set the fields through the setters, call find, then read getMessage
 * and getPosition. The start message is searched from startPosition and every later message from
 * offset 0. With wrapping, the start message is revisited last so that matches before the start
 * are still reached. Case-insensitive search lowercases both the text and the pattern.
 */
package com.eldera.sevenedit.model.findrep;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;

import java.util.ArrayList;

public class FindHelper
{
	public final static int SCOPE_DOCUMENT = 1;
	public final static int SCOPE_MESSAGE = 2;
	
	public final static int FOUND = 1;
	public final static int NOT_FOUND = -1;
	
	Document document;
	boolean caseSensitive, wrapSearch; 
	int scope = SCOPE_MESSAGE; 
	Message startMessage;
	int startPosition;
	Message message;
	int position;
	String searchString;

	
	public FindHelper()
	{
		super();
	}
	
	public int find()
	{
		// Without a document, a start message, a non-empty search string or a non-negative start,
		// find returns NOT_FOUND and keeps the previous result.
		if( document != null && startMessage != null && searchString != null && 
				searchString.length() != 0 && startPosition >= 0 )
		{
			
			ArrayList<Message> searchOrder = buildSearchOrder();
			int currentPosition = startPosition, n = 0, pos;
			String str, searchStr = searchString;

			if( !caseSensitive ) searchStr = searchString.toLowerCase();
			n = searchOrder.size();
			for( int i=0; i<n; ++i) {
				Message msg = searchOrder.get(i);
				str = msg.getData().toString();
				if( !caseSensitive ) str = str.toLowerCase();
				pos = str.indexOf( searchStr, currentPosition );
				// On the wrapped pass over the start message only matches before the start position count
				if( wrapSearch && i == n-1 && pos > startPosition -1 ) {
					pos = -1;
				}
				
				if( pos != -1 ) {
					this.position = pos;
					currentPosition = position + searchString.length(); 
					this.message = msg;
					return FOUND;
				}
				// Messages after the first are searched from their beginning.
				currentPosition = 0;
			}
		}
		return NOT_FOUND;
	}
	
	/**
	 * Document scope gives the start message, then every later message by index, and with wrapping
	 * every earlier message and the start message again. Message scope gives the start message,
	 * twice with wrapping. Any other scope gives an empty list. Scope is compared with
	 * FindReplaceStringEdit's constants, whose values equal this class's.
	 */
	private ArrayList<Message> buildSearchOrder()
	{
		ArrayList<Message> searchOrder = new ArrayList<Message>();
		
		if( scope == FindReplaceStringEdit.SCOPE_DOCUMENT ) {
			searchOrder.add( startMessage ); // start message
			for( int i = document.getMessageIndex(startMessage)+1; i < document.getMessagesCount(); ++i ) {
				searchOrder.add(document.getMessage( i ));
			}
			if( wrapSearch ) {
				for( int i = 0; i < document.getMessageIndex(startMessage); ++i ) {
					searchOrder.add(document.getMessage(i));
				}
				searchOrder.add( startMessage ); // start message
			}
		} else if( scope == FindReplaceStringEdit.SCOPE_MESSAGE ) {
			searchOrder.add( startMessage ); // start message
			if( wrapSearch )
				searchOrder.add( startMessage ); // start message
		}
		return searchOrder;
	}

	public Message getMessage()
	{
		return message;
	}

	public int getPosition()
	{
		return position;
	}
	
	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	
	public void setCaseSensitive( boolean caseSensitive )
	{
		this.caseSensitive = caseSensitive;
	}

	public boolean isWrapSearch()
	{
		return wrapSearch;
	}

	public void setWrapSearch( boolean wrapSearch )
	{
		this.wrapSearch = wrapSearch;
	}
	
	public void setDocument( Document document )
	{
		this.document = document;
	}

	public int getScope()
	{
		return scope;
	}

	public void setScope( int scope )
	{
		this.scope = scope;
	}

	public Message getStartMessage()
	{
		return startMessage;
	}

	public void setStartMessage( Message startMessage )
	{
		this.startMessage = startMessage;
	}

	public int getStartPosition()
	{
		return startPosition;
	}

	public void setStartPosition( int startPosition )
	{
		this.startPosition = startPosition;
	}

	public String getSearchString()
	{
		return searchString;
	}

	public void setSearchString( String searchString )
	{
		this.searchString = searchString;
	}
	
}
