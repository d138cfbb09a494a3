/*
 * Tests the diff dialog JDiff and its JDocumentPanel: switching views, showing the dialog again
 * after it was hidden, selection events from the panel, and printing. Each dialog is built on the
 * event thread with the App instance as owner inside a ScratchHome try block, and finally disposes
 * App's main view, which the dialog made displayable. The print test registers a proxy
 * PrintService with PrintServiceLookup and sets it in the print configuration, then catches the
 * Printable that the job receives and draws it into an SVG canvas.
 */
package com.eldera.sevenedit.tools.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.print.JPrintDialog;
import com.eldera.sevenedit.print.PrintConfig;
import com.eldera.sevenedit.view.document.Document;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.SwingUtilities;

import org.jfree.svg.SVGGraphics2D;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class JDiffTest {

	@Test
	void menuAndToolbarFollowTheChosenView() throws Exception {
		JDiff[] diff = new JDiff[1];
		try (ScratchHome home = new ScratchHome()) {
			SwingUtilities.invokeAndWait(() -> diff[0] = new JDiff(App.getInstance()));
			// Runs the line-to-line action directly with no event, as a menu or toolbar click
			// would.
			SwingUtilities.invokeAndWait(() -> diff[0].showLineToLineAction.actionPerformed(null));
			// An empty invokeAndWait lets any events the action queued run before the menu items
			// and the toolbar button are checked.
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(JDiff.VIEW_LINE_TO_LINE, diff[0].getCurrentView());
			assertTrue(diff[0].mainMenu.showLineToLine.isSelected());
			assertFalse(diff[0].mainMenu.showSideToSide.isSelected());
			assertTrue(diff[0].mainToolBar.showLineViewButton.isSelected());
		} finally {
			// the dialog made the main window, its owner, displayable
			SwingUtilities.invokeAndWait(() -> App.getInstance().getView().dispose());
		}
	}

	/**
	 * Documents chosen while the dialog is hidden by its close button are compared when it is shown
	 * again.
	 */
	@Test
	@Timeout(30)
	void showingAgainComparesTheDocumentsChosenWhileHidden() throws Exception {
		Document document1 = new Document(Arrays.asList(AdvancedDiffTest.MSH + "\rPID|1"));
		Document document2 = new Document(Arrays.asList(AdvancedDiffTest.MSH + "\rPID|2"));
		JDiff[] diff = new JDiff[1];
		try (ScratchHome home = new ScratchHome()) {
			SwingUtilities.invokeAndWait(() -> diff[0] = new JDiff(App.getInstance()));
			// Showing is queued with invokeLater so that the test thread is never held by
			// setVisible; the loop then polls every 50 ms until the dialog is on screen.
			SwingUtilities.invokeLater(() -> diff[0].setVisible(true));
			while (!diff[0].isShowing()) Thread.sleep(50);
			// WINDOW_CLOSING is what the title-bar close button sends, so it hides the dialog the
			// way a user would.
			SwingUtilities.invokeAndWait(() -> diff[0].dispatchEvent(new WindowEvent(diff[0], WindowEvent.WINDOW_CLOSING)));
			// The documents are set while the dialog is hidden; the assertion on report checks
			// that they were compared once it was shown again.
			SwingUtilities.invokeAndWait(() -> diff[0].setDocuments(document1, document2));
			SwingUtilities.invokeLater(() -> diff[0].setVisible(true));
			while (!diff[0].isShowing()) Thread.sleep(50);
			// Half a second, followed by a flush of the event queue, gives the comparison time to
			// finish before report is checked.
			Thread.sleep(500);
			SwingUtilities.invokeAndWait(() -> { });
			assertNotNull(diff[0].report);
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				diff[0].dispose();
				App.getInstance().getView().dispose();
			});
		}
	}

	/**
	 * Picking the same document again sets its message back to the document's current one and
	 * reports that, so the diff follows; picking another document reports the document once.
	 */
	@Test
	void choosingADocumentAgainReportsItsMessage() throws Exception {
		Document document = new Document(Arrays.asList(AdvancedDiffTest.MSH + "\rPID|1", AdvancedDiffTest.MSH + "\rPID|2"));
		Document other = new Document(Arrays.asList(AdvancedDiffTest.MSH + "\rPID|3"));
		JDocumentPanel panel = new JDocumentPanel(null);
		List<String> events = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			panel.setSelectedDocument(document);
			panel.setSelectedMessageIndex(1);
			panel.addPropertyChangeListener(e -> events.add(e.getPropertyName() + "=" + e.getNewValue()));
			// The panel already shows message 1 of this document, so choosing the same document
			// again must fire exactly one event, message=0, and move the index back to 0.
			panel.setSelectedDocument(document);
		});
		assertEquals(Arrays.asList("message=0"), events);
		assertEquals(0, panel.getSelectedMessageIndex());

		events.clear();
		SwingUtilities.invokeAndWait(() -> {
			panel.setSelectedMessageIndex(1);
			// Events are cleared after selecting message 1, so only those caused by switching to
			// the other document are counted: exactly one, named document.
			events.clear();
			panel.setSelectedDocument(other);
		});
		assertEquals(1, events.size());
		assertTrue(events.get(0).startsWith("document="));
	}

	/**
	 * Print in the print dialog hands the side-by-side report to the chosen service's job; its
	 * pages, drawn as SVG, hold the original and the modified PID.
	 */
	@Test
	@Timeout(30)
	void printedPagesHoldBothSidesOfAChangedLine() throws Exception {
		CompletableFuture<Printable> printed = new CompletableFuture<>();
		// The job proxy takes the first argument of a call as the Doc and completes the future
		// with its print data, which the report hands over as a Printable.
		DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DocPrintJob.class }, (p, m, a) -> {
					printed.complete((Printable) ((Doc) a[0]).getPrintData());
					return null;
				});
		// The service proxy answers its name so the print configuration can select it, returns the
		// job proxy, accepts every document flavor and uses identity for equals; every other
		// method returns null.
		PrintService service = (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PrintService.class }, (p, m, a) -> switch (m.getName()) {
					case "getName", "toString" -> "Diff test printer";
					case "createPrintJob" -> job;
					case "isDocFlavorSupported" -> true;
					case "equals" -> p == a[0];
					case "hashCode" -> 1;
					default -> null;
				});
		PrintServiceLookup.registerService(service);
		JDiff[] diff = new JDiff[1];
		try (ScratchHome home = new ScratchHome()) {
			new PrintConfig(App.getInstance().getConfig("print")).setPrintServiceName("Diff test printer");
			SwingUtilities.invokeAndWait(() -> diff[0] = new JDiff(App.getInstance()));
			// The report is set directly from two MSH plus PID texts that differ only in the name,
			// so printing needs no visible comparison.
			diff[0].report = new AdvancedDiff().diff(String.join("\n", AdvancedDiffTest.MSH, "PID|1||12345||DOE^JOHN"),
					String.join("\n", AdvancedDiffTest.MSH, "PID|1||12345||DOE^JANE"));
			SwingUtilities.invokeAndWait(() -> diff[0].printAction.actionPerformed(null));
			Window dialog;
			do {
				Thread.sleep(50);
				dialog = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JPrintDialog && w.isShowing())
						.findFirst().orElse(null);
			} while (dialog == null);
			JPrintDialog printDialog = (JPrintDialog) dialog;
			// The print dialog's default action is queued with invokeLater so that the test thread
			// is free to wait up to 20 seconds for the job to receive the Printable.
			SwingUtilities.invokeLater(() -> printDialog.getDefaultAction().actionPerformed(null));
			Printable printable = printed.get(20, TimeUnit.SECONDS);
			// 612 by 792 points is US Letter at 72 points per inch; page 0 must exist and its SVG
			// text must hold both PID lines.
			SVGGraphics2D g = new SVGGraphics2D(612, 792);
			assertEquals(Printable.PAGE_EXISTS, printable.print(g, new PageFormat(), 0));
			assertTrue(g.getSVGElement().contains("PID|1||12345||DOE^JOHN"));
			assertTrue(g.getSVGElement().contains("PID|1||12345||DOE^JANE"));
		} finally {
			SwingUtilities.invokeAndWait(() -> App.getInstance().getView().dispose());
		}
	}
}
