/*
 * Label that acts like a link: it is blue, turns red while the mouse is over it, and opens its url
 * in the desktop browser when pressed.
 */
package ua.net.tortalin.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URI;

import javax.swing.JLabel;

public class UrlLabel extends JLabel {

	String url;
	boolean highlight = false;

	public UrlLabel() {
		setForeground(Color.blue);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		addMouseListener(new UrlLabelMouseListener());
	}

	/**
	 * Registered only as a mouse listener, so the two motion callbacks here receive no events.
	 */
	class UrlLabelMouseListener implements MouseListener, MouseMotionListener {
		@Override
		public void mouseClicked(MouseEvent e) {

		}

		@Override
		public void mouseEntered(MouseEvent e) {
			setHighlight(true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			setHighlight(false);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// With no url set, a press does nothing; a malformed URI or a failed browse only
			// prints a stack trace.
			if (url != null) {
				try {
					Desktop.getDesktop().browse(new URI(url));
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {

		}

		@Override
		public void mouseDragged(MouseEvent e) {

		}

		@Override
		public void mouseMoved(MouseEvent e) {

		}
	}

	private void setHighlight(boolean b) {
		if (b) {
			setForeground(Color.red);
		}
		else {
			setForeground(Color.blue);
		}
		repaint();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
