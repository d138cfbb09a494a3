/*
 * Holds a named, ordered list of watch items, with edits by item or by index, a column-name array
 * taken from the item names, and a copy with duplicated items. getItems returns the live list and
 * setItems stores the given list itself, so callers share the list with this object.
 */
package com.eldera.sevenedit.view.frames.watch.model;

import java.util.ArrayList;
import java.util.List;

public class WatchList {

	String name;
	List<WatchListItem> items = new ArrayList<WatchListItem>();
	
	public WatchList(String name) {
		this.name = name;
	}
	
	public void add(WatchListItem item) {
		items.add(item);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<WatchListItem> getItems() {
		return items;
	}
	
	public int getItemsCount() {
		return items.size();
	}

	public void setItems(List<WatchListItem> items) {
		this.items = items;
	}

	public void addItem(int index, WatchListItem item) {
		items.add(index, item);
	}

	public void removeItem(WatchListItem item) {
		items.remove(item);
	}
	
	/**
	 * Because the parameter is an int, this calls List.remove(int) and removes by position, not by
	 * value.
	 */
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
	 * Names come out in item order, and a null item name gives a null entry. For example, items
	 * named a and b give {"a", "b"}.
	 */
	public String[] getColNames() {
		ArrayList<String> list = new ArrayList<String>();
		for (WatchListItem watch : items)
			list.add(watch.getName());
		return list.toArray(new String[0]);
	}

	/**
	 * Each item is copied through its own duplicate method, so changing an item in the copy leaves
	 * this list unchanged.
	 */
	public WatchList duplicate() {
		WatchList profile = new WatchList(name);
		for (WatchListItem watch : items)
			profile.add(watch.duplicate());
		return profile;
	}
	
    @Override
    public String toString() {
        return String.format("WatchList (name: '%s')", name);
    }	
}
