package com.eldera.sevenedit.util.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Makes a right-click select the list item under the pointer before the context menu opens. An
 * item that is already selected keeps the whole selection.
 */
public class SelectListItemOnRightClick extends MouseAdapter {

	public static void install(JList<?> list) {
		list.addMouseListener(new SelectListItemOnRightClick());
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!SwingUtilities.isRightMouseButton(e)) {
			return;
		}
		JList<?> list = (JList<?>) e.getSource();
		int index = list.locationToIndex(e.getPoint());
		// locationToIndex gives the nearest item, so the click must lie inside its cell.
		if (index != -1 && list.getCellBounds(index, index).contains(e.getPoint()) && !list.isSelectedIndex(index)) {
			list.setSelectedIndex(index);
		}
	}
}
