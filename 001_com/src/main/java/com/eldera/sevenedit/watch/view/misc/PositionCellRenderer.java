/*
 * Renders a watch-list position cell with padding and a tooltip equal to its text. The text colour
 * depends on whether the row is selected and whether the row's watch is empty.
 */
package com.eldera.sevenedit.watch.view.misc;

import com.eldera.sevenedit.watch.view.WatchListTableModel;
import com.eldera.sevenedit.watch.view.WatchListTableRecord;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PositionCellRenderer extends DefaultTableCellRenderer {
	Color color = new Color(50, 82, 167);
	
	public PositionCellRenderer() {
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Text is white on selection and black otherwise. An unselected empty row is then dimmed
		// to light gray, so selection colouring wins over the empty state.
		setForeground(isSelected ? Color.WHITE : Color.BLACK);
		
		WatchListTableModel tableModel = (WatchListTableModel) table.getModel();
		WatchListTableRecord watchRow = tableModel.getRows().get(row);
		
		if (!isSelected && watchRow.isEmpty()) {
			setForeground(Color.LIGHT_GRAY);
		}
		
		((JComponent) comp).setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

		setToolTipText(getText());
		return comp;
	}
	
}
