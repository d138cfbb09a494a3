package com.eldera.sevenedit.view.frames.sender.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Event passed to sender model observers: an id (1 selected task changed, 2 task removed,
 * 8 task added, 10 locked state changed) plus an optional key/value map.
 */
public class SenderModelEvent {

	SenderModel source;
	int id;
	Map<Object, Object> properties;

	public SenderModelEvent(SenderModel source, int id) {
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
	 * Created on the first get or put with capacity 1, so a get on an event without properties
	 * creates an empty map and returns null.
	 */
	private Map<Object, Object> getProperties() {
		if (properties == null)
			properties = new HashMap<Object, Object>(1);
		return properties;
	}
}
