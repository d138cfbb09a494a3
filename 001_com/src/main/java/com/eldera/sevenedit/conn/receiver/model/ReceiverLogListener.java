/*
 * Receives each ReceiverLogEvent fired by the ReceiverLog it is registered with.
 */
package com.eldera.sevenedit.conn.receiver.model;

public interface ReceiverLogListener {

	public void onEvent(ReceiverLogEvent event);
	
}
