package com.eldera.sevenedit.util.swx.style;

import java.awt.Color;
import java.awt.Font;

/**
 * Font and foreground for one range of a StyledString; a null font or color means the label's
 * own. The same style as the swing library's StyledLabel uses, under this package's name.
 */
public class TextStyle extends ua.net.tortalin.swing.slabel.TextStyle {

	public TextStyle() {
	}

	public TextStyle(Font font) {
		super(font);
	}

	/**
	 * Either argument may be null to keep the label's own value.
	 */
	public TextStyle(Font font, Color foreground) {
		super(font, foreground);
	}
}
