/*
 * One offered correction for a validation Problem: a label plus an apply action that reports
 * success.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import com.eldera.sevenedit.view.frames.validator.model.Problem;

public interface IQuickFix {
    String getDescription();
    boolean apply(QuickFixContext context);
    Problem getProblem();
}
