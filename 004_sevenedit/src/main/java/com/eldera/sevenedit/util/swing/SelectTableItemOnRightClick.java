package com.eldera.sevenedit.util.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Makes a right-click select the table row under the pointer before the context menu opens. A row
 * that is already part of the selection keeps the whole selection, so the menu can act on all of
 * it.
 */
public class SelectTableItemOnRightClick extends MouseAdapter {

	public static void install(JTable table) {
		table.addMouseListener(new SelectTableItemOnRightClick());
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!SwingUtilities.isRightMouseButton(e)) {
			return;
		}
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		if (row != -1 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
	}
}
