/*
 * Receives SenderLog events; those raised by its log methods arrive on the Swing event thread.
 */
package com.eldera.sevenedit.conn.sender.model;

public interface SenderLogListener {
	void onEvent(SenderLogEvent e);
}
