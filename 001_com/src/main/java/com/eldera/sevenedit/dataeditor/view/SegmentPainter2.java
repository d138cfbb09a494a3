package com.eldera.sevenedit.dataeditor.view;

import com.eldera.sevenedit.dataeditor.model.DataEditorDocument;
import com.eldera.sevenedit.dataeditor.model.struct.Delimiters;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.BadLocationException;
import javax.swing.text.GlyphView;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.View;

import sun.swing.SwingUtilities2;

public class SegmentPainter2 extends GlyphView.GlyphPainter{
	private static final char NEWLINE = '\r';
	private FontMetrics bodyFontMetrics;
	private FontMetrics nameFontMetrics;
	private static Font bodyFont;
	private static Font nameFont;
	private static char missingGlyphCode = 0x007F;
	private static char missingGlyphTxt[] = new char[] { missingGlyphCode };

	void sync(GlyphView glyph){
		Container c = glyph.getContainer();
		Font f = c.getFont( );
		// Metrics are rebuilt only when the container font differs from the cached one, because
		// every measure and paint call runs sync first. The fonts are static and so shared by all
		// painters.
		if ( f == null || bodyFontMetrics == null || !f.equals(bodyFontMetrics.getFont())){
			bodyFont = f;
			bodyFontMetrics = ( c != null ) ? c.getFontMetrics( bodyFont ) : Toolkit.getDefaultToolkit( ).getFontMetrics( bodyFont );
			// The name font is the body font in bold, and its metrics are cached beside the body
			// metrics.
			nameFont = bodyFont.deriveFont(Font.BOLD);
			nameFontMetrics = ( c != null ) ? c.getFontMetrics( nameFont ) : Toolkit.getDefaultToolkit( ).getFontMetrics( nameFont );
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.text.GlyphView.GlyphPainter#getAscent(javax.swing.text.GlyphView)
	 */
	@Override
	public float getAscent(GlyphView glyph) {
		sync(glyph);
		return bodyFontMetrics.getAscent( );
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.GlyphView.GlyphPainter#getBoundedPosition(javax.swing.text.GlyphView, int, float, float)
	 */
	@Override
	public int getBoundedPosition(GlyphView glyph, int p0, float x, float len) {
		// No horizontal room means no characters fit, so the start is returned unchanged.
		if ( len == 0.0f ) return p0;
        sync(glyph);
        Segment segment = glyph.getText(p0, glyph.getEndOffset());
        // The fit is measured with the body metrics, from x up to x + len.
        int index = getTextOffset(glyph, segment, bodyFontMetrics, (int) x, (int) ( x + len ),p0, false ,null );
        return p0 + index;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.GlyphView.GlyphPainter#getDescent(javax.swing.text.GlyphView)
	 */
	@Override
	public float getDescent(GlyphView glyph) {
		sync(glyph);
        return bodyFontMetrics.getDescent( );
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.GlyphView.GlyphPainter#getHeight(javax.swing.text.GlyphView)
	 */
	@Override
	public float getHeight(GlyphView glyph) {
		sync(glyph);
        return bodyFontMetrics.getHeight( );
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.GlyphView.GlyphPainter#getSpan(javax.swing.text.GlyphView, int, int, javax.swing.text.TabExpander, float)
	 */
	@Override
	public float getSpan(GlyphView glyph, int p0, int p1, TabExpander e,
			float x) {
		// A reversed range has no width.
		if ( p1 < p0 ) return 0.0f;
        sync(glyph);
        return calculateTextWidth(glyph, glyph.getText(p0, p1));
	}
	
	
	/**
	 * Calculates width of specified text in the view.
	 * 
	 * @param view Used to determine which font metrics apply.
	 * @param segment The segment which width is calculated.
	 * @return Width of the segment.
	 */
	final int calculateTextWidth(View view, Segment segment){
		int width = 0;
		char[] txt = segment.array;
		int txtOffset = segment.offset;
		int n = segment.offset + segment.count;
		FontMetrics metrics = null;
        for ( int i = txtOffset; i < n; i++ ) {
        	metrics = bodyFontMetrics;
        	// Positions in the first three of the view are measured with the bold name metrics,
        	// matching how paint draws them. Otherwise widths and caret positions drift from the
        	// painted text.
        	if(i >= view.getStartOffset() && i < view.getStartOffset() + 3) metrics = nameFontMetrics;
            char ch = txt[i];
            // Control characters other than NEWLINE are measured as the missing glyph, the same
            // glyph drawText paints in their place.
            if(ch < ' ' && ch != NEWLINE) ch = missingGlyphCode;
           		// NEWLINE adds no width, and drawText draws nothing for it.
           		if(ch != NEWLINE) width += metrics.charWidth(ch);
            }
        
		return width;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.GlyphView.GlyphPainter#modelToView(javax.swing.text.GlyphView, int, javax.swing.text.Position.Bias, java.awt.Shape)
	 */
	@Override
	public Shape modelToView(GlyphView glyph, int pos, Position.Bias bias, Shape allocation) throws BadLocationException {
		sync(glyph);
		Rectangle alloc = (allocation instanceof Rectangle) ? (Rectangle)allocation : allocation.getBounds();
		int p0 = glyph.getStartOffset( );
        int p1 = glyph.getEndOffset( );
		// The end offset maps to the right edge of the allocation as a zero-width caret rectangle.
		// Offsets outside the view throw.
		if(pos == p1){
			return new Rectangle(alloc.x + alloc.width, alloc.y, 0, bodyFontMetrics.getHeight());
		} else if(pos >= p0 && pos <= p1){
			Segment text = glyph.getText(p0, pos);
			int width = calculateTextWidth(glyph, text);
			return new Rectangle(alloc.x + width, alloc.y, 0, bodyFontMetrics.getHeight());
		} else {
	        throw new BadLocationException("modelToView - can't convert", p1);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.GlyphView.GlyphPainter#paint(javax.swing.text.GlyphView, java.awt.Graphics, java.awt.Shape, int, int)
	 */
	@Override
	public void paint(GlyphView glyph, Graphics g, Shape allocation, int p0, int p1) {
		JTextComponent c = getJTextComponent(glyph);
		JDataEditor editor = (c instanceof JDataEditor) ? (JDataEditor)c : null;
		sync(glyph);
		Rectangle alloc = (allocation instanceof Rectangle) ? (Rectangle)allocation : allocation.getBounds();
		int x = alloc.x;
		int p = glyph.getStartOffset();
		if(p != p0){
			Segment text = glyph.getText(p, p0);
			int width = calculateTextWidth(glyph, text);
			x+=width;
		}
		// The baseline sits at top + height - descent, which is the ascent plus leading below the
		// top of the allocation.
		int y = alloc.y + bodyFontMetrics.getHeight() - bodyFontMetrics.getDescent();
		Segment text = glyph.getText(p0, p1);
		// The first three positions of the view are the segment name, painted bold in the editor's
		// segment color. The rest is painted in the body font in black. Both bounds are tested, so
		// runs on one side need no split.
		if(p0 < glyph.getStartOffset() + 3 && p1 < glyph.getStartOffset() + 3){
			g.setFont(nameFont);
			drawText(glyph, nameFont, text, x, y, g, p0, p1, nameFontMetrics, editor.getSegmentColor());
		} else if(p0 >= glyph.getStartOffset() + 3 && p1 >= glyph.getStartOffset() + 3){
			g.setFont(bodyFont);
			drawText(glyph, bodyFont, text, x, y, g, p0, p1, bodyFontMetrics, Color.BLACK);
		} else {
			g.setFont(nameFont);
			// For a run crossing the name boundary, the bold part ends at start + 3 and its
			// returned x starts the body part. With start 10, p0 11 and p1 15, positions 11 and 12
			// are bold and 13 to 14 plain.
			int nextX = drawText(glyph, nameFont, text, x, y, g, p0, glyph.getStartOffset() + 3, nameFontMetrics, editor.getSegmentColor());
			g.setFont(bodyFont);
			drawText(glyph, bodyFont, text, nextX, y, g, glyph.getStartOffset() + 3, p1, bodyFontMetrics, Color.BLACK);
		}
	}
	/**
	 * Draws text in the view.
	 * 
	 * @param view Used to determine the text component and delimiters.
	 * @param font Font used for drawing.
	 * @param segment The segment which is drawn.
	 * @param x X-coordinade  of place where text is drawn
	 * @param y Y-coordinade  of place where text is drawn
	 * @param g Graphics context used for drawing.
	 * @param p0 Position of first character drawn.
	 * @param p1 Position after last character drawn.
	 * @param metrics Font metrics used for drawing.
	 * @return X-coordinate after the drawn text.
	 */
	private int drawText(View view, Font font, Segment segment, int x, int y, Graphics g, int p0, int p1, FontMetrics metrics){
		return drawText(view, font, segment, x, y, g, p0, p1, metrics, null);
	}
	
	/**
	 * Draws text in the view.
	 * @param view Used to determine the text component and delimiters.
	 * @param font Font used for drawing.
	 * @param segment The segment which is drawn.
	 * @param x X-coordinade  of place where text is drawn
	 * @param y Y-coordinade  of place where text is drawn
	 * @param g Graphics context used for drawing.
	 * @param p0 Position of first character drawn.
	 * @param p1 Position after last character drawn.
	 * @param metrics Font metrics used for drawing.
	 * @param color Text color, or null to keep the current color.
	 * @return X-coordinate after the drawn text.
	 */
	private int drawText(View view, Font font, Segment segment, int x, int y, Graphics g, int p0, int p1, FontMetrics metrics, Color color){
		JTextComponent c = getJTextComponent(view);
		JDataEditor editor = (c instanceof JDataEditor) ? (JDataEditor)c : null;
		Delimiters dlm = getDelimiters(view);
		int nextX = x;
		char[] txt = segment.array;
		int flushLen = 0;
		int flushIndex = segment.offset;
		Color savedColor = g.getColor();
		boolean inSelection = false;
		// The color is reset on every character, so a delimiter or selection color never carries
		// over to the next one. Selected characters always take the selected text color.
		for(int i = p0; i < p1; i++){
			inSelection = c.getSelectionStart() <= i && i < c.getSelectionEnd();
			if (color != null) {
				g.setColor(color);
			} else {
				g.setColor(savedColor);
			}
			if(inSelection) g.setColor(c.getSelectedTextColor());
			char ch = txt[i];
			// Plain characters pile up in a pending run that is flushed before any delimiter. Each
			// delimiter is then drawn alone, so it can take the delimiter color. If the view has
			// no delimiters, only NEWLINE and control characters break the run.
			if(dlm != null && ch == dlm.getFieldDelimiter()){
				if(flushLen > 0){
			        nextX = SwingUtilities2.drawChars(c, g, txt, flushIndex, flushLen, x, y);
					flushLen = 0;
					x = nextX;
				}
				// The delimiter color is skipped inside the selection, so selected text stays in
				// one color.
				if(editor != null && editor.getDelimitersColor() != null && !inSelection) g.setColor(editor.getDelimitersColor());
		        nextX = SwingUtilities2.drawChars(c, g, txt, i, 1, x, y);
				flushIndex = i + 1;
				x = nextX;
			}  else if(dlm != null && ch == dlm.getComponentDelimiter()){
				if(flushLen > 0){
			        nextX = SwingUtilities2.drawChars(c, g, txt, flushIndex, flushLen, x, y);
					flushLen = 0;
					x = nextX;
				}
				if(editor != null && editor.getDelimitersColor() != null && !inSelection) g.setColor(editor.getDelimitersColor());
		        nextX = SwingUtilities2.drawChars(c, g, txt, i, 1, x, y);
				flushIndex = i + 1;
				x = nextX;
			} else if(dlm != null && ch == dlm.getSubcomponentDelimiter()){
				if(flushLen > 0){
			        nextX = SwingUtilities2.drawChars(c, g, txt, flushIndex, flushLen, x, y);
					flushLen = 0;
					x = nextX;
				}
				if(editor != null && editor.getDelimitersColor() != null && !inSelection) g.setColor(editor.getDelimitersColor());
		        nextX = SwingUtilities2.drawChars(c, g, txt, i, 1, x, y);
				flushIndex = i + 1;
				x = nextX;
			} else if(dlm != null && ch == dlm.getEscapeDelimiter()){
				if(flushLen > 0){
			        nextX = SwingUtilities2.drawChars(c, g, txt, flushIndex, flushLen, x, y);
					flushLen = 0;
					x = nextX;
				}
				if(editor != null && editor.getDelimitersColor() != null && !inSelection) g.setColor(editor.getDelimitersColor());
		        nextX = SwingUtilities2.drawChars(c, g, txt, i, 1, x, y);
				flushIndex = i + 1;
				x = nextX;
			} else if(dlm != null && ch == dlm.getRepeatDelimiter()){
				if(flushLen > 0){
					nextX = SwingUtilities2.drawChars(c, g, txt, flushIndex, flushLen, x, y);
					flushLen = 0;
					x = nextX;
				}
				if(editor != null && editor.getDelimitersColor() != null && !inSelection) g.setColor(editor.getDelimitersColor());
		        nextX = SwingUtilities2.drawChars(c, g, txt, i, 1, x, y);
				flushIndex = i + 1;
				x = nextX;
			} else if(ch == NEWLINE){
				if(flushLen > 0){
					nextX = SwingUtilities2.drawChars(c, g, txt, flushIndex, flushLen, x, y);
					flushLen = 0;
				}
				flushIndex = i + 1;
				x = nextX;
			} else if(ch < ' ' && ch != NEWLINE){
				if(flushLen > 0){
			        nextX = SwingUtilities2.drawChars(c, g, txt, flushIndex, flushLen, x, y);
					flushLen = 0;
					x = nextX;
				}
				// A control character is drawn as the single missing glyph, keeping it visible and
				// as wide as calculateTextWidth measured it.
				nextX = SwingUtilities2.drawChars(c, g, missingGlyphTxt, 0, 1, x, y);
				flushIndex = i + 1;
				x = nextX;
			} else {				
				flushLen += 1;
			}
		}
		// Any run still pending after the last character is drawn here. Its end is the
		// x-coordinate returned.
		if(flushLen > 0){
	        nextX = SwingUtilities2.drawChars(c, g, txt, flushIndex, flushLen, x, y);
		}
		return nextX;
	}

	private Delimiters getDelimiters(View view){
		if(!(view instanceof DataEditorKit.SegmentView)) return null;
		DataEditorKit.SegmentView sbv = (DataEditorKit.SegmentView)view;
		if(!(sbv.getElement() instanceof DataEditorDocument.SegmentBodyElement)) return null;
		return ((DataEditorDocument.SegmentBodyElement)sbv.getElement()).getDelimiters();
	}

	static JTextComponent getJTextComponent(View view){
        if (view != null) {
            Component c = view.getContainer();
            if (c instanceof JTextComponent) {
                return (JTextComponent) c;
            }
        }
        return null;
	}


	/* (non-Javadoc)
	 * @see javax.swing.text.GlyphView.GlyphPainter#viewToModel(javax.swing.text.GlyphView, float, float, java.awt.Shape, javax.swing.text.Position.Bias[])
	 */
	@Override
	public int viewToModel(GlyphView glyph, float x, float y, Shape allocation, Position.Bias[] biasReturn) {
		sync(glyph);
		Rectangle alloc = (allocation instanceof Rectangle) ? (Rectangle)allocation : allocation.getBounds();
		int p0 = glyph.getStartOffset( );
        int p1 = glyph.getEndOffset( );
        Segment text = glyph.getText(p0, p1);
        int offs = getTextOffset(glyph, text, bodyFontMetrics, alloc.x, (int) x, p0, true, biasReturn);
        int retValue = p0 + offs;
        // A hit at the very end is pulled back one position, so the result stays inside this view.
        if (retValue == p1) retValue -= 1;
        // An offset at the view start is always reported with Forward bias.
        if(retValue == p0) biasReturn[0] = Position.Bias.Forward;
        return retValue;
	}

	/*
	 * Returns the offset within the segment of the character at x-coordinate x,
	 * measuring from x0 with the given metrics.
	 */
	private final int getTextOffset(View view, Segment segment, FontMetrics metrics, int x0, int x, int startOffset, boolean round, Position.Bias[] biasReturn) {
		// Returns the character offset within the segment for x, counted from x0. An x at or left
		// of x0 gives 0, and an x past the text gives the full count.
		if ( x0 >= x ) return 0;
        int currX = x0;
        int nextX = currX;
        char[] txt = segment.array;
        int txtOffset = segment.offset;
        int txtCount = segment.count;
        int n = segment.offset + segment.count;        
        for ( int i = segment.offset; i < n; i++ ) {
            char ch = txt[i];
            if(ch < ' ' && ch != NEWLINE) ch = missingGlyphCode;
            nextX += metrics.charWidth(ch);
            if ( x >= currX && x < nextX ) {
                // With rounding, a click in the right half of a character lands after it with
                // Forward bias. With 7-pixel characters from x0 = 0, x = 10 gives 1 Backward
                // because 3 < 4, while x = 11 gives 2 Forward because 4 >= 3.
                if(round && (x - currX >= nextX - x)){
                	if(biasReturn != null)biasReturn[0] = Position.Bias.Forward;
                	return i + 1 - txtOffset;
                } else {
                	if(biasReturn != null)biasReturn[0] = Position.Bias.Backward;
                	return i - txtOffset;
                }
            }
            currX = nextX;
        }
        return txtCount;        
	}

}
