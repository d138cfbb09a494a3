/*
 * Runs a table editor window whose document is a list of numbered tables held in a shared model,
 * and handles opening, creating, importing, saving and closing that document. getInstance creates
 * one controller lazily, and construction prepares a per-user data folder, an error log and a
 * recent-files list. Each action that replaces the document first calls close(), which may ask to
 * save. Open, new and import then build a fresh list of tables, sort it by number, store it with
 * its file and a clean state, and select the first table. The model and view are fetched from
 * TableEditor on each call, and frame bounds and layout are kept in the "main" config between show
 * and exit.
 */
package com.eldera.sevenedit.tools.tbledit;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableFactory;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFormatWriter;
import com.eldera.sevenedit.db.tables.io.bin.UnknownTableFileFormat;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.log.LogFormatter;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableNumberComparator;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.search.TableItemSearchFrame;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.renlano.hl7.model.tables.io.BinaryTableReader;
import com.renlano.hl7.model.tables.io.UnknownFormatException;
import com.eldera.sevenedit.util.config.ConfigFactory;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.file.FileHelper;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class TableEditorController {
	/**
	 * Shared by every controller instance; initLog attaches a SEVERE-level console handler and a
	 * file handler to it.
	 */
	static Logger log = Logger.getLogger(DefinitionEditor.class.getName());
	/**
	 * Set by getInstance and cleared by exit, so the next getInstance after an exit builds a fresh
	 * controller.
	 */
	static TableEditorController instance;
	/**
	 * Stays null if initRecentFilesList fails.
	 */
	RecentFilesList recentFilesList;
	ConfigFactory configFactory;

	/**
	 * The data folder is made first because the log folder and the recent-files file both live
	 * under it.
	 */
	private TableEditorController() {
		getDataFolder().mkdirs();
		initLog();
		initRecentFilesList();
	}

	// ********************************** Initialization ***********************
	private void initLog() {
		try {
			getLogFolder().mkdirs();
			// Keeps records from also reaching the parent handlers, so only the two handlers added
			// below print them.
			log.setUseParentHandlers(false);

			ConsoleHandler consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter(new LogFormatter());
			consoleHandler.setLevel(Level.SEVERE);
			log.addHandler(consoleHandler);

			// The arguments are a limit of 100000 bytes, a count of one file, and append mode, so
			// error.log keeps growing across runs.
			FileHandler fileHandler = new FileHandler(getLogFolder()
					.getAbsolutePath() + File.separator + "error.log", 100000,
					1, true);
			fileHandler.setLevel(Level.SEVERE);
			fileHandler.setFormatter(new LogFormatter());
			log.addHandler(fileHandler);
		} catch (Exception e) {
			// A failure here only prints to stderr, and any handler added before it stays
			// attached.
			e.printStackTrace();
		}
	}

	// ********************************** Начало пользовательских действий и
	// обработчиков ******************

	public void lock() {
		getView().setLocked(true);
	}

	public void unlock() {
		getView().setLocked(false);
	}

	public void setLocked(boolean locked) {
		getView().setLocked(locked);
	}

	public void open() {
		open(null);
	}

	public void open(File file) {
		try {
			// A null file asks the user, with the chooser remembering its folder under
			// "open.file.folder" and starting from "data/tables".
			if (file == null) {
				file = FileChooser.getInstance().selectOpenFile(getView(),
						getConfig(), "open.file.folder", "data/tables", null,
						FileChooser.getTBLFileFilters());
			}
			if (file == null) {
				return;
			}

			// Choosing the file that is already open does nothing, so unsaved edits are kept
			// rather than reloaded.
			if (getModel().getFile() != null
					&& getModel().getFile().getAbsolutePath()
							.equals(file.getAbsolutePath())) {
				return;
			}

			// close() may prompt, and a cancel leaves the current document untouched.
			if (!close()) {
				return;
			}

			TableFileFactory factory = new TableFileFactory(file);
			List<Integer> tableNumbers = factory.getTableNumbers();

			ArrayList<Table> tables = new ArrayList<Table>();
			if (tableNumbers != null && tableNumbers.size() > 0) {
				int n = tableNumbers.size();
				for (int i = 0; i < n; i++) {
					Integer num = tableNumbers.get(i);
					Table table = (Table) factory.getTable(num);
					// The model gets copies, so edits do not change the tables held by the file
					// factory.
					tables.add(table.copy());
				}
			}

			Collections.sort(tables, new TableNumberComparator());
			getModel().setTables(tables);
			getModel().setFile(file);
			getModel().setModified(false);

			if (tables.size() > 0) {
				getView().getMainPanel().getListView().setSelectedTable(tables.get(0));
			}

			getRecentFilesList().addFile(file.getAbsolutePath());

		} catch (UnknownTableFileFormat e) {
			logAndShowError("Unknown format.", e);
		} catch (Exception e) {
			logAndShowError("Error opening file.", e);
		}
	}

	public void save() {
		// For an untitled document the file is null, so the chooser opens, but unlike saveAs there
		// is no overwrite prompt.
		save(getModel().getFile(), false);
	}

	public void saveAs() {
		save(null, true);
	}

	public void save(File file) {
		save(file, false);
	}

	/**
	 * Returns true only when the file was written; a cancel at any prompt, a null table list or an
	 * error gives false, and close() depends on that.
	 */
	public boolean save(File file, boolean confirmOverwrite) {
		try {
			if (file == null) {
				file = FileChooser.getInstance().selectSaveFile(getView(),
						getConfig(), "save.file.folder", "data/tables", null,
						FileChooser.getTBLFileFilters());
			}
			if (file == null) {
				return false;
			}

			// The extension is adjusted before the checks below, so the default-file and exists
			// tests see the final name.
			file = FileHelper.appendExtensionIfNecessary(file, "tbl");

			if (isDefaultTableFile(file)) {
				int ret = JOptionPane
						.showConfirmDialog(
								getView(),
								"You are going to save your changes to the default file. \n"
										+ "All changes made to this file will be lost when you upgrade the application. \n"
										+ "It is recommended to keep your modifications in another file.\n\n"
										+ "Continue?\n", "Warning",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
				if (ret != JOptionPane.YES_OPTION) {
					return false;
				}
			}

			// Only asked for when the caller requests it, as saveAs does and close() does for an
			// untitled document.
			if (confirmOverwrite && file.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '"
						+ file.getName() + "' exists.\nOverwrite?", "Warning",
						JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION) {
					return false;
				}
			}

			List<Table> tables = getModel().getTables();
			if (tables == null) {
				return false;
			}

			// Copies go into a new factory, so the writer works on a snapshot of the model's
			// tables.
			TableFactory factory = new TableFactory();

			int n = tables.size();
			for (int i = 0; i < n; i++) {
				Table table = tables.get(i);
				factory.addTable(table.copy());
			}

			FileOutputStream os = new FileOutputStream(file);
			TableFormatWriter writer = new TableFormatWriter();
			writer.write(factory, os);
			os.close();

			// The saved file becomes current, so a later save() writes here without asking.
			getModel().setFile(file);
			getModel().setModified(false);

			// Lets the main application reload its tables when the file it uses was just
			// overwritten.
			refreshTableFactoryIfRequired(file);

			getRecentFilesList().addFile(file.getAbsolutePath());
		} catch (Exception e) {
			logAndShowError("Error saving.", e);
			return false;
		}

		return true;
	}

	/**
	 * Compares the absolute path of the "table.file" setting with the saved file and reinitialises
	 * the application's table factory only on a match; errors are only logged and do not turn the
	 * save into a failure.
	 */
	private void refreshTableFactoryIfRequired(File file) {
		try {
			String fileName = App.getInstance().getConfig()
					.getString("table.file", null);
			if (fileName == null) {
				return;
			}
			if (!new File(fileName).getAbsolutePath().equals(
					file.getAbsolutePath())) {
				return;
			}
			App.getInstance().getController().reinitTableFactory();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	/**
	 * Copies a table read from the 1.x format into the current type, keeping its number and name,
	 * mapping its type, and adding each value with its description in the original value order.
	 */
	private Table convertTable(com.renlano.hl7.model.tables.Table oldTable) {
		Table table = new Table(oldTable.getNumber(), oldTable.getName(),
				convertTableType(oldTable.getType()));
		List<String> values = oldTable.getValues();
		int n = values.size();
		for (int i = 0; i < n; i++) {
			String value = values.get(i);
			String description = oldTable.getValueDescription(value);
			table.addItem(new TableItem(value, description));
		}
		return table;
	}

	// Maps the 1.x table type code to the current table type code.
	private int convertTableType(int type) {
		// Only type 1 maps differently: 1 becomes 2, and any other value, for example 0 or 2,
		// becomes 1.
		switch (type) {
		case 1:
			return 2;
		default:
			return 1;
		}
	}

	/**
	 * getAbsolutePath does not normalise, so the "./" form keeps a "." segment and would not match
	 * the same path without it; checking both spellings catches either one, while other relative
	 * forms or links are not matched.
	 */
	private boolean isDefaultTableFile(File file) {
		if (file == null) {
			return false;
		}

		File defaultFile = new File("./data/tables/tables.tbl");
		File defaultFile2 = new File("data/tables/tables.tbl");

		return (defaultFile.getAbsolutePath())
				.equals(file.getAbsolutePath())
				|| (defaultFile2.getAbsolutePath()).equals(file
						.getAbsolutePath());
	}

	/**
	 * No reference is cached; each call asks TableEditor for its current model.
	 */
	private TableEditorModel getModel() {
		return TableEditor.getInstance().getModel();
	}

	public void showWarning(String msg) {
		JOptionPane.showMessageDialog(getView(), msg, "Warning",
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Starts an untitled document from copies of the tables in the default table file; because the
	 * file is null, the next close() or save() asks where to save. Errors here are logged but not
	 * shown.
	 */
	public void newFile() {
		try {
			if (!close()) {
				return;
			}

			TableFileFactory factory = new TableFileFactory(new File(
					Model.defaultTableFileName));
			List<Integer> tableNumbers = factory.getTableNumbers();

			ArrayList<Table> tables = new ArrayList<Table>();
			if (tableNumbers != null && tableNumbers.size() > 0) {
				int n = tableNumbers.size();
				for (int i = 0; i < n; i++) {
					Integer num = tableNumbers.get(i);
					Table table = (Table) factory.getTable(num);
					tables.add(table.copy());
				}
			}

			Collections.sort(tables, new TableNumberComparator());
			getModel().setTables(tables);
			getModel().setFile(null);
			getModel().setModified(false);

			if (tables.size() > 0) {
				getView().getMainPanel().getListView().setSelectedTable(tables.get(0));
			}
		} catch (Exception e) {
			logError("Error creating new document.", e);
		}
	}

	public void tableItemSearch() {
		TableItemSearchFrame searchFrame = new TableItemSearchFrame(getView());
		// The search frame receives the model's own list, not a copy.
		searchFrame.setTables(getModel().getTables());
		searchFrame.setVisible(true);
	}

	public void goToTable(int num) {
		// Zero, negative or unknown numbers produce a "not found" message instead of a selection.
		if (num > 0 && getModel().checkTableExists(num)) {
			Table table = getModel().getTableByNumber(num);
			getView().getMainPanel().getListView().setSelectedTable(table);
		} else {
			JOptionPane.showMessageDialog(getView(), "Table #" + num
					+ " not found.");
		}
	}

	// ********************************** Конец пользовательских действий и
	// обработчиков ****************** */

	public static TableEditorController getInstance() {
		// The null check is not synchronized, so concurrent first calls could each build a
		// controller.
		if (instance == null) {
			instance = new TableEditorController();
		}
		return instance;
	}

	public void importFormat1x() {
		try {
			// The view stays locked until the worker's done() unlocks it in its finally block.
			getView().setLocked(true);
			new ImportFormat1xWorker().execute();
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	/**
	 * Reads a 1.x table file off the event thread: dialogs run on the event thread through
	 * invokeAndWait, the background step fills file and tables, and done() publishes them to the
	 * model on the event thread after get() returns true.
	 */
	class ImportFormat1xWorker extends SwingWorker<Boolean, Void> {
		File file;
		List<Table> tables;

		public ImportFormat1xWorker() {
		}

		@Override
		protected Boolean doInBackground() throws Exception {
			try {
				// close() may show a confirm dialog and save, so it runs on the event thread; if it
				// returns false the import is abandoned and the current document stays open.
				final boolean[] closed = new boolean[1];
				SwingUtilities.invokeAndWait(new Runnable() {

					@Override
					public void run() {
						closed[0] = close();
					}
				});
				if (!closed[0]) {
					return false;
				}

				SwingUtilities.invokeAndWait(new Runnable() {

					@Override
					public void run() {
						// The chooser result is written to the field, which the background thread
						// reads after invokeAndWait returns.
						file = FileChooser.getInstance().selectOpenFile(
								getView(), getConfig(), "open.file.folder",
								"data/tables", null,
								FileChooser.getTBLFileFilters());
					}
				});

				if (file == null) {
					return false;
				}

				// The whole old-format file is read in one call, and the stream is closed in the
				// finally block even when reading fails.
				FileInputStream is = new FileInputStream(file);
				BinaryTableReader reader = new BinaryTableReader();
				try {
					reader.read(is);
				} finally {
					is.close();
				}

				List<com.renlano.hl7.model.tables.Table> oldTables = reader
						.getTables();
				tables = new ArrayList<Table>();
				for (int i = 0; i < oldTables.size(); i++) {
					com.renlano.hl7.model.tables.Table table = oldTables
							.get(i);
					tables.add(convertTable(table));
				}

				// Sorted the same way as open() and newFile(), so the list view shows tables by
				// number.
				Collections.sort(tables, new TableNumberComparator());
				return true;

			} catch (UnknownFormatException e) {
				logAndShowError("Unknown format.", e);
			} catch (Exception e) {
				logAndShowError("Error importing 7Edit 1.x format.", e);
			}
			return false;
		}

		@Override
		protected void done() {
			try {
				// On false, whether from a cancelled chooser or a read error after close()
				// succeeded, the model stays in the cleared state close() left.
				if (get()) {
					getModel().setTables(tables);
					getModel().setFile(null);
					getModel().setModified(false);

					if (tables.size() > 0) {
						getView().getMainPanel().getListView().setSelectedTable(
								tables.get(0));
					}
				}
			} catch (Exception e) {
				logError("Unexpected error.", e);
			} finally {
				getView().setLocked(false);
			}
		}
	}

	private static TableEditorView getView() {
		return TableEditor.getInstance().getView();
	}

	/**
	 * Returns false only when close() is declined; errors after that are logged and exit still
	 * reports true.
	 */
	public boolean exit() {
		try {
			if (!close()) {
				return false;
			}

			saveRecentFilesList();
			saveLayout();

			// hide() records the frame bounds and disposes the view, and clearing the instance
			// makes the next getInstance start over.
			hide();
			instance = null;
		} catch (Exception e) {
			logError("Error exiting.", e);
		}
		return true;
	}

	private void saveRecentFilesList() {
		try {
			recentFilesList.save();
		} catch (Exception e) {
			logError(e);
		}
	}

	private void restoreLayout() {
		try {
			getView().restoreLayout(getConfg());
		} catch (Exception e) {
			logError(e);
		}
	}

	private void saveLayout() {
		try {
			getView().saveLayout(getConfg());
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Reads the same "main" config as getConfig().
	 */
	private IConfig getConfg() {
		return getConfig("main");
	}

	public void show() {
		try {
			// Any edition other than Professional gets a message and the view is not shown.
			if (EditionManager.getInstance().getActiveEdition() != Edition.PROFESSIONAL) {
				JOptionPane
						.showMessageDialog(null,
								"This feature only available in the Professional Edition.");
				return;
			}
			// Location and layout are restored once, the first time the model is shown, and the
			// initialized flag stops later calls from undoing user moves.
			if (!getModel().isInitialized()) {
				restoreFrameLocation();
				restoreLayout();
				getModel().setInitialized(true);
			}
			getView().setVisible(true);
			// Restores the frame if it was minimised before bringing it to the front.
			getView().setState(Frame.NORMAL);
			getView().toFront();
		} catch (Exception e) {
			logError("Error showing table editor", e);
		}
	}

	private void initRecentFilesList() {
		try {
			recentFilesList = new RecentFilesList(new File(getDataFolder(),
					"recent-files-list.txt"));
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Opens the file, shows the editor and selects table num, or the first table when num is zero
	 * or negative; a null file or a model with no tables gives false.
	 */
	public boolean showTable(File file, int num) {
		try {
			if (file == null) {
				return false;
			}
			open(file);
			show();
			if (getModel().getTables() == null) {
				return false;
			}

			if (num > 0) {
				goToTable(num);
			} else {
				List<Table> tables = getModel().getTables();
				if (tables != null && tables.size() > 0) {
					goToTable(tables.get(0).getNumber());
				}
			}
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	private void restoreFrameLocation() {
		try {
			IConfig config = getConfig();
			String boundsStr = config.getString("frame.bounds", null);
			if (boundsStr == null) {
				Dimension screenSize = Toolkit.getDefaultToolkit()
						.getScreenSize();
				// With nothing stored, the frame is 100 pixels smaller than the screen in each
				// dimension, so a 1920 by 1080 screen gives 1820 by 980, and it is then centred.
				getView().setSize(
						new Dimension((int) screenSize.getWidth() - 100,
								(int) screenSize.getHeight() - 100));
				getView().setLocationRelativeTo(null);
				return;
			}
			// The stored form is "x,y,w,h", so "10,20,800,600" gives bounds at (10,20) sized 800
			// by 600; a malformed value throws, is logged, and the frame keeps its current bounds.
			String[] ary = boundsStr.split(",");
			int x = Integer.parseInt(ary[0]);
			int y = Integer.parseInt(ary[1]);
			int w = Integer.parseInt(ary[2]);
			int h = Integer.parseInt(ary[3]);
			getView().setBounds(new Rectangle(x, y, w, h));
		} catch (Exception e) {
			logError(e);
		}
	}

	private void saveFrameLocation() {
		try {
			if (!getView().isVisible()) {
				return;
			}
			IConfig config = getConfig();
			Rectangle rect = getView().getBounds();
			// Written in the same "x,y,w,h" order restoreFrameLocation parses, and flushed so it
			// persists.
			config.setString("frame.bounds", String.format("%s,%s,%s,%s",
					rect.x, rect.y, rect.width, rect.height));
			config.flush();
		} catch (Exception e) {
			logError("Error saving definition editor location.", e);
		}
	}

	/**
	 * Bounds are saved only while the frame is visible, so a never-shown editor leaves the stored
	 * bounds unchanged.
	 */
	private void hide() {
		try {
			if (getView().isVisible()) {
				saveFrameLocation();
			}
			getView().dispose();
		} catch (Exception e) {
			logError("Error showing definition editor", e);
		}
	}

	/**
	 * The same message is both logged with its exception and shown to the user.
	 */
	public void logAndShowError(String message, Exception e) {
		logError(message, e);
		showError(message);
	}

	private void logError(String message, Exception e) {
		log.log(Level.SEVERE, message, e);
	}

	private void logError(Exception e) {
		log.log(Level.SEVERE, "Error", e);
	}

	private void logError(String message) {
		log.log(Level.SEVERE, message);
	}

	private void showError(String message) {
		getView().showErrorMessage(message);
	}

	public void show(File file) {
		open(file);
		show();
	}

	/**
	 * Returns true when the document is already closed, or after it has been saved or discarded
	 * and the model has been cleared; false means the user cancelled, a save failed, or an error
	 * occurred, and the document is left as it was.
	 */
	public boolean close() {
		try {
			if (getModel().isClosed()) {
				return true;
			}
			// An untitled document prompts even if unmodified, so a document from newFile() is
			// always offered a save.
			if (getModel().isModified() || getModel().getFile() == null) {
				// The editor is shown first so the dialog has a visible parent.
				show();
				int ret = JOptionPane.showConfirmDialog(getView(),
						"'"
								+ getFileName(getModel().getFile())
								+ "' has beed modified. Save changes?",
						"Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
				if (ret == JOptionPane.YES_OPTION) {
					// An untitled document is saved through the chooser with overwrite
					// confirmation; a failed or cancelled save stops the close.
					if (!save(getModel().getFile(), getModel().getFile() == null)) {
						return false;
					}
				} else if (ret == JOptionPane.CANCEL_OPTION
						|| ret == JOptionPane.CLOSED_OPTION) {
					return false;
				}
			}
			// Choosing No falls through to here and drops the changes.
			getModel().setTables(null);
			getView().getMainPanel().getListView().setSelectedTable(null);
			getModel().setFile(null);
			getModel().setModified(false);

			return true;
		} catch (Exception e) {
			logError("Error closing document.", e);
			return false;
		}
	}

	public String getFileName(File file) {
		// "Untitled" is the name shown in the close prompt for a document with no file.
		if (file == null) {
			return "Untitled";
		}
		return file.getName();
	}

	public RecentFilesList getRecentFilesList() {
		return recentFilesList;
	}

	/**
	 * Built under the home folder using a backslash-separated relative path, and holds config,
	 * log, tmp and the recent-files list.
	 */
	private File getDataFolder() {
		return new File(getUserHomeFolder(),
				"AppData\\Local\\7edit\\2x\\tbl-editor");
	}

	public File getConfigFolder() {
		return new File(getDataFolder(), "config");
	}

	public File getLogFolder() {
		return new File(getDataFolder(), "log");
	}

	private File getUserHomeFolder() {
		// The USERPROFILE environment variable takes priority, and the user.home system property
		// is used only when that variable is unset.
		String userProfile = System.getenv("USERPROFILE");
		if (userProfile != null) {
			return new File(userProfile);
		}
		return new File(System.getProperty("user.home"));
	}

	public File getTemporaryFolder() {
		return new File(getDataFolder(), "tmp");
	}

	private ConfigFactory getConfigFactory() {
		// Created on first use and rooted at the data folder itself, not at getConfigFolder().
		if (configFactory == null) {
			configFactory = new ConfigFactory(getDataFolder());
		}
		return configFactory;
	}

	public IConfig getConfig() {
		// This one "main" config holds the frame bounds, the layout and the chooser folder keys.
		return getConfigFactory().getConfig("main");
	}

	public IConfig getConfig(String name) {
		return getConfigFactory().getConfig(name);
	}

}
