/*
 * Receives each SenderTaskEvent a SenderTask fires, on the firing thread.
 */
package com.eldera.sevenedit.conn.sender.model;

public interface SenderTaskListener {
	public void onEvent(SenderTaskEvent e);
}
