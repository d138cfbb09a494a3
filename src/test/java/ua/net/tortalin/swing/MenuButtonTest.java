/*
 * Checks that a mouse press sent straight to a disabled MenuButton leaves its popup menu hidden.
 */
package ua.net.tortalin.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MenuButtonTest {

	/** A press on a disabled menu button leaves its menu closed. */
	@Test
	void aDisabledButtonOpensNoMenu() throws Exception {
		JFrame frame = new JFrame();
		MenuButton button = new MenuButton("Send");
		JPopupMenu menu = new JPopupMenu();
		menu.add("Send all");
		try {
			SwingUtilities.invokeAndWait(() -> {
				button.setMenu(menu);
				button.setEnabled(false);
				frame.add(button);
				frame.pack();
				frame.setVisible(true);
				// A button-1 press with one click at (5, 5) is dispatched synchronously on the
				// event dispatch thread, so any handling has finished before the check below.
				button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
			assertFalse(menu.isVisible());
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				// Hides the menu in case it did open, so no popup outlives the test.
				menu.setVisible(false);
				frame.dispose();
			});
		}
	}
}
