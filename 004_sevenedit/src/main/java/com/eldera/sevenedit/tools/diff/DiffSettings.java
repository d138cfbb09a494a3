package com.eldera.sevenedit.tools.diff;

import java.awt.Color;

/**
 * How the diff views show a comparison: the font and the colour that marks differences.
 */
public class DiffSettings {
	String fontName;
	/**
	 * All fields start unset: the name and colour are null and the size is 0.
	 */
	int fontSize;
	Color highlightColor;

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public Color getHighlightColor() {
		return highlightColor;
	}

	public void setHighlightColor(Color highlightColor) {
		this.highlightColor = highlightColor;
	}
}
