/*
 * Mutable row holder that pairs a watch with its displayed text and a data range. The watch is
 * fixed at construction, while value and range can be replaced later. A null value marks the row
 * as empty.
 */
package com.eldera.sevenedit.watch.view;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.watch.model.WatchListItem;

/**
 * Encapsulates: <watch item, value, selection range>
 */
public class WatchListTableRow {
	String value;
	WatchListItem watch;
	DataRange range;
	
	public WatchListTableRow(WatchListItem watch, String value, DataRange range) {
		super();
		this.watch = watch;
		this.value = value;
		this.range = range;
	}

	public WatchListItem getWatch() {
		return watch;
	}

	public String getValue() {
		return value;
	}
	
	public boolean isEmpty() {
		return value == null;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public DataRange getRange() {
		return range;
	}

	public void setRange(DataRange range) {
		this.range = range;
	}

}
