package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.data.IDataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.validator.model.Problem;

import java.util.ArrayList;
import java.util.List;

/**
 * For a header segment missing its encoding characters, inserts the standard HL7 delimiters.
 */
public class InsertDefaultDelimitersQuickFix implements IQuickFix {
    Application application;
    Problem problem;
    Document document;
    
    public InsertDefaultDelimitersQuickFix(Application application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    public void apply() {
        IDataRange dataRange = problem.getDataRange();
        // Offset +3 places the delimiters right after the three-letter segment name at the start
        // of the range, for example "MSH" followed by "|^~\&".
        InsertDataEdit edit = new InsertDataEdit(document, dataRange.getStartOffset() + 3, "|^~\\&"); //$NON-NLS-1$
        document.getUndoManager().execute(edit);
    }

    @Override
    public String getDescription() {
        return "Insert default delimiters";  //$NON-NLS-1$
    }
    
    @Override
    public List<Problem> getProblems() {
        ArrayList<Problem> list = new ArrayList<Problem>(1);
        list.add(problem);
        return list;
    }
}
