/*
 * Sends the messages held in the files of one folder through an IDataSender. For each regular file
 * the mask filter accepts, sendFile() reads the whole text into fileData and sets the segment
 * delimiter and framing, either from custom properties or by detection. It then splits the text
 * into messages and sends them in turn, recording each sent message and each returned ack. These
 * steps pass per-file state through fields, so they run in that fixed order. interrupt() sets a
 * flag that is checked before each file and each message.
 */
package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.conn.common.data.DataRecord;
import com.eldera.sevenedit.model.document.io.DocumentPropertiesDetector;
import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.model.util.MessageExtractor;
import com.eldera.sevenedit.util.file.CompositeFileFilter;
import com.eldera.sevenedit.util.file.MaskFileFilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FolderSender extends AbstractSender {
	public static final int FILE_FILTER_MODE_INCLUDE_ALL = 1;
	public static final int FILE_FILTER_MODE_EXCLUDE_ALL = 2;
	
	/**
	 * The constructor overwrites this value; any value other than FILE_FILTER_MODE_EXCLUDE_ALL is
	 * filtered the same way as include-all.
	 */
	int fileFilterMode = FILE_FILTER_MODE_INCLUDE_ALL;
	SenderProfile profile;
	IDataSender dataSender;
	String folderName;
	String[] fileFilterPatterns;
	
	
	boolean interrupt;
	File file;
	Charset fileCharset = Charset.defaultCharset();
	/**
	 * Holds the whole text of the current file, decoded with fileCharset; it is replaced for each
	 * file and set to null when send() ends.
	 */
	String fileData;
	String segmentDelimiter = "\r";
	String framingHeader;
	String framingFooter;
	/**
	 * This list and messageFramings are candidate sets used only by auto-detection; null means the
	 * detector's defaults are used.
	 */
	List<String> segmentDelimiters;
	List<Framing> messageFramings;
	SenderProfile.CustomFileProperties fileProperties;
	boolean sleeping;
	
	public FolderSender(SenderProfile profile, IDataSender dataSender, String folderName, int fileFilterMode, String[] fileFilterPatterns){
		this.profile = profile;
		this.dataSender = dataSender;
		this.folderName = folderName;
		this.fileFilterMode = fileFilterMode;
		this.fileFilterPatterns = fileFilterPatterns;
	}
	
	@Override
	public void send() {
		try{
			// These checks throw inside the try, so callers get them wrapped as "Error sending
			// messages from folder."
			if(folderName == null){
				throw new RuntimeException("Error sending data from a folder. Folder name required.");
			}
			File folder = new File(folderName);
			if(!folder.exists()){
				throw new RuntimeException("Error sending data. Folder not found: " + folder.getAbsolutePath());	
			}
			FileFilter fileFilter = createFolderFileFilter();
			// listFiles returns null when the folder is not a directory or cannot be read, and
			// that case ends in the same no-files error.
			File[] files = folder.listFiles(fileFilter);
			if(files == null || files.length == 0){
				throw new RuntimeException("No files to send. Check the file filter parameters.");
			}
			// The count includes any subdirectories the filter let through; the isFile() check
			// below skips them.
			fireMessage("Sending " + files.length + " file(s) from folder: " + folder.getAbsolutePath());
			for(int i = 0; i < files.length; i++){
				if(interrupt) return; // stop processing
				File file = files[i];
				if(file.isFile()){
					sendFile(file);
				}
			}
		}catch(Exception e){
			throw new RuntimeException("Error sending messages from folder.", e);
		}finally{
			// Runs after success, interrupt and failure alike, so the last file's text is not
			// kept.
			fileData = null; // clear buffer
		}
	}
	
	private void sendFile(File file) throws InterruptedException {
		this.file = file;
		fireMessage("Sending file: " + file.getAbsolutePath());
		readFile();
		detectDataProperties();
		sendMessages();
	}

	/** Creates the filter using specified inclusion mode and patterns
	 */
	private FileFilter createFolderFileFilter() {
		// be aware of the inverted logic!!!
		int mode = 2;
		// Example: FILE_FILTER_MODE_EXCLUDE_ALL (2) gives mode 1, while
		// FILE_FILTER_MODE_INCLUDE_ALL (1) or any other value keeps mode 2.
		if(fileFilterMode == FILE_FILTER_MODE_EXCLUDE_ALL){
			mode = 1;
		}
		CompositeFileFilter fileFilter = new CompositeFileFilter(mode);
		if(fileFilterPatterns != null){
			for(int i = 0, n = fileFilterPatterns.length; i < n; i++){
				fileFilter.add(new MaskFileFilter(fileFilterPatterns[i]));
			}
		}
		return fileFilter;
	}

	private void readFile(){
		// fileCharset starts as the platform default charset, and the reader uses whatever value
		// the field holds.
		try(FileInputStream is = new FileInputStream(file);
				InputStreamReader reader = new InputStreamReader(is, fileCharset)){
			StringBuffer sb = new StringBuffer();
			// Reads in chunks of 50000 chars and appends only the l chars actually read, so a
			// final partial chunk carries no stale chars.
			char[] cbuf = new char[50000];
			int l = -1;
			while((l = reader.read(cbuf)) != -1){
				sb.append(cbuf, 0, l);
			}
			fileData = sb.toString();
		}catch(Exception e){
			throw new RuntimeException("Error reading file data.", e);
		}
	}

	private void detectDataProperties(){
		// if custom file properties provided, then use them
		if(fileProperties != null){
			// Custom values go through Util.unescape before use, and the framing fields are set
			// only when isUseFraming() is true.
			segmentDelimiter = com.eldera.sevenedit.util.Util.unescape(fileProperties.getSegmentDelimiter());
			if(fileProperties.isUseFraming()){
				framingHeader = com.eldera.sevenedit.util.Util.unescape(fileProperties.getFramingHeader());
				framingFooter = com.eldera.sevenedit.util.Util.unescape(fileProperties.getFramingFooter());
			}
		}else{
			// detect automatically
			try{
				DocumentPropertiesDetector detector = new DocumentPropertiesDetector();
				detector.setSegmentDelimiters(segmentDelimiters != null ? segmentDelimiters : DocumentPropertiesDetector.DEFAULT_SEGMENT_DELIMITERS);
				detector.setMessageFramings(messageFramings != null ? messageFramings : DocumentPropertiesDetector.DEFAULT_MESSAGE_FRAMINGS);
				// read only chunk of data to detect the properties
				byte[] fileBytes = Util.readBytesFromFile(file, 5000);
				DocumentPropertiesDetector.Properties fileProperties = detector.detect(fileBytes);
				// A null result means detection failed; the catch below rethrows it wrapped as
				// "Error autodetecting data properties."
				if(fileProperties == null){
					throw new RuntimeException("Can't detect file properties.");
				}
				// All three values are overwritten for this file and used exactly as the detector
				// returns them, without unescaping.
				segmentDelimiter = fileProperties.getSegmentDelimiter();
				framingHeader = fileProperties.getFramingHeader();
				framingFooter = fileProperties.getFramingFooter();
			}catch(Exception e){
				throw new RuntimeException("Error autodetecting data properties.", e);
			}
		}
	}

	private String nullToNone(String value) {
		if(value == null) return "<none>";
		return value;
	}
	
	/**
	 * Assumes that segmentDelimiter, framingHeader, framingFooter are set. So call detectDataProperties() first.
	 */
	private void sendMessages() throws InterruptedException {
		// iterate through messages and send each one
		final String escapedSegmentDelimiter = com.eldera.sevenedit.util.Util.escape(segmentDelimiter);
		final String escapedFramingHeader = com.eldera.sevenedit.util.Util.escape(framingHeader);
		final String escapedFramingFooter = com.eldera.sevenedit.util.Util.escape(framingFooter);
		fireMessage("File properties (sgmDlm: " + nullToNone(escapedSegmentDelimiter) + ", frmHeader: " + nullToNone(escapedFramingHeader) + ", frmFooter: " + nullToNone(escapedFramingFooter) + ")");
		// The data sender gets this file's delimiter before any of the file's messages are sent.
		dataSender.setSegmentDelimiter(segmentDelimiter);
		MessageExtractor.MessageExtractorResult res = new MessageExtractor().extract(fileData, segmentDelimiter, framingHeader, framingFooter);
		ArrayList<String> messages = res.getMessages();
		for(int i = 0, n = messages.size(); i < n; i++){
			if(interrupt) return; // stop processing
			String message = messages.get(i);
			// Skipped messages are neither sent nor recorded, and no post-ack delay follows them.
			if(profile.isSkipMessagesWithoutMsh() && !com.eldera.sevenedit.conn.api.util.Util.containsMsh(message, segmentDelimiter)){
				fireMessage("Skipping message#" + (i + 1) + " (size:" + message.length() + "). MSH not found.");
				continue;
			}
			fireMessage("Sending message#" + (i + 1) + " (type:" + getMessageName(message) + ", size:" + message.length() + ")...");
			String ack = dataSender.sendMessage(message);

			// A SENT record holds the sent message and a RECEIVED record the ack, if one was read.
			addDataRecord(new DataRecord(DataRecord.SENT, message));
			if(ack != null){
				addDataRecord(new DataRecord(DataRecord.RECEIVED, ack));
			}
			// Stopping requires both readAck and stopOnRejectedMessage; the message and any ack
			// are already recorded when it stops, and no delay follows.
			if(profile.isReadAck() && profile.isStopOnRejectedMessage() && !com.eldera.sevenedit.conn.api.util.Util.isAckAccepted(ack)){
				fireMessage("Message rejected. Stopping...");
				return;
			}
			// The delay is in milliseconds and follows every sent message, including the last one.
			sleep(profile.getPostAckDelay());
		}
	}

	private void sleep(int delay) throws InterruptedException {
		// A zero or negative delay returns at once and never sets sleeping.
		if(delay <= 0) return;
		sleeping = true;
		Thread.sleep(delay);
		sleeping = false;
	}

	@Override
	public void interrupt() {
		// Only the flag is set; a message already being sent, or a sleep in progress, is not cut
		// short.
		interrupt = true;
	}

	private String getMessageName(String message) {
		try{
			// A parse failure or a null name becomes "???", so naming a message never stops a
			// send.
			String messageName = com.eldera.sevenedit.conn.api.util.Util.parseMessageName(message);
			messageName = messageName != null ? messageName : "???";
			return messageName;
		}catch(Exception e){
			return "???";
		}
	}

	public SenderProfile getProfile() {
		return profile;
	}

	public IDataSender getSender() {
		return dataSender;
	}

	public List<String> getSegmentDelimiters() {
		return segmentDelimiters;
	}

	public void setSegmentDelimiters(List<String> segmentDelimiters) {
		this.segmentDelimiters = segmentDelimiters;
	}

	public List<Framing> getMessageFramings() {
		return messageFramings;
	}

	public void setMessageFramings(List<Framing> messageFramings) {
		this.messageFramings = messageFramings;
	}

	public SenderProfile.CustomFileProperties getFileProperties() {
		return fileProperties;
	}

	/**
	 * A non-null value makes every following file use these properties instead of detection.
	 */
	public void setFileProperties(SenderProfile.CustomFileProperties fileProperties) {
		this.fileProperties = fileProperties;
	}

	@Override
	public boolean isSleeping() {
		return sleeping;
	}
}
