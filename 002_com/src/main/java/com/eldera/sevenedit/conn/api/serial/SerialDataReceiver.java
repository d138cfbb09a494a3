/*
 * Opens a named serial port with configured line settings and hands out one receiving session at a
 * time over it. The receiver registers itself as the port's event listener, and each
 * DATA_AVAILABLE event sets a flag. accept() polls every 100 ms until the previous session is
 * inactive and that flag is set, then wraps the same port in a new session. A listener on that
 * session clears the flag on any event it fires. interruptAccept() makes a pending accept() return
 * null. start() opens the port before the base start runs, and stop() closes it after the base
 * stop.
 */
package com.eldera.sevenedit.conn.api.serial;

import com.eldera.sevenedit.conn.api.IReceiverSession;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ReceiverSessionEvent;
import com.eldera.sevenedit.conn.api.ReceiverSessionListener;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

/**
 * SerialDataReceiver
 */
public class SerialDataReceiver extends Receiver implements  SerialPortEventListener {	
	public static final int STOPBITS_1 = SerialPort.STOPBITS_1;
	public static final int STOPBITS_2 = SerialPort.STOPBITS_2;
	public static final int DATABITS_5 = SerialPort.DATABITS_5;
	public static final int DATABITS_6 = SerialPort.DATABITS_6;
	public static final int DATABITS_7 = SerialPort.DATABITS_7;
	public static final int DATABITS_8 = SerialPort.DATABITS_8;
	public static final int PARITY_NONE = SerialPort.PARITY_NONE;
	public static final int PARITY_ODD = SerialPort.PARITY_ODD;
	public static final int PARITY_EVEN = SerialPort.PARITY_EVEN;
	public static final int PARITY_MARK = SerialPort.PARITY_MARK;
	public static final int PARITY_SPACE = SerialPort.PARITY_SPACE;
	/**
	 * Milliseconds the open call may block waiting for the port to become free.
	 */
	private static final int CONN_INIT_TIMEOUT = 2000; // 2 seconds
	/**
	 * Owner name the port is opened under.
	 */
	private static final String APP_ID = "7Edit-Receiver";
	/**
	 * The line-setting defaults apply only through the single-argument constructor; the other
	 * constructor overwrites all four.
	 */
	private int baudRate = 9600;
	private int dataBits = 8;
	private int stopBits = 1;
	private int parity = 0;
	private String portName;
	private SerialPort port;
	/**
	 * The last session handed out; the next accept() waits until it is no longer active.
	 */
	private SerialDataReceiverSession currentSession;
	/**
	 * Set by serialEvent on the port's event thread and cleared by the session listener added in
	 * accept().
	 */
	private boolean dataAvailable;
	/**
	 * Set only by interruptAccept() and reset when the port is opened, so one interrupt ends only
	 * the accept calls made before the next start().
	 */
	private boolean interrupted;

	/**
	 * SerialDataReceiver Constructor (with default communication settings).
	 * @param portName Port name.
	 */
	public SerialDataReceiver(String portName) {
		super();
		this.portName = portName;
	}

	/**
	 * SerialDataReceiver Constructor.
	 * @param portName Port name.
	 * @param rate Baud rate.
	 * @param dataBits Data bits. Pass one of the DATABITS_* constant values.
	 * @param stopBits Stop bits. Pass one of STOPBITS_* constants.
	 * @param parity Parity. Pass one of PARITY_* constants.
	 */
	public SerialDataReceiver(String portName, int rate, int dataBits, int stopBits, int parity) {
		this.portName = portName;
		this.baudRate = rate;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		this.parity = parity;
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.Receiver#start()
	 */
	@Override
	public void start() {
		// The port must be open before the base start runs.
		initialize();
		super.start();
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.conn.api.Receiver#stop()
	 */
	@Override
	public void stop() {
		super.stop();
		closePortIfNecessary();
	}
	
	/**
	 * Open and initialize serial port.
	 */
	private void initialize() {
		try {	
			// Clears state left by an earlier run, so a restarted receiver does not return null
			// from accept() at once.
			interrupted = false;
			dataAvailable = false;
			CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
			port = (SerialPort)portIdentifier.open(APP_ID, CONN_INIT_TIMEOUT);
			port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
			// Without this call the port raises no DATA_AVAILABLE events, and accept() would never
			// see data.
			port.notifyOnDataAvailable(true);
			port.addEventListener(this);
		} catch (NoSuchPortException e) {
			throw new RuntimeException("Port '" + portName + "' not found.", e);
		} catch (gnu.io.PortInUseException e) {
			throw new RuntimeException("Port '" + portName + "' already in use.", e);
		} catch (Exception e) {
			// Only this generic branch closes a port that may already be open, for example when
			// setting the line parameters fails.
			closePortIfNecessary();
			throw new RuntimeException("Unexpected error.", e);
		}
	}

	/**
	 * Accept incoming connection.
	 * @return Instance of IReceiverSession or null if interrupted.
	 * @throws InterruptedException Thread was interrupted.
	 */
	public IReceiverSession accept() throws InterruptedException {
		// Enforces one session at a time on the shared port.
		if (currentSession != null) {
			while (currentSession.isActive() && !interrupted) Thread.sleep(100);
		}
		while (!dataAvailable && !interrupted) 	Thread.sleep(100);
		if (!interrupted) {
			currentSession = new SerialDataReceiverSession(this, port);
			currentSession.addListener(new ReceiverSessionListener() {
				public void onEvent(ReceiverSessionEvent event) {
					// Any event from the session, including its first WAITING_FOR_MESSAGE_DATA,
					// clears the flag, so the next accept() waits for new data.
					dataAvailable = false;			
				}
			});
			return currentSession;
		}
		else {
			return null;
		}
	}

	public void interruptAccept() {
		interrupted = true;
	}

	private void closePortIfNecessary() {
		try {
			// Close errors are swallowed, and the field is nulled only when close succeeds.
			if (port != null) port.close();
			port = null;
		} catch (Exception e) {
			// ignore
		}
	}

	/* (non-Javadoc)
	 * @see gnu.io.SerialPortEventListener#serialEvent(gnu.io.SerialPortEvent)
	 */
	public void serialEvent(SerialPortEvent event) {
		switch(event.getEventType()) {
			case SerialPortEvent.DATA_AVAILABLE:
				// Other event types are ignored.
				dataAvailable = true;
				break;
		}
	}

	public String getPortName() {
		return portName;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public int getDataBits() {
		return dataBits;
	}

	public int getParity() {
		return parity;
	}

	public int getStopBits() {
		return stopBits;
	}
	
}
