/*
 * Suggests replacing an undefined table value with the closest value in the table the problem
 * refers to. The search runs once in the constructor, and getDescription and apply then use the
 * stored match and its description.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

public class InsertBestMatchTableValueQuickFix implements IQuickFix {
    App application;
    Problem problem;
    Document document;
    String bestMatch;
    String bestMatchDesc;

    public InsertBestMatchTableValueQuickFix(App application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;

        // try to guess best match for wrong table value
        // using the Levenshtein distance
        String fieldValue = (String) problem.getProperty("fieldValue");
        Integer tableNumber = (Integer) problem.getProperty("tableNumber");
        // Lookup failures here throw out of the constructor, where QuickFixFactory catches them.
        ITable table = application.getModel().getSchema().getTable(tableNumber);
        int minDistance = Integer.MAX_VALUE;
        int n = table.getItemsCount();
        for (int i = 0; i < n; i++) {
            TableItem item = table.getItem(i);
            if (item != null) {
                int distance = StringHelper.getLevenshteinDistance(fieldValue, item.getValue());
                // Strict less-than keeps the earliest of equally close items: for value Q against
                // items A then B, both at distance 1, A wins.
                if (distance < minDistance) {
                    minDistance = distance;
                    bestMatch = item.getValue();
                    bestMatchDesc = item.getDescription();
                }
            }
        }
    }

    @Override
    public String getDescription() {
        StringBuffer sb = new StringBuffer();
        sb.append("Replace with: '");
        sb.append(bestMatch);
        sb.append("'");
        // The description part is added only when the matched table item has one.
        if (bestMatchDesc != null) {
            sb.append(" (");
            sb.append(bestMatchDesc);
            sb.append(")");
        }
        return sb.toString();
    }

    @Override
    public boolean apply(QuickFixContext context) {
        TextRange dataRange = problem.getDataRange();
        // Replaces exactly the problem's data range in the current message, so its offset and
        // length must still match that text.
        document.replaceText(document.getCurrentMessageIndex(), dataRange.getOffset(), dataRange.getLength(), bestMatch.toString());
        return true;
    }

    @Override
    public Problem getProblem() {
        return problem;
    }

}
