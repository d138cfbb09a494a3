/*
 * Finds the next or previous occurrence of a search string across the messages of a Document,
 * starting from a caller-set message index and character offset. Before searching, the caller sets
 * the document, start message and start position. On FOUND, the match's message index and start
 * offset are stored for getMessageIndex and getPosition. Each search first builds an ordered list
 * of message indexes. With wrapping on, that list ends by revisiting the start message, so the
 * part of it not covered on the first pass is searched last. A case-insensitive search lowercases
 * both the text and the pattern.
 */
package com.eldera.sevenedit.view.document.util;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for finding/replacing text in a document.
 */
public class TextFindHelper
{
	Document document;
	
	/**
	 * -1 means not yet set; findNext returns NOT_FOUND while the message index is -1 or the
	 * position is negative.
	 */
	int startMessageIndex = -1;
	int startPosition = -1;
	
	/**
	 * Result of the last successful search; a failed search leaves both values unchanged.
	 */
	int messageIndex;
	int position;

	public TextFindHelper()
	{
		
	}
	
	/**
	 * Find next match.
	 * @param param calling parameters
	 * @return FindTextParameter.FOUND or FindTextParameter.NOT_FOUND
	 */
	public int findNext(FindTextParameter param)
	{
		if(document == null || startMessageIndex == -1 || param.getSearchString() == null || 
				 	param.getSearchString().length() == 0  || startPosition < 0) return FindTextParameter.NOT_FOUND;
		List<Integer> searchOrder = buildForwardSearchList(param);
		int position = startPosition;
		String searchText = param.getSearchString();
		if(!param.isCaseSensitive()) searchText = param.getSearchString().toLowerCase();
		int n = searchOrder.size();
		for(int i = 0; i < n; i++)
		{
			int msgIdx = searchOrder.get(i);
			Message msg = document.getMessage(msgIdx);
			String data = msg.getText();
			if(!param.isCaseSensitive()) data = data.toLowerCase();
			
			// The first message is searched from startPosition; every later one is searched from
			// 0, because of the reset in the else branch.
			position = data.indexOf(searchText, position);
			
			// With wrapping on, the last list entry is the start message visited again, so only a
			// match starting before startPosition counts. With startPosition 10, a match at 12 is
			// rejected and one at 3 is accepted.
			if(param.isWrapSearch() && i == n - 1)
			{
				if(position > startPosition - 1) position = -1;
			}
			
			if(position != -1)
			{
				this.position = position;
				position += param.getSearchString().length();
				this.messageIndex = msgIdx;
				return FindTextParameter.FOUND;
			}
			else
			{
				position = 0;
			}
		}
		return FindTextParameter.NOT_FOUND;
	}
	
	/**
	 * With 5 messages, start 2 and document scope, the list is [2, 3, 4], or [2, 3, 4, 0, 1, 2]
	 * with wrapping. Message scope gives [2], or [2, 2] with wrapping.
	 */
	private List<Integer> buildForwardSearchList(FindTextParameter param)
	{
		ArrayList<Integer> searchOrder = new ArrayList<Integer>();
		
		if(param.getScope() == FindTextParameter.SCOPE_DOCUMENT)
		{
			searchOrder.add(startMessageIndex);
			for(int i = startMessageIndex + 1; i < document.getMessagesCount(); i++) searchOrder.add(i);
			if(param.isWrapSearch())
			{
				for(int i = 0; i < startMessageIndex; i++) searchOrder.add(i);
				searchOrder.add(startMessageIndex);
			}
		}
		else if(param.getScope() == FindTextParameter.SCOPE_MESSAGE)
		{
			searchOrder.add(startMessageIndex);
			if(param.isWrapSearch()) searchOrder.add(startMessageIndex);
		}
		return searchOrder;
	}
	
	public int findPrevious(FindTextParameter param)
	{
		if(param.getSearchString() == null || param.getSearchString().isEmpty()) return FindTextParameter.NOT_FOUND;
		List<Integer> searchList = buildBackwardSearchList(param);
		String searchText = param.getSearchString();
		if(!param.isCaseSensitive()) searchText = searchText.toLowerCase();
		// search backwards by looking forward in the reversed text
		searchText = new StringBuffer(searchText).reverse().toString();
		int position = this.startPosition;
		int n = searchList.size();
		for(int i = 0; i < n; i++)
		{ 
			int msgIdx = searchList.get(i);
			Message msg = document.getMessage(msgIdx);
			String data = msg.getText();
			
			boolean lastItem = (i == n - 1);
			
			// Clamps the position to this message's length; after a miss it is Integer.MAX_VALUE,
			// so the next message is searched from its end.
			position = Math.min(position, data.length());
			if(!param.isCaseSensitive()) data = data.toLowerCase();
			data = new StringBuffer(data).reverse().toString();
			// Example: data "abcab", pattern "ab", position 5. The reversed text is "bacba" and
			// the reversed pattern "ba" is found at 0, giving 5-0-2 = 3. From position 3,
			// startIndex is 2, "ba" is found at 3, giving 5-3-2 = 0.
			int startIndex = data.length() - position;
			position = data.indexOf(searchText, startIndex);
			position = (position != -1) ? data.length() - position - searchText.length() : -1;
			
			// On the wrapped revisit of the start message, a match starting before startPosition
			// is rejected; only matches at or after it are kept.
			if(param.isWrapSearch() && lastItem)
			{
				if(position < startPosition)
				{
					position = -1;
				}
			}
			
			if(position != -1)
			{
				this.position = position;
				this.messageIndex = msgIdx;
				return FindTextParameter.FOUND;
			}
			else
			{
				position = Integer.MAX_VALUE;
			}
		}
		return FindTextParameter.NOT_FOUND;
	}
	
	/**
	 * With 5 messages, start 2 and wrapping, the list is [2, 1, 0, 4, 3, 2]; message scope gives
	 * [2], or [2, 2] with wrapping.
	 */
	private List<Integer> buildBackwardSearchList(FindTextParameter param)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		if(param.getScope() == FindTextParameter.SCOPE_MESSAGE)
		{
			list.add(startMessageIndex);
			if(param.isWrapSearch()) list.add(startMessageIndex);
			return list;
		}
		for(int i = startMessageIndex; i >= 0; i--) list.add(i);
		if(param.isWrapSearch())
		{
			for(int i = document.getMessagesCount() - 1; i >= startMessageIndex; i--) list.add(i);
		}
		return list;
	}

	public int getMessageIndex()
	{
		return messageIndex;
	}

	public int getPosition()
	{
		return position;
	}

	public void setDocument(Document document)
	{
		this.document = document;
	}

	public int getStartMessageIndex()
	{
		return startMessageIndex;
	}
	
	public void setStartMessageIndex(int startMessage)
	{
		this.startMessageIndex = startMessage;
	}
	
	public int getStartPosition()
	{
		return startPosition;
	}
	
	public void setStartPosition(int startPosition)
	{
		this.startPosition = startPosition;
	}
}
