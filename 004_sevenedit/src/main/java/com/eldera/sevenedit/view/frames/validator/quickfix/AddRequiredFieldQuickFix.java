/*
 * Offers to fill in a missing required field. apply locates the field in a fresh parse of the
 * current message, descends to its first leaf component, asks the user for a value and adds it to
 * the active document. The problem supplies the field path and the label shown in the description.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.structure.misc.EditFieldHelper;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

public class AddRequiredFieldQuickFix implements IQuickFix {
    App application;
    Document document;
    Problem problem;

    public AddRequiredFieldQuickFix(App application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }

    @Override
    public boolean apply(QuickFixContext context) {
        String path = (String) problem.getProperty("fieldPath");
        MParser structure = new MParser();
        // Parsing the current text with the application schema makes the problem's field path
        // resolve against what the editor now holds.
        structure.parse(document.getCurrentMessage().getText(), application.getModel().getSchema());
        MField field = (MField) MUtil.findElementByPath(structure.getMessage(), path);
        field = getDeepestChild(field);
        EditFieldHelper editFieldHelper = new EditFieldHelper(document);
        String newValue = editFieldHelper.editFieldValue(field);
        // A null value means nothing was entered, so the document is left unchanged and the fix
        // reports failure.
        if (newValue == null) {
            return false;
        }
        Document doc = application.getView().getActiveDocument();
        doc.addField(MUtil.getElementPath(field), newValue);
        return true;
    }

    // if field has children, go down until element without children is reached
    private MField getDeepestChild(MField field) {
        // Always follows child 0, so a composite field resolves to its first component, then that
        // component's first, down to a leaf.
        if (field.getFieldsCount() == 0) {
            return field;
        }
        return getDeepestChild(field.getField(0));
    }

    @Override
    public String getDescription() {
        String fieldPos = (String) problem.getProperty("fieldName");
        String fieldDescription = (String) problem.getProperty("fieldDescription");
        return String.format("Add %s (%s)", fieldPos, fieldDescription);
    }

    @Override
    public Problem getProblem() {
        return problem;
    }

}
