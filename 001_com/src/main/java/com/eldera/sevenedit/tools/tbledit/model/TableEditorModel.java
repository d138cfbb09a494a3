package com.eldera.sevenedit.tools.tbledit.model;

import com.eldera.sevenedit.db.tables.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * Table Editor model
 *
 */
public class TableEditorModel extends Observable {
	/**
	 * Single shared model; created lazily on first getInstance call, with no synchronization, so
	 * first access should happen on one thread.
	 */
	static TableEditorModel _instance;
	File file;
	/**
	 * Null means no file is open; isClosed, MainPanel and the searchers treat a null list as
	 * "nothing loaded".
	 */
	List<Table> tables;
	boolean modified = false;
	boolean initialized;
	
	public static TableEditorModel getInstance() {
		if (_instance == null) {
			_instance = new TableEditorModel();
		}
		return _instance;
	}
	
	/**
	 * Sets file name. A table editor event is fired
	 * @param file
	 */
	public void setFile(File file) {
		this.file = file;
		// Observers get the event object as the notify argument.
		fireEvent(new TableEditorModelEvent(TableEditorModelEvent.FILE_CHANGED));
	}
	
	/**
	 * Sets tables. A table editor event is fired
	 * @param tables
	 */
	public void setTables(List<Table> tables) {
		this.tables = tables;
		fireEvent(new TableEditorModelEvent(TableEditorModelEvent.TABLE_PROVIDER_CHANGED));
	}
	
	/**
	 * Checks if table exists
	 * @param number table number
	 * @return true if exists, false otherwise
	 */
	public boolean checkTableExists(int number) {
		return getTableByNumber(number) != null;
	}
	
	/**
	 * Adds table. A table editor event is fired
	 * @param table
	 */
	public void addTable(Table table) {
		// Requires tables to be non-null; adding with no file open throws NullPointerException.
		tables.add(table);
		// The list is kept sorted by table number, so the new table's row is only known after
		// sorting.
		Collections.sort(tables, new TableNumberComparator());
		// Row index after sorting, e.g. adding table 5 to tables 2, 7 gives row 1.
		int idx = tables.indexOf(table);
		TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_ADDED);
		event.put("row", new Integer(idx));
		fireEvent(event);
	}
	
	/**
	 * Removes table. A table editor event is fired
	 * @param table
	 */
	public void removeTable(Table table) {
		if (table == null) {
			return;
		}
		// Index is read before removal so the event reports the row the table used to occupy; -1
		// if it was not in the list.
		int idx = tables.indexOf(table);
		tables.remove(table);
		TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_REMOVED);
		event.put("row", new Integer(idx));
		fireEvent(event);
	}
	
	/**
	 * @return a list of tables
	 */
	public List<Table> getTables() {
		return tables;
	}
	
	/**
	 * Finds a table by number
	 * @param number table number
	 * @return a found table or null if not found
	 */
	public Table getTableByNumber(int number) {
		if (this.tables == null)
			return null;
		for (int i=0;i<this.tables.size();i++) {
			Table table = this.tables.get(i);
			if (table.getNumber() == number) {
				return table;
			}
		}
		return null;
	}
	
	/**
	 * @return table numbers or null if there are no tables
	 */
	public List<Integer> getTableNumbers() {
		if (this.tables == null)
			return null;
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i=0;i<this.tables.size();i++) {
			list.add(this.tables.get(i).getNumber());
		}
		return list;
	}
	
	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @return the modified
	 */
	public boolean isModified() {
		return this.modified;
	}

	/**
	 * Sets modified flag
	 * @param modified the modified to set
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
		this.setChanged();
		// setChanged is repeated inside fireEvent.
		fireEvent(new TableEditorModelEvent(TableEditorModelEvent.MODIFIED_FLAG_SET));
	}

	/**
	 * Fires a table editor model event
	 * @param event table editor model event
	 */
	public void fireEvent(TableEditorModelEvent event) {
		// Observable only notifies observers after setChanged, so every event must go through
		// here.
		this.setChanged();
		this.notifyObservers(event);
	}

	/**
	 * Adds an observer
	 * @param observer
	 */
	@Override
	public synchronized void addObserver(Observer observer) {
		super.addObserver(observer);
	}

	/**
	 * @return the initialized
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * @param initialized the initialized to set
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	public boolean isClosed() {
		// A model counts as closed exactly when no table list is set.
		return getTables() == null;
	}

	
}
