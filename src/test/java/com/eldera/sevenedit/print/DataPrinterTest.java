/*
 * Checks that DataPrinter spreads message text over printed pages and wraps lines that are too
 * long. The paper's imageable area is sized from the font metrics of the same 10-point monospaced
 * font the printer is given, so one page holds exactly ten lines of eighty characters. Pages are
 * counted by calling print with rising page indexes until it stops returning PAGE_EXISTS.
 */
package com.eldera.sevenedit.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

class DataPrinterTest {

	/**
	 * A page holds ten lines of 80 characters: 19 segments and one of 149 characters (two
	 * lines) take three pages.
	 */
	@Test
	void messageIsPrintedOverAsManyPagesAsItNeeds() throws Exception {
		Graphics g = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).getGraphics();
		FontMetrics fm = g.getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 10));
		Paper paper = new Paper();
		// Sizing from the font metrics, and not from fixed points, keeps the page capacity at ten
		// by eighty whatever sizes the platform's font has.
		paper.setImageableArea(0, 0, 80 * fm.charWidth('M'), 10 * fm.getHeight());
		PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);

		StringBuilder data = new StringBuilder("MSH|^~\\&|ADMIT|NORTH|LAB|CENTRAL|20240311083015||ADT^A01|MSG00001|P|2.5");
		for (int i = 1; i < 19; i++) {
			data.append("\nOBX|").append(i).append("|ST|CODE||value ").append(i);
		}
		// The prefix "NTE|1||" has 7 characters, and 142 more make the 149-character line that
		// wraps onto two lines.
		data.append("\nNTE|1||");
		for (int i = 0; i < 142; i++) {
			data.append('x');
		}
		DataPrinter printer = new DataPrinter(data.toString());
		printer.setFontName(Font.MONOSPACED);
		printer.setFontSize(10);
		Printable printable = printer.getPrintable();

		int pages = 0;
		// MSH and 18 OBX segments make 19 lines and NTE adds 2, so 21 lines at ten a page fill
		// indexes 0, 1 and 2.
		while (printable.print(g, pageFormat, pages) == Printable.PAGE_EXISTS) {
			pages++;
		}
		assertEquals(3, pages);
	}
}
