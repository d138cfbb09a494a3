/*
 * Starts hidden and see-through, receives every event type, and shows a wait cursor. It beeps on
 * and consumes mouse clicks. While it is visible, its input verifier refuses to let focus leave
 * it.
 */
package ua.net.tortalin.swing;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class LockPane extends JPanel {
	
	private class ThisInputVerifier extends InputVerifier {
		public boolean verify(JComponent input) {
			return okToLooseFocus;
		}
	}
	
	boolean okToLooseFocus;	
	public LockPane() {
		setVisible(false);
		setOpaque(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// A mask of -1 has every bit set, so all event types are enabled.
		enableEvents(-1);
		setInputVerifier(new ThisInputVerifier());
		
	}
	@Override
	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_CLICKED) {
			Toolkit.getDefaultToolkit().beep();
			e.consume();
		}
		super.processMouseEvent(e);
	}
	@Override
	protected void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);
	}
	@Override
	protected void processEvent(AWTEvent e) {
		super.processEvent(e);
	}
	@Override
	public void setVisible(boolean aFlag) {
		// Set before super.setVisible, so the verifier already has the new state and blocks focus
		// loss exactly while the pane is shown.
		okToLooseFocus = !aFlag;
		super.setVisible(aFlag);
		if (aFlag) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}						
}
