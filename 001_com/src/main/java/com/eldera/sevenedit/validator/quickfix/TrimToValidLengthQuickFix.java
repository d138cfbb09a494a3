/*
 * Quick fix that cuts a field value to the maximum length stored on the problem. It replaces the
 * problem's data range with the shortened value in one undoable edit.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.data.IDataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;
import com.eldera.sevenedit.validator.model.Problem;

import java.util.ArrayList;
import java.util.List;

public class TrimToValidLengthQuickFix implements IQuickFix {
    Application application;
    Problem problem;
    Document document;
    
    public TrimToValidLengthQuickFix(Application application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    public void apply() {
        String fieldValue = (String) problem.getProperty("fieldValue");
        Integer maxLength = (Integer) problem.getProperty("maxLength");
        IDataRange dataRange = problem.getDataRange();
        // Math.min keeps substring in bounds when the value is already short enough: 'ABCDEFG'
        // with maxLength 5 gives 'ABCDE', while 'ABC' stays 'ABC'.
        String newValue = fieldValue.substring(0, Math.min(fieldValue.length(), maxLength));
        // The range offset and length come from the problem, so the old value is replaced as a
        // whole.
        ReplaceDataEdit edit = new ReplaceDataEdit(document, document.getCurrentMessage(), dataRange.getStartOffset(), 
                dataRange.getLength(), newValue);
        document.getUndoManager().execute(edit);        
    }

    @Override
    public String getDescription() {
        Integer maxLength = (Integer) problem.getProperty("maxLength");
        // A maxLength of 20 gives 'Trim to length (20)'.
        return "Trim to length (" + maxLength + ")";
    }
    
    @Override
    public List<Problem> getProblems() {
        ArrayList<Problem> list = new ArrayList<Problem>(1);
        list.add(problem);
        return list;
    }
}
