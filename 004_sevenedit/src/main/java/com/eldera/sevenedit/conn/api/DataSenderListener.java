/*
 * Callback contract through which each DataSenderEvent reaches a listener.
 */
package com.eldera.sevenedit.conn.api;

public interface DataSenderListener {
  public void onEvent(DataSenderEvent e);
}
