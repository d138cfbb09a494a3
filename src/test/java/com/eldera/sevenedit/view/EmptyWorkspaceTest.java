/*
 * Simulates dropping files on the main window by handing a file list straight to a component's
 * TransferHandler. The first drop goes to the empty workspace panel, and the second to the editor
 * of the document that the first drop opened. The test checks that each file opens as a document
 * and that the view's model is not left locked. hl7File writes a minimal two-segment message, and
 * drop builds the transfer data and runs the import on the event thread.
 */
package com.eldera.sevenedit.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.view.document.Document;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmptyWorkspaceTest {

	/**
	 * Files dropped on the main window open: on the "Drop files here" panel when no document is
	 * open, and on the editor of an open document.
	 */
	@Test
	void droppedFilesAreOpened(@TempDir File dir) throws Exception {
		try (ScratchHome home = new ScratchHome()) {
			App app = App.getInstance();
			View view = app.getView();
			File first = hl7File(dir, "first.hl7", "A01");
			File second = hl7File(dir, "second.hl7", "A08");
			try {
				drop(view.getEmptyWorkspace(), first);
				Document document = view.getDocumentByFileName(first.getAbsolutePath());
				assertNotNull(document);
				assertEquals(1, document.getMessagesCount());

				drop(document.getEditor(), second);
				assertNotNull(view.getDocumentByFileName(second.getAbsolutePath()));
				// The second import must not leave the model locked once its work on the event
				// thread is done.
				assertFalse(view.getModel().isLocked());
			} finally {
				for (File file : new File[] { first, second }) {
					app.getController().close(view.getDocumentByFileName(file.getAbsolutePath()));
				}
			}
		}
	}

	private static File hl7File(File dir, String name, String event) throws Exception {
		File file = new File(dir, name);
		// Segments are separated by CR, and only the event differs (A01, A08), so both files hold
		// one message of the same shape.
		Files.writeString(file.toPath(), "MSH|^~\\&|A|B|C|D|20240101||ADT^" + event + "|1|P|2.5\rPID|1||7||DOE^J\r");
		return file;
	}

	private static void drop(JComponent target, File file) throws Exception {
		// Offers only the Java file-list flavour, whose data is a one-element list with the given
		// file. The two-argument TransferSupport carries no drop location, so the handler is
		// exercised without a real drag.
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}
			public Object getTransferData(DataFlavor flavor) {
				return List.of(file);
			}
		};
		// The result of importData is not checked; the assertions look at the view instead.
		SwingUtilities.invokeAndWait(() -> target.getTransferHandler().importData(new TransferHandler.TransferSupport(target, files)));
		// An empty task queued behind the import returns only after anything the import queued on
		// the event thread before it has run.
		SwingUtilities.invokeAndWait(() -> { });
	}
}
