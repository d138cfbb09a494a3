package com.eldera.sevenedit.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Event passed to observers of the model: the model that sent it, an id code, and an optional
 * key/value map.
 */
public class ModelEvent {

	Object source;
	int id;
	Map<Object, Object> properties;

	public ModelEvent(Object source, int id) {
		this.source = source;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Reading also creates the map. An absent key gives null.
	 */
	public Object get(Object key) {
		return getProperties().get(key);
	}

	public Object put(Object key, Object value) {
		return getProperties().put(key, value);
	}

	/**
	 * Created on first use, so events without properties hold no map.
	 */
	private Map<Object, Object> getProperties() {
		if (properties == null)
			properties = new HashMap<Object, Object>(1);
		return properties;
	}
}
