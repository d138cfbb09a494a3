/*
 * Quick fix that inserts a delimiter string into the current message at a position taken from the
 * problem. apply writes the text directly through the document's replaceText, with no edit object,
 * and reports success. getProblem returns the single stored problem.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.eldera.sevenedit.view.frames.validator.quickfix.IQuickFix;
import com.eldera.sevenedit.view.frames.validator.quickfix.QuickFixContext;

public class InsertDefaultDelimitersQuickFix implements IQuickFix {
    App application;
    Problem problem;
    Document document;
    
    public InsertDefaultDelimitersQuickFix(App application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    public boolean apply(QuickFixContext context) {
        TextRange dataRange = problem.getDataRange();
        // Length 0 makes this a pure insertion three characters after the start of the problem
        // range, so a range starting at 120 inserts at 123.
        document.replaceText(document.getCurrentMessageIndex(), dataRange.getOffset() + 3, 0, "|^~\\&"); //$NON-NLS-1$
        return true;
    }

    @Override
    public String getDescription() {
        return "Insert default delimiters";  //$NON-NLS-1$
    }
    
    @Override
    public Problem getProblem() {
        return problem;
    }
}
