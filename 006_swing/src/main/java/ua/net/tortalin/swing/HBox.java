package ua.net.tortalin.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that lines its visible children up from left to right, each at its preferred width and
 * the full height.
 */
public class HBox extends JPanel {
	public HBox() {
		setLayout(new HBoxLayout());
	}

	class HBoxLayout implements LayoutManager {

		/**
		 * No constraints are kept; the children are read from the parent on each layout.
		 */
		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container parent) {
			Insets insets = parent.getInsets();
			int width = 0, height = 0;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				width += d.width;
				height = Math.max(height, d.height);
			}
			// For example, children 50 and 30 wide, and 20 and 24 high, give 80 x 24 plus the
			// insets.
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}

		/**
		 * No minimum width, so a long row is cut at the right edge rather than widening its
		 * parent.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension(0, preferredLayoutSize(parent).height);
		}

		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			// Every visible child is stretched to the inner height. Widths are never shrunk, so a
			// row wider than the parent is cut at the right.
			int height = parent.getHeight() - insets.top - insets.bottom;
			int x = insets.left;
			for (Component c : parent.getComponents()) {
				// Hidden children take no space.
				if (!c.isVisible())
					continue;
				int w = c.getPreferredSize().width;
				c.setBounds(x, insets.top, w, height);
				x += w;
			}
		}
	}
}
