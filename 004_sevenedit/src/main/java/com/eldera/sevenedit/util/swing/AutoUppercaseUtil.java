package com.eldera.sevenedit.util.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Turns letters typed into a text field or an editable combo box into upper case as they are
 * typed, for names such as segment and message names.
 */
public class AutoUppercaseUtil extends KeyAdapter {

	public static void install(JTextComponent textComponent) {
		textComponent.addKeyListener(new AutoUppercaseUtil());
	}

	/**
	 * Works on the combo box's editor, so the combo box must use a text editor (as an editable one
	 * does).
	 */
	public static void install(JComboBox<?> comboBox) {
		Component editor = comboBox.getEditor().getEditorComponent();
		if (editor instanceof JTextComponent) {
			install((JTextComponent) editor);
		}
	}

	/**
	 * The key event is changed before the text component sees it, so the upper-case letter is
	 * what gets inserted, through whatever document the component uses.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		char ch = e.getKeyChar();
		if (Character.isLowerCase(ch)) {
			e.setKeyChar(Character.toUpperCase(ch));
		}
	}
}
