/*
 * Draws a one-pixel line along a single side of a component, chosen by the TOP, BOTTOM, LEFT or
 * RIGHT constant, in a default grey unless a color is given. getBorderInsets reserves one pixel on
 * that same side, so the component's content is laid out clear of the line. Any other side value
 * gives zero insets and paints nothing.
 */
package ua.net.tortalin.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class EdgeBorder implements Border {
	public static final int TOP = 1;
	public static final int BOTTOM = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;
	
	/**
	 * Expected to be one of the four constants; the constructors accept any int.
	 */
	int side;
	Color color = new Color(0xa0a0a0);

	public EdgeBorder(int side) {
		super();
		this.side = side;
	}
	
	public EdgeBorder(int side, Color color) {
		super();
		this.side = side;
		this.color = color;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		if (side == TOP) {
			return new Insets(1, 0, 0, 0);
		} else if (side == BOTTOM) {
			return new Insets(0, 0, 1, 0);
		} else if (side == LEFT) {
			return new Insets(0, 1, 0, 0);
		} else if (side == RIGHT) {
			return new Insets(0, 0, 0, 1);
		}
		return new Insets(0, 0, 0, 0);
	}
	
	@Override
	public boolean isBorderOpaque() {
		return true;
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height) {

		g.setColor(color);
		if (side == TOP) {
			g.drawLine(0, 0, width, 0);
		} else if (side == BOTTOM) {
			// Uses height - 1 so the line sits on the last pixel row inside the component; with
			// height 30 it is drawn at y = 29.
			g.drawLine(0, height - 1, width, height - 1);
		} else if (side == LEFT) {
			g.drawLine(0, 0, 0, height);
		} else if (side == RIGHT) {
			// Uses width - 1 for the same reason, keeping the line on the rightmost visible
			// column.
			g.drawLine(width - 1, 0, width - 1, height);
		}
	}

	public int getSide() {
		return side;
	}
	
	public Color getColor() {
		return color;
	}
}
