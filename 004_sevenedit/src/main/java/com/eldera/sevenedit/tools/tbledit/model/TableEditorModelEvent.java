/*
 * Describes one change to the table editor model. The id is one of the constants below, and
 * optional named values such as "table" and "row" travel in a small property map.
 */
package com.eldera.sevenedit.tools.tbledit.model;

import java.util.HashMap;
import java.util.Map;

public class TableEditorModelEvent {
	
	public static final int FILE_CHANGED = 1;
	public static final int TABLE_PROVIDER_CHANGED = 2;
	public static final int TABLE_ADDED = 3;
	public static final int TABLE_REMOVED = 4;
	public static final int TABLE_RENAMED = 5;
	public static final int TABLE_CONTENTS_CHANGED = 6;
	public static final int MODIFIED_FLAG_SET = 8;
	public static final int TABLE_SELECTED = 9;
	public static final int TABLE_NUMBER_CHANGED = 10;
	
	public static final int TABLE_ITEM_ADDED = 12;
	public static final int TABLE_ITEM_MODIFIED = 13;
	public static final int TABLE_ITEM_REMOVED = 14;
	int id;
	/**
	 * Created lazily by getProperties with capacity 1, so events without a payload allocate no map
	 * until get, put or remove is first called.
	 */
	HashMap properties;
	
	public TableEditorModelEvent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	// helper methods:
	
	public Object get(Object key) {
		return getProperties().get(key);
	}

	public Object put(Object key, Object value) {
		return getProperties().put(key, value);
	}
	
	public Object remove(Object key) {
		return getProperties().remove(key);
	}

	private Map getProperties() {
		if (properties==null) properties = new HashMap(1);
		return properties;
	}
	
}
