/*
 * Paints one line of text made of styled runs, each with its own font and colour or the
 * component's own, with an optional icon before the first run. getPreferredSize measures the runs
 * and the icon and caches the result until invalidate clears it. The setters for text, icon and
 * gap call invalidate and then repaint. paintComponent uses the cached size to find the start x
 * for the alignment, computes one baseline shared by all runs, and then draws the runs left to
 * right.
 */
package ua.net.tortalin.swing.slabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class StyledLabel extends JComponent {

	/**
	 * Horizontal alignment acts on LEFT, CENTER and RIGHT, and vertical alignment on TOP, CENTER
	 * and BOTTOM; any other value falls back to the left inset or to vertical centering.
	 */
	public static final int TOP = 1;
	public static final int LEFT = 2;
	public static final int BOTTOM = 3;
	public static final int RIGHT = 4;
	public static final int CENTER = 5;

	StyledString styledString;
	Icon icon;
	/**
	 * Pixels between the icon and the first run; it counts in the preferred width only while an
	 * icon is set.
	 */
	int iconTextGap = 2;
	int horizontalTextAlignment = LEFT;
	int verticalTextAlignment = CENTER;

	/**
	 * Cached measurement, kept until invalidate sets it back to null.
	 */
	Dimension preferredSize;

	public StyledLabel() {
		setFont(UIManager.getFont("Label.font"));
	}

	protected void paintComponent(Graphics graphics) {

	    super.paintComponent(graphics);

		// Without text nothing is drawn, not even the opaque background.
		if (styledString == null)
			return;

		Graphics2D g = (Graphics2D) graphics;

	    applyDesktopHints(g);
		fillBackground(g);

		int baseLine = calculateBaseLine(styledString);

		int x = getInsets().left;
		// CENTER and RIGHT replace the left inset with a position derived from the full width: a
		// width of 200 and a preferred width of 120 give x 40 when centered and 80 when
		// right-aligned.
		Dimension size = getPreferredSize();
		if (horizontalTextAlignment == CENTER)
			x = (getWidth() - size.width)/2;
		else if (horizontalTextAlignment == RIGHT)
			x = getWidth() - size.width;

		if (icon != null) {
			icon.paintIcon(this, g, x, calcIconY(icon));
			x += icon.getIconWidth() + iconTextGap;
		}

		List<TextStyleRange> styleRanges = styledString.getStyleRanges();
		String str = styledString.getString();
		int n = styleRanges.size();
		for (int i = 0; i < n; i++) {
			TextStyleRange range = styleRanges.get(i);
			TextStyle style = range.getStyle();
			// After each run is drawn, x advances by that run's width, so the runs sit end to end
			// on one baseline.
			Color foreground = style.getForeground() != null ? style.getForeground() : getForeground();
			Font font = style.getFont() != null ? style.getFont() : getFont();
			g.setColor(foreground);
			g.setFont(font);
			FontMetrics fontMetrics = getFontMetrics(font);
			String subStr = str.substring(range.getOffset(), range.getOffset() + range.getLength());
			g.drawString(subStr, x, baseLine);
			x += fontMetrics.stringWidth(subStr);
		}
	}

	/**
	 * Copies the desktop's text rendering hints into the graphics, so painting and measuring use
	 * the same settings; without such hints the graphics is left unchanged.
	 */
	private void applyDesktopHints(Graphics2D g) {
	    if (g == null)
	        return;
	    Toolkit tk = Toolkit.getDefaultToolkit();
	    @SuppressWarnings("unchecked")
	    Map map = (Map) tk.getDesktopProperty("awt.font.desktophints");
	    if (map != null)
	        g.addRenderingHints(map);
	}

    /**
     * Paint the background of the component
     *
     * @param g Graphics2D context
     */
    private void fillBackground(Graphics2D g) {
        if (isOpaque()) {
            g.setColor(getBackground()); // Inherit background
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    @SuppressWarnings("unused")
	private void paintBounds(Graphics2D g, int x, Dimension size) {
		g.setColor(Color.RED);
		int y = (getHeight() - size.height)/2;
		if (verticalTextAlignment == TOP)
			y = getInsets().top;
		else if (verticalTextAlignment == BOTTOM)
			y = getHeight() - getInsets().bottom - getPreferredSize().height;
		g.drawRect(x - size.width + getInsets().right, y, size.width - 1, size.height - 1);
	}

	/**
	 * TOP and BOTTOM center the icon within the preferred height next to that inset; any other
	 * value centers it in the full height.
	 */
	private int calcIconY(Icon icon) {
		Dimension size = getPreferredSize();
		if (verticalTextAlignment == TOP)
			return getInsets().top + (size.height - icon.getIconHeight())/2;
		if (verticalTextAlignment == BOTTOM)
			return getHeight() - getInsets().bottom - (size.height + icon.getIconHeight())/2;
		return (getHeight() - icon.getIconHeight())/2;
	}

	/**
	 * Keeps the largest baseline over all runs, so the run with the biggest ascent sets the line.
	 * For CENTER, a height of 30 with a font 16 high and an ascent of 12 gives (30-16)/2+12 = 19.
	 * With no runs the result is 0.
	 */
	private int calculateBaseLine(StyledString styledString) {
		Dimension size = getPreferredSize();
		int result = 0;
		int baseline = 0;
		List<TextStyleRange> styleRanges = styledString.getStyleRanges();
		int n = styleRanges.size();
		for (int i = 0; i < n; i++) {
			TextStyleRange range = styleRanges.get(i);
			TextStyle style = range.getStyle();
			Font font = style.getFont() != null ? style.getFont() : getFont();
			FontMetrics fontMetrics = getFontMetrics(font);

			if (verticalTextAlignment == TOP)
				baseline = getInsets().top + (size.height - fontMetrics.getHeight())/2 + fontMetrics.getAscent();
			else if (verticalTextAlignment == BOTTOM)
				baseline = getHeight() - size.height + fontMetrics.getAscent();
			else
				baseline = Math.round((getHeight() - fontMetrics.getHeight())/2 + fontMetrics.getAscent());

			result = Math.max(result, baseline);
		}
		return result;
	}

	/**
	 * Adds up the run widths and keeps the tallest run height, then adds the icon and gap, rounds
	 * up and adds the insets. Runs 30.2 and 40.5 wide with a 16-pixel icon and a gap of 2 give
	 * 88.7, so 89 plus the insets.
	 */
	public Dimension getPreferredSize() {
		try {
			if (preferredSize != null)
				return preferredSize;

			if (styledString == null)
				return super.getPreferredSize();
			Graphics2D graphics = (Graphics2D) getGraphics();
			// Before a graphics context exists the method returns 0x0 without caching it, so a
			// later call measures again.
			if (graphics == null)
				return new Dimension(0, 0);

			applyDesktopHints(graphics);

			List<TextStyleRange> styleRanges = styledString.getStyleRanges();
			String str = styledString.getString();

			double width = 0.0, height = 0.0;
			int n = styleRanges.size();
			for (int i = 0; i < n; i++) {
				TextStyleRange range = styleRanges.get(i);
				TextStyle style = range.getStyle();
				String subStr = str.substring(range.getOffset(), range.getOffset() + range.getLength());
				Font font = style.getFont() != null ? style.getFont() : getFont();
				Rectangle2D stringBounds = font.getStringBounds(subStr, graphics.getFontRenderContext());
				width += stringBounds.getWidth();
				height = Math.max(stringBounds.getHeight(), height);
			}
			width += icon != null ? icon.getIconWidth() + iconTextGap : 0;
			height = Math.max(height, icon != null ? icon.getIconHeight() : 0);

			preferredSize = new Dimension(
						getInsets().left + getInsets().right + (int) Math.ceil(width),
						getInsets().top + getInsets().bottom + (int) Math.ceil(height));
			return preferredSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Dimension();
	}

	public int getHorizontalTextAlignment() {
		return horizontalTextAlignment;
	}

	public void setHorizontalTextPosition(int alignment) {
		horizontalTextAlignment = alignment;
		repaint();
	}

	public int getVerticalTextAlignment() {
		return verticalTextAlignment;
	}

	public void setVerticalTextAlignment(int alignment) {
		verticalTextAlignment = alignment;
		repaint();
	}

	public StyledString getStyledString() {
		return styledString;
	}

	public void setStyledString(StyledString styledString) {
		this.styledString = styledString;
		invalidate();
		repaint();
	}

	public void setText(String str) {
		setStyledString(new StyledString(str));
		repaint();
	}

	public String getText() {
		return styledString.getString();
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		invalidate();
		repaint();
	}

	public int getIconTextGap() {
		return iconTextGap;
	}

	public void setIconTextGap(int iconTextGap) {
		this.iconTextGap = iconTextGap;
		invalidate();
		repaint();
	}

	/**
	 * Clearing the cache makes the next getPreferredSize measure again.
	 */
	public void invalidate() {
		preferredSize = null;
		super.invalidate();
	}
}
