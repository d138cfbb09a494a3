package com.eldera.sevenedit.dataeditor.view;

import com.eldera.sevenedit.dataeditor.model.DataEditorDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.Reader;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Editor kit that builds the data editor's views: root, line, wrapped row, and segment or text
 * label views.
 */
public class DataEditorKit extends DefaultEditorKit {
	
	CustomViewFactory viewFactory = new CustomViewFactory();
	/**
	 * When set, viewToModel on the root, line and row views returns -1 for points outside the view
	 * instead of snapping to the nearest position.
	 */
	boolean viewToModelStrictMatch;
	
	public Document createDefaultDocument() {
		return new DataEditorDocument();
	}
	
	public ViewFactory getViewFactory() {
        return viewFactory;
    }

    class CustomViewFactory implements ViewFactory {

        public View create(Element elem) {
            String kind = elem.getName();
            if (kind.equals("root")) {
                return new RootView(elem);
            } else if (kind.equals("line")) {
                return new LineView(elem);
            } else if (kind.equals("segment")) {
                return new SegmentView(elem);
            } else if (kind.equals("text")) {
                return new TextView(elem);
            } 
            // Unknown element names fall back to plain text views.
            return new TextView(elem);
        }
    }
    
    class RootView extends BoxView {

    	public RootView(Element elem) {
			super(elem, View.Y_AXIS);
		}
    	
    	/**
    	 * Returns null when there are no child views, otherwise
    	 * defers to the default lookup.
    	 */
    	protected View getViewAtPoint(int x, int y, Rectangle alloc) {
    		int n = getViewCount();
    		if (n==0) return null;
    		return super.getViewAtPoint(x, y, alloc);
    	}
        
    	/**
    	 * Provides a mapping from the view coordinate space to the logical
    	 * coordinate space of the model.
    	 * 
    	 * @param x the X coordinate >= 0
    	 * @param y the Y coordinate >= 0
    	 * @param shape the allocated region to render into
    	 * @param bias either Position.Bias.Forward or Position.Bias.Backward
    	 * @return the location within the model that best represents the
    	 *  given point in the view, or -1 if there are no children or
    	 *  strict matching is on and the point lies outside the view
    	 */
    	public int viewToModel(float x, float y, Shape shape,
                               Position.Bias[] bias) {
    		int n = getViewCount();
    		if (n==0) return -1;
    		// Strict matching applies only when hosted in a JDataEditor.
    		if (getContainer() instanceof JDataEditor && viewToModelStrictMatch) {
    			Rectangle alloc = getInsideAllocation(shape);
    			if (isAfter((int) x, (int) y, alloc)) {
    				return -1;
    			}
    			if (isBefore((int) x, (int) y, alloc)) {
    				return -1;
    			}		
    		}
    		return super.viewToModel(x, y, shape, bias);
        }
        
		/**
		 * Updates children and forwards the event; if updateChildren returns false, the element
		 * change is dropped so forwarding and layout treat it as absent. The three update methods
		 * share this order and are synchronized on the view.
		 */
		public synchronized void changedUpdate(DocumentEvent e, Shape a,
                ViewFactory f) {
			Element elem = getElement();
			DocumentEvent.ElementChange ec = e.getChange(elem);
			if (ec != null) {
				if (!updateChildren(ec, e, f)) {
					ec = null;
				}
			}
			forwardUpdate(ec, e, a, f);
			updateLayout(ec, e, a);
		}

		public synchronized void insertUpdate(DocumentEvent e, Shape a,
				ViewFactory f) {
			Element elem = getElement();
			DocumentEvent.ElementChange ec = e.getChange(elem);
			if (ec != null) {
				if (!updateChildren(ec, e, f)) {
					ec = null;
				}
			}
		  forwardUpdate(ec, e, a, f);
		  updateLayout(ec, e, a);
		}

		public synchronized void removeUpdate(DocumentEvent e, Shape a,
				ViewFactory f) {
			Element elem = getElement();
			DocumentEvent.ElementChange ec = e.getChange(elem);
			if (ec != null) {
				if (!updateChildren(ec, e, f)) {
					ec = null;
				}
			}
			forwardUpdate(ec, e, a, f);
			updateLayout(ec, e, a);
		}
    }
    
    class LineView extends ParagraphView {

    	public LineView(Element elem) {
            super(elem);
        }
        
        /**
         * With line wrap off, the minimum span equals the preferred span, so lines are not broken
         * to fit the width. Layout exceptions are printed and give a span of 0.
         */
        public float getMinimumSpan(int axis) {
        	try {
        		Component comp = getContainer();
        		if (comp instanceof JDataEditor) {
        			JDataEditor de = (JDataEditor) comp;
        			if (!de.isLineWrapEnabled()) {
        				return super.getPreferredSpan(axis);
        			}
        		}
        		return super.getMinimumSpan(axis);
        	} catch (Exception e) {
        		e.printStackTrace();
        		return 0;
        	}
        }
        
        protected View createRow() {
            return new Row(getElement());
        }
        
        public float getPreferredSpan(int axis) {
        	try {
        		return super.getPreferredSpan(axis);
        	} catch (Exception e) {
        		e.printStackTrace();
        		return 0;
        	}
        }
        
    	/**
    	 * Provides a mapping from the view coordinate space to the logical
    	 * coordinate space of the model.
    	 * 
    	 * @param x the X coordinate >= 0
    	 * @param y the Y coordinate >= 0
    	 * @param shape the allocated region to render into
    	 * @param bias either Position.Bias.Forward or Position.Bias.Backward
    	 * @return the location within the model that best represents the
    	 *  given point in the view, or -1 if strict matching is on and
    	 *  the point lies outside the view
    	 */
    	public int viewToModel(float x, float y, Shape shape,
                               Position.Bias[] bias) {
    		if (getContainer() instanceof JDataEditor && viewToModelStrictMatch) {
    			Rectangle alloc = getInsideAllocation(shape);
    			if (isAfter((int) x, (int) y, alloc)) {
    				return -1;
    			}
    			if (isBefore((int) x, (int) y, alloc)) {
    				return -1;
    			}
    		}
            return super.viewToModel(x, y, shape, bias);
        }
        
    }
    
    /**
     * One row of a line: a horizontal box whose height is fixed to the container's font height.
     */
    class Row extends BoxView {
        
        /** Alignment. */
        public static final float ALIGN_LEFT = 0.0F;
		/** Alignment. */
		public static final float ALIGN_CENTER = 0.5F;
        
        
        float align;
        
        Font font;
        FontMetrics metrics;
        
        public Row(Element elem) {
            super(elem, View.X_AXIS);
            
            align = ALIGN_LEFT;
        }
        
        /**
         * Empty so rows do not create children from the element; the line view fills them during
         * layout.
         */
        protected void loadChildren(ViewFactory f) {
        }
        
        public AttributeSet getAttributes() {
            View p = getParent();
            return (p != null) ? p.getAttributes() : null;
        }
        
        public float getAlignment(int axis) {
            return align;
        }
        
        /**
         * Offsets come from the child views, not the element, since a row covers only part of the
         * line. With no children the start is Integer.MAX_VALUE and the end 0.
         */
        public int getStartOffset() {
            int offs = Integer.MAX_VALUE;
            int n = getViewCount();
            for (int i = 0; i < n; i++) {
                View v = getView(i);
                offs = Math.min(offs, v.getStartOffset());
            }
            return offs;
        }
        
        public int getEndOffset() {
            int offs = 0;
            int n = getViewCount();
            for (int i = 0; i < n; i++) {
                View v = getView(i);
                offs = Math.max(offs, v.getEndOffset());
            }
            return offs;
        }
		
        /**
         * Pins minimum, preferred and maximum height to the font height, so every row is the same
         * height.
         */
        protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
            sync();
            r = baselineRequirements(axis, r);
            int h = metrics.getHeight();
            r.preferred = h;
            r.minimum = h;
            r.maximum = h;
            r.alignment = getAlignment(axis);
            return r;
        }
        
        protected int getViewIndexAtPosition(int pos) {
            if ((pos >= getStartOffset()) && (pos < getEndOffset())) {
                // Searches from the last child, so where spans overlap the later child wins.
                for (int counter = getViewCount() - 1; counter >= 0; counter--) {
                    View v = getView(counter);
                    if ((pos >= v.getStartOffset()) && (pos < v.getEndOffset()))
                        return counter;
                }
            }
            return -1;
        }
        
        /**
         * Returns null when there are no child views, otherwise
         * defers to the default lookup.
         */
        protected View getViewAtPoint(int x, int y, Rectangle alloc) {
    		int n = getViewCount();
    		if (n==0) return null;
    		return super.getViewAtPoint(x, y, alloc);
        }
        
        /**
         * Capped at the preferred span so rows never stretch horizontally.
         */
        public float getMaximumSpan(int axis) {
            return super.getPreferredSpan(axis);
        }
        
    	/**
    	 * Provides a mapping from the view coordinate space to the logical
    	 * coordinate space of the model.
    	 * 
    	 * @param x the X coordinate >= 0
    	 * @param y the Y coordinate >= 0
    	 * @param shape the allocated region to render into
    	 * @param bias either Position.Bias.Forward or Position.Bias.Backward
    	 * @return the location within the model that best represents the
    	 *  given point in the view, or -1 if strict matching is on and
    	 *  the point lies outside the view
    	 */
    	public int viewToModel(float x, float y, Shape shape,
                               Position.Bias[] bias) {
    		if (getContainer() instanceof JDataEditor && viewToModelStrictMatch) {
    			Rectangle alloc = getInsideAllocation(shape);
    			if (isAfter((int) x, (int) y, alloc)) {
    				return -1;
    			}
    			if (isBefore((int) x, (int) y, alloc)) {
    				return -1;
    			}		
    		}
    		
            return super.viewToModel(x, y, shape, bias);
        }
        
        /**
         * Uses the container's font, or Dialog plain 11 when the view is not yet in a container.
         */
        private void sync() {
            Container c = getContainer();
            if (c != null) {
                font = c.getFont();
            } else {
                font = new Font("Dialog", Font.PLAIN, 11);
            }
            metrics = (c != null) ? c.getFontMetrics(font) : Toolkit.getDefaultToolkit().getFontMetrics(font);
        }
        
    }
    
    private static final SegmentPainter2 SEGMENT_PAINTER = new SegmentPainter2();
    
    class SegmentView extends LabelView {
    	
        public SegmentView(Element elem) {
            super(elem);
            this.setGlyphPainter(SEGMENT_PAINTER);
        }
        
    }
    
    private static final TextPainter TEXT_PAINTER = new TextPainter();
    
    class TextView extends LabelView {
    	
    	public TextView(Element elem) {
            super(elem);
            this.setGlyphPainter(TEXT_PAINTER);
        }
    	
    }

    
	/**
	 * Reads all of the input and inserts it at offset 0, whatever pos is.
	 */
	@Override
	public void read(Reader in, Document doc, int pos) throws IOException,
			BadLocationException {
		StringBuffer sb = new StringBuffer(1024);
		char[] buff = new char[4096];
		int nch; 
		while ((nch=in.read(buff, 0, buff.length))!=-1) {
			sb.append(buff, 0, nch);
		}
		doc.insertString(0, sb.toString(), null);
	}

	public boolean isViewToModelStrictMatch() {
		return viewToModelStrictMatch;
	}

	public void setViewToModelStrictMatch(boolean viewToModelStrictMatch) {
		this.viewToModelStrictMatch = viewToModelStrictMatch;
	}

}
