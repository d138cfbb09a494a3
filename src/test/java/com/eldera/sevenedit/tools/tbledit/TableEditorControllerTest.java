/*
 * Exercises TableEditor's controller and content view on copies of the shipped code tables. All
 * three tests use the single TableEditor instance, so each first replaces the tables in its model.
 * One adds an item to table 1 and reads the saved file back, one drives Save As into an overwrite
 * question and answers No from the test thread, and one checks that a cut on the content view
 * removes nothing. find searches a container tree for a button by its text.
 */
package com.eldera.sevenedit.tools.tbledit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableContentView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableEditorControllerTest {

	@TempDir
	Path dir;
	ScratchHome home = new ScratchHome();

	@AfterEach
	void restoreHome() {
		home.close();
	}

	@Test
	void tableItemAddedAndSaved() throws Exception {
		TableFileFactory shipped = new TableFileFactory(new File("data/tables/tables.tbl"));
		List<Table> tables = new ArrayList<Table>();
		for (Integer num : shipped.getTableNumbers()) {
			// The model receives the result of copy() for every shipped table, in the order
			// getTableNumbers yields.
			tables.add(((Table) shipped.getTable(num)).copy());
		}
		TableEditorModel model = TableEditor.getInstance().getModel();
		model.setTables(tables);
		Table sex = model.getTableByNumber(1);
		int count = sex.getItemsCount();
		// Inserting at index count appends the item after the last one, so after the reload it is
		// found at that same index.
		sex.addItem(count, new TableItem("N", "Not applicable"));
		// The item is added to the table directly and not through the controller, so the modified
		// flag is set by hand; save is expected to clear it.
		model.setModified(true);

		File saved = dir.resolve("edited.tbl").toFile();
		TableEditor.getInstance().getController().save(saved);

		assertFalse(model.isModified());
		// Saving also makes the saved file the model's current file.
		assertEquals(saved.getAbsolutePath(), model.getFile().getAbsolutePath());
		TableFileFactory reread = new TableFileFactory(saved);
		// The reloaded file has the same table numbers, so every table was written and not only
		// the edited one.
		assertEquals(shipped.getTableNumbers(), reread.getTableNumbers());
		ITable table = reread.getTable(1);
		assertEquals(count + 1, table.getItemsCount());
		assertEquals("N", table.getItem(count).getValue());
		assertEquals("Not applicable", table.getItem(count).getDescription());
		// An existing value of table 1 is still there, so the new item was added and replaced
		// nothing.
		assertTrue(table.getValues().contains("F"));
	}

	/**
	 * Save As with a name typed without ".tbl" asks before it overwrites the existing "name.tbl";
	 * No keeps the file.
	 */
	@Test
	void saveAsAsksBeforeOverwritingTheFileWithTheAddedExtension() throws Exception {
		File existing = dir.resolve("kept.tbl").toFile();
		Files.write(existing.toPath(), "kept".getBytes("US-ASCII"));
		// An empty table list is enough, because the save is expected to stop at the overwrite
		// question.
		TableEditor.getInstance().getModel().setTables(new ArrayList<Table>());

		// save runs off the test thread because it waits for the question to be answered, while
		// the test thread looks for the dialog.
		CompletableFuture<Boolean> saved = CompletableFuture.supplyAsync(
				() -> TableEditor.getInstance().getController().save(dir.resolve("kept").toFile(), true));
		JButton no = null;
		// Polls every 100 ms for up to about ten seconds, and stops once a No button shows or save
		// has returned.
		for (int i = 0; i < 100 && no == null && !saved.isDone(); i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					no = find((JDialog) window, "No");
				}
			}
		}
		JButton answer = no;
		// If no question ever appeared, nothing is clicked, and the assertions below report what
		// save did on its own.
		if (answer != null) {
			SwingUtilities.invokeAndWait(() -> answer.doClick());
		}

		// Answering No makes save return false, and the file still holds the bytes written before.
		assertFalse(saved.get());
		assertEquals("kept", new String(Files.readAllBytes(existing.toPath()), "US-ASCII"));
	}

	/**
	 * Ctrl+X on a row of a table can never be pasted back (the view takes only drops), so it must
	 * not take the item away.
	 */
	@Test
	void cutKeepsTheTableItem() throws Exception {
		Table sex = ((Table) new TableFileFactory(new File("data/tables/tables.tbl")).getTable(1)).copy();
		TableEditorModel model = TableEditor.getInstance().getModel();
		model.setTables(new ArrayList<Table>(List.of(sex)));
		// The model starts unmodified, so the check below shows whether the cut changed it.
		model.setModified(false);
		int count = sex.getItemsCount();

		SwingUtilities.invokeAndWait(() -> {
			TableContentView view = TableEditor.getInstance().getView().getMainPanel().getContentView();
			view.setTable(sex);
			view.setSelectedRow(0);
			// exportToClipboard with MOVE is the call Swing's standard cut action makes for
			// Ctrl+X.
			view.getTransferHandler().exportToClipboard(view, new Clipboard("test"), TransferHandler.MOVE);
			assertEquals(count, view.getRowCount());
		});
		// The view's row count, the table's item count and the model's flag must all match their
		// values from before the cut.
		assertEquals(count, sex.getItemsCount());
		assertFalse(model.isModified());
	}

	/**
	 * Searches depth-first and returns the first JButton whose text equals text exactly, or null.
	 */
	private static JButton find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JButton && text.equals(((JButton) component).getText())) {
				return (JButton) component;
			}
			if (component instanceof Container) {
				JButton found = find((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
