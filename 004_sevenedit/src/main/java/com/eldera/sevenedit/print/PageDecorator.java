/*
 * Wraps another Printable so that it prints into a page area shortened by a header and a footer
 * band, then draws a footer with the page number on the right and today's date on the left. print
 * builds a DecoratedPageFormat that reports a smaller imageable height and a lower imageable Y,
 * and hands it to the wrapped source. Only when the source reports PAGE_EXISTS is the footer
 * painted, in the strip just below that reduced area. With both footer flags off, the footer band
 * shrinks to zero and the source gets the full area.
 */
package com.eldera.sevenedit.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class decorates a print job with header and footer.
 *
 */
public class PageDecorator  implements Printable {
	Font headerFont = new Font(Font.DIALOG, Font.PLAIN, 9);
	Font footerFont = new Font(Font.DIALOG, Font.PLAIN, 9);	
	Printable source;	
	
	/**
	 * Height of the top band in points, taken off the source's area; at 0 the source starts at the
	 * original imageable Y.
	 */
	int headerSize = 0;
	/**
	 * Reserved at the bottom whenever either footer item is on, and also the band height the
	 * footer text is centred in.
	 */
	int DEFAULT_FOOTER_SIZE = 30;
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy"); 
	/**
	 * When true, both bands are filled light gray so their position can be seen on paper.
	 */
	boolean paintBounds = false;
	boolean paintPageNumber = true;
	boolean paintDate = true;
	
	public PageDecorator(Printable source) {
		this.source = source;
	}
	
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		FontMetrics fm = graphics.getFontMetrics();				
		int hy0, hy1, hx0, hx1;
		int fx0, fy0, fx1, fy1;
		// Example: imageable Y 72 and height 648, with header 0 and footer 30, give the source Y
		// 72 and height 618; the footer then runs from 690 to 720.
		int footerSize = DEFAULT_FOOTER_SIZE;
		if ((! paintPageNumber) && (! paintDate))
			footerSize = 0; 		
		DecoratedPageFormat decoratedPageFormat = new DecoratedPageFormat(pageFormat, headerSize, footerSize);
		// The source only ever sees the reduced format, and its return value decides whether
		// anything gets decorated.
		int ret = source.print(graphics, decoratedPageFormat, pageIndex);		
		String str = null;
		Rectangle2D rect = null;
		if (ret == Printable.PAGE_EXISTS) {
			// Nothing to draw, so the source's page is kept as it is.
			if ( (! paintPageNumber) && (! paintDate))
				return Printable.PAGE_EXISTS;
			hx0 = (int)pageFormat.getImageableX();
			hy0 = (int)pageFormat.getImageableY();
			hx1 = (int)(pageFormat.getImageableX() +
						pageFormat.getImageableWidth());
			hy1 = hy0 + headerSize;
			fx0 = (int)pageFormat.getImageableX();
			// Bottom of the reduced area, which is the top of the footer band.
			fy0 = (int)(decoratedPageFormat.getImageableY() +
						decoratedPageFormat.getImageableHeight());
			fx1 = (int)(pageFormat.getImageableX() +
					    pageFormat.getImageableWidth());
			fy1 = fy0 + DEFAULT_FOOTER_SIZE;
			
			if (paintBounds) {
				graphics.setColor(Color.LIGHT_GRAY);
				graphics.fillRect(hx0, hy0, hx1 - hx0, hy1 - hy0);
				
				graphics.setColor(Color.LIGHT_GRAY);
				graphics.fillRect(fx0, fy0, fx1 - fx0, fy1 - fy0);
			}

			graphics.setFont(footerFont);
			// page number
			if (paintPageNumber) {
				// pageIndex is zero-based, so the first page reads "Page - 1".
				str = "Page - " + (pageIndex + 1);
				rect = fm.getStringBounds(str, graphics);
				graphics.setColor(Color.BLACK);
				// Right-aligned at fx1 minus the text width; the baseline is fy0 + 15 + h/2, so a
				// 12-point-high string sits 21 points below the band top.
				graphics.drawString(str, (int)(fx1 - rect.getWidth()), 
						(int)(fy0 + rect.getHeight() + ((fy1 - fy0)/2 - (rect.getHeight()/2))));
			}
			// date
			if (paintDate) {
				// Formatted on every page call; the pattern gives day, abbreviated month and
				// four-digit year.
				str = dateFormat.format(new Date());
				rect = fm.getStringBounds(str, graphics);
				graphics.setColor(Color.BLACK);
				graphics.drawString(str, fx0, (int)(fy0 + rect.getHeight() + ((fy1 - fy0)/2 - (rect.getHeight()/2))));
			}
			return Printable.PAGE_EXISTS;
		}
		return Printable.NO_SUCH_PAGE;
	}
	

	/**
	 * Reports the original imageable area minus the header at the top and the footer at the
	 * bottom; every other getter and setter forwards to the wrapped format, so the setters change
	 * it.
	 */
	class DecoratedPageFormat extends PageFormat {
		PageFormat originalFormat;
		int footerSize;
		int headerSize;
		
		public DecoratedPageFormat(PageFormat format, int size, int size2) {
			originalFormat = format;
			headerSize = size;
			footerSize = size2;
		}
		
		public Object clone() {
			return originalFormat.clone();
		}
		public boolean equals(Object obj) {
			return originalFormat.equals(obj);
		}
		public double getHeight() {
			return originalFormat.getHeight();
		}
		public double getImageableHeight() {
			// Not clamped, so this goes negative if the two bands are taller than the original
			// area.
			return originalFormat.getImageableHeight() - headerSize - footerSize;
		}
		public double getImageableWidth() {
			return originalFormat.getImageableWidth();
		}
		public double getImageableX() {
			return originalFormat.getImageableX();
		}
		public double getImageableY() {
			return originalFormat.getImageableY() + headerSize;
		}
		public double[] getMatrix() {
			return originalFormat.getMatrix();
		}
		public int getOrientation() {
			return originalFormat.getOrientation();
		}
		public Paper getPaper() {
			return originalFormat.getPaper();
		}
		public double getWidth() {
			return originalFormat.getWidth();
		}
		public int hashCode() {
			return originalFormat.hashCode();
		}
		public void setOrientation(int orientation) throws IllegalArgumentException {
			originalFormat.setOrientation(orientation);
		}
		public void setPaper(Paper paper) {
			originalFormat.setPaper(paper);
		}
		public String toString() {
			return originalFormat.toString();
		}
	}

	public boolean isPrintDate() {
		return paintDate;
	}

	/**
	 * Read on the next print call; switching off both this and the page number also removes the
	 * footer space.
	 */
	public void setPrintDate(boolean printDate) {
		this.paintDate = printDate;
	}

	public boolean isPrintPageNumber() {
		return paintPageNumber;
	}

	public void setPrintPageNumber(boolean printPageNumber) {
		this.paintPageNumber = printPageNumber;
	}

}
