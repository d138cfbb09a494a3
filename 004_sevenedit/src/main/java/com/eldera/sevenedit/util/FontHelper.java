package com.eldera.sevenedit.util;

import java.awt.Font;

public class FontHelper {

	/**
	 * The editor's font when the user has chosen none: plain 12-point monospaced, the same as the
	 * message editor's own starting font.
	 */
	public static Font getDefaultEditorFont() {
		return new Font("Monospaced", Font.PLAIN, 12);
	}
}
