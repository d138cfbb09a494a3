package com.eldera.sevenedit.view.frames.sender.model;

/**
 * One line of a sender task's log: when it was written, its text and its level (-100 for errors,
 * 1 for ordinary messages).
 */
public class LogRecord {

	long time;
	String message;
	int level;

	/**
	 * LogTable draws any negative level in red, not only -100.
	 */
	public LogRecord(long time, String message, int level) {
		this.time = time;
		this.message = message;
		this.level = level;
	}

	public long getTime() {
		return time;
	}

	public String getMessage() {
		return message;
	}

	public int getLevel() {
		return level;
	}
}
