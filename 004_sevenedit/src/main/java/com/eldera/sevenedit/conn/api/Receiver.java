/*
 * Runs an accept loop on a background thread and reports its progress to ReceiverListener objects.
 * start creates a ConnectionDaemon whose run fires STARTED, then repeatedly calls the subclass's
 * accept, fires SESSION_OPENED and starts each returned session, until stop clears the thread
 * reference and calls interruptAccept. The listener list is replaced rather than modified, so
 * fireEvent walks a stable snapshot. Apart from the daemon flag, the configuration properties are
 * only stored and returned here.
 */
package com.eldera.sevenedit.conn.api;

import com.eldera.sevenedit.conn.api.ack.DefaultAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataReceiverSession;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Vector;

public abstract class Receiver{

  public static final int ACK_NO = 1;
  public static final int ACK_YES = 2;

  private String header;
  private String footer;
  private int ackMode;
  private int acknowledgeDelay;

  private ConnectionDaemon _connectionDaemon;
  /**
   * Read when the thread is created, so setDaemon only affects a later start.
   */
  private boolean daemon = true;
  Charset charset = Charset.defaultCharset();
  IAcknowledgeGenerator acknowledgeGenerator = new DefaultAcknowledgeGenerator();
  
  List<String> segmentDelimiters;
  
  public Receiver() {
  }

  public void start() {
    _connectionDaemon = new ConnectionDaemon();
    _connectionDaemon.start();
  }

  /**
   * False before start and as soon as stop clears the thread reference, even while the thread is
   * still finishing.
   */
  public boolean isActive() {
    return _connectionDaemon != null && _connectionDaemon.isAlive();
  }

  public void stop() {
    if (isActive()) {
      _connectionDaemon.stop();
    }
  }

  private class ConnectionDaemon implements Runnable {
    Thread thread;

    public ConnectionDaemon() {
    }

    public void start() {
      thread = new Thread(this);
      thread.setDaemon(daemon);
      thread.start();
    }

    /**
     * Clearing thread first makes the loop condition fail at its next check; interruptAccept is
     * then called to end a pending accept.
     */
    public void stop() {
      thread = null;
      interruptAccept();
    }

    public boolean isAlive() {
      return thread != null && thread.isAlive();
    }

    public void run() {
      fireEvent(new ReceiverEvent(Receiver.this, ReceiverEvent.STARTED));
      try {
        // accept may return null, in which case nothing is fired and the loop just pauses 25 ms
        // before trying again.
        while (thread != null) {
          TCPIPDataReceiverSession drs = accept();
          if (drs != null) {
        	fireEvent(new ReceiverEvent(Receiver.this, ReceiverEvent.SESSION_OPENED, drs));
            drs.start();
          }
          Thread.sleep(25);
        }
      }
      catch (InterruptedException iex) {
      }
      catch (Exception ex) {
        // Any other exception ends the loop and is reported as an ERROR event; an
        // InterruptedException ends it silently. Either way STOPPED follows.
        fireEvent(new ReceiverEvent(Receiver.this, ex));
      }

      fireEvent(new ReceiverEvent(Receiver.this, ReceiverEvent.STOPPED));
    }
  }

  /**
   * Subclass hook called repeatedly by the daemon; a null result is skipped and an
   * InterruptedException ends the loop without an ERROR event.
   */
  public abstract TCPIPDataReceiverSession accept() throws InterruptedException;

  public abstract void interruptAccept();

  public int getAckMode() {
    return ackMode;
  }

  public void setAckMode(int ackMode) {
    this.ackMode = ackMode;
  }

  private transient Vector actionListeners;

  /**
   * @return the actionListeners
   */
  public Vector getActionListeners() {
      return actionListeners;
  }

  /**
   * @param actionListeners the actionListeners to set
   */
  public void setActionListeners(Vector actionListeners) {
      this.actionListeners = actionListeners;
  }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

  public IAcknowledgeGenerator getAcknowledgeGenerator() {
    return acknowledgeGenerator;
  }

  public void setAcknowledgeGenerator(IAcknowledgeGenerator acknowledgeGenerator) {
    this.acknowledgeGenerator = acknowledgeGenerator;
  }

  public int getAcknowledgeDelay() {
    return acknowledgeDelay;
  }

  public void setAcknowledgeDelay(int acknowledgeDelay) {
    this.acknowledgeDelay = acknowledgeDelay;
  }

  public boolean isDaemon() {
    return daemon;
  }

  public void setDaemon(boolean daemon) {
    this.daemon = daemon;
  }

  public Charset getCharset() {
    return charset;
  }

  public void setCharset(Charset charset) {
    this.charset = charset;
  }

  
  /**
   * Copy-on-write: a clone without l replaces the list, so a fireEvent already iterating the old
   * Vector is unaffected.
   */
  public synchronized void removeListener(ReceiverListener l) {
      if (actionListeners != null && actionListeners.contains(l)) {
      Vector<ReceiverListener> v = (Vector<ReceiverListener>) actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }
  }

  /**
   * Also copy-on-write; a listener already present is not added twice, and the first addition
   * creates a Vector of capacity 2.
   */
  public synchronized void addListener(ReceiverListener l) {
    Vector<ReceiverListener> v = actionListeners == null ? new Vector<ReceiverListener>(2) : (Vector<ReceiverListener>) actionListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      actionListeners = v;
    }
  }

  /**
   * Not synchronized: it reads the current Vector once and calls listeners in registration order
   * on the calling thread, which is the daemon thread for events fired from run.
   */
  protected void fireEvent(ReceiverEvent e) {
    if (actionListeners != null) {
      Vector<ReceiverListener> listeners = actionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        listeners.elementAt(i).onEvent(e);
      }
    }
  }

  public List<String> getSegmentDelimiters() {
	return segmentDelimiters;
  }

  public void setSegmentDelimiters(List<String> segmentDelimiters) {
	this.segmentDelimiters = segmentDelimiters;
  }
}
