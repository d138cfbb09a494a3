/*
 * Keeps the editor's print settings under named keys in a supplied IConfig, and each getter
 * returns a default when its key is absent. Nothing is cached: every get reads from the config and
 * every set writes straight back. The printable-area values are floats that PrintHelper passes to
 * MediaPrintableArea in millimetres, and orientation takes only this class's two codes.
 */
package com.eldera.sevenedit.print;

import java.awt.Font;

import com.eldera.sevenedit.util.config.IConfig;

/**
 * This class saves and loads the printing
 * configuration of the editor.
 *
 */
public class PrintConfig {
	/**
	 * These codes are separate from PageFormat's constants; PrintHelper turns LANDSCAPE into
	 * OrientationRequested.LANDSCAPE and treats any other value as portrait.
	 */
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;
	IConfig config;
	
	public PrintConfig(IConfig config) {
		this.config = config;
	}

	public String getFontName() {
		return config.getString("font.name", Font.MONOSPACED);
	}
	public void setFontName(String fontName) {
		config.setString("font.name", fontName);
	}
	public int getFontSize() {
		return config.getInteger("font.size", 11);
	}
	public void setFontSize(int fontSize) {
		config.setInteger("font.size", fontSize);
	}
	public float getPrintableHeight() {
		// The defaults fill A4 with 25.4 mm margins: 246.2 + 2 × 25.4 = 297 high and 159.2 + 2 ×
		// 25.4 = 210 wide.
		return config.getFloat("printable.height", 246.2f);
	}
	public void setPrintableHeight(float imagableAreaHeight) {
		config.setFloat("printable.height", imagableAreaHeight);
	}
	public float getPrintableWidth() {
		return config.getFloat("printable.width", 159.2f);
	}
	public void setPrintableWidth(float imagableAreaWidth) {
		config.setFloat("printable.width", imagableAreaWidth);
	}
	public float getPrintableX() {
		return config.getFloat("printable.x", 25.4f);
	}
	public void setPrintableX(float imagableAreaX0) {
		config.setFloat("printable.x", imagableAreaX0);
	}
	public float getPrintableY() {
		return config.getFloat("printable.y", 25.4f);
	}
	public void setPrintableY(float imagableAreaY0) {
		config.setFloat("printable.y", imagableAreaY0);
	}
	public int getOrientation() {
		return config.getInteger("orientation", ORIENTATION_PORTRAIT);
	}
	public void setOrientation(int orientation) {
		// Any value other than the two codes throws, so this setter only ever stores 1 or 2.
		switch (orientation) {
			case ORIENTATION_PORTRAIT:
			case ORIENTATION_LANDSCAPE:
				config.setInteger("orientation", orientation);
				break;
			default:
				throw new RuntimeException("Unknown orientation: " + orientation);
		}
	}
	public boolean isPrintLineNumbers() {
		return config.getBoolean("print.line.nums", true);
	}
	public void setPrintLineNumbers(boolean printLineNumbers) {
		config.setBoolean("print.line.nums", printLineNumbers);
	}
	public boolean isPrintDate() {
		return config.getBoolean("print.date", true);
	}
	public void setPrintDate(boolean printDate) {
		config.setBoolean("print.date", printDate);
	}
	public boolean isPrintPageNumber() {
		return config.getBoolean("print.page.num", true);
	}
	public void setPrintPageNumber(boolean printPageNumber) {
		config.setBoolean("print.page.num", printPageNumber);
	}
	public String getPageFormatName() {
		// If this name does not resolve to a media size, PrintHelper falls back to ISO A4 and
		// skips the printable area.
		return config.getString("page.format.name", "iso-a4");
	}
	public void setPageFormatName(String pageFormatName) {
		config.setString("page.format.name", pageFormatName);
	}
	public String getPrintServiceName() {
		// The null default means no service is chosen; findPrintServiceByName returns null for a
		// null name.
		return config.getString("print.service.name", null);
	}
	public void setPrintServiceName(String printServiceName) {
		config.setString("print.service.name", printServiceName);
	}
}
