/*
 * One segment entry that can itself hold child segment entries. Its type is one of the three
 * constants below. It also gives its parent container and its minimum and maximum counts.
 */
package com.eldera.sevenedit.db.defs;

public interface ISegmentEntry extends ISegmentEntryContainer
{
    public final int TYPE_SINGLE_SEGMENT = 1;
    public final int TYPE_SEGMENT_GROUP = 2;
    public final int TYPE_SEGMENT_CHOICE = 3;
    
    abstract public String getName();
    abstract public int getType();
    abstract public String getDescription();
    abstract public String getNotes();
    abstract public ISegmentEntryContainer getParentContainer();
    abstract public int getMinCount();
    abstract public int getMaxCount();
}
