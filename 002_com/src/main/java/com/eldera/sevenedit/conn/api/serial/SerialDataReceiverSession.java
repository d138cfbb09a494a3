/*
 * Reads framed messages from a serial port on its own daemon thread, records them, and optionally
 * answers each one with an acknowledgement. run() opens reader and writer streams in the
 * receiver's charset and loops receiveMessage(). receiveMessage() reads one message through an
 * MLLPReader that marks the header and footer, stores it, writes a framed acknowledgement in
 * ACK_YES mode, and closes the session at end of data. Every stage fires a ReceiverSessionEvent to
 * a copy-on-write listener list. Setting the thread field to null in close() ends all the loops.
 */
package com.eldera.sevenedit.conn.api.serial;

import com.eldera.sevenedit.conn.api.IAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.IReceiverSession;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ReceiverSessionEvent;
import com.eldera.sevenedit.conn.api.ReceiverSessionListener;
import com.eldera.sevenedit.conn.api.util.MLLPReader;
import com.eldera.sevenedit.conn.common.data.DataRecord;
import com.eldera.sevenedit.conn.common.data.IDataRecord;
import com.eldera.sevenedit.model.util.SegmentDelimiterDetector;
import com.renlano.hl7v2x.util.StringHelper;

import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * SerialDataReceiverSession
 *
 */
public class SerialDataReceiverSession implements IReceiverSession, Runnable {
	/**
	 * The same port object the parent receiver opened; this class never closes it.
	 */
	SerialPort port;
	/**
	 * Once true, isActive() reports false and close() does nothing.
	 */
	boolean closed;
	/**
	 * Doubles as the run flag: all loops continue only while it is non-null.
	 */
	Thread thread;
	InputStream is;
	OutputStream os;	
	Reader reader;
	Writer writer;
	MLLPReader mllpReader;
	Receiver receiver;
	boolean terminate;
	/**
	 * Replaced, never changed in place, so fireEvent can iterate a snapshot without locking.
	 */
	transient Vector listeners;
	
	/**
	 * Initial capacity of the message buffer, not a size limit.
	 */
	private static final int BUF_SIZE = 1000;
	
	/**
	 * Created on the first record, so it stays null until a message or acknowledgement is stored.
	 */
	List<IDataRecord> dataRecords;
	
	/**
	 * SerialDataReceiverSession constructor.
	 * @param parent SerialDataReceiver instance.
	 * @param port SerialPort instance.
	 */
	public SerialDataReceiverSession(SerialDataReceiver parent, SerialPort port) {
		super();
		this.receiver = parent;
		this.port = port;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.IReceiverSession#start()
	 */
	public void start() {
		// Start working
		thread = new Thread(this);
		// Daemon status keeps an unfinished read from holding the JVM open.
		thread.setDaemon(true);
		thread.start();	
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			is = port.getInputStream();
			os = port.getOutputStream();
			// Charset, header and footer are read from the receiver once per session, so later
			// changes do not affect a running session.
			reader = new InputStreamReader(is, receiver.getCharset());
			writer = new OutputStreamWriter(os, receiver.getCharset());
			mllpReader = new MLLPReader(reader, receiver.getHeader(), receiver.getFooter());

			// Ends when close() sets the thread to null. On end of data, close() interrupts this
			// same thread, so the next 25 ms sleep throws at once and the loop exits through the
			// InterruptedException handler.
			while (thread != null) {
				// Receive message
				receiveMessage();
				// Sleep
				Thread.sleep(25);

			}
		} catch (java.lang.InterruptedException e) {
			// Ignore
		} catch (Exception e) {
			// Any other failure is reported to listeners as an error event, not rethrown.
			fireEvent(new ReceiverSessionEvent(this, e));
		}
		finally {		
			try {
				close();
			} catch (Exception e) {
				// Ignore
			}
			// Fired after every exit from the loop: normal, interrupted or failed.
			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.SESSION_CLOSED));
		}
		
	}
	
	private void receiveMessage() throws IOException, InterruptedException {
		MessageReadStatus status = readMessage();
		String message = status.message;
		// Received messages are stored with type 2; acknowledgements written by this class use
		// type 1.
		if (message != null) addDataRecord(new DataRecord(2, message));
		// thread could be null at this time
		if (thread == null) return;		
		// An acknowledgement is sent only in ACK_YES mode and only for a non-empty message.
		if ((message != null) && (receiver.getAckMode() == Receiver.ACK_YES)) {
			try {
				// thread could be null at this time
				if (thread == null) return;					
				writeAcknowledge(message);
			} catch (InterruptedException e) {
				throw e;
			}
		}
		// The message read before end of data has already been recorded and acknowledged by this
		// point.
		if (status.eofReceived) {
			close();
			return;
		}
	}
	
	/**
	 * Read message from input buffer.
	 * @throws IOException
	 */
	private MessageReadStatus readMessage() throws IOException {		
		fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.WAITING_FOR_MESSAGE_DATA));
		MessageReadStatus status= new MessageReadStatus();
		int b = 0;
		StringBuffer msgBuf = new StringBuffer(BUF_SIZE);
		boolean firstByteReceived = false;
		while ((thread != null)) {	
				try {
					b = mllpReader.read();
				}
				catch(Exception e) {
					// An I/O error while carrier detect is down counts as normal end of data. Any
					// other read failure reports the partial message and ends the session with an
					// exception.
					if ((e instanceof IOException) && (!port.isCD())) {
						status.eofReceived = true;
						break;
					}
					else {
						if (msgBuf.length()>0) {
							fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.FINISHED_READING_MESSAGE_DATA, msgBuf.toString()));
						}
						throw new RuntimeException("Connection lost.", e);
					}					
				}
				// A -1 ends the read, but any characters already buffered are still returned as a
				// message.
				if (b == -1) {
					status.eofReceived = true;
					break;							
				}		
				// The header marker also counts as the first received value.
				if (!firstByteReceived) {
					fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.STARTED_READING_MESSAGE_DATA)); // first character received
					firstByteReceived = true;
				}
				// Process character (-100 marks a header, -101 a footer)
				if (b == -100) continue;
				// The footer marker completes one message. For example, header marker, "MSH|...",
				// footer marker yields message "MSH|...".
				if (b == -101) {
					break;
				}
				// Each value returned by the reader is taken as one character.
				char ch = (char)b;
				msgBuf.append(ch);
		}
		// With an empty buffer the message stays null, so nothing is recorded or acknowledged.
		if (msgBuf.length()>0) {
			String msg = msgBuf.toString();
			status.message = msg;
			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.FINISHED_READING_MESSAGE_DATA, msg));
		}
		if (status.eofReceived) {
			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.END_OF_DATA));
		}
		return status;
	}
	
	/**
	 * Write acknowledge to outgoing buffer.
	 * @param message
	 * @throws InterruptedException
	 */
	private void writeAcknowledge(String message) throws InterruptedException {
		try{	
			// thread could be null at this time
			if (thread == null) return;					
			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.STARTED_SENDING_ACKNOWLEDGE_DATA));
			
			// Generate acknowledge
			String ack = generateAcknowledge(message);
			if (ack == null) throw new RuntimeException("Empty acknowlege generated.");
				
			// Sleep (if necessary) before writing acknowledge
			if (receiver.getAcknowledgeDelay() > 0) {
				// Delay in milliseconds between reading the message and writing its
				// acknowledgement; zero or less means no wait.
				Thread.sleep(receiver.getAcknowledgeDelay());
			}
			
			// Write message header (if specified)
			if (!isEmpty(receiver.getHeader())) {
				// The acknowledgement is framed with the same header and footer the reader expects
				// on incoming data.
				writer.write(receiver.getHeader());
			}	
			// Write acknowledge
			writer.write(ack);
			// Write message footer (if specified)
			if (!isEmpty(receiver.getFooter())) {
				writer.write(receiver.getFooter());
			}
			// The flush sends the acknowledgement to the port before the finished event fires.
			writer.flush();
			
			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.FINISHED_SENDING_ACKNOWLEDGE_DATA, ack));
			
			if (ack != null) addDataRecord(new DataRecord(1, ack));
		}
		catch (InterruptedException e) {
			throw e;
		}
		catch (Exception e) {
			throw new RuntimeException("Error writing acknowledge.", e);
		}		
	}
	
	/**
	 * Check if specified string is null or empty.
	 * @param s
	 * @return
	 */
	private boolean isEmpty(String s) {
		return ((s == null) || (s.length() == 0));
	}

	private String generateAcknowledge(String message) {
		try {
			String ack = null;
			// The detected delimiter is passed to the generator so the acknowledgement uses the
			// same segment separator as the incoming message.
			String segmentDelimiter = new SegmentDelimiterDetector(receiver.getSegmentDelimiters()).detect(message);
			IAcknowledgeGenerator acknowledgeGenerator = receiver.getAcknowledgeGenerator();
			if (acknowledgeGenerator != null) {
				ack = acknowledgeGenerator.generateAcknowledge(message, segmentDelimiter);
			}
			// A missing generator, or one that returns null, yields the literal text "NACK".
			if (ack == null) ack = "NACK";
			return ack;
		}
		catch (Exception e) {
			throw new RuntimeException("Error generating acknowledge.", e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.IReceiverSession#close()
	 */
	public void close() {
		// A second call, or a call on a closed session, does nothing.
		if (!isActive()) return;
		try {
			if (thread != null) {
				// Wakes the session thread from any sleep so run() can leave its loop.
				thread.interrupt();
				thread = null;
			}				
		} catch (Exception e) {
			fireEvent(new ReceiverSessionEvent(this, e));
		}
		// Makes isActive() false, which releases the parent receiver's accept() loop.
		closed = true;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.IReceiverSession#isActive()
	 */
	public boolean isActive() {
		// A session built with a null port is never active.
		return ((port != null) && (!closed));
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.IReceiverSession#getSenderName()
	 */
	public String getSenderName() {
		// Example: a port named "/dev/ttyS0" gives "ttyS0"; a name with no slash is returned
		// unchanged, and a null port or any error gives "".
		return getSerialPortName(port);
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.IReceiverSession#removeListener(com.eldera.sevenedit.conn.api.ReceiverSessionListener)
	 */
	public synchronized void removeListener(ReceiverSessionListener l) {
		if (listeners == null) return;
		if (listeners.contains(l)) {
			// Copy-on-write keeps fireEvent's snapshot stable while it is iterated.
			Vector v = (Vector)listeners.clone();
			v.removeElement(l);
			listeners = v;
		}		
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.IReceiverSession#addListener(com.eldera.sevenedit.conn.api.ReceiverSessionListener)
	 */
	public synchronized void addListener(ReceiverSessionListener l) {
		// Duplicate listeners are ignored; the list is replaced only when a listener is added.
		Vector v = (listeners == null) ? new Vector(2) : (Vector)listeners.clone();		
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}
		
	protected void fireEvent(ReceiverSessionEvent e) {
		if (listeners == null) return;
		// A local snapshot, so listeners added or removed during dispatch do not affect this pass.
		Vector lsn = listeners;
		int count = lsn.size();
		for (int i = 0; i < count; i++) {
			// A failing listener does not stop delivery to the rest or disturb the read loop.
			try {
				((ReceiverSessionListener)lsn.elementAt(i)).onEvent(e);
			} catch (Exception e2) {
				// ignore
			}
		}
	}
	

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.IReceiverSession#terminate()
	 */
	public void terminate() {
		terminate = true;
	}

	/**
	 * getSerialPortName
	 * Get serial port name.
	 * @param port SerialPort instance.
	 * @return Port name string.
	 */
	private static String getSerialPortName(SerialPort port) {
		if (port == null) return "";
		try {
			String portName = port.getName();
			if (portName.indexOf('/') == -1) return portName;
			String tk[] = StringHelper.explode(portName, '/');
			return tk[tk.length-1];
		} catch (Exception e) {
			return "";
		}
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.IReceiverSession#getDataRecords()
	 */
	public List<IDataRecord> getDataRecords() {
		// Returns null if nothing has been received yet.
		return dataRecords;
	}

	public void addDataRecord(IDataRecord rec) {
		if (dataRecords == null) {
			dataRecords = new ArrayList<IDataRecord>();
		}
		dataRecords.add(rec);
	}
	
	// ----------------------------------------------------------------------------------------------------
	// Inner classes
	// ----------------------------------------------------------------------------------------------------
	
	// MessageReadStatus
	private class MessageReadStatus {
		/**
		 * Null when no characters were read.
		 */
		public String message;
		/**
		 * True on end of stream or on carrier loss during a read; the caller then closes the
		 * session.
		 */
		public boolean eofReceived;
	}

	
}
