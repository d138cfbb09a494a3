package ua.net.tortalin.swing.slabel;

import java.awt.Color;
import java.awt.Font;

/**
 * Font and foreground for one range of a StyledString; a null font or color means the label's
 * own.
 */
public class TextStyle {

	Font font;
	/**
	 * There are no setters, so a style keeps the font and color it was built with.
	 */
	Color foreground;

	/**
	 * Both font and foreground are null, so the label's own font and color are used.
	 */
	public TextStyle() {
	}

	public TextStyle(Font font) {
		this.font = font;
	}

	public TextStyle(Font font, Color foreground) {
		this.font = font;
		this.foreground = foreground;
	}

	public Font getFont() {
		return font;
	}

	public Color getForeground() {
		return foreground;
	}
}
