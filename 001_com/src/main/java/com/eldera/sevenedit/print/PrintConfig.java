/*
 * Presents the print settings as typed properties stored under fixed keys in an IConfig store.
 * Each getter passes a default that applies when the key is missing, and each setter writes
 * straight to the store. The class holds no state except that reference, so separate instances
 * built on the same store see each other's changes.
 */
package com.eldera.sevenedit.print;

import com.renlano.util.config.IConfig;

public class PrintConfig {
    
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * The backing key/value store; every accessor below delegates to it.
     */
    IConfig config;

    public PrintConfig(IConfig config) {
        super();
        this.config = config;
    }

    public String getFontName() {
        return config.getString("font.name", "Monospaced");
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
        // Margins and area are in millimetres. 25.4 is one inch, and 159.2 + 2 × 25.4 = 210 and
        // 246.2 + 2 × 25.4 = 297, which is the A4 sheet named by the default page format.
        return config.getFloat("printable.height", 246.2F);
    }

    public void setPrintableHeight(float printableHeight) {
        config.setFloat("printable.height", printableHeight);
    }

    public float getPrintableWidth() {
        return config.getFloat("printable.width", 159.2F);
    }

    public void setPrintableWidth(float printableWidth) {
        config.setFloat("printable.width", printableWidth);
    }

    public float getPrintableX() {
        return config.getFloat("printable.x", 25.4F);
    }

    public void setPrintableX(float printableX) {
        config.setFloat("printable.x", printableX);
    }

    public float getPrintableY() {
        return config.getFloat("printable.y", 25.4F);
    }
    
    public void setPrintableY(float printableY) {
        config.setFloat("printable.y", printableY);
    }

    public int getOrientation() {
        return config.getInteger("orientation", PrintConfig.ORIENTATION_PORTRAIT);
    }
    
    public void setOrientation(int orientation) {
        // Only the two constants are accepted. Any other value, such as 3, throws before the store
        // is touched.
        switch (orientation) {
            case PrintConfig.ORIENTATION_LANDSCAPE:
            case PrintConfig.ORIENTATION_PORTRAIT:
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
        return config.getString("page.format.name", "iso-a4");
    }

    public void setPageFormatName(String pageFormatName) {
        config.setString("page.format.name", pageFormatName);
    }
    
    public String getPrintServiceName() {
        // The default is null, meaning no printer has been saved. The dialog then falls back to
        // the first service it finds.
        return config.getString("print.service.name", null);
    }
    public void setPrintServiceName(String printServiceName) {
        config.setString("print.service.name", printServiceName);
    }
    
    
}
