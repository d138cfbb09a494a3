package com.eldera.sevenedit.util.swx.style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A simple Label to show styled text.
 * See also {@link com.eldera.sevenedit.util.swx.style.StyledString StyledString}
 *
 */
public class StyledLabel extends JComponent
{
	
	/**
	 * Alignment values private to this class, not the SwingConstants values.
	 */
	public final static int TOP = 1;
	public final static int LEFT = 2;
	public final static int BOTTOM = 3;
	public final static int RIGHT = 4;
	public final static int CENTER = 5;
	
	StyledString styledString;
	Icon icon;
	int iconTextGap = 2;
	int horizontalTextAlignment = LEFT;
	int verticalTextAlignment = CENTER;
	Dimension preferredSize;
	
	
	public StyledLabel(){
		this.setFont(UIManager.getFont("Label.font"));
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	protected void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		
		if (this.styledString==null){
			return;
		}
		
		Graphics2D g = (Graphics2D)graphics;
		
		Toolkit tk = Toolkit.getDefaultToolkit(); 
		// Applies the desktop's text antialiasing hints when the toolkit provides them; when
		// absent the default hints stay.
		Map map = (Map)tk.getDesktopProperty("awt.font.desktophints"); 
		if(map != null){
			g.addRenderingHints(map);
		}
		
		this.fillBackground(g);

		// Computed before x; one baseline is shared by all ranges so mixed fonts line up.
		int baseLine = this.calculateBaseLine(this.styledString);
		
		int x = this.getInsets().left;
		
		// The cached preferred size covers the icon, gap and all ranges, so CENTER and RIGHT shift
		// the whole block; with a block 80 wide in a 200 wide label, CENTER starts at 60.
		Dimension size = this.getPreferredSize();
		if (this.horizontalTextAlignment==CENTER){
			x = (this.getWidth() - size.width) / 2;
		}
		else if (this.horizontalTextAlignment==RIGHT){
			x = this.getWidth() - size.width;
		}
		
		// draw its icon
		if (this.icon != null){
			
			icon.paintIcon(this, g, x, this.calcIconY(this.icon));
			x += this.icon.getIconWidth() + this.iconTextGap;
		}
		
		// draw its content
		List<TextStyleRange> styleRanges = this.styledString.getStyleRanges(); 
		String str = this.styledString.getString();
		
		// Ranges are drawn left to right in list order, each starting where the previous width
		// ended; they are expected to lie inside the string, or substring throws.
		for (int ii=0,n=styleRanges.size();ii<n;ii++){
			TextStyleRange range = styleRanges.get(ii);
			TextStyle style = range.getStyle();
			// A style with no colour or font falls back to the label's own.
			Color foreground = style.getForeground()!=null ? style.getForeground() : this.getForeground();
			Font font = style.getFont()!=null ? style.getFont() : this.getFont();
			
			g.setColor(foreground);
			g.setFont(font);
			FontMetrics fontMetrics = this.getFontMetrics(font);
			String subStr = str.substring(range.getOffset(), range.getOffset() + range.getLength());
			g.drawString(subStr, x, baseLine);
			
			x += fontMetrics.stringWidth(subStr);
		}
		
	}
	
	
	/* Fills background with component's background color
	 * @param g
	 */
	private void fillBackground(Graphics2D g){
		if (this.isOpaque()) {
			g.setColor(this.getBackground());
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
	}
	
	
	/* Draw preferred bounds for debug purposes
	 */
	private void paintBounds(Graphics2D g, int x, Dimension size){
		// draw preferred bounds
		g.setColor(Color.RED);
		
		int y = (this.getHeight() - size.height)/2;
		if (this.verticalTextAlignment==TOP){
			y = this.getInsets().top;
		}
		else if (this.verticalTextAlignment==BOTTOM){
			y = this.getHeight() - this.getInsets().bottom - this.getPreferredSize().height;
		}
				
		g.drawRect(
			x - size.width + this.getInsets().right, 
			y, 
			size.width, 
			size.height);
	}

	
	/* Calculates y-coord position for the passed icon.
	 * @param icon
	 * @return y-coord of icon
	 */
	private int calcIconY(Icon icon){
		// TOP and BOTTOM centre the icon within the preferred-height band at that edge; otherwise
		// it is centred in the whole height.
		Dimension size = this.getPreferredSize();
		if (this.verticalTextAlignment==TOP){
			return this.getInsets().top + (size.height - icon.getIconHeight())/2;
		}
		else if (this.verticalTextAlignment==BOTTOM){
			return this.getHeight() - this.getInsets().bottom - (size.height + icon.getIconHeight())/2;
		}
		else{
			return (this.getHeight() - icon.getIconHeight())/2;
		}
	}
	
	
	/* Calculates the most bottom y-coord to draw text
	 * taking into account font metrix and vertical alignment
	 * @param styledString available text styles
	 * @return most bottom y-coord to draw text
	 */
	private int calculateBaseLine(StyledString styledString)
	{
		Dimension size = this.getPreferredSize();
		int result = 0;
		int baseline = 0;
		
		List<TextStyleRange> styleRanges = styledString.getStyleRanges(); 
		
		for (int ii=0,n=styleRanges.size();ii<n;ii++){
			TextStyleRange range = styleRanges.get(ii);
			TextStyle style = range.getStyle();
			
			Font font = style.getFont()!=null ? style.getFont() : this.getFont();

			FontMetrics fontMetrics = this.getFontMetrics(font);
			
			// For each range the baseline of its font is computed; the largest wins, so the
			// tallest font sets the line. With height 20, font height 16 and ascent 12, the
			// centred case gives 2 + 12 = 14.
			if (this.verticalTextAlignment==TOP){
				baseline = this.getInsets().top + (size.height - fontMetrics.getHeight())/2 + fontMetrics.getAscent();
			}
			else if (this.verticalTextAlignment==BOTTOM){
				baseline = this.getHeight() - size.height + fontMetrics.getAscent();
			}
			else{
				// The division is on ints, so it truncates before Math.round is applied.
				baseline = Math.round((this.getHeight() - fontMetrics.getHeight())/2 + fontMetrics.getAscent());			
			}
			result = Math.max(result, baseline);
		}
		
		return result;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 * Calculates preferred size taking account available text styles and icon
	 */
	public Dimension getPreferredSize(){
		try{
		// Cached until invalidate clears it; setStyledString, setIcon and setIconTextGap call
		// invalidate.
		if (this.preferredSize!=null){
			return this.preferredSize;
		}
		
		if (this.styledString==null){
			return super.getPreferredSize();
		}

		List<TextStyleRange> styleRanges = this.styledString.getStyleRanges(); 
		String str = this.styledString.getString();
		
		int width = 0;
		int height = 0;
		
		for (int ii=0,n=styleRanges.size();ii<n;ii++){
		
			TextStyleRange range = styleRanges.get(ii);
			TextStyle style = range.getStyle();
		
			String subStr = str.substring(range.getOffset(), range.getOffset() + range.getLength());
			Font font = style.getFont()!=null ? style.getFont() : this.getFont();
			FontMetrics fontMetrics = this.getFontMetrics(font);
		
			int w1 = fontMetrics.stringWidth(subStr);
			width += w1;
			// Width is the sum of range widths; height is the tallest font among the ranges.
			height = Math.max(fontMetrics.getHeight(), height);
		}
		
		// add icon size 
		width += this.icon!=null ? this.icon.getIconWidth() + this.iconTextGap : 0;
		height = Math.max(height, this.icon!=null ? this.icon.getIconHeight() : 0);
		this.preferredSize = new Dimension(
			this.getInsets().left + this.getInsets().right + width, 
			this.getInsets().top + this.getInsets().bottom + height);
		return this.preferredSize;
		}
		catch(Exception e){
			// Any failure, such as a range outside the string, is printed and yields a zero size.
			e.printStackTrace();
			return new Dimension();
		}
	}

	// =====================================================================================
	// Properties
	// =====================================================================================
		
	/**
	 * Returns the horizontal text alignment.
	 * @return int
	 */
	public int getHorizontalTextAlignment()
	{
		return horizontalTextAlignment;
	}

	/**
	 * Sets the text horizontal alignment.
	 * @param horizontalTextAlignment The horizontal text alignment to set
	 */
	public void setHorizontalTextPosition(int horizontalTextAlignment)
	{
		// Stores the alignment without invalidating, since it changes placement only, not the
		// preferred size.
		this.horizontalTextAlignment = horizontalTextAlignment;
		this.repaint();
	}

	/**
	 * Returns the verticalTextAlignment.
	 * @return int
	 */
	public int getVerticalTextAlignment()
	{
		return verticalTextAlignment;
	}

	/**
	 * Sets the verticalTextAlignment.
	 * @param verticalTextAlignment The verticalTextAlignment to set
	 */
	public void setVerticalTextAlignment(int verticalTextAlignment)
	{
		this.verticalTextAlignment = verticalTextAlignment;
		this.repaint();
	}

	
	/**
	 * Returns the styledString.
	 * @return StyledString
	 */
	public StyledString getStyledString()
	{
		return styledString;
	}

	
	/**
	 * Sets the styledString.
	 * @param styledString The styledString to set
	 */
	public void setStyledString(StyledString styledString)
	{
		this.styledString = styledString;
		this.invalidate();
		this.repaint();
	}
	
	public void setText(String str){
		this.setStyledString(new StyledString(str));
		this.repaint();
	}
	
	
	/**
	 * Returns the plain text of the styledString.
	 * @return String
	 */
	public String getText()
	{
		// Throws NullPointerException when no styled string has been set.
		return this.styledString.getString();
	}
	
	
	public Icon getIcon(){
		return icon;
	}

	
	/**
	 * Sets the icon.
	 * @param icon The icon to set
	 */
	public void setIcon(Icon icon)
	{
		this.icon = icon;
		this.invalidate();
		this.repaint();
	}
	
	
	/**
	 * Returns the iconTextGap.
	 * @return int
	 */
	public int getIconTextGap()
	{
		return iconTextGap;
	}

	
	/**
	 * Sets the iconTextGap.
	 * @param iconTextGap The iconTextGap to set
	 */
	public void setIconTextGap(int iconTextGap)
	{
		this.iconTextGap = iconTextGap;
		this.invalidate();
		this.repaint();
	}
	
	
	/* (non-Javadoc)
	 * @see java.awt.Component#invalidate()
	 */
	public void invalidate()
	{
		// Cleared before super so the next getPreferredSize measures the new content.
		this.preferredSize = null;
		super.invalidate();
	}

}
