/*
 * Renders an AdvancedDiffReport as a read-only HTML table in a text pane, with original lines on
 * the left and modified lines on the right. The report, header, font and color setters all call
 * refresh, which rebuilds the whole HTML string from the report and the current options and
 * replaces the pane's text. setSupressRefresh lets a caller change several options without a
 * rebuild after each one, but refresh must then be called by hand. Each rebuild first turns the
 * three highlight colors into hex through updateColorsCache, then picks whole-line or
 * per-character highlighting for each record, the latter through addHighlightsAndEscape. The class
 * also serves as its own Pageable and Printable, holding a page format that fixes the pane width.
 */
package com.eldera.sevenedit.tools.diff;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.tools.diff.common.CustomHtmlEditorKit;
import com.eldera.sevenedit.tools.diff.common.GhostCaret;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.StringHelper;
import com.renlano.hl7v2x.diff2.LineDifference;
import com.renlano.hl7v2x.diff2.LineDifferencies;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * SideBySide view.
 */
public class SideBySideView extends JTextPane implements Pageable, Printable {
	App application;

	/**
	 * Highlight colors for each record type; they are turned into hex text at the start of every
	 * refresh, so changes only show after a rebuild.
	 */
	Color colorInserted = new Color(255, 255, 102);
	Color colorRemoved = new Color(255, 255, 102);
	Color colorModified = new Color(255, 255, 102);
	/**
	 * Six-digit hex strings without the '#', which the generated HTML writes itself.
	 */
	String htmlColorInserted;
	String htmlColorRemoved;
	String htmlColorModified;
	
	AdvancedDiffReport diffReport;
	HTMLDocument doc;
	Document document1, document2;
	boolean showHeader;
	Element body;
	boolean hideUnchangedLines;
	
	/**
	 * Scaled for screen DPI and written into the CSS as a point size.
	 */
	int fontSize = SwingUtil.scaleForDPI(11);
	String fontName = "Monospaced";
	Color highlightColor = Color.YELLOW;
	
	/**
	 * While true, refresh returns at once, so setters only store their values.
	 */
	boolean supressRefresh;
	
	public SideBySideView(App application) {
		this.application = application;
		setEditable(false);
	    CustomHtmlEditorKit myKit = new CustomHtmlEditorKit();
	    setEditorKit(myKit);
	    initDocument();		
	    this.setCaret(new GhostCaret());
	    this.setSelectionColor(new Color(215, 215, 215));
	}

	/**
	 * Replaces the pane's document with a new empty HTMLDocument and clears highlights, which
	 * leaves the pane blank at construction and whenever no report is set.
	 */
	private void initDocument() {
		doc = new HTMLDocument();
	    doc.setParser(new ParserDelegator());
		Element html = doc.getRootElements()[0];
		body = html.getElement(0);
		setDocument(doc);
		getHighlighter().removeAllHighlights();
	}

	public void refresh() {
		try {
			if(supressRefresh) {
				return;
			}
			
			// With no report, the pane is blanked instead of showing a header with no rows.
			if(diffReport == null) {
				initDocument();
				return;
			}
			
			// Must run before the rows are built, because every highlight span reads the cached
			// hex strings.
			updateColorsCache();
			StringBuffer html = new StringBuffer();
			html.append("<html>");
			html.append("<head>\n");
			html.append("<style type=\"text/css\">\n");
			// th styles the column headers, t1 the data and header text, and n1 and n2 the left
			// and right line numbers.
			html.append(".th {font-family: "+fontName+"; font-size: "+fontSize+"pt; font-weight: bold;}\n");
			html.append(".t1 {font-family: "+fontName+"; font-size: "+fontSize+"pt;}\n");
			html.append(".n1 {color: #5071E5; font-family: "+fontName+"; font-size: "+fontSize+"pt;}\n");
			html.append(".n2 {color: #F7941C; font-family: "+fontName+"; font-size: "+fontSize+"pt;}\n");
			html.append("</style>\n");
			html.append("</head>\n");
			
			if(showHeader) {
				html.append("<table width=100% border=0 cellpadding=2 cellspacing=2>");
				if(document1 != null) {
					// The document is written through its string form.
					html.append("<tr><td><p class=\"t1\"><b>File-1:</b> "+document1+"</p></td></tr>");					
				}
				if(document2 != null) {
					html.append("<tr><td><p class=\"t1\"><b>File-2:</b> "+document2+"</p></td></tr>");					
				}
				if(diffReport.getTotalDifferencesCount() > 0) {
					html.append("<tr><td><p class=\"t1\"><b>Differences found: </b>"+diffReport.getTotalDifferencesCount()+"</p></td></tr>");					
				} else {
					html.append("<tr><td><p class=\"t1\"><b>Differences not found.</b></p></td></tr>");					
				}
				html.append("</table>");
				html.append("<br>");
			}
			
			html.append("<table width=100% border=0 cellpadding=2 cellspacing=2>");
			// Five columns: left number, left data, a 5-pixel spacer, right number, right data.
			html.append("<tr><td width=5% align=center bgcolor=#B0D1FF><p class=\"th\">L</p></td><td bgcolor=#B0D1FF width=45% align=center><p class=\"th\">Data</p></td><td width=5>&nbsp;</td><td width=5% align=center bgcolor=#FFD865" +
							" nowrap><p class=\"th\">L</p></td><td bgcolor=#FFD865 width=45% align=center><p class=\"th\">Data</p></td></tr>");
			int n = diffReport.getRecordsCount();
			for(int i=0; i<n; i++) {
				AdvancedDiffRecord record = diffReport.getRecord(i);
				//Skip unchanged lines if requested
				if( record.getType() == AdvancedDiffRecord.UNCHANGED &&  hideUnchangedLines ) continue;
				
				// Record line numbers are zero-based, so 0 displays as "1", and a negative number
				// displays as "-".
				String line1 = lineNumToString(record.getOriginalLineNumber());
				String line2 = lineNumToString(record.getModifiedLineNumber());
				String data1 = StringHelper.nullToEmptyString(record.getOriginalLineData());
				String data2 = StringHelper.nullToEmptyString(record.getModifiedLineData());
				// A side with null text shows "-" for its number even when the record gives a
				// non-negative line number.
				if(record.getOriginalLineData() == null) {
					line1 = "-";
				}
				if(record.getModifiedLineData() == null) {
					line2 = "-";
				}
				// Inserted records highlight only the right cell and removed ones only the left;
				// modified records get per-character spans from each side's own difference list;
				// any other type, such as UNCHANGED, is only escaped. Each branch escapes the text
				// so that characters such as '<' show literally instead of being read as tags.
				if(record.getType() == AdvancedDiffRecord.INSERTED) {
					data2 = "<span style=\"background-color: #"+htmlColorInserted+"\">"+StringHelper.escapeHTML(data2)+"</span>";
				} else if(record.getType() == AdvancedDiffRecord.REMOVED) {
					data1 = "<span style=\"background-color: #"+htmlColorRemoved+"\">"+StringHelper.escapeHTML(data1)+"</span>";
				} else if(record.getType() == AdvancedDiffRecord.MODIFIED){
					data1 = addHighlightsAndEscape(data1, record.getOriginalLineDifferencies());
					data2 = addHighlightsAndEscape(data2, record.getModifiedLineDifferencies());
				} else {
					data1 = StringHelper.escapeHTML(data1);
					data2 = StringHelper.escapeHTML(data2);
				}
				html.append("<tr>");
				html.append("<td width=5% align=center valign=top><p class=\"n1\">"+line1+"</p></td><td width=45% valign=top><p class=\"t1\">"+data1+"</p></td>");
				html.append("<td width=5>&nbsp;</td>");
				html.append("<td width=5% align=center valign=top><p class=\"n2\">"+line2+"</p></td><td width=45% valign=top><p class=\"t1\">"+data2+"</p></td>");
				html.append("</tr>");
				// No rule follows the final record index.
				if(i < n-1) {
					html.append("<tr><td colspan=7><hr></td></tr>");
				}
			}
			html.append("</table>");
			html.append("</html>");
			// setText parses the string through the custom editor kit and replaces all earlier
			// content; moving the caret to 0 scrolls back to the top.
			setText(html.toString());
			setCaretPosition(0);
		} catch(Exception e) {
			throw new RuntimeException("Error updating view.", e);
		}
	}

	/**
	 * Adds HTML highlights and escapes data string.
	 */
	private String addHighlightsAndEscape(String data, LineDifferencies lineDifferencies) {
		// No difference list, or an empty one, means the whole line is escaped with no spans.
		if(lineDifferencies == null || lineDifferencies.getDifferenciesCount() == 0) {
			return StringHelper.escapeHTML(data);
		}
		// The differences are sorted by start index, so the walk below can copy the plain gaps
		// between spans from left to right.
		ArrayList<LineDifference> diffs = lineDifferencies.toArray();
		//Sort By index
		Collections.sort(diffs, lineDifferenciesSorter);
		StringBuffer sb = new StringBuffer();
		LineDifference diff = null; 
		// End of the last segment written; the text from here up to the next difference's start is
		// copied without a span.
		int prev = 0;
		String col = htmlColorModified;
		int n = diffs.size();
		for(int i=0; i<n; i++) {
			diff = diffs.get(i);
			int start = diff.getStartIndex();
			// Example: on "abcdefg", a difference with start 3 and length 2 gives plain "abc", a
			// span around "de", then "fg" after the loop. Indices are used as given, so a
			// difference that runs past the line's end makes substring throw, and refresh wraps
			// that exception.
			int end = diff.getStartIndex()+diff.getLength();
			// A difference of any other type keeps the previous difference's color, which starts
			// as the modified color.
			if(diff.getType() == LineDifference.DELETED) {
				col = htmlColorRemoved;
			} else if(diff.getType() == LineDifference.INSERTED) {
				col = htmlColorInserted;
			} else if(diff.getType() == LineDifference.MODIFIED) {
				col = htmlColorModified;
			}
			if(prev < start) {
				sb.append(StringHelper.escapeHTML(data.substring(prev, start)));
			}
			sb.append("<span style=\"background-color: #"+col+"\">"+StringHelper.escapeHTML(data.substring(start, end))+"</span>");
			prev = end;
		}
		// Copies any unhighlighted text after the last difference.
		if(prev < data.length()) {
			sb.append(StringHelper.escapeHTML(data.substring(prev, data.length())));
		}
		return sb.toString();
	}

	/**
	 * Updates colors to text representation
	 */
	private void updateColorsCache() {
		// getRGB also carries alpha in its top byte, so the mask keeps only red, green and blue;
		// for example, Color(255, 255, 102) gives "ffff66".
		htmlColorInserted = String.format("%06x", colorInserted.getRGB() & 0xffffff);
		htmlColorRemoved = String.format("%06x", colorRemoved.getRGB() & 0xffffff);
		htmlColorModified = String.format("%06x", colorModified.getRGB() & 0xffffff);
	}

	/**
	 * LineDifferenciesSorter
	 */
	LineDifferenciesSorter lineDifferenciesSorter = new LineDifferenciesSorter();
	class LineDifferenciesSorter implements Comparator<LineDifference> {
		public int compare(LineDifference d1, LineDifference d2) {
			// Orders differences by ascending start index; subtraction does this correctly while
			// indices are non-negative.
			return d1.getStartIndex() - d2.getStartIndex();
		}
	}	
	
	/**
	 * Converts line number to string
	 */
	private String lineNumToString(int num) {
		// Negative numbers show as "-", and the rest become one-based.
		if(num < 0) {
			return "-";
		}
		return "" + (num + 1);
	}

	public AdvancedDiffReport getReport() {
		return diffReport;
	}
	
	/**
	 * Passing null blanks the pane through refresh.
	 */
	public void setReport(AdvancedDiffReport diffReport) {
		this.diffReport = diffReport;
		refresh();
	}
	
	PageFormat pageFormat;
	@Override
	public int getNumberOfPages() {
		if(pageFormat == null) {
			return 0;
		}
		int w = getWidth();
		int h = getHeight();
		return 0;
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		return pageFormat;
	}

	@Override
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		return this;
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		if(pageFormat == null) {
			return Printable.NO_SUCH_PAGE;
		}
		return Printable.PAGE_EXISTS;
	}
	
	public PageFormat getPageFormat() {
		return pageFormat;
	}

	public void setPageFormat(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
		// The page format must not be null here. The width is set to the printable width and the
		// height is left unbounded, so the HTML lays out at page width.
		setSize(new Dimension((int)pageFormat.getImageableWidth(), Integer.MAX_VALUE));
	}

	public Document getDocument2() {
		return document2;
	}

	/**
	 * Unlike the other setters, this does not refresh; the header shows the new document on the
	 * next rebuild.
	 */
	public void setDocument2(Document doc) {
		document2 = doc;
	}

	public Document getDocument1() {
		return document1;
	}

	public void setDocument1(Document doc) {
		document1 = doc;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
		refresh();
	}

	public boolean isHideUnchangedLines() {
		return hideUnchangedLines;
	}

	public void setHideUnchangedLines(boolean hideUnchangedLines) {
		this.hideUnchangedLines = hideUnchangedLines;
		refresh();
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
		refresh();
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		refresh();
	}

	public Color getColorInserted() {
		return colorInserted;
	}

	public void setColorInserted(Color colorInserted) {
		this.colorInserted = colorInserted;
		refresh();
	}

	public Color getColorModified() {
		return colorModified;
	}

	public void setColorModified(Color colorModified) {
		this.colorModified = colorModified;
		refresh();
	}

	public Color getColorRemoved() {
		return colorRemoved;
	}

	public void setColorRemoved(Color colorRemoved) {
		this.colorRemoved = colorRemoved;
		refresh();
	}

	public boolean isSupressRefresh() {
		return supressRefresh;
	}

	/**
	 * Setting this back to false does not rebuild; call refresh afterwards.
	 */
	public void setSupressRefresh(boolean supressRefresh) {
		this.supressRefresh = supressRefresh;
	}

}
