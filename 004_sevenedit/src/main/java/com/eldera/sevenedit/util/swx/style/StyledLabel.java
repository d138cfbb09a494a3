/*
 * Paints a StyledString as a row of runs, each in its own range's font and color, with an optional
 * icon before the text. paintComponent fills the background if opaque, then works out one baseline
 * shared by all runs. It picks the starting x from the horizontal alignment, draws the icon, then
 * draws each range's substring and moves x right by that run's measured width. getPreferredSize
 * measures the same runs in the same way and caches the result. invalidate clears that cache, so
 * the setters that change the text, icon or gap call it before repainting.
 */
package com.eldera.sevenedit.util.swx.style;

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
	
	public static final int TOP = 1;
	public static final int LEFT = 2;
	public static final int BOTTOM = 3;
	public static final int RIGHT = 4;
	public static final int CENTER = 5;

	/**
	 * When null, paintComponent draws only what the superclass paints, and the preferred size
	 * comes from the superclass.
	 */
	StyledString styledString;
	Icon icon;
	int iconTextGap = 2;
	int horizontalTextAlignment = LEFT;
	int verticalTextAlignment = CENTER;
	/**
	 * Cached measured size; null means it must be measured again on the next getPreferredSize
	 * call.
	 */
	Dimension preferredSize;

	public StyledLabel() {
		// Runs with no font of their own fall back to this, so plain text matches the
		// look-and-feel label font.
		setFont(UIManager.getFont("Label.font"));
	}
	
	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		if (styledString == null) {
			return;
		}

		Graphics2D g = (Graphics2D) graphics;
		applyDesktopHints(g);
		fillBackground(g);

		// Computed once, before any run is drawn, so runs in different fonts sit on the same
		// baseline.
		int baseLine = calculateBaseLine(styledString);		
		int x = getInsets().left;
		// Preferred width already includes the insets and the icon, so for a width of 200 and a
		// preferred width of 120, CENTER gives x = 40 and RIGHT gives x = 80.
		Dimension size = getPreferredSize();
		if (horizontalTextAlignment == CENTER) {
			x = (getWidth()-size.width)/2;
		} else if (horizontalTextAlignment == RIGHT) {
			x = getWidth() - size.width;
		} 

		if (icon != null) {
			icon.paintIcon(this, g, x, calcIconY(icon));
			// With a 16-pixel icon and the default gap of 2, the text starts 18 pixels to the
			// right of the icon's left edge.
			x += icon.getIconWidth() + iconTextGap;			
		}

		List<TextStyleRange> styleRanges = styledString.getStyleRanges();
		String str = styledString.getString();
		int n = styleRanges.size();
		for (int i=0; i<n; i++) {

			TextStyleRange range = styleRanges.get(i);
			TextStyle style = range.getStyle();

			Color foreground = style.getForeground() != null ? style.getForeground() : getForeground();
			Font font = style.getFont() != null ? style.getFont() : getFont();

			g.setColor(foreground);
			g.setFont(font);

			FontMetrics fontMetrics = getFontMetrics(font);
			
			// Ranges from StyledString follow each other with no gaps, so adding each run's width
			// to x lays the runs end to end.
			String subStr = str.substring(range.getOffset(), range.getOffset()+range.getLength());
			Rectangle2D stringBounds = fontMetrics.getStringBounds(subStr, g);
						
			g.drawString(subStr, x, baseLine);
			x = (int) (x + stringBounds.getWidth());
		}
	}
	
	
	private void applyDesktopHints(Graphics2D g) {
		if (g == null) {
			return;
		}
		
		Toolkit tk = Toolkit.getDefaultToolkit();
		// Holds the platform's text rendering hints; it is null where the desktop supplies none,
		// and then no hints are added.
		Map map = (Map) tk.getDesktopProperty("awt.font.desktophints");
		
		if (map != null) {
			g.addRenderingHints(map);
		}
	}	

	private void fillBackground(Graphics2D g) {
		// A non-opaque label leaves its background unpainted, so the parent shows through.
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
	
	@SuppressWarnings("unused")
	private void paintBounds(Graphics2D g, int x, Dimension size) {
		g.setColor(Color.RED);	
		int y = (getHeight() - size.height)/2;
		if (verticalTextAlignment == TOP) {
			y = getInsets().top;
		} else if (verticalTextAlignment == BOTTOM) {
			y = getHeight() - getInsets().bottom - getPreferredSize().height;
		}
		g.drawRect(x - size.width + getInsets().right, y, size.width-1, size.height-1);
	}

	private int calcIconY(Icon icon) {
		Dimension size = getPreferredSize();
		// TOP and BOTTOM centre the icon within a band of the preferred height; the default
		// centres it in the full height, e.g. a height of 30 and a 16-pixel icon give y = 7.
		if (verticalTextAlignment == TOP) {
			return getInsets().top+(size.height - icon.getIconHeight())/2;
		} else if (verticalTextAlignment == BOTTOM) {
			return getHeight() - getInsets().bottom - (size.height + icon.getIconHeight())/2;
		} else {
			return (getHeight() - icon.getIconHeight())/2;
		}
	}
	
	/**
	 * Returns the largest baseline over all runs. For CENTER at height 30, a font of height 16 and
	 * ascent 12 gives 19, and one of height 20 and ascent 15 gives 20, so 20 is used.
	 */
	private int calculateBaseLine(StyledString styledString) {
		Dimension size = getPreferredSize();
		int result = 0;
		int baseline = 0;
		
		List<TextStyleRange> styleRanges = styledString.getStyleRanges();
		
		int n = styleRanges.size();
		for (int i=0; i<n; i++) {
			TextStyleRange range = styleRanges.get(i);
			TextStyle style = range.getStyle();
			Font font = style.getFont() != null ? style.getFont() : getFont();
			FontMetrics fontMetrics = getFontMetrics(font);

			if (verticalTextAlignment == TOP) {				
				baseline = getInsets().top + (size.height - fontMetrics.getHeight())/2 + fontMetrics.getAscent();
			} else if (verticalTextAlignment == BOTTOM) {
				baseline = getHeight() - size.height + fontMetrics.getAscent();				
			} else {
				baseline = Math.round((getHeight() - fontMetrics.getHeight())/2 + fontMetrics.getAscent());
			}		
			result = Math.max(result, baseline);
		}
		
		return result;
	}

	@Override
	public Dimension getPreferredSize() {
		
		// Any exception during measuring is printed, and an empty Dimension is returned.
		try {
			if (this.preferredSize != null) {
				return this.preferredSize;
			}
			 			
			if (styledString == null) {
				return super.getPreferredSize();
			}
						
			Graphics2D g = (Graphics2D) getGraphics();
			// Before the component can be drawn, no Graphics is available; 0x0 is returned without
			// caching, so a later call measures again.
			if (g == null) {
				return new Dimension(0,0);
			} else {
				applyDesktopHints(g);
				
				List<TextStyleRange> styleRanges = styledString.getStyleRanges();
				String str = styledString.getString();
				double width = 0;
				double height = 0;				
	
				int n = styleRanges.size();
				for (int i=0; i<n; i++) {
	
					TextStyleRange range = styleRanges.get(i);
					TextStyle style = range.getStyle();
					
					String subStr = str.substring(range.getOffset(), range.getOffset()+range.getLength());
					Font font = style.getFont() != null ? style.getFont() : getFont();
					FontMetrics fontMetrics = getFontMetrics(font);
					
					Rectangle2D stringBounds = fontMetrics.getStringBounds(subStr, g);					
					// Width is the sum of the run widths; height is that of the tallest run.
					width += stringBounds.getWidth();
					height = Math.max(stringBounds.getHeight(), height);
				}
				width += (icon != null ? icon.getIconWidth()+iconTextGap : 0); 
				// The icon adds its width plus the gap, and the height is never less than the
				// icon's height.
				height = Math.max(height, icon != null ? icon.getIconHeight() : 0);
								
				// Insets are added, and fractional widths are rounded up with ceil.
				this.preferredSize = new Dimension(getInsets().left + getInsets().right + (int)Math.ceil(width), 
						getInsets().top + getInsets().bottom + (int)Math.ceil(height));
				
				return preferredSize;
			}		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return new Dimension();
	}
	

	public int getHorizontalTextAlignment() {
		return horizontalTextAlignment;
	}

	public void setHorizontalTextPosition(int alignment) {
		this.horizontalTextAlignment = alignment;
		repaint();
	}

	public int getVerticalTextAlignment() {
		return verticalTextAlignment;
	}

	public void setVerticalTextAlignment(int alignment) {
		this.verticalTextAlignment = alignment;
		repaint();
	}

	public StyledString getStyledString() {
		return this.styledString;
	}

	public void setStyledString(StyledString styledString) {
		this.styledString = styledString;
		// Clears the cached size first, so the repaint uses the new text's measurements.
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

	@Override
	public void invalidate() {
		// Drops the cached size before the superclass marks the component invalid, so the next
		// layout measures again.
		preferredSize = null;
		super.invalidate();
	}


}
