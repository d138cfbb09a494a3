package com.eldera.sevenedit.watch.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Event passed to watch view model observers: an id (1 selected watch list changed, 3 watch lists
 * replaced, 4 watch list updated, 5 watch item modified, 9 table rows updated, 10 selected rows
 * changed) plus an optional key/value map ("profile", "watch").
 */
public class WatchViewModelEvent {

	WatchViewModel source;
	int id;
	Map<Object, Object> properties;

	public WatchViewModelEvent(WatchViewModel source, int id) {
		this.source = source;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public Object get(Object key) {
		return getProperties().get(key);
	}

	public Object put(Object key, Object value) {
		return getProperties().put(key, value);
	}

	/**
	 * Created on the first get or put, so events that never use properties allocate no map. get on
	 * a missing key returns null.
	 */
	private Map<Object, Object> getProperties() {
		if (properties == null)
			properties = new HashMap<Object, Object>(1);
		return properties;
	}
}
