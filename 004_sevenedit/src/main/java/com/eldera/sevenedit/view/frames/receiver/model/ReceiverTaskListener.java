package com.eldera.sevenedit.view.frames.receiver.model;

/**
 * Task events are delivered synchronously on the thread that fired them.
 */
public interface ReceiverTaskListener {

	/**
	 * Called when a receiver task event comes.
	 * @param evt event.
	 */
	public void onEvent(ReceiverTaskEvent evt);
}
