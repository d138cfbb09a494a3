/*
 * Orders watch lists by name with String.compareTo, so the order is case-sensitive, and a null
 * name throws a NullPointerException.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.view.frames.watch.model.WatchList;

import java.util.Comparator;

class WatchListNameComparator implements Comparator<WatchList> {
	@Override
	public int compare(WatchList o1, WatchList o2) {
		return o1.getName().compareTo(o2.getName());
	}
}
