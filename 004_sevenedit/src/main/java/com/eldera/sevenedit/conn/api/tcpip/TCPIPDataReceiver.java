/*
 * Listens on a TCP port and wraps each accepted connection in a TCPIPDataReceiverSession that uses
 * the configured read timeout. start() opens the server socket only when none exists, and stop()
 * drops it so the next start() binds again. Because the server socket has a one-second accept
 * timeout, accept() returns null when no client arrives, and after interruptAccept() closes the
 * socket a failed accept also returns null instead of throwing.
 */
package com.eldera.sevenedit.conn.api.tcpip;

import com.eldera.sevenedit.conn.api.Receiver;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Class emulating simple TCPIP hl7 message receiver.
 */
public class TCPIPDataReceiver extends Receiver{

    /**
     * Read timeout applied to each accepted socket, 60000 ms by default; 0 means reads wait
     * without limit.
     */
    private int timeout = 60000;
    ServerSocket ss = null;
    int port;
    /**
     * Set by interruptAccept() so that the exception raised by closing the server socket is
     * treated as a normal stop.
     */
    boolean interrupted;

    @Override
    public void start(){
        interrupted = false;
        if (ss == null)
            initServerSocket();
        super.start();
    }

    @Override
    public void stop(){
        super.stop();
        // Clearing the reference makes the next start() create a new server socket on the current
        // port.
        ss = null;
    }

    @Override
    public TCPIPDataReceiverSession accept() throws InterruptedException{
        try{
            Socket socket = ss.accept();
            socket.setSoTimeout(timeout);
            return new TCPIPDataReceiverSession(this, socket);
        } catch(SocketTimeoutException e) {
            return null;
        } catch(Exception e){
            if (interrupted)
                return null;
            throw new RuntimeException("Error accepting connection.", e);
        }
    }

    @Override
    public void interruptAccept(){
        interrupted = true;
        try{
            ss.close();
        } catch(Exception e){

        }
    
    }

    private void initServerSocket(){
        try{
            ss = new ServerSocket(port);
            // With a one-second accept timeout, accept() returns null about once per second while
            // no client connects.
            ss.setSoTimeout(1000);
        } catch(Exception e){
            throw new RuntimeException("Error starting listener on port : " + port, e);
        }
    }

    public void setPort(int port){
        this.port = port;
    }

    /**
     * Returns server port.
     * @return server port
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
     * @throws IllegalArgumentException if timeout is negative
     */
    public void setTimeout(int timeout) {
        if (timeout < 0)
            throw new IllegalArgumentException("Negative value not allowed.");
        this.timeout = timeout;
    }
    
    
}
