/*
 * Callback SenderTask invokes for each SenderTaskEvent it fires.
 */
package com.eldera.sevenedit.view.frames.sender.model;

public interface SenderTaskListener {
    void onEvent(SenderTaskEvent event);
}
