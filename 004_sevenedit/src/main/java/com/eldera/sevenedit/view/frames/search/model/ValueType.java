/*
 * Kinds of value a search can compare, each carrying the label that getText returns.
 */
package com.eldera.sevenedit.view.frames.search.model;

public enum ValueType {

    TEXT("Text"),
    NUMBER("Number"),
    NUMBER_RANGE("Number Range"),
    DATE("Date"),
    DATE_RANGE("Date Range");
    
    String text;
    ValueType(String text){
        this.text = text;
    }
    public String getText() {
        return text;
    }
}
