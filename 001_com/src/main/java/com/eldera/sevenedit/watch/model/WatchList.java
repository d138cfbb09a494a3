/*
 * Holds a named, ordered list of watch items that callers can append to, insert into, remove from
 * and look up by index or by equality, and can copy through duplicate.
 */
package com.eldera.sevenedit.watch.model;

import java.util.ArrayList;
import java.util.List;

public class WatchList {
	String name;
	List<WatchListItem> items = new ArrayList<WatchListItem>();

	public WatchList(String name) {
		this.name = name;
	}

	public void add(WatchListItem watch) {
		items.add(watch);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live backing list rather than a copy, so any change made through it changes this
	 * watch list directly.
	 */
	public List<WatchListItem> getItems() {
		return items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public void setItems(List<WatchListItem> watches) {
		this.items = watches;
	}

	public void addItem(int index, WatchListItem item) {
		items.add(index, item);
	}

	public void removeItem(WatchListItem item) {
		items.remove(item);
	}

	public void removeItem(int index) {
		items.remove(index);
	}

	public int getItemIndex(WatchListItem item) {
		return items.indexOf(item);
	}

	public WatchListItem getItem(int index) {
		return items.get(index);
	}

	/**
	 * The copy keeps the same name and, in the same order, holds the result of each item's own
	 * duplicate call rather than the original item objects.
	 */
	public WatchList duplicate() {
		WatchList profile = new WatchList(name);
		for (WatchListItem watch : items) {
			profile.add(watch.duplicate());
		}
		return profile;
	}
}
