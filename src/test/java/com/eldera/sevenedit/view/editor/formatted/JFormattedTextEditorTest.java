package com.eldera.sevenedit.view.editor.formatted;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.junit.jupiter.api.Test;

class JFormattedTextEditorTest {

	/**
	 * Text pasted into the formatted text editor stays on one line: its line breaks become spaces.
	 */
	@Test
	void pastedLineBreaksBecomeSpaces() throws Exception {
		String[] text = new String[1];
		// The editor is built and used on the event thread. The text is passed out through the
		// array because the lambda cannot assign a local.
		SwingUtilities.invokeAndWait(() -> {
			JFormattedTextEditor editor = new JFormattedTextEditor();
			editor.setText("Lung fields");
			editor.setCaretPosition(editor.getDocument().getLength());
			// replaceSelection inserts text the way a paste does, so the '\n' goes through the
			// same conversion.
			editor.replaceSelection(" are\nclear");
			text[0] = editor.getText();
		});
		assertEquals("Lung fields are clear", text[0]);
	}

	/**
	 * Typing, Backspace, Ctrl+Z and more typing: Ctrl+Y then has nothing left to redo, so the
	 * typed text stays as it is.
	 */
	@Test
	void typingAfterUndoLeavesNothingToRedo() throws Exception {
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			JFormattedTextEditor editor = new JFormattedTextEditor();
			ActionEvent event = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "");
			editor.replaceSelection("a");
			editor.replaceSelection("b");
			// The Backspace action. With the caret at the end it removes "b".
			editor.getActionMap().get(DefaultEditorKit.deletePrevCharAction).actionPerformed(event);
			// Undo takes back only the Backspace and gives "ab". Typing "c" then clears the redo
			// history, so Ctrl+Y below changes nothing.
			editor.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK)).actionPerformed(event);
			editor.replaceSelection("c");
			editor.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK)).actionPerformed(event);
			text[0] = editor.getText();
		});
		assertEquals("abc", text[0]);
	}
}
