/*
 * Tests the message editor of a Document. Typing into its Swing document edits the message and can
 * be undone. Colouring follows the delimiters declared in the message's own MSH line. A validation
 * problem gets an underline and a tooltip, the popup menu offers quick fixes for the problem at
 * the caret, and the path bar follows the caret. The helpers schema, validate and lengthProblem
 * load the 2.5 definitions and tables from the data folder, and run the validator with the
 * field-length check switched on. The problem tests depend on that check.
 */
package com.eldera.sevenedit.view.document.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.eldera.sevenedit.view.frames.validator.model.Validator;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorOptions;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorOptions.Option;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

class MessageEditorTest {

	/**
	 * Segments are separated by "\n". PID-8 holds "FF", which the problem tests expect to be
	 * reported as too long, with a quick fix trimming it to 1.
	 */
	static final String TEXT = "MSH|^~\\&|A|B|C|D|20240101||ADT^A01^ADT_A01|X1|P|2.5\n"
			+ "EVN|A01|20240101\nPID|1||123||DOE^JOHN||19800101|FF\nPV1|1|I";

	/** Typing into the editor changes the message and marks the document; Undo takes it back. */
	@Test
	void typingChangesTheMessageAndUndoTakesItBack() throws Exception {
		Document document = new Document(TEXT);
		MessageEditor editor = document.getEditor();
		int offs = TEXT.indexOf("DOE");

		// Inserting into the editor's Swing document stands for typing; the assertions expect the
		// change to reach the current message and set the document's modified flag.
		editor.getDocument().insertString(offs, "MC", null);

		assertEquals(TEXT.replace("DOE", "MCDOE"), document.getCurrentMessage().getText());
		assertTrue(document.isModified());
		document.undo();
		assertEquals(TEXT, document.getCurrentMessage().getText());
		// Undo must restore the editor's own text as well as the message model.
		assertEquals(TEXT, editor.getText());
	}

	/**
	 * Segment names and the message's own delimiters (from its MSH line) are coloured; a line that
	 * is no segment and a character that is no delimiter of this message keep the plain colour.
	 */
	@Test
	void segmentNamesAndTheMessageDelimitersAreColoured() {
		// MSH declares '#' as the field and '*' as the component separator, so in the PID line '#'
		// and '*' are delimiters, while '|' (the first one sits in "X*Y|Z") is plain text; the
		// last line has no segment shape.
		String text = "MSH#*~\\&#A#B\nPID#1##X*Y|Z\nnot a segment";
		MessageEditor editor = new Document(text).getEditor();
		StyledDocument styled = editor.getStyledDocument();
		int pid = text.indexOf("PID");

		assertEquals(editor.getSegmentNameColor(), foreground(styled, pid));
		assertTrue(StyleConstants.isBold(styled.getCharacterElement(pid).getAttributes()));
		assertEquals(editor.getDelimitersColor(), foreground(styled, text.indexOf('*', pid)));
		assertEquals(editor.getDelimitersColor(), foreground(styled, text.indexOf('#', pid)));
		assertNotEquals(editor.getDelimitersColor(), foreground(styled, text.indexOf('|')));
		assertNotEquals(editor.getSegmentNameColor(), foreground(styled, text.indexOf("not")));
	}

	/**
	 * Reads the foreground colour of the character run that holds offs.
	 */
	private static Color foreground(StyledDocument styled, int offs) {
		return StyleConstants.getForeground(styled.getCharacterElement(offs).getAttributes());
	}

	/** A validation problem is underlined in the editor and its description is the tooltip there. */
	@Test
	void problemsAreUnderlinedAndDescribedInTheTooltip() throws Exception {
		Document document = new Document(TEXT);
		document.setSchema(schema());
		MessageEditor editor = document.getEditor();
		// Gives the editor a size so that modelToView2D below can return bounds for the offset.
		editor.setSize(900, 200);
		List<Problem> problems = validate(document);
		// Problems are attached to the current message; the editor is expected to add its
		// highlights from them.
		document.getCurrentMessage().setProblems(problems);
		Problem problem = lengthProblem(problems);

		int offs = problem.getDataRange().getOffset();
		boolean underlined = false;
		for (Highlighter.Highlight h : editor.getHighlighter().getHighlights()) {
			// The underline is recognised by its painter type and by a start offset equal to the
			// problem's data range offset.
			underlined |= h.getPainter() instanceof ProblemHighlight && h.getStartOffset() == offs;
		}
		assertTrue(underlined);
		// the view is laid out on the event thread, where the editor's timer restyles it
		String[] tip = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				Rectangle r = editor.modelToView2D(offs).getBounds();
				// The mouse point lies 2 pixels right of the character's left edge and halfway
				// down its line, so it falls on the first character of the problem.
				tip[0] = editor.getToolTipText(new MouseEvent(editor, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + r.height / 2, 0, false));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(tip[0].contains(problem.getDescription()), tip[0]);
	}

	/**
	 * The editor's popup offers every entry, and Fix Problem lists the quick fixes of the problem at
	 * the caret.
	 */
	@Test
	void popupOffersTheQuickFixesOfTheProblemAtTheCaret() throws Exception {
		try (ScratchHome home = new ScratchHome()) {
			// Called so the application is set up under the scratch home before the popup is used;
			// its result is not kept.
			App.getInstance();
			Document document = new Document(TEXT);
			document.setSchema(schema());
			document.getCurrentMessage().setProblems(validate(document));
			// indexOf("|FF") + 2 puts the caret between the two F characters, inside PID-8.
			document.getEditor().setCaretPosition(TEXT.indexOf("|FF") + 2);
			MessageEditorPopupMenu popup = (MessageEditorPopupMenu) document.getEditor().getComponentPopupMenu();

			// Calls the popup's first listener on the event thread as if the menu were about to
			// show; the entries, among them Fix Problem, are read after this call.
			SwingUtilities.invokeAndWait(() -> popup.getPopupMenuListeners()[0].popupMenuWillBecomeVisible(null));

			List<String> entries = new ArrayList<>();
			JMenu fixProblem = null;
			// A JMenu is also a JMenuItem, so submenus such as Fix Problem appear in the entries
			// too, while separators are skipped.
			for (Component c : popup.getComponents()) {
				if (c instanceof JMenuItem) {
					entries.add(((JMenuItem) c).getText());
				}
				if (c instanceof JMenu && "Fix Problem".equals(((JMenu) c).getText())) {
					fixProblem = (JMenu) c;
				}
			}
			assertEquals(List.of("Edit Value...", "Fix Problem", "Show In", "Undo", "Redo", "Cut", "Copy", "Paste",
					"Get Element Path...", "Add to Watch List", "View Formatted Text", "Settings..."), entries);
			List<String> fixes = new ArrayList<>();
			for (int i = 0; i < fixProblem.getItemCount(); i++) {
				fixes.add(fixProblem.getItem(i).getText());
			}
			assertTrue(fixes.contains("Trim to length (1)"), fixes.toString());
		}
	}

	/**
	 * The definition and table files are opened by paths relative to the working directory.
	 */
	static Schema schema() throws Exception {
		return new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", "");
	}

	static List<Problem> validate(Document document) throws Exception {
		ValidatorOptions options = new ValidatorOptions();
		options.set(Option.INVALID_FIELD_LENGTH, true);
		Validator validator = new Validator();
		// The document's schema, cast to Schema, serves as the validator's definition factory.
		validator.setDefinitionFactory((Schema) document.getSchema());
		validator.setOptions(options);
		validator.validate(document.getCurrentMessage().getText());
		return validator.getProblems();
	}

	static Problem lengthProblem(List<Problem> problems) {
		for (Problem p : problems) {
			if (p.getCode() == Problem.Type.INVALID_FIELD_LENGTH) {
				return p;
			}
		}
		// null when no field-length problem was reported; the tooltip test would then fail at
		// getDataRange.
		return null;
	}

	/** The path bar above the editor shows the element at the caret and its parents. */
	@Test
	void pathBarShowsTheElementAtTheCaret() throws Exception {
		Document document = new Document(TEXT);
		BreadCrumb breadCrumb = document.getBreadCrumb();
		// The path bar must sit inside the document's component, not in a separate window.
		assertTrue(SwingUtilities.isDescendingFrom(breadCrumb, document.getComponent()));

		// One character into "JOHN", the second component of PID-5, so the expected element is
		// PID-5-2.
		SwingUtilities.invokeAndWait(() -> document.getEditor().setCaretPosition(TEXT.indexOf("JOHN") + 1));
		// An empty task lets the event-thread work started by the caret move finish before the
		// path bar is read.
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals("PID-5-2", breadCrumb.getElement().getName());
	}
}
