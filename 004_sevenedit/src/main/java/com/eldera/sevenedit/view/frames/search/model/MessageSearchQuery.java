/*
 * Holds the filters of a message search that MessageSearcher reads. A filter left at its default
 * is skipped, and every filter that is set must hold for a message to match.
 */
package com.eldera.sevenedit.view.frames.search.model;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class MessageSearchQuery {

	/**
	 * Empty by default, which MessageSearcher treats as no name filter.
	 */
	List<String> names = Arrays.asList();
	
	/**
	 * Zero or less means no limit.
	 */
	int maxResults;
	
	/**
	 * Inclusive bounds on the message date; a null bound leaves that side open.
	 */
	LocalDate startDate;
	
	LocalDate endDate;
	
	/**
	 * An empty string disables the filter; otherwise the message field must equal the value,
	 * ignoring case.
	 */
	String senderApp = "";
	
	String senderFct = "";
	
	String receiverApp = "";
	
	String receiverFct = "";

	public List<String> getNames() {
		return names;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}
	
	/**
	 * Arrays.asList gives a fixed-size one-element list, so the list returned by getNames cannot
	 * be added to afterwards.
	 */
	public void setName(String name) {
		this.names = Arrays.asList(name);
	}
	
	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public LocalDate getStartDate() {
		return startDate;
	}

	public void setStartDate(LocalDate startDate) {
		this.startDate = startDate;
	}

	public LocalDate getEndDate() {
		return endDate;
	}

	public void setEndDate(LocalDate endDate) {
		this.endDate = endDate;
	}

	public String getSenderApp() {
		return senderApp;
	}

	public void setSenderApp(String senderApp) {
		this.senderApp = senderApp;
	}

	public String getSenderFacility() {
		return senderFct;
	}

	public void setSenderFacility(String senderFct) {
		this.senderFct = senderFct;
	}

	public String getReceiverApp() {
		return receiverApp;
	}

	public void setReceiverApp(String receiverApp) {
		this.receiverApp = receiverApp;
	}

	public String getReceiverFacility() {
		return receiverFct;
	}

	public void setReceiverFacility(String receiverFct) {
		this.receiverFct = receiverFct;
	}

	@Override
	public String toString() {
		return String.format("MessageSearchQuery (names: '%s', startDate: %s, endDate: %s, sapp: '%s', sfct: '%s', rapp: '%s', rfct: '%s', maxResults: %s)", 
				names, startDate, endDate, senderApp, senderFct, receiverApp, receiverFct, maxResults);
	}

}
