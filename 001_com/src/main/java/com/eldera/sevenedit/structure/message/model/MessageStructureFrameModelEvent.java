package com.eldera.sevenedit.structure.message.model;

/**
 * Event passed to observers of the structure frame model: the model and the code of the display
 * flag that changed (7 field position, 8 field name, 10 empty elements, 11 segment name,
 * 12 message name, 15 message number).
 */
public class MessageStructureFrameModelEvent {

	/**
	 * The event carries no flag value, so observers read the new value from this model.
	 */
	MessageStructureFrameModel source;
	int id;

	public MessageStructureFrameModelEvent(MessageStructureFrameModel source, int id) {
		this.source = source;
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
