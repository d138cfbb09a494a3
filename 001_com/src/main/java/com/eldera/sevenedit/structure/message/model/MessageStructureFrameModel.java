/*
 * Holds six display toggles for the message structure view, all on by default, and broadcasts each
 * change to observers. Every setter stores its flag, marks the model changed and notifies with a
 * MessageStructureFrameModelEvent carrying its own numeric code. Observers tell which toggle moved
 * by that code.
 */
package com.eldera.sevenedit.structure.message.model;

import java.util.Observable;

public class MessageStructureFrameModel extends Observable {
    
    boolean showMessageNumber = true;
    boolean showMessageName = true;
    boolean showSegmentName = true;
    boolean showFieldPosition = true;
    boolean showFieldName = true;
    boolean showEmptyElements = true;
    
    public boolean isShowMessageNumber() {
        return showMessageNumber;
    }
    public void setShowMessageNumber(boolean showMessageNumber) {
        this.showMessageNumber = showMessageNumber;
        // setChanged runs unconditionally, so observers are notified even when the new value
        // equals the old one. Without it, notifyObservers would send nothing.
        setChanged();
        notifyObservers(new MessageStructureFrameModelEvent(this, 15));
    }
    public boolean isShowMessageName() {
        return showMessageName;
    }
    public void setShowMessageName(boolean showMessageName) {
        this.showMessageName = showMessageName;
        setChanged();
        notifyObservers(new MessageStructureFrameModelEvent(this, 12));
    }
    public boolean isShowSegmentName() {
        return showSegmentName;
    }
    public void setShowSegmentName(boolean showSegmentName) {
        this.showSegmentName = showSegmentName;
        setChanged();
        notifyObservers(new MessageStructureFrameModelEvent(this, 11));
    }
    public boolean isShowFieldPosition() {
        return showFieldPosition;
    }
    public void setShowFieldPosition(boolean showFieldPosition) {
        this.showFieldPosition = showFieldPosition;
        setChanged();
        notifyObservers(new MessageStructureFrameModelEvent(this, 7));
    }
    public boolean isShowFieldName() {
        return showFieldName;
    }
    public void setShowFieldName(boolean showFieldName) {
        this.showFieldName = showFieldName;
        setChanged();
        notifyObservers(new MessageStructureFrameModelEvent(this, 8));
    }
    public boolean isShowEmptyElements() {
        return showEmptyElements;
    }
    public void setShowEmptyElements(boolean showEmptyElements) {
        this.showEmptyElements = showEmptyElements;
        setChanged();
        // The six setters use distinct codes, so giving this setter a code already used elsewhere
        // would make two toggles indistinguishable to observers.
        notifyObservers(new MessageStructureFrameModelEvent(this, 10));
    }
    
}
