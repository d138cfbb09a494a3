package com.eldera.sevenedit.view.frames.validator.model;

/**
 * Event passed to validator model observers; the id tells which property changed (14 locked,
 * 16 progress, 17 validating).
 */
public class ValidatorModelEvent {

	ValidatorModel source;
	int id;

	/**
	 * The id is not checked; any int is passed on as given.
	 */
	public ValidatorModelEvent(ValidatorModel source, int id) {
		this.source = source;
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
