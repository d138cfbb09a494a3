/*
 * Drives both searches of the search frame: a search first shows the frame and binds it to the
 * active document, then asks for a query in a modal dialog, runs a searcher over that document and
 * stores query and results back in the frame before selecting the first hit. The "again" variants
 * skip the dialog and reuse the stored query. The show-in methods move the selected element result
 * into the messages or structure frame, and the save method writes element results to a
 * spreadsheet. Each search, show and save method catches its own exceptions, logs them and shows a
 * generic error box.
 */
package com.eldera.sevenedit.view.frames.search;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.search.dialogs.ElementSearchDialog;
import com.eldera.sevenedit.view.frames.search.dialogs.MessageSearchDialog;
import com.eldera.sevenedit.view.frames.search.model.ElementSearchQuery;
import com.eldera.sevenedit.view.frames.search.model.ElementSearchResult;
import com.eldera.sevenedit.view.frames.search.model.ElementSearcher;
import com.eldera.sevenedit.view.frames.search.model.MessageSearchQuery;
import com.eldera.sevenedit.view.frames.search.model.MessageSearcher;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Runs the searches of the search frame: asks for a query, searches the frame's document and
 * hands the results to the frame; also shows a result elsewhere and saves the element results.
 */
public class SearchController {

	private static Logger log = Logger.getGlobal();

	/**
	 * The frame holds all the state this controller works on: its document, the last queries and
	 * results, and the selected result.
	 */
	SearchFrame frame;

	public SearchController(SearchFrame frame) {
		this.frame = frame;
	}

	public void lock() {
		frame.getLockPane().setVisible(true);
	}

	public void unlock() {
		frame.getLockPane().setVisible(false);
	}

	/**
	 * Shows the frame and makes sure it works on the active document; a search started from the
	 * main menu may find the frame hidden.
	 */
	private Document prepareDocument() {
		View view = frame.view;
		view.showSearchFrame();
		// Identity comparison; the frame is rebound only when the active document differs from the
		// one it holds.
		if (frame.getDocument() != view.getActiveDocument()) {
			frame.setDocument(view.getActiveDocument());
		}
		// Null when no document is active, in which case every search method returns without doing
		// anything.
		return frame.getDocument();
	}

	public void searchElement() {
		try {
			Document document = prepareDocument();
			if (document == null) {
				return;
			}
			ElementSearchDialog dlg = new ElementSearchDialog(App.getInstance().getView());
			// The last query pre-fills the dialog; before the first search a newly constructed
			// query is used.
			dlg.setQuery(frame.getElementSearchQuery() != null ? frame.getElementSearchQuery() : new ElementSearchQuery());
			dlg.setVisible(true);
			// Cancelling leaves the frame's query and results as they were.
			if (dlg.getDialogResult() != ElementSearchDialog.RESULT_AFFIRMED) {
				return;
			}
			runElementSearch(document, dlg.getQuery());
		} catch (Exception e) {
			logAndShowError(e);
		}
	}

	public void searchElementAgain() {
		try {
			Document document = prepareDocument();
			// Without an earlier query there is nothing to repeat, so no dialog appears and
			// nothing happens.
			if (document == null || frame.getElementSearchQuery() == null) {
				return;
			}
			runElementSearch(document, frame.getElementSearchQuery());
		} catch (Exception e) {
			logAndShowError(e);
		}
	}

	/**
	 * The query is stored only after the search returns, so an exception from the searcher leaves
	 * the previous query and results in place and reaches the caller's catch.
	 */
	private void runElementSearch(Document document, ElementSearchQuery query) {
		ElementSearcher searcher = new ElementSearcher(document);
		searcher.setSchema(document.getSchema());
		searcher.search(query);
		frame.setElementSearchQuery(query);
		frame.setSearchResults(searcher.getSearchResults());
		frame.selectTab(SearchTab.ELEMENT);
		frame.selectFirstResult();
	}

	public void searchMessage() {
		try {
			Document document = prepareDocument();
			if (document == null) {
				return;
			}
			MessageSearchDialog dlg = new MessageSearchDialog(App.getInstance().getView());
			dlg.setQuery(frame.getMessageSearchQuery() != null ? frame.getMessageSearchQuery() : new MessageSearchQuery());
			dlg.setVisible(true);
			if (dlg.getDialogResult() != MessageSearchDialog.RESULT_AFFIRMED) {
				return;
			}
			runMessageSearch(document, dlg.getQuery());
		} catch (Exception e) {
			logAndShowError(e);
		}
	}

	public void searchMessageAgain() {
		try {
			Document document = prepareDocument();
			if (document == null || frame.getMessageSearchQuery() == null) {
				return;
			}
			runMessageSearch(document, frame.getMessageSearchQuery());
		} catch (Exception e) {
			logAndShowError(e);
		}
	}

	/**
	 * Same order as the element search, but the message searcher is given no schema.
	 */
	private void runMessageSearch(Document document, MessageSearchQuery query) {
		MessageSearcher searcher = new MessageSearcher(document);
		searcher.search(query);
		frame.setMessageSearchQuery(query);
		frame.setMessageSearchResults(searcher.getSearchResults());
		frame.selectTab(SearchTab.MESSAGE);
		frame.selectFirstMessageResult();
	}

	/**
	 * Makes the result's message current and selects it in the messages frame.
	 */
	public void showInMessages() {
		try {
			ElementSearchResult result = frame.getSelectedElementSearchResult();
			if (result == null || frame.getDocument() == null) {
				return;
			}
			// One index serves as the document's current message, the selected row and the row
			// scrolled to.
			frame.getDocument().setCurrentMessage(result.getMessageIndex());
			View view = App.getInstance().getView();
			view.showMessagesFrame();
			view.getMessagesFrame().setSelectedMessageIndex(result.getMessageIndex());
			view.getMessagesFrame().scrolToRow(result.getMessageIndex());
		} catch (Exception e) {
			logAndShowError(e);
		}
	}

	/**
	 * Makes the result's message current and selects the element in the structure frame.
	 */
	public void showInStructure() {
		try {
			ElementSearchResult result = frame.getSelectedElementSearchResult();
			if (result == null || frame.getDocument() == null) {
				return;
			}
			frame.getDocument().setCurrentMessage(result.getMessageIndex());
			View view = App.getInstance().getView();
			view.showStructureFrame();
			view.getStructureFrame().selectElementByPath(result.getPath());
		} catch (Exception e) {
			logAndShowError(e);
		}
	}

	/**
	 * Writes the element results to an Excel file, one row per result under a header row.
	 */
	public void saveElementSearchResults() {
		try {
			List<ElementSearchResult> results = frame.getElementSearchResults();
			// With no results no file dialog is shown.
			if (results == null || results.isEmpty()) {
				return;
			}
			// The config key keeps the folder last chosen; "search-results.xls" is the suggested
			// name.
			File file = FileChooser.getInstance().selectSaveFile(App.getInstance().getView(), App.getInstance().getConfig(),
					"search.results.save.folder", "", new File("search-results.xls"), FileChooser.getXLSFileFilters());
			if (file == null) {
				return;
			}
			// Adds ".xls" when missing, e.g. "out" becomes "out.xls", before the existence check
			// so that check sees the real target.
			file = FileHelper.appendExtensionIfNecessary(file, "xls");
			if (file.exists()) {
				int ret = JOptionPane.showConfirmDialog(App.getInstance().getView(),
						"File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
				// Answering No or closing the box writes nothing.
				if (ret != JOptionPane.YES_OPTION) {
					return;
				}
			}
			writeExcel(results, file);
			JOptionPane.showMessageDialog(App.getInstance().getView(), "Saved to: " + file.getAbsolutePath());
		} catch (Exception e) {
			logAndShowError(e);
		}
	}

	/**
	 * Row 0 holds the headers and result n (counted from zero) goes to row n+1, so three results
	 * fill rows 1 to 3; column widths are in characters. The value column takes getValue, not the
	 * adjusted value the table shows.
	 */
	static void writeExcel(List<ElementSearchResult> results, File file) throws Exception {
		WritableWorkbook workbook = Workbook.createWorkbook(file, new WorkbookSettings());
		WritableSheet sheet = workbook.createSheet("Sheet-1", 0);
		sheet.setColumnView(0, 40);
		sheet.setColumnView(1, 50);
		sheet.setColumnView(2, 50);
		sheet.addCell(new Label(0, 0, "Message"));
		sheet.addCell(new Label(1, 0, "Element"));
		sheet.addCell(new Label(2, 0, "Value"));
		int row = 1;
		for (ElementSearchResult result : results) {
			sheet.addCell(new Label(0, row, result.getMessageColumn()));
			sheet.addCell(new Label(1, row, result.getElementColumn()));
			sheet.addCell(new Label(2, row, result.getValue()));
			row++;
		}
		// jxl puts the cells on disk only in write(), which has to come before close().
		workbook.write();
		workbook.close();
	}

	/**
	 * The details go only to the log; the user sees a fixed message.
	 */
	private void logAndShowError(Exception e) {
		log.log(Level.SEVERE, "Error.", e);
		JOptionPane.showMessageDialog(App.getInstance().getView(), "Unexpected error.", "Error", JOptionPane.ERROR_MESSAGE);
	}
}
