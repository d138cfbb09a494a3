/*
 * Quick fix that overwrites the delimiter text flagged by a problem with a fixed delimiter string,
 * using the document's replaceText on the current message.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.eldera.sevenedit.view.frames.validator.quickfix.IQuickFix;
import com.eldera.sevenedit.view.frames.validator.quickfix.QuickFixContext;

public class SetDefaultDelimitersQuickFix implements IQuickFix {
    App application;
    Problem problem;
    Document document;
    
    public SetDefaultDelimitersQuickFix(App application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    /**
     * Set default delimiters
     */
    public boolean apply(QuickFixContext context) {
        TextRange dataRange = problem.getDataRange();
        // The problem's whole range is replaced, so offset 3 with length 5 swaps those five
        // characters for the five-character string.
        document.replaceText(document.getCurrentMessageIndex(), 
                dataRange.getOffset(), dataRange.getLength(), "|^~\\&");
        // Always reports success, because nothing from replaceText is checked.
        return true;
    }

    @Override
    /**
     * String representation of quick fix
     */
    public String getDescription() {
        return "Set default delimiters";  //$NON-NLS-1$
    }
    
    @Override
    public Problem getProblem() {
        return problem;
    }
}
