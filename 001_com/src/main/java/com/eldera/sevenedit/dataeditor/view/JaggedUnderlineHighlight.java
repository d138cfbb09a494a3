/*
 * Paints a zigzag underline in one colour under a span of text offsets in a Swing text component.
 * paint maps both offsets to the child rows of the root view's first child. A span across several
 * rows gets one segment per row. A span within one row gets one segment, which is widened by 2
 * pixels on each side when it has zero width. Segments that do not touch the graphics clip are
 * skipped. Each drawn segment starts on a grid set by getNearestJaggerStart and is stroked by
 * paintJagger as repeated rise-and-fall teeth.
 */
package com.eldera.sevenedit.dataeditor.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

public class JaggedUnderlineHighlight implements IHighlight {

    /**
     * JAG_SIZE is both the horizontal step and the peak height; one full tooth spans DBL_JAG_SIZE
     * pixels.
     */
    static int JAG_SIZE = 2;
    static int DBL_JAG_SIZE = JAG_SIZE * 2;

    /**
     * Red unless a colour is given; a null colour makes paint draw nothing.
     */
    Color color = Color.RED;

    public JaggedUnderlineHighlight() {
    }

    public JaggedUnderlineHighlight(Color color) {
        this.color = color;
    }

    /**
     * Reused to receive the clip bounds on each paint.
     */
    Rectangle drawHere = new Rectangle();

    @Override
    public void paint(JTextComponent comp, Graphics g, int offs0, int offs1, Shape bounds) {
        if (comp == null || g == null || color == null) return;

        try {
            TextUI mapper = comp.getUI();
            // The children of this view are the rows; a forward bias on the start and a backward
            // bias on the end make a boundary offset count for the row it begins or ends.
            View rootView = mapper.getRootView(comp).getView(0);

            int row1 = rootView.getViewIndex(offs0, Position.Bias.Forward);
            int row2 = rootView.getViewIndex(offs1, Position.Bias.Backward);
            // An end row before the start row means a reversed span, so nothing is drawn.
            if (row2 < row1) return;

            drawHere = g.getClipBounds(drawHere);

            if (row1 != row2) {
                for (int i = row1; i <= row2; i++) {
                    View rowView = rootView.getView(i);

                    // Each row's piece is bounded by both the span and the row's own offsets, so
                    // only the first and last rows are partial.
                    Rectangle startRect = mapper.modelToView(comp, Math.max(offs0, rowView.getStartOffset()), Position.Bias.Forward);
                    Rectangle endRect = mapper.modelToView(comp, Math.min(offs1, rowView.getEndOffset()), Position.Bias.Backward);

                    // Rows outside the clip are skipped, and x0 and x1 are clamped to the clip so
                    // only the visible part is stroked.
                    if (startRect.union(endRect).intersects(drawHere)) {
                        int x0 = (int) startRect.getX();
                        int y0 = (int) startRect.getY();
                        int x1 = (int) (endRect.getX() + endRect.getWidth());

                        x0 = Math.max(x0, (int) drawHere.getX());
                        x1 = Math.min(x1, (int) drawHere.getMaxX());

                        if (color != null) {
                            g.setColor(color);
                            // The zigzag rests on the bottom edge of the start rectangle.
                            paintJagger(g, getNearestJaggerStart(comp, x0), getNearestJaggerEnd(comp, x1), y0 + (int) startRect.getHeight());
                        }
                    }
                }
            }
            else {
                Rectangle startRect = null;
                Rectangle endRect = null;

                try {
                    startRect = mapper.modelToView(comp, offs0, Position.Bias.Forward);
                    endRect = mapper.modelToView(comp, offs1, Position.Bias.Backward);
                }
                catch (BadLocationException e) {
                    e.printStackTrace();
                    return;
                }

                if (startRect.x == endRect.x) { //zero-width range: widen it so it stays visible
                    // With zero-width rectangles at x 100, the segment becomes 98 to 102.
                    startRect.x -= 2;
                    endRect.x += 2;

                    if (!startRect.union(endRect).intersects(drawHere)) {
                        return; //outside the clip area
                    }

                    if (color != null) {
                        g.setColor(color);
                        // This branch only checks the clip and does not clamp the segment's ends
                        // to it.
                        paintJagger(g, getNearestJaggerStart(comp, (int) startRect.getX()), getNearestJaggerEnd(comp, (int) (endRect.getX() + endRect.getWidth())), (int) startRect.getY() + (int) startRect.getHeight());
                    }
                }
                else {
                    // Same clipping and clamping as a single row of the multi-row case.
                    if (startRect.union(endRect).intersects(drawHere)) {
                        int x0 = (int) startRect.getX();
                        int y0 = (int) startRect.getY();
                        int x1 = (int) (endRect.getX() + endRect.getWidth());
                        int y1 = (int) (endRect.getY() + endRect.getHeight());

                        x0 = Math.max(x0, (int) drawHere.getX());
                        x1 = Math.min(x1, (int) drawHere.getMaxX());

                        if (color != null) {
                            g.setColor(color);
                            paintJagger(g, getNearestJaggerStart(comp, x0), getNearestJaggerEnd(comp, x1), y0 + (int) startRect.getHeight());
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a tooth at each DBL_JAG_SIZE step while its rise fits before x2, then restores the
     * caller's colour; e.g. x1 10, x2 17 draws teeth at 10 and 14, the last falling to 18.
     */
    private void paintJagger(Graphics g, int x1, int x2, int y) {
        Color old = g.getColor();
        g.setColor(color);

        for (int i = x1; i <= x2; i += DBL_JAG_SIZE) {
            if (i + JAG_SIZE <= x2) {
                g.drawLine(i, y, i + JAG_SIZE, y - JAG_SIZE);
                g.drawLine(i + JAG_SIZE, y - JAG_SIZE, i + DBL_JAG_SIZE, y);
            }
        }

        g.setColor(old);
    }

    /**
     * Snaps x down to a multiple of DBL_JAG_SIZE counted from the left inset, so every segment
     * starts on the same grid; e.g. inset 3 and x 12 give (9/4)*4+3 = 11.
     */
    private int getNearestJaggerStart(JTextComponent comp, int x) {
        return (x - comp.getInsets().left) / DBL_JAG_SIZE * DBL_JAG_SIZE + comp.getInsets().left;
    }

    private int getNearestJaggerEnd(JTextComponent comp, int x) {
        // Ends are not snapped; paintJagger stops at the last tooth whose rise fits.
        return x;
    }

}
