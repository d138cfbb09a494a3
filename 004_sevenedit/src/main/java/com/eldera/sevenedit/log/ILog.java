/*
 * Logging contract: info messages, plus severe errors with or without a throwable.
 */
package com.eldera.sevenedit.log;

public interface ILog {
	
	public void log(String msg);
	
	public void logError(String msg, Throwable e);
	
	public void logError(String msg);
	
}
