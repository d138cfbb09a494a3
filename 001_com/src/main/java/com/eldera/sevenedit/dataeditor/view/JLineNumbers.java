/*
 * Draws a gutter of right-aligned line numbers, one per text row, sized to fit a given line count.
 * The font metrics captured in setFont give the row pitch and descent. setTotalLines and the inset
 * setters change the geometry, and each of them calls refresh, which recomputes the preferred
 * width and height and then asks Swing to lay out and repaint. Painting fills only the clip
 * rectangle, draws a separator on the right edge, and draws just the numbers whose rows fall
 * inside the clip.
 */
package com.eldera.sevenedit.dataeditor.view;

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

import javax.swing.JComponent;

public class JLineNumbers extends JComponent{

    /**
     * The no-focus colours are also the starting values, and only bgColor and lineNumColor are
     * read when painting.
     */
    Color bgColorNoFocus = new Color(247, 247, 247);
    Color bgColor = bgColorNoFocus;
    Color lineNumColorNoFocus = new Color(177, 177, 177);
    Color lineNumColor = lineNumColorNoFocus;
    
    /**
     * Padding in pixels, added on both sides when sizing the width and kept free on the right when
     * aligning numbers.
     */
    int hpad = 5;

    Rectangle2D tmpRect = new Rectangle2D.Double();
    Rectangle2D tmpRect2;
    FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
    /**
     * Reused on every paint; getClipBounds fills it in place instead of allocating a new
     * rectangle.
     */
    Rectangle drawHere = new Rectangle();

    /**
     * Lower bound on the gutter width, so short numbers still get a usable strip.
     */
    private final static int MIN_WIDTH = 26;
    int totalLines;
    /**
     * The cached preferred size, recomputed by updateSize; 20x20 only holds until the first
     * refresh.
     */
    int height = 20;
    int width = 20;

    /**
     * Copied from the font metrics in setFont; row i spans topInset + i*lineHeight to topInset +
     * (i+1)*lineHeight.
     */
    int lineHeight;
    int lineDescent;
    int lineAscent;
    int topInset;
    int bottomInset;
    
    private FontMetrics metrics;

    public JLineNumbers() {
        setBackground(bgColor);
        setOpaque(true);
        // setFont runs here, so metrics are filled before any refresh or paint reads them.
        setFont(new Font("Dialog", Font.PLAIN, 9));
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(width, height);
    }

    @Override
    public void setFont(Font font){
        // The metrics must be updated before refresh, because updateSize measures text with them.
        super.setFont(font);
        metrics = getFontMetrics(getFont());
        lineHeight = metrics.getHeight();
        lineDescent = metrics.getDescent();
        lineAscent = metrics.getAscent();
        refresh();
    }
    
    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics;
        // The background goes first so it does not cover the numbers.
        paintDecorations(g);
        paintNumbers(g);
    }

    /**
     * Fills the clip area with bgColor and draws a light-gray line at the last pixel column, x =
     * width - 1; exceptions are printed rather than thrown out of painting.
     */
    private void paintDecorations(Graphics2D g) {
        try {
            drawHere = g.getClipBounds(drawHere);
            int w = getWidth();
            
            //paint bgcolor 
            g.setColor(bgColor);
            g.fillRect((int) drawHere.getX(), (int) drawHere.getY(), (int) drawHere.getWidth(), (int) drawHere.getHeight());
            
            //paint line
            g.setColor(Color.LIGHT_GRAY);
            g.drawLine(w - 1, (int) drawHere.getY(), w - 1, (int) drawHere.getY() + (int) drawHere.getHeight());
            
        }
        catch (Exception e) {
            handleError(e);
        }  
    }

    private void paintNumbers(Graphics2D g) {
        try {
            drawHere = g.getClipBounds(drawHere);
            g.setFont(getFont());
            g.setColor(lineNumColor);
            
            // Visible rows come from dividing the clip's top and bottom by the row pitch, widened
            // by one row each way so partly shown numbers are drawn; e.g. topInset 3, lineHeight
            // 12, clip y 30, height 24 gives lineStart (27/12)-1 = 1 and lineEnd (51/12)+1 = 5.
            int lineStart = (int) ((drawHere.getY() - topInset) / lineHeight ) - 1;
            int lineEnd = (int) ((drawHere.getY() + drawHere.getHeight() - topInset) / lineHeight ) + 1;
            
            // Clamping turns a negative start from a clip above topInset into 0 and keeps the end
            // within totalLines, so a count of zero draws nothing.
            lineStart = Math.max(0, lineStart);
            lineEnd = Math.min(getTotalLines(), lineEnd);
            
            for (int i=lineStart; i < lineEnd; i++){
                // Rows are 0-based, labels 1-based.
                String lineStr = new Integer(i+1).toString();
                tmpRect2 = metrics.getStringBounds(lineStr, g);

                // x places the text's right edge at width - hpad, using the cached preferred
                // width; the baseline sits lineDescent above the bottom of row i.
                g.drawString(lineStr.toString() //line number 
                        ,(float) (width - hpad - tmpRect2.getWidth()) //right-aligned x
                        ,(topInset) + (i + 1) * lineHeight - (lineDescent)
                        
                        );
            }
        }
        catch (Exception e) {
            handleError(e);
        }  
    }    
    
    private void handleError(Exception e){
        e.printStackTrace();
    }
    
    public int getTotalLines() {
        return totalLines;
    }

    public void setTotalLines(int totalLines) {
        // An unchanged count skips the relayout and repaint.
        if (this.totalLines == totalLines) return;
        
        this.totalLines = totalLines;

        refresh();
    }

    public void refresh() {
        // updateSize must run before revalidate, since layout reads getPreferredSize, which
        // returns the fields computed here.
        updateSize();
        revalidate();
        repaint();
    }
    
    private void updateSize(){
        // Height covers both insets plus one row per line; e.g. insets 3 and 3, lineHeight 12 and
        // 100 lines give 1206.
        height = topInset + bottomInset + lineHeight * totalLines;

        //check the total line width and increase it if needed
        width = (int) metrics.getStringBounds(new Integer(getTotalLines()).toString(), getGraphics()).getWidth() + 2 * hpad;
        // The widest label is the total count itself; e.g. if "100" measures 15 px, the width is
        // 25 and is then raised to 26.
        width = Math.max(MIN_WIDTH, width); //make sure we are at least MIN_WIDTH
    }

    public int getTopInset() {
        return topInset;
    }

    public void setTopInset(int topInset) {
        // An inset shifts every row and the total height, so it always refreshes; unlike
        // setTotalLines, there is no unchanged check.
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


}
