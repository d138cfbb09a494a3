/*
 * Carries what a quick fix may need when it is applied: the document, the index of the message
 * within it, a window, and the schema used for table lookups. SelectTableValueQuickFix reads its
 * message and table through it.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.view.document.Document;

import java.awt.Window;

public class QuickFixContext {
    Document document;
    Window window;
    ISchema schema;
    Integer messageIndex;

    public QuickFixContext(Document document, Integer messageIndex, Window window, ISchema schema) {
        this.document = document;
        this.messageIndex = messageIndex;
        this.window = window;
        this.schema = schema;
    }

    public Document getDocument() {
        return document;
    }

    public Integer getMessageIndex() {
        return messageIndex;
    }

    public Window getWindow() {
        return window;
    }

    public ISchema getSchema() {
        return schema;
    }

}
