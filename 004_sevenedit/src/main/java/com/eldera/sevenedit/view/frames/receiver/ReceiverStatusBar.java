/*
 * Shows whether the receiver is listening as a coloured label with an icon, and redraws it
 * whenever the receiver reports that it has started or stopped.
 */
package com.eldera.sevenedit.view.frames.receiver;

import com.eldera.sevenedit.conn.api.ReceiverEvent;
import com.eldera.sevenedit.conn.api.ReceiverListener;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ReceiverStatusBar extends JLabel {
	
	private static final Color COLOR_GREEN = new Color(45, 154, 0); 
	private static Logger log = Logger.getGlobal();
	ReceiverFrame frame;
	
	public ReceiverStatusBar(ReceiverFrame frame) {
		this.frame = frame;
		setIconTextGap(1);
		// Subscribes to the receiver and then calls refresh once, so the label is correct before
		// any event arrives.
		frame.getModel().getReceiver().addListener(new ReceiverListenerImpl());
		refresh();
	}
	
	/**
	 * STARTED and STOPPED both trigger a redraw. The redraw is moved onto the event dispatch thread
	 * because receiver events come from other threads.
	 */
	class ReceiverListenerImpl implements ReceiverListener {
		@Override
		public void onEvent(final ReceiverEvent event) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						if (event.getId() == ReceiverEvent.STARTED)
							refresh();
						else if (event.getId() == ReceiverEvent.STOPPED)
							refresh();
					} catch (Exception e) {
						log.log(Level.SEVERE, "Error.", e);
					}
				}
			});
		}
	}
	
	void refresh() {
		try {
			// Reads the state from the receiver each time instead of from the event, so STARTED
			// and STOPPED share this path. While active, the text reads, for example, "Listening
			// on port: 5000" in green with a green bullet; otherwise it reads "Stopped" in red
			// with a red bullet.
			boolean listening = frame.getModel().getReceiver().isActive();
			setText(listening ? String.format("Listening on port: %s", frame.getModel().getReceiver().getPort()) : "Stopped");
			setForeground(listening ? COLOR_GREEN : Color.RED);
			setIcon(listening ? IconManager.getIcon(Icon.BULLET_GREEN) : IconManager.getIcon(Icon.BULLET_RED)); 
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
}
