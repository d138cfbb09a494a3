package com.eldera.sevenedit.tools.dfnedit.controller;

/**
 * Told about the progress of a long load, such as reading a definition file: started, each step
 * as n of max, and done. isCancelled lets the caller ask the worker to stop.
 */
public interface ProgressCallback {

	public void started();

	public void progress(int n, int max);

	public void done();

	public boolean isCancelled();
}
