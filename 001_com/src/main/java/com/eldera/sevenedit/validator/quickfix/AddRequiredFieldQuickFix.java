/*
 * Quick fix for one missing required field. apply parses a fresh copy of the current message and
 * finds the field there. It lets the user enter a value, prefilled with a configured default, and
 * writes that value back as an undoable edit. getDefaultFieldValue and getDeepestChild feed apply;
 * getDescription and getProblems only read the stored problem.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.defv.IFieldValueFactory;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.structure.message.controller.EditFieldHelper;
import com.eldera.sevenedit.structure.message.model.edit.ChangeFieldValueEdit;
import com.eldera.sevenedit.validator.model.Problem;

import java.util.ArrayList;
import java.util.List;

public class AddRequiredFieldQuickFix implements IQuickFix {
    Application application;
    Document document;
    Problem problem;
    
    public AddRequiredFieldQuickFix(Application application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    public void apply() {
        Integer sgmIdx = (Integer) problem.getProperty("segmentIndex");
        String fieldPos = (String) problem.getProperty("fieldName");
        String path = (String) problem.getProperty("fieldPath");
        // The current message data is reparsed on every call, and the default and forced versions
        // are set before parse().
        MSxStructure structure = new MSxStructure(document.getCurrentMessage().getData(), application.getModel().getDefinitionFactory());
        structure.setDefaultVersion(application.getConfig().getString("default.version", null));
        structure.setForcedVersion(application.getConfig().getString("forced.version", null));
        structure.parse();

        // The problem's fieldPath locates the element in the parsed message, and the cast throws
        // ClassCastException if that element is not an MSxField.
        IMSxField field = (MSxField) MSxUtil.findElementByPath(structure.getMessage(), path);
        // Descends to the first leaf, so a composite field is edited at its innermost first
        // component.
        field = getDeepestChild(field);

        EditFieldHelper editFieldHelper = new EditFieldHelper(application, document);
        editFieldHelper.setFieldValue(getDefaultFieldValue(field));
        String newValue = editFieldHelper.editFieldValue(field);
        // A null value from the helper ends the fix without changing the document.
        if (newValue == null) return;
        
        IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
        String forcedVersion = application.getConfig().getString("forced.version", null);
        String defaultVersion = application.getConfig().getString("default.version", null);
        // The edit addresses the field by its element path, because the parsed structure exists
        // only within this call.
        ChangeFieldValueEdit edit = new ChangeFieldValueEdit(
                document, MSxUtil.getElementPath(field), newValue,
                definitionFactory, forcedVersion, defaultVersion);
        edit.setName("Add Field"); //$NON-NLS-1$
        application.getModel().getActiveDocument().getUndoManager().execute(edit);
    }
    
    /**
     * Returns null when no field value factory is configured; otherwise it looks up the default by
     * the field's position string.
     */
    private String getDefaultFieldValue(IMSxField field) {
        IFieldValueFactory fieldValueFactory = application.getModel().getFieldValueFactory();
        if (fieldValueFactory == null) return null;
        
        String fieldPos = MSxUtil.getFieldPositionString(field);
        return fieldValueFactory.getValue(fieldPos);
    }

    /**
     * Follows the first child at each level until it reaches a field with no children, so a field
     * whose first component has two subcomponents yields the first subcomponent.
     */
    private IMSxField getDeepestChild(IMSxField field) {
        if (field.getFieldsCount() == 0) {
            return field;
        }
        else {
            return getDeepestChild(field.getField(0));
        }
    }
    
    @Override
    public String getDescription() {
        // With fieldName X and an entry description D the text is 'Add X (D)'; a missing entry or
        // description drops the part in parentheses.
        String fieldPos = (String) problem.getProperty("fieldName");
        FieldEntry fieldEntry = (FieldEntry) problem.getProperty("fieldEntry");
        StringBuffer sb = new StringBuffer();
        sb.append("Add ").append(fieldPos);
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
