/*
 * States a SenderTask reports, each with the display text getText returns.
 */
package com.eldera.sevenedit.view.frames.sender.model;

public enum SenderTaskStatus {
    SENDING("Sending"),
    ERROR("Error"),
    DONE("Done");

    String text;

    SenderTaskStatus(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
