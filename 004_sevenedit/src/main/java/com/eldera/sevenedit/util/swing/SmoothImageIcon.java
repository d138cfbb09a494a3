package com.eldera.sevenedit.util.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

/**
 * Image icon drawn with bicubic interpolation, so that when the display is scaled the image (or
 * the best variant of a multi-resolution image) is resized smoothly instead of pixelated.
 */
public class SmoothImageIcon extends ImageIcon {

	/**
	 * A null image gives an empty icon.
	 */
	public SmoothImageIcon(Image image) {
		if (image != null) {
			setImage(image);
		}
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		if (getImage() == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.drawImage(getImage(), x, y, getIconWidth(), getIconHeight(), getImageObserver() != null ? getImageObserver() : c);
		} finally {
			g2.dispose();
		}
	}
}
