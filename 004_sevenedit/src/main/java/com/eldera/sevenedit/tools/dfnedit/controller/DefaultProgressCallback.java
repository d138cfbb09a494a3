package com.eldera.sevenedit.tools.dfnedit.controller;

/**
 * Progress callback for loads that show no progress: it ignores every report and never asks to
 * cancel.
 */
public class DefaultProgressCallback implements ProgressCallback {

	public void started() {
	}

	public void progress(int n, int max) {
	}

	public void done() {
	}

	/**
	 * Never cancels, so a worker given this runs to the end.
	 */
	public boolean isCancelled() {
		return false;
	}
}
