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
 * Client side of an MLLP-style exchange: connects to host:port, writes framed messages and
 * optionally reads one framed acknowledge per message.
 */
public class TCPIPDataSender implements IDataSender {

	private static final int CONNECTION_TIMEOUT = 1000;
	String host;
	int port;
	int timeout;
	Socket socket;
	int ackMode;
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
	boolean terminate;

	/**
	 * TCPIPDataSender constructor.
	 * 
	 * @param host target server host.
	 * @param port target server port.
	 */
	public TCPIPDataSender(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Connects to target server.
	 */
	@Override
	public void connect() {
		try {
			if (isConnected()) return;
			socket = new Socket();
			// Binding to null picks an ephemeral local port and address before the connect.
			socket.bind(null);
			// The connect is limited to 1000 ms, separately from the read timeout set below.
			socket.connect(new InetSocketAddress(host, port), CONNECTION_TIMEOUT);
			// The default timeout of 0 means acknowledge reads block indefinitely; any other value
			// makes a silent server end in a SocketTimeoutException.
			socket.setSoTimeout(timeout);
			is = socket.getInputStream();
			os = socket.getOutputStream();
			// Changing the charset after connect() has no effect until the next connection.
			reader = new InputStreamReader(is, charset);
			writer = new OutputStreamWriter(os, charset);
		} catch (Exception e) {
			throw new RuntimeException("Error connecting to " + host + ":" + port, e);
		}
	}

	/**
	 * Tests if this connection is connected.
	 * 
	 * @return <code>true</code> if this sender is connected; otherwise <code>false</code>.
	 */
	@Override
	public boolean isConnected() {
		return socket != null && !socket.isClosed() && socket.isConnected();
	}

	/**
	 * Disconnects socket.
	 */
	@Override
	public void disconnect() throws SenderException {
		try {
			if (isConnected() == false) return;
			closeInput();
			closeOutput();
			closeSocket();
		} catch (Exception e) {
			throw new RuntimeException("Error disconnecting.", e);
		}
	}

	/**
	 * Closes socket.
	 */
	public void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			// Nothing to do here
		}
	}

	/**
	 * Closes input.
	 */
	public void closeInput() {
		try {
			if (reader != null) reader.close();
			if (is != null) is.close();
		} catch (Exception e) {
			// Nothing to do here
		}
	}

	/**
	 * Closes output.
	 */
	public void closeOutput() throws IOException {
		try {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
			if (os != null) {
				os.close();
			}
		} catch (Exception e) {
			// Nothing to do here
		}
	}

	/**
	 * Sends a message to server.
	 * 
	 * @return acknowledge received from server, or <code>null</code> if no acknowledge is awaited.
	 */
	@Override
	public String sendMessage(String message) throws SenderException, InterruptedException {
		if (message == null) return null;
		// Sending while disconnected is silently skipped and returns null; it does not throw.
		if (!isConnected()) return null;
		try {
			fireEvent(new DataSenderEvent(DataSenderEvent.STARTED_SENDING_MESSAGE, message, null));
			writeHeader();
			writer.write(message);
			writeFooter();
			writer.flush();
			fireEvent(new DataSenderEvent(DataSenderEvent.FINISHED_SENDING_MESSAGE, message, null));
			// An acknowledge is awaited only in ACK_YES mode with a footer set, because the footer
			// is the only thing that ends the read loop short of a closed stream.
			if (getAckMode() == ACK_YES && getFooter() != null) {
				return readAcknowledge();
			} else {
				return null;
			}
		} catch (InterruptedException ie) {
			throw ie;
		} catch (SenderException e) {
			throw e;
		} catch (Exception e) {
			throw new SenderException(3, "Error sending data.", e);
		}
	}

	public void writeHeader() throws Exception {
		if (isEmpty(getHeader())) return;
		writer.write(getHeader());
	}

	public void writeFooter() throws Exception {
		if (isEmpty(getFooter())) return;
		writer.write(getFooter());
	}

	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static final int BUF_SIZE = 1000;

	public String readAcknowledge() throws IOException, InterruptedException {

		if (isConnected() == false) return null;
		if (terminate) return null;

		fireEvent(new DataSenderEvent(DataSenderEvent.WAITING_FOR_ACKNOWLEDGE, null, null));

		StringBuffer ackBuf = new StringBuffer(BUF_SIZE);

		// A new MLLPReader is made for each acknowledge over the shared character reader; any
		// state inside it does not carry over between acknowledges.
		MLLPReader reader = new MLLPReader(this.reader, getHeader(), getFooter());

		boolean firstByteReceived = false;
		int b = 0;
		boolean end = false;

		while (!end) {
			try {
				b = reader.read();
			} catch (InterruptedException ie) {
				throw ie;
			} catch (SocketTimeoutException e) {
				throw new SenderException(4, "Connection closed by timeout.");
			} catch (Exception e) {
				// NOTE: Direct server close will not return here (input.read will return -1 instead)
				if (terminate) return null;
				throw new SenderException(4, "Error reading acknowledge.", e);
			}
			if (b == -1) {
				// A stream ending before the footer is an error here, unlike on the receiver side,
				// because an acknowledge was expected.
				throw new SenderException(4, "Connection closed by remote host.");
			}
			if (terminate) return null;
			if (firstByteReceived == false) {
				fireEvent(new DataSenderEvent(DataSenderEvent.STARTED_READING_ACKNOWLEDGE));
				firstByteReceived = true;
			}
			// MLLPReader marks header and footer with special values
			if (b == -100) continue;
			if (b == -101) break;
			char ch = (char) b;
			ackBuf.append(ch);
		}

		// An acknowledge made of only header and footer is returned as an empty string, not null.
		fireEvent(new DataSenderEvent(DataSenderEvent.FINISHED_READING_ACKNOWLEDGE, ackBuf.toString(), null));

		return ackBuf.toString();

	}

	/**
	 * Tests if sender has ended to sleep.
	 * 
	 * @return <code>true</code> if sender has ended to sleep; otherwise <code>false</code>.
	 */
	@Override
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
	 * Terminates data sender.
	 */
	@Override
	public void terminate() {
		terminate = true;
		closeSocket();
	}

	public boolean isTerminated() {
		return terminate;
	}

	@Override
	public Charset getCharset() {
		return charset;
	}

	@Override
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

	/**
	 * Returns segment delimiter.
	 * 
	 * @return segment delimiter
	 */
	@Override
	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	/**
	 * Setter for segment delimiter.
	 * 
	 * @param segmentDelimiter segment delimiter
	 */
	@Override
	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}

	// Event listeners

	transient Vector listeners;

	/** 
	 * Removes <code>DataSenderListener</code> from sender.
	 * 
	 * @param   l the listener to be removed.
	 */
	@Override
	public synchronized void removeListener(DataSenderListener l) {
		if (listeners == null || !listeners.contains(l)) return;
		// Copy-on-write, as in the receiver, so fireEvent iterates a stable snapshot.
		Vector v = (Vector) listeners.clone();
		v.removeElement(l);
		listeners = v;
	}

	/** 
	 * Adds <code>DataSenderListener</code> to sender.
	 * 
	 * @param   l the listener to be added to sender.
	 */
	@Override
	public synchronized void addListener(DataSenderListener l) {
		Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}

	public void fireEvent(DataSenderEvent e) {
		if (listeners != null) {
			Vector lsn = listeners;
			int count = lsn.size();
			for (int i = 0; i < count; i++) {
				try {
					((DataSenderListener) lsn.elementAt(i)).onEvent(e);
				} catch (Exception ex) {
					// Listener errors are ignored
				}
			}
		}
	}

}
