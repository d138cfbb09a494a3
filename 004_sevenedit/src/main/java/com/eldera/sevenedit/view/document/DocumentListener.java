/*
 * Callback interface that receives a DocumentEvent through onEvent.
 */
package com.eldera.sevenedit.view.document;

public interface DocumentListener {
    void onEvent(DocumentEvent event);
}
