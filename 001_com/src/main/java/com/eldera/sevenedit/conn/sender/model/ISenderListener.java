/*
 * Callback for status text from an ISender, passed together with the sender itself.
 */
package com.eldera.sevenedit.conn.sender.model;

public interface ISenderListener {
	
	void onMessage(ISender sender, String message);
}
