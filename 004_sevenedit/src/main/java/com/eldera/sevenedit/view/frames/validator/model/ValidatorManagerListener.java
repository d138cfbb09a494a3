/*
 * Callback contract for reporting validation start, stop and step progress.
 */
package com.eldera.sevenedit.view.frames.validator.model;

public interface ValidatorManagerListener {
    void started();
    void stopped();
    void progress(int currentStep, int totalSteps);
}
