/*
 * Stacks visible children in a column. The preferred size takes the widest child's width and the
 * sum of the heights, plus the gap once between each pair of neighbours. layoutContainer gives
 * each child its preferred height and the full inner width. Hidden children take neither space nor
 * a gap.
 */
package ua.net.tortalin.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that stacks its visible children from top to bottom, each at its preferred height and the
 * full width, with gap pixels between neighbours.
 */
public class VBox extends JPanel {
	int gap;

	public VBox(int gap) {
		this.gap = gap;
		setLayout(new VBoxLayout());
	}

	class VBoxLayout implements LayoutManager {

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container parent) {
			Insets insets = parent.getInsets();
			int width = 0, height = 0, count = 0;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				width = Math.max(width, d.width);
				height += d.height;
				count++;
			}
			// Example: three visible children 20, 30 and 10 pixels high with a gap of 5 give 60 +
			// 5 × 2 = 70.
			if (count > 1)
				height += gap * (count - 1);
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}

		/**
		 * The minimum equals the preferred size, so the column is never squeezed below its full
		 * height.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int y = insets.top;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				int h = c.getPreferredSize().height;
				c.setBounds(insets.left, y, width, h);
				// The gap is also added after the last child, but nothing is placed there.
				y += h + gap;
			}
		}
	}
}
