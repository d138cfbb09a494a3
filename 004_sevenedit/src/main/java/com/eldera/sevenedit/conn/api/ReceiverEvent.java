/*
 * Carries a Receiver lifecycle notification: the source receiver, a code, and for SESSION_OPENED
 * the new session or for ERROR its cause.
 */
package com.eldera.sevenedit.conn.api;

import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataReceiverSession;

public class ReceiverEvent {
  public static final int STARTED = 1;
  public static final int SESSION_OPENED = 2;
  public static final int SESSION_CLOSED = 3;
  public static final int STOPPED = 4;
  public static final int ERROR = 5;
  
  Receiver source;
  int code;
  TCPIPDataReceiverSession session;
  Throwable error;
  
  public ReceiverEvent(Receiver source, int code) {
    this.source = source;
    this.code = code;  
  }

  /**
   * Used for SESSION_OPENED; the other constructors leave session null.
   */
  public ReceiverEvent(Receiver source, int code, TCPIPDataReceiverSession session) {
    this.source = source;
    this.code = code;  
    this.session = session;
  }

/**
 * Error events always take code ERROR; session stays null.
 */
public ReceiverEvent(Receiver source, Throwable error) {
  this.source = source;
  this.code = ERROR;
  this.error = error;
}
  public Receiver getSource() {
    return source;
  }

  public int getId() {
    return code;
  }

  public TCPIPDataReceiverSession getSession() {
    return session;
  }
  
  /**
   * Maps a code to its constant name for toString; any value outside 1 to 5 gives UNKNOWN.
   */
  private String codeToString(int code) {
    switch (code) {
    case STARTED: return "STARTED";    
    case SESSION_OPENED: return "SESSION_OPENED";
    case SESSION_CLOSED: return "SESSION_CLOSED";
    case STOPPED: return "STOPPED";
    case ERROR:return "ERROR";
    default: return "UNKNOWN";
    }
  }

  /**
   * Only ERROR events append the cause's message, e.g. "DataReceiverEvent (ERROR : refused)" for a
   * cause whose message is refused.
   */
  public String toString() {
    if(code==ERROR) {
      return "DataReceiverEvent (" + codeToString(code) + " : " + error.getMessage() +")";
    }

    return "DataReceiverEvent (" + codeToString(code) + ")";
  }
  

}
