/*
 * A JTable that keeps column widths fixed, so a wide table scrolls horizontally instead of
 * squeezing its columns. It pads cells with one shared renderer. A cell's text appears as a
 * tooltip only when it is too wide for its cell. Header tooltips are looked up by model column
 * index. Callers can save and restore column widths as lists. getToolTipLocation reuses
 * getToolTipText, so a cell without tooltip text also gets no custom tooltip position.
 */
package com.eldera.sevenedit.util.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * JTable with customization:
 * 	- horizontal scrolling instead of resizing columns
 *  - simple renderer
 */
public class CTable extends JTable {
	/**
	 * AUTO_RESIZE_OFF keeps each column at its own width, and fillsViewportHeight stretches the
	 * table to the viewport even with few rows.
	 */
	public CTable() {
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().setBackground(UIManager.getColor("Table.background"));
		setFillsViewportHeight(true);
		setDefaultRenderer(Object.class, new CellRenderer());
		setDefaultRenderer(String.class, new CellRenderer());
		setDefaultRenderer(Integer.class, new CellRenderer());
	}
	
	@Override
	public String getToolTipText(MouseEvent event) {
		// Renders the cell as unselected and unfocused and compares its preferred width with the
		// cell rectangle. Text needing 120 px in an 80 px column gets a tooltip; text needing 60
		// px gets none. Any exception also yields no tooltip.
		try {
			Point p = event.getPoint();
		    int col = columnAtPoint(p);
		    int row = rowAtPoint(p);
		    if (row == -1 || col == -1) {
		    	return null;
		    }
		    Object value = getValueAt(row, col);
		    TableCellRenderer renderer = getCellRenderer(row, col);
		    Component comp = renderer.getTableCellRendererComponent(this, value, false, false, row, col);
		    Dimension d = comp.getPreferredSize();
		    Rectangle cellRect = getCellRect(row, col, false);
		    if (cellRect.width < d.width) {
		    	return "" + value;
		    } else {
		    	return null;
		    }
		} catch(Exception ex) {
			return null;
		}
	}
	
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Null lets Swing use its default placement; otherwise the tip sits 15 px right of and 20
		// px below the pointer.
		if (getToolTipText(event) == null) {
			return null;
		} else {
			return new Point(event.getPoint().x + 15, event.getPoint().y + 20);
		}
	}

	
	/**
	 * Reads each column's current width by view index, while setColumnWidths writes preferred
	 * widths.
	 */
	public List<Integer> getColumnWidths() {
		ArrayList<Integer> widths = new ArrayList<Integer>();
		int colCount = getColumnModel().getColumnCount();
		for (int i = 0; i < colCount; i++) {
			widths.add(getColumnWidth(i));
		}
		return widths;
	}
	
	/**
	 * Entries past the current column count are ignored by setColumnWidth, and columns past the
	 * list's end keep their width.
	 */
	public void setColumnWidths(List<Integer> widths) {
		for (int i = 0; i < widths.size(); i++) {
			setColumnWidth(i, widths.get(i));
		}
	}
	
	/**
	 * Header tooltips by model column index, so they stay with their column when the model is
	 * set again.
	 */
	HashMap<Integer, String> columnTooltips = new HashMap<Integer, String>();

	/**
	 * col is a model index, matching the lookup done in the header's tooltip.
	 */
	public void setColumnTooltip(int col, String text) {
		columnTooltips.put(col, text);
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				// Maps the x position to a view column and then to its model index. A column with
				// no entry gets null, so no tooltip is shown.
				int index = columnModel.getColumnIndexAtX(e.getPoint().x);
				if (index == -1) {
					return null;
				}
				return columnTooltips.get(columnModel.getColumn(index).getModelIndex());
			}
		};
	}

	public void setColumnWidth(int col, int width) {
		if (col >= 0 && col < getColumnModel().getColumnCount()) {
			getColumnModel().getColumn(col).setPreferredWidth(width);
		}
	}
	
	/**
	 * Returns 0 for an out-of-range index instead of throwing.
	 */
	public int getColumnWidth(int col) {
		if (col >= 0 && col < getColumnModel().getColumnCount()) {
			return getColumnModel().getColumn(col).getWidth();
		} else {
			return 0;
		}
	}
	
	private class CellRenderer extends DefaultTableCellRenderer {

		public CellRenderer() {
			super();
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The border is set after the super call on every render, because the default renderer
			// sets its own border there. This gives 5 px side padding in every state. A null value
			// shows as empty text.
			setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
			setText(value != null ? value.toString() : "");
			return comp;
		}

	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// A plain left press on a cell that is not selected makes it the only selection before
		// default handling runs. Presses with Shift or Ctrl, or on an already selected cell, go
		// straight to the default handling.
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			if (SwingUtilities.isLeftMouseButton(e) && !e.isShiftDown() && !e.isControlDown()) {
				Point pt = e.getPoint();
				int row = rowAtPoint(pt);
				int col = columnAtPoint(pt);
				if (row >= 0 && col >= 0) {
					if (!super.isCellSelected(row, col)) {
						changeSelection(row, col, false, false);
					}
				}
			}
		}
		super.processMouseEvent(e);
	}
}
