/*
 * Fills a Shape as an icon, either at the shape's own size or scaled so that its larger side
 * equals size and centred in a size-by-size square. The public paintIcon draws on a copy of the
 * graphics context, so the translate, scale, hint and paint changes never reach the caller's
 * context.
 */
package ua.net.tortalin.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Icon based on vector image.
 * By default, the vector image is painted at its own size. <br> To set icon size, use the method {@link #setSize}.
 */
public class VectorIcon implements Icon {

  Shape shape;
  /**
   * Zero means no scaling, and the width and height are then the rounded bounds of the shape.
   */
  int size;
  Paint paint = Color.DARK_GRAY;


  public VectorIcon(Shape shape) {
    this.shape = shape;
  }


  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2d = (Graphics2D)g;
    // Working on a copy keeps the changes made to the transform and rendering state away from the
    // caller's graphics.
    Graphics2D gx = (Graphics2D)g2d.create();
    paintIcon(gx, x, y);
    gx.dispose();
  }


  private void paintIcon(Graphics2D g, int x, int y) {

    Rectangle2D bounds = shape.getBounds2D();

    double iconSize = Math.max(bounds.getWidth(), bounds.getHeight());

    // Example: bounds of 40x20 and a size of 20 give a scale of 0.5.
    double scale = (size != 0) ? (double)size / iconSize : 1.0d;

    // The translation is applied before scaling, so it is in device pixels. Continuing with bounds
    // at (10,20), 40x20 and a size of 20, the offsets are x - 5 and y - 5, so the shape covers
    // x..x+20 horizontally and y+5..y+15 vertically, centred in the 20 px square.
    g.translate(
        x - Math.round(scale * bounds.getX()) + (size / 2d) - Math.round(scale * bounds.getWidth() / 2d),
        y - Math.round(scale * bounds.getY()) + (double)size / 2d - Math.round(scale * bounds.getHeight() / 2d));

    g.scale(scale, scale);

    g.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    g.setPaint(paint);

    g.fill(shape);
  }


  public int getIconWidth() {
    if (size != 0) {
      return size;
    }
    return (int)Math.round(shape.getBounds2D().getWidth());
  }


  public int getIconHeight() {
    if (size != 0) {
      return size;
    }
    return (int)Math.round(shape.getBounds2D().getHeight());
  }


  public int getSize() {
    return size;
  }


  public void setSize(int size) {
    this.size = size;
  }


  public Paint getPaint() {
    return paint;
  }


  public void setPaint(Paint paint) {
    this.paint = paint;
  }
}
