package com.eldera.sevenedit.view.frames.receiver.model;

/**
 * One line of a receiver task's log: when it was written, its level (-100 for errors, 1 for
 * ordinary messages) and its text.
 */
public class LogRecord {

	long time;
	int level;
	String message;

	/**
	 * The text stays null until setMessage is called; the table then shows an empty cell.
	 */
	public LogRecord(long time, int level) {
		this.time = time;
		this.level = level;
	}

	public long getTime() {
		return time;
	}

	public int getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
