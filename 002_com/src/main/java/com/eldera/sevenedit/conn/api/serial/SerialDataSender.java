package com.eldera.sevenedit.conn.api.serial;

import com.eldera.sevenedit.conn.api.DataSenderEvent;
import com.eldera.sevenedit.conn.api.DataSenderListener;
import com.eldera.sevenedit.conn.api.SenderException;
import com.eldera.sevenedit.conn.api.util.MLLPReader;
import com.eldera.sevenedit.conn.sender.model.IDataSender;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * SerialDataSender
 * Used to send HL7 messages through local serial port.
 */
public class SerialDataSender implements IDataSender {
	
	// ----------------------------------------------------------------------------------------------------
	// Constants	
	// ----------------------------------------------------------------------------------------------------

	private static final int CONN_INIT_TIMEOUT = 2000; // 2 seconds
	/**
	 * Owner name passed to open; it differs from the receiver's so the two can be told apart as
	 * port owners.
	 */
	private static final String APP_ID = "7Edit-Sender"; // Application identifier
	public static final int DATABITS_5 = SerialPort.DATABITS_5;
	public static final int DATABITS_6 = SerialPort.DATABITS_6;
	public static final int DATABITS_7 = SerialPort.DATABITS_7;
	public static final int DATABITS_8 = SerialPort.DATABITS_8;
	public static final int PARITY_NONE = SerialPort.PARITY_NONE;
	public static final int PARITY_ODD = SerialPort.PARITY_ODD;
	public static final int PARITY_EVEN = SerialPort.PARITY_EVEN;
	public static final int PARITY_MARK = SerialPort.PARITY_MARK;
	public static final int PARITY_SPACE = SerialPort.PARITY_SPACE;
	public static final int STOPBITS_1 = SerialPort.STOPBITS_1;
	public static final int STOPBITS_2 = SerialPort.STOPBITS_2;
		
	// ----------------------------------------------------------------------------------------------------
	// Data members	
	// ----------------------------------------------------------------------------------------------------		

	String portName;
	int baudRate = 9600;
	int dataBits = 8;
	int stopBits = 1;
	int parity = 0;
	SerialPort port;
	int ackMode;
	String header;
	String footer;
	InputStream is;
	OutputStream os;	
	Reader reader;
	Writer writer;
	int postAcknowledgeDelay;
	boolean processSubMessages = true;
	boolean sleeping;
	/**
	 * Used for both reader and writer; a change takes effect only on the next connect.
	 */
	Charset charset = Charset.defaultCharset();
	boolean terminate;
	String segmentDelimiter;
	
	// ----------------------------------------------------------------------------------------------------
	// Constants	
	// ----------------------------------------------------------------------------------------------------
	
	private static final int BUF_SIZE = 1000;

	
	// ----------------------------------------------------------------------------------------------------
	// Data members	
	// ----------------------------------------------------------------------------------------------------
	
	transient Vector listeners;

	
	// ----------------------------------------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------------------------------------
	

	/**
	 * SerialDataSender Constructor (with default communication settings).
	 * @param portName Port name.
	 */
	public SerialDataSender(String portName) {
		super();
		this.portName = portName;
	}

	/**
	 * SerialDataSender Constructor.
	 * @param portName Port name.
	 * @param baudRate Baud rate.
	 * @param dataBits Data bits. Pass one of the DATABITS_* constant values.
	 * @param stopBits Stop bits. Pass one of STOPBITS_* constants.
	 * @param parity Parity. Pass one of PARITY_* constants.
	 */
	public SerialDataSender(String portName, int baudRate, int dataBits, int stopBits, int parity) {
		this.portName = portName;
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		this.parity = parity;
	}
	
	// ----------------------------------------------------------------------------------------------------
	// Methods
	// ----------------------------------------------------------------------------------------------------
		
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#connect()
	 */
	public void connect() {
		try {	
			// Already connected means a port is open and carrier detect is on; then nothing is
			// reopened.
			if (isConnected()) return;
			CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
			port = (SerialPort)portIdentifier.open(APP_ID, CONN_INIT_TIMEOUT);
			port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
			// Carrier detect off means no receiver on the line, so the port is released at once
			// rather than held.
			if (!port.isCD()) {
				closePort();
				throw new ReceiverNotDetectedException("Receiver not detected. Check cable connection.");
			}
			is = port.getInputStream();
			os = port.getOutputStream();
			reader = new InputStreamReader(is, charset);
			writer = new OutputStreamWriter(os, charset);
		} catch (NoSuchPortException e) {
			throw new RuntimeException("Port '" + portName + "' not found.", e);
		} catch (gnu.io.PortInUseException e) {
			throw new RuntimeException("Port '" + portName + "' already in use.", e);
		} catch (gnu.io.UnsupportedCommOperationException e) { 
			try { closePort(); } catch (RuntimeException e2) { /* ignore */ }
			throw new RuntimeException("Not supported communication operation.", e);
		} catch (ReceiverNotDetectedException e) {
			throw e;
		} catch (Exception e) {
			try { closePort(); } catch (RuntimeException e2) { /* ignore */ }
			throw new RuntimeException("Unexpected connection error.", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#isConnected()
	 */
	public boolean isConnected() {
		// Both checks are needed: a port whose carrier detect drops counts as disconnected though
		// still open.
		return ((port != null) && (port.isCD()));
	}

	/**
	 * Disconnect from receiver.
	 */
	public void disconnect() throws SenderException {
		// Streams close before the port; only a failure in closePort reaches this catch, and it is
		// reported as an event.
		try {
			closeInput();
			closeOutput();
			closePort();
		} catch (Exception e) {
			fireEvent(new DataSenderEvent(new RuntimeException("Error disconnecting.", e)));
		}		
	}

	public void closePort() {
		try {
			if (port != null) port.close();
			// If close throws, port keeps its old value.
			port = null;
		} catch (Exception e) {
			throw new RuntimeException("Error closing serial port.", e);
		}		
	}

	public void closeInput() {
		try {
			if (reader != null) reader.close();
			if (is != null) is.close();
		} catch (Exception e) {
			// ignore
		}		
	}

	/**
	 * Close output stream.
	 * @throws IOException
	 */
	public void closeOutput() throws IOException {
		try {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
			if (os != null) os.close();
		} catch (Exception e) {
			// ignore
		}
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#sendMessage(java.lang.String)
	 */
	public String sendMessage(String message) throws SenderException , InterruptedException {
		// Null message, or no connection, returns null with nothing written and no event fired.
		if (message == null) return null;
		if (!isConnected()) return null;
		try {
			fireEvent(new DataSenderEvent(DataSenderEvent.STARTED_SENDING_MESSAGE, message, null));
			writeHeader();
			writer.write(message);
			writeFooter();		
			writer.flush();
			fireEvent(new DataSenderEvent(DataSenderEvent.FINISHED_SENDING_MESSAGE, message, null));
			// Read acknowledge (if necessary)
			if (getAckMode() == ACK_YES) {
				// Without a footer an ack can't be framed, so in ACK_YES mode this returns null
				// instead of blocking on a read.
				if (getFooter() == null) return null;
				// Fixed 100 ms pause between flushing the message and starting to read the reply.
				Thread.sleep(100);
				return readAcknowledge();
			} else {
				return null;
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (SenderException e) {
			throw e;
		} catch (Exception e) {
			throw new SenderException(3, "Error sending data.", e);
		}
	}

	/**
	 * Write message header to output stream.
	 * @throws Exception
	 */
	public void writeHeader() throws Exception {
		if (isEmpty(getHeader())) return;
		writer.write(getHeader());		
	}

	/**
	 * Write message footer to output stream.
	 * @throws Exception
	 */
	public void writeFooter() throws Exception {
		if (isEmpty(getFooter())) return;
		writer.write(getFooter());
	}
	
	/**
	 * Check if specified string is null or empty.
	 * @param s
	 * @return
	 */
	private boolean isEmpty(String s) {
		return ((s == null) || (s.length() == 0));
	}

	/**
	 * Read acknowledge.
	 * @return
	 * @throws IOException
	 */
	public String readAcknowledge() throws IOException, InterruptedException {
		if (!isConnected()) return null;
		// terminate is never reset here, so after terminate every later read returns null.
		if (terminate) return null;
		fireEvent(new DataSenderEvent(DataSenderEvent.WAITING_FOR_ACKNOWLEDGE, null, null));
		StringBuffer ackBuf = new StringBuffer(BUF_SIZE);
		// A new frame reader is made on each call, using the current header and footer.
		MLLPReader reader = new MLLPReader(this.reader, getHeader(), getFooter());
		boolean firstByteReceived = false;
		int b = 0;
		boolean end = false;
		while (!end) {
			try {
				b = reader.read();			
			}
			catch(SocketTimeoutException e) {
				// SocketTimeoutException is caught in case the reader raises one; other errors
				// lose their cause.
				throw new SenderException(4, "Connection closed by timeout");
			}
			catch(Exception e) {
				throw new SenderException(4, "Unexpected error while reading acknowledge");
			}
			if (b == -1) {
				throw new SenderException(4, "Connection closed by remote host");				
			}		
			// Checked after each character, so terminate takes effect only once some byte arrives.
			if (terminate) return null;
			if (!firstByteReceived) {
				fireEvent(new DataSenderEvent(DataSenderEvent.STARTED_READING_ACKNOWLEDGE)); // first character received
				firstByteReceived = true;
			}
			// Process character (-100 marks a header, -101 a footer)
			if (b == -100) continue;
			if (b == -101) {
				break;
			}
			char ch = (char)b;
			ackBuf.append(ch);
		}		
		// An ack that is only a header and footer gives an empty string, not null.
		fireEvent(new DataSenderEvent(DataSenderEvent.FINISHED_READING_ACKNOWLEDGE, ackBuf.toString(), null));
		return ackBuf.toString();
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#removeListener(com.eldera.sevenedit.conn.api.DataSenderListener)
	 */
	public synchronized void removeListener(DataSenderListener l) {
		if (listeners == null) return;
		if (listeners.contains(l)) {
			Vector v = (Vector)listeners.clone();
			v.removeElement(l);
			listeners = v;
		}	
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#addListener(com.eldera.sevenedit.conn.api.DataSenderListener)
	 */
	public synchronized void addListener(DataSenderListener l) {
		// Copy-on-write list; adding a listener twice keeps one entry.
		Vector v = (listeners == null) ? new Vector(2) : (Vector)listeners.clone();		
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}
	
	public void fireEvent(DataSenderEvent e) {
		if (listeners == null) return;
		Vector lsn = listeners;
		int count = lsn.size();
		for (int i = 0; i < count; i++) {
			try {
				((DataSenderListener)lsn.elementAt(i)).onEvent(e);
			} catch (Exception e2) {
				// ignore
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#isSleeping()
	 */
	public synchronized boolean isSleeping() {
		// Nothing in this class sets sleeping, so it stays false.
		return sleeping;
	}

	// ----------------------------------------------------------------------------------------------------
	// Properties
	// ----------------------------------------------------------------------------------------------------
	
	/**
	 * Get acknowledge mode.
	 * @return
	 */
	public int getAckMode() {
		return ackMode;
	}
	
	/**
	 * Set acknowledge mode.
	 * @param ackMode
	 */
	public void setAckMode(int ackMode) {
		this.ackMode = ackMode;
	}
	
	/**
	 * Get message footer.
	 * @return
	 */
	public String getFooter() {
		return footer;
	}
	
	/**
	 * Set message footer.
	 * @param footer
	 */
	public void setFooter(String footer) {
		this.footer = footer;
	}
	
	/**
	 * Get message header.
	 * @return
	 */
	public String getHeader() {
		return header;
	}
	
	/**
	 * Set message header.
	 * @param header
	 */
	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * Get post-acknowledge delay.
	 * @return Post-acknowledge delay in milliseconds.
	 */
	public int getPostAcknowledgeDelay() {
		return postAcknowledgeDelay;
	}

	/**
	 * Set post-acknowledge delay.
	 * @param postAcknowledgeDelay Post-acknowledge delay in milliseconds.
	 */
	public void setPostAcknowledgeDelay(int postAcknowledgeDelay) {
		this.postAcknowledgeDelay = postAcknowledgeDelay;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#terminate()
	 */
	public void terminate() {
		terminate = true;
	}

	public boolean isTerminated() {
		return terminate;
	}

	public boolean isProcessSubMessages() {
		return processSubMessages;
	}

	public void setProcessSubMessages(boolean processSubMessages) {
		this.processSubMessages = processSubMessages;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#getCharset()
	 */
	public Charset getCharset() {
		return charset;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#setCharset(java.nio.charset.Charset)
	 */
	public void setCharset(Charset charset) {
		this.charset= charset;
	}
	
	/**
	 * Get baud rate.
	 * @return Baud rate value.
	 */
	public int getBaudRate() {
		return baudRate;
	}

	/**
	 * Set baud rate.
	 * @param baudRate Baud rate value.
	 */
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	/**
	 * Get data bits.
	 * @return Data bits.
	 */
	public int getDataBits() {
		return dataBits;
	}

	/**
	 * Set data bits.
	 * @param dataBits Data bits.
	 */
	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	/**
	 * Get parity.
	 * @return Parity.
	 */
	public int getParity() {
		return parity;
	}

	/**
	 * Set parity.
	 * @param parity
	 */
	public void setParity(int parity) {
		this.parity = parity;
	}

	public SerialPort getPort() {
		return port;
	}
	
	/**
	 * Replaces the port without closing the old one or updating the streams.
	 */
	public void setPort(SerialPort port) {
		this.port = port;
	}

	/**
	 * Get serial port name.
	 * @return
	 */
	public String getPortName() {
		return portName;
	}

	/**
	 * Set serial port name.
	 * @param portName
	 */
	public void setPortName(String portName) {
		this.portName = portName;
	}

	public int getStopBits() {
		return stopBits;
	}
	
	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}

	public String getSenderIdentifier() {
		return portName;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#getSegmentDelimiter()
	 */
	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.sender.model.IDataSender#setSegmentDelimiter(java.lang.String)
	 */
	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;		
	}
	
}
