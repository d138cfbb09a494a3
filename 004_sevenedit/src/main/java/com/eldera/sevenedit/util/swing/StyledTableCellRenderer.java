package com.eldera.sevenedit.util.swing;

import com.eldera.sevenedit.util.swx.style.StyledLabel;
import com.eldera.sevenedit.util.swx.style.StyledString;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer drawn by a StyledLabel: the base call sets the table's selection colors and
 * the value's text, and subclasses then put their own icon and styled text in.
 */
public class StyledTableCellRenderer extends StyledLabel implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		setFont(table.getFont());
		setIcon(null);
		setStyledString(new StyledString(value != null ? value.toString() : ""));
		return this;
	}
}
