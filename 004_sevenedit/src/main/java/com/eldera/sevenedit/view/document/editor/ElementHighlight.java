/*
 * Swing highlight painter that outlines a character range with an unfilled rectangle in its color,
 * red unless another is passed in. The box runs from the top-left of the first offset's view
 * rectangle to the bottom-right of the second's. Example: a start at x 40, y 0 and an end
 * rectangle at x 80 with width 8 and height 16 give drawRect(40, 0, 48, 16).
 */
package com.eldera.sevenedit.view.document.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

public class ElementHighlight implements Highlighter.HighlightPainter {
	
	Color color = Color.RED;

	public ElementHighlight() {}
	
	public ElementHighlight(Color col) {
		color = col;
	}
	
	Rectangle drawHere = new Rectangle();
	
    @Override
    public void paint (final Graphics g, final int offs0, final int offs1, final Shape bounds, final JTextComponent c) {
        // A null color set through the constructor turns painting off entirely.
        if ((c == null) || (g == null) || (color == null))
            return;
         
        try {
            final TextUI mapper = c.getUI();
            mapper.getRootView(c).getView(0);
            drawHere = g.getClipBounds(drawHere);
            
            Rectangle2D start, end;
            try {
                // Forward bias on the start and Backward bias on the end give the rectangles of
                // the first and last characters inside the range.
                start = mapper.modelToView2D (c, offs0, Position.Bias.Forward);
                end = mapper.modelToView2D (c, offs1, Position.Bias.Backward);
            }
            catch (final BadLocationException e) {
                // Offsets outside the document paint nothing, instead of throwing.
                return;
            }
            
            final int x0 = (int) start.getX();
            final int y0 = (int) start.getY();
            final int x1 = (int) (end.getX() + end.getWidth());
            final int y1 = (int) (end.getY() + end.getHeight ());
            
            g.setColor (color);
            
            g.drawRect(x0, y0, x1-x0, y1-y0);
        }
        catch (final Exception e) {
            e.printStackTrace ();
        }
        
    }
}
