/*
 * Sends messages to a remote host over one TCP connection, wrapping each in the configured header
 * and footer. In ACK_YES mode with a footer set, it blocks until a framed acknowledgement is read
 * back. connect() must run before sendMessage(). It opens the socket with a one-second connect
 * timeout, applies the read timeout, and builds the reader and writer in the chosen charset.
 * Progress is reported to DataSenderListeners, and terminate() lets another thread abort a blocked
 * readAcknowledge() by closing the socket.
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

public class TCPIPDataSender implements IDataSender {

    /**
     * Connect timeout in milliseconds, separate from the read timeout held in timeout.
     */
    private static final int CONNECTION_TIMEOUT = 1000;

    public static final int ACK_NO = 1;
    public static final int ACK_YES = 2;

    String host;
    int port;
    /**
     * Read timeout passed to setSoTimeout in connect(); the default of 0 means reads wait without
     * limit.
     */
    int timeout;
    Socket socket;
    
    /**
     * Defaults to 0, which is neither ACK_NO nor ACK_YES, so no acknowledgement is read until
     * setAckMode is called.
     */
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

    //set by terminate() to stop reading acknowledge
    boolean terminate;

    private static final int BUF_SIZE = 1000;

    //listeners support
    transient Vector listeners;

    public TCPIPDataSender(String host, int port){
        this.host = host;
        this.port = port;
    }

    /**
     * Does nothing if already connected. Any failure, including a refused connection or a connect
     * that exceeds CONNECTION_TIMEOUT, is wrapped in a RuntimeException naming host and port.
     */
    public void connect(){
        try{
            if (isConnected())
                return;
            socket = new Socket();
            // Binding to null picks an ephemeral local port and a local address before the
            // connect.
            socket.bind(null);
            socket.connect(new InetSocketAddress(host, port), CONNECTION_TIMEOUT); //create socket connection
            socket.setSoTimeout(timeout);
            is = socket.getInputStream();
            os = socket.getOutputStream();
            reader = new InputStreamReader(is, charset);
            writer = new OutputStreamWriter(os, charset);
        } catch(Exception e){
            throw new RuntimeException("Error connecting to " + host + ":" + port, e);
        }
    }

    /**
     * Returns true if this sender is connected to remote host.
     */
    public boolean isConnected() {
        // Socket.isConnected stays true once a connection was made, so only a local close makes
        // this return false, even if the peer has gone.
        return socket != null && !socket.isClosed() && socket.isConnected();
    }

    public void disconnect() throws SenderException{
        try{
            if (!isConnected())
                return;
            closeInput();
            closeOutput();
            closeSocket();
        } catch(Exception e){
            throw new RuntimeException("Error disconnecting.", e);
        }
    }

    public void closeSocket() {
        try{
            if (socket != null)
                socket.close();
        } catch(Exception e) {

        }
    }

    public void closeInput() {
        try{
            if (reader != null)
                reader.close();
            if (is != null)
                is.close();
        } catch(Exception e) {

        }
    }

    public void closeOutput() throws IOException {
        try{
            if (writer != null){
                writer.flush();
                writer.close();
            }
            if (os != null)
                os.close();
        } catch(Exception e) {

        }    
    }

    /**
     * Returns null without sending when the message is null or the sender is not connected.
     * Otherwise it writes header, message and footer, flushes once, and reads a reply only when
     * ackMode is ACK_YES and the footer is non-null, because the footer is what ends reading.
     * Failures other than InterruptedException and SenderException become
     * SenderException.ERROR_SENDING_DATA.
     */
    public String sendMessage(String message) throws SenderException, InterruptedException{
        if (message == null)
            return null;
        if (!isConnected())
            return null;
        try{
            fireEvent(new DataSenderEvent(DataSenderEvent.STARTED_SENDING_MESSAGE, message, null));
            writeHeader();
            writer.write(message); //hl7 message
            writeFooter();
            writer.flush();
            fireEvent(new DataSenderEvent(DataSenderEvent.FINISHED_SENDING_MESSAGE, message, null));
            if (getAckMode() == ACK_YES && getFooter() != null)
                return readAcknowledge();
            return null;
        } catch(InterruptedException e){
            throw e;
        } catch(SenderException e){
            throw e;
        } catch(Exception e){
            throw new SenderException(SenderException.ERROR_SENDING_DATA, "Error sending data.", e);
        }
    }

    public void writeHeader() throws Exception{
        if (isEmpty(getHeader()))
            return;
        writer.write(getHeader());
    }

    public void writeFooter() throws Exception{
        if (isEmpty(getFooter()))
            return;
        writer.write(getFooter());
    }

    /**
     * Returns true if specified string is empty or null.
     */
    private boolean isEmpty(String s){
        return s == null || s.length() == 0;
    }

    /**
     * Reads one framed reply, skipping HEADER markers and stopping at the FOOTER marker. Returns
     * null if not connected or already terminated. A socket timeout, an EOF before the footer, or
     * another read error raises SenderException, except that an error after terminate() returns
     * null.
     */
    public String readAcknowledge() throws IOException, InterruptedException{
        if (!isConnected() || terminate)
            return null;
        fireEvent(new DataSenderEvent(DataSenderEvent.WAITING_FOR_ACKNOWLEDGE, null, null));
        StringBuffer ackBuf = new StringBuffer(BUF_SIZE);
        // A new MLLPReader is built for each call over the same Reader, using the current header
        // and footer.
        MLLPReader reader = new MLLPReader(this.reader, getHeader(), getFooter());
        int b = 0;
        boolean firstByteReceived = false;
        boolean end = false;
        while(!end){
            try{
                b = reader.read();
            } catch(InterruptedException e){
                throw e;
            } catch(SocketTimeoutException e){
                throw new SenderException(SenderException.ERROR, "Connection closed by timeout.");
            } catch(Exception e){
                if (terminate)
                    return null;
                throw new SenderException(SenderException.ERROR, "Error reading acknowledge.", e);
            }

            // EOF before the footer means the peer closed in the middle of the reply, so any
            // partial data is dropped with an error.
            if (b == MLLPReader.EOF)
                throw new SenderException(SenderException.ERROR, "Connection closed by remote host.");
            // Checked after every read, so a terminate() from another thread stops collection even
            // while data keeps arriving.
            if (terminate)
                return null;
            if (!firstByteReceived){
                fireEvent(new DataSenderEvent(DataSenderEvent.STARTED_READING_ACKNOWLEDGE));
                firstByteReceived = true;
            }
            // A header is skipped and a footer ends the acknowledge.
            if (b == MLLPReader.HEADER)
                continue;
            if (b == MLLPReader.FOOTER)
                break;
            char ch = (char)b;
            ackBuf.append(ch);
        }
        // A header followed directly by a footer yields an empty string, not null.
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
     * Stop listening for incoming data. Method can be used by other thread
     * to interrupt blocking <i>readAcknowledge()</i> method.
     * @see #readAcknowledge()
     */
    public void terminate() {
        // Closing the socket makes a blocked read fail, and because the flag is set first,
        // readAcknowledge returns null instead of raising an error. Nothing in this class resets
        // the flag, so later readAcknowledge calls return null at once.
        terminate = true;
        closeSocket();
    }

    /**
     * Return true if method <i>terminate()</i> has been called on this sender.
     * @see #terminate()
     */
    public boolean isTerminated() {
        return terminate;
    }

    /**
     * Returns charset used for sending data.
     */
    public Charset getCharset() {
        return charset;
    }

    /**
     * Sets charset used on sending data.
     */
    public void setCharset(Charset charset) {
        // Takes effect on the next connect(), since the reader and writer are built there.
        this.charset = charset;
    }

    /**
     * Returns remote host.
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns remote port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Gets a socket timeout in milliseconds.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Sets a socket timeout in milliseconds.
     */
    public void setTimeout(int timeout) {
        // A negative value is accepted here but makes setSoTimeout in connect() throw, which
        // connect() wraps in a RuntimeException.
        this.timeout = timeout;
    }

    /**
     * Gets segment delimiter.
     */
    public String getSegmentDelimiter() {
        return segmentDelimiter;
    }

    /**
     * Sets segment delimiter.
     */
    public void setSegmentDelimiter(String segmentDelimiter) {
        this.segmentDelimiter = segmentDelimiter;
    }

    //listeners support methods
    public synchronized void removeListener(DataSenderListener l) {
        if (listeners == null || !listeners.contains(l))
            return;
        Vector v = (Vector)listeners.clone();
        v.removeElement(l);
        listeners = v;
    }

    public synchronized void addListener(DataSenderListener l){
        // Copy-on-write: a changed copy replaces the vector, so fireEvent's snapshot is never
        // modified during iteration.
        Vector v = listeners == null ? new Vector(2) : (Vector)listeners.clone();
        if (!v.contains(l)){
            v.addElement(l);
            listeners = v;
        }
    }

    public void fireEvent(DataSenderEvent e) {
        if (listeners != null) {
            // Iterates a snapshot of the listener vector; an exception from one listener is
            // ignored so the rest are still notified.
            Vector lsn = listeners;
            int count = lsn.size();
            for (int i = 0; i < count; i++) {
                try{
                    ((DataSenderListener)lsn.elementAt(i)).onEvent(e);
                } catch(Exception e2){
                    
                }
            }
        }
    }
}
