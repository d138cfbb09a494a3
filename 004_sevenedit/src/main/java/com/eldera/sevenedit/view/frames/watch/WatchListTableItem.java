/*
 * Pairs a watch with the text currently shown as its value; the watch is fixed at construction,
 * while setValue can replace the value.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

public class WatchListTableItem {
	String value;
	WatchListItem watch;
	
	public WatchListTableItem(WatchListItem watch, String value) {
		this.watch = watch;
		this.value = value;
	}
	
	public WatchListItem getWatch() {
		return watch;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Both null and the empty string count as empty.
	 */
	public boolean isEmpty() {
		return value==null||value.isEmpty(); 
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}
