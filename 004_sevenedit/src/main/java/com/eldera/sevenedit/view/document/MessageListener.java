/*
 * Callback through which Message.fireEvent delivers each MessageEvent to a registered receiver.
 */
package com.eldera.sevenedit.view.document;

public interface MessageListener {
    void onEvent(MessageEvent event);
}
