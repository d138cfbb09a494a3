/*
 * Runs a socket session: start() launches a daemon thread whose run() opens reader and writer in
 * the receiver's charset, wraps the input in an MLLPReader using the receiver's header and footer,
 * then repeats receiveMessage() until close() clears thread or terminate() sets terminate. Each
 * pass reads one framed message, stores it as a record, optionally answers with an acknowledge
 * framed the same way, and closes on end of data. Listeners are notified at every stage, and
 * SESSION_CLOSED always ends the session.
 */
package com.eldera.sevenedit.conn.api.tcpip;

import com.eldera.sevenedit.conn.api.IAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.IReceiverSession;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ReceiverSessionEvent;
import com.eldera.sevenedit.conn.api.ReceiverSessionListener;
import com.eldera.sevenedit.conn.api.util.MLLPReader;
import com.eldera.sevenedit.conn.common.data.DataRecord;
import com.eldera.sevenedit.conn.common.data.IDataRecord;
import com.eldera.sevenedit.model.util.SegmentDelimiterDetector;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Serves one accepted socket on its own daemon thread: reads MLLP-framed messages, records each
 * one as a data record and, in ACK_YES mode, writes back a generated acknowledge.
 */
public class TCPIPDataReceiverSession implements IReceiverSession, Runnable {

	Socket socket;
	Thread thread;
	InputStream is;
	OutputStream os;
	Reader reader;
	Writer writer;
	MLLPReader mllpReader;
	Receiver receiver;
	/**
	 * Set by terminate(); the read loops check it so that a read broken by the socket closing
	 * counts as end of data rather than an error.
	 */
	public boolean terminate;

	/**
	 * Copy-on-write list: addListener and removeListener swap in a new Vector, so fireEvent can
	 * walk its snapshot without locking.
	 */
	transient Vector listeners;

	private static final int BUF_SIZE = 1000;

	public TCPIPDataReceiverSession(TCPIPDataReceiver parent, Socket socket) {
		receiver = parent;
		this.socket = socket;
	}

	@Override
	public void start() {
		thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {

		try {

			is = socket.getInputStream();
			os = socket.getOutputStream();

			reader = new InputStreamReader(is, receiver.getCharset());
			writer = new OutputStreamWriter(os, receiver.getCharset());

			mllpReader = new MLLPReader(reader, receiver.getHeader(), receiver.getFooter());

			// Ends when close() sets thread to null or terminate() sets the flag.
			while (thread != null && terminate == false) {
				receiveMessage();
				// Short pause between messages
				Thread.sleep(25);
			}

		} catch (InterruptedException ie) {
			// Session was interrupted by close()
		} catch (Exception e) {
			// Read or write failures arrive here as RuntimeExceptions from readMessage or
			// writeAcknowledge and are passed to listeners as an error event.
			fireEvent(new ReceiverSessionEvent(this, e));
		} finally {
			try {
				// Skipped when receiveMessage already closed the session on end of data.
				if (isActive())
					close();
			} catch (Exception e) {
				// Nothing to do here
			}
			// SESSION_CLOSED is fired on every exit path, including interrupt and error,
			// after the socket has been closed.
			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.SESSION_CLOSED));
		}

	}

	private void receiveMessage() throws InterruptedException {

		MessageReadStatus status = readMessage();
		String message = status.message;
		// Received messages are stored with code 2; writeAcknowledge stores the sent acknowledge
		// with code 1.
		if (message != null) addDataRecord(new DataRecord(2, message));

		// A close() or terminate() during the read means no acknowledge is written.
		if (thread == null || terminate) return;

		if (message != null && receiver.getAckMode() == Receiver.ACK_YES) {
			if (thread == null) return;
			writeAcknowledge(message);
		}

		// Close only after the message has been read completely and acknowledged
		if (status.eofReceived) {
			// close() interrupts this very thread and clears thread, so the following sleep(25) in
			// run() throws InterruptedException and the loop exits quietly.
			close();
		}

	}

	private MessageReadStatus readMessage() throws InterruptedException {

		fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.WAITING_FOR_MESSAGE_DATA));

		MessageReadStatus status = new MessageReadStatus();
		int b = 0;
		StringBuffer msgBuf = new StringBuffer(BUF_SIZE);
		boolean firstByteReceived = false;

		// Left on end of stream (-1), on the footer marker, or when close() clears thread.
		while (thread != null) {

			try {
				b = mllpReader.read();

			} catch (InterruptedException ie) {
				throw ie;
			} catch (Exception e) {
				// NOTE: Direct client close will not return here (input.read will return -1 instead)
				if (terminate) {
					status.eofReceived = true;
					break;
				}
				// Partial data read before the failure is still handed to listeners before the
				// error is thrown.
				if (msgBuf.length() > 0) {
					fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.FINISHED_READING_MESSAGE_DATA, msgBuf.toString()));
				}
				if (e instanceof SocketTimeoutException) {
					throw new RuntimeException("Connection closed by timeout.");
				}
				throw new RuntimeException("Error reading message.", e);
			}

			if (b == -1) {
				status.eofReceived = true;
				break;
			}

			// Fires on the first value read, which may be the header marker; -1 exits before
			// reaching this.
			if (firstByteReceived == false) {
				fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.STARTED_READING_MESSAGE_DATA));
				firstByteReceived = true;
			}

			// MLLPReader marks header and footer with special values
			if (b == -100) continue;
			if (b == -101) break;

			char ch = (char) b;
			msgBuf.append(ch);

		}

		// An empty frame or end of data with nothing read leaves message null, so nothing is
		// recorded or acknowledged.
		if (msgBuf.length() > 0) {
			String msg = msgBuf.toString();
			status.message = msg;
			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.FINISHED_READING_MESSAGE_DATA, msg));
		}

		if (status.eofReceived) {
			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.END_OF_DATA));
		}

		return status;
	}

	private void writeAcknowledge(String message) {
		try {

			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.STARTED_SENDING_ACKNOWLEDGE_DATA));

			// close() may have cleared thread while listeners were running.
			if (thread == null) return;

			String ack = generateAcknowledge(message);
			if (ack == null) throw new RuntimeException("Empty acknowlege generated.");

			// The delay is in milliseconds and is applied after the acknowledge is built but
			// before any byte is written.
			if (receiver.getAcknowledgeDelay() > 0) Thread.sleep(receiver.getAcknowledgeDelay());

			// The acknowledge uses the same header and footer as incoming messages; flush pushes
			// it out at once.
			if (!isEmpty(receiver.getHeader())) writer.write(receiver.getHeader());
			writer.write(ack);
			if (!isEmpty(receiver.getFooter())) writer.write(receiver.getFooter());
			writer.flush();

			fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.FINISHED_SENDING_ACKNOWLEDGE_DATA, ack));

			if (ack != null) {
				addDataRecord(new DataRecord(1, ack));
			}

		} catch (InterruptedException ie) {
			throw new RuntimeException("Writing interrupted.", ie);
		} catch (Exception e) {
			throw new RuntimeException("Error writing acknowledge.", e);
		}
	}

	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private String generateAcknowledge(String message) {
		try {

			String ack = null;

			// The delimiter detected in the received message is passed on so the generator can
			// build the acknowledge with the same segment separator.
			String segmentDelimiter = new SegmentDelimiterDetector(receiver.getSegmentDelimiters()).detect(message);

			IAcknowledgeGenerator acknowledgeGenerator = receiver.getAcknowledgeGenerator();
			if (acknowledgeGenerator != null) {
				ack = acknowledgeGenerator.generateAcknowledge(message, segmentDelimiter);
			}

			// With no generator, or one that returns null, the literal "NACK" is sent.
			if (ack == null) ack = "NACK";

			return ack;

		} catch (Exception e) {
			throw new RuntimeException("Error generating acknowledge.", e);
		}
	}

	@Override
	public boolean isActive() {
		return socket.isClosed() ? false : true;
	}

	@Override
	public void terminate() {
		// The flag is set before the socket closes so that the exception from the blocked read is
		// taken as end of data.
		terminate = true;
		closeSocket();
	}

	@Override
	public void close() {

		try {

			// Makes repeated calls harmless; the run() finally block relies on this.
			if (isActive() == false) return;

			if (thread != null) {
				// When called on the session thread itself, the interrupt flag makes the next
				// sleep throw and end run().
				thread.interrupt();
				thread = null;
			}

			// Each step swallows its own errors, so the socket is closed even if a shutdown fails.
			closeInput();
			closeOutput();
			closeSocket();

		} catch (Exception e) {
			fireEvent(new ReceiverSessionEvent(this, e));
		}

	}

	public void closeSocket() {
		try {
			socket.close();
		} catch (Exception e) {
			// Nothing to do here
		}
	}

	private void closeInput() {
		try {
			socket.shutdownInput();
		} catch (Exception e) {
			// Nothing to do here
		}
	}

	private void closeOutput() {
		try {
			socket.shutdownOutput();
		} catch (Exception e) {
			// Nothing to do here
		}
	}

	public Socket getSocket() {
		return socket;
	}

	@Override
	public String getSenderName() {
		// Tries host name, then the address text, then falls back to "unknown".
		String id = "unknown";
		try {
			return socket.getInetAddress().getHostName(); // returns IP address string if because of security reasons there is no access to DNS information
		} catch (Exception e) {
		}
		try {
			return socket.getInetAddress().getHostAddress();
		} catch (Exception e) {
		}
		return id;
	}

	/** 
	 * Removes <code>ReceiverSessionListener</code> from receiver.
	 * @param   l the listener to be removed.
	 */
	@Override
	public synchronized void removeListener(ReceiverSessionListener l) {
		// Replaces the field with a changed copy instead of editing the Vector that fireEvent may
		// be walking.
		if (listeners == null || !listeners.contains(l)) return;
		Vector v = (Vector) listeners.clone();
		v.removeElement(l);
		listeners = v;
	}

	/** 
	 * Adds <code>ReceiverSessionListener</code> to receiver.
	 * @param   l the listener to be added to receiver.
	 */
	@Override
	public synchronized void addListener(ReceiverSessionListener l) {
		Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}

	protected void fireEvent(ReceiverSessionEvent e) {
		if (listeners != null) {
			// Takes the current list once; listeners added or removed during delivery affect only
			// later events.
			Vector lsn = listeners;
			int count = lsn.size();
			for (int i = 0; i < count; i++) {
				try {
					((ReceiverSessionListener) lsn.elementAt(i)).onEvent(e);
				} catch (Exception ex) {
					// Listener errors are ignored
				}
			}
		}
	}

	/**
	 * Carries both the message (null when empty) and whether the stream ended, so receiveMessage
	 * can acknowledge first and close afterwards.
	 */
	private class MessageReadStatus {
		public String message;
		public boolean eofReceived;
	}

	List<IDataRecord> dataRecords;

	public void addDataRecord(IDataRecord rec) {
		// Created on first use; getDataRecords returns null until a message or acknowledge has
		// been recorded.
		if (dataRecords == null) dataRecords = new ArrayList<IDataRecord>();
		dataRecords.add(rec);
	}

	@Override
	public List<IDataRecord> getDataRecords() {
		return dataRecords;
	}

}
