package com.eldera.sevenedit.view.about;

import com.jidesoft.icons.JideIconsFactory;

import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URI;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Read-only HTML pane that shows one third-party notice and opens links in the system browser.
 */
public class ThirdPartiesTextPane extends JTextPane {
	String JIDE_STRING_HTML = "<html><table cellspacing=8><tr><td valign=top><img src=jide></td><td valign=top><font face=dialog size=-1>JIDE Software is a professional Java and Swing component provider.<br><font color=blue><a href=http://www.jidesoft.com>http://www.jidesoft.com</a></font></font></td></tr></table></html>";
	
	public ThirdPartiesTextPane(){
		setOpaque(false);
	    setEditable(false);
	    setContentType("text/html");
	    // This follows setContentType so that the custom kit, and with it the custom image views,
	    // handles the HTML set below.
	    setEditorKit(new ThisEditorKit());
	    addHyperlinkListener(new HyperlinkListener() {
	        @Override
	        public void hyperlinkUpdate (HyperlinkEvent e) {
	            // Only a click opens the link; hover enter and exit events are ignored.
	            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	                try {
                        Desktop.getDesktop().browse(new URI(
                                e.getURL().toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } 
	            }
	        }
	    });
	    setText(JIDE_STRING_HTML);
	}
	class ThisEditorKit extends HTMLEditorKit {
        @Override
        public Document createDefaultDocument() {
            // A new HTMLDocument has no base URL, so an img src such as "jide" is never loaded as
            // a file; CustomImageView maps it to a bundled icon instead.
            return new HTMLDocument();
        }

        @Override
        public String getContentType () {
            return "text/html";
        }

        public ViewFactory getViewFactory () {
            // Every img element gets a CustomImageView, and all other elements go to the standard
            // HTML factory.
            return new CustomViewFactory(super.getViewFactory());
        }
    }

    class CustomViewFactory implements ViewFactory {
        ViewFactory _vf;

        public CustomViewFactory (ViewFactory vf) {
            _vf = vf;
        }

        public View create (Element elem) {
            // elem.getName() is compared with the literal tag name "img".
            if ("img".equals(elem.getName())) {
                return new CustomImageView(elem);
            }
            else {
                return _vf.create(elem);
            }
        }
    }

    class CustomImageView extends IconView {
        private Icon icon;

        /**
         * Creates a new view that represents an IMG element.
         *
         * @param elem the element to create a view for
         */
        public CustomImageView (Element elem) {
            super(elem);
            String src = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
            // Only src "jide" maps to an icon; any other src leaves icon null, so the image takes
            // no space and paints nothing.
            if ("jide".equals(src)) {
                icon = JideIconsFactory.getImageIcon("jide/jide_logo_small.png");
            }
        }

        /**
         * Paints the view.
         *
         * @param g     the rendering surface to use
         * @param a     the allocated region to render into
         *
         * @see View#paint
         */
        public void paint (Graphics g, Shape a) {
            if (icon == null) {
                return;
            }

            Rectangle alloc = a.getBounds();
            // The icon is drawn at the top-left corner of its allocation and is not scaled.
            icon.paintIcon(getContainer(), g, alloc.x, alloc.y);
        }

        /**
         * Returns the icon size along an axis, or 0 if there is no icon.
         *
         * @param axis may be either X_AXIS or Y_AXIS
         * @return the preferred span
         * @exception IllegalArgumentException for an invalid axis
         */
        public float getPreferredSpan (int axis) {
            if (icon == null) {
                return 0;
            }
            switch (axis) {
                case View.X_AXIS:
                    return icon.getIconWidth();
                case View.Y_AXIS:
                    return icon.getIconHeight();
                default:
                    throw new IllegalArgumentException("Invalid axis: " + axis);
            }
        }

        /**
         * Determines the desired alignment for this view along an
         * axis.  This is implemented to give the alignment to the
         * inline element that represents the view along the y axis
         * (i.e. it will render the image that way).
         *
         * @param axis may be either X_AXIS or Y_AXIS
         * @return the desired alignment; this should be a value between
         *   0.0 and 1.0 where 0 indicates alignment at the origin and
         *   1.0 indicates alignment to the full span away from the
         *   origin; an alignment of 0.5 would be the center of the
         *   view
         */
        public float getAlignment (int axis) {
            switch (axis) {
                case View.Y_AXIS:
                    // Y alignment 1 puts the icon's bottom edge on the text baseline.
                    return 1;
                default:
                    return super.getAlignment(axis);
            }
        }

        /**
         * Provides a mapping from the document model coordinate space
         * to the coordinate space of the view mapped to it.
         *
         * @param pos the position to convert
         * @param a the allocated region to render into
         * @return the bounding box of the given position
         */
        public Shape modelToView (int pos, Shape a, Position.Bias b) throws BadLocationException {
            // Every position inside the image maps to the whole image area.
            return a;
        }

        /**
         * Provides a mapping from the view coordinate space to the logical
         * coordinate space of the model.
         *
         * @param x the X coordinate
         * @param y the Y coordinate
         * @param a the allocated region to render into
         * @return the location within the model that best represents the
         *  given point in the view
         */
        public int viewToModel (float x, float y, Shape a, Position.Bias[] bias) {
            // Any point on the image maps to the offset just after the image.
            return getEndOffset();
        }
    }

}
