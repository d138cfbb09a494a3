/*
 * Filters the messages of a Document by name, date range, and sending and receiving application
 * and facility, collecting MessageSearchResult entries. search reads each message through
 * MessageInfo.getInfo with the document's schema and hands the result to checkMessage, which adds
 * a result only when every filter that is set passes. Results are reset per search, and the limit
 * and interrupt flag are checked before each message. The listener gets one progress call per
 * message plus a final one.
 */
package com.eldera.sevenedit.view.frames.search.model;

import com.eldera.sevenedit.util.DateTimeUtil;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.view.document.Document;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

public class MessageSearcher {

	Document document;
		
	List<MessageSearchResult> searchResults;
	
	MessageSearchQuery query;
	
	ProgressListener listener;
	
	boolean interrupted;
	
	boolean includeEmpty;
	
	public MessageSearcher(Document document) {
		this.document = document;
	}

	public void search(MessageSearchQuery query) {
		
		this.query = query;
		
		searchResults = new ArrayList<MessageSearchResult>(0);
				
		int step = 0;
		
		int totalSteps = document.getMessagesCount();
		
		int n = document.getMessagesCount();
		
		for(int i = 0; i < n; i++) {
			
			if(query.getMaxResults() > 0 && getMatchesCount() >= query.getMaxResults()) {
				return;
			}
			
			if(interrupted)
				return;
			
			if(listener != null)
				listener.progress(step++, totalSteps);
			
			String messageContent = document.getMessage(i).getText();
			
			MessageInfo info = MessageInfo.getInfo(messageContent, document.getSchema());
		
			checkMessage(i, info);
			
		}
		
		if(listener != null)
			listener.progress(totalSteps, totalSteps);
		
	}
	
	/**
	 * Filters run in order, and the first failure returns without adding a result; an empty name
	 * list or an empty string skips its filter.
	 */
	private void checkMessage(int index, MessageInfo info) {
		
		if(!query.getNames().isEmpty()) {
			if(!checkName(query.getNames(), info.getName()))
				return;
		}
		
		boolean dateRangeSet = query.getStartDate() != null || query.getEndDate() != null;
		
		if(dateRangeSet) { 
			if(!checkDate(info, query))
				return;
		}
		
		if(!query.getSenderApp().isEmpty()) {
			if(!query.getSenderApp().equalsIgnoreCase(info.getSendingApplication()))
				return;
		}

		if(!query.getSenderFacility().isEmpty()) {
			if(!query.getSenderFacility().equalsIgnoreCase(info.getSendingFacility()))
				return;
		}

		if(!query.getReceiverApp().isEmpty()) {
			if(!query.getReceiverApp().equalsIgnoreCase(info.getReceivingApplication()))
				return;
		}

		if(!query.getReceiverFacility().isEmpty()) {
			if(!query.getReceiverFacility().equalsIgnoreCase(info.getReceivingFacility()))
				return;
		}
		
		searchResults.add(new MessageSearchResult(index, info));
	}
	
	/**
	 * Matches when any listed name equals the message name, ignoring case.
	 */
	private boolean checkName(List<String> allowedNames, String name) {
		for(String n : allowedNames) {
			if(n.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
	
	/**
	 * A date that DateTimeUtil.parseDTM cannot read rejects the message, so once a bound is set,
	 * messages without a parseable date are excluded. Only the date part is compared, and both
	 * bounds are inclusive.
	 */
	private boolean checkDate(MessageInfo info, MessageSearchQuery query) {
		ZonedDateTime zonedDateTime = ZonedDateTime.now();
		try {
			zonedDateTime = DateTimeUtil.parseDTM(info.getDate());
		}
		catch(Exception e) {
			return false;
		}
		
		LocalDate date = zonedDateTime.toLocalDate();
		
		boolean b1 = true;
		boolean b2 = true;
		if(query.getStartDate() != null) 
			b1 = date.isAfter(query.getStartDate()) || date.isEqual(query.getStartDate());
		if(query.getEndDate() != null) 
			b2 = date.isBefore(query.getEndDate()) || date.isEqual(query.getEndDate());
		return b1 && b2;
	}
	
	public List<MessageSearchResult> getSearchResults() {
		return searchResults;
	}
	
	public ProgressListener getListener() {
		return listener;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public int getMatchesCount() {
		return searchResults.size();
	}
	
	public boolean isInterrupted() {
		return interrupted;
	}

	/**
	 * Only sets the flag, which is never cleared, so any later search on this instance returns
	 * before the first message.
	 */
	public void interrupt() {
		this.interrupted = true;
	}

	public boolean isIncludeEmpty() {
		return includeEmpty;
	}

	public void setIncludeEmpty(boolean includeEmpty) {
		this.includeEmpty = includeEmpty;
	}

	public interface ProgressListener {
		public void progress(int current, int total);
	}

}
