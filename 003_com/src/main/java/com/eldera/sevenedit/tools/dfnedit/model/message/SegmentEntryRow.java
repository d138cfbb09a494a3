/*
 * Wraps one segment entry as a tree table row, building child rows recursively for segment groups
 * and mapping four columns to the entry's name, description, count range and notes. Column edits
 * write straight back to the SegmentEntry through setValueAt. findRowForObject finds the row of an
 * entry by identity within this subtree.
 */
package com.eldera.sevenedit.tools.dfnedit.model.message;

import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.tools.dfnedit.view.message.SegmentEntryCountRange;
import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents segment entry in the table.
 *
 */
public class SegmentEntryRow extends AbstractExpandableRow {
	SegmentEntry segmentEntry;
	/**
	 * Holds SegmentEntryRow objects; null when the entry has no children or is not a group.
	 */
	List _children;
	
	public SegmentEntryRow(SegmentEntry segmentEntry) {
		this.segmentEntry = segmentEntry;
		init();
	}
	
	/**
	 * Only group entries get child rows; other types keep _children null even when they have
	 * entries.
	 */
	private void init() {
		if (segmentEntry.getSegmentEntriesCount() == 0) {
			return;
		}
		
		if (segmentEntry.getType() == SegmentEntry.TYPE_SEGMENT_GROUP) {
			_children = new ArrayList(segmentEntry.getSegmentEntriesCount());
			int n = segmentEntry.getSegmentEntriesCount();
			for (int i = 0; i < n; i ++) {
				SegmentEntry childEntry = segmentEntry.getSegmentEntry(i);
				// Catches an entry that lists itself directly, which would otherwise recurse
				// without end.
				if (childEntry == segmentEntry) {
					throw new RuntimeException("Entry contains itself!");
				}
				SegmentEntryRow row = new SegmentEntryRow(childEntry);
				row.setParent(this);
				_children.add(row);
			}		
		}
	}

	public Object getValueAt(int columnIndex) {
		switch (columnIndex) {
			// a choice is shown as a list of the first entry names
			case 0: if (segmentEntry.getType() == SegmentEntry.TYPE_SEGMENT_CHOICE) {
				// For a choice the name cell lists up to three child names; e.g. children A, B, C,
				// D give "A,B,C,..." while A and B give "A,B", and no children give an empty
				// string.
				StringBuffer sb = new StringBuffer();
				int n = Math.min(3, segmentEntry.getSegmentEntriesCount());
				for (int i = 0; i < n; i ++) {
					sb.append(segmentEntry.getSegmentEntry(i).getName());
					if (i != n - 1) {
						sb.append(',');
					}
					else {
						if (n != segmentEntry.getSegmentEntriesCount()) {
							sb.append(",...");
						}
					}
				}
				return sb.toString();
			}
			else {
				return segmentEntry.getName();
			}
			case 1: return segmentEntry.getDescription();
			// A new range object is built on each call from the entry's minimum and maximum
			// counts.
			case 2: return new SegmentEntryCountRange(segmentEntry.getMinCount(), segmentEntry.getMaxCount());
			case 3: return segmentEntry.getNotes();
			default: return null;
		}
	}
	
	/**
	 * Column classes let the table choose a renderer and editor; column 2 uses the count range
	 * type.
	 */
	public Class getCellClassAt(int col) {
		switch (col) {
			case 0: return String.class;
			case 1: return String.class;
			case 2: return SegmentEntryCountRange.class;
			case 3: return String.class;
			default: return super.getCellClassAt(col);
		}
	}

	/**
	 * Column 0 is not written here, and values of the wrong type are ignored; no event is raised,
	 * so the document model learns of the change only if the caller reports it.
	 */
	public void setValueAt(Object value, int col) {
		if (col == 1) {
			if (value instanceof String) {
				segmentEntry.setDescription((String)value);
			}
		}
		else if (col == 2) {
			if (value instanceof SegmentEntryCountRange) {
				SegmentEntryCountRange countRange = (SegmentEntryCountRange)value;
				segmentEntry.setMinCount(countRange.getMin());
				segmentEntry.setMaxCount(countRange.getMax());
			}
		}
		else if (col == 3) {
			if (value instanceof String) {
				segmentEntry.setNotes((String)value);
			}
		}
	}
	

	public List getChildren() {
		return _children;
	}

	public void setChildren(List arg0) {
		// Replaces the child list; findRowForObject casts every element to SegmentEntryRow, so the
		// list must hold only those.
		_children = arg0;
	}

	public boolean hasChildren() {
		return (_children != null && _children.size() > 0);
	}
	
	public SegmentEntry getSegmentEntry() {
		return segmentEntry;
	}
	
	public Row findRowForObject(Object obj) {
		if (obj == segmentEntry) {
			return this;
		}
		if (_children == null) {
			return null;
		}
		
		int n = _children.size();
		for (int i = 0; i < n; i ++) {
			SegmentEntryRow row = (SegmentEntryRow)_children.get(i);
			Row r = row.findRowForObject(obj);
			if (r != null) {
				return r;
			}
		}
		
		return null;
	}
}
