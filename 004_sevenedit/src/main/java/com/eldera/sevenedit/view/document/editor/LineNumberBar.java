/*
 * Gutter that paints 1-based line numbers, right-aligned, beside a JTextPane. setEditor copies the
 * editor's font and insets, then follows document edits and font changes. The line count is the
 * number of children of the document's root element. Each refresh resizes the bar from that count,
 * the line height and the width of the count's digits, and painting draws only the lines that
 * cross the clip.
 */
package com.eldera.sevenedit.view.document.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultStyledDocument;

public class LineNumberBar extends JComponent {
	private static Logger log = Logger.getGlobal();
	
	Color bgColorNoFocus = new Color(247,247,247);
	Color bgColor = bgColorNoFocus;
	Color lineNumColorNoFocus = new Color(177, 177, 177);
	Color lineNumColor = lineNumColorNoFocus;
	int hpad = 5;
	
	Rectangle2D tmpRect = new Rectangle2D.Double();
	Rectangle2D tmpRect2;
	FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
	
	Rectangle drawHere = new Rectangle();
	
	private static final int MIN_WIDTH = 26;
	int linesCount;
	
	int height = 20;
	int width = 20;
	int lineHeight, lineDescent, lineAscent;
	int topInset, bottomInset;
	
	private FontMetrics metrics;
	JTextPane editor;
	
	public LineNumberBar() {
		setBackground(bgColor);
		setOpaque(true);
		setFont(new Font("Dialog",Font.PLAIN,9));
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The metrics have to be set before refresh, because updateSize measures with them.
		this.metrics = getFontMetrics(getFont());
		this.lineHeight = metrics.getHeight();
		this.lineDescent = metrics.getDescent();
		this.lineAscent = metrics.getAscent();
		refresh();
	}
	
	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D)graphics;
		paintDecorations(g);
		paintNumbers(g);
	}
	
	private void paintDecorations(Graphics2D g) {
		try {
			drawHere = g.getClipBounds(drawHere);
			int w = getWidth();
			g.setColor(bgColor);
			g.fillRect((int)drawHere.getX(), (int)drawHere.getY(), (int)drawHere.getWidth(), (int)drawHere.getHeight());
			g.setColor(java.awt.Color.LIGHT_GRAY);
			g.drawLine(w-1, (int) drawHere.getY(), w-1, (int) drawHere.getY() + (int) drawHere.getHeight());
		}
		catch(Exception e) {
			handleError(e);
		}
	}
	
	private void paintNumbers(Graphics2D g) {
		try {
			drawHere = g.getClipBounds(drawHere);
			g.setFont(getFont());
			g.setColor(lineNumColor);
			int lineStart = (int)((drawHere.getY() - topInset)/lineHeight) - 1;
			int lineEnd = (int)((drawHere.getY() + drawHere.getHeight() - topInset)/lineHeight) + 1;
			lineStart = Math.max(0, lineStart);
			lineEnd = Math.min(linesCount, lineEnd);
			for (int i = lineStart; i < lineEnd; i++){
				String lineStr = new Integer(i + 1).toString(); 
				tmpRect2 = metrics.getStringBounds(lineStr, g);
				// The x position right-aligns the number inside hpad. The y position is the
				// baseline, found from the bottom of the line's band minus the descent.
				g.drawString(lineStr.toString(), (float)(width - hpad - tmpRect2.getWidth()), topInset + (i + 1) * lineHeight - lineDescent);
			}
		}
		catch(Exception e) {
			handleError(e);
		}
	}

	
	private void handleError(Exception e) {
		e.printStackTrace();
	}
	
	private void setLinesCount(int linesCount)
	{
		// Without this check, every edit would trigger a relayout, even when the line count stays
		// the same.
		if (this.linesCount == linesCount) return;
		this.linesCount = linesCount;
		refresh();
	}
	
	public void refresh() {
		updateSize();
		revalidate();
		repaint();
	}
	
	private void updateSize() {
		// Example for the width: with 1234 lines, the string "1234" is measured, say as 20 pixels,
		// plus 10 of padding gives 30, which beats MIN_WIDTH of 26. Numbers below the count have
		// no more digits, so they fit.
		height = topInset + bottomInset + lineHeight * linesCount;
		width = (int) metrics.getStringBounds(new Integer(linesCount).toString(), getGraphics()).getWidth() + 2 * hpad;
		width = Math.max(MIN_WIDTH, width);
	}

	public int getTopInset() {
		return topInset;
	}
	public void setTopInset(int topInset) {
		this.topInset = topInset;
		refresh();
	}
	public int getBottomInset() {
		return bottomInset;
	}
	public void setBottomInset(int bottomInset) {
		this.bottomInset = bottomInset;
		refresh();
	}

	public JTextPane getEditor() {
		return editor;
	}

	public void setEditor(JTextPane editor) {
		try {
			this.editor = editor;
			// The font is set before the insets because each setter calls refresh, which sizes the
			// bar with the current metrics. A null editor throws here, and the exception is only
			// logged.
			setFont(editor.getFont());
			setTopInset(editor.getInsets().top);
			setBottomInset(editor.getInsets().bottom);
			editor.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					updateLinesCount();
				}
				public void insertUpdate(DocumentEvent e) {
					updateLinesCount();
				}
				// Attribute-only changes don't add or remove paragraphs, so the count can't change
				// here.
				public void changedUpdate(DocumentEvent e) {
					//do nothing
				}
			});
			// Keeps the bar's metrics and line height in step with the editor's font, so the
			// numbers stay aligned with the text rows.
			editor.addPropertyChangeListener("font", new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setFont(editor.getFont());
				}
			});
			updateLinesCount();
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	private void updateLinesCount() {
		try {
			// Each paragraph element of the root is one line, and an empty document still has one,
			// so the bar shows at least "1". A document that is not a DefaultStyledDocument fails
			// the cast, and the error is only logged.
			int lineCount = ((DefaultStyledDocument)editor.getDocument()).getDefaultRootElement().getElementCount();
			setLinesCount(lineCount);
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

}
