/*
 * Listens on a loopback port on a low-priority daemon thread and handles each incoming connection
 * in turn on that same thread until stop is called.
 */
package com.eldera.sevenedit.instance;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class InstanceServer implements Runnable {
	ServerSocket ss = null;
	Thread thread;
	
	private static final int PORT = 21741;
	
	public void start() {
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setDaemon(true);
		thread.start();
	}
	
	@Override
	public void run() {
		try {
			// Binding only the loopback address keeps the port local; if the bind fails, for
			// example because the port is already taken, the trace is printed and the thread ends.
			ss = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
			// The one-second accept timeout lets the loop recheck the thread field, so stop takes
			// effect within about a second.
			ss.setSoTimeout(1000);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		while (thread != null) {
			Socket socket = null;
			try {
				socket = ss.accept();
				// The connection object reads and dispatches the whole message in its constructor,
				// so a slow client holds up the next one.
				new InstanceServerConnection(socket);
			} catch (SocketTimeoutException e) {
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			ss.close();
		} catch (Exception e) {
		}
	}

	public void stop() {
		thread.interrupt();
		thread = null;
	}

}
