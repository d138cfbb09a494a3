/*
 * Draws a small down-pointing triangle near the button's right edge. On a mouse press, if a popup
 * menu is set and the button is enabled, it shows that menu at the press point. The right margin
 * is widened at construction to leave room for the arrow.
 */
package ua.net.tortalin.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MenuButton extends JButton {
	
	
	List<JMenuItem> menuItems = new ArrayList<>();
	int arrowSpacing = 4,
        arrowWidth = 8,
        arrowHeight = 4;
	
	
	Color arrowColor = Color.DARK_GRAY;
	JPopupMenu menu;

	
	public MenuButton() {
		init();
	}

	public MenuButton(Action a) {
		super(a);
		init();
	}



	public MenuButton(Icon icon) {
		super(icon);
		init();
	}



	public MenuButton(String text, Icon icon) {
		super(text, icon);
		init();
	}



	public MenuButton(String text) {
		super(text);
		init();
	}



	private void init() {
		// With the default values, the right margin is 8 + 4 + 1 = 13 pixels.
		setMargin(new Insets(0, 0, 0, arrowWidth + arrowSpacing + 1));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (menu != null && isEnabled()) {
					// Coordinates are relative to the component that received the event, so the
					// menu opens under the cursor.
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
	}
	private void updateMargin() {
			
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setPaint(arrowColor);
		GeneralPath p = new GeneralPath();
		// The triangle is built at the origin and then translated. On a 100 by 24 button it lands
		// at x 88, y 10, 8 wide and 4 tall.
		p.moveTo(0, 0);
		p.lineTo(arrowWidth, 0);
		p.lineTo(arrowWidth/2, arrowHeight);
		p.closePath();
		
		AffineTransform moveTransform = new AffineTransform();
		moveTransform.setToTranslation(getWidth() - arrowWidth - arrowSpacing, getHeight()/2 - arrowHeight/2);
		Shape s = p.createTransformedShape(moveTransform);
		
		g2d.fill(s);
	}

	public int getArrowSpacing() {
		return arrowSpacing;
	}

	public void setArrowSpacing(int arrowSpacing) {
		this.arrowSpacing = arrowSpacing;
		repaint();
	}

	public Color getArrowColor() {
		return arrowColor;
	}

	public void setArrowColor(Color arrowColor) {
		this.arrowColor = arrowColor;
		repaint();
	}
	
	/**
	 * Takes effect on the next press; null means no popup is shown.
	 */
	public void setMenu(JPopupMenu menu) {
		this.menu = menu;
	}
	
	public JPopupMenu getMenu() {
		return menu;
	}
	
	
}
