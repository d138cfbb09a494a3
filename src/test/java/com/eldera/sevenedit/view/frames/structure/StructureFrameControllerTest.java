/*
 * Drives the Structure frame's Edit With commands end to end on the running App. Each test writes
 * an HL7 file, opens it, sets a 2.5 schema, loads the message into the structure tree and selects
 * a field by path. It then queues the editor command on the event thread, polls for the editor
 * window, presses OK and compares the document text. Both tests share the App singleton, so each
 * finally block closes the document as unmodified, cancels the tree's refresh timer and disposes
 * the view before ScratchHome is closed.
 */
package com.eldera.sevenedit.view.frames.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.editor.datetime.JDateEditor;
import com.eldera.sevenedit.view.editor.formatted.JFormattedTextEditorDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StructureFrameControllerTest {

	/**
	 * Structure > Edit With > Date Editor on PID-7-1 writes the date picked in the editor.
	 */
	@Test
	void dateChosenInTheDateEditorIsWrittenToTheField(@TempDir File dir) throws Exception {
		ScratchHome home = new ScratchHome();
		App app = App.getInstance();
		Document document = null;
		try {
			File file = new File(dir, "dob.hl7");
			// The file separates segments with carriage returns; the asserted text joins them with
			// newlines and has no trailing separator.
			Files.write(file.toPath(), "MSH|^~\\&|A|B|C|D|20240101||ADT^A01^ADT_A01|1|P|2.5\rPID|1||7||DOE^JOHN||19800101|F\r"
					.getBytes("US-ASCII"));
			app.getController().openFile(file);
			document = app.getView().getActiveDocument();
			document.setSchema(new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
					new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", ""));
			StructureFrame frame = app.getView().getStructureFrame();
			Document opened = document;
			// invokeAndWait makes sure the tree holds the message and the field is selected before
			// the edit command is queued.
			SwingUtilities.invokeAndWait(() -> {
				// as when the frame is shown: cleared first, then given the document's message
				frame.getStructureTree().setMessage(null);
				frame.getStructureTree().setMessage(opened.getCurrentMessage());
				frame.selectElementByPath("/PID/7/1");
			});
			// The command is queued rather than waited for, so the test thread stays free to look
			// for the editor window while the command runs.
			SwingUtilities.invokeLater(() -> frame.getController().editFieldWithDateEditor());

			JDateEditor editor = null;
			// Polls up to 100 times at 100 ms each, about ten seconds; if no showing JDateEditor
			// appears, editor stays null and the lookups that follow fail.
			for (int i = 0; i < 100 && editor == null; i++) {
				Thread.sleep(100);
				for (Window window : Window.getWindows()) {
					if (window instanceof JDateEditor && window.isShowing()) {
						editor = (JDateEditor) window;
					}
				}
			}
			JDateEditor dialog = editor;
			SwingUtilities.invokeAndWait(() -> {
				// GregorianCalendar months start at 0, so month 2 is March and the date is
				// 1980-03-15, which PID-7 must then hold as 19800315.
				find(dialog, JSpinner.class, null).setValue(new GregorianCalendar(1980, 2, 15).getTime());
				find(dialog, JButton.class, "OK").doClick();
			});
			// An empty task waits until the events queued by the OK click have run, so the edit
			// has reached the document before the assertion.
			SwingUtilities.invokeAndWait(() -> {
			});
			assertEquals("MSH|^~\\&|A|B|C|D|20240101||ADT^A01^ADT_A01|1|P|2.5\nPID|1||7||DOE^JOHN||19800315|F",
					document.getCurrentMessage().getText());
		} finally {
			if (document != null) {
				document.setModified(false);
				app.getController().close(document);
			}
			// no refresh thread of the tree and no window (the editor's owner) is left
			StructureTree tree = app.getView().getStructureFrame().getStructureTree();
			SwingUtilities.invokeAndWait(() -> {
				if (tree.refreshTimer != null) tree.refreshTimer.cancel();
				app.getView().dispose();
			});
			home.close();
		}
	}

	/**
	 * Structure > Edit With > Formatted Text Editor on an NTE comment, confirmed unchanged, keeps
	 * its escaped field delimiter.
	 */
	@Test
	void formattedTextEditorKeepsEscapedDelimiters(@TempDir File dir) throws Exception {
		ScratchHome home = new ScratchHome();
		App app = App.getInstance();
		Document document = null;
		try {
			// The NTE comment holds the escape sequence \F\ for the field delimiter, which must
			// still be there after the editor confirms.
			String text = "MSH|^~\\&|A|B|C|D|20240101||ORU^R01^ORU_R01|1|P|2.5\rPID|1||7||DOE^JOHN\rOBR|1\r"
					+ "OBX|1|NM|GLU||102|mg/dL\rNTE|1||Fasting\\F\\repeat\r";
			File file = new File(dir, "nte.hl7");
			Files.write(file.toPath(), text.getBytes("US-ASCII"));
			app.getController().openFile(file);
			document = app.getView().getActiveDocument();
			Schema schema = new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
					new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", "");
			document.setSchema(schema);
			// The message is parsed separately only to learn the path of the element whose data
			// contains the first character of "Fasting".
			MParser parser = new MParser();
			parser.parse(document.getCurrentMessage().getText(), schema);
			int comment = document.getCurrentMessage().getText().indexOf("Fasting");
			String path = MUtil.getElementContainingDataRange(parser.getMessage(), new TextRange(comment, comment + 1)).getPath();
			StructureFrame frame = app.getView().getStructureFrame();
			Document opened = document;
			SwingUtilities.invokeAndWait(() -> {
				frame.getStructureTree().setMessage(null);
				frame.getStructureTree().setMessage(opened.getCurrentMessage());
				frame.selectElementByPath(path);
			});
			SwingUtilities.invokeLater(() -> frame.getController().editFieldWithFormattedDataEditor());

			JFormattedTextEditorDialog editor = null;
			for (int i = 0; i < 100 && editor == null; i++) {
				Thread.sleep(100);
				for (Window window : Window.getWindows()) {
					if (window instanceof JFormattedTextEditorDialog && window.isShowing()) {
						editor = (JFormattedTextEditorDialog) window;
					}
				}
			}
			JFormattedTextEditorDialog dialog = editor;
			// the editor takes its text in a later event
			SwingUtilities.invokeAndWait(() -> { });
			SwingUtilities.invokeAndWait(() -> find(dialog, JButton.class, "OK").doClick());
			SwingUtilities.invokeAndWait(() -> {
			});
			// Confirming without changes must leave the text identical, escape included; the
			// expected text swaps carriage returns for newlines and trim drops the trailing
			// separator.
			assertEquals(text.replace('\r', '\n').trim(), document.getCurrentMessage().getText());
		} finally {
			if (document != null) {
				document.setModified(false);
				app.getController().close(document);
			}
			StructureTree tree = app.getView().getStructureFrame().getStructureTree();
			SwingUtilities.invokeAndWait(() -> {
				if (tree.refreshTimer != null) tree.refreshTimer.cancel();
				app.getView().dispose();
			});
			home.close();
		}
	}

	/**
	 * Depth-first search for the first component of the given type. When text is given, the
	 * component is cast to JButton to compare its label, so text may be passed only for button
	 * lookups. Returns null when nothing matches.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (text == null || text.equals(((JButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
