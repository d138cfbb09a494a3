/*
 * Paints one row of a tree-like list as a single Swing component: an optional 16-pixel icon, then
 * a position label, a description, and a name in parentheses, laid out left to right at fixed
 * gaps. Callers set the content and the selected, empty and focus flags before painting.
 * paintComponent and getPreferredSize walk the same parts in the same order with the same gaps, so
 * the width reported for layout matches what is drawn. Each text part picks its colour the same
 * way: selection overrides the empty state, which overrides the part's own colour.
 */
package com.eldera.sevenedit.structure.common.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Content setters revalidate so the preferred width is recomputed, while the selected and empty
 * setters only repaint because they change colours but not size. Style setters do neither, so a
 * new colour or font shows on the next paint and a new font's width on the next layout.
 */
public class ElementRenderer extends JComponent {

	private static final int ICON_TO_POSITION_SPACING = 4;
	private static final int DESCRIPTION_TO_NAME_SPACING = 4;
	private static final int POSITION_TO_DESCRIPTION_SPACING = 6;
	
	/**
	 * Defaults come from the look and feel's tree keys; a missing key gives null, and a null
	 * background skips the background fill.
	 */
	Color selectedForeground = UIManager.getColor("Tree.selectionForeground");
	Color foreground = UIManager.getColor("Tree.textForeground");
	Color background = UIManager.getColor("Tree.textBackground");
	Color selectedBackground = UIManager.getColor("Tree.selectionBackground");
	/**
	 * The no-focus selection colours start equal to the focused ones, so losing focus changes
	 * nothing visible until setSelectedBackgroundNoFocus supplies a different background.
	 */
	Color selectedBackgroundNoFocus = selectedBackground;
	Color selectedForegroundNoFocus = selectedForeground;
	
	Font nameFont = new Font("Dialog",Font.PLAIN,11);
	
	Color positionForeground = new Color(50,82,167);
	Font positionFont = new Font("Dialog",Font.PLAIN,10);
	
	Color nameForeground = new Color(45,154,0);
	
	Color descriptionForeground = Color.BLACK;
	Font descriptionFont = new Font("Dialog",Font.PLAIN,11);
	
	Color emptySelectedForeground = new Color(128,128,128);
	Color emptyForeground = Color.LIGHT_GRAY;
	
	Icon icon;
	String name;
	String description;
	String position;
	
	boolean selected;
	boolean empty;
	
	Rectangle2D stringBounds;
	/**
	 * Scratch metrics, overwritten by every paintText and getTextWidth call.
	 */
	FontMetrics metrics;
	
	boolean focus;
	boolean paintSelection;
	/**
	 * Shadows JComponent's own flag because isOpaque and setOpaque are overridden below; it starts
	 * false, so the background is filled only after setOpaque(true).
	 */
	boolean opaque;
	
	Color tmpColor;
	
	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics;
		int w = getWidth();
		int h = getHeight();
		int x0 = 0;

		if (isOpaque() && background!=null) {
			g.setColor(background);
			g.fillRect(0, 0, w, h);
		}
		
		// The band needs both the selected flag and paintSelection; with an icon it starts to the
		// right of the icon, so the icon keeps the row background.
		if (isSelected()&&paintSelection) {
			g.setColor(focus?selectedBackground:selectedBackgroundNoFocus);
			// PENDIENTE: quitar magic number y poner el valor
			if (icon!=null) {
				g.fillRect(18, 0, w, h);
			} else {
				g.fillRect(0, 0, w, h);
			}
		}
		
		if (icon!=null) {
			// The icon is taken as 16 pixels square and centred vertically: at the preferred
			// height of 18, (18-16)/2 puts its top at y=1.
			icon.paintIcon(this,g,x0,(h-16)/2);
			x0+= 16;
			x0+= ICON_TO_POSITION_SPACING;
		}
		
		// Each part advances x0 by its drawn width plus its trailing gap; with an icon and a
		// position 10 pixels wide, the description starts at 16+4+10+6 = 36.
		if (position!=null) {
			tmpColor = isEmpty()?getEmptyColor():positionForeground;
			// Overrides the colour chosen above, so a selected empty row uses the selection
			// foreground rather than the empty colour.
			tmpColor = isSelected()?(!isFocus()?selectedForegroundNoFocus:selectedForeground):tmpColor;
			x0+= paintText(g,position,x0,tmpColor,positionFont);
			x0+= POSITION_TO_DESCRIPTION_SPACING;
		}

		if (description!=null) {
			tmpColor = isEmpty()?getEmptyColor():descriptionForeground;
			tmpColor = isSelected()?(!isFocus()?selectedForegroundNoFocus:selectedForeground):tmpColor;
			x0+= paintText(g,description,x0,tmpColor,descriptionFont);
			x0+= DESCRIPTION_TO_NAME_SPACING;
		}
		
		if (name!=null) {
			tmpColor = isEmpty()?getEmptyColor():nameForeground;
			tmpColor = isSelected()?(!isFocus()?selectedForegroundNoFocus:selectedForeground):tmpColor;
			x0+= paintText(g,"(",x0,tmpColor,nameFont);
			x0+= paintText(g,name,x0,tmpColor,nameFont);
			x0+= paintText(g,")",x0,tmpColor,nameFont);
			x0+= 3;
		}
	}
	
	private Color getEmptyColor() {
		return isSelected()?emptySelectedForeground:emptyForeground;
	}
	
	/**
	 * The baseline is font height minus descent, i.e. ascent plus leading, so the text's top sits
	 * at y=0 whatever the component height: ascent 11, leading 1, descent 3 gives height 15 and
	 * baseline 12. Returns the width truncated to int, or 0 for null, so callers can add it
	 * unconditionally.
	 */
	private int paintText(Graphics2D g, String text, int x0, Color color, Font font) {
		if (text!=null) {
			g.setColor(color);
			g.setFont(font);
			metrics = g.getFontMetrics();
			g.drawString(text,x0,metrics.getHeight()-metrics.getDescent());
			return (int) metrics.getStringBounds(text,g).getWidth();
		}
		return 0;
	}
	
	/**
	 * Measures text the way paintText draws it, so getPreferredSize sums the same widths
	 * paintComponent advances by; null text or font counts as 0.
	 */
	private int getTextWidth(String text, Font font) {
		if (text!=null&&font!=null) {
			Graphics g = getGraphics();
			// Before the component is displayed there is no Graphics, so the widths are measured
			// with the component's own font metrics.
			metrics = (g==null)?getFontMetrics(font):g.getFontMetrics(font);
			return (int) metrics.getStringBounds(text,g).getWidth();
		}
		return 0;		
	}
	
	@Override
	public Dimension getPreferredSize() {
		int w = 0;
		if (icon!=null) {
			w += 16;
			w += ICON_TO_POSITION_SPACING;
		}
		if (position!=null) {
			w += getTextWidth(position,positionFont);
			w += POSITION_TO_DESCRIPTION_SPACING;
		}
		if (description!=null) {
			w += getTextWidth(description, descriptionFont);
			w += DESCRIPTION_TO_NAME_SPACING;
		}
		if (name!=null) {
			w += getTextWidth("(",nameFont);
			w += getTextWidth(name, nameFont);
			w += getTextWidth(")",nameFont);
			w += 3;
		}
		// Height is fixed at 18, one pixel above and below the icon; the width is the sum of the
		// parts present, 0 when all are null.
		return new Dimension(w,18);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		revalidate();
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		revalidate();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		revalidate();
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
		revalidate();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
		repaint();
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean isOpaque() {
		return opaque;
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}

	public boolean isPaintSelection() {
		return paintSelection;
	}

	public void setPaintSelection(boolean paintSelection) {
		this.paintSelection = paintSelection;
	}

	public Color getSelectedForeground() {
		return selectedForeground;
	}

	public void setSelectedForeground(Color selectedForeground) {
		this.selectedForeground = selectedForeground;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public Color getSelectedBackground() {
		return selectedBackground;
	}

	public void setSelectedBackground(Color selectedBackground) {
		this.selectedBackground = selectedBackground;
	}

	public Color getSelectedBackgroundNoFocus() {
		return selectedBackgroundNoFocus;
	}

	public void setSelectedBackgroundNoFocus(Color selectedBackgroundNoFocus) {
		this.selectedBackgroundNoFocus = selectedBackgroundNoFocus;
	}

	public Font getNameFont() {
		return nameFont;
	}

	public void setNameFont(Font nameFont) {
		this.nameFont = nameFont;
	}

	public Color getPositionForeground() {
		return positionForeground;
	}

	public void setPositionForeground(Color positionForeground) {
		this.positionForeground = positionForeground;
	}

	public Font getPositionFont() {
		return positionFont;
	}

	public void setPositionFont(Font positionFont) {
		this.positionFont = positionFont;
	}

	public Color getNameForeground() {
		return nameForeground;
	}

	public void setNameForeground(Color nameForeground) {
		this.nameForeground = nameForeground;
	}

	public Color getDescriptionForeground() {
		return descriptionForeground;
	}

	public void setDescriptionForeground(Color descriptionForeground) {
		this.descriptionForeground = descriptionForeground;
	}

	public Font getDescriptionFont() {
		return descriptionFont;
	}

	public void setDescriptionFont(Font descriptionFont) {
		this.descriptionFont = descriptionFont;
	}

	public Color getEmptySelectedForeground() {
		return emptySelectedForeground;
	}

	public void setEmptySelectedForeground(Color emptySelectedForeground) {
		this.emptySelectedForeground = emptySelectedForeground;
	}

	public Color getEmptyForeground() {
		return emptyForeground;
	}

	public void setEmptyForeground(Color emptyForeground) {
		this.emptyForeground = emptyForeground;
	}
	
}
