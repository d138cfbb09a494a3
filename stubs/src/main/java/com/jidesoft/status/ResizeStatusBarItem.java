// Stands in for the commercial JIDE class com.jidesoft.status.ResizeStatusBarItem, which no registry
// serves: the grip at the end of a status bar; dragging it resizes the window.
package com.jidesoft.status;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ResizeStatusBarItem extends JPanel {

	Point start;
	Dimension startSize;

	public ResizeStatusBarItem() {
		setPreferredSize(new Dimension(14, 14));
		setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
		MouseAdapter drag = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Window window = SwingUtilities.getWindowAncestor(ResizeStatusBarItem.this);
				start = e.getLocationOnScreen();
				startSize = window != null ? window.getSize() : null;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				Window window = SwingUtilities.getWindowAncestor(ResizeStatusBarItem.this);
				if (window != null && startSize != null) {
					Point p = e.getLocationOnScreen();
					window.setSize(Math.max(100, startSize.width + p.x - start.x), Math.max(100, startSize.height + p.y - start.y));
					window.validate();
				}
			}
		};
		addMouseListener(drag);
		addMouseMotionListener(drag);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int w = getWidth(), h = getHeight();
		g.setColor(Color.GRAY);
		for (int i = 4; i <= 12; i += 4) {
			g.drawLine(w - i, h - 1, w - 1, h - i);
		}
	}
}
