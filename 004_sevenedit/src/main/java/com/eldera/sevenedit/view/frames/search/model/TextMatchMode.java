/*
 * Text comparison modes for a search, each carrying the label that getText returns.
 */
package com.eldera.sevenedit.view.frames.search.model;

public enum TextMatchMode {
    CONTAINS("Contains"),
    CONTAINS_NOT("Contains (Not)"),
    EQUALS("Equals"),
    EQUALS_NOT("Equals (Not)"),
    REGEXP("RegExp");

    String text;
    TextMatchMode(String text){
        this.text = text;
    }
    public String getText() {
        return text;
    }
}
