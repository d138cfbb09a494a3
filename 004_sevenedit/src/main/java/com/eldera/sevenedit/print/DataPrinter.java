/*
 * Wraps the text in a Printable that the printing system calls once per page index. Each call
 * splits the text into lines, wraps them to the imageable width left beside the number margin, and
 * draws only the rows of the requested page. The font, size and margin settings are read again on
 * every call.
 */
package com.eldera.sevenedit.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints message text: one segment per line, lines wider than the page wrapped, optionally with
 * the segment numbers in a margin on the left, as many pages as it takes.
 */
public class DataPrinter {

	String data;
	String fontName = Font.MONOSPACED;
	int fontSize = 11;
	boolean showLineNumbers;

	public DataPrinter(String data) {
		// Null prints as a single empty row.
		this.data = data != null ? data : "";
	}

	public Printable getPrintable() {
		return new DataPrintable();
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setShowLineNumbers(boolean showLineNumbers) {
		this.showLineNumbers = showLineNumbers;
	}

	class DataPrintable implements Printable {

		public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
			Font font = new Font(fontName, Font.PLAIN, fontSize);
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics(font);
			// The limit -1 keeps trailing empty lines, so a final line break adds one more, empty,
			// row.
			String[] lines = data.split("\r\n|\r|\n", -1);
			// Room for the largest number plus two spaces, e.g. the width of "120  " for 120
			// lines.
			int gutter = showLineNumbers ? fm.stringWidth(lines.length + "  ") : 0;
			int width = Math.max(fm.charWidth('W'), (int) pageFormat.getImageableWidth() - gutter);

			// rows to print: the segment number (0 for a continued line) and the text
			List<Integer> numbers = new ArrayList<Integer>();
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				int start = 0;
				do {
					int end = start;
					while (end < line.length() && fm.stringWidth(line.substring(start, end + 1)) <= width)
						end++;
					// If not even one character fits, it is taken anyway so start always advances.
					// E.g. 25 characters with 10 fitting per row give rows of 10, 10 and 5,
					// numbered i+1, 0, 0.
					if (end == start && end < line.length())
						end++;
					numbers.add(start == 0 ? i + 1 : 0);
					rows.add(line.substring(start, end));
					start = end;
				} while (start < line.length());
			}

			int lineHeight = fm.getHeight();
			int rowsPerPage = Math.max(1, (int) (pageFormat.getImageableHeight() / lineHeight));
			int first = pageIndex * rowsPerPage;
			if (first >= rows.size())
				return NO_SUCH_PAGE;

			int x = (int) pageFormat.getImageableX();
			// drawString places text on its baseline, so the first row sits one ascent below the
			// top.
			int y = (int) pageFormat.getImageableY() + fm.getAscent();
			for (int i = first; i < Math.min(rows.size(), first + rowsPerPage); i++) {
				if (showLineNumbers && numbers.get(i) > 0) {
					String number = numbers.get(i).toString();
					g.setColor(Color.GRAY);
					// Right-aligned, so the number ends one space before the text column.
					g.drawString(number, x + gutter - fm.stringWidth(number + " "), y);
				}
				g.setColor(Color.BLACK);
				g.drawString(rows.get(i), x + gutter, y);
				y += lineHeight;
			}
			return PAGE_EXISTS;
		}
	}
}
