package com.eldera.sevenedit.tools.dfnedit.view.message.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Event passed to observers of the MessageDefinitionDocumentModel: the model that sent it, an id code and an optional
 * key/value map.
 */
public class MessageDefinitionDocumentModelEvent {

	MessageDefinitionDocumentModel source;
	int id;
	/**
	 * Created lazily on first use, so events without properties carry no map.
	 */
	Map<Object, Object> properties;

	public MessageDefinitionDocumentModelEvent(MessageDefinitionDocumentModel source, int id) {
		this.source = source;
		this.id = id;
	}

	public MessageDefinitionDocumentModel getSource() {
		return source;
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

	private Map<Object, Object> getProperties() {
		if (properties == null)
			properties = new HashMap<Object, Object>(1);
		return properties;
	}
}
