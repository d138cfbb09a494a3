/*
 * Contract for the link that sends single messages. It covers connect and disconnect, sending a
 * message and getting back its ack or null, listeners, the charset, and the segment delimiter,
 * which FolderSender sets from each file before sending that file's messages.
 */
package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.conn.api.DataSenderListener;
import com.eldera.sevenedit.conn.api.SenderException;

import java.nio.charset.Charset;

public interface IDataSender {
	int ACK_NO = 1;
	int ACK_YES = 2;

	boolean isConnected();

	void connect();

	void disconnect() throws SenderException;

	/** Returns ACK message if it has been read, otherwise returns null
	 */
	String sendMessage(String messageData) throws SenderException, InterruptedException;

	boolean isSleeping();

	void removeListener(DataSenderListener messageRetriever);

	void addListener(DataSenderListener messageRetriever);

	void terminate();

	Charset getCharset();

	void setCharset(Charset charSet);

	String getSegmentDelimiter();
	
	void setSegmentDelimiter(String segmentDelimiter);


}
