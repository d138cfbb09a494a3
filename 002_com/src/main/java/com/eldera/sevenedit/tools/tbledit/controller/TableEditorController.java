/*
 * Drives a table editor window: it opens, creates, imports, saves and closes table files, keeps
 * the data in the shared TableEditorModel, and shows it through the TableEditorView and
 * TableListView singletons. Open, new and import all call close() first; close may ask to save and
 * can abort the operation. Each of these paths then loads tables, sorts them by number, stores
 * them in the model as unmodified and selects the first one. Saving writes the model's tables
 * through a TableFactory and a TableFormatWriter. When the saved file is the application's
 * configured table file, the application's table factory is reinitialised. Frame bounds are kept
 * in the "frame-locations" config across show and hide, and recently used files are kept in a list
 * under the config folder.
 */
package com.eldera.sevenedit.tools.tbledit.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableFactory;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFormatWriter;
import com.eldera.sevenedit.db.tables.io.bin.UnknownTableFileFormat;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableNumberComparator;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;
import com.eldera.sevenedit.tools.tbledit.view.search.JTableItemSearchFrame;
import com.eldera.sevenedit.tools.tbledit.view.search.JTableSearchFrame;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.eldera.sevenedit.util.file.FileHelper;
import com.renlano.hl7.model.tables.io.BinaryTableReader;
import com.renlano.hl7.model.tables.io.UnknownFormatException;
import com.renlano.util.config.IConfig;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class TableEditorController  { 
		
	Application application;
	
	/**
	 * Set only by getInstance, which creates it on the first call using the application singleton.
	 */
	static TableEditorController _instance;
	
	RecentFilesList recentFilesList;
	
	public TableEditorController(Application application) {
		this.application = application;
		// If building the list fails, the error is logged and the field stays unset.
		initRecentFilesList();
	}
	
	public void lock() {
		getView().setLocked(true);		
	}
	
	public void unlock() {
		getView().setLocked(false);		
	}
	
	public void open() {
		open(null);
	}

	/**
	 * A null file opens the chooser. The method returns early if the user cancels, or if the file
	 * has the same absolute path as the open one; in that case the current tables, including
	 * unsaved edits, stay as they are and no prompt is shown.
	 */
	public void open(File file) {
		try {
			if (file == null)
				file = FileChooser.getInstance().selectOpenFile(getView(),
						application.getConfig("tbl-editor"), "open.file.folder",
						"data/tables", null, FileChooser
								.getTBLFileFilters());
			if (file == null) return; //user cancelled.
			if ((getModel().getFile() != null) && 
					getModel().getFile().getAbsolutePath().equals(file.getAbsolutePath()))
				return; //file already open
			// close returns false when the user cancels or the save fails, and then the current
			// document stays open.
			if (!close()) return;			
			TableFileFactory factory = new TableFileFactory(file);
 
			List<Integer> tableNumbers = factory.getTableNumbers();
			ArrayList<Table> tables = new ArrayList<Table>();
			if (tableNumbers != null && tableNumbers.size() > 0) {
				int n = tableNumbers.size();
				for (int i=0; i<n; i++) {
					Integer num = tableNumbers.get(i);
					Table table = (Table) factory.getTable(num);
					// The model receives the result of copy() for each table, not the factory's
					// own Table objects.
					tables.add(table.copy());
				}
			}
			// Tables are sorted by number, so the list order and the first selected table do not
			// depend on their order in the file.
			Collections.sort(tables,new TableNumberComparator());
								
			getModel().setTables(tables);
			getModel().setFile(file);
			getModel().setModified(false);
			if (tables.size() > 0) 
				TableListView.getInstance().setSelectedTable(tables.get(0));
			getRecentFilesList().addFile(file.getAbsolutePath());
		}
		catch (UnknownTableFileFormat e) {
			logAndShowError("Unknown format.",e);
		}
		catch (Exception e) {
			logAndShowError("Error opening file.",e);
		}
	}

	public void save() {
		save(getModel().getFile(),false);
	}
	
	public void saveAs() {
		save(null,true);
	}

	public void save(File file) {
		save(file,false);
	}
	
	/**
	 * Returns true only when the file was written. It returns false when the chooser is cancelled,
	 * a warning is declined, the model has no tables, or an error occurs; errors are also logged
	 * and shown.
	 */
	public boolean save(File file, boolean confirmOverwrite) {
		try {
			if (file == null)
				file = FileChooser.getInstance().selectSaveFile(getView(),
						application.getConfig("tbl-editor"), "save.file.folder",
						"data/tables", null, FileChooser
								.getTBLFileFilters());
			
			if (file == null) {
				return false;
			}
			// The extension is added before the confirmation checks, so they run on the name that
			// is written; "a" becomes "a.tbl" before it is checked.
			file = FileHelper.appendExtensionIfNecessary(file,"tbl");
			// The default-file warning applies to both Save and Save As, while the overwrite
			// prompt below applies only when confirmOverwrite is set.
			if (isDefaultTableFile(file)) {
				int ret = JOptionPane.showConfirmDialog(getView(),
						"You are going to save your changes to the default file. \nAll changes made to this file will be lost when you upgrade the application. \nIt is recommended to keep your modifications in another file.\n\nContinue?\n",
						"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (ret != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			if (confirmOverwrite && file.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(),
						"File '"+file.getName()+"' exists.\nOverwrite?",
						"Warning", JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			List<Table> tables = getModel().getTables();
			// With no document loaded, nothing is written.
			if (tables == null) {
				return false;
			}
			TableFactory factory = new TableFactory();
			int n = tables.size();
			for (int i=0; i<n; i++) {
				Table table = tables.get(i);
				factory.addTable(table.copy());
			}
			FileOutputStream os = new FileOutputStream(file);			
			TableFormatWriter writer = new TableFormatWriter();
			writer.write(factory, os);
			os.close();
			getModel().setFile(file);
			getModel().setModified(false);
			// Runs only after the write and the model updates have succeeded.
			refreshTableFactoryIfRequired(file);
			getRecentFilesList().addFile(file.getAbsolutePath());
			return true;
		}
		catch (Exception e) {
			logAndShowError("Error saving.",e);
			return false;
		}		
	}
	
	/**
	 * Compares the absolute path of the configured "table.file" with the saved file. On a match,
	 * the application reloads its table factory so that other tools see the saved tables. Errors
	 * are only printed, and the save still counts as successful.
	 */
	private void refreshTableFactoryIfRequired(File file) {
		try {
			String fileName = application.getConfig().getString("table.file",null);
			if (fileName == null)
				return;
			if (!(new File(fileName)).getAbsolutePath().equals(file.getAbsolutePath()))
				return;
			Application.getInstance().getController().reinitTableFactory();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Copies number, name and mapped type, then adds one item for each value with its description,
	 * in the order getValues returns them.
	 */
	private Table convertTable(com.renlano.hl7.model.tables.Table t) {
		Table table = new Table(t.getNumber(),t.getName(),convertTableType(t.getType()));
		List<String> values = t.getValues();
		int n = values.size();
		for (int i=0; i<n; i++) {
			String value = values.get(i);
			String description = t.getValueDescription(value);
			table.addItem(new TableItem(value, description));
		}
		return table;
	}
	
	/**
	 * Type 1 maps to 2 and every other type maps to 1; for example 0 gives 1, 1 gives 2 and 3
	 * gives 1.
	 */
	private int convertTableType(int type) {
		switch (type) {
		case 1:
			return 2;
		default:
			return 1;
		}
	}
	
	/**
	 * getAbsolutePath keeps a leading "." segment, so the two spellings resolve to different
	 * strings against the working folder; both are compared.
	 */
	private boolean isDefaultTableFile(File file) {
		if (file == null) return false;
		File defaultFile = new File("./data/tables/tables.tbl");
		File defaultFile2 = new File("data/tables/tables.tbl");
		return defaultFile.getAbsolutePath().equals(file.getAbsolutePath()) || 
			defaultFile2.getAbsolutePath().equals(file.getAbsolutePath());
	}
	
	private TableEditorModel getModel() {
		return TableEditorModel.getInstance();
	}

	public void showWarning(String msg) {
		JOptionPane.showMessageDialog(getView(), msg, "Warning",JOptionPane.WARNING_MESSAGE);
	}

		

	/**
	 * The new document starts with the tables of ModelImpl.defaultTableFileName but has no file.
	 * Because of that, close() later prompts even when nothing changed, and saving from there goes
	 * through the chooser. Errors here are logged only, not shown.
	 */
	public void newFile() {
		try {
			if (!close()) return;
			TableFileFactory factory = new TableFileFactory(new File(ModelImpl.defaultTableFileName));
			List<Integer> tableNumbers = factory.getTableNumbers();
			ArrayList<Table> tables = new ArrayList<Table>();
			if (tableNumbers != null && tableNumbers.size() > 0) {
				int n = tableNumbers.size();
				for (int i=0; i<n; i++) {
					Integer num = tableNumbers.get(i);
					Table table = (Table) factory.getTable(num);
					tables.add(table.copy());
				}
			}
			Collections.sort(tables,new TableNumberComparator());
			getModel().setTables(tables);
			getModel().setFile(null);
			getModel().setModified(false);
			if (tables.size() > 0) 
				TableListView.getInstance().setSelectedTable(tables.get(0));			
		}
		catch (Exception e) {				
			logError("Error creating new document.",e);
		}		
	}

	public void tableSearch() {
		JTableSearchFrame searchFrame = new JTableSearchFrame(getView());
		searchFrame.setVisible(true);
	}

	public void tableItemSearch() {
		JTableItemSearchFrame searchFrame = new JTableItemSearchFrame(getView());
		searchFrame.setVisible(true);
	}

	public void goToTable(int num) {
		// Numbers of zero or less are rejected before any lookup; a missing table gets a message
		// dialog.
		if ((num <= 0) || !getModel().checkTableExists(num)) {
			JOptionPane.showMessageDialog(getView(), "Table #"+num+" not found.");
			return;
		}
		Table table = TableEditorModel.getInstance().getTableByNumber(num);
		TableListView.getInstance().setSelectedTable(table);
	}

	public static TableEditorController getInstance() {
		if (_instance == null)
			_instance = new TableEditorController(Application.getInstance());
		return _instance;
	}
	
	public void importFormat1x() {
		try {
			getView().setLocked(true);
			// The view stays locked until the worker's done() unlocks it.
			new ImportFormat1xWorker().execute();
		}
		catch (Exception e) {
			logError("Unexpected error.",e);
		}
	}
	
	class ImportFormat1xWorker extends SwingWorker<Boolean,Void> {
		
		File file;
		List<Table> tables;
		
		public ImportFormat1xWorker() {}
		
		/**
		 * close() with its dialogs and the file chooser run on the event thread; each wait blocks
		 * until the user answers.
		 */
		protected Boolean doInBackground() throws Exception {
			try {
				// A one-element array lets the Runnable pass close()'s result back to the worker
				// thread. invokeAndWait returns only after run has finished, so the value is set
				// before it is read.
				final boolean[] closed = new boolean[1];
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						closed[0] = close();
					}
				});
				if (!closed[0])
					return false;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {										
						file = FileChooser.getInstance().selectOpenFile(getView(),
								application.getConfig("tbl-editor"), "open.file.folder",
								"data/tables", null, FileChooser
										.getTBLFileFilters());
					}
				});
				if (file == null) return false; //user cancelled.
				FileInputStream is = new FileInputStream(file);
				BinaryTableReader reader = new BinaryTableReader();
				reader.read(is);
				List<com.renlano.hl7.model.tables.Table> oldTables = reader.getTables();
				tables = new ArrayList<Table>();
				// Each old-format table is converted into an editor Table before sorting.
				for (int i=0; i<oldTables.size(); i++) {
					com.renlano.hl7.model.tables.Table table = oldTables.get(i);
					tables.add(convertTable(table));
				}				
				Collections.sort(tables, new TableNumberComparator());
				return true;			
			}
			catch (UnknownFormatException e) {			
				logAndShowError("Unknown format.",e);
			}
			catch (Exception e) {
				logAndShowError("Error importing 7Edit 1.x format.",e);
			}
			
			// On any caught error false is returned, so done() leaves the model as close() left
			// it.
			return false;
		}
		
		/**
		 * Runs on the event thread after doInBackground. get() returns its Boolean, and the model
		 * is replaced only when it is true. The finally block unlocks the view in every case.
		 */
		protected void done() {
			try {
				if (get()) {
					getModel().setTables(tables);
					getModel().setFile(null);
					getModel().setModified(false);
					if (tables.size() > 0)
						TableListView.getInstance().setSelectedTable(tables.get(0));
				}
			}
			catch (Exception e) {				
				logError("Unexpected error.",e);
				return;
			}
			finally {
				getView().setLocked(false);
			}
		}
	}
	
	private static TableEditorView getView() {
		return TableEditorView.getInstance();
	}

	/**
	 * Returns false when close is declined. Otherwise it saves the recent files list and hides the
	 * frame, which also stores its bounds.
	 */
	public boolean exit() {
		try {
			if (!close()) return false;
			saveRecentFilesList();
			hide();
			return true;
		}
		catch (Exception e){
			logError("Error exiting.",e);
			return false;
		}		
	}

	private void saveRecentFilesList() {
		try {
			recentFilesList.save();
		}
		catch (Exception e) {
			logError(e);
		}
		
	}

	public void show() {
		try {
			// The stored bounds are restored only the first time the window is shown; later calls
			// keep its current bounds.
			if (!this.getModel().isInitialized()) {
				restoreViewLocation();
				this.getModel().setInitialized(true);
			}
			getView().setVisible(true);
			// Restores the frame if it was iconified before it is brought to the front.
			getView().setState(java.awt.Frame.NORMAL);
			getView().toFront();
		}
		catch (Exception e) {
			logError("Error showing table editor", e);
		}
		
	}

	private void initRecentFilesList() {
		try {
			this.recentFilesList = new RecentFilesList(
					new File(Application.getInstance().getConfigFolder(),
							"table-editor-recent-files.txt"));
		}
		catch (Exception e) {
			this.logError(e);
		}
		
	}

	/**
	 * If open fails or is cancelled, the model may have no tables and false is returned. A num of
	 * zero or less goes to the first table in the sorted list instead.
	 */
	public boolean showTable(File file, int num) {
		try {
			if (file == null) return false;
			open(file);
			show();
			if (getModel().getTables() == null)
				return false;
			if (num > 0)
				goToTable(num);
			else {
				List<Table> tables = getModel().getTables();
				if (tables != null && tables.size() > 0)
					goToTable(tables.get(0).getNumber());
			}
			return true;
		}
		catch (Exception e) {
			logError("Error showing table.", e);
			return false;
		}
		
	}

	private void restoreViewLocation() {
		try {
			IConfig config = application.getConfig("frame-locations");
			Integer x0 = config.getInteger("tbledit.frame.x0", null);
			Integer y0 = config.getInteger("tbledit.frame.y0", null);
			Integer w = config.getInteger("tbledit.frame.width", null);
			Integer h = config.getInteger("tbledit.frame.height", null);
			
			// All four keys must be present. Otherwise the frame is sized 100 px smaller than the
			// main window in each direction and centred on it; for example, a 1200x800 main window
			// gives 1100x700.
			if (x0 != null && y0 !=null && w != null && h != null) {
				getView().setSize(new Dimension(w.intValue(), h.intValue()));
				getView().setLocation(x0.intValue(), y0.intValue());
			}
			else {				
				Dimension mainSize = Application.getInstance().getView().getSize();
				getView().setSize(new Dimension((int)mainSize.getWidth() - 100, (int) mainSize.getHeight() - 100));
				getView().setLocationRelativeTo(Application.getInstance().getView());
			}
				
		}
		catch (Exception e) {
			logError("Error restoring table editor location.",e);
		}
		
	}

	public void hide() {
		try {
			// Bounds are stored only while the frame is visible, so hiding an already hidden frame
			// leaves the saved bounds unchanged.
			if (getView().isVisible())
				saveFrameLocation();
			getView().setVisible(false);
		}
		catch (Exception e) {
			logError("Error showing definition editor", e);
		}
		
	}

	private void saveFrameLocation() {
		try {
			IConfig config = application.getConfig("frame-locations");
			Dimension d = getView().getSize();
			Point loc = getView().getLocation();
			config.setInteger("tbledit.frame.x0", (int) loc.getX());
			config.setInteger("tbledit.frame.y0", (int) loc.getY());
			config.setInteger("tbledit.frame.width", (int) d.getWidth());
			config.setInteger("tbledit.frame.height", (int) d.getHeight());
			config.flush();
		}
		catch (Exception e) {
			logError("Error saving table editor location.",e);
		}		
	}

	public void logAndShowError(String message, Exception e) {		
		logError(message, e);
		showError(message);
	}

	private void logError(String message, Exception e) {
		application.getLog().logError(message, e);
	}

	private void logError(Exception e) {
		application.getLog().logError("Unexpected Error", e);
	}
	
	private void logError(String message) {
		application.getLog().logError(message);
	}
	
	private void showError(String message) {
		getView().showErrorMessage(message);
	}

	public void show(File file) {
		open(file);
		show();
	}

	/**
	 * Returns true at once when no document is open. A modified or untitled document first shows
	 * the frame and asks to save. YES saves to the current file, or goes through the chooser with
	 * an overwrite check when untitled, and a failed save keeps the document open. NO discards the
	 * changes, and Cancel or closing the dialog aborts. Finally the model and the list selection
	 * are cleared.
	 */
	public boolean close() {
		try {
			if (getModel().isClosed()) return true;
			if (getModel().isModified() || (getModel().getFile() == null)) {
				show();
				int ret = JOptionPane.showConfirmDialog(getView(),"'"+getFileName(getModel().getFile())+"' has beed modified. Save changes?","Confirm",JOptionPane.YES_NO_CANCEL_OPTION);
				if (ret == JOptionPane.YES_OPTION) {
					if (!save(getModel().getFile(), getModel().getFile() == null)) return false;
				}
				else if (ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION) {
					return false;
				}
			}
			this.getModel().setTables(null);
			TableListView.getInstance().setSelectedTable(null);
			this.getModel().setFile(null);
			this.getModel().setModified(false);
			return true;
		}
		catch (Exception e) {
			logError("Error closing document.",e);
			return false;
		}
	}

	public String getFileName(File file) {
		// A document without a file is shown as "Untitled" in prompts.
		if (file == null) return "Untitled";
		return file.getName();
	}

	public RecentFilesList getRecentFilesList() {
		return recentFilesList;
	}
}
