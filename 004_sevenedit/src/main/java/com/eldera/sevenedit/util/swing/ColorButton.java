package com.eldera.sevenedit.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button showing a swatch of its color; what a click does (e.g. open a color chooser) is the
 * action's business.
 */
public class ColorButton extends JButton {
	Color color = Color.BLACK;

	public ColorButton() {
		setIcon(new ColorIcon());
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	/**
	 * setAction replaces the button's icon with the action's, so the swatch is put back when the
	 * action has none.
	 */
	@Override
	protected void configurePropertiesFromAction(javax.swing.Action a) {
		super.configurePropertiesFromAction(a);
		if (getIcon() == null) {
			setIcon(new ColorIcon());
		}
	}

	class ColorIcon implements Icon {

		public int getIconWidth() {
			return 32;
		}

		public int getIconHeight() {
			return 12;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color != null ? color : Color.BLACK);
			g.fillRect(x, y, getIconWidth(), getIconHeight());
			g.setColor(Color.GRAY);
			g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
		}
	}
}
