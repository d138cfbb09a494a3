/*
 * Tests the definition editor's controller on a copy of a bundled definition file placed in a
 * JUnit temporary folder, so the sample under data/models is never written to. Each test builds a
 * fresh DefinitionEditor, opens the copy through the controller, drives the controller, a table or
 * a frame, and then checks the models. Swing work is sent to the event thread with invokeAndWait,
 * or with invokeLater where a modal dialog would block the caller, and the test thread polls for
 * the dialog. A ScratchHome is created with each test instance and closed after each test.
 */
package com.eldera.sevenedit.tools.dfnedit.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.view.JDefinitionDocumentTabbedPane;
import com.eldera.sevenedit.tools.dfnedit.view.field.FieldDefinitionTable;
import com.eldera.sevenedit.tools.dfnedit.view.field.JFieldDefinitionsFrame;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.message.JMessageDefinitionsFrame;
import com.eldera.sevenedit.tools.dfnedit.view.message.MessageDefinitionTable;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.JSegmentDefinitionsFrame;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefinitionEditorControllerTest {

	@TempDir
	Path dir;
	/**
	 * JUnit makes a new instance for every test method, so each test gets its own ScratchHome,
	 * which restoreHome closes afterwards.
	 */
	ScratchHome home = new ScratchHome();

	@AfterEach
	void restoreHome() {
		home.close();
	}

	@Test
	void definitionFileEditedSavedAndReopened() throws Exception {
		// The first part makes two kinds of edit: it changes an existing segment and fires the
		// change, then adds a new segment ZPI with one ST entry of maximum length 20.
		DefinitionEditorController controller = new DefinitionEditor().getController();
		File original = dir.resolve("models.dfn").toFile();
		Files.copy(new File("data/models/models.dfn").toPath(), original.toPath());
		controller.open(original);

		DefinitionFileVersionModel version = controller.getModel().getDefinitionFileModel().getSelectedVersionModel();
		SegmentDefinition pid = version.getSegmentDefinitionByName("PID");
		pid.setDescription("Patient Identification (edited)");
		version.fireSegmentDefinitionChanged(pid);
		SegmentDefinition zpi = new SegmentDefinition("ZPI", version.getId(), "Custom Patient Data");
		FieldEntry entry = new FieldEntry("ST");
		entry.setDescription("Nickname");
		entry.setMaxLength(20);
		zpi.addFieldEntry(entry);
		version.addSegmentDefinition(zpi);
		// The model is marked modified by hand, so the save below has a flag to clear, which the
		// isModified check then verifies.
		controller.getModel().setModified(true);

		File saved = dir.resolve("edited.dfn").toFile();
		// Saving under a new name must return true, clear the modified flag and make edited.dfn
		// the model's file; closing it then lets the reopen below read only what was written to
		// disk.
		assertTrue(controller.save(saved, false));
		assertFalse(controller.getModel().isModified());
		assertEquals(saved.getAbsolutePath(), controller.getModel().getFile().getAbsolutePath());
		assertTrue(controller.closeFile());

		// Reading the saved file back checks both edits: the new PID description and ZPI with its
		// single ST entry of length 20.
		controller.open(saved);
		version = controller.getModel().getDefinitionFileModel().getSelectedVersionModel();
		assertEquals("Patient Identification (edited)", version.getSegmentDefinitionByName("PID").getDescription());
		SegmentDefinition reread = version.getSegmentDefinitionByName("ZPI");
		assertNotNull(reread);
		assertEquals("Custom Patient Data", reread.getDescription());
		assertEquals(1, reread.getFieldEntriesCount());
		assertEquals("ST", reread.getFieldEntry(0).getName());
		assertEquals(20, reread.getFieldEntry(0).getMaxLength());
		// the original file is untouched
		assertEquals(null, new DefinitionFileFactory(original).getSegmentDefinition(version.getId(), "ZPI"));
	}

	@Test
	void failedSaveIsReported() throws Exception {
		DefinitionEditorController controller = new DefinitionEditor().getController();
		File original = dir.resolve("models.dfn").toFile();
		Files.copy(new File("data/models/models.dfn").toPath(), original.toPath());
		controller.open(original);
		// A regular file holding "x", so new File(notAFolder, "out.dfn") names a path under
		// something that is not a folder and cannot be written.
		File notAFolder = Files.writeString(dir.resolve("plain"), "x").toFile();

		CompletableFuture<Boolean> saved = new CompletableFuture<>();
		// The save goes through invokeLater rather than invokeAndWait because its error message is
		// a modal dialog that keeps the calling thread waiting until it is dismissed; the future
		// carries the result back.
		SwingUtilities.invokeLater(() -> saved.complete(controller.save(new File(notAFolder, "out.dfn"), false)));
		JOptionPane pane = null;
		// Polls up to 100 times at 50 ms, about five seconds, and stops early once a pane is found
		// or the save has already finished without showing one.
		for (int i = 0; i < 100 && pane == null && !saved.isDone(); i++) {
			Thread.sleep(50);
			pane = findOptionPane();
		}
		if (pane == null) fail("no message told that the save failed");
		assertTrue(String.valueOf(pane.getMessage()).startsWith("Error saving definition file."));
		JOptionPane shown = pane;
		// Setting the pane's value on the event thread closes the modal dialog, so save can
		// return.
		SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
		// The five-second limit turns a save that never returns into a failure instead of a hang.
		assertFalse(saved.get(5, TimeUnit.SECONDS));
	}

	/**
	 * Ctrl+X on a row of a field definition can never be pasted back (the table takes only drops),
	 * so it must not take the entry away.
	 */
	@Test
	void cutKeepsTheFieldEntry() throws Exception {
		DefinitionEditorController controller = new DefinitionEditor().getController();
		File original = dir.resolve("models.dfn").toFile();
		Files.copy(new File("data/models/models.dfn").toPath(), original.toPath());
		controller.open(original);
		DefinitionFileModel file = controller.getModel().getDefinitionFileModel();
		FieldDefinition xpn = file.getSelectedVersionModel().getFieldDefinitionByName("XPN");
		// The entry count is taken before the cut so it can be compared afterwards.
		int count = xpn.getFieldEntriesCount();

		SwingUtilities.invokeAndWait(() -> {
			FieldDefinitionTable table = new FieldDefinitionTable();
			table.setController(controller);
			table.setDocumentModel(new FieldDefinitionDocumentModel(file, "cut", "XPN", xpn));
			table.getSelectionModel().setSelectionInterval(0, 0);
			// TransferHandler.MOVE through exportToClipboard is the route Swing's cut action
			// takes; a private Clipboard named "test" keeps the system clipboard out of the test.
			table.getTransferHandler().exportToClipboard(table, new Clipboard("test"), TransferHandler.MOVE);
			// The row count is read inside the event-thread block, where the table lives; the
			// model's count and modified flag are checked after it.
			assertEquals(count, table.getRowCount());
		});
		assertEquals(count, xpn.getFieldEntriesCount());
		assertFalse(controller.getModel().isModified());
	}

	/**
	 * Ctrl+X on a segment of a message definition can never be pasted back (the table takes only
	 * drops), so it must not take the segment away.
	 */
	@Test
	void cutKeepsTheSegmentEntry() throws Exception {
		DefinitionEditorController controller = new DefinitionEditor().getController();
		File original = dir.resolve("models.dfn").toFile();
		Files.copy(new File("data/models/models.dfn").toPath(), original.toPath());
		controller.open(original);
		DefinitionFileModel file = controller.getModel().getDefinitionFileModel();
		MessageDefinition adt = file.getSelectedVersionModel().getMessageDefinitionByName("ADT_A01");
		int count = adt.getSegmentEntriesCount();

		SwingUtilities.invokeAndWait(() -> {
			MessageDefinitionTable table = new MessageDefinitionTable();
			table.setController(controller);
			table.setDocumentModel(new MessageDefinitionDocumentModel(file, "cut", "ADT_A01", adt));
			// Selects the third segment row of ADT_A01 and cuts it the same way as the field test
			// above.
			table.getSelectionModel().setSelectionInterval(2, 2);
			table.getTransferHandler().exportToClipboard(table, new Clipboard("test"), TransferHandler.MOVE);
		});
		assertEquals(count, adt.getSegmentEntriesCount());
		assertFalse(controller.getModel().isModified());
	}

	/** The close button on a tab that is not selected closes that tab's document. */
	@Test
	void tabCloseButtonClosesItsOwnDocument() throws Exception {
		DefinitionEditor editor = new DefinitionEditor();
		DefinitionEditorController controller = editor.getController();
		File original = dir.resolve("models.dfn").toFile();
		Files.copy(new File("data/models/models.dfn").toPath(), original.toPath());
		controller.open(original);
		DefinitionFileModel file = controller.getModel().getDefinitionFileModel();
		// Two message tabs are opened, ADT_A01 first and ADT_A04 second, and the close action is
		// fired for the first.
		SwingUtilities.invokeAndWait(() -> {
			controller.openMessageDefinition(file.getSelectedVersionModel().getMessageDefinitionByName("ADT_A01"));
			controller.openMessageDefinition(file.getSelectedVersionModel().getMessageDefinitionByName("ADT_A04"));
			JDefinitionDocumentTabbedPane pane = editor.getView().getDocumentTabPane();
			// The ActionEvent's source is the first tab's component, not the tab that was opened
			// last; its parent is the JideTabbedPane whose close action is triggered.
			Component first = pane.getDocumentAt(0).getComponent();
			((JideTabbedPane) first.getParent()).getCloseAction().actionPerformed(new ActionEvent(first, ActionEvent.ACTION_PERFORMED, null));
		});
		// Only the second document may remain, with a title made of its name and the version
		// "(2.5)".
		assertEquals(1, file.getDocumentsCount());
		assertEquals("ADT_A04 (2.5)", file.getDocument(0).getTitle());
	}

	/** Typing in the filter of the Fields, Segments or Messages list refilters it on the event thread. */
	@Test
	void fieldFilterRefreshesOnTheEventThread() throws Exception {
		JFieldDefinitionsFrame frame = new DefinitionEditor().getView().getFieldDefinitionsFrame();
		assertTrue(refreshedOnEventThread(frame.getTableModel(), () -> frame.refresh(300)));
	}

	@Test
	void segmentFilterRefreshesOnTheEventThread() throws Exception {
		JSegmentDefinitionsFrame frame = new DefinitionEditor().getView().getSegmentDefinitionsFrame();
		assertTrue(refreshedOnEventThread(frame.getTableModel(), () -> frame.refresh(300)));
	}

	@Test
	void messageFilterRefreshesOnTheEventThread() throws Exception {
		JMessageDefinitionsFrame frame = new DefinitionEditor().getView().getMessageDefinitionsFrame();
		assertTrue(refreshedOnEventThread(frame.getTableModel(), () -> frame.refresh(300)));
	}

	/**
	 * The listener completes the future with whether the first table-model event arrived on the
	 * event thread; refresh is started from the test thread, and when no event comes within five
	 * seconds, get throws and the test fails.
	 */
	private static boolean refreshedOnEventThread(TableModel model, Runnable refresh) throws Exception {
		CompletableFuture<Boolean> onEventThread = new CompletableFuture<>();
		model.addTableModelListener(e -> onEventThread.complete(SwingUtilities.isEventDispatchThread()));
		refresh.run();
		return onEventThread.get(5, TimeUnit.SECONDS);
	}

	/**
	 * A closed message, segment or field definition tab must no longer be observed by the version
	 * model, which stays alive while the file is open.
	 */
	@Test
	void closedDocumentTabsLeaveTheVersionModel() throws Exception {
		DefinitionEditorController controller = new DefinitionEditor().getController();
		File original = dir.resolve("models.dfn").toFile();
		Files.copy(new File("data/models/models.dfn").toPath(), original.toPath());
		controller.open(original);
		DefinitionFileVersionModel version = controller.getModel().getDefinitionFileModel().getSelectedVersionModel();

		SwingUtilities.invokeAndWait(() -> {
			// Closing everything first makes the observer count a baseline free of any documents
			// opened with the file.
			controller.closeAll();
			int observers = version.countObservers();
			controller.openMessageDefinition(version.getMessageDefinitionByName("ADT_A01"));
			controller.openSegmentDefinition(version.getSegmentDefinitionByName("PID"));
			controller.openFieldDefinition(version.getFieldDefinitionByName("XPN"));
			// Opening one message, one segment and one field definition must add exactly one
			// observer each, so three in all, and closeAll must remove all three.
			assertEquals(observers + 3, version.countObservers());
			controller.closeAll();
			assertEquals(observers, version.countObservers());
		});
	}

	/** With a row selected in the Fields and Segments lists, deselecting the version empties them without an error. */
	@Test
	void deselectingTheVersionEmptiesListsWithSelectedRows() throws Exception {
		DefinitionEditor editor = new DefinitionEditor();
		File original = dir.resolve("models.dfn").toFile();
		Files.copy(new File("data/models/models.dfn").toPath(), original.toPath());
		editor.getController().open(original);
		JFieldDefinitionsFrame fields = editor.getView().getFieldDefinitionsFrame();
		JSegmentDefinitionsFrame segments = editor.getView().getSegmentDefinitionsFrame();
		// SEVERE records sent to the global logger are collected, so an exception caught and
		// logged while the lists empty still fails the test; the handler is removed in finally so
		// it cannot outlive the test.
		List<LogRecord> errors = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) { if (record.getLevel() == Level.SEVERE) errors.add(record); }
			public void flush() { }
			public void close() { }
		};
		Logger.getGlobal().addHandler(handler);
		try {
			SwingUtilities.invokeAndWait(() -> {
				fields.getTable().setRowSelectionInterval(0, 0);
				segments.getTable().setRowSelectionInterval(0, 0);
				// Clearing the selected version while both lists hold a selected row is the case
				// under test.
				editor.getController().getModel().getDefinitionFileModel().setSelectedVersionModel(null);
			});
		} finally {
			Logger.getGlobal().removeHandler(handler);
		}
		// The message supplier runs only on failure and shows the throwable of the first logged
		// error.
		assertTrue(errors.isEmpty(), () -> errors.get(0).getThrown().toString());
		assertEquals(0, fields.getTable().getRowCount());
		assertEquals(0, segments.getTable().getRowCount());
	}

	/**
	 * Scans every window on the event thread for a visible JDialog whose content pane's first
	 * component is a JOptionPane and returns the last one found, or null; the one-element array
	 * lets the lambda hand its result out.
	 */
	private static JOptionPane findOptionPane() throws Exception {
		JOptionPane[] found = new JOptionPane[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isVisible() && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					found[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
		});
		return found[0];
	}
}
