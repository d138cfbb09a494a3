/*
 * Paints a zigzag underline, red unless another color is given, under a text range for a Swing
 * highlighter. paint maps the two offsets to rows of the first child of the root view. When the
 * range spans rows, it draws one zigzag per row within the clip. Otherwise it draws one under the
 * span, widening it when both ends map to the same x. Each zigzag starts on a grid of DBL_JAG_SIZE
 * measured from the component's left inset, so teeth from separate paints line up.
 */
package com.eldera.sevenedit.view.document.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

public class ProblemHighlight implements Highlighter.HighlightPainter {

	/**
	 * JAG_SIZE is the height and half-width of one tooth; DBL_JAG_SIZE is the width of a full
	 * tooth and the step between teeth.
	 */
	static int JAG_SIZE = 2;
	static int DBL_JAG_SIZE = JAG_SIZE * 2;
	Color color = Color.RED;

	public ProblemHighlight() {
    }

    public ProblemHighlight(Color color) {
        this.color = color;
    }
    
    /**
     * Passed to getClipBounds, which can fill this rectangle on each paint.
     */
    Rectangle drawHere = new Rectangle();
    
    public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent comp) {
		if (comp == null || g == null || color == null) { 
			return; 
		}
		try {
			TextUI mapper = comp.getUI();
			// --- determine locations ---
			View rootView = mapper.getRootView(comp).getView(0);			
			// The Forward bias picks the row holding the start offset, and the Backward bias picks
			// the row ending at the end offset.
			int row1 = rootView.getViewIndex(offs0, Position.Bias.Forward);
			int row2 = rootView.getViewIndex(offs1, Position.Bias.Backward);
	        if (row2 < row1) { //TODO: handle this case!
	            return; 
	        }
	       
	        drawHere = g.getClipBounds(drawHere);
			if (row1 != row2) { //problem spans rows
				for (int i = row1; i <= row2; i++) {					
					View rowView = rootView.getView(i);
					// Offsets are clamped to this row's span, so a middle row is underlined from
					// its start to its end.
					Rectangle p0 = mapper.modelToView(comp, Math.max(offs0, rowView.getStartOffset()), Position.Bias.Forward);
					Rectangle p1 = mapper.modelToView(comp, Math.min(offs1, rowView.getEndOffset()), Position.Bias.Backward);
					if (p0.union(p1).intersects(drawHere)) {						
						int x0 = (int)p0.getX();
						int y0 = (int)p0.getY();
						int x1 = (int)(p1.getX() + p1.getWidth());
						// Limits the zigzag to the clip rectangle, so only the area being
						// repainted is drawn.
						x0 = Math.max(x0, (int)drawHere.getX());
	        			x1 = Math.min(x1, (int)drawHere.getMaxX());
						if (color != null) {
						  	g.setColor(color);
						    // The baseline is the bottom edge of the start rectangle, which puts
						    // the teeth just above it.
						    paintJagger(g, getNearestJaggerStart(comp, x0), getNearestJaggerEnd(comp, x1), y0 + (int)p0.getHeight());
						}						
					}
				}
				return;
			}
			Rectangle p0 = null;
			Rectangle p1 = null;
			try {				
				p0 = mapper.modelToView(comp, offs0, Position.Bias.Forward);
				p1 = mapper.modelToView(comp, offs1, Position.Bias.Backward);
			} 
			catch (BadLocationException e) {
				e.printStackTrace();
				return;
			}
			// Equal x means the range has no visible width, so it is widened by 2 pixels on each
			// side to leave a visible mark.
			if (p0.x == p1.x) { //a row break character is selected (highlight row with line break)
				p0.x -= 2;
				p1.x += 2;
				if (!p0.union(p1).intersects(drawHere)) {
					return;
				}
				if (color != null) {
					g.setColor(color);					
					paintJagger(g, getNearestJaggerStart(comp, (int)p0.getX()), getNearestJaggerEnd(comp, (int)(p1.getX() + p1.getWidth())), (int)p0.getY() + (int)p0.getHeight());
				}
				return;
			}			
			if (p0.union(p1).intersects(drawHere)) {
				int x0 = (int)p0.getX();
				int y0 = (int)p0.getY();
				int x1 = (int)(p1.getX() + p1.getWidth());
				int y1 = (int)(p1.getY() + p1.getHeight());
				x0 = Math.max(x0, (int)drawHere.getX());
        		x1 = Math.min(x1, (int)drawHere.getMaxX());				
				if (color != null) {
					g.setColor(color);					
					paintJagger(g, getNearestJaggerStart(comp, x0), getNearestJaggerEnd(comp, x1), y0 + (int)p0.getHeight());
				}
			}									
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}	
    }
    
    private void paintJagger(Graphics g, int x1, int x2, int y) {
    	Color old = g.getColor();
    	g.setColor(color);
    	// Only whole teeth are drawn. With x1=4 and x2=13, teeth run 4–8 and 8–12, and the one at
    	// 12 is skipped because 14 > 13. The last tooth can end up to JAG_SIZE past x2.
    	for (int i = x1; i <= x2; i+=DBL_JAG_SIZE) {
    		if (i + JAG_SIZE <= x2) {
    			g.drawLine(i, y, i + JAG_SIZE, y - JAG_SIZE);
    			g.drawLine(i + JAG_SIZE, y - JAG_SIZE, i + DBL_JAG_SIZE, y);
    		}	
    	}
    	g.setColor(old);
    }
    
    private int getNearestJaggerStart(JTextComponent comp, int x) {
    	// Rounds down onto the grid. With left inset 3 and x=10, (7/4)*4+3 gives 7, so the start
    	// can move up to DBL_JAG_SIZE-1 pixels left of x.
    	return ((x - comp.getInsets().left) / DBL_JAG_SIZE) * DBL_JAG_SIZE + comp.getInsets().left;
    }
    
    private int getNearestJaggerEnd(JTextComponent comp, int x) {    	
    	// The end is left as given; paintJagger stops at the last whole tooth before it.
    	return x;
    }
}
