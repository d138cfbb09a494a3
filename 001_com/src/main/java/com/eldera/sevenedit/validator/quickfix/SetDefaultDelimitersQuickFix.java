package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.data.IDataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;
import com.eldera.sevenedit.validator.model.Problem;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces whatever occupies the problem's range with the standard HL7 delimiter characters.
 */
public class SetDefaultDelimitersQuickFix implements IQuickFix {
    Application application;
    Problem problem;
    Document document;
    
    public SetDefaultDelimitersQuickFix(Application application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    /**
     * Set default delimiters
     */
    public void apply() {
        IDataRange dataRange = problem.getDataRange();
        ReplaceDataEdit edit = new ReplaceDataEdit(document, document.getCurrentMessage(), 
                dataRange.getStartOffset(), dataRange.getLength(), "|^~\\&");
        document.getUndoManager().execute(edit);
    }

    @Override
    /**
     * String representation of quick fix
     */
    public String getDescription() {
        return "Set default delimiters";  //$NON-NLS-1$
    }
    
    @Override
    public List<Problem> getProblems() {
        ArrayList<Problem> list = new ArrayList<Problem>(1);
        list.add(problem);
        return list;
    }
}
