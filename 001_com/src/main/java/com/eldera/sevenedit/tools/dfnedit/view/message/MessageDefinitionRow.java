/*
 * Tree-table row for one message definition that expands into one SegmentEntryRow for each of its
 * segment entries. The child rows are built once in the constructor, each with this row as its
 * parent. They then back getChildren, hasChildren and the recursive lookup in findRowForObject.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.model.util.StringHelper;
import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

public class MessageDefinitionRow extends AbstractExpandableRow {

	MessageDefinition messageDefinition;
	List<SegmentEntryRow> _children;
	
	public MessageDefinitionRow(MessageDefinition messageDefinition) {
		this.messageDefinition = messageDefinition;
		init();
	}
	
	private void init() {
		// With no segment entries, _children stays null, so getChildren returns null and
		// hasChildren returns false.
		if (messageDefinition.getSegmentEntriesCount() == 0) {
			return;
		}
		_children = new ArrayList<SegmentEntryRow>(messageDefinition.getSegmentEntriesCount());
		int n = messageDefinition.getSegmentEntriesCount();
		for (int i = 0; i < n; i++) {
			// Children follow the definition's entry order. Because the list is built only here,
			// entries added to the definition later do not appear.
			SegmentEntryRow row = new SegmentEntryRow(messageDefinition.getSegmentEntry(i));			
			row.setParent(this);
			_children.add(row);						
		}
	}

	public Object getValueAt(int columnIndex) {
		switch (columnIndex) {
			case 0:
				// Column 0 shows "name - description", with "???" passed to empty2str as the
				// fallback for the description; name X with description Y gives "X - Y". Every
				// other column is blank.
				return String.format("%s - %s", messageDefinition.getName(), StringHelper.empty2str(messageDefinition.getDescription(), "???"));
			default:
				return "";
		}
	}
	
	public List getChildren() {
		return _children;
	}

	public void setChildren(List children) {
		
	}

	public boolean hasChildren() {
		return _children != null && _children.size() > 0;
	}

	/**
	 * Depth-first search by identity. It returns this row if obj is the definition itself,
	 * otherwise the first result that a child's own lookup returns, and null if neither matches.
	 */
	public Row findRowForObject(Object obj) {
		if (obj == messageDefinition) {
			return this;
		} else {
			if (_children == null) {
				return null;
			}
			int n = _children.size();
			for (int i = 0; i < n; i++) {
				SegmentEntryRow row = _children.get(i);
				Row r = row.findRowForObject(obj);
				if (r != null) {
					return r;
				}
			}
			return null;
		}		
	}

	public MessageDefinition getMessageDefinition() {
		return messageDefinition;
	}
	
}
