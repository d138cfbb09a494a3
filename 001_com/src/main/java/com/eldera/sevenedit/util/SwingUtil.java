/*
 * Scales pixel sizes, fonts, dimensions and icons by the ratio of the screen resolution to 96 DPI,
 * so a value laid out for a 96 DPI screen grows on denser screens. The icon path first checks
 * whether rounding changes the height, and redraws the image only when it does.
 */
package com.eldera.sevenedit.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class SwingUtil {

	public static int scaleForDPI(int size) {
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		// At 144 DPI a size of 16 becomes round(1.5 * 16) = 24; at 96 DPI every size comes back
		// unchanged.
		return (int)Math.round((dpi / 96.0) * size);
	}

	public static Font scaleForDPI(Font font) {
		return new Font(font.getName(), font.getStyle(), scaleForDPI(font.getSize()));
	}

	public static Dimension scaleForDPI(Dimension dimension) {
		return new Dimension(scaleForDPI(dimension.width), scaleForDPI(dimension.height));
	}

	public static ImageIcon scaleForDPI(ImageIcon icon) {
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		double ratio = (dpi / 96.0);
		int iconSize = scaleForDPI(icon.getIconHeight());

		// Returns the very same icon when rounding leaves its height unchanged, for example at a
		// DPI close to 96.
		if (icon.getIconHeight() == iconSize)
			return icon;

		Image resizedImage = resizeImage(icon.getImage(), ratio);
		return new ImageIcon(resizedImage);
	}

	private static Image resizeImage(Image image, double ratio) {
		if (ratio == 1.0)
			return image;

		int w = image.getWidth(null);
		int h = image.getHeight(null);
		// Width and height are rounded separately, so a 16x16 image at ratio 1.25 becomes 20x20.
		int width = (int)Math.round(w * ratio);
		int height = (int)Math.round(h * ratio);
		BufferedImage dimg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dimg.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.drawImage(image, 0, 0, width, height, 0, 0, w, h, null);
		g.dispose();
		return dimg;
	}

	public static void setPrefferedSize(JComponent comp, int width) {
		// Only the width is DPI-scaled; the component's current preferred height is kept.
		comp.setPreferredSize(new Dimension(scaleForDPI(width), comp.getPreferredSize().height));
	}

}
