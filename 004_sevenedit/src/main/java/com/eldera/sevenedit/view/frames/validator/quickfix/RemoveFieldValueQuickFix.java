/*
 * Offers to clear a field whose value failed validation. apply re-parses the current message with
 * the document's own schema, finds the field at the problem's fieldPath, and asks the document to
 * remove it by the element's recomputed path.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

public class RemoveFieldValueQuickFix implements IQuickFix {
    App application;
    Problem problem;
    Document document;

    public RemoveFieldValueQuickFix(App application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }

    @Override
    public boolean apply(QuickFixContext context) {
        String path = (String) problem.getProperty("fieldPath");
        MParser structure = new MParser();
        structure.parse(document.getCurrentMessage().getText(), document.getSchema());
        MField field = (MField) MUtil.findElementByPath(structure.getMessage(), path);
        // Reports success without checking the outcome of the removal.
        document.removeField(MUtil.getElementPath(field));
        return true;
    }

    @Override
    public String getDescription() {
        String fieldPos = (String) problem.getProperty("fieldName");
        String fieldDescr = (String) problem.getProperty("fieldDescription");
        // The label comes from problem properties; for example, fieldName X and fieldDescription Y
        // give Remove X (Y).
        return String.format("Remove %s (%s)", fieldPos, fieldDescr);
    }

    @Override
    public Problem getProblem() {
        return problem;
    }

}
