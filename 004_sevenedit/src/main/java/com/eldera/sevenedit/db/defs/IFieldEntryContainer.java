/*
 * Index-addressed collection of field entries, with adding at the end or at a position, and
 * removal by index.
 */
package com.eldera.sevenedit.db.defs;

public interface IFieldEntryContainer
{

    FieldEntry getFieldEntry(int index);
    int getFieldEntriesCount();
    int getFieldEntryIndex(FieldEntry entry);
    void addFieldEntry(FieldEntry entry);
    void addFieldEntry(int index, FieldEntry entry);
    void removeFieldEntry(int index);

}
