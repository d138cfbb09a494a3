/*
 * Tree-table row for a message definition; its children are SegmentEntryRow objects built once, in
 * entry order, from the definition's segment entries when the row is constructed. Only column 0
 * has text. findRowForObject checks this row and then each child subtree by object identity, so
 * callers can find the row for the definition or for anything beneath it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.util.StringHelper;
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
		// With no entries, _children stays null, so getChildren returns null and hasChildren
		// returns false.
		if (messageDefinition.getSegmentEntriesCount() == 0) {
			return;
		}
		
		_children = new ArrayList<SegmentEntryRow>(messageDefinition.getSegmentEntriesCount());
		int n = messageDefinition.getSegmentEntriesCount();
		for (int i=0; i<n; ++i) {
			SegmentEntryRow row = new SegmentEntryRow(messageDefinition.getSegmentEntry(i));
			// Each child gets this row as its parent.
			row.setParent(this);
			_children.add(row);
		}		
	}

	@Override
	public Object getValueAt(int columnIndex) {
		switch (columnIndex) {
			case 0:
				// For name "M1" and description "Demo", the cell shows "M1 - Demo"; the
				// description goes through StringHelper.empty2str with "???" as the second
				// argument.
				return String.format("%s - %s",
					messageDefinition.getName(),
					StringHelper.empty2str(messageDefinition.getDescription(), "???"));
			default:
				return "";
		}
	}

	@Override
	public List getChildren() {
		return _children;
	}

	@Override
	public void setChildren(List children) {
	}

	@Override
	public boolean hasChildren() {
		return _children != null && _children.size() > 0;
	}		
	
	public Row findRowForObject(Object obj) {
		if (obj == messageDefinition) {
			return this;
		}
		
		if (_children == null) {
			return null;
		}
		
		int n = _children.size();
		for (int i=0; i<n; ++i) {
			SegmentEntryRow row = _children.get(i);
			// Each child searches its own subtree, and the first match in child order is returned.
			Row r = row.findRowForObject(obj);
			if (r != null) {
				return r;
			}			
		}		
		
		return null;		
	}

	public MessageDefinition getMessageDefinition() {
		return messageDefinition;
	}	

}
