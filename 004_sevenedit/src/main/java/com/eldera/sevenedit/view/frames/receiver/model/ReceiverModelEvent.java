package com.eldera.sevenedit.view.frames.receiver.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Event passed to receiver model observers: an id (1 selected task changed, 2 task removed,
 * 8 task added, 12 locked state changed) plus an optional key/value map.
 */
public class ReceiverModelEvent {

	ReceiverModel source;
	int id;
	Map<Object, Object> properties;

	public ReceiverModelEvent(ReceiverModel source, int id) {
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
	 * Created on first get or put, so events without properties hold no map. get of an absent key
	 * returns null.
	 */
	private Map<Object, Object> getProperties() {
		if (properties == null)
			properties = new HashMap<Object, Object>(1);
		return properties;
	}
}
