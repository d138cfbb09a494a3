/*
 * A group header row for a JIDE expandable grid, carrying a group name and two counts that can be
 * updated after construction. Its cells expose the row itself in column 0 and blanks elsewhere.
 */
package com.eldera.sevenedit.validator.view;

import com.jidesoft.grid.DefaultExpandableRow;

public class ProblemGroupRow extends DefaultExpandableRow {
	String name;
	int itemsCount;
	int totalItemsCount;
	
	public ProblemGroupRow(String name, int itemsCount, int totalItemsCount) {
		this.name = name;
		this.itemsCount = itemsCount;
		this.totalItemsCount = totalItemsCount;
	}
	
	@Override
	public Object getValueAt(int columnIndex) {
		// Column 0 returns the row object itself, so that cell's value carries the name and both
		// counts. Columns 1 and 2 are empty, and any other index gives null.
		switch (columnIndex) {
			case 0: return this;
			case 1: return "";
			case 2: return "";
		}
		return null;
	}
	
	public String getName() {
		return name;
	}
	
	public int getItemsCount() {
		return itemsCount;
	}
	
	public int getTotalItemsCount() {
		return totalItemsCount;
	}
	
	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}
	
	public void setTotalItemsCount(int totalItemsCount) {
		this.totalItemsCount = totalItemsCount;
	}
}
