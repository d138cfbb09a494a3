package com.eldera.sevenedit.tools.diff.common;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML kit for the diff views. HL7 lines are long runs without spaces; the plain kit cannot break
 * them, so one line would widen its table cell past the view. Here text may break at any
 * character, and every line stays inside its cell.
 */
public class CustomHtmlEditorKit extends HTMLEditorKit {

	ViewFactory factory = new WrappingFactory();

	public ViewFactory getViewFactory() {
		return factory;
	}

	class WrappingFactory extends HTMLFactory {
		public View create(Element elem) {
			Object name = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
			// Only leaf content elements get the wrapping view. Branches and all other tags keep
			// the standard views.
			if (name == javax.swing.text.html.HTML.Tag.CONTENT && !(elem instanceof AbstractDocument.BranchElement)) {
				return new WrappingLabelView(elem);
			}
			return super.create(elem);
		}
	}

	/**
	 * Text view that asks for no minimum width, so the cell may break it anywhere.
	 */
	static class WrappingLabelView extends javax.swing.text.html.InlineView {
		WrappingLabelView(Element elem) {
			super(elem);
		}

		public float getMinimumSpan(int axis) {
			if (axis == View.X_AXIS) {
				// A zero minimum width lets the table cell shrink below its longest line.
				return 0;
			}
			return super.getMinimumSpan(axis);
		}

		public int getBreakWeight(int axis, float pos, float len) {
			if (axis == View.X_AXIS) {
				// Every position counts as a good break, not only spaces.
				return View.GoodBreakWeight;
			}
			return super.getBreakWeight(axis, pos, len);
		}

		public View breakView(int axis, int p0, float pos, float len) {
			if (axis == View.X_AXIS) {
				checkPainter();
				int p1 = getGlyphPainter().getBoundedPosition(this, p0, pos, len);
				if (p0 == getStartOffset() && p1 == getEndOffset()) {
					// The whole view fits, so it is returned unbroken.
					return this;
				}
				// Each fragment takes at least one character, so a width too narrow for one
				// character still moves on.
				return createFragment(p0, p1 > p0 ? p1 : p0 + 1);
			}
			return super.breakView(axis, p0, pos, len);
		}
	}
}
