/*
 * Index-addressed collection of segment entries. Reads return ISegmentEntry, while additions
 * require the concrete SegmentEntry class.
 */
package com.eldera.sevenedit.db.defs;

public interface ISegmentEntryContainer
{

    ISegmentEntry getSegmentEntry(int index);
    int getSegmentEntriesCount();
    int getSegmentEntryIndex(ISegmentEntry entry);
    void addSegmentEntry(SegmentEntry entry);
    void addSegmentEntry(int index, SegmentEntry entry);
    void removeSegmentEntry(int index);

}
