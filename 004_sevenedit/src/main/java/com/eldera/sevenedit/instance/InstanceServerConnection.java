/*
 * Reads one command from an accepted socket until end of stream and passes it to the application:
 * SHOWSELF goes to App.requestShowSelf, and an OPENFILE path goes to App.requestOpenFile. Any
 * other text is ignored.
 */
package com.eldera.sevenedit.instance;

import com.eldera.sevenedit.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class InstanceServerConnection {
	Socket socket;
	InputStream is;
	
	public InstanceServerConnection(Socket socket) {
		this.socket = socket;
		run();
	}
	
	private void run() {
		try {
			is = socket.getInputStream();
			byte[] messageBytes = readMessage();
			String message = new String(messageBytes);
			
			if ("SHOWSELF".equals(message)) {
				App.getInstance().requestShowSelf();
			} else if (message.startsWith("OPENFILE")) {
				// Splits at the first colon only, so a path keeps its own colons:
				// OPENFILE:C:\x.hl7 gives idx 8 and the file name C:\x.hl7.
				int idx = message.indexOf(':');
				String fileName = message.substring(idx+1);
				App.getInstance().requestOpenFile(fileName);
			}
	
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}	
	}

	private byte[] readMessage() throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int b;
		// Collects single bytes until read returns -1, which happens once the client closes its
		// output; an empty message matches no command.
		while ((b = is.read()) != -1)
			os.write(b);
		
		return os.toByteArray();
	}

	public void close() {
		try {
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
