/*
 * Static counterpart of BusyAction for any Runnable. run shows the active window's LockPane glass
 * pane, or a new LockPane, then queues the runnable on the event queue and hides the pane in a
 * finally block once it returns or throws. run itself returns before the runnable executes.
 */
package ua.net.tortalin.swing;

import java.awt.Component;
import java.awt.Window;
import java.util.Optional;

import javax.swing.FocusManager;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * {@link BusyIndicator} shows a {@link LockPane} when calling {@link BusyIndicator#run(Runnable)} method and
 * hides it after {@link Runnable#run()} method finishes execution.
 * 
 *
 */
public abstract class BusyIndicator  {
    
    public static void run(Runnable runnable) {
	Window activeWindow = FocusManager.getCurrentManager().getActiveWindow();
	final LockPane lockPane = Optional.ofNullable(getLockPane(activeWindow)).orElse(new LockPane());
	lockPane.setVisible(true);
	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		try {
		    runnable.run();
		} finally {
		    lockPane.setVisible(false);
		}
	    }

	});
    }

    /**
     * Returns null for a null window, for any window that is neither a JFrame nor a JDialog, and
     * when the glass pane is not a LockPane.
     */
    static LockPane getLockPane(Window window) {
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
