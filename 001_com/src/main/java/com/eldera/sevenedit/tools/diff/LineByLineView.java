/*
 * Renders an AdvancedDiffReport as read-only HTML in a text pane, with each record shown as two
 * table rows: the original line number and text, then the modified ones. Inserted, removed and
 * modified text is wrapped in background-colored spans, and an optional header names both
 * documents and gives the difference count. Each display-property setter stores its value and
 * calls refresh, which rebuilds the whole HTML string and replaces the document. Callers can set
 * supressRefresh, call several setters, clear the flag and then call refresh once to avoid
 * repeated rebuilds.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.parser.ParserDelegator;

public class LineByLineView extends JTextPane {

	App application;

	/**
	 * All three change colors start with the same value; the setters let them differ.
	 */
	Color colorInserted = new Color(0xFF, 0xFF, 0x66);
	Color colorRemoved = new Color(0xFF, 0xFF, 0x66);
	Color colorModified = new Color(0xFF, 0xFF, 0x66);

	/**
	 * Hex strings for CSS, recomputed from the Color fields on every refresh that has a report.
	 */
	String htmlColorInserted;
	String htmlColorRemoved;
	String htmlColorModified;

	AdvancedDiffReport diffReport;
	HTMLDocument doc;
	Element body;

	/**
	 * Written into the header by string concatenation, so their toString text is what appears
	 * after "File-1:" and "File-2:".
	 */
	Document originalFileName;
	Document modifiedFileName;
	boolean showHeader;

	boolean hideUnchangedLines;

	/**
	 * Placed in the CSS as a point size for every text class.
	 */
	int fontSize = SwingUtil.scaleForDPI(11);
	String fontName = "Monospaced";

	Color highlightColor = Color.YELLOW;

	/**
	 * While true, refresh returns at once; the setters still store their values.
	 */
	boolean supressRefresh;

	public LineByLineView(App application) {
		this.application = application;
		setEditable(false);
		CustomHtmlEditorKit myKit = new CustomHtmlEditorKit();
		setEditorKit(myKit);
		initDocument();
		setCaret(new GhostCaret());
		setSelectionColor(new Color(215, 215, 215));
	}

	
	/**
	 * Installs a fresh empty HTMLDocument with a parser, so the pane can parse the HTML later
	 * passed to setText, and drops any leftover highlights.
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

			// With no report, the pane is reset to an empty document.
			if(diffReport==null) {
				initDocument();
				return;
			}

			updateColorsCache();

			StringBuffer html = new StringBuffer();

			html.append("<html>");

			html.append("<head>\n");

			html.append("<style type=\"text/css\">\n");
			// th styles the column headers, t1 the line text, and n1 and n2 the original and
			// modified line numbers in two different colors.
			html.append(".th {font-family: "+fontName+"; font-size: "+fontSize+"pt; font-weight: bold;}\n");
			html.append(".t1 {font-family: "+fontName+"; font-size: "+fontSize+"pt;}\n");
			html.append(".n1 {color: #5071E5; font-family: "+fontName+"; font-size: "+fontSize+"pt;}\n");
			html.append(".n2 {color: #F7941C; font-family: "+fontName+"; font-size: "+fontSize+"pt;}\n");
			html.append("</style>\n");

			html.append("</head>\n");

			if(showHeader) {
				html.append("<table width=100% border=0 cellpadding=2 cellspacing=2>");
				if(originalFileName!=null) {
					html.append("<tr><td><p class=\"t1\"><b>File-1:</b> "+originalFileName+"</p></td></tr>");
				}
				if(modifiedFileName!=null) {
					html.append("<tr><td><p class=\"t1\"><b>File-2:</b> "+modifiedFileName+"</p></td></tr>");
				}
				int differenciesCount = diffReport.getTotalDifferencesCount();
				if(differenciesCount>0) {
					html.append("<tr><td><p class=\"t1\"><b>Differences found: </b>"+differenciesCount+"</p></td></tr>");
				}
				else {
					html.append("<tr><td><p class=\"t1\"><b>Differences not found.</b></p></td></tr>");
				}
				html.append("</table>");
				html.append("<br>");
			}

			html.append("<table width=100% border=0 cellpadding=2 cellspacing=2>");
			html.append("<tr><td width=5% align=center valign=top bgcolor=#E3E3E3><p class=\"th\">L</p></td><td align=center bgcolor=#E3E3E3><p class=\"th\">Data</p></td></tr>");

			int n = diffReport.getRecordsCount();
			for(int i = 0; i < n; ++i) {
				AdvancedDiffRecord record = diffReport.getRecord(i);
				// Unchanged records are skipped only when hideUnchangedLines is set.
				if(record.getType()==AdvancedDiffRecord.UNCHANGED && hideUnchangedLines) {
					continue;
				}
				String line1 = lineNumToString(record.getOriginalLineNumber());
				String line2 = lineNumToString(record.getModifiedLineNumber());
				String data1 = StringHelper.nullToEmptyString(record.getOriginalLineData());
				String data2 = StringHelper.nullToEmptyString(record.getModifiedLineData());
				// A side with no line data shows "-" as its number even if the record has one.
				if(record.getOriginalLineData() == null) {
					line1 = "-";
				}
				if(record.getModifiedLineData() == null) {
					line2 = "-";
				}
				// INSERTED highlights the whole modified text and REMOVED the whole original text;
				// MODIFIED highlights only the ranges the report lists for each side.
				if(record.getType()==AdvancedDiffRecord.INSERTED) {
					data2 = "<span style=\"background-color: #"+htmlColorInserted+"\">"+StringHelper.escapeHTML(data2)+"</span>";
				}
				else if(record.getType()==AdvancedDiffRecord.REMOVED) {
					data1 = "<span style=\"background-color: #"+htmlColorRemoved+"\">"+StringHelper.escapeHTML(data1)+"</span>";
				}
				else if(record.getType()==AdvancedDiffRecord.MODIFIED) {
					data1 = addHighlightsAndEscape(data1, record.getOriginalLineDifferencies());
					data2 = addHighlightsAndEscape(data2, record.getModifiedLineDifferencies());
				}
				else {
					data1 = StringHelper.escapeHTML(data1);
					data2 = StringHelper.escapeHTML(data2);
				}
				html.append("<tr><td width=5% align=center valign=top><p class=\"n1\">"+line1+"</p></td>"+"<td><p class=\"t1\">"+data1+"</p></td></tr>");
				html.append("<tr><td width=5% align=center valign=top><p class=\"n2\">"+line2+"</p></td>"+"<td><p class=\"t1\">"+data2+"</p></td></tr>");
				// A rule separates records; the index check omits it after the final record in the
				// report.
				if(i < n-1) {
					html.append("<tr><td colspan=3><hr></td></tr>");
				}
			}
			html.append("</table>");

			html.append("</html>");

			// setText parses the HTML into the document, and resetting the caret to 0 moves the
			// view back to the top.
			setText(html.toString());
			setCaretPosition(0);

		}
		catch(Exception e) {
			// Any failure while building or parsing is rethrown unchecked, so setters that call
			// refresh declare no exceptions.
			throw new RuntimeException("Error updating view.", e);
		}

	}



	private void updateColorsCache() {
		// Masks off the alpha byte and formats the rest as hex for CSS. It is zero-padded to six
		// digits: a color of 0x0000FF becomes "0000ff".
		htmlColorInserted = String.format("%06x", colorInserted.getRGB()&0x00FFFFFF);
		htmlColorRemoved = String.format("%06x", colorRemoved.getRGB()&0x00FFFFFF);
		htmlColorModified = String.format("%06x", colorModified.getRGB()&0x00FFFFFF);
	}


	/**
	 * Builds escaped HTML for one line in which every listed range is wrapped in a colored span.
	 * For example, "abcdef" with a MODIFIED range at start 1, length 2 and a DELETED range at
	 * start 4, length 1 yields "a", span "bc", "d", span "e", "f". The text and the ranges are
	 * escaped piece by piece, so the span tags added here stay as markup.
	 */
	private String addHighlightsAndEscape(String data, LineDifferencies lineDifferencies) {
		if(lineDifferencies==null || lineDifferencies.getDifferenciesCount()==0) {
			return StringHelper.escapeHTML(data);
		}
		ArrayList<LineDifference> diffs = lineDifferencies.toArray();
		// Ranges are sorted by start index because the text between them is copied from left to
		// right.
		Collections.sort(diffs, lineDifferenciesSorter);
		StringBuffer sb = new StringBuffer();
		LineDifference diff = null;
		int prev = 0;
		String col = htmlColorModified;
		int n = diffs.size();
		for(int i = 0; i < n; ++i) {
			diff = diffs.get(i);
			int start = diff.getStartIndex();
			int end   = diff.getStartIndex() + diff.getLength();
			// A type matching none of the three keeps the color of the previous range, starting
			// with the modified color.
			if(diff.getType()==LineDifference.DELETED) {
				col = htmlColorRemoved;
			}
			else if(diff.getType()==LineDifference.INSERTED) {
				col = htmlColorInserted;
			}
			else if(diff.getType()==LineDifference.MODIFIED) {
				col = htmlColorModified;
			}
			// Copies any unhighlighted gap before this range.
			if(prev < start) {
				sb.append(StringHelper.escapeHTML(data.substring(prev, start)));
			}
			sb.append("<span style=\"background-color: #"+col+"\">"+StringHelper.escapeHTML(data.substring(start, end))+"</span>");
			prev = end;
		}
		// Append tail
		if(prev < data.length()) {
			sb.append(StringHelper.escapeHTML(data.substring(prev, data.length())));
		}
		return sb.toString();
	}

	LineDifferenciesSorter lineDifferenciesSorter = new LineDifferenciesSorter();
	/**
	 * Orders differences by ascending start index.
	 */
	class LineDifferenciesSorter implements Comparator<LineDifference> {
		@Override
		public int compare(LineDifference d1, LineDifference d2) {
			return (d1.getStartIndex() - d2.getStartIndex());
		}
	}


	class CustomTag extends HTML.Tag {
		public CustomTag(String id) {
			super(id);
		}

		public CustomTag() {
			super();
		}

		public CustomTag(String id, boolean causesBreak, boolean isBlock) {
			super(id, causesBreak, isBlock);
		}

	}



	/**
	 * Record line numbers are zero-based and shown one-based: 0 becomes "1", and any negative
	 * number becomes "-".
	 */
	private String lineNumToString(int num) {
		if(num <0) {
			return "-";
		}
		return ""+(num+1);
	}

	/**
	 * @return the modifiedFileName
	 */
	public Document getModifiedFileName() {
		return modifiedFileName;
	}


	/**
	 * @param modifiedFileName the modifiedFileName to set
	 */
	public void setModifiedFileName(Document modifiedFileName) {
		this.modifiedFileName = modifiedFileName;
	}


	/**
	 * @return the originalFileName
	 */
	public Document getOriginalFileName() {
		return originalFileName;
	}


	/**
	 * @param originalFileName the originalFileName to set
	 */
	public void setOriginalFileName(Document originalFileName) {
		this.originalFileName = originalFileName;
	}


	/**
	 * @return the showHeader
	 */
	public boolean isShowHeader() {
		return showHeader;
	}


	/**
	 * @param showHeader the showHeader to set
	 */
	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
		refresh();
	}

	/**
	 * @return the report
	 */
	public AdvancedDiffReport getReport() {
		return diffReport;
	}


	/**
	 * @param diffReport the report to set
	 */
	public void setReport(AdvancedDiffReport diffReport) {
		// A null report makes refresh show an empty document.
		this.diffReport = diffReport;
		refresh();
	}


	/**
	 * @return the hideUnchangedLines
	 */
	public boolean isHideUnchangedLines() {
		return hideUnchangedLines;
	}


	/**
	 * @param hideUnchangedLines the hideUnchangedLines to set
	 */
	public void setHideUnchangedLines(boolean hideUnchangedLines) {
		this.hideUnchangedLines = hideUnchangedLines;
		refresh();
	}


	/**
	 * @return the fontName
	 */
	public String getFontName() {
		return fontName;
	}


	/**
	 * @param fontName the fontName to set
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
		refresh();
	}


	/**
	 * @return the fontSize
	 */
	public int getFontSize() {
		return fontSize;
	}


	/**
	 * @param fontSize the fontSize to set
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		refresh();
	}


	/**
	 * @return the colorInserted
	 */
	public Color getColorInserted() {
		return colorInserted;
	}


	/**
	 * @param colorInserted the colorInserted to set
	 */
	public void setColorInserted(Color colorInserted) {
		this.colorInserted = colorInserted;
		refresh();
	}


	/**
	 * @return the colorModified
	 */
	public Color getColorModified() {
		return colorModified;
	}


	/**
	 * @param colorModified the colorModified to set
	 */
	public void setColorModified(Color colorModified) {
		this.colorModified = colorModified;
		refresh();
	}


	/**
	 * @return the colorRemoved
	 */
	public Color getColorRemoved() {
		return colorRemoved;
	}


	/**
	 * @param colorRemoved the colorRemoved to set
	 */
	public void setColorRemoved(Color colorRemoved) {
		this.colorRemoved = colorRemoved;
		refresh();
	}


	/**
	 * @return the supressRefresh
	 */
	public boolean isSupressRefresh() {
		return supressRefresh;
	}


	/**
	 * @param supressRefresh the supressRefresh to set
	 */
	public void setSupressRefresh(boolean supressRefresh) {
		// Does not refresh by itself; after clearing the flag, call refresh to show the changes
		// made while it was set.
		this.supressRefresh = supressRefresh;
	}

}
