/*
 * Holds the table editor's state: the open file, the live list of tables, and a modified flag.
 * Every mutator reports its change to registered observers as a TableEditorModelEvent through
 * fireEvent. A null table list means no file is open, so setTables must run before addTable,
 * indexOf or removeTable, which use the list directly. getTables hands out the model's own list,
 * not a copy.
 */
package com.eldera.sevenedit.tools.tbledit.model;

import com.eldera.sevenedit.db.tables.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TableEditorModel extends Observable {
	File file;
	List<Table> tables;
	boolean modified=false;
	boolean initialized;
	
	public TableEditorModel() {
	}
	
	public void setFile(File file) {
		this.file = file;
		fireEvent(new TableEditorModelEvent(TableEditorModelEvent.FILE_CHANGED));
	}
	
	public void setTables(List<Table> tables) {
		this.tables = tables;
		fireEvent(new TableEditorModelEvent(TableEditorModelEvent.TABLE_PROVIDER_CHANGED));
	}
	
	public boolean checkTableExists(int num) {
		return getTableByNumber(num)!=null;
	}
	
	public void addTable(int index, Table table) {
		tables.add(index, table);
		TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_ADDED);
		event.put("table", table);
		// The row is the insertion index, so observers can place the new table at the matching
		// position; the one-argument overload appends by passing the current size.
		event.put("row", new Integer(index));
		fireEvent(event);
	}

	public void addTable(Table table) {
		addTable(tables.size(), table);
	}
	
	public int indexOf(Table table) {
		return tables.indexOf(table);
	}

	public void removeTable(Table table) {
		if (table==null) return;
		// The index is read before removal, since it cannot be found afterwards; for a table not
		// in the list it is -1, the list stays unchanged, and the event still fires.
		int idx = tables.indexOf(table);
		tables.remove(table);
		TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_REMOVED);
		event.put("table", table);
		event.put("row", new Integer(idx));
		fireEvent(event);
	}
	
	public List<Table> getTables() {
		return this.tables;
	}

	public Table getTableByNumber(int num) {
		if (tables==null) return null;
		for (int i=0; i<tables.size(); i++) {
			Table table = tables.get(i);
			if (table.getNumber()==num) return table;
		}
		return null;
	}

	public List<Integer> getTableNumbers() {
		// With no tables loaded this returns null rather than an empty list.
		if (tables==null) return null;
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i=0; i<tables.size(); i++)
			list.add(Integer.valueOf(tables.get(i).getNumber()));
		return list;
	}
	
	public File getFile() {
		return file;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public void setModified(boolean modified) {
		this.modified = modified;
		setChanged();
		fireEvent(new TableEditorModelEvent(TableEditorModelEvent.MODIFIED_FLAG_SET));
	}

	public void fireEvent(TableEditorModelEvent event) {
		// Observable only notifies observers while its changed flag is set, and it clears the flag
		// after each notification, so every event must set it again here.
		setChanged();
		notifyObservers(event);
	}
	
	public synchronized void addObserver(Observer o) {
		super.addObserver(o);
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	/** Returns true if no file is opened */
	public boolean isClosed() {
		return getTables()==null;
	}

}
