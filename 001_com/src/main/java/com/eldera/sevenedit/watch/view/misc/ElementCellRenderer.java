/*
 * Renders a watch-list table cell as an icon chosen from the watched item's type, plus padding and
 * HTML text that is reused as the tooltip. The row index goes straight into the table model's row
 * list, so the table's model must be a WatchListTableModel.
 */
package com.eldera.sevenedit.watch.view.misc;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.watch.model.WatchListItem;
import com.eldera.sevenedit.watch.view.WatchListTableModel;
import com.eldera.sevenedit.watch.view.WatchListTableRecord;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ElementCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
	/**
	 * One padding border, 2 pixels top and bottom and 4 left and right, is shared by every cell
	 * because an empty border holds no per-cell state.
	 */
	private static final Border BORDER = BorderFactory.createEmptyBorder(2, 4, 2, 4);

	public ElementCellRenderer() {
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		
		((JComponent) comp).setBorder(BORDER);
		// The renderer returns the same component for every cell, so text, tooltip and icon are
		// reset before this row's values are applied.
		setText("");
		setToolTipText(null);
		setIcon(null);

		WatchListTableModel tableModel = (WatchListTableModel) table.getModel();
		WatchListTableRecord watchRow = tableModel.getRows().get(row);
		WatchListItem item = watchRow.getWatch();

		setIcon(getIconForType(item.getType()));

		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("</html>");
		setText(sb.toString());
		setToolTipText(getText());
		
		return comp;
	}
	
	/**
	 * Types 1 to 3 map to fixed icon resources. Any other type gives null, and the cell shows no
	 * icon.
	 */
	private Icon getIconForType(int type) {
		switch (type) {
			case 1: return ResourceManager.getIcon("field-prim.gif");
			case 2: return ResourceManager.getIcon("field-comp.gif");
			case 3: return ResourceManager.getIcon("segment.gif");
			default: return null;
		}
	}

}
