/*
 * Quick fix that lets the user correct a field value flagged by the validator. apply reparses the
 * current message and finds the field by the problem's fieldPath. It opens the edit helper
 * prefilled with the value stored on the problem, and if a value comes back it applies that value
 * as an undoable ChangeFieldValueEdit. getDescription and getProblems only read the stored
 * problem.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.structure.message.controller.EditFieldHelper;
import com.eldera.sevenedit.structure.message.model.edit.ChangeFieldValueEdit;
import com.eldera.sevenedit.validator.model.Problem;

import java.util.ArrayList;
import java.util.List;

public class EditFieldValueQuickFix implements IQuickFix {
    Application application;
    Problem problem;
    Document document;
    
    public EditFieldValueQuickFix(Application application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    public void apply() {
        String fieldPos = (String) problem.getProperty("fieldName");
        String path = (String) problem.getProperty("fieldPath");
        Integer tableNumber = (Integer) problem.getProperty("tableNumber");
        String fieldValue = (String) problem.getProperty("fieldValue");

        MSxStructure structure = new MSxStructure(document.getCurrentMessage().getData(), application.getModel().getDefinitionFactory());
        structure.setDefaultVersion(application.getConfig().getString("default.version", null));
        structure.setForcedVersion(application.getConfig().getString("forced.version", null));
        // The default and forced versions are set before parse(), as in the add-field fix.
        structure.parse();

        // The field found here is edited as it is, without descending to its first leaf as the
        // add-field fix does.
        IMSxField field = (IMSxField) MSxUtil.findElementByPath(structure.getMessage(), path);

        EditFieldHelper editFieldHelper = new EditFieldHelper(application, document);
        // The helper starts from the offending value recorded on the problem, not from the parsed
        // field's content.
        editFieldHelper.setFieldValue(fieldValue);

        String newValue = editFieldHelper.editFieldValue(field);
        // A null value from the helper leaves the document unchanged.
        if (newValue == null) return;
        IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
        String forcedVersion = application.getConfig().getString("forced.version", null);
        String defaultVersion = application.getConfig().getString("default.version", null);
        // The edit gets the element path rather than the field object, because the parsed
        // structure exists only in this call; the versions are reread from configuration and
        // passed along.
        ChangeFieldValueEdit edit = new ChangeFieldValueEdit(
                document, MSxUtil.getElementPath(field), newValue,
                definitionFactory, forcedVersion, defaultVersion);

        document.getUndoManager().execute(edit);
    }
    
    @Override
    public String getDescription() {
        String fieldPos = (String) problem.getProperty("fieldName");
        FieldEntry fieldEntry = (FieldEntry) problem.getProperty("fieldEntry");
        StringBuffer sb = new StringBuffer();
        // Gives 'Edit X (D)' when the problem carries a field entry with description D, and
        // otherwise just 'Edit X'.
        sb.append("Edit ").append(fieldPos);
        if (fieldEntry != null && fieldEntry.getDescription() != null) {
            sb.append(" (").append(fieldEntry.getDescription()).append(")");
        }
        return sb.toString();
    }

    @Override
    public List<Problem> getProblems() {
        ArrayList<Problem> list = new ArrayList<Problem>(1);
        list.add(problem);
        return list;
    }

}
