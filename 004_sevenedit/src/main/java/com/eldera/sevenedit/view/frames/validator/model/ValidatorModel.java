/*
 * Keeps the validator's locked, validating and progress state and broadcasts every change to its
 * observers. Each setter stores the new value, then fires a ValidatorModelEvent with its own
 * numeric code so observers can tell which property changed.
 */
package com.eldera.sevenedit.view.frames.validator.model;

import java.util.Observable;

public class ValidatorModel extends Observable {
    boolean locked;
    boolean validating;
    int currentStep;
    int totalSteps;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Observable only delivers notifyObservers after setChanged, so this order is required.
        setChanged();
        notifyObservers(new ValidatorModelEvent(this, 14));
    }

    public boolean isValidating() {
        return validating;
    }

    public void setValidating(boolean validating) {
        this.validating = validating;
        setChanged();
        notifyObservers(new ValidatorModelEvent(this, 17));
    }

    public void setProgress(int currentStep, int totalSteps) {
        this.currentStep = currentStep;
        this.totalSteps = totalSteps;
        setChanged();
        notifyObservers(new ValidatorModelEvent(this, 16));
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int getTotalSteps() {
        return totalSteps;
    }
}
