/*
 * Sends a chosen list of document messages over TCP/IP on a background daemon thread, using the
 * settings in a SenderProfile, and reports progress to registered listeners. The constructor
 * builds and configures the TCP/IP sender and attaches two sender listeners: one prints errors to
 * the console and one turns sender events into log records. start() spawns the thread that runs
 * run(), which calls send(), then disconnect(), then sets the final DONE or ERROR status. Each log
 * record, each recorded MessageItem and each status change fires a SenderTaskEvent on the calling
 * thread. stop() and interrupt() set flags that send() checks between messages.
 */
package com.eldera.sevenedit.view.frames.sender.model;

import com.eldera.sevenedit.conn.api.DataSenderEvent;
import com.eldera.sevenedit.conn.api.DataSenderListener;
import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataSender;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.frames.sender.MessageItem;
import com.eldera.sevenedit.view.frames.sender.MessageStatus;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class SenderTask implements Runnable {
    Document document;
    List<Integer> messageIndexes;
    String description;
    Thread thread;
    /**
     * Set only by stop(); disconnect() uses it to log "Cancelled by user" instead of "Connection
     * closed".
     */
    boolean terminate;
    long startTime;
    boolean finished;
    /**
     * Set by handleError; a non-null value makes run() end in ERROR and stops disconnect() from
     * logging a closing message.
     */
    Throwable error;
    SenderProfile profile;
    int sentCounter;
    int acceptedCounter;
    int rejectedCounter;
    /**
     * Checked at the top of each loop pass in send(), so the message already being sent finishes
     * first.
     */
    boolean interrupt;
    boolean sleeping;
    TCPIPDataSender tcpIpSender;
    List<MessageItem> messageItems = new ArrayList<>();
    List<LogRecord> logRecords = new ArrayList<>();
    SenderTaskStatus status = SenderTaskStatus.SENDING;

    public SenderTask(Document document, List<Integer> messageIndexes, SenderProfile profile) {
        this.document = document;
        this.messageIndexes = messageIndexes;
        this.profile = profile;
        // Runs after the fields are assigned because it reads both profile and document.
        initialize();
    }

    protected void initialize() {
        description = profile.getName();
        tcpIpSender = createTcpIpSender(profile);
        // Uses the same delimiter that send() substitutes for newlines, so the sender splits
        // segments the same way.
        tcpIpSender.setSegmentDelimiter(document.getSegmentDelimiter());
        enablePrintingErrorsToConsole();
        initLog();
    }

    private TCPIPDataSender createTcpIpSender(SenderProfile profile) {
        TCPIPDataSender sender = new TCPIPDataSender(profile.getTcpHost(), profile.getTcpPort());
        sender.setTimeout(profile.getTcpTimeout());
        sender.setHeader(com.eldera.sevenedit.util.Util.unescape(profile.getFramingHeader()));
        sender.setFooter(com.eldera.sevenedit.util.Util.unescape(profile.getFramingFooter()));
        // ack mode: 2 = read ACK, 1 = no ACK
        sender.setAckMode(profile.isReadAck() ? 2 : 1);
        sender.setPostAcknowledgeDelay(profile.getPostAckDelay());
        sender.setCharset(getCharset(profile));
        return sender;
    }

    /**
     * A null encoding name falls back to the platform default; a name Charset rejects becomes a
     * RuntimeException without the original cause, thrown from the constructor.
     */
    private Charset getCharset(SenderProfile profile) {
        if (profile.getEncodingName() == null) {
            return Charset.defaultCharset();
        } else {
            try {
                return Charset.forName(profile.getEncodingName());
            } catch (Exception e) {
                throw new RuntimeException("Error initializing encoding: '" + profile.getEncodingName() + "'.");
            }
        }
    }

    /**
     * The thread has minimum priority and is a daemon, so an unfinished send does not keep the JVM
     * alive.
     */
    public void start() {
        try {
            thread = new Thread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.setDaemon(true);
            thread.start();
        } catch (Exception e) {
            throw new RuntimeException("Error starting task.", e);
        }
    }

    @Override
    public void run() {
        try {
            // startTime stays 0 until this point, so getStartTimeFormatted gives the epoch if
            // called before run starts.
            startTime = System.currentTimeMillis();
            logMessage(String.format("Connected to %s:%s", profile.getTcpHost(), profile.getTcpPort()));
            setStatus(SenderTaskStatus.SENDING);
            send();
        } catch (Exception e) {
            // Any exception from send() is stored as the task error; the finally block still
            // disconnects.
            handleError(e);
        } finally {
            disconnect();
        }
        // finished is set only after disconnect(), so a finished task has already handled its
        // connection.
        finished = true;
        if (error != null) {
            setStatus(SenderTaskStatus.ERROR);
        } else {
            setStatus(SenderTaskStatus.DONE);
        }
    }

    /**
     * Loops over the selected indexes in order: rewrite newlines, optionally skip a message with
     * no MSH, send, classify the ACK, record a MessageItem, then possibly stop or sleep. An
     * interrupt return or an InterruptedException leaves without the totals line.
     */
    public void send() {
        try {
            logMessage(String.format("Sending %s message(s)...", messageIndexes.size()));
            int count = messageIndexes.size();
            for (int i = 0; i < count; i++) {

                if (interrupt) {
                    return;
                }
                // msgNum is 1-based for log text, while the MessageItem gets the 0-based position
                // i in the selection list, not the document index.
                int msgNum = i + 1;
                Message message = document.getMessage(messageIndexes.get(i));
                String messageData = message.getText();
                messageData = StringHelper.replaceNewlines(messageData, document.getSegmentDelimiter());

                // skip message without MSH?
                if (profile.isSkipMessagesWithoutMsh()
                        && !com.eldera.sevenedit.conn.api.util.Util.containsMsh(messageData, document.getSegmentDelimiter())) {
                    logMessage(String.format("Skipping message #%s. No message header.", msgNum));
                } else {


                    String name = StringHelper.empty2str(message.getName(), "???");
                    String descr = StringHelper.empty2str(message.getDescription(), "Undefined Message");
                    logMessage(String.format("Sending message %s of %s (name: %s, description: '%s')...", msgNum, messageIndexes.size(), name, descr, message.getControlId()));

                    // The sent counter goes up before sendMessage, so a send that throws counts as
                    // sent but neither accepted nor rejected.
                    setSentMessageCounter(getSentMessageCounter() + 1);

                    String ack = tcpIpSender.sendMessage(messageData);

                    // ack accepted?
                    boolean messageAccepted = ack != null ? com.eldera.sevenedit.conn.api.util.Util.isAckAccepted(ack) : true;
                    // A null return from sendMessage counts as accepted; otherwise the ACK text
                    // decides.
                    if (messageAccepted) {
                        setAcceptedMessageCounter(getAcceptedMessageCounter() + 1);
                    } else {
                        logError("Message rejected");
                        setRejectedMessageCounter(getRejectedMessageCounter() + 1);
                    }

                    // Info is taken from the delimiter-rewritten data, the same bytes that were
                    // sent.
                    MessageInfo info = MessageInfo.getInfo(messageData, document.getSchema());

                    MessageItem messageItem = new MessageItem(
                            i,
                            info,
                            messageAccepted ? MessageStatus.ACCEPTED : MessageStatus.REJECTED,
                            messageData,
                            ack);
                    messageItems.add(messageItem);
                    fireEvent(new SenderTaskEvent(this, SenderTaskEvent.MESSAGE_RECORD_ADDED, messageItem));


                    // stop?
                    if (profile.isReadAck() && profile.isStopOnRejectedMessage() && !messageAccepted) {
                        logMessage("Stopping...");
                        break;
                    }

                    // Runs after each sent message that did not trigger the stop; skipped messages
                    // do not wait, and a delay of 0 or less returns at once.
                    sleep(profile.getPostAckDelay());
                }
            }
            // Example: 5 messages, 1 skipped, 1 rejected gives "sent: 4 (accepted: 3, rejected:
            // 1)".
            logMessage(String.format("Total messages sent: %s (accepted: %s, rejected: %s)", sentCounter, acceptedCounter, rejectedCounter));
        } catch (InterruptedException e) {
            // thread interrupted on purpose
        } catch (Exception e) {
            // Wrapped so run() records it through handleError.
            throw new RuntimeException("Error sending message(s).", e);
        }
    }

    /**
     * Disconnects if connected; if the sender still reports a connection, or an error was
     * recorded, no closing line is logged. Exceptions are only logged because this runs from
     * run()'s finally block.
     */
    private void disconnect() {
        try {
            if (getDataSender().isConnected()) {
                getDataSender().disconnect();
            }
            if (getDataSender().isConnected()) {
                return;
            }
            if (wasError()) {
                return;
            }
            if (!isTerminated()) {
                logMessage("Connection closed");
            } else {
                logMessage("Cancelled by user");
            }
        } catch (Exception e) {
            ExceptionHelper.logError(e);
        }
    }

    private void initLog() {
        // Added after the console listener from enablePrintingErrorsToConsole, matching the call
        // order in initialize.
        tcpIpSender.addListener(new DataSenderLogListener());
    }

    private void enablePrintingErrorsToConsole() {
        tcpIpSender.addListener(new DataSenderListener() {
            @Override
            public void onEvent(DataSenderEvent event) {
                if (event.getError() != null) {
                    event.getError().printStackTrace();
                }
            }
        });
    }

    /**
     * Turns sender events into task log records; failures while logging are caught so they do not
     * propagate out of the listener call.
     */
    class DataSenderLogListener implements DataSenderListener {
        @Override
        public void onEvent(DataSenderEvent event) {
            try {
                // Only the wait for an ACK and errors are logged.
                if (event.getId() == DataSenderEvent.FINISHED_SENDING_MESSAGE) {
                    // do nothing
                } else if (event.getId() == DataSenderEvent.WAITING_FOR_ACKNOWLEDGE) {
                    logMessage("Reading ACK...");
                } else if (event.getId() == DataSenderEvent.FINISHED_READING_ACKNOWLEDGE) {
                } else if (event.getId() == DataSenderEvent.ERROR) {
                    logError(com.eldera.sevenedit.conn.api.util.Util.errorToString(event.getError()));
                }
            } catch (Exception e) {
                ExceptionHelper.logError(e);
            }
        }
    }

    private void sleep(int delay) throws InterruptedException {
        if (delay <= 0) {
            return;
        }
        sleeping = true;
        Thread.sleep(delay);
        sleeping = false;
    }

    /**
     * Only sets the flag; it neither wakes a sleep nor aborts the message in progress.
     */
    public void interrupt() {
        interrupt = true;
    }

    private void handleError(Exception e) {
        error = e;
        logError(com.eldera.sevenedit.conn.api.util.Util.errorToString(e));
    }

    public void connect() {
        getDataSender().connect();
    }

    public boolean isTerminated() {
        return terminate;
    }

    /**
     * Does nothing if the task was never started or was already stopped. It sets both flags,
     * terminates the data sender, and interrupts the thread only while the data sender reports it
     * is sleeping.
     */
    public void stop() {
        try {

            if (thread == null) {
                return;
            }

            terminate = true;
            interrupt();

            getDataSender().terminate();

            if (tcpIpSender.isSleeping()) {
                thread.interrupt();
            }
            thread = null;
        } catch (Exception e) {
            throw new RuntimeException("Error stopping task.", e);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Formats the start time in the default time zone with a US locale.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public String getStartTimeFormatted() {
        return formatter.format(new Date(getStartTime()));
    }

    public boolean isFinished() {
        return finished;
    }

    public void logError(String message) {
        // Error records carry -100 as the third argument, versus 1 in logMessage.
        LogRecord rec = new LogRecord(System.currentTimeMillis(), message, -100);
        logRecords.add(rec);
        fireEvent(new SenderTaskEvent(this, SenderTaskEvent.LOG_RECORD_ADDED, rec));
    }

    public void logMessage(String message) {
        LogRecord rec = new LogRecord(System.currentTimeMillis(), message, 1);
        logRecords.add(rec);
        fireEvent(new SenderTaskEvent(this, SenderTaskEvent.LOG_RECORD_ADDED, rec));
    }

    public List<LogRecord> getLogRecords() {
        return logRecords;
    }

    /**
     * Copy-on-write: add and remove replace the Vector with a modified clone, so dispatch never
     * sees the list change under it.
     */
    private transient Vector listeners;

    protected void fireEvent(SenderTaskEvent e) {
        if (listeners != null) {
            // Iterates over this snapshot, so a listener that adds or removes listeners during
            // dispatch does not affect the current event.
            Vector l = listeners;
            int count = l.size();
            for (int i = 0; i < count; i++) {
                ((SenderTaskListener) l.elementAt(i)).onEvent(e);
            }
        }
    }

    public void removeListener(SenderTaskListener l) {
        if (listeners != null && listeners.contains(l)) {
            Vector v = (Vector) listeners.clone();
            v.removeElement(l);
            listeners = v;
        }
    }

    public void addListener(SenderTaskListener l) {
        // The first add creates a Vector of capacity 2; adding a listener already present leaves
        // the list unchanged.
        Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            listeners = v;
        }
    }

    /**
     * The STATUS_CHANGED event carries no payload; listeners read the new value through getStatus.
     */
    public void setStatus(SenderTaskStatus status) {
        this.status = status;
        fireEvent(new SenderTaskEvent(this, SenderTaskEvent.STATUS_CHANGED));
    }

    public SenderTaskStatus getStatus() {
        return status;
    }

    public String getProfileName() {
        return getProfile().getName();
    }

    public Throwable getError() {
        return error;
    }

    public boolean wasError() {
        return getError() != null;
    }

    public TCPIPDataSender getDataSender() {
        return tcpIpSender;
    }

    public List<MessageItem> getMessageItems() {
        return messageItems;
    }

    public String getDescription() {
        return description;
    }

    public SenderProfile getProfile() {
        return profile;
    }

    public int getSentMessageCounter() {
        return sentCounter;
    }

    public void setSentMessageCounter(int count) {
        sentCounter = count;
    }

    public int getAcceptedMessageCounter() {
        return acceptedCounter;
    }

    public void setAcceptedMessageCounter(int count) {
        acceptedCounter = count;
    }

    public int getRejectedMessageCounter() {
        return rejectedCounter;
    }

    public void setRejectedMessageCounter(int count) {
        rejectedCounter = count;
    }
}
