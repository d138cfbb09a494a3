/*
 * Defines the columns of a CTable of message search results, each read by a getter on the row
 * object: the message number, name and description, its date as a string, and the header's control
 * id, sending and receiving application and facility.
 */
package com.eldera.sevenedit.view.frames.search;

import com.eldera.sevenedit.view.frames.search.model.MessageSearchResult;

import ua.net.tortalin.swing.CTable;

/**
 * Messages found by a message search, one row per message, with the header values the search
 * looks at.
 */
public class MessageSearchResultsTable extends CTable<MessageSearchResult> {

	public MessageSearchResultsTable() {
		// N is the message number kept as an Integer, so the column carries numbers rather than
		// text.
		addColumn(new Column<MessageSearchResult, Integer>("N", 40, (r) -> r.getMessageNum()));
		addColumn(new Column<MessageSearchResult, String>("Name", 70, (r) -> r.getName()));
		addColumn(new Column<MessageSearchResult, String>("Description", 180, (r) -> r.getDescription()));
		addColumn(new Column<MessageSearchResult, String>("Date", 130, (r) -> r.getParsedDate()));
		addColumn(new Column<MessageSearchResult, String>("Control ID", 110, (r) -> r.getControlId()));
		addColumn(new Column<MessageSearchResult, String>("Sender (A)", 90, (r) -> r.getSendingApplication()));
		addColumn(new Column<MessageSearchResult, String>("Receiver (A)", 90, (r) -> r.getReceivingApplication()));
		addColumn(new Column<MessageSearchResult, String>("Sender (F)", 90, (r) -> r.getSendingFacility()));
		addColumn(new Column<MessageSearchResult, String>("Receiver (F)", 90, (r) -> r.getReceivingFacility()));
	}
}
