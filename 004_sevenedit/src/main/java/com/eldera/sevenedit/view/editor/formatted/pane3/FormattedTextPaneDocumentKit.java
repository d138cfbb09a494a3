package com.eldera.sevenedit.view.editor.formatted.pane3;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Editor kit of JFormattedTextPane. The FormattedTextPaneDocument is shown as one paragraph
 * flowing over the pane's width: text wraps (except after \.nf\), highlighted text is bold, and
 * each line end and each new line a formatting instruction puts in (.br, .sp, .ce) starts a row.
 */
public class FormattedTextPaneDocumentKit extends DefaultEditorKit {

	ViewFactory viewFactory = new PaneViewFactory();

	@Override
	public ViewFactory getViewFactory() {
		return viewFactory;
	}

	@Override
	public Document createDefaultDocument() {
		return new FormattedTextPaneDocument();
	}

	static class PaneViewFactory implements ViewFactory {
		public View create(Element elem) {
			// The root gets one ParagraphView, which lays its children out in rows and wraps them
			// at the pane width.
			if (elem instanceof FormattedTextPaneDocument.DocumentRootElement) {
				return new ParagraphView(elem);
			}
			// Checked before the no-wrap case, so a newline inside no-wrap text still ends its
			// row.
			if (elem instanceof FormattedTextPaneDocument.LineEndElement || isNewline(elem)) {
				return new NewlineView(elem);
			}
			if (elem instanceof FormattedTextPaneDocument.TextElement && ((FormattedTextPaneDocument.TextElement) elem).isDisableWordWrap()) {
				return new NoWrapView(elem);
			}
			return new LabelView(elem);
		}

		private boolean isNewline(Element elem) {
			try {
				int len = elem.getEndOffset() - elem.getStartOffset();
				// Only the first character is tested. Any failure reading the text treats the
				// element as ordinary text.
				return len > 0 && elem.getDocument().getText(elem.getStartOffset(), len).charAt(0) == '\n';
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Ends the row after each of its newline characters; draws nothing.
	 */
	static class NewlineView extends LabelView {
		NewlineView(Element elem) {
			super(elem);
		}

		@Override
		public int getBreakWeight(int axis, float pos, float len) {
			return axis == View.X_AXIS ? View.ForcedBreakWeight : super.getBreakWeight(axis, pos, len);
		}

		@Override
		public View breakView(int axis, int p0, float pos, float len) {
			// For the other axis or the last character, the rest of the element is returned, or
			// the view itself when nothing was cut off.
			if (axis != View.X_AXIS || p0 + 1 >= getEndOffset()) {
				return p0 == getStartOffset() ? this : createFragment(p0, getEndOffset());
			}
			// Splits off one character, so each newline in a run ends its own row.
			return createFragment(p0, p0 + 1);
		}

		@Override
		public float getPreferredSpan(int axis) {
			// Zero width, so the newline takes no room in the row.
			return axis == View.X_AXIS ? 0 : super.getPreferredSpan(axis);
		}

		@Override
		public void paint(Graphics g, Shape a) {
		}
	}

	/**
	 * Text that is not wrapped.
	 */
	static class NoWrapView extends LabelView {
		NoWrapView(Element elem) {
			super(elem);
		}

		@Override
		public int getBreakWeight(int axis, float pos, float len) {
			// BadBreakWeight keeps the paragraph from breaking inside this text, so a long line
			// runs past the pane width.
			return axis == View.X_AXIS ? View.BadBreakWeight : super.getBreakWeight(axis, pos, len);
		}
	}
}
