/*
 * Lets the user pick a valid value from the table the problem refers to, through a selection
 * dialog, and writes that value into the field. It needs only the problem; the document, message
 * and schema come from the QuickFixContext at apply time.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.dialogs.TableValueSelectionDialog;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

public class SelectTableValueQuickFix implements IQuickFix {
    Problem problem;

    public SelectTableValueQuickFix(Problem problem) {
        this.problem = problem;
    }

    @Override
    public boolean apply(QuickFixContext context) {
        Integer tableNumber = (Integer) problem.getProperty("tableNumber");
        String path = (String) problem.getProperty("fieldPath");
        MParser structure = new MParser();
        // Parses the message at the context's index and checks that the problem's element path
        // still resolves; if it does not, no dialog is shown.
        structure.parse(context.getDocument().getMessage(context.getMessageIndex()).getText(), context.getDocument().getSchema());
        MMessage msg = structure.getMessage();
        MElement el = MUtil.findElementByPath(msg, problem.getElementPath());
        if (el == null) {
            return false;
        }
        TableValueSelectionDialog dialog = new TableValueSelectionDialog(App.getInstance().getView());
        // Dialog settings are stored under the key TableValueSelectionDialog, and the table comes
        // from the context schema.
        dialog.setConfig(App.getInstance().getConfig("TableValueSelectionDialog"));
        dialog.setTable(context.getSchema().getTable(tableNumber));
        dialog.setVisible(true);
        // Any result other than RESULT_AFFIRMED is treated as cancel, leaving the document
        // unchanged.
        if (dialog.getDialogResult() != TableValueSelectionDialog.RESULT_AFFIRMED) {
            return false;
        }
        // The value is written to the active document at fieldPath, not to the document held by
        // the context.
        Document doc = App.getInstance().getView().getActiveDocument();
        doc.setFieldValue(path, dialog.getSelectedValue());
        return true;
    }

    @Override
    public String getDescription() {
        Integer tableNumber = (Integer) problem.getProperty("tableNumber");
        String tableDescription = (String) problem.getProperty("tableDescription");
        // For example, tableNumber 5 with description X reads Select a value from Table#5 (X).
        return String.format("Select a value from Table#%s (%s)", tableNumber, tableDescription);

    }

    @Override
    public Problem getProblem() {
        return problem;
    }

}
