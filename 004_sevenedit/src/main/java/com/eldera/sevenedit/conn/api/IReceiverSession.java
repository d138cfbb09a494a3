/*
 * Contract for one accepted receiving connection: lifecycle control, session event listeners, the
 * sender's name and the collected data records.
 */
package com.eldera.sevenedit.conn.api;

import com.eldera.sevenedit.conn.common.data.DataRecord;

import java.util.List;

public interface IReceiverSession {
  
  public void start();
  
  public void close();
  
  public boolean isActive();
  
  public void removeListener(ReceiverSessionListener l);
  
  public void addListener(ReceiverSessionListener l);
  
  public String getSenderName(); 

  public void terminate();
  
  public List<DataRecord> getDataRecords();
}
