/*
 * Places the pane's two children: the header gets the full inner width and its preferred height,
 * and the content panel fills the rest. TOP puts the header under the top inset and BOTTOM puts it
 * above the bottom inset; any other placement leaves both bounds unchanged. The preferred size is
 * always 20x20, whatever the children.
 */
package ua.net.tortalin.swing.tabpane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class CTabPaneLayout implements LayoutManager {

	CTabPane tabPane;

	public CTabPaneLayout(CTabPane tabPane) {
		this.tabPane = tabPane;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(20, 20);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	public void layoutContainer(Container parent) {
		Insets insets = tabPane.getInsets();

		int headerSize = tabPane.header.getPreferredSize().height;

		// A 300x200 pane with a one-pixel line border and a header 24 high gives header
		// (1,1,298,24) and content (1,25,298,174).
		if (tabPane.tabPlacement == CTabPane.TOP) {
			tabPane.header.setBounds(
					insets.left, 
					insets.top, 
					tabPane.getWidth() - insets.left - insets.right, 
					headerSize
			);
			tabPane.tabContenentPanel.setBounds(
					insets.left, 
					headerSize + insets.top, 
					tabPane.getWidth() - insets.left - insets.right, 
					tabPane.getHeight() - headerSize - insets.top - insets.bottom
			);

		} else if (tabPane.tabPlacement == CTabPane.BOTTOM) {
			// The header's top edge is the pane height minus the bottom inset minus the header
			// height.
			tabPane.header.setBounds(
					insets.left, 
					tabPane.getHeight() - insets.bottom - headerSize, 
					tabPane.getWidth() - insets.left - insets.right, 
					headerSize
			);
			tabPane.tabContenentPanel.setBounds(
					insets.left, 
					insets.top, 
					tabPane.getWidth() - insets.left - insets.right, 
					tabPane.getHeight() - headerSize - insets.top - insets.bottom
			);
		}
	}
}
