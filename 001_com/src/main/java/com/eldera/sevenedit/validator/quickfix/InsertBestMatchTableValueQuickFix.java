/*
 * Quick fix that replaces an invalid field value with the closest value from its code table. The
 * constructor runs the search once, so getDescription and apply both use the stored bestMatch and
 * bestMatchDesc. apply overwrites the problem's data range with the match as one undoable edit.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.model.data.IDataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.validator.model.Problem;

import java.util.ArrayList;
import java.util.List;

public class InsertBestMatchTableValueQuickFix implements IQuickFix {
    Application application;
    Problem problem;
    Document document;
    String bestMatch;
    String bestMatchDesc;
    
    public InsertBestMatchTableValueQuickFix(Application application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;

        String fieldValue = (String) problem.getProperty("fieldValue");
        Integer tableNumber = (Integer) problem.getProperty("tableNumber");
        ITable table = application.getModel().getTableFactory().getTable(tableNumber);
        // Null items are skipped, and the strict less-than test keeps the first item among ties:
        // for value 'XA' with items 'XB' and 'YA', both at distance 1, 'XB' wins.
        int minDistance = Integer.MAX_VALUE;
        int n = table.getItemsCount();
        for (int i = 0; i < n; i++) {
            TableItem item = table.getItem(i);
            if (item == null) continue;
            int distance = StringHelper.getLevenshteinDistance(fieldValue, item.getValue());
            if (distance < minDistance) {
                minDistance = distance;
                bestMatch = item.getValue();
                bestMatchDesc = item.getDescription();
            }
        }
    }
    
    @Override
    public String getDescription() {
        StringBuffer sb = new StringBuffer();
        sb.append("Replace with: '");
        // When the table has no non-null items both fields stay null, and the label then shows the
        // text null.
        sb.append(bestMatch);
        sb.append("'");
        if (bestMatchDesc != null) {
            sb.append(" (");
            sb.append(bestMatchDesc);
            sb.append(")"); 
        }
        return sb.toString();
    }
    
    @Override
    public void apply() {
        IDataRange dataRange = problem.getDataRange();
        // The problem's whole range is replaced by the match, so a range at offset 40 of length 3
        // becomes the match text starting at offset 40.
        ReplaceDataEdit edit = new ReplaceDataEdit(document, document.getCurrentMessage(), dataRange.getStartOffset(), dataRange.getLength(), bestMatch.toString());
        document.getUndoManager().execute(edit);
    }
    
    @Override
    public List<Problem> getProblems() {
        ArrayList<Problem> list = new ArrayList<Problem>(1);
        list.add(problem);
        return list;
    }
}
