/*
 * Holds the watch view's state (all watch lists, the selected list, the selected table rows and a
 * table model) and notifies Observable listeners on each change. Every setter and fire method
 * calls setChanged before notifyObservers, because Observable drops the notification otherwise.
 * Each event carries this model and an integer code, and the fire methods also attach the affected
 * list under "profile" and the item under "watch".
 */
package com.eldera.sevenedit.watch.model;

import com.eldera.sevenedit.watch.view.WatchListTableModel;
import com.eldera.sevenedit.watch.view.WatchListTableRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class WatchViewModel extends Observable {
	List<WatchList> watchLists;
	WatchList selectedWatchList;
	WatchListTableModel tableModel = new WatchListTableModel();
	List<WatchListTableRecord> selectedRows;

	public List<WatchList> getProfiles() {
		return watchLists;
	}

	public void setWatchLists(List<WatchList> watchLists) {
		this.watchLists = watchLists;
		setChanged();
		notifyObservers(new WatchViewModelEvent(this, 3));
	}

	public WatchList getSelectedWatchList() {
		return selectedWatchList;
	}

	public void setSelectedWatchList(WatchList selected) {
		this.selectedWatchList = selected;
		setChanged();
		notifyObservers(new WatchViewModelEvent(this, 1));
	}

	public void fireWatchListUpdated(WatchList profile) {
		WatchViewModelEvent event = new WatchViewModelEvent(this, 4);
		event.put("profile", profile);
		setChanged();
		notifyObservers(event);
	}

	public void fireWatchListItemModified(WatchList watchList, WatchListItem watchListItem) {
		WatchViewModelEvent event = new WatchViewModelEvent(this, 5);
		event.put("profile", watchList);
		event.put("watch", watchListItem);
		setChanged();
		notifyObservers(event);
	}

	/**
	 * Returns the first list whose name equals the argument, so when names repeat the earlier list
	 * wins. A null name, or no lists loaded yet, gives null.
	 */
	public WatchList findWatchListByName(String watchListName) {
		if (watchListName == null || watchLists == null) {
			return null;
		}
		for (WatchList watchList : watchLists) {
			if (watchListName.equals(watchList.getName())) {
				return watchList;
			}
		}
		return null;
	}

	public List<WatchListTableRecord> getSelectedRows() {
		return selectedRows;
	}

	public WatchListTableRecord getSelectedRow() {
		// A null or empty selection gives null; otherwise the first stored record counts as the
		// single selected row.
		return selectedRows == null || selectedRows.size() <= 0 ? null : selectedRows.get(0);
	}

	public void setSelectedRows(List<WatchListTableRecord> records) {
		this.selectedRows = records;
		setChanged();
		notifyObservers(new WatchViewModelEvent(this, 10));
	}

	/**
	 * Wraps one record in a one-element list so that single and multi-row selection raise the same
	 * event. A null record clears the selection instead.
	 */
	public void setSelectedRow(WatchListTableRecord record) {
		if (record == null) {
			setSelectedRows(null);
			return;
		}
		List<WatchListTableRecord> selection = new ArrayList<WatchListTableRecord>(1);
		selection.add(record);
		setSelectedRows(selection);
	}

	public void fireTableRowsUpdated() {
		setChanged();
		notifyObservers(new WatchViewModelEvent(this, 9));
	}

	public WatchListTableModel getTableModel() {
		return tableModel;
	}
}
