/*
 * Checks that a right click on a row of JSearchFrame's result table selects that row. The frame
 * gets two segment results with row 0 selected and is shown inside a JFrame, so the table has real
 * cell bounds. A synthetic button-3 press is then dispatched straight to the table on the event
 * thread, and the selection is read back in the same task.
 */
package com.eldera.sevenedit.tools.dfnedit.view.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.tools.dfnedit.model.search.DefinitionSearchResult;
import com.jidesoft.grid.JideTable;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JSearchFrameTest {

	@Test
	void rightClickSelectsTheRowThatTheMenuOpens() throws Exception {
		JSearchFrame[] frame = new JSearchFrame[1];
		JFrame window = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			JSearchFrame f = frame[0] = new JSearchFrame();
			f.getTableModel().setRecords(new ArrayList<>(List.of(
					f.new TableRecord(new DefinitionSearchResult(DefinitionSearchResult.TYPE_SEGMENT, "PV1", "Patient Visit", "2.5")),
					f.new TableRecord(new DefinitionSearchResult(DefinitionSearchResult.TYPE_SEGMENT, "PV2", "Patient Visit - Additional Information", "2.5")))));
			f.getTable().setRowSelectionInterval(0, 0);
			window.add(f);
			window.pack();
			window.setVisible(true);
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				JideTable table = frame[0].getTable();
				// The target is the cell in column 2 of row 1, and the press lands 5 pixels inside
				// its corner.
				Rectangle cell = table.getCellRect(1, 2, true);
				// The popupTrigger argument is true, as for a right press on platforms that open
				// menus on press.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
				assertEquals(1, table.getSelectedRow());
			});
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				// The popup opened by the press is hidden before the window is disposed, so it
				// does not outlive the test.
				frame[0].getTablePopupMenu().setVisible(false);
				window.dispose();
			});
		}
	}
}
