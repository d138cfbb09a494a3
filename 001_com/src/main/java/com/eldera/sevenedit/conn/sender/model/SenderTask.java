/*
 * Runs one send job on a background thread and reports on it through a log, counters and
 * SenderTaskEvents. The constructor hooks listeners onto the sender and the data sender. start
 * then spawns a daemon thread whose run connects, calls sender.send, and always disconnects before
 * setting finished and firing TASK_FINISHED. Data-sender events become log lines and sent,
 * accepted and rejected counts, while a timer thread counts elapsed seconds until finished is set.
 * stop sets terminate and interrupts both senders, which changes the closing log message.
 */
package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.conn.api.DataSenderEvent;
import com.eldera.sevenedit.conn.api.DataSenderListener;
import com.eldera.sevenedit.conn.common.data.IDataRecord;
import com.eldera.sevenedit.model.util.SegmentDelimiterDetector;
import com.eldera.sevenedit.model.util.StringHelper;

import java.util.List;
import java.util.Vector;

public class SenderTask implements Runnable{
	String description;
	Thread thread;
	boolean terminate, finished;
	long startDate;
	SenderLog log = new SenderLog();
	ISender sender;
	IDataSender dataSender;
	Throwable error;
	SenderProfile profile;
	int timeCounter;
	int sentCounter;
	int acceptedCounter;
	int rejectedCounter;
	List<String> segmentDelimiters;
	private transient Vector listeners;

	public SenderTask(SenderProfile profile, ISender sender, IDataSender dataSender
			, String description, List<String> segmentDelimiters) {
		this.profile = profile;
		this.sender = sender;
		this.dataSender = dataSender;
		this.description = description;
		this.segmentDelimiters = segmentDelimiters;
		initialize();
	}

	/**
	 * Runs from the constructor, so the listeners are in place before start can be called.
	 */
	protected void initialize(){
		enablePrintingErrorsToConsole();
		initLog();
		sender.addListener(new ISenderListener(){
			public void onMessage(ISender sender, String message) {
				log.logMessage(message);
			}
		});
	}

	/**
	 * Daemon at minimum priority, so an unfinished send never keeps the JVM running; each call
	 * creates a fresh thread.
	 */
	public void start() {
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Any Exception from connect or send is recorded by handleError, and disconnect runs in the
	 * finally block either way.
	 */
	public void run(){
		try{
			startDate = System.currentTimeMillis();
			new TimerThread().start();
			fireEvent(new SenderTaskEvent(this, SenderTaskEvent.CONNECTING));
			connect();
			sender.send();
		}catch(Exception e){
			handleError(e);
		}finally{
			disconnect();
		}
		// Set only after disconnect returns, so the timer keeps ticking through the disconnect.
		finished = true;
		fireEvent(new SenderTaskEvent(this, SenderTaskEvent.TASK_FINISHED));
	}

	/**
	 * Adds one to timeCounter about once per second and fires TIME_COUNTER_CHANGED each time; the
	 * check after sleep stops a last tick once finished is set. Example: a job that ends 3.5
	 * seconds in gets ticks 1, 2 and 3.
	 */
	private class TimerThread extends Thread{
		public TimerThread(){
			setDaemon(true);
			setPriority(Thread.MIN_PRIORITY);
		}

		public void run(){
			try{
				while(!finished){
					Thread.sleep(1000);
					if(finished)
						break;
					setTimeCounter(getTimeCounter()+1);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Storing the error makes wasError true, which stops disconnect from adding a closing message
	 * after the logged error.
	 */
	private void handleError(Exception e){
		this.error = e;
		getLog().logError(com.eldera.sevenedit.conn.api.util.Util.errorToString(e));
	}

	private void connect(){
		log.logMessage("Connecting...");
		getDataSender().connect();
	}

	/**
	 * Logs nothing if the connection is still open after the disconnect call. Otherwise it logs
	 * Cancelled by user when stop was called, Connection closed when it was not, and nothing after
	 * an error.
	 */
	private void disconnect(){
		try {
			if(getDataSender().isConnected())
				getDataSender().disconnect();
			if(getDataSender().isConnected()){
				return;
			}
			if(!wasError()){
				if(!isTerminated()){
					getLog().logMessage("Connection closed");
				}else{
					getLog().logMessage("Cancelled by user");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLog(){
		dataSender.addListener(new ThisDataSenderListener2());
	}

	class ThisDataSenderListener2 implements DataSenderListener{
		public void onEvent(DataSenderEvent event) {
			try{
				// Other ids are ignored.
				if(event.getId() == DataSenderEvent.FINISHED_SENDING_MESSAGE)
					handleMessageSent(event);
				else if(event.getId() == DataSenderEvent.WAITING_FOR_ACKNOWLEDGE){
					log.logMessage("Reading acknowledge...");
				}else if(event.getId()==DataSenderEvent.FINISHED_READING_ACKNOWLEDGE){
					handleAckReceived(event);
				}else if(event.getId()==DataSenderEvent.ERROR){
					log.logError(com.eldera.sevenedit.conn.api.util.Util.errorToString(event.getError()));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Splits the sent data on the delimiter detected from the task's list, logs each non-empty
		 * segment, then counts one sent message.
		 */
		private void handleMessageSent(DataSenderEvent event){
			try{
				String segmentDelimiter = new SegmentDelimiterDetector(segmentDelimiters).detect(event.getData());
	    		String[] lines = StringHelper.explode(event.getData(), segmentDelimiter);
	    		for(int i=0; i<lines.length; i++){
	    			if(lines[i].length()==0)
	    				continue;
	    			log.logMessageData(lines[i]);
	    		}
	    		setSentMessageCounter(getSentMessageCounter()+1);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Acceptance is decided once for the whole acknowledgement, so every line, empty ones
		 * included, is logged with the same verdict, and exactly one of the accepted or rejected
		 * counters goes up per acknowledgement.
		 */
		private void handleAckReceived(DataSenderEvent event){
			try{
				String ack = event.getData();
				boolean accepted = com.eldera.sevenedit.conn.api.util.Util.isAckAccepted(event.getData());
				String segmentDelimiter = new SegmentDelimiterDetector(segmentDelimiters).detect(event.getData());
	    		String[] lines = StringHelper.explode(ack, segmentDelimiter);
	    		for(int i=0; i<lines.length; i++){
	    			if(accepted)
	    				log.logAckAccepted(lines[i]);
	    			else
	    				log.logAckRejected(lines[i]);
	    		}
	    		if(accepted)
	    			setAcceptedMessageCounter(getAcceptedMessageCounter()+1);
	    		else
	    			setRejectedMessageCounter(getRejectedMessageCounter()+1);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	private void enablePrintingErrorsToConsole(){
		this.dataSender.addListener(new DataSenderListener(){
			public void onEvent(DataSenderEvent event) {
				if(event.getError()!=null)
					event.getError().printStackTrace();
			}
		});
	}

	public boolean isTerminated() {
		return terminate;
	}

	/**
	 * Does nothing before start or after an earlier stop, since it clears thread. The task thread
	 * is interrupted only while the sender reports sleeping; the terminate flag later makes
	 * disconnect log the cancel message.
	 */
	public void stop(){
		try{
			if(thread==null)
				return;
			terminate = true;
			sender.interrupt();
			getDataSender().terminate();
			if(sender.isSleeping())
				thread.interrupt();
			thread = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public long getStartDate() {
		return startDate;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Listeners live in a copy-on-write Vector: add and remove swap in a modified clone, so this
	 * loop runs over a fixed snapshot even if a listener changes the list during dispatch.
	 */
	protected void fireEvent(SenderTaskEvent e){
		if(listeners != null) {
		    Vector l = listeners;
		    int count = l.size();
		    for (int i = 0; i < count; i++) {
		    	((SenderTaskListener)l.elementAt(i)).onEvent(e);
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
	    Vector v = (listeners == null) ? new Vector(2) : (Vector) listeners.clone();
	    if (!v.contains(l)) {
	        v.addElement(l);
	        listeners = v;
	    }
	}

	public Throwable getError() {
		return error;
	}

	public boolean wasError(){
		return getError()!=null;
	}

	public List<IDataRecord> getDataList(){
		return sender.getDataRecords();
	}

	public SenderLog getLog(){
		return log;
	}

	public IDataSender getDataSender() {
		return dataSender;
	}

	public String getDescription(){
		return description;
	}

	public SenderProfile getProfile(){
		return profile;
	}

	public int getSentMessageCounter() {
		return sentCounter;
	}

	/**
	 * Each counter setter fires its change event on the caller's thread right after storing the
	 * value.
	 */
	public void setSentMessageCounter(int count) {
		this.sentCounter = count;
		fireEvent(new SenderTaskEvent(this, SenderTaskEvent.SENT_COUNTER_CHANGED));
	}

	public int getAcceptedMessageCounter() {
		return acceptedCounter;
	}

	public void setAcceptedMessageCounter(int count) {
		this.acceptedCounter = count;
		fireEvent(new SenderTaskEvent(this, SenderTaskEvent.ACCEPTED_COUNTER_CHANGED));
	}

	public int getRejectedMessageCounter() {
		return rejectedCounter;
	}

	public void setRejectedMessageCounter(int count) {
		this.rejectedCounter = count;
		fireEvent(new SenderTaskEvent(this, SenderTaskEvent.REJECTED_COUNTER_CHANGED));
	}

	public int getTimeCounter() {
		return timeCounter;
	}

	public void setTimeCounter(int time) {
		this.timeCounter = time;
		fireEvent(new SenderTaskEvent(this, SenderTaskEvent.TIME_COUNTER_CHANGED));
	}

	public ISender getSender() {
		return sender;
	}
}
