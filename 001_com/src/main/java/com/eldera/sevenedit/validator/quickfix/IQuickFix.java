/*
 * Contract for a validator quick fix: a label to show, an action to run, and the problems it
 * resolves.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.validator.model.Problem;

import java.util.List;

public interface IQuickFix {
    String getDescription();
    
    void apply();
    
    List<Problem> getProblems();
}
