/*
 * Wraps a SegmentEntry as an expandable row of a JIDE tree table and builds the matching row
 * subtree once, when the row is constructed. Group entries get one child row per sub-entry, each
 * linked back to this row as its parent. getValueAt supplies a label column and a count column,
 * and findRowForObject searches the built subtree for the row that holds a given entry.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.model.util.StringHelper;
import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

public class SegmentEntryRow extends AbstractExpandableRow
{
    SegmentEntry segmentEntry;

    /**
     * Stays null unless the entry is a group with at least one sub-entry, which is why hasChildren
     * checks for null.
     */
    List _children;

    public SegmentEntryRow(SegmentEntry segmentEntry)
    {
        this.segmentEntry = segmentEntry;
        // Children are built eagerly and recursively, so a deep group produces its whole row tree
        // here.
        init();
    }

    private void init()
    {
        if (segmentEntry.getSegmentEntriesCount() == 0)
        {
            return;
        }

        // only group entries get child rows
        if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP)
        {
            _children = new ArrayList(segmentEntry.getSegmentEntriesCount());

            for (int i = 0, n = segmentEntry.getSegmentEntriesCount(); i < n; i++)
            {
                SegmentEntry childEntry = segmentEntry.getSegmentEntry(i);

                // Only a direct self-reference is detected; the check compares references with ==.
                if (childEntry == segmentEntry) throw new RuntimeException("Entry contains itself!");

                SegmentEntryRow row = new SegmentEntryRow(childEntry);

                // The parent link is set before the row joins the list, so each child can reach
                // this row as soon as it is stored.
                row.setParent(this);
                _children.add(row);
            }
        }
    }

    public Object getValueAt(int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                // Column 0 reads like "PID - Patient ID", with "???" substituted for an empty
                // description.
                return String.format
                (
                    "%s - %s",
                    getSegmentName(),
                    StringHelper.empty2str(segmentEntry.getDescription(), "???")
                );

            case 1:
                return getCount(segmentEntry.getMinCount(), segmentEntry.getMaxCount());

            default:
                return "";
        }
    }

    private String getSegmentName()
    {
        if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE)
        {
            // A choice entry may have no name, so it falls back to "CHOICE".
            return (StringHelper.isEmpty(segmentEntry.getName()) ? "CHOICE" : segmentEntry.getName());
        }

        return segmentEntry.getName();
    }

    /**
     * Single segments and groups show their own name; every other type shows "CHOICE".
     */
    public static String getSegmentType(SegmentEntry entry)
    {
        if (entry.getType() == ISegmentEntry.TYPE_SINGLE_SEGMENT || entry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP)
        {
            return entry.getName();
        }
        else
        {
            return "CHOICE";
        }
    }

    private String getCount(int min, int max)
    {
        // Examples: (1,1) gives "1", (3,3) gives "3", (0,5) gives "0..5", and (0,0) fails the max
        // > 0 test, so it shows "0..*".
        if (min == 1 && max == 1)
        {
            return "1";
        }
        else if (min == max && max > 0)
        {
            return min + "";
        }
        else
        {
            // a max count of 0 means unbounded
            return min + ".." + (max != 0 ? max : "*");
        }
    }

    public List getChildren()
    {
        return _children;
    }

    public void setChildren(List children)
    {
        // Replaces the list as given; parent links of the new rows are not set here.
        _children = children;
    }

    public boolean hasChildren()
    {
        return (_children != null && _children.size() > 0);
    }

    public SegmentEntry getSegmentEntry()
    {
        return segmentEntry;
    }

    /**
     * Depth-first search that matches the entry by reference, checks this row before its children,
     * and returns the first hit or null.
     */
    public Row findRowForObject(Object obj)
    {
        if (obj == segmentEntry)
        {
            return this;
        }

        if (_children == null)
        {
            return null;
        }

        for (int i = 0, n = _children.size(); i < n; i++)
        {
            SegmentEntryRow row = (SegmentEntryRow)_children.get(i);
            Row r = row.findRowForObject(obj);

            if (r != null)
            {
                return r;
            }
        }

        return null;
    }
}
