/*
 * Sends text messages over a TCP socket and, when acknowledgement is configured, reads the reply
 * back as a string. Callers first call connect(), which opens the socket and wraps its streams in
 * a reader and writer using the current charset. sendMessage() then writes header, message and
 * footer, and may call readAcknowledge(), which decodes the framed reply through MLLPReader.
 * Registered listeners are told of each stage through fireEvent(). terminate() sets a flag and
 * closes the socket, so a read blocked in readAcknowledge() ends by returning null.
 */
package com.eldera.sevenedit.conn.api.tcpip;

import com.eldera.sevenedit.conn.api.DataSenderEvent;
import com.eldera.sevenedit.conn.api.DataSenderListener;
import com.eldera.sevenedit.conn.api.SenderException;
import com.eldera.sevenedit.conn.api.util.MLLPReader;
import com.eldera.sevenedit.conn.sender.model.IDataSender;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Responsible for sending HL7 data over TCP/IP connection.
 */
public class TCPIPDataSender implements IDataSender {

	/**
	 * Connection timeout
	 */
	private static final int CONNECTION_TIMEOUT = 1000;

	String host;
	int port;
	/**
	 * Read timeout in milliseconds, applied to the socket in connect(); the default 0 means reads
	 * of the acknowledgement block with no time limit.
	 */
	int timeout;
	Socket socket;
	/**
	 * Only the value 2 makes sendMessage() wait for and return an acknowledgement; any other value
	 * returns null right after writing.
	 */
	int ackMode;
	/**
	 * Header and footer are the framing strings written around every message and also given to
	 * MLLPReader to find the frame in the reply; a null or empty one is simply not written.
	 */
	String header;
	String footer;
	InputStream is;
	OutputStream os;
	Reader reader;
	Writer writer;
	int postAcknowledgeDelay;

	boolean sleeping;
	Charset charset = Charset.defaultCharset();
	public String segmentDelimiter = "\r";
	/**
	 * Set by terminate() and never cleared here, so once set, readAcknowledge() returns null at
	 * once on every later call.
	 */
	boolean terminate;
	private static final int BUF_SIZE = 1000;

	/**
	 * Copy-on-write list: add and remove build a new Vector and swap the reference, so fireEvent()
	 * can iterate without locking.
	 */
	transient Vector listeners;

	public TCPIPDataSender(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Does nothing if already connected; otherwise any failure is wrapped in a RuntimeException,
	 * so callers never get a checked exception from here.
	 */
	public void connect() {
		try {
			if (isConnected())
				return;

			socket = new Socket();
			// Binding to null picks an ephemeral local port and a local address before the
			// connect, which is limited to one second.
			socket.bind(null);
			socket.connect(new InetSocketAddress(host, port),
					CONNECTION_TIMEOUT);
			socket.setSoTimeout(timeout);
			is = socket.getInputStream();
			os = socket.getOutputStream();
			// The charset is captured here, so setCharset() after connecting only takes effect on
			// the next connect().
			reader = new InputStreamReader(is, charset);
			writer = new OutputStreamWriter(os, charset);
		} catch (Exception ex) {
			throw new RuntimeException("Error connecting to " + host + ":"
					+ port, ex);
		}
	}

	public boolean isConnected() {
		return socket != null && !socket.isClosed() && socket.isConnected();
	}

	public void disconnect() throws SenderException {
		try {
			if (!isConnected())
				return;

			// Streams are closed before the socket; each close method swallows its own errors, so
			// one failing step does not stop the next.
			closeInput();
			closeOutput();
			closeSocket();
		} catch (Exception ex) {
			throw new RuntimeException("Error disconnecting.", ex);
		}
	}

	public void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception ex) {
		}
	}

	public void closeInput() {
		try {
			if (reader != null)
				reader.close();
			if (is != null)
				is.close();
		} catch (Exception ex) {
		}
	}

	public void closeOutput() throws IOException {
		try {
			if (writer != null) {
				// Flushing first pushes any buffered characters to the socket before the writer is
				// closed.
				writer.flush();
				writer.close();
			}
			if (os != null) {
				os.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns null without sending when the message is null or the socket is not connected, and
	 * null after sending unless an acknowledgement is read.
	 */
	public String sendMessage(String message) throws SenderException,
			InterruptedException {
		if (message == null)
			return null;

		if (!isConnected())
			return null;

		try {
			// send
			fireEvent(new DataSenderEvent(DataSenderEvent.STARTED_SENDING_MESSAGE, message, null));
			writeHeader();
			writer.write(message);
			writeFooter();
			writer.flush();
			fireEvent(new DataSenderEvent(DataSenderEvent.FINISHED_SENDING_MESSAGE, message, null));

			// A null footer means the end of a reply could not be detected, so no acknowledgement
			// is awaited even with ack mode 2.
			if (getAckMode() != 2 || getFooter() == null)
				return null;
			else
				return readAcknowledge();

		} catch (InterruptedException ex2) {
			throw ex2;

		} catch (SenderException ex2) {
			throw ex2;

		} catch (Exception ex) {
			// Interruption and sender errors pass through unchanged; any other failure, such as a
			// write error, becomes a SenderException with code 3.
			throw new SenderException(3, "Error sending data.", ex);
		}

	}

	public void writeHeader() throws Exception {
		if (isEmpty(getHeader()))
			return;

		writer.write(getHeader());
	}

	public void writeFooter() throws Exception {
		if (isEmpty(getFooter()))
			return;

		writer.write(getFooter());
	}

	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public String readAcknowledge() throws IOException, InterruptedException {
		if (!isConnected() || terminate)
			return null;

		fireEvent(new DataSenderEvent(DataSenderEvent.WAITING_FOR_ACKNOWLEDGE, null, null));
		StringBuffer ackBuf = new StringBuffer(1000);
		boolean end = false;
		// This local reader shadows the field and wraps it, turning the header and footer into
		// marker values so the loop can tell frame bounds from data.
		MLLPReader reader = new MLLPReader(this.reader, getHeader(),
				getFooter());
		int b;
		boolean firstByteReceived = false;

		// read until footer (MLLP)
		while (!end) {
			try {
				b = reader.read();
			} catch (InterruptedException ex2) {
				throw ex2;
			} catch (SocketTimeoutException ste) {
				// Only reachable when a non-zero timeout was set; reading errors use code 4.
				throw new SenderException(4, "Connection closed by timeout.");
			} catch (Exception ex) {
				// terminate() closes the socket, which makes a blocked read throw; the flag turns
				// that into a quiet null instead of an error.
				if (terminate)
					return null;

				throw new SenderException(4, "Error reading acknowledge.", ex);
			}
			// End of stream before the footer means the peer closed mid-reply.
			if (b == -1) {
				throw new SenderException(4,
						"Connection closed by remote host.");

			} else {
				if (terminate)
					return null;

				if (!firstByteReceived) {
					fireEvent(new DataSenderEvent(DataSenderEvent.STARTED_READING_ACKNOWLEDGE));
					firstByteReceived = true;
				}

				// -100 marks the header, -101 the footer
				switch (b) {
				case -100:
					continue;

				case -101:
					end = true;
					break;

				default:
					// Each value is a character already decoded by the reader's charset, so
					// appending it as a char rebuilds the text.
					char ch = (char) b;
					ackBuf.append(ch);
				}
			}
		}

		fireEvent(new DataSenderEvent(DataSenderEvent.FINISHED_READING_ACKNOWLEDGE, ackBuf.toString(), null));
		return ackBuf.toString();
	}

	public synchronized boolean isSleeping() {
		return sleeping;
	}

	public int getAckMode() {
		return ackMode;
	}

	public void setAckMode(int ackMode) {
		this.ackMode = ackMode;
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

	public int getPostAcknowledgeDelay() {
		return postAcknowledgeDelay;
	}

	public void setPostAcknowledgeDelay(int postAcknowledgeDelay) {
		this.postAcknowledgeDelay = postAcknowledgeDelay;
	}

	/**
	 * Closing the socket here is what wakes a thread blocked in readAcknowledge().
	 */
	public void terminate() {
		terminate = true;
		closeSocket();
	}

	public boolean isTerminated() {
		return terminate;
	}

	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}

	public synchronized void removeListener(DataSenderListener l) {
		if (listeners != null && listeners.contains(l)) {
			Vector v = (Vector) listeners.clone();
			v.removeElement(l);
			listeners = v;
		}
	}

	/**
	 * A listener already present is ignored, so each listener receives each event once.
	 */
	public synchronized void addListener(DataSenderListener l) {
		Vector v = listeners == null ? new Vector(2) : (Vector) listeners
				.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}

	/**
	 * Fires sender event
	 * 
	 * @param e
	 *            event
	 */
	public void fireEvent(DataSenderEvent e) {
		// The reference is read once, so changes made during delivery apply only from the next
		// event; exceptions thrown by a listener are dropped so the others still run.
		if (listeners != null) {
			Vector lsn = listeners;
			int count = lsn.size();
			for (int i = 0; i < count; i++) {
				try {
					((DataSenderListener) lsn.elementAt(i)).onEvent(e);
				} catch (Exception ex) {
				}

			}

		}
	}

}
