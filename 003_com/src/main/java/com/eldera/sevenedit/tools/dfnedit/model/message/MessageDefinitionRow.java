/*
 * Serves as the root row of the message tree table, wrapping a message definition and building one
 * SegmentEntryRow child per top-level segment entry when constructed. Only column 0 has a value,
 * the definition's name. findRowForObject checks the root first, then searches each child subtree
 * by object identity.
 */
package com.eldera.sevenedit.tools.dfnedit.model.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents definition entry in the table.
 *
 */
public class MessageDefinitionRow extends AbstractExpandableRow {
	MessageDefinition messageDefinition;
	/**
	 * Null when the definition has no segment entries; built once, so it does not follow later
	 * edits to the definition.
	 */
	List<SegmentEntryRow> _children;
	
	public MessageDefinitionRow(MessageDefinition messageDefinition) {
		this.messageDefinition = messageDefinition;
		init();
	}
	
	private void init() {
		if (messageDefinition.getSegmentEntriesCount() == 0) {
			return;
		}
		_children = new ArrayList<SegmentEntryRow>(messageDefinition.getSegmentEntriesCount());
		int n = messageDefinition.getSegmentEntriesCount();
		for (int i = 0; i < n; i ++) {
			SegmentEntryRow row = new SegmentEntryRow(messageDefinition.getSegmentEntry(i));
			// The parent link lets the tree walk upward from a child, e.g. when expanding its
			// ancestors.
			row.setParent(this);
			_children.add(row);
		}		
	}
	
	public Object getValueAt(int columnIndex) {
		switch (columnIndex) {
			case 0: return messageDefinition.getName();
			default: return null;
		}
	}

	public List getChildren() {
		return _children;
	}

	/**
	 * The given list is ignored, so the children change only by building a new row.
	 */
	public void setChildren(List arg0) {
		// not used
	}

	public boolean hasChildren() {
		return (_children != null && _children.size() > 0);
	}
	
	/**
	 * Compares by identity, not equals; the first match in depth-first order wins.
	 */
	public Row findRowForObject(Object obj) {
		if (obj == messageDefinition) {
			return this;
		}
		if (_children == null) {
			return null;
		}
		
		int n = _children.size();
		for (int i = 0; i < n; i ++) {
			SegmentEntryRow row = _children.get(i);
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
