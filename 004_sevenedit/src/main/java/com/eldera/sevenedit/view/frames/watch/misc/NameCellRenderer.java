/*
 * Renders a watch-list name cell with padding and a tooltip equal to its text. Its colour and icon
 * depend on whether the row's watch is empty. The row's item is fetched from the table model by
 * the same row index, so the table's model must be a WatchListTableModel.
 */
package com.eldera.sevenedit.view.frames.watch.misc;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListTableItem;
import com.eldera.sevenedit.view.frames.watch.WatchListTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class NameCellRenderer extends DefaultTableCellRenderer {
	public NameCellRenderer() {
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Text is white on selection and black otherwise. An unselected empty row is then dimmed
		// to light gray, so selection overrides the empty state.
		setForeground(isSelected ? Color.WHITE : Color.BLACK);
		
		WatchListTableModel tableModel = (WatchListTableModel) table.getModel();
		WatchListTableItem watchRow = tableModel.getItem(row);
		
		if (!isSelected && watchRow.isEmpty()) {
			setForeground(Color.LIGHT_GRAY);
		}
		
		((JComponent) comp).setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		// Watches are fields; empty ones get the "-empty" icon so they stand apart from filled ones.
		setIcon(IconManager.getIcon(watchRow.isEmpty() ? Icon.FIELD_PRIMITIVE_EMPTY : Icon.FIELD_PRIMITIVE));
		setToolTipText(getText());
		
		return comp;
	}
	
}
