/*
 * Shows a watch-list row's type as an icon only, using the "-empty" icon variant when the row's
 * watch is empty. The row comes from the table model by the same index, so the model must be a
 * WatchListTableModel.
 */
package com.eldera.sevenedit.watch.view.misc;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.watch.view.WatchListTableModel;
import com.eldera.sevenedit.watch.view.WatchListTableRecord;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TypeCellRenderer extends DefaultTableCellRenderer {
	public TypeCellRenderer() {
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		WatchListTableModel tableModel = (WatchListTableModel) table.getModel();
		WatchListTableRecord watchRow = tableModel.getRows().get(row);
		
		// Clears the text the superclass set from the cell value, so only the icon appears.
		setText("");
		setIcon(getIconForType(watchRow.getWatch().getType(), watchRow.isEmpty()));
		return comp;
	}
	
	/**
	 * For example, type 2 gives field-comp-empty.gif for an empty row and field-comp.gif for a
	 * filled one. Types other than 1 to 3 give no icon whatever the flag.
	 */
	private Icon getIconForType(int type, boolean empty) {
		switch (type) {
			case 1: return empty ? ResourceManager.getIcon("field-prim-empty.gif") : ResourceManager.getIcon("field-prim.gif");
			case 2: return empty ? ResourceManager.getIcon("field-comp-empty.gif") : ResourceManager.getIcon("field-comp.gif");
			case 3: return empty ? ResourceManager.getIcon("segment-empty.gif") : ResourceManager.getIcon("segment.gif");
			default: return null;
		}
	}
}
