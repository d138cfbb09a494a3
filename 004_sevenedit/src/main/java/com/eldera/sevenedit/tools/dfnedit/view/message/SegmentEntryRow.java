/*
 * Wraps a SegmentEntry as a JIDE expandable table row and builds the row tree for its nested
 * entries at construction time. The first column shows the segment name and description, and the
 * second shows the repetition count. Child rows point back to this row as their parent.
 * findRowForObject searches this subtree for the row that holds a given entry.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.util.StringHelper;
import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

public class SegmentEntryRow extends AbstractExpandableRow {

    /**
     * The wrapped definition entry. It is read on every cell request, so edits to the entry show
     * up without rebuilding the row.
     */
    SegmentEntry segmentEntry;
    /**
     * This stays null when init creates no children. getChildren then returns null rather than an
     * empty list.
     */
    List _children;

    public SegmentEntryRow(SegmentEntry segmentEntry) {
        this.segmentEntry = segmentEntry;
        init();
    }

    private void init() {
        // An entry with no nested entries returns here, so it stays a leaf whatever its type.
        if (segmentEntry.getSegmentEntriesCount() == 0) {
            return;
        }
        if (segmentEntry.getType() == SegmentEntry.TYPE_SEGMENT_GROUP) {
            // Children are created only for segment groups, so rows of other types stay leaves
            // even when they hold nested entries.
            _children = new ArrayList(segmentEntry.getSegmentEntriesCount());
            for (int i = 0, n = segmentEntry.getSegmentEntriesCount(); i < n; i++) {
                SegmentEntry childEntry = segmentEntry.getSegmentEntry(i);
                // An entry that lists itself as its own child would make the recursive
                // construction below run without end, so it is rejected.
                if (childEntry == segmentEntry) {
                    throw new RuntimeException("Entry contains itself!");
                }
                // The constructor recurses, so the whole subtree of rows is built at once.
                SegmentEntryRow row = new SegmentEntryRow(childEntry);
                // The parent link lets the JIDE row model navigate from a child back up the tree.
                row.setParent(this);
                _children.add(row);
            }
        }
    }

    /**
     * Gets the value for given column of the table.
     *
     * @param columnIndex the index of the column.
     * @return the value of each cell.
     */
    public Object getValueAt(int columnIndex) {
        switch (columnIndex) {
            case 0:
                // The description goes through StringHelper.empty2str with "???" as its fallback.
                // For example, name "MSH" with description "Header" gives "MSH - Header".
                return String.format("%s - %s", getSegmentName(), (StringHelper.empty2str(segmentEntry.getDescription(), "???")));
            case 1:
                return getCount(segmentEntry.getMinCount(), segmentEntry.getMaxCount());
            default:
                // Columns other than 0 and 1 are left blank.
                return "";
        }
    }

    private String getSegmentName() {
        if (segmentEntry.getType() == SegmentEntry.TYPE_SEGMENT_CHOICE) {
            // A choice with an empty name is labelled "CHOICE". A choice with a non-empty name,
            // and every other type, shows the stored name.
            return StringHelper.isEmpty(segmentEntry.getName()) ? "CHOICE" : segmentEntry.getName();
        } else {
            return segmentEntry.getName();
        }
    }

    /**
     * Single segments and groups show their name; every other type, including unknown ones, is
     * labelled "CHOICE".
     */
    public static String getSegmentType(SegmentEntry entry) {
        if (entry.getType() == SegmentEntry.TYPE_SINGLE_SEGMENT || entry.getType() == SegmentEntry.TYPE_SEGMENT_GROUP) {
            return entry.getName();
        } else {
            return "CHOICE";
        }
    }

    /**
     * A max of 0 means unbounded. Examples: (1,1) gives "1", (2,2) gives "2", (0,5) gives "0..5",
     * (0,0) gives "0..*", and (1,0) gives "1..*".
     */
    private String getCount(int min, int max) {
        if (min == 1 && max == 1) {
            return "1";
        }
        if (min == max && max > 0) {
            return "" + min;
        }
        // Casting to Object lets one conditional yield either the boxed max or the "*" string.
        return min + ".." + (max != 0 ? (Object) max : "*");
    }

    public List getChildren() {
        return _children;
    }

    /**
     * The given list replaces the one built by init.
     */
    public void setChildren(List children) {
        this._children = children;
    }

    public boolean hasChildren() {
        // The result is false both when init created no list and when the list is empty.
        return (_children != null && _children.size() > 0);
    }

    public SegmentEntry getSegmentEntry() {
        return segmentEntry;
    }

    /**
     * A depth-first, pre-order search matches by identity rather than equals. It returns the first
     * row found, or null. Every child must be a SegmentEntryRow for the cast below to succeed.
     */
    public Row findRowForObject(Object obj) {
        if (obj == segmentEntry) {
            return this;
        }
        if (_children == null) {
            return null;
        }
        for (int i = 0, n = _children.size(); i < n; i++) {
            SegmentEntryRow row = (SegmentEntryRow) _children.get(i);
            Row r = row.findRowForObject(obj);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

}
