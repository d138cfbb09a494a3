package com.eldera.sevenedit.view.editor.formatted;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JFormattedTextEditorPopupMenuTest {

	/**
	 * In the formatted text editor, Highlight wraps the selection in \H\ and \N\, Break Line puts
	 * \.br\ at the caret, and Escape/Unescape turn delimiters into escapes and back.
	 */
	@Test
	void entriesInsertFormattingAndEscapeDelimiters() {
		JFormattedTextEditor editor = new JFormattedTextEditor();
		JFormattedTextEditorPopupMenu popup = new JFormattedTextEditorPopupMenu(editor);
		editor.setText("Fasting sample");

		// Selects "Fasting", characters 0 to 6.
		editor.select(0, 7);
		popup.getInsertHighlight().doClick();
		assertEquals("\\H\\Fasting\\N\\ sample", editor.getText());
		// With no selection, Break Line inserts at the caret, here the end of the text.
		editor.setCaretPosition(editor.getDocument().getLength());
		popup.getInsertLineBreak().doClick();
		assertEquals("\\H\\Fasting\\N\\ sample\\.br\\", editor.getText());

		editor.setText("a|b&c");
		popup.getSelectAllMenuItem().doClick();
		popup.getEscapeMenuItem().doClick();
		// '|' becomes \F\ and '&' becomes \T\, and Unescape turns them back.
		assertEquals("a\\F\\b\\T\\c", editor.getText());
		popup.getSelectAllMenuItem().doClick();
		popup.getUnescapeMenuItem().doClick();
		assertEquals("a|b&c", editor.getText());
	}
}
