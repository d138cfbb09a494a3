package com.eldera.sevenedit.util.swing.lockpane;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A <code>JPanel</code> that is used to lock other components.
 * The pane is created invisible, use JLockPane.setVisible(true) to
 * show pane and intercept events.
 */
public class JLockPane extends JPanel
{

	/**
	 * Read by ThisInputVerifier; true while the pane is hidden, false while it is shown.
	 */
	boolean okToLooseFocus;

	
	/**
	 * Constructs a <code>JLockPane</code>.
	 * The pane is invisible and not opaque.
	 * The mouse cursor is set to WAIT_CURSOR.
	 * All event types are enabled.
	 * @see Cursor
	 */
	public JLockPane()
	{
		this.setVisible(false);
		this.setOpaque(false);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// A mask of -1 sets every bit, so every event type reaches processEvent even with no
		// listener registered.
		this.enableEvents(-1);
		this.setInputVerifier(new ThisInputVerifier());
	}

	protected void processMouseEvent(MouseEvent e)
	{
		// beep and swallow clicks on the locked area
		if (e.getID() == MouseEvent.MOUSE_CLICKED)
		{
			// Only MOUSE_CLICKED is consumed; presses, releases and moves still pass to super.
			java.awt.Toolkit.getDefaultToolkit().beep();
			e.consume();
		}
		super.processMouseEvent(e);
	}
	
	protected void processKeyEvent(KeyEvent e)
	{
		super.processKeyEvent(e);
	}
	
	protected void processEvent(AWTEvent e)
	{
		super.processEvent(e);
	}
	
	/* Focus may only be lost while the pane is hidden;
	 * the wait cursor is set whenever the pane is shown.
	 * @see javax.swing.JComponent#setVisible(boolean)
	 */
	public void setVisible(boolean aFlag)
	{
		// Set before showing, so focus is already held when the pane becomes visible.
		this.okToLooseFocus = !aFlag;
		super.setVisible(aFlag);
		// The cursor is set again on every show, in case it was changed while the pane was hidden.
		if (aFlag) this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	/* Input verifier that keeps focus while pane is visible
	 */
	private class ThisInputVerifier extends InputVerifier
	{
		public boolean verify(JComponent c)
		{
			return okToLooseFocus;
		}
	}
	
}
