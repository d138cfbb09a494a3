/*
 * Sends a one-shot text command to an already running instance over a loopback socket, opening a
 * new connection for each message and closing it once the bytes are written.
 */
package com.eldera.sevenedit.instance;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class InstanceClient {
	
	private static final int PORT = 21741;
	Socket socket;
	OutputStream os;
	
	/**
	 * Writes the whole message, then closes the output and the socket, which gives the server the
	 * end of stream it reads up to; every path returns null because no reply is read.
	 */
	public byte[] sendMessage(byte[] message) {
		try {
			establishConnection();
			if (socket==null)
				return null;
			os = socket.getOutputStream();
			os.write(message);
			closeOutput();
			closeConnection();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void closeOutput() throws IOException {
		try {
			os.close();
		} catch (Exception e) {
		}
	}
	
	private void closeConnection() throws IOException {
		try {
			socket.close();
		} catch (Exception e) {
		}	
	}
	
	private void establishConnection() throws InterruptedException {
		// Makes three attempts with a 100 ms sleep after each failure, so it waits about 300 ms in
		// total before giving up.
		for (int i=0; i<3; i++) {
			try {
				socket = new Socket(InetAddress.getLoopbackAddress(), PORT);
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	public void requestOpenFile(String fileName) {
		// Encodes with the platform default charset, the same one the server uses to decode; the
		// server splits this text at the first colon.
		sendMessage( new String("OPENFILE:" + fileName).getBytes() );
	}

	public void requestShowSelf() {
		sendMessage( new String("SHOWSELF").getBytes() );
	}
}
