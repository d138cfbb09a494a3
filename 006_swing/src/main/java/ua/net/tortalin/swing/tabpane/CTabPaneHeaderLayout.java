/*
 * Lays out a tab pane header's tabs in one row starting at the left inset. The preferred size adds
 * up the tab widths and takes the tallest tab's height, then adds the header's insets to both.
 * Layout gives each tab its preferred width and stretches it to the header's full inner height.
 * Tabs and insets are read from the header given at construction, never from the container passed
 * in.
 */
package ua.net.tortalin.swing.tabpane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Places the header's tab labels side by side from the left, each at its preferred width and the
 * height of the tallest one.
 */
class CTabPaneHeaderLayout implements LayoutManager {

	CTabPaneHeader header;

	public CTabPaneHeaderLayout(CTabPaneHeader header) {
		this.header = header;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = header.getInsets();
		int width = 0, height = 0;
		for (CTabPaneHeaderTab tab : header.tabs) {
			Dimension d = tab.getPreferredSize();
			width += d.width;
			height = Math.max(height, d.height);
		}
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		// A zero minimum means this layout sets no lower bound on how far the header may shrink.
		return new Dimension(0, 0);
	}

	public void layoutContainer(Container parent) {
		Insets insets = header.getInsets();
		int height = header.getHeight() - insets.top - insets.bottom;
		int x = insets.left;
		for (CTabPaneHeaderTab tab : header.tabs) {
			// Each tab starts where the previous one ends: with a left inset of 2 and tabs 40 and
			// 60 wide, they get x 2 and x 42.
			int w = tab.getPreferredSize().width;
			tab.setBounds(x, insets.top, w, height);
			x += w;
		}
	}
}
