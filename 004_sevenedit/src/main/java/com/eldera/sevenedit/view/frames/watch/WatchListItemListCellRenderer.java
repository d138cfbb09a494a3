/*
 * Renders watch lists in a JList by name, with the watch icon and padding.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each watch list of the frame's list by its name, with the watch icon.
 */
public class WatchListItemListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Other values keep the toString text set by the default renderer but still get the icon.
		if (value instanceof WatchList) {
			setText(((WatchList) value).getName());
		}
		// Icon and border are set on every call because one renderer component is reused for all
		// rows.
		setIcon(IconManager.getIcon(Icon.WATCH));
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		return comp;
	}
}
