/*
 * Wraps a Swing action so a lock pane is shown while the subclass work runs. actionPerformed finds
 * the active window's LockPane glass pane, makes it visible, and queues busyActionPerformed as a
 * later event-queue task whose finally block hides the pane again. Subclasses implement only
 * busyActionPerformed.
 */
package ua.net.tortalin.swing;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * {@link BusyAction} shows a {@link LockPane} after calling
 * {@link #actionPerformed(ActionEvent)} method and hides it after
 * {@link #busyActionPerformed(ActionEvent)} is finished.
 *
 */
public abstract class BusyAction extends AbstractAction {

    public BusyAction() {
	super();
    }

    public BusyAction(String name, Icon icon) {
	super(name, icon);
    }

    public BusyAction(String name) {
	super(name);
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
	Window activeWindow = FocusManager.getCurrentManager().getActiveWindow();
	// When the active window is not a JFrame or JDialog, or its glass pane is not a LockPane, a
	// new LockPane is used instead.
	final LockPane lockPane = Optional.ofNullable(getLockPane(activeWindow)).orElse(new LockPane());
	lockPane.setVisible(true);
	// Running the work as a later event lets events already queued run first, such as a repaint
	// after the pane is shown. The finally block hides the pane even if the work throws.
	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		try {
		    busyActionPerformed(event);
		} finally {
		    lockPane.setVisible(false);
		}
	    }

	});
    }

    public abstract void busyActionPerformed(ActionEvent event);

    private LockPane getLockPane(Window window) {
	if (window instanceof JFrame) {
	    Component c = ((JFrame) window).getGlassPane();
	    if (c instanceof LockPane) {
		return (LockPane) c;
	    }
	} else if (window instanceof JDialog) {
	    Component c = ((JDialog) window).getGlassPane();
	    if (c instanceof LockPane) {
		return (LockPane) c;
	    }
	}
	return null;
    }

}
