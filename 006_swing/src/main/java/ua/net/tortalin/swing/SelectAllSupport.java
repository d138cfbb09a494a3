/*
 * Focus listener that selects all of a text field's contents whenever that field gains focus, so
 * typing replaces the old value.
 */
package ua.net.tortalin.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class SelectAllSupport extends FocusAdapter {

	public static void install(JTextField field) {
		field.addFocusListener(new SelectAllSupport());
	}

	@Override
	public void focusGained(FocusEvent e) {
		JTextField field = (JTextField) e.getSource();
		field.selectAll();
	}
}
