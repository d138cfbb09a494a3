/*
 * Turns menu and keyboard actions into work on the open documents. Each action reads settings from
 * the application's config, shows a dialog or file chooser, and, if the user confirms, reads or
 * writes data through reader, writer, importer, exporter or generator classes. New documents are
 * given config and schema, then added to the view and made active. State is shared through the
 * view (document list, active document), the model (schema, recent files, lock flag) and one
 * lazily created find/replace dialog. start() must run first, since it builds the schema that
 * later documents receive, and most actions catch every exception and route it to the
 * application's log, often also showing it.
 */
package com.eldera.sevenedit.controller;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.quickfind.QuickFindController;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.DefinitionFactory;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.db.tables.TableFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.db.defs.util.mdf.FieldDefinitionKey;
import com.eldera.sevenedit.db.defs.util.mdf.MissingDefinitionFinder;
import com.eldera.sevenedit.db.defs.util.mdf.MissingDefinitionReport;
import com.eldera.sevenedit.db.defs.util.mdf.SegmentDefinitionKey;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.lic.LicenseManager;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfileManager;
import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.util.AddMessageHelper;
import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.model.util.MessageExtractor3;
import com.eldera.sevenedit.model.util.MessageGenerator2;
import com.eldera.sevenedit.model.util.MessageReader;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.print.DataPrinter;
import com.eldera.sevenedit.print.JPrintDialog;
import com.eldera.sevenedit.print.PageDecorator;
import com.eldera.sevenedit.print.PrintConfig;
import com.eldera.sevenedit.print.PrintHelper;
import com.eldera.sevenedit.print.PrintTask;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.diff.JDiff;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.updcheck.DefaultUpdateChecker;
import com.eldera.sevenedit.util.DocumentMerger;
import com.eldera.sevenedit.util.EncodingHelper;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.data.NewlineDetector;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.dialogs.AddMessageOptionsDialog;
import com.eldera.sevenedit.view.dialogs.BatchPropertiesDialog;
import com.eldera.sevenedit.view.dialogs.ChangeMessageDelimitersDialog;
import com.eldera.sevenedit.view.dialogs.EncodingSelectionDialog;
import com.eldera.sevenedit.view.dialogs.ExportFileDialog;
import com.eldera.sevenedit.view.dialogs.ExportXMLDialog;
import com.eldera.sevenedit.view.dialogs.FindReplaceDialog;
import com.eldera.sevenedit.view.dialogs.GenerateXMLSchemaDialog;
import com.eldera.sevenedit.view.dialogs.ImportFileDialog;
import com.eldera.sevenedit.view.dialogs.JExportProgressDialog;
import com.eldera.sevenedit.view.dialogs.MessageSelectionDialog;
import com.eldera.sevenedit.view.dialogs.MultipleDocumentSelectionDialog;
import com.eldera.sevenedit.view.dialogs.NewMessageDialog;
import com.eldera.sevenedit.view.dialogs.OffendingCharactersDialog;
import com.eldera.sevenedit.view.dialogs.SegmentDelimiterSelectionDialog;
import com.eldera.sevenedit.view.dialogs.SelectDocumentDialog2;
import com.eldera.sevenedit.view.dialogs.settings.SettingsDialog;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.SegmentDelimiter;
import com.eldera.sevenedit.view.document.model.io.DefaultFileProperties;
import com.eldera.sevenedit.view.document.model.io.DocumentExporter;
import com.eldera.sevenedit.view.document.model.io.DocumentImporter;
import com.eldera.sevenedit.view.document.model.io.DocumentReader;
import com.eldera.sevenedit.view.document.model.io.DocumentWriter;
import com.eldera.sevenedit.view.document.model.io.UnknownFileFormatException;
import com.eldera.sevenedit.view.frames.watch.WatchHelper;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.eldera.sevenedit.view.util.filechooser.JFileChooser2;
import com.eldera.sevenedit.xml.HL7XMLReader;
import com.eldera.sevenedit.xml.HL7XMLSchemaGenerator;
import com.eldera.sevenedit.xml.HL7XMLWriter2;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Holds only the view, the application and two helpers. No document reference is kept: each action
 * looks up the view's active document when it runs, so actions always work on whatever tab is in
 * front at that moment.
 */
public class Controller {
	/**
	 * Global JDK logger, used only by loadDataDelimitersProfiles; every other failure goes through
	 * the application's own log.
	 */
	private static Logger log = Logger.getGlobal();
	App application;
	View view;
	/**
	 * Built in the constructor, but its properties are only loaded in start().
	 */
	QuickFindController quickFindController;
	/**
	 * The single find/replace dialog. It stays null until findReplace first opens it, and a window
	 * listener resets it to null when the dialog closes, so the next call builds a fresh one.
	 */
	FindReplaceDialog findReplaceDialog;
	
	public Controller(View view, App application) {
		this.application = application;
		this.view = view;
		this.quickFindController = new QuickFindController(application);
	}
	
	/**
	 * The model is owned by the view, and this controller keeps no reference of its own, so it
	 * always sees the view's current model.
	 */
	public Model getModel() {
		return view.getModel();
	}
	
	public View getView() {
		return view;
	}
	
	/**
	 * Sets the model's locked flag. compareCurrentFileWithSelectedFile and showTable set it before
	 * posting deferred work and clear it through unlock when that work ends.
	 */
	public void lock() {
		getModel().setLocked(true);
	}
	
	public void unlock() {
		getModel().setLocked(false);
	}
	
	/**
	 * Lets the user pick several files, starting in the "samples" folder, and hands them to
	 * openFiles, which returns at once on a null or empty array.
	 */
	public void openFile() {
		try {
			JFileChooser2 fileChooser = new JFileChooser2(this.getView());
			fileChooser.setConfig(application.getConfig());
			fileChooser.setDefaultFolder("samples");
			fileChooser.setMultiSelectionEnabled(true);
			openFiles(fileChooser.selectOpenFiles());
		} catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}
	
	/**
	 * A null file is ignored; any other file goes through openFiles as a one-element array, so it
	 * gets the same duplicate, missing-file and error handling.
	 */
	public void openFile(File file) {
		try {
			if (file != null) {
				openFiles(new File[] { file });
			}
		} catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		} 
	}

	/**
	 * Opens each file in turn. A missing file is reported and skipped, a file already open only
	 * becomes active, and any other file is read with the default segment delimiter and encoding
	 * from settings. An unknown format or an out-of-memory error stops the whole loop, so later
	 * files are not tried; any other failure is reported and the loop moves to the next file.
	 */
	public void openFiles(File[] files) {
		try {
			if (files == null || files.length == 0) {
				return;
			}
	
			for (int k = 0; k < files.length; k++) {
				File file = files[k];
				
				if (!file.exists()) {
					showErrorMessage("File not found: " + file.getAbsolutePath());
					continue;
				}
	
				// Open documents are matched by absolute path, which keeps one document per file;
				// a match just becomes the active document.
				Document document = view.getDocumentByFileName(file.getAbsolutePath());
	
				if (document != null) {
					view.setActiveDocument(document);
					continue;
				}
	
				try {
					// The setting holds an enum constant name and defaults to HL7 upper-cased.
					// valueOf throws IllegalArgumentException for an unknown name, which lands in
					// the Throwable catch below and skips only this file.
					SegmentDelimiter sgmDelim = SegmentDelimiter.valueOf(application.getConfig().getString("default.segment.delimiter", SegmentDelimiter.HL7.toString().toUpperCase()));
					// Falls back to the JVM default encoding. An unsupported name makes
					// Charset.forName throw, and that is handled like a read error for this file.
					String defaultCharsetName = application.getConfig().getString("default.encoding.open.file", Charset.defaultCharset().name());
					Charset defaultCharset = Charset.forName(defaultCharsetName);
					DefaultFileProperties props = new DefaultFileProperties(defaultCharset, sgmDelim.getValue());
					
					DocumentReader reader = new DocumentReader();
					document = reader.read(file, props);
					
					// File, config and schema are attached only after a successful read and before
					// the view sees the document, so the view never shows a document without a
					// schema.
					document.setFile(file);
					document.setConfig(application.getConfig());
					document.setSchema(application.getModel().getSchema());
					view.addDocument(document);
					view.setActiveDocument(document);
					// Recorded only after a successful read, so failed opens never enter the
					// recent files list.
					getModel().getRecentFilesList().addFile(document.getFile().getAbsolutePath());
				} catch (UnknownFileFormatException e) {
					showError("Unable to open the file using default settings. Use 'File->Import' to open custom HL7 files.");
					return;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					showError("Application run out of memory while opening a file. Close some documents and try again.");
					return;
				} catch (Throwable e) {
					logAndShowError("Error opening file: " + file.getAbsolutePath(), e);
				}
			}
		} catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}

	/**
	 * Imports in two steps: an options dialog (encoding, segment delimiter, framing, content
	 * filter), then a single-file chooser. The options are applied to a DocumentImporter, and the
	 * document it yields is switched to the HL7 segment delimiter before it is shown.
	 */
	public void importFile() {
		try {
			IConfig config = application.getConfig("import-file-dialog");
			ImportFileDialog dlg = new ImportFileDialog(this.getView());
			dlg.setMessageFramingProfilesFile(application.getFiles().getMessageFramingProfileFile());
			dlg.setFiltersFile(application.getFiles().getContentFiltersFile());
			dlg.setProfilesFile(application.getFiles().getFileImportProfilesFile());

			dlg.setConfig(config);
			dlg.setVisible(true);
			// Dialog settings are flushed before the result is checked, so the user's choices
			// persist even when the dialog is cancelled.
			config.flush();
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			JFileChooser2 fc = new JFileChooser2(this.getView());
			fc.setConfig(application.getConfig());
			fc.setDefaultFolder("samples");
			fc.setMultiSelectionEnabled(false);
			File file = fc.selectOpenFile();
			
			if (file == null) {
				return;
			}
			
			Charset charset = Charset.forName(dlg.getEncoding());
			String sd = null;
			
			// Uses the dialog's custom delimiter if one is set; otherwise the delimiter is
			// detected from the file's own line endings, read with the chosen charset.
			if (dlg.isCustomSegmentDelimiter()) {
				sd = dlg.getSegmentDelimiter();
			} else {
				sd = NewlineDetector.detect(file, charset);
			}
			
			Framing framing = null;
			
			// Framing is only set up when a footer is given; a header alone leaves framing null.
			if (!StringHelper.isEmpty(dlg.getFramingFooter())) {
				framing = new Framing(dlg.getFramingHeader(), dlg.getFramingFooter());
			}
			
			Filter filter = dlg.getSelectedFilter();
		
			try {
				DocumentImporter reader = new DocumentImporter();
				reader.setCharset(charset);
				reader.setSegmentDelimiter(sd);
				reader.setFraming(framing);
				reader.setFilter(filter);
				reader.read(file);

				Document doc = reader.getDocument();
				
				// The importer may yield no document. In that case nothing is added and no message
				// is shown.
				if (doc != null) {
					// The document gets the HL7 segment delimiter whatever delimiter was used to
					// read the file.
					doc.setSegmentDelimiter(SegmentDelimiter.HL7.getValue());
					doc.setSchema(application.getModel().getSchema());
					doc.setConfig(application.getConfig());
					view.addDocument(doc);
					view.setActiveDocument(doc);
				}
			} catch (UnknownFileFormatException e) {
				logAndShowError("Unable to import the file. Check import settings.", e);
				return;
			} catch (OutOfMemoryError e) {
				showError("Application run out of memory. Please close some documents and try again.");
				return;
			} catch (Throwable e) {
				logAndShowError("Error opening file: " + file.getAbsolutePath(), e);
			}
		} catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}

	/**
	 * Writes the active document using the export dialog's encoding, segment delimiter, framing
	 * and filter. Documents with more than 100 messages are written through a progress dialog;
	 * smaller ones are written directly on the calling thread.
	 */
	public void exportFile() {
		try {
			Document document = application.getView().getActiveDocument();
			
			if (document == null) {
				return;
			}

			IConfig config = application.getConfig("export-file-dialog");
			ExportFileDialog dlg = new ExportFileDialog(this.getView());

			dlg.setMessageFramingProfilesFile(application.getFiles().getMessageFramingProfileFile());
			dlg.setFiltersFile(application.getFiles().getContentFiltersFile());
			dlg.setProfilesFile(application.getFiles().getFileExportProfilesFile());
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			Charset charset = Charset.forName(dlg.getEncoding());
			String sd = null;
			
			// With no custom delimiter, the document's own segment delimiter is kept.
			if (dlg.isCustomSegmentDelimiter()) {
				sd = dlg.getSegmentDelimiter();
			} else {
				sd = document.getSegmentDelimiter();
			}
			
			Framing framing = null;
			
			if (!StringHelper.isEmpty(dlg.getFramingFooter())) {
				framing = new Framing(dlg.getFramingHeader(), dlg.getFramingFooter());
			}
			
			Filter filter = dlg.getSelectedFilter();
			// Flushed before the cancel check, as in importFile, so the dialog's choices persist
			// either way.
			config.flush();
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			JFileChooser2 fc = new JFileChooser2(this.getView());
			fc.setConfig(application.getConfig());
			fc.setDefaultFolder("samples");
			fc.setMultiSelectionEnabled(false);
			File file = fc.selectSaveFile();
			
			if (file == null) {
				return;
			}
			
			// The extension is settled before the existence check, so the overwrite prompt asks
			// about the name that will actually be written.
			file = FileHelper.appendExtensionIfNecessary(file, "hl7");
			
			if (file.exists()) {
				int ret = JOptionPane.showConfirmDialog(this.getView(), "File '" + file.getName()+"' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
				
				if (ret != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			DocumentExporter exporter = new DocumentExporter(document);
			exporter.setCharset(charset);
			exporter.setSegmentDelimiter(sd);
			exporter.setFraming(framing);
			exporter.setFilter(filter);
			exporter.setTmpFolder(App.getTemporaryFolder());
			
			// For example, 101 messages use the progress dialog and 100 are written directly. The
			// dialog keeps any failure, and it is rethrown here so it reaches the shared error
			// report below.
			if (document.getMessagesCount() > 100) {
				JExportProgressDialog dlg2 = new JExportProgressDialog(application.getView());
				dlg2.setExporter(exporter);
				dlg2.setFile(file);
				dlg2.setVisible(true);
				
				if (dlg2.isCancelled()) {
					return;
				}
				
				if (dlg2.getError() != null) {
					throw dlg2.getError();
				}
			} else {
				exporter.write(file);
			}
		} catch (Throwable e) {
			logAndShowError("Error exporting document.", e);
		}
	}
	
	/**
	 * Shows an error box parented on the singleton's view. openFiles uses it for missing files;
	 * other failures go through showError, which asks the view to display them.
	 */
	public void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(App.getInstance().getView(), message, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Opens every path in the recent files list through openFile, so each missing file is reported
	 * and a file already open is only activated. Failures in this method are logged but not shown.
	 */
	public void openAllRecentFiles() {
		try {
			Model model = getModel();
			RecentFilesList filesList = model.getRecentFilesList();
			
			if (filesList == null || filesList.getFilesCount() == 0) {
				return;
			}

			int n = filesList.getFilesCount();
			for (int i = 0; i < n; i++) {
				openFile(new File(filesList.getFileName(i)));
			}

			File[] files = new File[filesList.getFilesCount()];
			int n2 = filesList.getFilesCount();
			for (int i = 0; i < n2; i++) {
				files[i] = new File(filesList.getFileName(i));
			}
			this.openFiles(files);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	
	/**
	 * Builds a new document from clipboard text. MessageExtractor3 splits the text into messages,
	 * and the document gets config and schema but no file is assigned here.
	 */
	public void openFromClipboard() {
		try {
			String text = getClipboardText();

			// getClipboardText returns null both when no string is available and on a read error,
			// so both cases show the same warning.
			if (text == null || text.isEmpty()) {
				JOptionPane.showMessageDialog(App.getInstance().getView(), "Clipboard is empty.", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}

			MessageExtractor3 messageExtractor = new MessageExtractor3();
			MessageExtractor3.Result result = messageExtractor.extract(text);
			Document doc = new Document(result.getMessages());
			doc.setConfig(application.getConfig());
			doc.setSchema(application.getModel().getSchema());
			view.addDocument(doc);
			view.setActiveDocument(doc);
		} catch (Exception e) {
			logAndShowError("Error opening from the clipboard.", e);
		}
	}

	/**
	 * The clipboard string is read twice: clipboardHasData reads it to check that it is non-empty,
	 * then it is read again here. Any exception is printed and turned into null.
	 */
	private String getClipboardText() {
		try {
			String text = "";
			
			if (!clipboardHasData()) {
				return null;
			}
			
			text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			
			if (text != null) {
				return text;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True only when the clipboard offers a string flavor and that string is non-empty. getData
	 * may throw UnsupportedFlavorException or IOException, which getClipboardText catches.
	 */
	private boolean clipboardHasData() throws UnsupportedFlavorException, IOException {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		
		if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
			return false;
		}

		String text = (String) clipboard.getData(DataFlavor.stringFlavor);
		
		if (text == null || text.length() == 0) {
			return false;
		}
		
		return true;
	}

	/**
	 * Opens a list of message strings as a new document after passing each one through
	 * replaceNewlines with "\n". Failures are logged only and not shown.
	 */
	public void open(List<String> messages) {
		try {
			messages = replaceNewlines(messages);
			Document doc = new Document(messages);
			doc.setConfig(application.getConfig());
			doc.setSchema(application.getModel().getSchema());
			view.addDocument(doc);
			view.setActiveDocument(doc);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
    
	/**
	 * Returns a new list of the same size and leaves the input list unchanged. It is static and
	 * package-private, so it can be called without a controller.
	 */
	static List<String> replaceNewlines(List<String> messages) {
		ArrayList<String> list = new ArrayList<String>();
		int n = messages.size();
		
    	for (int i = 0; i < n; i++) {
			list.add(StringHelper.replaceNewlines(messages.get(i), "\n"));
		}
		
		return list;
	}
	
	/**
	 * Unlike open, the messages are used exactly as given, and the caller's segment delimiter is
	 * stored on the document.
	 */
	public void openFromString(List<String> messages, String segmentDelimiter) {
		try {
			Document doc = new Document(messages);
			doc.setConfig(application.getConfig());
			doc.setSegmentDelimiter(segmentDelimiter);
			doc.setSchema(application.getModel().getSchema());
			view.addDocument(doc);
			view.setActiveDocument(doc);
		} catch(Exception e) {
			logAndShowError("Can't open messages.", e);
		}
	}

	/**
	 * Saves the active document to its own file. If it has no file yet, the three-argument save
	 * opens a chooser.
	 */
	public boolean save() {
		return save(getActiveDocument());
	}

	public void save(File file) {
		save(getActiveDocument(), file, false);
	}

	/**
	 * The overwrite prompt is off here, so the document's existing file is replaced without
	 * asking.
	 */
	public boolean save(Document document) {
		return save(document, document.getFile(), false);
	}

	/**
	 * Returns true only when the file was written. It checks every message against the document's
	 * charset and lets the user accept characters that charset can't encode. It then asks for a
	 * target if none was given, settles the extension, optionally confirms an overwrite, and
	 * writes with the byte order mark setting. Last, it marks the document saved and records it in
	 * recent files.
	 */
	public boolean save(Document document, File file, boolean confirmOverwrite) {
		try {
			if (document == null) {
				return false;
			}
			
			// One list is passed through every call, so characters from all messages gather
			// together. A null value after the loop is taken to mean that no offending characters
			// were found.
			List<Character> offendingCharacters = null;
			int n = document.getMessagesCount();
			for (int i = 0; i < n; i++) {
				String messageContent = document.getMessage(i).getText();
				offendingCharacters = EncodingHelper.getOffendingCharacters(messageContent, document.getCharset(), offendingCharacters);
			}

			if (offendingCharacters != null) {
				OffendingCharactersDialog dlg = new OffendingCharactersDialog(getView());
				dlg.setOffendingCharacters(offendingCharacters);
				dlg.setEncodingName(document.getCharset().name());
				dlg.setVisible(true);

				// Any result other than OK cancels the save and returns false, which also makes
				// close() keep the document open.
				if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
					return false;
				}
			}

			if (file == null) {
				// The chooser starts from the folder stored under "save.file.folder" (default
				// "samples") and proposes the document's current file.
				file = FileChooser.getInstance().selectSaveFile(this.getView(), application.getConfig(), "save.file.folder", "samples", document.getFile(), null);
			}

			if (file == null) {
				return false;
			}

			file = FileHelper.appendExtensionIfNecessary(file, "hl7");

			// Only saveAs asks before overwriting; plain save and close overwrite the document's
			// own file without asking.
			if (confirmOverwrite) {
				if (file.exists()) {
					int ret = JOptionPane.showConfirmDialog(getView(), "File '" + file.getName()+"' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
					
					if (ret != JOptionPane.YES_OPTION) {
						return false;
					}
				}
			}

			DocumentWriter writer = new DocumentWriter(document);
			// A byte order mark is written unless "write.unicode.bom" is set to false.
			writer.setWriteByteOrderMark(application.getConfig().getBoolean("write.unicode.bom", true));
			writer.write(file);
			// File binding and the modified flag change only after the write succeeds. A failed
			// write therefore leaves the document modified and bound to its old file.
			document.setFile(file);
			document.setModified(false);
			application.getModel().getRecentFilesList().addFile(file.getAbsolutePath());
			return true;
		} catch (Throwable e) {
			logAndShowError("Error saving document to a file.", e);
			return false;
		}
	}
	
	private Document getActiveDocument() {
		return getView().getActiveDocument();
	}

	/**
	 * Passing null forces the file chooser even when the document already has a file, and turns on
	 * the overwrite prompt.
	 */
	public void saveAs() {
		save(getActiveDocument(), null, true);
	}

	/**
	 * Cut, copy and paste are handed to the active document's own controller; with no open
	 * document they do nothing.
	 */
	public void cut() {
		try {
			Document document = getView().getActiveDocument();
			
			if (document == null) {
				return;
			}

			document.getController().cut();
		} catch (Exception e) {
			logAndShowError("Error.", e);
		}
	}

	/**
	 * The search frame runs the search; errors are only logged.
	 */
	public void searchElement() {
		try {
			view.getSearchFrame().searchElement();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	public void searchMessage() {
		try {
			view.getSearchFrame().searchMessage();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	public void copy() {
		try {
			Document document = getView().getActiveDocument();
			
			if (document == null) {
				return;
			}
			
			document.getController().copy();
		} catch (Exception e) {
			logAndShowError("Error.", e);
		}
	}
	
	public void paste() {
		try {
			Document document = getView().getActiveDocument();
			
			if (document == null) {
				return;
			}

			document.getController().paste();
		} catch(Exception e) {
			logAndShowError("Error.", e);
		}
	}
	
	/**
	 * The modified flag is set after each undo whatever the result, so a later close always asks
	 * to save.
	 */
	public void undo() {
		try {
			Document document = getActiveDocument();
			
			if (document == null) {
				return;
			}

			document.getUndoManager().undo();
			document.setModified(true);
		} catch (Exception e) {
			logAndShowError("Can't undo.", e);
		}
	}
	
	/**
	 * The same as undo: every redo marks the document modified.
	 */
	public void redo() {
		try {
			Document document = getActiveDocument();

			if (document == null) {
				return;
			}
			
			document.getUndoManager().redo();
			document.setModified(true);
		} catch (Exception e) {
			logAndShowError("Can't redo.", e);
		}
	}

	public void selectDocument(Document document) {
		view.setActiveDocument(document);
	}
	
	/**
	 * Moves one tab forward and stops at the last one. With 3 documents and index 2 active, min(3,
	 * 2) = 2 equals idx, so nothing changes. With no active document, indexOf gives -1 and min(0,
	 * 2) = 0 selects the first document.
	 */
	public void nextDocument() {
		try {
			List<Document> documents = view.getDocuments();
			Document activeDocument = getActiveDocument();
			int idx = documents.indexOf(activeDocument);
			int newIdx = Math.min(idx + 1, view.getDocuments().size() - 1);
			if (newIdx == idx) {
				return;
			}
			
			Document document = documents.get(newIdx);
			selectDocument(document);
		} catch (Exception e) {
			logError("Error switching to the next document.", e);
		}
	}
	
	/**
	 * Moves one tab back and stops at index 0. With no active document idx is -1, and max(-2, 0) =
	 * 0 selects the first document.
	 */
	public void previousDocument() {
		try {
			List<Document> documents = view.getDocuments();
			Document activeDocument = getActiveDocument();
			int idx = documents.indexOf(activeDocument);
			int newIdx = Math.max(idx - 1, 0);
			if (newIdx == idx) {
				return;
			}
			
			Document document = documents.get(newIdx);
			selectDocument(document);
		} catch (Exception e) {
			logError("Error switching to the previous document.", e);
		}
	}
	
	/**
	 * Renames by copying the file to a new name in the same folder, deleting the old file and
	 * rebinding the document. Unsaved edits are not written, and documents with no file are left
	 * alone.
	 */
	public void renameFile() {
		try {
			Document document = application.getView().getActiveDocument();
			
			if (document.getFile() == null) {
				return;
			}

			String newFileName = JOptionPane.showInputDialog(getView(), "Enter file name", document.getFile().getName());
		
			if (newFileName == null) {
				return;
			}

			// The entered name is resolved against the current file's folder. If it resolves to
			// the same absolute path, the method returns without change.
			File newFile = new File(document.getFile().getParentFile(), newFileName);

			if (newFile.getAbsolutePath().equals(document.getFile().getAbsolutePath())) {
				return;
			}
			
			if (newFile.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '" + newFile.getName()+"' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
				
				if (ret != JOptionPane.YES_OPTION) {
					return;
				}
			}

			// The copy runs before the delete, so a failed copy throws before the original file is
			// removed.
			FileHelper.copyFile(document.getFile(), newFile);
			document.getFile().delete();
			document.setFile(newFile);
		} catch (Exception e) {
			logAndShowError("Can't rename file.", e);
		}
	}
	
	public boolean closeActiveDocument() {
		return close(getActiveDocument());
	}
	
	/**
	 * Closes every document except the active one and stops at the first close the user cancels;
	 * documents already closed stay closed. A separate list is built first because close removes
	 * each document from the view.
	 */
	public boolean closeOther() {
		try {
			application.getModel();
			List<Document> documents = view.getDocuments();
			
			if (documents.isEmpty()) {
				return true;
			}

			Document selectedDocument = view.getActiveDocument();
			List<Document> closeList = new ArrayList<Document>();
			int n = documents.size();
			
			for (int i = 0; i < n; i++) {
				Document d = documents.get(i);
				
				if (d != selectedDocument) {
					closeList.add(d);
				}
			}

			int n2 = closeList.size();
			for (int i = 0; i < n2; i++) {
				Document document = closeList.get(i);
				
				if (!close(document)) {
					return false;
				}
			}
			
			return true;
		} catch (Exception e) {
			logError("Error closing documents.", e);
			return false;
		}
	}

	/**
	 * Closes the active document first, then the rest in view order. It returns false as soon as
	 * one close is cancelled or its save fails, and the remaining documents stay open; exit relies
	 * on this result.
	 */
	public boolean closeAll() {
		try {
			List<Document> documents = view.getDocuments();
			
			if (documents.isEmpty()) {
				return true;
			}

			List<Document> closeList = new ArrayList<Document>();
			
			int n = documents.size();
			for (int i = 0; i < n; i++) {
				closeList.add(documents.get(i));
			}

			Document activeDocument = view.getActiveDocument();
			if (activeDocument != null) {
				if (!close(activeDocument)) {
					return false;
				}
				// The active document is taken out of the snapshot so the second loop doesn't try
				// to close it again.
				closeList.remove(activeDocument);
			}
			
			int n2 = closeList.size();
			for(int i = 0; i < n2; i++ ) {
				Document document = closeList.get(i);
				
				if (!close(document)) {
					return false;
				}
			}
			
			return true;
		} catch (Exception e) {
			logError("Error closing documents.", e);
			return false;
		}
	}

	/**
	 * Only modified documents prompt. Cancel or closing the prompt keeps the document; No discards
	 * the changes; Yes saves to the document's file (opening a chooser if it has none) and keeps
	 * the document open if that save fails. A null document returns false.
	 */
	public boolean close(Document document) {
		try {
			if (document == null) {
				return false;
			}

			if (document.isModified()) {
				int ret = JOptionPane.showConfirmDialog(getView(), String.format("Save changes in '%s'?", document.getCleanDocumentName()), "Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
				if (ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION) {
					return false;
				}
				
				if (ret == JOptionPane.YES_OPTION) {
					if (!save(document, document.getFile(), false)) {
						return false;
					}
				}
			}

			// The document is flagged as removing, then taken out of the view, then disposed, in
			// that order.
			document.removing = true;
			view.removeDocument(document);	
			document.dispose();
			return true;
		} catch (Exception e) {
			logError("Error closing document.", e);
			return false;
		}
	}
	
	/**
	 * Startup sequence. The model must already hold a Schema, because both reinit methods cast it
	 * to reuse the other factory. Definitions and tables load before the view is shown, then data
	 * delimiter profiles and quick-find settings, then the saved window state is restored before
	 * the window appears.
	 */
	public void start() {
		reinitDefinitionFactory();
		reinitTableFactory();
        loadDataDelimitersProfiles();
		quickFindController.loadProperties();

		view.restoreState();
		this.getView().setVisible(true);
		this.getView().toFront();
	}
	
	/**
	 * Loads the definition file named in the settings, else the shipped one, into the model's
	 * schema. A file that can't be read is reported and leaves no definitions.
	 */
	public void reinitDefinitionFactory() {
		IDefinitionFactory definitionFactory = new DefinitionFactory();
		File file = new File(application.getDefinitionFileName());
		try {
			definitionFactory = new DefinitionFileFactory(file);
		} catch (Exception e) {
			logAndShowError("Error loading definitions from file: " + file.getAbsolutePath() + ".", e);
		}
		// Reuses the table factory of the current schema, so only the definitions change.
		setSchema(definitionFactory, ((Schema) getModel().getSchema()).getTableFactory());
	}
	
	/**
	 * Works like reinitDefinitionFactory: it reads the configured table file, keeps an empty
	 * TableFactory if that fails, and reuses the current definitions.
	 */
	public void reinitTableFactory() {
		ITableFactory tableFactory = new TableFactory();
		File file = new File(application.getTableFileName());
		try {
			tableFactory = new TableFileFactory(file);
		} catch (Exception e) {
			logAndShowError("Error reading tables from file: " + file.getAbsolutePath() + ".", e);
		}
		setSchema(((Schema) getModel().getSchema()).getDefinitionFactory(), tableFactory);
	}
	
	/**
	 * Each reload builds a new Schema with the "default.version" and "forced.version" settings,
	 * using an empty string when a setting is unset, so changed settings take effect at the next
	 * reinit.
	 */
	private void setSchema(IDefinitionFactory definitionFactory, ITableFactory tableFactory) {
		IConfig config = application.getConfig();
		getModel().setSchema(new Schema(definitionFactory, tableFactory, config.getString("default.version", ""), config.getString("forced.version", "")));
	}
	
    /**
     * If loading fails, the model keeps whatever profile manager it had, and the error goes only
     * to the global logger.
     */
    public void loadDataDelimitersProfiles() {
    	try {
    		DataDelimitersProfileManager manager = new DataDelimitersProfileManager(application.getConfig("data-delimiters"));
            manager.load();
            this.getModel().setDataDelimitersProfileManager(manager);
    	} catch (Exception e) {
    		log.log(Level.SEVERE, "Error", e);
    	}
    }
	
	/**
	 * The open files are recorded before closing, because closeAll empties the view's list. If the
	 * user cancels any close, the method returns and the application keeps running; an exception
	 * instead still reaches application.exit().
	 */
	public void exit() {
		try {
			saveOpenDocumentsList();

			if (!closeAll()) {
				return;	// user cancelled
			}
			
			view.saveState();
		} catch (Exception e) {
			logError("Error exiting.", e);
		}
		application.exit();
	}
	
	private void saveOpenDocumentsList() {
		try {
			File file = new File(Files.getInstance().getConfigFolder(), "reopen-files-list.txt");
			FileOutputStream os = new FileOutputStream(file);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			
			Document activeDocument = application.getView().getActiveDocument();
			List<Document> documents = view.getDocuments();
			int n = documents.size();
			
			for (int i = 0; i < n; i++) {
				Document document = documents.get(i);
				
				if (document.getFile() == null) {
					continue;
				}
				
				String filePath = document.getFile().getAbsolutePath();
				
				if (document == activeDocument) {
					filePath = "***" + filePath;
				}

				writer.write(filePath);
				writer.write("\n");
				writer.flush();
			}
			writer.close();
			os.close();
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	
	public void resetLayout() {
		try {
			getView().resetLayout();
		} catch (Exception e) {
			logAndShowError("Can't reset layout.", e);
		}
	}
	
	public void about() {
		getView().showAboutDialog();
	}

	/**
	 * Builds a one-message document from the new-message dialog. Data and segment delimiters come
	 * from settings, header values come from the dialog, and MessageGenerator2 produces the text
	 * from the schema, optionally adding required segments.
	 */
	public void newDocument() {
		try {
			NewMessageDialog dlg = new NewMessageDialog(this.getView());
			dlg.setSchema(application.getModel().getSchema());
			dlg.setConfig(application.getConfig("new-message-dialog"));
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			// When the setting is unset, a fresh Delimiters is written out with asString and
			// parsed back.
			Delimiters delims = Delimiters.parse(application.getConfig().getString("default.data.delimiters", new Delimiters().asString()));			
			SegmentDelimiter sgmDelim = SegmentDelimiter.valueOf(application.getConfig().getString("default.segment.delimiter", SegmentDelimiter.HL7.toString().toUpperCase()));
			
			MessageInfo info = new MessageInfo();
			info.setType(dlg.getMessageType());
			info.setVersion(dlg.getMessageVersion());
			info.setDelimiters(delims);
			info.setControlId(dlg.getControlId());
			info.setDate(dlg.getDateTimeValue());
			info.setSendingApplication(dlg.getSender());
			info.setSendingFacility(dlg.getSenderFacility());
			info.setReceivingApplication(dlg.getReceiver());
			info.setReceivingFacility(dlg.getReceiverFacility());
			info.setProcessingId(dlg.getProcessingId());

			MessageGenerator2 generator = new MessageGenerator2(application.getModel().getSchema());
			generator.setAddRequiredSegments(dlg.isAddRequiredSegments());
			String message = generator.generate(info);

			Document doc = new Document(Arrays.asList(new String[] { message }));
			// Uses "default.encoding.new.document". An unsupported name makes forName throw, and
			// the new document is dropped with an error message.
			doc.setCharset(Charset.forName(application.getConfig().getString("default.encoding.new.document", Charset.defaultCharset().name())));
			doc.setSegmentDelimiter(sgmDelim.getValue());
			doc.setSchema(application.getModel().getSchema());
			doc.setConfig(application.getConfig());
			view.addDocument(doc);
			selectDocument(doc);
		} catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		} 
	}

	/**
	 * Prints only the current message of the active document. Settings come from the print dialog
	 * and are flushed, and the named print service is looked up. The text goes into a DataPrinter,
	 * wrapped in a PageDecorator that adds the date and page numbers as configured.
	 */
	public void print() {
		try {
			Document documentModel = getActiveDocument();
			
			if (documentModel == null) {
				return;
			}
			
			PrintConfig config = new PrintConfig(application.getConfig("print"));
			JPrintDialog dlg = new JPrintDialog(this.getView());
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			config = dlg.getConfig();
			application.getConfig("print").flush();
	
			int idx = documentModel.getCurrentMessageIndex();
			String data = documentModel.getMessage(idx).getText();
			PrintService printService = PrintHelper.findPrintServiceByName(config.getPrintServiceName());
	
			// A print service name that no longer matches any installed printer stops here with a
			// message.
			if (printService == null) {
				JOptionPane.showMessageDialog(this.getView(), "Unable to find print service: " + config.getPrintServiceName(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			DocPrintJob printJob = printService.createPrintJob();
			PrintRequestAttributeSet aset = PrintHelper.convertConfigToPrintRequestAttrSet(config);
			DataPrinter dataPrinter = new DataPrinter(data);
			dataPrinter.setFontName(config.getFontName());
			dataPrinter.setFontSize(config.getFontSize());
			dataPrinter.setShowLineNumbers(config.isPrintLineNumbers());
			Printable printable = dataPrinter.getPrintable();
	
			PageDecorator pageDecorator = new PageDecorator(printable);
			pageDecorator.setPrintDate(config.isPrintDate());
			pageDecorator.setPrintPageNumber(config.isPrintPageNumber());
			printable = pageDecorator;
	
			// The job is queued with invokeLater, so print() returns before printing begins and
			// errors raised by PrintTask are not caught here.
			SwingUtilities.invokeLater(new PrintTask(printJob, aset, printable));
		} catch (Exception e) {
			logAndShowError("Error printing document.", e);
		}
	}
	
	/**
	 * Only the stored charset changes; the message text is untouched. The new charset is used by
	 * the next save, including its check for characters it can't encode. The viewer edition can't
	 * use this.
	 */
	public void changeEncoding() {
		try {
			if (!isEditingAllowed()) {
				return;
			}

			Document document = getActiveDocument();
			
			if (document == null) {
				return;
			}

			EncodingSelectionDialog dlg = new EncodingSelectionDialog(this.getView());
			dlg.setEncoding(document.getCharset());
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
				return;
			}
			
			document.setCharset(dlg.getEncoding());
			document.setModified(true);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	
	/**
	 * The dialog starts on the enum member that matches the document's delimiter string; the
	 * chosen member's value is then stored and the document marked modified.
	 */
	public void changeSegmentDelimiter() {
		try {
			if (!isEditingAllowed()) {
				return;
			}
			
			Document document = getActiveDocument();
			
			if (document == null) {
				return;
			}
			
			SegmentDelimiterSelectionDialog dlg = new SegmentDelimiterSelectionDialog(this.getView());
			dlg.setSegmentDelimiter(SegmentDelimiter.findByValue(document.getSegmentDelimiter()));
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
				return;
			}
			
			document.setSegmentDelimiter(dlg.getSegmentDelimiter().getValue());
			document.setModified(true);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	/**
	 * The dialog opens in every edition, read-only in the viewer, but changes are only applied
	 * when editing is allowed. If batch segments were off and stay off, nothing changes. If they
	 * are turned off, the stored segments are cleared to null and the document is marked modified.
	 */
	public void editBatchProperties() {
		try {
			Document document = getActiveDocument();
			
			if (document == null) {
				return;
			}

			BatchPropertiesDialog dlg = new BatchPropertiesDialog(application.getView());
			dlg.setUseBatchSegments(document.isUseBatchSegments());
			dlg.setBatchSegments(document.getBatchSegments());
			dlg.setEditable(isEditingAllowed());
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			if (!isEditingAllowed()) {
				return;
			}
			
			if (!document.isUseBatchSegments() && !dlg.isUseBatchSegments()) {
				return;
			}
			
			Map<String,String> batchSegments = dlg.getBatchSegments();
			
			if (!dlg.isUseBatchSegments()) {
				batchSegments = null;
			}
			
			document.setUseBatchSegments(dlg.isUseBatchSegments());
			document.setBatchSegments(batchSegments);
			document.setModified(true);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	/**
	 * Asks for a 1-based line number, where -1 means the user cancelled. A valid line is selected
	 * from its start for at most three characters. For example, start 100 and end 110 select
	 * 100..103, and an empty line whose end is start+1 selects nothing.
	 */
	public void gotoLine() {
		try {
			Document docComp = App.getInstance().getView().getActiveDocument();
			
			if (docComp == null) { 
				return;
			}

			int line = getView().askUserLineNumber(1);
			
			if (line == -1) {
				return;
			}
			
			if (line < 1 || line > docComp.getEditor().getLinesCount()) {
				JOptionPane.showMessageDialog(getView(), "No such line: " + line);
				return;
			}
	
			// Editor offsets count lines from 0, hence line-1.
			int lineStart = docComp.getEditor().getLineStartOffset(line-1);
			int lineEnd = docComp.getEditor().getLineEndOffset(line-1);
	
			docComp.getEditor().select(lineStart, Math.min(lineEnd-1, lineStart+3));
			docComp.getEditor().requestFocus();
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	
	/**
	 * Keeps a single find/replace dialog. The first call builds and configures it; later calls
	 * only show it and bring it to the front. Replace is enabled by the edition at creation time,
	 * so a change of edition takes effect only once the dialog has been closed and rebuilt.
	 */
	public void findReplace() {
		try {
			Document document = application.getView().getActiveDocument();
			
			if (document == null) {
				return;
			}

			document.grabFocus();
			
			if (findReplaceDialog == null) {
				findReplaceDialog = new FindReplaceDialog(application.getView());
				findReplaceDialog.setConfig(application.getConfig("find-replace-dialog"));
				findReplaceDialog.setReplaceEnabled(isEditingAllowed());
				findReplaceDialog.setApplication(application);
				findReplaceDialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(WindowEvent e) {
						findReplaceDialog = null;
					}
				});
				findReplaceDialog.setVisible(true);
			} else {
				findReplaceDialog.setVisible(true);
				findReplaceDialog.toFront();
			}
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	
	/**
	 * These show-methods just ask the view to show a tool frame and need no open document.
	 */
	public void showStructureFrame() {
		getView().showStructureFrame();
	}
	
	public void showMessagesFrame() {
		getView().showMessagesFrame();
	}

	public void showSender() {
		getView().showSenderFrame();
	}
	
	public void showReceiver() {
		getView().showReceiverFrame();
	}
	
	public void showSearchFrame() {
		getView().showSearchFrame();
	}

	public void showValidator() {
		getView().showValidatorFrame();
	}
	
	public void showWatch() {
		getView().showWatchFrame();
	}
	
	public QuickFindController getQuickFindController() {
		return quickFindController;
	}

	/**
	 * Converts messages to HL7-XML with the export dialog's saved options. The output goes to a
	 * temp file first and is then copied to the target, so a failed conversion leaves an existing
	 * target file untouched.
	 */
	public void exportXML() {
		try {
			Document document = getView().getActiveDocument();
			
			if (document == null) {
				return;
			}
			
			IConfig config = this.application.getConfig("export-xml-dialog");
			ExportXMLDialog dlg = new ExportXMLDialog(this.application.getView());
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			// A document bound to a file proposes that file's name with its extension removed by
			// FileHelper and ".xml" added; documents without a file propose "export.xml".
			String fileName = "export.xml";
			
			if (document.getFile() != null) {
				fileName = FileHelper.removeExtension(document.getFile().getName()) + ".xml";
			} else {
				fileName = "export.xml";
			}

			File defaultFile = new File(fileName);
			File file = FileChooser.getInstance().selectSaveFile(this.getView(), config, "save.file.folder", "samples/xml", defaultFile, FileChooser.getXMLFileFilters());
			
			if (file == null) {
				return;
			}

			config.flush();
			file = FileHelper.appendExtensionIfNecessary(file, "xml");
	
			if (file.exists()) {
				int ret = JOptionPane.showConfirmDialog(this.getView(), "File '" + file.getName()+"' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
				
				if (ret != JOptionPane.YES_OPTION) {
					return;
				}
			}

			HL7XMLWriter2 writer = new HL7XMLWriter2();
			writer.setDefinitionFactory(this.application.getModel().getSchema());
			// Unset version settings are passed as null here, whereas setSchema passes empty
			// strings.
			writer.setDefaultVersion(this.application.getConfig().getString("default.version", null));
			writer.setForcedVersion(this.application.getConfig().getString("forced.version", null));
			writer.setBatchTagName(config.getString("batch.tag.name", "BATCH"));

			// 2 = group tags by number, 1 = group tags by name
			if ("number".equals(config.getString("group.tag.style", "name"))) {
				writer.setGroupTagStyle(2);
			} else {
				writer.setGroupTagStyle(1);
			}

			writer.setIncludeEmptyNodes(config.getBoolean("include.empty.tags", false));
			writer.setFormatOutput(config.getBoolean("format.output", true));

			// "all" exports every message and "current" only the current one. Any other stored
			// value leaves the list empty, and an XML file is still written.
			String scope = config.getString("scope", "all");
			ArrayList<String> messages = new ArrayList<String>();
			
			if ("all".equals(scope)) {
				int n = document.getMessagesCount();
				for (int i = 0; i < n; i++) {
					messages.add(document.getMessage(i).getText());
				}
			} else
			if ("current".equals(scope)) {
				messages.add(document.getCurrentMessage().getText());
			}
				
			File tmpFile = File.createTempFile("out", ".out.tmp", App.getTemporaryFolder());
			FileOutputStream os = new FileOutputStream(tmpFile);
			writer.convert(messages, os);
			os.close();

			FileHelper.copyFile(tmpFile, file);
		} catch (Exception e) {
			// Unlike most actions, the error text shown is built from the exception itself.
			JOptionPane.showMessageDialog(getView(), StringHelper.errorToString(e), "Error", JOptionPane.ERROR_MESSAGE);
			logError("Error exporting HL7-XML.", e);
		} 
	}
	
	public void importXML() {
		importXML(null);
	}

	/**
	 * Reads HL7-XML into message strings and opens them as a new document with the new-document
	 * charset from getDefaultCharset. A file with no messages only shows a notice; with a null
	 * argument the user picks the file.
	 */
	public void importXML(File file) {
		try {
			if (file == null) {
				file = FileChooser.getInstance().selectOpenFile(this.getView(), application.getConfig("import-xml-dialog"), "open.file.folder", "samples/xml", null, FileChooser.getXMLFileFilters());
			}
			
			if (file == null) {
				return;
			}
			
			HL7XMLReader reader = new HL7XMLReader();
			FileInputStream is = new FileInputStream(file);
			reader.convert(is);
			is.close();
			List<String> messages = reader.getMessages();
			
			if (messages == null || messages.size() == 0) {
				JOptionPane.showMessageDialog(application.getView(), "HL7-XML data not found.");
				return;
			}
			
			Document doc = new Document(messages);
			doc.setCharset(getDefaultCharset());				
			doc.setSchema(application.getModel().getSchema());
			doc.setConfig(application.getConfig());
			view.addDocument(doc);
			view.setActiveDocument(doc);
		} catch(Exception e) {
			logAndShowError("Error importing HL7-XML format from file: " + file.getAbsolutePath(), e);
		}
	}
	
	/**
	 * Charset.isSupported throws IllegalCharsetNameException for a name that is not legal, and
	 * that exception propagates to the caller's catch instead of falling back.
	 */
	private Charset getDefaultCharset() {
		String charsetName = getNewDocumentEncoding();
		
		// fallback to JVM default encoding if configured charset is not supported
		
		if (!Charset.isSupported(charsetName)) {
			return Charset.defaultCharset();
		}
		
		return Charset.forName(charsetName);
	}

	/**
	 * Reads "encoding.new.document" from the "main" config section, falling back to the JVM
	 * default.
	 */
	private String getNewDocumentEncoding() {
		return application.getConfig("main").getString("encoding.new.document", Charset.defaultCharset().name());
	}

	/**
	 * Generates an XSD for one message definition chosen in the dialog. The dialog's choice is
	 * flushed to config and read back as message name and version. A missing definition, or
	 * missing segment or field definitions it refers to, stops generation with a message before
	 * the user is asked for a file.
	 */
	public void generateXMLSchema() {
		try {
			IConfig config = this.application.getConfig("generate-xml-schema-dialog");
			GenerateXMLSchemaDialog dlg = new GenerateXMLSchemaDialog( this.application.getView() );
			dlg.setDefinitionFactory(this.application.getModel().getSchema());
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			config.flush();
			
			String messageName = config.getString("message.name", null);
			String messageVersion = config.getString("message.version", null);
			// For example, name ADT_A01 and version 2.5 propose "ADT_A01_2.5.xsd".
			String fileName = messageName + "_" + messageVersion + ".xsd";

			MessageDefinition definition = this.application.getModel().getSchema().getMessageDefinition(messageVersion, messageName);
			
			if (definition == null) {
				JOptionPane.showMessageDialog(this.application.getView(), "Message definition not found: " + messageName + ", version: " + messageVersion);
				return;
			}
			
			MissingDefinitionFinder missingDefinitionFinder = new MissingDefinitionFinder();
			MissingDefinitionReport report = missingDefinitionFinder.findMissingDefinitions(definition);
			
			// A null report means nothing is missing; any report blocks generation.
			if (report != null) {
				JOptionPane.showMessageDialog(this.getView(), buildMissingDefinitionsMessage(report, definition.getVersion()), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}

			File file = FileChooser.getInstance().selectSaveFile(this.getView(), config, "save.file.folder", "samples", new File(fileName), FileChooser.getXSDFileFilters());
			
			if (file == null) {
				return;
			}
			
			// Flushed again after the chooser, which was given this same config.
			config.flush();

			file = FileHelper.appendExtensionIfNecessary(file, "xsd");
	
			if (file.exists()) {
				int ret = JOptionPane.showConfirmDialog(this.getView(), "File '" + file.getName()+"' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
				
				if (ret != JOptionPane.YES_OPTION) {
					return;
				}
			}

			HL7XMLSchemaGenerator generator = new HL7XMLSchemaGenerator();

			// 2 = group tags by number, 1 = group tags by name
			if ("number".equals(config.getString("group.tag.style", "name"))) {
				generator.setGroupTagStyle(2);
			} else {
				generator.setGroupTagStyle(1);
			}

			File tmpFile = File.createTempFile("out", ".out.tmp", App.getTemporaryFolder());
			FileOutputStream os = new FileOutputStream(tmpFile);
			generator.write(definition, os);
			os.close();

			FileHelper.copyFile(tmpFile, file);
		} catch (Exception e) {
			logAndShowError("Error generating XML schema.", e);
		} 
	}

	/**
	 * Builds HTML text for a message box, listing at most 8 segment names and 8 field names, each
	 * list followed by a count of the rest. With 10 missing segments A to J it prints
	 * "A,B,C,D,E,F,G,H,2 more...". A null list is left out, and a null report returns null.
	 */
	private String buildMissingDefinitionsMessage(MissingDefinitionReport report, String version) {
		if (report == null) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("<html>");
		sb.append("Can't generate XML schema. Following definitions missing (version ").append(version).append(").<br><br>");
		
		List<SegmentDefinitionKey> segmentKeys = report.getSegmentDefinitions();
		
		if (segmentKeys != null) {
			sb.append("Segment(s): ");
			int n = Math.min(segmentKeys.size(), 8);
			
			for (int i = 0; i < n; i++) {
				SegmentDefinitionKey key = segmentKeys.get(i);
				sb.append(key.getName());
				if (i < n - 1) {
					sb.append(',');
				}
			}
			
			if (segmentKeys.size() > 8) {
				sb.append(",").append(segmentKeys.size() - 8).append(" more...");
			}
			sb.append("<br>");
		}

		List<FieldDefinitionKey> fieldKeys = report.getFieldDefinitions();

		if (fieldKeys != null) {
			sb.append("Field(s): ");
			int n = Math.min(fieldKeys.size(), 8);
			
			for (int i = 0; i < n; i++) {
				FieldDefinitionKey key = fieldKeys.get(i);
				sb.append(key.getName());
				if (i < n - 1) {
					sb.append(',');
				}
			}
			
			if (fieldKeys.size() > 8) {
				sb.append(",").append(fieldKeys.size() - 8).append(" more...");
			}
			sb.append("<br>");
		}
		
		sb.append("<br></html>");
		return sb.toString();
	}
	
	public void compareCurrentFileWith(File file) {
		try {
			Document document = application.getView().getActiveDocument();

			if (document != null) {
				return;
			}
		} catch (Exception e) {
			logAndShowError("Unexpected error.", e);
			return;
		} 
		
	}
	
	/**
	 * Locks the model, then on a later event-thread turn asks for a file and passes it to
	 * compareCurrentFileWith. The finally block makes every path release the lock.
	 */
	public void compareCurrentFileWithSelectedFile() {
		this.lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					JFileChooser2 fileChooser = new JFileChooser2(getView());
					fileChooser.setConfig(application.getConfig("main"));
					fileChooser.setDefaultFolder("samples");
					File file = fileChooser.selectOpenFile();
					unlock();
					
					if (file == null) {
						return;
					}
					
					compareCurrentFileWith(file);
				} catch (Exception e) {
					logAndShowError("Unexpected error.", e);
					return;
				} finally {
					unlock();
				}
			}
		});
	}
	
	/**
	 * Chooses a message from a list dialog that starts on the current message index; confirming
	 * makes the chosen one current.
	 */
	public void goToMessage() {
		try {
			Document document = application.getView().getActiveDocument();
			if (document == null) {
				return;
			}
			
			MessageSelectionDialog dlg = new MessageSelectionDialog(application.getView());
			dlg.setDefinitionFactory(application.getModel().getSchema());
			dlg.setDocument(document);
			dlg.setInitialSelection(document.getCurrentMessageIndex());
			dlg.setConfig(application.getConfig("message-selection-dialog"));
			dlg.setVisible(true);

			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			document.setCurrentMessage(dlg.getSelectedMessage());
		} catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}
	}
	
	public void showDefinitionEditor() {
		try {
			DefinitionEditor.getInstance().show(new File(App.getInstance().getDefinitionFileName()));
		} catch(Exception e) {
			logAndShowError("Error starting definition editor.", e);
		}
	}
	
	public void showTableEditor() {
		try {
			TableEditor.getInstance().show(new File(App.getInstance().getTableFileName()), -1);
		} catch(Exception e) {
			logAndShowError("Error starting table editor.", e);
		}
	}

	public void removeCurrentMessage() {
		try {
			Document activeDocument = view.getActiveDocument();
			
			if (activeDocument == null) {
				return;
			}
	
			// -1 means there is no current message, so nothing is removed.
			if (activeDocument.getCurrentMessageIndex() == -1) {
				return;
			}
			
			activeDocument.removeMessage(activeDocument.getCurrentMessageIndex());
		} catch(Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	Copies text of the current message to clipboard.
	*/	
	public void copyCurrentMessageContent() {
		try {
			Document document = getActiveDocument();
		
			if (document == null || document.getCurrentMessage() == null) {
				return;
			}
	
			String text = document.getCurrentMessage().getText();
			// Newlines in the stored text are replaced by the document's segment delimiter, so the
			// clipboard holds the segments separated as they would be in the file.
			text = StringHelper.replaceNewlines(text, document.getSegmentDelimiter());
			StringSelection stringSelection = new StringSelection(text);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(stringSelection, null);
		} catch(Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	/**
	 * Uses the same lock pattern as compareCurrentFileWithSelectedFile, going through
	 * application.getController(). The table editor opens at table num once the event thread gets
	 * to it.
	 */
	public void showTable(final int num) {
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					TableEditor.getInstance().show(new File(App.getInstance().getTableFileName()), num);
				} catch (Exception e) {
					logAndShowError("Error starting table editor.", e);
					return;
				} finally {
					application.getController().unlock();
				}	
			}
		});
	}
	
	public void editSettings() {
		editSettings("");
	}
	
	/**
	 * The no-argument overload passes an empty page name. Nothing is done with the dialog's result
	 * here.
	 */
	public void editSettings(String pageName) {
		try {
			IConfig config = application.getConfig("main");
			SettingsDialog dlg = new SettingsDialog(this.getView());
			dlg.setDialogConfig(application.getConfig("dialog-settings"));
			dlg.setInitialPageName(pageName);
			dlg.setConfig(config);
			dlg.setVisible(true);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	
	public void validate() {
		try {
			showValidator();
		} catch (Exception e) {
			logError("Unexpected error.", e);
		} 
	}

	public void checkUpdates() {
		try {
			// Compares against the running application's version and reports the newer version
			// string if there is one.
			DefaultUpdateChecker checker = new DefaultUpdateChecker(application.getVersion());
			checker.check();
			
			if (checker.isNewerVersionAvailable()) {
				JOptionPane.showMessageDialog(application.getView(), "<html>New version is available: <font color=blue><b>" + checker.getNewerVersion() + "</b></font></html>");
			} else {
				JOptionPane.showMessageDialog(application.getView(), "No updates were found.");
			}
		} catch (Exception e) {
			logError("Unexpected error.", e);
		} 
	}

	/**
	 * Asks before replacing an existing registration; only an accepted key change brings up the
	 * restart notice.
	 */
	public void showRegistrationDialog() {
		try {
			if (LicenseManager.getInstance().getLicenseStatus().isRegistered()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "Product already registered. Continue?", "7Edit", JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION) {
					return;
				}
			}

			boolean keyChanged = getView().showRegistrationDialog();
			
			if (keyChanged) {
				getView().showMessage("License key has been accepted. Please restart the application.");
			}
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	public void displayHelp() {
		HelpManager.getInstance().getMainHelpBroker().setDisplayed(true);
	}
	
	/**
	 * Works on the current message only. A null Delimiters from the dialog is treated like a
	 * cancel, and the viewer edition can't use this.
	 */
	public void changeMessageDelimiters() {
		try {
			if (!isEditingAllowed()) {
				return;
			}
			
			Document document = getActiveDocument();
			
			if (document == null) {
				return;
			}
			
			int messageIndex = document.getCurrentMessageIndex();
			MessageInfo info = document.getMessageInfo(messageIndex);

			ChangeMessageDelimitersDialog dlg = new ChangeMessageDelimitersDialog(getView());
			dlg.setDelimiters(info.getDelimiters());
			dlg.setProfilesFile(application.getFiles().getDataDelimitersProfileFile());
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
				return;
			}
			
			Delimiters delimiters = dlg.getDelimiters();
			
			if (delimiters == null) {
				return;
			}
			
			document.changeMessageDelimiters(messageIndex, delimiters);
		} catch (Exception e) {
			logError("Error changing delimiters.", e);
		} 
	}
	
	/**
	 * Stops at the last index. With 5 messages and current index 4, min(5, 4) = 4 means no change.
	 * With no current message (-1), the first message becomes current.
	 */
	public void nextMessage() {
		try {
			Document document = getActiveDocument();
			
			if (document == null || document.getMessagesCount() == 0) {
				return;
			}

			int idx = document.getCurrentMessageIndex();
			int newIdx = idx + 1;
			newIdx = Math.min(newIdx, document.getMessagesCount() - 1);
			
			if (newIdx == idx) {
				return;
			}

			document.setCurrentMessage(newIdx);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		} 
	}
	
	/**
	 * Stops at 0. From -1, max(-2, 0) = 0 makes the first message current.
	 */
	public void previousMessage() {
		try {
			Document document = getActiveDocument();
			if (document == null || document.getMessagesCount() == 0) {
				return;
			}

			int idx = document.getCurrentMessageIndex();
			int newIdx = idx - 1;
			newIdx = Math.max(newIdx, 0);
			
			if (newIdx == idx) {
				return;
			}

			document.setCurrentMessage(newIdx);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		} 
	}
	
	/**
	 * Jumps to index count-1 unless that message is already current.
	 */
	public void lastMessage() {
		try {
			Document document = getActiveDocument();
			
			if (document == null || document.getMessagesCount() == 0) {
				return;
			}

			int idx = document.getCurrentMessageIndex();
			int newIdx = document.getMessagesCount() - 1;
			
			if (newIdx == idx) {
				return;
			}

			document.setCurrentMessage(newIdx);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		} 
	}
	
	/**
	 * Jumps to index 0 unless that message is already current.
	 */
	public void firstMessage() {
		try {
			Document document = getActiveDocument();
			
			if (document == null || document.getMessagesCount() == 0) {
				return;
			}

			int newIdx = 0;
			int idx = document.getCurrentMessageIndex();
			if (newIdx == idx) {
				return;
			}

			document.setCurrentMessage(newIdx);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		} 
	}
	
	/**
	 * Takes a 1-based number and clamps it into range instead of rejecting it. With 5 messages,
	 * input 9 becomes 8, then min(8, 4) = 4, the fifth message; input 0 or -3 is clamped to 0.
	 * Input that isn't a number shows an error.
	 */
	public void gotoMessage() {
		try {
			Document document = getActiveDocument();
			
			if (document == null || document.getMessagesCount() == 0) {
				return;
			}

			String value = JOptionPane.showInputDialog(getView(), "Enter message number [1.." + document.getMessagesCount() + "]");
			if (value == null) {
				return;
			}

			int msgIdx = 0;
			try {
				msgIdx = Integer.parseInt(value);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(getView(), "Invalid message number: " + value, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			msgIdx = msgIdx - 1;
			msgIdx = Math.min(msgIdx, document.getMessagesCount() - 1);
			msgIdx = Math.max(msgIdx, 0);

			int idx = document.getCurrentMessageIndex();
			if (msgIdx == idx) {
				return;
			}

			document.setCurrentMessage(msgIdx);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		} 
	}

	public void gotoMessageByControlID() {
		try {
			Document document = getActiveDocument();
			
			if (document == null || document.getMessagesCount() == 0) {
				return;
			}

			String value = JOptionPane.showInputDialog(getView(), "Enter a Control-ID:");
			
			if (value == null) {
				return;
			}

			int index = findMessageByControlID(value);

			if (index == -1) {
				JOptionPane.showMessageDialog(getView(), "Message not found.");
				return;
			}
			
			document.setCurrentMessage(index);
		} catch(Exception e) {
			logError("Unexpected error.", e);
		} 
	}
	
	/**
	 * Scans from the start and returns the first message whose control ID equals the text exactly;
	 * empty input or no match gives -1. It needs an active document, which gotoMessageByControlID
	 * has already checked.
	 */
	private int findMessageByControlID(String controlId) {
		if (controlId.isEmpty()) { 
			return -1;
		}

		Document document = getActiveDocument();
		
		for (int i = 0; i < document.getMessagesCount(); i++ ) {
			MessageInfo info = document.getMessageInfo(i);
			if (controlId.equals(info.getControlId())) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Sending is done by the sender frame's controller; errors are only logged.
	 */
	public void sendMessages() {
		try {
			application.getView().getSenderFrame().getController().send();
		} catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		} 
	}

	public void addMessage() {
		try {
			if (!isEditingAllowed()) {
				return;
			}
			
			Document document = getActiveDocument();
			
			if (document == null) {
				return;
			}
	
			new AddMessageHelper(application).addMessage(document);
		} catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		} 
	}
	
	/**
	 * Splits the clipboard text into messages with MessageReader and asks where to insert them.
	 * The choice is remembered under "insert.mode", and all messages are inserted at one index.
	 */
	public void pasteMessageFromClipboard() {
		try {
			if (!isEditingAllowed()) {
				return;
			}
			
			Document document = getActiveDocument();
			
			if (document == null) {
				return;
			}
			
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			
			if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				JOptionPane.showMessageDialog(application.getView(), "Clipboard is empty.");
				return; 
			}
			
			String text = (String)clipboard.getData(DataFlavor.stringFlavor);
			
			if (text == null || text.length() == 0) {
				JOptionPane.showMessageDialog(application.getView(), "Clipboard is empty.");
				return; 
			}
			
			MessageReader messageExtractor = new MessageReader();
			MessageReader.ReadMessagesResult result = messageExtractor.readMessages(text);
			ArrayList<String> strings = result.getMessages();

			IConfig config = application.getConfig("paste-message-dialog");
			AddMessageOptionsDialog dlg = new AddMessageOptionsDialog(application.getView());
			dlg.setMode(config.getInteger("insert.mode", AddMessageOptionsDialog.POSITION_DOCUMENT_END));
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			config.setInteger("insert.mode", dlg.getMode());
			// With no current message the index stays 0, so the messages go to the start whatever
			// mode was chosen. With 3 messages and current index 1, beginning gives 0, end gives
			// 3, before gives 1 and after gives 2.
			int msgIdx = 0;
			
			if (document.getCurrentMessageIndex() != -1) {
				int currentMsgIdx = document.getCurrentMessageIndex();

				if (dlg.getMode() == AddMessageOptionsDialog.POSITION_DOCUMENT_BEGINNING) {
					msgIdx = 0;	// beginning
				} else
				if (dlg.getMode() == AddMessageOptionsDialog.POSITION_DOCUMENT_END) {
					msgIdx = document.getMessagesCount(); // end
				} else
				if (dlg.getMode() == AddMessageOptionsDialog.POSITION_BEFORE_CURRENT_MESSAGE) {
					msgIdx = currentMsgIdx; // before current
				} else 
				if (dlg.getMode() == AddMessageOptionsDialog.POSITION_AFTER_CURRENT_MESSAGE) {
					msgIdx = currentMsgIdx + 1; // after current
				}
			} 
			document.addMessages(msgIdx, strings);
		} catch (Exception e) {
		application.getLog().logError("Unexpected error.", e);
	} 
	}
	
	/**
	 * The watch frame is shown first, then a watch is added from the editor.
	 */
	public void addWatch() {
		try { 
			showWatch();
			new WatchHelper(application).addWatchFromEditor();
		} catch (Exception e) {
			logError("Unexpected error.", e);
		} 
	}
	
	public void showDiffTool() {
		try { 
			JDiff dlg = new JDiff(application);
			dlg.setVisible(true);
		} catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		} 
	}

	/**
	 * Compares the active document, passed first, with the document picked in the dialog, passed
	 * second.
	 */
	public void compareDocumentWithDocument() {
		try {
			if (application.getView().getActiveDocument() == null) {
				return;
			}
			
			SelectDocumentDialog2 dlg2 = new SelectDocumentDialog2(application.getView());
			dlg2.setDocuments(application.getView().getDocuments());
			dlg2.setVisible(true);
			
			if (dlg2.getDialogResult() != JOptionPane.OK_OPTION) {
				return;
			}
			
			Document document = dlg2.getSelectedDocument();
			JDiff diffDlg = new JDiff(application);
			diffDlg.setDocuments(application.getView().getActiveDocument(), document);
			diffDlg.setVisible(true);
		} catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		} 
	}
	
	/**
	 * The active document is preselected. DocumentMerger builds a new document from the selected
	 * ones, which is added and activated while the source documents stay open.
	 */
	public void mergeDocuments() {
		try {
			List<Document> documents = view.getDocuments();
			List<Document> selectedDocuments = new ArrayList<Document>();
			selectedDocuments.add(view.getActiveDocument());

			MultipleDocumentSelectionDialog dlg = new MultipleDocumentSelectionDialog(App.getInstance().getView());
			dlg.setTitle("Merge Documents");
			dlg.setMessage("<html>This operation will create a new document, copying messages from selected documents. Add documents to the list below and press 'OK' to continue:</html>");
			dlg.setDocuments(documents);
			dlg.setInitialSelection(selectedDocuments);
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
				return;
			}
			
			selectedDocuments = dlg.getSelectedDocuments();
			Document doc = DocumentMerger.merge(selectedDocuments);
			view.addDocument(doc);
			view.setActiveDocument(doc);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Every edition except VIEWER may edit. It is checked at call time, so it follows the current
	 * active edition.
	 */
	private boolean isEditingAllowed() {
		return EditionManager.getInstance().getActiveEdition() != Edition.VIEWER;
	}
	
	/**
	 * Logs the message with the throwable, then shows the user only the message text.
	 */
	public void logAndShowError(String message, Throwable e) {
		this.logError(message, e);
		this.showError(message);
	}
	
	private void logError(String message, Throwable e) {
		application.getLog().logError(message, e);
	}

	private void logError(String message) {
		application.getLog().logError(message);
	}

	/**
	 * The display goes through the application's view; the text is shown without exception
	 * details.
	 */
	private void showError(String message) {
		application.getView().showErrorMessage(message);
	}
}
