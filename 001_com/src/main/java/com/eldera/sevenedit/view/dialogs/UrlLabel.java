/*
 * Shows a blue label with a hand cursor that turns red while the mouse is over it, and opens its
 * url in the desktop's default browser when the mouse is pressed. The listener reads url at press
 * time, so a later setUrl affects the next press.
 */
package com.eldera.sevenedit.view.dialogs;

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
		setForeground(Color.BLUE);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		addMouseListener(new UrlLabelMouseListener());
	}
	
	class UrlLabelMouseListener implements MouseListener,
			MouseMotionListener {

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
			setHighlight(true);
		}

		public void mouseExited(MouseEvent e) {
			setHighlight(false);
		}

		// Opens the url in the system browser
		public void mousePressed(MouseEvent e) {
			// A null url makes a press do nothing; a malformed url or a failing browse call only
			// prints a stack trace.
			if (url != null)
				try {
					Desktop.getDesktop().browse(new URI(url));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseDragged(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
		}
	}
	
	private void setHighlight(boolean highlighted) {
		if (highlighted)
			setForeground(Color.RED);
		else {
			setForeground(Color.BLUE);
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
