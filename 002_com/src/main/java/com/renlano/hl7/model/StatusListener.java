/*
 * Single-method callback through which StatusEvent progress reports are delivered.
 */
package com.renlano.hl7.model;

public interface StatusListener {
	void statusUpdate(StatusEvent evt);
}
