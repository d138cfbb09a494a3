/*
 * Keeps a watch table in step with the active document: each row pairs an item of the selected
 * watch list with the range and text its path resolves to in the document's current message. One
 * observer listens to the application model, the watch view model and the active document with its
 * structure model. A document switch moves that observer to the new document. Document and
 * watch-model events lead to either a table rebuild or a value refresh. Typing edits defer the
 * refresh through a background timer thread, and user actions edit the watch model, fire its
 * events and save the profiles.
 */
package com.eldera.sevenedit.watch.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.misc.HighlightHelper;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.IDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.model.WatchListItem;
import com.eldera.sevenedit.watch.model.WatchViewModel;
import com.eldera.sevenedit.watch.model.WatchViewModelEvent;
import com.eldera.sevenedit.watch.util.WatchHelper;
import com.eldera.sevenedit.watch.view.WatchListTableModel;
import com.eldera.sevenedit.watch.view.WatchListTableRecord;
import com.eldera.sevenedit.watch.view.dialogs.JExportOptionsDialog;
import com.eldera.sevenedit.watch.view.dialogs.JOverviewDialog;
import com.eldera.sevenedit.watch.view.dialogs.JWatchListItemDialog;
import com.eldera.sevenedit.watch.view.dialogs.JWatchListManagerDialog;
import com.eldera.sevenedit.xml.IndentingXMLStreamWriter;
import com.renlano.util.config.IConfig;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class WatchController
{	
	/**
	 * Source of the model, view, config, log and the other controllers used by every method here.
	 */
	Application application;
	/**
	 * The same instance is added to every observable, so deleteObserver in unregister removes
	 * exactly what register added.
	 */
	ModelObserver observer = new ModelObserver();
	DelayedRefresher refresher = new DelayedRefresher();
	/**
	 * Message parsed by the latest refreshNow. It is only read for rows while the document still
	 * has a current message.
	 */
	MSxMessage message;
	
	/**
	 * Only the application model and the watch model are observed from the start; documents are
	 * added later, as model event 4 reports them.
	 */
	public WatchController(Application application)
	{
		this.application = application;
		application.getModel().addObserver(observer);
		application.getModel().getWatchModel().addObserver(observer);
	}

	/**
	 * Removes the selected rows' items from the selected watch list after a Yes/No confirmation,
	 * then notifies and saves. It returns quietly when no list or no row is selected.
	 */
	public void removeWatches()
	{
		try
		{
			WatchViewModel watchModel = application.getModel().getWatchModel();
			WatchList profile = watchModel.getSelectedWatchList();
			if (profile == null) return;
			
			List<WatchListTableRecord> rows = watchModel.getSelectedRows();
			if (rows == null || rows.size() == 0) return;
			
			String message = "Remove?";
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(application.getView(), message, "Confirm", JOptionPane.YES_NO_OPTION)) return;
			
			// Table records wrap the items, so each selected row is mapped back to its
			// WatchListItem before removal.
			ArrayList<WatchListItem> watches = new ArrayList<WatchListItem>(rows.size());
			for (WatchListTableRecord row : rows) watches.add(row.getWatch());
			
			// removeAll drops every element equal to a selected item, so duplicates of a selected
			// watch go too.
			profile.getItems().removeAll(watches);
			// The selection is cleared before notifying, because the records it holds belong to
			// the table about to be replaced.
			watchModel.setSelectedRows(null);
			watchModel.fireWatchListUpdated(profile);
			
			new WatchHelper(application).saveProfiles();
		}
		catch (Exception ex)
		{
			application.getLog().logError("Unexpected error.", ex);
		}
	}

	/**
	 * Lets the user pick a message of the active document by index and makes it the document's
	 * current message.
	 */
	public void overview()
	{
		try
		{
			Document document = application.getModel().getActiveDocument();
			if (document == null) return;
			
			JOverviewDialog dlg = new JOverviewDialog(application);
			dlg.setVisible(true);
			// Any result but RESULT_AFFIRMED leaves the current message unchanged.
			if (dlg.getDialogResult() != JOverviewDialog.RESULT_AFFIRMED) return;
			
			int msgIdx = dlg.getSelectedMessageIndex();
			Message message = document.getMessage(msgIdx);
			document.setCurrentMessage(message);
		}
		catch (Exception ex)
		{
			application.getLog().logError("Unexpected error.", ex);
		}
	}

	/**
	 * Asks for export options, stores them in the config, picks a file, confirms any overwrite and
	 * writes the table as Excel or XML. Then it either opens the file or reports its path.
	 */
	public void saveWatchList()
	{
		try
		{
			//
			// Read export options.
			//
			IConfig config = application.getConfig();
			// Defaults when nothing is stored: Excel format, header row on, open when done.
			String format = config.getString("watch.export.format", "excel");
			boolean includeHeaderRow = config.getBoolean("watch.export.include.header.row", true);
			boolean openWhenDone = config.getBoolean("watch.export.open.when.done", true);
			
			JExportOptionsDialog dlg = new JExportOptionsDialog(application.getView());
			// Any stored format other than "excel" preselects the XML option.
			dlg.setOption("excel".equals(format) ? JExportOptionsDialog.OPTION_EXCEL : JExportOptionsDialog.OPTION_XML);
			dlg.setIncludeHeaderRow(includeHeaderRow);
			dlg.setOpenWhenDone(openWhenDone);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JExportOptionsDialog.RESULT_AFFIRMED) return;
			
			// Options are saved as soon as the dialog is affirmed, so they persist even if the
			// file chooser is then cancelled.
			config.setBoolean("watch.export.include.header.row", dlg.isIncludeHeaderRow());
			config.setBoolean("watch.export.open.when.done", dlg.isOpenWhenDone());
			config.setString("watch.export.format", dlg.getOption() == JExportOptionsDialog.OPTION_XML ? "xml" : "excel");
			
			// Null means the chooser was cancelled, or the option was neither Excel nor XML.
			File file = chooseExportFile(dlg.getOption());
			if (file == null) return;
			
			if (file.exists())
			{
				int ret = JOptionPane.showConfirmDialog(application.getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION) return;
			}
			
			if (dlg.getOption() == JExportOptionsDialog.OPTION_XML)
				exportXml(file);
			else
				exportExcel(file, dlg.isIncludeHeaderRow());
				
			// Exports report their own failures and then throw, so a failed export's file is
			// neither opened nor announced.
			if (dlg.isOpenWhenDone())
				Desktop.getDesktop().open(file);
			else
				JOptionPane.showMessageDialog(application.getView(), "Exported to: " + file.getAbsolutePath());
		}
		catch (Exception ex)
		{
			application.getLog().logError("Unexpected error.", ex);
		}
	}

	/**
	 * Both formats share the "watch.export.folder" config key, so the chooser opens where the last
	 * export of either kind went.
	 */
	private File chooseExportFile(int type)
	{
		if (type == JExportOptionsDialog.OPTION_EXCEL)
		{
			File file = FileChooser.getInstance().selectSaveFile(application.getView(), application.getConfig(), "watch.export.folder", "", new File("export.xls"), FileChooser.getXLSFileFilters());
			if (file == null) return null;
			// The chosen name gets the format's extension when it lacks it.
			return FileHelper.appendExtensionIfNecessary(file, "xls");
		}
		else if (type == JExportOptionsDialog.OPTION_XML)
		{
			File file = FileChooser.getInstance().selectSaveFile(application.getView(), application.getConfig(), "watch.export.folder", "", new File("export.xml"), FileChooser.getXMLFileFilters());
			if (file == null) return null;
			return FileHelper.appendExtensionIfNecessary(file, "xml");
		}
		else return null;
	}

	/**
	 * Writes the rows of the watch table model the view displays, so the sheet follows the table's
	 * order and its current values. Name goes in column 0 and value in column 1.
	 */
	public void exportExcel(File file, boolean includeHeader)
	{
		try
		{
			WatchListTableModel tableModel = (WatchListTableModel) application.getView().getWatchFrame().getWatchTable().getModel();
		
			WorkbookSettings wbSettings = new WorkbookSettings();
			WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
			
			workbook.createSheet("Sheet-1", 0);
			WritableSheet sheet1 = workbook.getSheet(0);
			// Both columns get a width of 30.
			sheet1.setColumnView(0, 30);
			sheet1.setColumnView(1, 30);
			
			// Sheet row counter. With a header, table row i lands on sheet row i + 1, so three
			// watches fill rows 0 to 3; without one they fill rows 0 to 2.
			int rowCnt = 0;
			if (includeHeader)
			{
				sheet1.addCell(new Label(0, rowCnt, "Name"));
				sheet1.addCell(new Label(1, rowCnt, "Value"));
				rowCnt++;
			}
			
			int n = tableModel.getRowCount();
			for (int i = 0; i < n; i++)
			{
				WatchListTableRecord row = tableModel.getRow(i);
				// Null names and values become empty cells rather than failing Label creation.
				String name = StringHelper.nullToEmpty(row.getWatch().getName());
				String value = StringHelper.nullToEmpty(row.getValue());
				
				sheet1.addCell(new Label(0, rowCnt, name));
				sheet1.addCell(new Label(1, rowCnt, value));
				rowCnt++;
			}
			
			// Nothing reaches the file until write; close then finishes the workbook.
			workbook.write();
			workbook.close();
		}
		catch (Exception ex)
		{
			// The caller's catch only logs, so the user learns of the failure here; the rethrow
			// stops the caller before it opens or announces the file.
			JOptionPane.showMessageDialog(application.getView(), "Error saving watch list.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			application.getLog().logError("Unexpected error.", ex);
			throw new RuntimeException(ex);
		}
}

	/**
	 * Writes the table as an indented UTF-8 document of the form rows/row, with name and value
	 * held as attributes of each row element.
	 */
	public void exportXml(File file)
	{
		try
		{
			FileOutputStream os = new FileOutputStream(file);
			// The writer's charset matches the encoding declared in writeStartDocument.
			OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"));
			XMLOutputFactory xmlFactory = XMLOutputFactory.newInstance();
			XMLStreamWriter xwriter = xmlFactory.createXMLStreamWriter(writer);
			// Wrapping adds line breaks and indentation around the elements.
			xwriter = new IndentingXMLStreamWriter(xwriter);
			xwriter.writeStartDocument("UTF-8", "1.0");
			
			WatchListTableModel tableModel = (WatchListTableModel) application.getView().getWatchFrame().getWatchTable().getModel();
		
			xwriter.writeStartElement("rows");
			
			int n = tableModel.getRowCount();
			for (int i = 0; i < n; i++)
			{
				WatchListTableRecord row = tableModel.getRow(i);
				String name = StringHelper.nullToEmpty(row.getWatch().getName());
				String value = StringHelper.nullToEmpty(row.getValue());
				
				xwriter.writeStartElement("row");
				xwriter.writeAttribute("name", name);
				xwriter.writeAttribute("value", value);
				xwriter.writeEndElement();				// <row>
				// Each finished row is pushed through to the file writer.
				xwriter.flush();
			}
			
			xwriter.writeEndElement();
			xwriter.writeEndDocument();
			xwriter.flush();
			xwriter.close();
			// XMLStreamWriter.close does not close the underlying output, so the file stream is
			// closed separately.
			os.close();
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(application.getView(), "Error saving watch list.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			application.getLog().logError("Unexpected error.", ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Highlights the selected row's data in the editor. The range is null when no message was
	 * current at the last refresh, or when the path resolved to nothing or to a non-field element.
	 */
	public void showInEditor()
	{
		try
		{
			WatchListTableRecord row = application.getModel().getWatchModel().getSelectedRow();
			if (row == null) return;
			
			if (row.getRange() == null)
				JOptionPane.showMessageDialog(application.getView(), "Element not found.");
			
			else
				new HighlightHelper(application).highlight(row.getRange());
		}
		catch (Exception ex)
		{
			application.getLog().logError("Unexpected error.", ex);
		}
	}

	/**
	 * Locates the selected watch in the structure frame by its path, so this works even when the
	 * row has no range.
	 */
	public void showInMessage()
	{
		try
		{
			WatchListTableRecord row = application.getModel().getWatchModel().getSelectedRow();
			if (row == null) return;
			
			application.getView().showStructureFrame();
			application.getController().getMessageStructureFrameController().selectElementByPath(row.getWatch().getPath());
		}
		catch (Exception ex)
		{
			application.getLog().logError("Unexpected error.", ex);
		}
	}

	/**
	 * Renames the selected watch of the selected list. Only the name is edited and the path is
	 * kept, then the change is announced and the profiles are saved.
	 */
	public void editWatch()
	{
		try
		{
			WatchViewModel watchModel = application.getModel().getWatchModel();
			WatchList profile = watchModel.getSelectedWatchList();
			if (profile == null) return;
			
			WatchListTableRecord row = watchModel.getSelectedRow();
			if (row == null)
			{
				JOptionPane.showMessageDialog(application.getView(), "Nothing selected.");
				return;
			}
			
			WatchListItem watch = row.getWatch();
			JWatchListItemDialog dlg = new JWatchListItemDialog(application.getView());
			dlg.setName(watch.getName());
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JWatchListItemDialog.RESULT_AFFIRMED) return;
			
			watch.setName(dlg.getName());
			watchModel.fireWatchListItemModified(profile, watch);
			
			new WatchHelper(application).saveProfiles();
		}
		catch (Exception ex)
		{
			application.getLog().logError("Unexpected error.", ex);
		}
	}

	/**
	 * Opens the list manager and takes its lists back whatever way it was closed, then restores
	 * the selection by the previous name and saves.
	 */
	public void editProfiles()
	{
		try
		{
			WatchViewModel watchModel = application.getModel().getWatchModel();
			List<WatchList> profiles = watchModel.getProfiles();
			WatchList selectedProfile = watchModel.getSelectedWatchList();
			String profileName = (selectedProfile != null) ? selectedProfile.getName() : null;
			
			JWatchListManagerDialog dlg = new JWatchListManagerDialog(application.getView());
			dlg.setWatchLists(profiles);
			dlg.setSelectedWatchList(selectedProfile);
			dlg.setVisible(true);
			
			profiles = dlg.getWatchLists();
			watchModel.setWatchLists(profiles);
			
			// Reselect by name: if the old selection was renamed or deleted, the first remaining
			// list is chosen, and with none left the selection becomes null.
			selectedProfile = watchModel.findWatchListByName(profileName);
			if (selectedProfile != null)
				watchModel.setSelectedWatchList(selectedProfile);
			else if (profiles != null && profiles.size() > 0)
				watchModel.setSelectedWatchList(profiles.get(0));
			else
				watchModel.setSelectedWatchList(null);
			
			new WatchHelper(application).saveProfiles();
		}
		catch (Exception ex)
		{
			application.getLog().logError("Unexpected error.", ex);
		}
	}

	/**
	 * Routes notifications by the type of their source. Exceptions are printed rather than thrown,
	 * so a failing handler does not propagate into the observable's notification.
	 */
	private class ModelObserver implements Observer
	{
		@Override
		public void update(Observable o, Object arg)
		{
			try
			{
				if (o instanceof ModelImpl)
				{
					// Event 4 carries both documents; the old one is released before the new one
					// is observed, and the table is refreshed for the new one.
					ModelEvent event = (ModelEvent) arg;
					if (event.getId() == 4)
					{
						unregister((Document) event.get("old.document.model"));
						register((Document) event.get("document.model"));
						refreshNow();
					}
				}
				else if (o instanceof Document)
				{
					DocumentEvent event = (DocumentEvent) arg;
					// Event 15 refreshes at once; event 21 delegates to handleDocumentEditDone.
					if (event.getId() == 15)
						handleCurrentMessageChanged(event);
					else if (event.getId() == 21)
						handleDocumentEditDone(event);
				}
				else if (o instanceof WatchViewModel)
				{
					WatchViewModelEvent event = (WatchViewModelEvent) arg;
					// Events 1 and 4 both end in a full rebuild of the table from the selected
					// list.
					if (event.getId() == 1)
						rebuildWatchTable();
					else if (event.getId() == 4)
						handleWatchListUpdated(event);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/**
		 * Typing edits are batched through the delayed refresher so each keystroke does not
		 * reparse the message; any other edit refreshes at once.
		 */
		private void handleDocumentEditDone(DocumentEvent event)
		{
			IDocumentEdit edit = (IDocumentEdit) event.get("edit");
			if (edit.isTyping())
				refresher.requestRefresh();
			else
				refreshNow();
		}

		/**
		 * Observes the document's structure model as well as the document itself; null is ignored
		 * for both register and unregister.
		 */
		private void register(Document document)
		{
			if (document != null)
			{
				document.addObserver(observer);
				document.getDocumentStructureModel().addObserver(observer);
			}
		}

		private void unregister(Document document)
		{
			if (document != null)
			{
				document.deleteObserver(observer);
				document.getDocumentStructureModel().deleteObserver(observer);
			}
		}

		/**
		 * The message carried by the event is read but unused; refreshNow takes the current
		 * message from the active document instead.
		 */
		private void handleCurrentMessageChanged(DocumentEvent event)
		{
			try
			{
				Message message = (Message) event.get("message");
				refreshNow();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		private void handleWatchListUpdated(WatchViewModelEvent event)
		{
			rebuildWatchTable();
		}
	}

	/**
	 * Replaces the table rows with one blank record per item of the selected list, then fills them
	 * through refreshNow. A missing list or item list empties the table and skips the refresh.
	 */
	private void rebuildWatchTable()
	{
		try
		{
			WatchList profile = application.getModel().getWatchModel().getSelectedWatchList();
			if (profile == null || profile.getItems() == null)
			{
				getModel().getTableModel().setRows(null);
				return;
			}
			
			ArrayList<WatchListTableRecord> rows = new ArrayList<WatchListTableRecord>();
			
			int n = profile.getItems().size();
			for (int i = 0; i < n; i++)
			{
				WatchListItem watch = profile.getItems().get(i);
				// Value and range start as null and are filled in by the refresh below.
				rows.add(new WatchListTableRecord(watch, null, null));
			}
			
			getModel().getTableModel().setRows(rows);
			refreshNow();
		}
		catch (Exception ex)
		{
			application.getLog().logError("Unexpected error", ex);
		}
	}
	
	/**
	 * Parses the active document's current message afresh, then resolves every row's path against
	 * it and stores the range and its text. Listeners are then told all rows changed.
	 */
	public void refreshNow()
	{
		try
		{
			Document document = application.getModel().getActiveDocument();
			if (document != null && document.getCurrentMessage() != null)
			{
				MSxStructure structure = new MSxStructure(document.getCurrentMessage().getData(), application.getModel().getDefinitionFactory());
				// Version settings come from the config on every refresh, so changed settings
				// apply to the next parse.
				structure.setDefaultVersion(application.getConfig().getString("default.version", null));
				structure.setForcedVersion(application.getConfig().getString("forced.version", null));
				structure.parse();
				message = structure.getMessage();
			}
			
			List<WatchListTableRecord> rows = getModel().getTableModel().getRows();
			int n = rows.size();
			for (int i = 0; i < n; i++)
			{
				WatchListTableRecord tableRow = rows.get(i);
				WatchListItem watch = tableRow.getWatch();
				
				// Values are cleared first, so when there is no current message every row ends up
				// blank instead of keeping stale data.
				tableRow.setValue(null);
				tableRow.setRange(null);
				
				if (document != null && document.getCurrentMessage() != null)
				{
					DataRange range = findElementRange(message, watch.getPath());
					tableRow.setRange(range);
					tableRow.setValue(document.getCurrentMessage().getDataAsString(range));
				}
			}
			
			getModel().fireTableRowsUpdated();
		}
		catch (Exception ex)
		{
			application.getLog().logError("Unexpected error", ex);
		}
	}

	/**
	 * Returns a range only for a field. It gives null for a null path, for a path that finds
	 * nothing or a non-field element, and for a lookup that throws.
	 */
	private DataRange findElementRange(MSxMessage message, String path)
	{
		if (path == null) return null;
		try
		{
			IMSxElement element = MSxUtil.findElementByPath(message, path);
			if (!(element instanceof MSxField)) return null;
			return element.getDataRange();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Shorthand for the watch view model reached through the application.
	 */
	private WatchViewModel getModel()
	{
		return application.getModel().getWatchModel();
	}

	
	/**
	 * Debounces refresh requests: one daemon thread waits until INTERVAL milliseconds after the
	 * latest request, then runs refreshNow on the Swing event thread.
	 */
	private class DelayedRefresher implements Runnable
	{
		/**
		 * Quiet period in milliseconds after the last request.
		 */
		public static final int INTERVAL = 1000;
		
		Thread thread;
		long targetTimestamp;
		
		public DelayedRefresher()
		{
		}
		
		/**
		 * Each call pushes the deadline forward; a thread is started only when none is running.
		 * Requests at 0 ms and 600 ms give one refresh at about 1600 ms.
		 */
		public void requestRefresh()
		{
			targetTimestamp = System.currentTimeMillis() + INTERVAL;
			
			if (thread == null)
			{
				thread = new Thread(this);
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.setDaemon(true);
				thread.start();
			}
		}
		
		@Override
		public void run()
		{
			try
			{
				// Polls every 25 ms, so the refresh fires within about 25 ms of the deadline.
				while (thread != null && shouldWait())
				{
					Thread.sleep(25);
				}
				
				// The finally clears thread and deadline on the event thread, so the next request
				// starts a fresh thread and isPendingRefresh turns false.
				SwingUtilities.invokeAndWait(new Runnable() { @Override public void run() { try { refreshNow(); } catch (Exception ex) { ex.printStackTrace(); } finally { thread = null; targetTimestamp = 0; } } });
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		private boolean shouldWait()
		{
			return System.currentTimeMillis() < targetTimestamp;
		}
		
		/**
		 * True from a request until the delayed refresh has run.
		 */
		public boolean isPendingRefresh()
		{
			return targetTimestamp != 0;
		}
	}
}
