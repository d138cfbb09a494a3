/*
 * Handles one accepted TCP connection on its own daemon thread. It reads framed messages with
 * MLLPReader using the receiver's charset, header and footer, and records each received message.
 * When the receiver's ack mode is ACK_YES, it writes a generated acknowledgement wrapped in the
 * same header and footer. Progress and errors are reported to listeners as ReceiverSessionEvents,
 * and SESSION_CLOSED is sent from the finally block when run() ends. start() must be called to
 * begin reading, and terminate() or close() from another thread stops the loop, as does end of
 * data from the peer.
 */
package com.eldera.sevenedit.conn.api.tcpip;

import com.eldera.sevenedit.conn.api.IAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.IReceiverSession;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ReceiverSessionEvent;
import com.eldera.sevenedit.conn.api.ReceiverSessionListener;
import com.eldera.sevenedit.conn.api.util.MLLPReader;
import com.eldera.sevenedit.conn.common.data.DataRecord;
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
     * Set by terminate() and checked by the read loops, so that a read failure caused by closing
     * the socket ends the session without reporting an error.
     */
    public boolean terminate;

    //listeners support
    transient Vector listeners;

    /**
     * Initial capacity of the message buffer; the buffer grows past it for longer messages.
     */
    private static final int BUF_SIZE = 1000;

    //records of data received and sent in this session
    List<DataRecord> dataRecords;

    /**
     * Only stores the references; the streams are opened later in run(), on the session thread.
     */
    public TCPIPDataReceiverSession(TCPIPDataReceiver parent, Socket socket){
        this.receiver = parent;
        this.socket = socket;
    }

    @Override
    public void start(){
        thread = new Thread(this);
        // A daemon thread does not keep the JVM running while a session is still waiting for data.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run(){
        try{
            is = socket.getInputStream();
            os = socket.getOutputStream();
            // The charset is read once, when the thread starts, so a later change on the receiver
            // does not affect this session's reader or writer.
            reader = new InputStreamReader(is, receiver.getCharset());
            writer = new OutputStreamWriter(os, receiver.getCharset());
            mllpReader = new MLLPReader(reader, receiver.getHeader(), receiver.getFooter());
            // thread becomes null in close() and terminate becomes true in terminate(); either one
            // ends the loop after the current message.
            while(thread != null && !terminate){
                receiveMessage();
            }
        } catch(InterruptedException e){
        } catch(Exception e){
            // Any other failure, including the RuntimeExceptions thrown by readMessage and
            // writeAcknowledge, reaches listeners as an error event before the session closes.
            fireEvent(new ReceiverSessionEvent(this, e));
        } finally {
            try{
                if (isActive())
                    close();
            } catch(Exception e2){

            }
            fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.SESSION_CLOSED));
        }
    }

    /**
     * Reads one message, records it, and optionally answers it, then closes the session if the
     * peer ended the stream. The record is added before the terminate check, so a message read
     * just as the session stops is still logged but gets no acknowledgement.
     */
    private void receiveMessage() throws InterruptedException{
        MessageReadStatus status = readMessage();
        String message = status.message;
        if (message != null){
            addDataRecord(new DataRecord(DataRecord.RECEIVED, message));
        }
        if (thread == null || terminate)
            return;
        if (message != null){
            // ACK_YES means a reply is written for each received message.
            if (receiver.getAckMode() == Receiver.ACK_YES){
                if (thread == null)
                    return;
                writeAcknowledge(message);
            }
        }
        if (status.eofReceived)
            close(); //remote endpoint closed connection
    }

    /**
     * Collects values from MLLPReader into msgBuf until a FOOTER marker, EOF or a failure occurs.
     * For example, input of header, "MSH|a", footer gives HEADER (skipped), five chars, then
     * FOOTER, so the message is "MSH|a" and eofReceived is false. An immediate EOF gives a null
     * message with eofReceived true.
     */
    private MessageReadStatus readMessage() throws InterruptedException{
        fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.WAITING_FOR_MESSAGE_DATA));
        MessageReadStatus status = new MessageReadStatus();
        int b = 0;
        StringBuffer msgBuf = new StringBuffer(BUF_SIZE);
        boolean firstByteReceived = false;
        while(thread != null){
            try{
                b = mllpReader.read();
            } catch(InterruptedException e){
                throw e;
            } catch(Exception e){
                // After terminate() closes the socket, the pending read fails; this is treated as
                // end of data rather than as an error.
                if (terminate){
                    status.eofReceived = true;
                    break;
                }
                // Data read before the failure is still passed to listeners before the exception
                // propagates.
                if (msgBuf.length() > 0){
                    fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.FINISHED_READING_MESSAGE_DATA, msgBuf.toString()));
                }
                // A read that waits longer than the socket timeout ends up here and is rethrown
                // for run() to report.
                if (e instanceof SocketTimeoutException)
                    throw new RuntimeException("Connection closed by timeout.");
                throw new RuntimeException("Error reading message.", e);
            }
            if (b == MLLPReader.EOF){
                status.eofReceived = true;
                break;
            }
            // The STARTED event fires on the first value read, which may be the HEADER marker
            // rather than message text.
            if (!firstByteReceived){
                fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.STARTED_READING_MESSAGE_DATA));
                firstByteReceived = true;
            }
            // A header is skipped and a footer ends the message.
            if (b == MLLPReader.HEADER)
                continue;
            if (b == MLLPReader.FOOTER)
                break;
            // Values other than EOF and the markers are cast to char and appended one at a time.
            char ch = (char)b;
            msgBuf.append(ch);
        }
        // An empty buffer, such as a header followed directly by a footer, leaves the message
        // null, so no record and no acknowledgement are produced.
        if (msgBuf.length() > 0){
            String msg = msgBuf.toString();
            status.message = msg;
            fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.FINISHED_READING_MESSAGE_DATA, msg));
        }
        if (status.eofReceived)
            fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.END_OF_DATA));
        return status;
    }

    /**
     * Generates the reply and sleeps for the receiver's acknowledge delay when it is positive. It
     * then writes header, reply and footer and flushes once. Any failure is wrapped in a
     * RuntimeException, which ends run().
     */
    private void writeAcknowledge(String message){
        try{
            fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.STARTED_SENDING_ACKNOWLEDGE_DATA));
            if (thread == null)
                return;
            String ack = generateAcknowledge(message);
            if (ack == null)
                throw new RuntimeException("Empty acknowlege generated.");
            if (receiver.getAcknowledgeDelay() > 0)
                Thread.sleep(receiver.getAcknowledgeDelay());
            // A null or empty header or footer is simply not written.
            if (!isEmpty(receiver.getHeader()))
                writer.write(receiver.getHeader());
            writer.write(ack); //hl7 message
            if (!isEmpty(receiver.getFooter()))
                writer.write(receiver.getFooter());
            writer.flush();
            fireEvent(new ReceiverSessionEvent(this, ReceiverSessionEvent.FINISHED_SENDING_ACKNOWLEDGE_DATA, ack));
            if (ack != null){
                addDataRecord(new DataRecord(DataRecord.SENT, ack));
            }
        }catch(InterruptedException e){
            throw new RuntimeException("Writing interrupted.", e);
        } catch(Exception e){
            throw new RuntimeException("Error writing acknowledge.", e);
        }
    }

    private boolean isEmpty(String s){
        return s == null || s.length() == 0;
    }

    /**
     * Detects the incoming message's segment delimiter from the receiver's candidate delimiters
     * and passes both to the receiver's acknowledge generator. With no generator, or a null
     * result, the literal reply NACK is used.
     */
    private String generateAcknowledge(String message){
        try{
            String ack = null;
            String segmentDelimiter = new SegmentDelimiterDetector(receiver.getSegmentDelimiters()).detect(message);
            IAcknowledgeGenerator acknowledgeGenerator = receiver.getAcknowledgeGenerator();
            if (acknowledgeGenerator != null)
                ack = acknowledgeGenerator.generateAcknowledge(message, segmentDelimiter);
            if (ack == null)
                ack = "NACK";
            return ack;
        } catch(Exception e){
            throw new RuntimeException("Error generating acknowledge.", e);
        }
    }

    @Override
    public boolean isActive(){
        return !socket.isClosed();
    }

    @Override
    public void terminate(){
        // The flag is set before the socket is closed, so the read that fails because of the close
        // is treated as end of data.
        terminate = true;
        closeSocket();
    }

    /**
     * Interrupting and clearing thread stops both read loops, and input and output are shut down
     * before the socket closes. The method returns at once if the socket is already closed, so
     * repeated calls do nothing.
     */
    @Override
    public void close(){
        try{
            if (!isActive())
                return;
            if (thread != null){
                thread.interrupt();
                thread = null;
            }
            closeInput();
            closeOutput();
            closeSocket();
        } catch(Exception e){
            fireEvent(new ReceiverSessionEvent(this, e));
        }
    }

    public void closeSocket(){
        try{
            socket.close();
        } catch(Exception e) {}
    }

    private void closeInput(){
        try{
            socket.shutdownInput();
        } catch(Exception e) {}
    }

    private void closeOutput(){
        try{
            socket.shutdownOutput();
        } catch(Exception e) {}
    }

    public Socket getSocket(){
        return socket;
    }

    @Override
    public String getSenderName(){
        // Prefers the peer's host name, falls back to its textual IP address, and returns
        // "unknown" if both lookups throw.
        String id = "unknown";
        try{
           return socket.getInetAddress().getHostName();
        } catch(Exception e){
            try{
                return socket.getInetAddress().getHostAddress();
            } catch(Exception e2){
                
            }
        }
        return id;
    }

    //listeners support methods
    @Override
    public synchronized void removeListener(ReceiverSessionListener l) {
        if (listeners == null || !listeners.contains(l))
            return;
        // The vector is copied and replaced rather than edited, so fireEvent can iterate its own
        // snapshot without locking.
        Vector v = (Vector)listeners.clone();
        v.removeElement(l);
        listeners = v;
    }

    @Override
    public synchronized void addListener(ReceiverSessionListener l){
        Vector v = listeners == null ? new Vector(2) : (Vector)listeners.clone();
        if (!v.contains(l)){
            v.addElement(l);
            listeners = v;
        }
    }

    protected void fireEvent(ReceiverSessionEvent e) {
        if (listeners != null) {
            // The local reference is a stable snapshot because add and remove replace the vector
            // instead of changing it. A listener that throws is ignored, so the rest still receive
            // the event.
            Vector lsn = listeners;
            int count = lsn.size();
            for (int i = 0; i < count; i++) {
                try{
                    ((ReceiverSessionListener)lsn.elementAt(i)).onEvent(e);
                } catch(Exception e2){
                    
                }
            }
        }
    }

    /**
     * Result of one readMessage call: the text read, or null, and whether the end of the stream or
     * a terminate was reached.
     */
    private class MessageReadStatus{
       public String message;
       public boolean eofReceived;
    }

    /**
     * The list is created on first use, so getDataRecords returns null until a message is received
     * or sent.
     */
    public void addDataRecord(DataRecord rec) {
        if (dataRecords == null)
            dataRecords = new ArrayList<DataRecord>();

        dataRecords.add(rec);
    }

    @Override
    public List<DataRecord> getDataRecords() {
        return dataRecords;
    }
}
