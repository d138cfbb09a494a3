package com.eldera.sevenedit.util;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.edit.SetMessagesEdit;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reorders a document's messages by a header value, as one undoable edit.
 */
public class MessageSorter {

	public static class Parameters {

		public enum SortBy {
			DATE("Message Date"), NAME("Message Name"), CONTROL_ID("Message Control ID"), SIZE("Message Size");

			String label;

			SortBy(String label) {
				this.label = label;
			}

			public String getLabel() {
				return label;
			}
		}

		public enum SortOrder {
			ASCENDING("Ascending"), DESCENDING("Descending");

			String label;

			SortOrder(String label) {
				this.label = label;
			}

			public String getLabel() {
				return label;
			}
		}

		SortBy sortBy;
		SortOrder sortOrder;

		public Parameters(SortBy sortBy, SortOrder sortOrder) {
			this.sortBy = sortBy;
			this.sortOrder = sortOrder;
		}

		public SortBy getSortBy() {
			return sortBy;
		}

		public SortOrder getSortOrder() {
			return sortOrder;
		}

		@Override
		public String toString() {
			return sortBy + " " + sortOrder;
		}
	}

	/**
	 * Sorts the messages and puts them into the document through its undo manager, so the sort
	 * can be undone. The sort is stable: messages with equal values keep their order.
	 */
	public static void sort(Document document, Parameters parameters) {
		List<Message> messages = new ArrayList<Message>(document.getMessages());
		Comparator<Message> comparator = createComparator(parameters.getSortBy());
		if (parameters.getSortOrder() == Parameters.SortOrder.DESCENDING) {
			comparator = comparator.reversed();
		}
		messages.sort(comparator);
		SetMessagesEdit edit = new SetMessagesEdit(document, messages);
		edit.setName("Sort Messages");
		document.getUndoManager().execute(edit);
	}

	private static Comparator<Message> createComparator(Parameters.SortBy sortBy) {
		switch (sortBy) {
		case DATE:
			// Dates are compared as points in time, so time zones count; a message without a
			// readable date comes first.
			return Comparator.comparing((Message m) -> parseDate(m.getDateString()),
					Comparator.nullsFirst(Comparator.naturalOrder()));
		case NAME:
			return Comparator.comparing(Message::getName);
		case CONTROL_ID:
			return (m1, m2) -> compareControlIds(m1.getControlId(), m2.getControlId());
		case SIZE:
			return Comparator.comparingInt((Message m) -> m.getText().length());
		default:
			throw new IllegalArgumentException("Unknown sort key: " + sortBy);
		}
	}

	private static ZonedDateTime parseDate(String date) {
		try {
			return DateTimeUtil.parseDTM(date);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Control ids made only of digits compare as numbers, so "9" comes before "10"; any other
	 * pair compares as text.
	 */
	private static int compareControlIds(String id1, String id2) {
		if (isNumber(id1) && isNumber(id2)) {
			String n1 = id1.replaceFirst("^0+(?=.)", "");
			String n2 = id2.replaceFirst("^0+(?=.)", "");
			if (n1.length() != n2.length()) {
				return Integer.compare(n1.length(), n2.length());
			}
			return n1.compareTo(n2);
		}
		return id1.compareTo(id2);
	}

	private static boolean isNumber(String str) {
		if (str.isEmpty()) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
