/*
 * Callback through which a session delivers each ReceiverSessionEvent to listeners.
 */
package com.eldera.sevenedit.conn.api;

public interface ReceiverSessionListener {
  public void onEvent(ReceiverSessionEvent e);
}
