/*
 * Carries out the watch frame's actions. It builds an overview table across all messages of the
 * active document, exports the table's watch values to Excel or XML, jumps to a watched element,
 * and adds, edits or removes watches. The overview runs as a task through TaskRunner: run fills
 * the table, and done shows the overview dialog and moves to the chosen message. Changes to the
 * selected list are followed by a rebuild or update of the frame's table and a save of the lists.
 * Most actions catch and log exceptions rather than propagate them.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.watch.dialogs.ExportOptionsDialog;
import com.eldera.sevenedit.view.frames.watch.dialogs.WatchListItemDialog;
import com.eldera.sevenedit.view.frames.watch.dialogs.WatchListOverviewDialog;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.eldera.sevenedit.xml.IndentingXMLStreamWriter;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import ua.net.tortalin.swing.task.ITask;
import ua.net.tortalin.swing.task.ITaskMonitor;
import ua.net.tortalin.swing.task.TaskRunner;

public class WatchListController {
	private static Logger log = Logger.getGlobal();

	WatchListFrame frame;
	
	public WatchListController(WatchListFrame frame) {
		this.frame = frame;
	}

	public void lock() {
	}

	public void unlock() {
	}
	
	/**
	 * Does nothing when there is no active document or no selected watch list; otherwise it hands
	 * a collection task to a TaskRunner parented to the main view.
	 */
	public void overview() {
		try {
			Document document = App.getInstance().getView().getActiveDocument();
			if (document == null) {
				return;
			}

			WatchList watchList = frame.getSelectedWatchList();
			if (watchList == null) {
				return;
			}

			CollectOverviewDataTask task = new CollectOverviewDataTask(document, watchList);
			TaskRunner taskRunner = new TaskRunner(App.getInstance().getView());
			taskRunner.setMillisToPopup(250L);
			taskRunner.run(task);
			
		} catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	
	/**
	 * Task in which run fills an OverviewData and done acts on it. The cancelled, error and data
	 * fields carry run's outcome over to done.
	 */
	class CollectOverviewDataTask implements ITask {
		Document document;
		WatchList watchList;
		boolean cancelled;
		Exception error;
		OverviewData data;
		
		public CollectOverviewDataTask(
				Document document,
				WatchList watchList) {
			this.document = document;
			this.watchList = watchList;
		}

		@Override
		public void run(ITaskMonitor monitor) {
			try {
				int step = 0;
				// The monitor's total is the number of messages, and it is updated once per parsed
				// message.
				monitor.begin("Collecting data...", document.getMessagesCount());
				
				// Rows match message indexes and columns match watch-item indexes. For example, 3
				// messages and 2 watches give a 3×2 table.
				String[][] tableData = new String[document.getMessagesCount()][watchList.getItemsCount()];
				int messageCount = document.getMessagesCount();
				for (int i = 0; i < messageCount; i++) {
					if (monitor.isCancelled()) {
						cancelled = true;
						break;
					}
					
					MParser parser = new MParser();
					parser.setIncludeEmpty(false);
					parser.parse(document.getMessage(i).getText(), document.getSchema());
					MMessage parsedMessage = parser.getMessage();
					int itemCount = watchList.getItemsCount();
					for (int j = 0; j < itemCount; j++) {
						WatchListItem watch = watchList.getItems().get(j);
						// A watch whose path finds no element in this message leaves its cell
						// null. Otherwise the cell holds that message's text inside the element's
						// text range.
						MElement element = MUtil.findElementByPath(parsedMessage, watch.getPath());
						if (element != null) {
							tableData[i][j] = document.getMessage(i).getText(element.getTextRange());
						}
					}
					
					monitor.update(step++);
				}
				
				// This is also reached after a cancel with partly filled rows, but done ignores
				// data when cancelled is set.
				data = new OverviewData(watchList, tableData);
				
				monitor.done();
			}
			catch(Exception e) {
				log.log(Level.SEVERE, "Error.", e);
				error = e;
			}
		}
		
		@Override
		public void cancel() {
		}
		
		@Override
		public void done() {
			try {
				if (error != null) {
					JOptionPane.showMessageDialog(App.getInstance().getView(), "Unexpected error.");
					return;
				}
				
				if (cancelled) {
					return;
				}
				
				WatchListOverviewDialog dlg = new WatchListOverviewDialog(App.getInstance().getView());
				dlg.setConfig(App.getInstance().getConfig("watch.list.overview.dialog"));
				dlg.setData(data);
				dlg.setInitialSelection(document.getCurrentMessageIndex());
				dlg.setVisible(true);
				
				frame.saveLists();
				
				if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
					return;
				}
				
				int msgIdx = dlg.getSelectedMessageIndex();
				// On OK, the chosen message becomes current, and the selected watch is then shown
				// in the editor through showInEditor.
				document.setCurrentMessage(msgIdx);
				
				showInEditor();

			} catch(Exception e) {
				log.log(Level.SEVERE, "Error.", e);
			}
		}
		
	}
	
	/**
	 * Export flow: read defaults from the config, show the options dialog, store the options back,
	 * choose a file, confirm any overwrite, then export. Afterwards the file is either opened with
	 * the desktop's default application or its path is reported.
	 */
	public void saveWatchList() {
		try {
			WatchList wlist = frame.getSelectedWatchList();
			if (wlist == null) {
				return;
			}
			
			IConfig config = App.getInstance().getConfig();
			
			String format = config.getString("watch.export.format", "excel");
			boolean includeHeaderRow = config.getBoolean("watch.export.include.header.row", true);
			boolean openWhenDone = config.getBoolean("watch.export.open.when.done", true);

			ExportOptionsDialog dlg = new ExportOptionsDialog(App.getInstance().getView());
			// Any stored format other than "excel" preselects XML.
			dlg.setOption(("excel".equals(format) ? ExportOptionsDialog.OPTION_EXCEL : ExportOptionsDialog.OPTION_XML));
			dlg.setIncludeHeaderRow(includeHeaderRow);
			dlg.setOpenWhenDone(openWhenDone);
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
				return;
			}
			
			// The options are stored as soon as the dialog is confirmed, so they persist even if
			// the file choice is then cancelled.
			config.setBoolean("watch.export.include.header.row", dlg.isIncludeHeaderRow());
			config.setBoolean("watch.export.open.when.done", dlg.isOpenWhenDone());
			config.setString("watch.export.format", (dlg.getOption() == ExportOptionsDialog.OPTION_XML ? "xml" : "excel"));
			
			File file = chooseExportFile(wlist, dlg.getOption());
			if (file == null) {
				return;
			}

			if (file.exists()) {
				int result = JOptionPane.showConfirmDialog(App.getInstance().getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
				if (result != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			boolean exported;
			if (dlg.getOption() == ExportOptionsDialog.OPTION_XML) {
				exported = exportXml(file);
			} else {
				exported = exportExcel(file, dlg.isIncludeHeaderRow());
			}
			// A failed export has shown its error; the file is then neither opened nor reported.
			if (!exported) {
				return;
			}
	
			if (dlg.isOpenWhenDone()) {
				Desktop.getDesktop().open(file);
			} else {
				JOptionPane.showMessageDialog(App.getInstance().getView(), "Exported to: " + file.getAbsolutePath());
			}
			
		} catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Maps the export option to an extension and file filters; an unknown option returns null,
	 * which the caller treats as a cancel. The suggested name is the list name plus the extension,
	 * for example "Labs.xls", and the chooser is given the config key "watch.export.folder".
	 */
	private File chooseExportFile(WatchList wlist, int type) {
		String ext = null;
		List<CustomFileFilter> fileFilters = null;
		if (type == ExportOptionsDialog.OPTION_EXCEL) {
			ext = "xls";
			fileFilters = FileChooser.getXLSFileFilters();
		} else if (type == ExportOptionsDialog.OPTION_XML) {
			ext = "xml";
			fileFilters = FileChooser.getXMLFileFilters();
		} else {
			return null;
		}

		View view = App.getInstance().getView();
		IConfig config = App.getInstance().getConfig();
		File initialFile = new File(String.format("%s.%s", wlist.getName(), ext));

		File file = FileChooser.getInstance().selectSaveFile(view, config, "watch.export.folder", "", initialFile, fileFilters);
		if (file == null) {
			return null;
		}
		
		return FileHelper.appendExtensionIfNecessary(file, ext);
	}

	/**
	 * Writes the current table rows as Name and Value columns on one sheet; errors are shown to
	 * the user and false is returned.
	 */
	public boolean exportExcel(File file, boolean includeHeader) {
		try {
			// Rows come from the frame's table model, so the export holds the values currently
			// shown for the current message, not the overview table.
			WatchListTableModel tableModel = ((WatchListTableModel) frame.getTable().getModel());
			
			WorkbookSettings wbSettings = new WorkbookSettings();

			WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
			workbook.createSheet("Sheet-1", 0);
			WritableSheet sheet1 = workbook.getSheet(0); 
			
			// Both the Name and Value columns get a width of 30.
			sheet1.setColumnView(0, 30);
			sheet1.setColumnView(1, 30);

			int rowCnt = 0;
			if (includeHeader) {
				sheet1.addCell(new Label(0, rowCnt, "Name"));
				sheet1.addCell(new Label(1, rowCnt, "Value"));
				rowCnt++;
			}
			
			int rowCount = tableModel.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				WatchListTableItem row = tableModel.getItem(i);
				// Null names or values are written as empty cells.
				String name = StringHelper.nullToEmpty(row.getWatch().getName());
				String value = StringHelper.nullToEmpty(row.getValue());

				sheet1.addCell(new Label(0, rowCnt, name));
				sheet1.addCell(new Label(1, rowCnt, value));
				rowCnt++;
			}
			
			workbook.write();
			workbook.close();
			return true;
		}
		catch(Exception e) {
			JOptionPane.showMessageDialog(App.getInstance().getView(),
				"Error saving watch list.\n" + e.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
			log.log(Level.SEVERE, "Error.", e);
			return false;
		}
	}

	/**
	 * Writes each table row as a "row" element with "name" and "value" attributes; errors are
	 * shown to the user and false is returned.
	 */
	public boolean exportXml(File file) {
		try {
			FileOutputStream os = new FileOutputStream(file);
		    OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"));

		    XMLOutputFactory xmlFactory = XMLOutputFactory.newInstance();
			XMLStreamWriter xwriter = xmlFactory.createXMLStreamWriter(writer);
			xwriter = new IndentingXMLStreamWriter(xwriter);
			xwriter.writeStartDocument("UTF-8", "1.0");

			// Same table source as exportExcel; the XML export has no header row, because the
			// attribute names already label each value.
			WatchListTableModel tableModel = ((WatchListTableModel) frame.getTable().getModel());
			xwriter.writeStartElement("rows");
			
			int rowCount = tableModel.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				WatchListTableItem row = tableModel.getItem(i);
				String name = StringHelper.nullToEmpty(row.getWatch().getName());
				String value = StringHelper.nullToEmpty(row.getValue());
				
				xwriter.writeStartElement("row");
				xwriter.writeAttribute("name", name);
				xwriter.writeAttribute("value", value);
				xwriter.writeEndElement();
				xwriter.flush();
			}

			xwriter.writeEndElement();
			xwriter.writeEndDocument();
			xwriter.flush();
			xwriter.close();

			// Closing the stream writer leaves the file stream open, so it is closed explicitly.
			os.close();
			return true;
		}
		catch(Exception e) {
			JOptionPane.showMessageDialog(App.getInstance().getView(),
				"Error saving watch list.\n" + e.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
			log.log(Level.SEVERE, "Error.", e);
			return false;
		}
	}

	public void refreshNow() {
		frame.refresh();
	}

	/**
	 * Selects the selected watch's element in the frame's document by path. It needs both a
	 * selected row and an active view document.
	 */
	public void showInEditor() {
		try {
			WatchListTableItem row = frame.getSelectedItem();
			if (row == null) {
				return;
			}

			// Nothing to show without an active document.
			if (frame.getView().getActiveDocument() == null) {
				return;
			}

			WatchListItem item = row.getWatch();

			Document doc = frame.getDocument();
			
			doc.selectElementByPath(item.getPath());
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	public void showInMessage() {
		try {
			WatchListTableItem row = frame.getSelectedItem();
			if (row == null) {
				return;
			}

			// The structure frame is shown first, and the element is then selected in it by the
			// watch path.
			App.getInstance().getView().showStructureFrame();
			App.getInstance().getView().getStructureFrame().selectElementByPath(row.getWatch().getPath());
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	

	public void addItem() {
		try {
			WatchList watchList = frame.getSelectedWatchList();
			if (watchList == null) {
				return;
			}
			
			WatchListItemDialog dlg = new WatchListItemDialog(App.getInstance().getView());
			dlg.setTitle("Add Watch");
			dlg.setVisible(true);

			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
				return;
			}

			// The new item's order of steps: add it to the list, rebuild the table, select its row
			// (findTableItem searches the rebuilt table), save the lists, then refresh the frame.
			WatchListItem watch = new WatchListItem(dlg.getPath(), dlg.getName());
			watchList.add(watch);
			frame.rebuildWatchTable();
			frame.setSelectedItem(frame.findTableItem(watch));
			frame.saveLists();
			frame.refresh();
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	public void editItem() {
		try {
			WatchList profile = frame.getSelectedWatchList();
			if (profile == null) {
				return;
			}

			WatchListTableItem row = frame.getSelectedItem();
			if (row == null) {
				JOptionPane.showMessageDialog(App.getInstance().getView(), "Nothing selected.");
				return;
			}
			
			WatchListItem watch = row.getWatch();				

			WatchListItemDialog dlg = new WatchListItemDialog(App.getInstance().getView());
			dlg.setTitle("Edit Watch");
			dlg.setPath(watch.getPath());
			dlg.setName(watch.getName());
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
				return;
			}

			// The watch is changed in place, so the table is told that one item changed instead of
			// being rebuilt.
			watch.setPath(dlg.getPath());
			watch.setName(dlg.getName());
			frame.getTable().itemModified(watch);
			frame.saveLists();
			frame.refresh();
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	public void removeItems() {
		try {
			WatchList profile = frame.getSelectedWatchList();
			if (profile == null) {
				return;
			}

			List<WatchListTableItem> rows = frame.getSelectedItems();
			if (rows == null || rows.size() == 0) {
				return;
			}

			// For example, three rows ask "Remove 3 item(s)?", while a single row asks by name, as
			// in "Remove 'PID-5'?".
			String message = String.format("Remove %s item(s)?", rows.size());
			if (rows.size() == 1) {
				message = String.format("Remove '%s'?", rows.get(0).getWatch().getName());
			}
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(App.getInstance().getView(), message, "Confirm", JOptionPane.YES_NO_OPTION)) {
				return;
			}
			
			ArrayList<WatchListItem> watches = new ArrayList<>(rows.size());
			for (WatchListTableItem row : rows) {
				watches.add(row.getWatch());
			}
			// Removal goes through the list's own item collection, with watches taken from the
			// selected table rows.
			profile.getItems().removeAll(watches);
			
			// The selection is cleared before the rebuild, because the removed rows no longer
			// exist in the table.
			frame.setSelectedItem(null);
			frame.rebuildWatchTable();
			frame.saveLists();
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	
}
