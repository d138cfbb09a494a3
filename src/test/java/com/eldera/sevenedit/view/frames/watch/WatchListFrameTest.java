/*
 * Checks that Ctrl+X on the watch list chooser and on the watch table leaves both the list and the
 * watch in place. All steps run on the event thread against the shared watch frame. The frame's
 * original lists are put back and saved afterwards.
 */
package com.eldera.sevenedit.view.frames.watch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Clipboard;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

class WatchListFrameTest {

	/**
	 * Ctrl+X on a watch list or on a watch can never be pasted back (the lists take only drops),
	 * so it must not take the list or the watch away.
	 */
	@Test
	void cutKeepsTheWatchListAndTheWatch() throws Exception {
		try (ScratchHome home = new ScratchHome()) {
			WatchListFrame frame = App.getInstance().getView().getWatchFrame();
			// Everything runs inside one invokeAndWait because the frame and its components are
			// Swing objects.
			SwingUtilities.invokeAndWait(() -> {
				// The lists held before the test are kept here and restored and saved in finally,
				// even when an assertion fails.
				List<WatchList> before = frame.getWatchLists();
				WatchList watchList = new WatchList("Cut");
				WatchListItem watch = new WatchListItem("/MSH/9", "MSH-9");
				watchList.add(watch);
				try {
					frame.setWatchLists(Arrays.asList(watchList));
					frame.setSelectedWatchList(watchList);

					cut(findList(frame));
					assertEquals(Arrays.asList(watchList), frame.getWatchLists());

					WatchListTable table = frame.getTable();
					table.setSelectedItem(table.getItem(0), false);
					cut(table);
					// Both the watch list model and the table still hold the single watch.
					assertEquals(Arrays.asList(watch), watchList.getItems());
					assertEquals(1, table.getItems().size());
				} finally {
					frame.setWatchLists(before);
					frame.saveLists();
				}
			});
		}
	}

	private static void cut(JComponent component) {
		// Performs a cut the way the keyboard action does, exporting with MOVE, but to a private
		// clipboard so the system clipboard is left alone. With MOVE, a transfer handler that
		// removed its source data would take the list or watch away.
		component.getTransferHandler().exportToClipboard(component, new Clipboard("test"), TransferHandler.MOVE);
	}

	/**
	 * Depth-first search that returns the first JList inside the frame, or null if there is none.
	 */
	private static JList<?> findList(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JList) return (JList<?>) c;
			if (c instanceof Container) {
				JList<?> list = findList((Container) c);
				if (list != null) return list;
			}
		}
		return null;
	}
}
