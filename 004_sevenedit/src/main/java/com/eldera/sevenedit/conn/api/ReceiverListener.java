/*
 * Callback through which a Receiver delivers each ReceiverEvent to listeners.
 */
package com.eldera.sevenedit.conn.api;

public interface ReceiverListener {
  public void onEvent(ReceiverEvent e);
}
