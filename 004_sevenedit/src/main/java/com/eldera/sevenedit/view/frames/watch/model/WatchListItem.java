/*
 * Describes one watch as a path, a display name and a column width. The width is 80 unless the
 * three-argument constructor sets it.
 */
package com.eldera.sevenedit.view.frames.watch.model;

public class WatchListItem 
{
	String name;
	String path;
	int colWidth = 80;
	
	public WatchListItem(String path, String name) {
		this.path = path;
		this.name = name;
	}
	
	public WatchListItem(String path, String name, int colWidth) {
		this.path = path;
		this.name = name;
		this.colWidth = colWidth;
	}

	public String getPath() {
		return path;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getColWidth() {
		return colWidth;
	}

	public void setColWidth(int colWidth) {
		this.colWidth = colWidth;
	}
	
	/**
	 * All three fields go into a new object, so later setter calls on either item do not affect
	 * the other.
	 */
	public WatchListItem duplicate() {
		return new WatchListItem(this.path, this.name, this.colWidth);
	}
	
    @Override
    public String toString() {
        return String.format(
        		"WatchListItem (name: '%s', path: '%s', colWidth: %s)", this.name, this.path, this.colWidth);
    }	
}
