// Stands in for the commercial JIDE class com.jidesoft.grid.TreeTable, which no registry serves: a
// table over a TreeTableModel whose first column shows each row indented by its depth, with a
// handle that expands or collapses a row with children when clicked.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class TreeTable extends JideTable {

	private static final int INDENT = 16;

	boolean showTreeLines = true;
	boolean selectRowWhenToggling = true;
	int clickCountToStart;
	TreeCell treeCell = new TreeCell();

	public TreeTable() {
	}

	/** The model's row shown at the table row index. */
	public Row getRowAt(int rowIndex) {
		if (!(getModel() instanceof TreeTableModel) || rowIndex < 0 || rowIndex >= getRowCount()) {
			return null;
		}
		return ((TreeTableModel) getModel()).getRowAt(convertRowIndexToModel(rowIndex));
	}

	public void setShowTreeLines(boolean showTreeLines) {
		this.showTreeLines = showTreeLines;
		repaint();
	}

	/** With false, clicking a row's handle expands or collapses it without selecting it. */
	public void setSelectRowWhenToggling(boolean selectRowWhenToggling) {
		this.selectRowWhenToggling = selectRowWhenToggling;
	}

	/** Has no effect here: the stand-in offers no gesture that expands all rows. */
	public void setExpandAllAllowed(boolean allowed) {
	}

	/**
	 * Sorting here uses Swing's row sorter, which sorts the shown rows as one flat list, so a
	 * child can land away from its parent; JIDE's tree table sorts rows only among their siblings.
	 */
	public void setSortable(boolean sortable) {
		setAutoCreateRowSorter(sortable);
	}

	/** A cell editor starts only on a mouse click with at least this many clicks. */
	public void setClickCountToStart(int clickCountToStart) {
		this.clickCountToStart = clickCountToStart;
	}

	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		if (e instanceof MouseEvent && ((MouseEvent) e).getClickCount() < clickCountToStart) {
			return false;
		}
		return super.editCellAt(row, column, e);
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		if (!(getModel() instanceof TreeTableModel) || convertColumnIndexToModel(column) != 0) {
			return component;
		}
		TreeTableModel model = (TreeTableModel) getModel();
		int modelRow = convertRowIndexToModel(row);
		treeCell.set(model.getRowAt(modelRow), model.getLevelAt(modelRow), component);
		return treeCell;
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e) && toggle(e.getPoint())
				&& !selectRowWhenToggling) {
			e.consume();
			return;
		}
		super.processMouseEvent(e);
	}

	/**
	 * Expands or collapses the row whose handle is at the point; the selected row stays selected.
	 * Returns whether a row was toggled.
	 */
	private boolean toggle(Point point) {
		int row = rowAtPoint(point);
		int column = columnAtPoint(point);
		if (row < 0 || column < 0 || !(getModel() instanceof TreeTableModel) || convertColumnIndexToModel(column) != 0) {
			return false;
		}
		TreeTableModel model = (TreeTableModel) getModel();
		int modelRow = convertRowIndexToModel(row);
		Row clicked = model.getRowAt(modelRow);
		Rectangle cell = getCellRect(row, column, false);
		int handleX = cell.x + model.getLevelAt(modelRow) * INDENT;
		if (!(clicked instanceof ExpandableRow) || !((ExpandableRow) clicked).hasChildren()
				|| point.x < handleX || point.x >= handleX + INDENT) {
			return false;
		}
		Row selected = getRowAt(getSelectedRow());
		ExpandableRow expandable = (ExpandableRow) clicked;
		model.expandRow(expandable, !expandable.isExpanded());
		int index = selected != null ? model.getRowIndex(selected) : -1;
		if (index >= 0) {
			index = convertRowIndexToView(index);
			getSelectionModel().setSelectionInterval(index, index);
		}
		return true;
	}

	/** The first column's cell: the handle, indented by the row's depth, then the rendered value. */
	class TreeCell extends JPanel {
		Handle handle = new Handle();

		TreeCell() {
			super(new BorderLayout());
			add(handle, BorderLayout.WEST);
		}

		void set(Row row, int level, Component value) {
			handle.row = row;
			handle.level = level;
			handle.setPreferredSize(new Dimension((level + 1) * INDENT, 1));
			if (value.getParent() != this) {
				add(value, BorderLayout.CENTER);
			}
			setBackground(value.getBackground());
			setToolTipText(value instanceof JComponent ? ((JComponent) value).getToolTipText() : null);
		}
	}

	class Handle extends JComponent {
		Row row;
		int level;

		@Override
		protected void paintComponent(Graphics g) {
			int h = getHeight();
			int x = level * INDENT + INDENT / 2;
			g.setColor(Color.GRAY);
			if (showTreeLines) {
				for (int l = 0; l < level; l++) {
					int lx = l * INDENT + INDENT / 2;
					for (int y = 0; y < h; y += 2) {
						g.drawLine(lx, y, lx, y);
					}
				}
				if (level > 0) {
					for (int lx = x - INDENT; lx < x; lx += 2) {
						g.drawLine(lx, h / 2, lx, h / 2);
					}
				}
			}
			if (row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren()) {
				g.setColor(getParent().getBackground());
				g.fillRect(x - 4, h / 2 - 4, 8, 8);
				g.setColor(Color.GRAY);
				g.drawRect(x - 4, h / 2 - 4, 8, 8);
				g.setColor(Color.BLACK);
				g.drawLine(x - 2, h / 2, x + 2, h / 2);
				if (!((ExpandableRow) row).isExpanded()) {
					g.drawLine(x, h / 2 - 2, x, h / 2 + 2);
				}
			}
		}
	}
}
