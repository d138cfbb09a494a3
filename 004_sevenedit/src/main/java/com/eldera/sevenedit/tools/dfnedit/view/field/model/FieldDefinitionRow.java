/*
 * Pairs one field entry with a flag, fixed at construction, telling whether the field definition
 * named by the entry is primitive, forming one row of the field definition table.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.model;

import com.eldera.sevenedit.db.defs.FieldEntry;

public class FieldDefinitionRow {
    boolean primitive;
    FieldEntry fieldEntry;

    public FieldDefinitionRow(FieldEntry fieldEntry, boolean primitive) {
        this.fieldEntry = fieldEntry;
        this.primitive = primitive;
    }

    public FieldEntry getFieldEntry() {
        return fieldEntry;
    }

    public boolean isPrimitive() {
        return primitive;
    }    
}
