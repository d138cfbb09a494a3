/*
 * Handles the editor's user commands for one application instance. These cover opening, importing,
 * exporting and saving documents, closing them, and moving between documents and messages. They
 * also launch dialogs for properties, printing, XML conversion, sending and comparison. Each
 * command reads the active document from the model, usually shows a dialog, and then either
 * changes the model directly or routes the change through the document's undo manager so it can be
 * reverted. Settings come from configuration sections obtained from the application and are
 * flushed back after dialogs. The model and view must be set through their setters before start
 * runs, because start and most commands dereference them.
 */
package com.eldera.sevenedit.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.receiver.controller.ReceiverController;
import com.eldera.sevenedit.conn.sender.controller.SenderController;
import com.eldera.sevenedit.conn.sender.model.SenderModel;
import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.conn.sender.view.dialogs.JSelectSenderProfileDialog;
import com.eldera.sevenedit.controller.quickfind.QuickFindController;
import com.eldera.sevenedit.dataeditor.controller.DataEditorController;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.defs.util.mdf.FieldDefinitionKey;
import com.eldera.sevenedit.db.defs.util.mdf.MissingDefinitionFinder;
import com.eldera.sevenedit.db.defs.util.mdf.MissingDefinitionReport;
import com.eldera.sevenedit.db.defs.util.mdf.SegmentDefinitionKey;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.lic.LicenseManager;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.model.TitleRefresher;
import com.eldera.sevenedit.model.data.IData;
import com.eldera.sevenedit.model.data.encoding.EncodingHelper;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfileManager;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.edit.AddMessagesEdit;
import com.eldera.sevenedit.model.document.edit.ChangeBatchPropertiesEdit;
import com.eldera.sevenedit.model.document.edit.ChangeDocumentPropertiesEdit;
import com.eldera.sevenedit.model.document.edit.ChangeEncodingEdit;
import com.eldera.sevenedit.model.document.edit.RemoveMessagesEdit;
import com.eldera.sevenedit.model.document.edit.ReplaceMessagesEdit;
import com.eldera.sevenedit.model.document.io.DocumentExporter;
import com.eldera.sevenedit.model.document.io.DocumentImporter;
import com.eldera.sevenedit.model.document.io.DocumentReader;
import com.eldera.sevenedit.model.document.io.DocumentWriter;
import com.eldera.sevenedit.model.document.io.UnknownFileFormatException;
import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterHelper;
import com.eldera.sevenedit.model.structure.dparser.message.MSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.AddMessageHelper;
import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.model.util.MessageExtractor;
import com.eldera.sevenedit.model.util.MessageExtractor2;
import com.eldera.sevenedit.model.util.MessageGenerator;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.print.DataPrinter;
import com.eldera.sevenedit.print.JPrintDialog;
import com.eldera.sevenedit.print.PageDecorator;
import com.eldera.sevenedit.print.PrintConfig;
import com.eldera.sevenedit.print.PrintHelper;
import com.eldera.sevenedit.print.PrintTask;
import com.eldera.sevenedit.search.controller.SearchController;
import com.eldera.sevenedit.structure.document.controller.DocumentFrameController;
import com.eldera.sevenedit.structure.message.controller.MessageStructureFrameController;
import com.eldera.sevenedit.structure.message.model.edit.ChangeMessageDelimitersEdit;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.diff.JDiff;
import com.eldera.sevenedit.tools.tbledit.controller.TableEditorController;
import com.eldera.sevenedit.updcheck.DefaultUpdateChecker;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.data.NewlineDetector;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.validator.DocumentValidator;
import com.eldera.sevenedit.validator.controller.ValidatorController;
import com.eldera.sevenedit.validator.quickfix.IQuickFix;
import com.eldera.sevenedit.view.JDocument;
import com.eldera.sevenedit.view.ViewImpl;
import com.eldera.sevenedit.view.dialogs.JAddMessageOptionsDialog;
import com.eldera.sevenedit.view.dialogs.JBatchPropertiesDialog;
import com.eldera.sevenedit.view.dialogs.JChangeMessageDelimitersDialog;
import com.eldera.sevenedit.view.dialogs.JDocumentPropertiesDialog;
import com.eldera.sevenedit.view.dialogs.JExportFileDialog;
import com.eldera.sevenedit.view.dialogs.JExportProgressDialog;
import com.eldera.sevenedit.view.dialogs.JExportXMLDialog;
import com.eldera.sevenedit.view.dialogs.JFindReplaceDialog;
import com.eldera.sevenedit.view.dialogs.JGenerateXMLSchemaDialog;
import com.eldera.sevenedit.view.dialogs.JImportFileDialog;
import com.eldera.sevenedit.view.dialogs.JImportFileProgressDialog;
import com.eldera.sevenedit.view.dialogs.JMessageSelectionDialog;
import com.eldera.sevenedit.view.dialogs.JMultipleMessageSelectionDialog;
import com.eldera.sevenedit.view.dialogs.JNewDocumentDialog;
import com.eldera.sevenedit.view.dialogs.JOffendingCharactersDialog;
import com.eldera.sevenedit.view.dialogs.JOpenFromClipboardDialog;
import com.eldera.sevenedit.view.dialogs.JSelectDocumentDialog2;
import com.eldera.sevenedit.view.dialogs.JSelectEncodingDialog;
import com.eldera.sevenedit.view.dialogs.JSortMessagesDialog;
import com.eldera.sevenedit.view.dialogs.settings.JSettingsDialog;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.eldera.sevenedit.view.util.filechooser.JFileChooser2;
import com.eldera.sevenedit.watch.controller.WatchController;
import com.eldera.sevenedit.watch.util.WatchHelper;
import com.eldera.sevenedit.xml.HL7XMLReader;
import com.eldera.sevenedit.xml.HL7XMLSchemaGenerator;
import com.eldera.sevenedit.xml.HL7XMLWriter2;
import com.renlano.util.config.IConfig;

import java.awt.Dimension;
import java.awt.Rectangle;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ControllerImpl
{
	/**
	 * Owning application; supplies configuration sections, file locations, the log and the
	 * temporary folder. Several methods read the model and view through it rather than through the
	 * fields below.
	 */
	Application application;
	//-----------------------------------------------------------------------------
	ModelImpl model;
	/**
	 * Main frame, used as the parent for dialogs and as the source and target of layout, bounds
	 * and maximized-state persistence; assigned only through setView.
	 */
	ViewImpl view;
	//-----------------------------------------------------------------------------
	MessageStructureFrameController messageStructureFrameController;
	/**
	 * Built in the constructor and returned unchanged by getDocumentFrameController.
	 */
	DocumentFrameController documentFrameController;
	/**
	 * Stays null until getEditorController first creates it, so code here reaches it only through
	 * that getter.
	 */
	DataEditorController dataEditorController;
	//-----------------------------------------------------------------------------
	SearchController searchController;
	/**
	 * Sender, receiver and validator controllers are created lazily by their getters and then
	 * cached; the search, quick find and watch controllers are built eagerly in the constructor.
	 */
	SenderController senderController;
	ReceiverController receiverController;
	ValidatorController validatorController;
	QuickFindController quickFindController;
	WatchController watchController;
	//-----------------------------------------------------------------------------
	JFindReplaceDialog findReplaceDialog;
	//=============================================================================
	public ControllerImpl(Application application)
	{
		// Only the search, document frame, quick find and watch controllers are created here. The
		// model and view stay null until setModel and setView are called, so no command may run
		// before that.
		this.application = application;
		searchController = new SearchController(application);
		documentFrameController = new DocumentFrameController(application);
		quickFindController = new QuickFindController(application);
		watchController = new WatchController(application);
	}
	//=============================================================================
	public ModelImpl getModel()
	{
		return model;
	}
	//=============================================================================
	public void setModel(ModelImpl model)
	{
		this.model = model;
	}
	//=============================================================================
	public ViewImpl getView() 
	{
		return view;
	}
	//=============================================================================
	public void setView(ViewImpl view) 
	{
		this.view = view;
	}
	//=============================================================================
	public void lock()
	{
		// Sets the model's locked flag. compareCurrentFileWithSelectedFile and showTable set it
		// before deferring work to the event queue, and clear it through unlock when that work
		// ends.
		getModel().setLocked(true);
	}
	//=============================================================================
	public void unlock()
	{
		getModel().setLocked(false);
	}
	//=============================================================================
	public void openFile()
	{
		try {
			// The chooser allows several files and starts from the configured folder, or from
			// "samples" as the default. The whole selection goes to openFiles, which returns at
			// once on null or empty input.
			JFileChooser2 fileChooser = new JFileChooser2(getView());
			fileChooser.setConfig(application.getConfig());
			fileChooser.setDefaultFolder("samples");
			fileChooser.setMultiSelectionEnabled(true);
			openFiles(fileChooser.selectOpenFiles());
		}
		catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void openFile(File file)
	{
		try {
			// A null file is ignored silently; any other file is wrapped in a one-element array so
			// that it follows the same path as a multi-file open.
			if(file != null) {
				openFiles(new File[] { file });
			}
		}
		catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void openFiles(File[] files)
	{
		try {
			// Each file is handled on its own. A missing file shows an error and the loop moves
			// on, and other read failures are logged and shown before the next file. An
			// unrecognized format or running out of memory breaks the loop, so the files after it
			// in the selection are not opened.
			if(files == null || files.length == 0) return;
			
			for(int k=0;k<files.length;k++) {
				final File file = files[k];
				if(!file.exists()) {
					showErrorMessage("File not found: " + file.getAbsolutePath());
					continue;
				}
				// Lookup by absolute path stops the same file from being loaded twice. An already
				// open document is only activated, so any unsaved edits in it are kept.
				Document document = getModel().getDocumentByFileName(file.getAbsolutePath());
				if(document != null) {
					getModel().setActiveDocument(document);
				}
				else {
					try {
						DocumentReader reader = new DocumentReader();
						// The fallback encoding comes from encoding.open.file.default, or from the
						// platform default charset when that setting is unset. An unknown name
						// makes Charset.forName throw, which the Throwable catch below reports for
						// this file only.
						String defaultEncodingName = application.getConfig().getString("encoding.open.file.default", Charset.defaultCharset().name());
						reader.setDefaultEncoding(Charset.forName(defaultEncodingName));
						reader.read(file);

						document = reader.getDocument();
                        //A single huge message is treated as an unrecognized format.
                        if (document.getMessagesCount() == 1) {
                            // For example, a file whose only message has length 6000000 goes to
                            // the unknown-format handler below, while a file holding two messages
                            // of that length is opened normally.
                            if(document.getMessage(0).getData().getLength() > 5000000) {
                                throw new UnknownFileFormatException();
                            }
                        }
						
						if(document != null) {
							// The document is added to the model, and its absolute path is pushed
							// onto the recent files list. Only then is it made the active
							// document.
							getModel().addDocument(document);
							getModel().getRecentFilesList().addFile(document.getFile().getAbsolutePath());
							getModel().setActiveDocument(document);
						}
					}
	               catch (UnknownFileFormatException e) {
	               	  // The unknown-format and out-of-memory cases both use break rather than
	               	  // continue, which ends processing of the remaining selected files.
	               	  showError("Unable to open the file using default settings. Use 'File->Import' to open custom HL7 files.");
	                   break;
	               }
                   catch (OutOfMemoryError e) {
                       // The out-of-memory error is printed to standard error instead of going
                       // through the application log, and the user is asked to close documents.
                       e.printStackTrace();
                       showError("Application run out of memory while opening a file. Close some documents and try again.");
                       break;
                   }
					catch(Throwable e) {
						logAndShowError("Error opening file: " + file.getAbsolutePath(), e);
					}
				}
			}
		}
		catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void importFile()
	{
		try {
			IConfig config = application.getConfig("import-file-dialog");
			
			// The dialog is given the framing profile, content filter and import profile files so
			// that it can offer saved choices. Its results are read as soon as setVisible returns.
			JImportFileDialog dlg = new JImportFileDialog(getView());
			dlg.setMessageFramingProfilesFile(application.getFiles().getMessageFramingProfileFile());
			dlg.setFiltersFile(application.getFiles().getContentFiltersFile());
			dlg.setProfilesFile(application.getFiles().getFileImportProfilesFile());
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			config.flush();
			
			// Any other dialog result counts as cancel. The dialog's config is flushed
			// first, so settings persist even when the user cancels.
			if(dlg.getDialogResult() != JImportFileDialog.RESULT_AFFIRMED) {
				return;
			}
			
			// The file chooser only runs after the dialog has been affirmed, and it accepts a
			// single file. A null return means the user cancelled, and nothing is read.
			JFileChooser2 fc = new JFileChooser2(getView());
			fc.setConfig(application.getConfig());
			fc.setDefaultFolder("samples");
			fc.setMultiSelectionEnabled(false);
			File file = fc.selectOpenFile();
			if(file == null) {
				return;
			}

			// The encoding name chosen in the dialog must be one the platform supports; otherwise
			// Charset.forName throws and the outer catch reports an unexpected error.
			Charset charset = Charset.forName(dlg.getEncoding());

			String sd = null;
			// The segment delimiter is either the custom value from the dialog or one that
			// NewlineDetector finds in the file's content, decoded with the chosen charset.
			if(dlg.isCustomSegmentDelimiter()) {
				sd = dlg.getSegmentDelimiter();
			}
			else {
				sd = NewlineDetector.detect(file, charset);
			}

			Framing framing = null;
			// Framing is set only when the footer is non-empty. A footer with an empty header
			// still builds a Framing, a header without a footer is ignored, and null means no
			// framing.
			if(!StringHelper.isEmpty(dlg.getFramingFooter())) {
				framing = new Framing(dlg.getFramingHeader(), dlg.getFramingFooter());
			}

			Filter filter = dlg.getSelectedFilter();

			try {
				DocumentImporter reader = new DocumentImporter();
				reader.setCharset(charset);
				reader.setSegmentDelimiter(sd);
				reader.setFraming(framing);
				reader.setFilter(filter);

				Document document;

                // Files larger than 500000 bytes are read through a progress dialog that drives
                // the same configured importer, while smaller ones are read inline. For example, a
                // 600000-byte file shows the progress dialog, and cancelling it returns without
                // adding a document.
                if(file.length() > 500000) {
                    JImportFileProgressDialog progressDlg = new JImportFileProgressDialog(application.getView());
                    progressDlg.setFile(file);
                    progressDlg.setReader(reader);
                    progressDlg.setVisible(true);
                    if(progressDlg.isCancelled()) {
                        return;
                    }
                    else if(progressDlg.wasError()) {
                        // An error captured by the progress dialog is rethrown here so that it
                        // reaches the same catch blocks as a failure during an inline read.
                        throw progressDlg.getException();
                    }
                    else {
                        document = progressDlg.getDocument();
                    }
                }
                else {
				    reader.read(file);
                    document = reader.getDocument();
                }
				
				if(document != null) {
					// Imported documents are left without a file, so a later save asks for a
					// location instead of writing back to the source. Their segment delimiter is
					// reset to a carriage return whatever delimiter was used for reading.
					document.setFile(null);
					document.setSegmentDelimiter("\r");
					getModel().addDocument(document);
					getModel().setActiveDocument(document);
				}
			}
			catch (UnknownFileFormatException e) {
				logAndShowError("Unable to import the file. Check import settings.", e);
			}
			catch (OutOfMemoryError e) {
				showError("Application run out of memory. Please close some documents and try again.");
			}
			catch(Throwable e) {
				logAndShowError("Error opening file: " + file.getAbsolutePath(), e);
			}
		}
		catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
		
	}
	//=============================================================================
	public void exportFile()
	{
		try {
			Document document = application.getModel().getActiveDocument();
			if(document == null) {
				return;
			}
			
			IConfig config = application.getConfig("export-file-dialog");
			
			JExportFileDialog dlg = new JExportFileDialog(getView());
			dlg.setMessageFramingProfilesFile(application.getFiles().getMessageFramingProfileFile());
			dlg.setFiltersFile(application.getFiles().getContentFiltersFile());
			dlg.setProfilesFile(application.getFiles().getFileExportProfilesFile());
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			// The charset, segment delimiter, framing and filter are all gathered, and the section
			// flushed, before the dialog result is checked. An unsupported encoding name therefore
			// throws into the Throwable catch.
			Charset charset = Charset.forName(dlg.getEncoding());
			
			String sd = null;
			if(dlg.isCustomSegmentDelimiter()) {
				sd = dlg.getSegmentDelimiter();
			}
			else {
				// Without a custom delimiter the document's own segment delimiter is kept, whereas
				// import detects it from the file.
				sd = document.getSegmentDelimiter(); 
			}
			
			Framing framing = null;
			if(!StringHelper.isEmpty(dlg.getFramingFooter())) {
				framing = new Framing(dlg.getFramingHeader(), dlg.getFramingFooter());
			}
			
			Filter filter = dlg.getSelectedFilter();
			
			config.flush();
			
			if(dlg.getDialogResult() != JExportFileDialog.RESULT_AFFIRMED) {
				return;
			}
			
			//select save file
			JFileChooser2 fc = new JFileChooser2(getView());
			fc.setConfig(application.getConfig());
			fc.setDefaultFolder("samples");
			fc.setMultiSelectionEnabled(false);
			File file = fc.selectSaveFile();
			if(file == null) {
				return;
			}
		
			// The hl7 extension is appended where needed before the existence check. The overwrite
			// prompt therefore names the file that will actually be written.
			file = FileHelper.appendExtensionIfNecessary(file, "hl7");
		
			if(file.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);  
				if(ret != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			// Besides the dialog settings, the exporter is given the application's temporary
			// folder.
			DocumentExporter exporter = new DocumentExporter(document);
			exporter.setCharset(charset);
			exporter.setSegmentDelimiter(sd);
			exporter.setFraming(framing);
			exporter.setFilter(filter);
			exporter.setTmpFolder(application.getTemporaryFolder());

			// Documents with more than 100 messages are written through a progress dialog, and a
			// document with exactly 100 is written inline. An error recorded by the progress
			// dialog is rethrown into the Throwable catch below.
			if(document.getMessagesCount() > 100) {
                JExportProgressDialog progressDlg = new JExportProgressDialog(application.getView());
                progressDlg.setExporter(exporter);
                progressDlg.setFile(file);
                progressDlg.setVisible(true);
                if(progressDlg.isCancelled()) {
                    return;
                }
                else if(progressDlg.getError() != null) {
                    throw progressDlg.getError();
                }
			}
			else {
				exporter.write(file);			
			}
		}
		catch (Throwable e) {
			logAndShowError("Error exporting document.", e);
		}
	}
	//=============================================================================
	public void showErrorMessage(String message)
	{
		// Reaches the view through the static Application instance rather than the field, and
		// shows the text in a modal error box titled "Error".
		JOptionPane.showMessageDialog(Application.getInstance().getView(), message, "Error", JOptionPane.ERROR_MESSAGE);
	}
	//=============================================================================
	public void openAllRecentFiles()
	{
		try {
			// Each recent entry is first passed one by one to openFile, and all entries are then
			// passed together to openFiles. Documents opened in the first pass are found by path
			// in the second and only activated. Errors here are logged but not shown.
			final RecentFilesList filesList = getModel().getRecentFilesList();
			if(filesList == null || filesList.getFilesCount() == 0) {
				return;
			}
			int n = filesList.getFilesCount(); 
			for(int i=0;i<n;i++) {
				openFile(new File(filesList.getFileName(i)));
			}
			File[] files = new File[filesList.getFilesCount()];
			for(int i=0, count=filesList.getFilesCount();i<count;i++) {
                files[i] = new File(filesList.getFileName(i));
            }
			
			openFiles(files);
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void openFromClipboard()
	{
		try {
			// A missing or empty clipboard still opens the dialog with empty text, so the user can
			// type or paste data into it.
			String text = getClipboardText();
			if(text == null) {
				text = "";
			}
			
			JOpenFromClipboardDialog dlg = new JOpenFromClipboardDialog(application.getView());
			dlg.setConfig(application.getConfig("open-from-clipboard"));
			dlg.setFiltersFile(application.getFiles().getContentFiltersFile());
			dlg.setData(text);
			dlg.setVisible(true);
			if(dlg.getDialogResult() != JOpenFromClipboardDialog.RESULT_AFFIRMED) {
				return;
			}
			
			text = dlg.getData();
			
			Filter filter = dlg.getSelectedFilter();
			// The chosen content filter is applied to the edited text before any messages are
			// split out of it.
			text = FilterHelper.applyFilter(text, filter);
			
			MessageExtractor messageExtractor = new MessageExtractor();

			// Extraction treats a newline as the segment separator. Every newline in each
			// extracted message is then replaced by a carriage return, so "A\nB" is stored as
			// "A\rB".
			MessageExtractor.MessageExtractorResult result = messageExtractor.extract(text, "\n");
			
			ArrayList<String> messages = result.getMessages();
			Map<String,String> bsmap = result.getFileBatchSegments();
			
			int n = messages.size();
			for(int i=0;i<n;i++) {
				String message = messages.get(i);
				message = Util.replaceAll(message, "\n", "\r");
				messages.set(i, message);
			}
			
			Document document = new Document(messages);
			// File and batch segments found by the extractor are kept on the document. Batch use
			// is switched on exactly when the extractor returned a non-null map.
			document.setBatchSegments(bsmap);
			document.setUseBatchSegments(bsmap != null);
			getModel().addDocument(document);
			getModel().setActiveDocument(document);
		}
		catch (Exception e) {
			logAndShowError("Error opening from the clipboard.", e);
		}
	}
	//=============================================================================
	private String getClipboardText()
	{
		try {
			// Returns null when the clipboard has no string flavor, holds an empty string, or
			// cannot be read. Failures are printed to standard error rather than logged, and the
			// clipboard is read once in clipboardHasData and again here.
			String text = "";
			if(!clipboardHasData()) {
				return null;
			}
			text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			if(text != null) {
				return text;
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	//=============================================================================
	private boolean clipboardHasData() throws UnsupportedFlavorException, IOException 
	{
		// True only when a string flavor is offered and its content is non-empty. The checked
		// exceptions from getData propagate to getClipboardText, which handles them.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		
		if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
			return false;
		}
		String text = (String) clipboard.getData(DataFlavor.stringFlavor);
		if(text == null || text.length() == 0) {
			return false;
		}
		return true;
	}
	//=============================================================================
	public void openFromString(List<String> messages, String segmentDelimiter) 
	{
		try {
			// Documents built from message strings have no file and take the given segment
			// delimiter. A failure is both logged and shown.
			Document document = new Document(messages);
			document.setSegmentDelimiter(segmentDelimiter);
			getModel().addDocument(document);
			getModel().setActiveDocument(document);
		}
		catch (Exception e) {
			logAndShowError("Can't open messages.", e);
		}
	}
	//=============================================================================
	public boolean save()
	{
		// Saves the active document to its current file, or asks for one when it has none. Returns
		// false when the user cancels or the save fails.
		return save(getActiveDocument());
	}
	//=============================================================================
	public void save(File file)
	{
		// Writes the active document to the given file without an overwrite prompt; a null file
		// falls back to the save chooser. The boolean result of the save is not returned to the
		// caller.
		save(getActiveDocument(), file, false);
	}
	//=============================================================================
	public boolean save(Document document)
	{
		return save(document, document.getFile(), false);
	}
	//=============================================================================
	public boolean save(Document document, File file, boolean confirmOverwrite)
	{
		try {
			if(document == null) {
				return false;
			}

			//check offending characters
			List<Character> offendingCharacters = null;
			// Every message is checked against the document's charset, and the list is passed back
			// into each call so that characters collect across messages. A non-null list after the
			// loop opens the warning dialog, where any result other than 0 cancels the save.
			for(int i=0, n = document.getMessagesCount();i<n;i++) {
				Message message = document.getMessage(i);
				offendingCharacters = EncodingHelper.getOffendingCharacters(message.getDataAsString(), document.getCharset(), offendingCharacters);
			}
			if(offendingCharacters != null) {
				JOffendingCharactersDialog dlg = new JOffendingCharactersDialog(getView());
				dlg.setOffendingCharacters(offendingCharacters);
				dlg.setEncodingName(document.getCharset().name());
				dlg.setVisible(true);
				if(dlg.getDialogResult() != 0) {
					return false;
				}
			}
			
			//select save file
			if(file == null) {
				// With no target file the shared chooser is opened. It is given the
				// save.file.folder key, "samples" as the default folder and the document's current
				// file. A null return means cancel and gives false.
				file = FileChooser.getInstance().selectSaveFile(getView(), application.getConfig(), "save.file.folder", "samples", document.getFile(), null); 
			}
			if(file == null) {
				return false;
			}
		
			file = FileHelper.appendExtensionIfNecessary(file, "hl7");
		
			// The overwrite prompt runs only when the caller asks for it: saveAs does, while plain
			// save and the save inside close write over an existing file without asking.
			if(confirmOverwrite && file.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);  
				if(ret != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			
			DocumentWriter writer = new DocumentWriter(document);
			// A byte order mark is written unless write.unicode.bom is set to false.
			writer.setWriteByteOrderMark(application.getConfig().getBoolean("write.unicode.bom", true));
			writer.write(file);
			
			// The document is bound to the new file, marked unmodified and recorded in the recent
			// list only after write returns. If write throws, the document's file and modified
			// flag stay as they were and false is returned.
			document.setFile(file);
			document.setModified(false);
			
			application.getModel().getRecentFilesList().addFile(file.getAbsolutePath());

			return true;
		}
		catch (Throwable e) {
			logAndShowError("Error saving document to a file.", e);
			return false;
		}
	}
	//=============================================================================
	private Document getActiveDocument()
	{
		return getModel().getActiveDocument();
	}
	//=============================================================================
	public void saveAs()
	{
		// Passing null forces the chooser, and true turns on the overwrite prompt.
		save(getActiveDocument(), null, true);
	}
	//=============================================================================
	public void undo()
	{
		try {
			Document document = getActiveDocument();
			if(document == null) {
				return;
			}
			
			// Data highlights in the current message's editor are cleared before undoing; redo
			// does not clear them.
			if(document.getCurrentMessage() != null)
				document.getCurrentMessage().getEditorModel().clearDataHighlights();
			
			document.getUndoManager().undo();
		}
		catch (Exception e) {
			logAndShowError("Can't undo.", e);
		}
	}
	//=============================================================================
	public void redo()
	{
		try {
			Document document = getActiveDocument();
			if(document == null) {
				return;
			}
			document.getUndoManager().redo();
		}
		catch (Exception e) {
			logAndShowError("Can't redo.", e);
		}
	}
	//=============================================================================
	public void selectDocument(final Document document)
	{
		getModel().setActiveDocument(document);
	}
	//=============================================================================
	public void nextDocument()
	{
		try {
			Document activeDocument = getActiveDocument();
			
			int idx = getModel().getDocumentIndex(activeDocument);
			// The index is clamped to the last document, so at the end of the list nothing
			// changes. For example, with three documents and the active one at index 2, min(3, 2)
			// is 2, which equals idx, so the method returns.
			int newIdx = Math.min(idx+1, getModel().getDocumentsCount() - 1);
			if(newIdx == idx) {
				return;
			}
			
			Document document = getModel().getDocument(newIdx);
			selectDocument(document);
		}
		catch (Exception e) {
			logError("Error switching to the next document.", e);
		}
	}
	//=============================================================================
	public void previousDocument()
	{
		try {
			Document activeDocument = getActiveDocument();
			
			int idx = getModel().getDocumentIndex(activeDocument);
			// Clamped at 0: from index 0 the method returns without change, and from index 2 it
			// selects index 1.
			int newIdx = Math.max(idx-1, 0);
			if(newIdx == idx) {
				return;
			}
			
			Document document = getModel().getDocument(newIdx);
			selectDocument(document);
		}
		catch (Exception e) {
			logError("Error switching to the previous document.", e);
		}
	}
	//=============================================================================
	public void renameFile()
	{
		try {
			Document document = application.getModel().getActiveDocument();
			// Only documents with a file can be renamed, because the new file is placed in the
			// same folder as the current one.
			if(document.getFile() == null) {
				return;
			}
			
			String newFileName = JOptionPane.showInputDialog(
					getView(), "Enter file name", document.getFile().getName());
			if(newFileName == null) {
				return;
			}
			
			File newFile = new File(document.getFile().getParentFile(), newFileName);
			// An unchanged absolute path ends the command, so a rename to the same name never
			// copies the file onto itself.
			if(newFile.getAbsolutePath().equals(document.getFile().getAbsolutePath())) {
				return;
			}
			
			if(newFile.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '" + newFile.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);  
				if(ret != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			// The rename is a copy followed by a delete of the old file, and the document is then
			// rebound to the new file. The in-memory content is not rewritten and the modified
			// flag is untouched, so unsaved edits stay pending.
			FileHelper.copyFile(document.getFile(), newFile);
			document.getFile().delete();
			document.setFile(newFile);
		}
		catch (Exception e) {
			logAndShowError("Can't rename file.", e);
		}
	}
	//=============================================================================
	public boolean closeActiveDocument()
	{
		// Returns false when there is no active document or when closing is cancelled or fails.
		return close(getActiveDocument());
	}
	//=============================================================================
	public boolean closeOther()
	{
		try {
			ModelImpl model = application.getModel();
			if(model.getDocumentsCount() == 0) {
				return true;
			}
			
			Document selectedDocument = model.getActiveDocument();
			// The documents to close are collected into a separate list first, because close
			// removes each one from the model, which would shift the indexes of a loop run
			// directly over the model.
			List<Document> closeList = new ArrayList<Document>(1);
			for(int i=0,n=model.getDocumentsCount();i<n;i++) {
				Document d = model.getDocument(i);
				if(d != selectedDocument) {
					closeList.add(d);
				}
			}
			
			for(int i=0,closeCount=closeList.size();i<closeCount;i++) {
				Document document = closeList.get(i);
				// The first document whose close is cancelled or fails stops the loop and makes
				// the whole command return false. Documents closed before it stay closed.
				if(!close(document)) {
					return false;
				}
			}
			
			return true;
		}
		catch (Exception e) {
			logError("Error closing documents.", e);
			return false;
		}
	}
	//=============================================================================
	public boolean closeAll()
	{
		try {
			ModelImpl model = application.getModel();
			if(model.getDocumentsCount() == 0) {
				return true;
			}
			
			// The active document is closed first, and the rest are then gathered into a list,
			// since close changes the model's document list. An empty model returns true at once,
			// which lets exit go ahead.
			if(!closeActiveDocument()) {
				return false;
			}

			List<Document> closeList = new ArrayList<Document>(model.getDocumentsCount());
			for(int i=0,n=model.getDocumentsCount();i<n;i++) {
				closeList.add(model.getDocument(i));
			}
			
			for(int i=0,closeCount=closeList.size();i<closeCount;i++) {
				Document document = closeList.get(i);
				if(!close(document)) {
					return false;
				}
			}
			
			return true;
		}
		catch (Exception e) {
			logError("Error closing documents.", e);
			return false;
		}
	}
	//=============================================================================
	public boolean close(Document document)
	{
		try {
			if(document == null) {
				return false;
			}
			
			if(document.isModified()) {
				// A modified document asks Yes, No or Cancel. Cancel or dismissing the prompt
				// keeps it open, and No discards the changes. Yes saves to its current file, or
				// asks for one, and keeps the document open if that save does not succeed.
				int ret = JOptionPane.showConfirmDialog(getView(), 
						"'" + document.getTitle() + "' has been modified. Save changes?", 
						"Confirm", JOptionPane.YES_NO_CANCEL_OPTION);  
				
				if(ret == JOptionPane.CLOSED_OPTION || ret == JOptionPane.CANCEL_OPTION) {
					return false;
				}
				
				if(ret == JOptionPane.YES_OPTION) {
					if(!save(document, document.getFile(), false)) {
						return false;
					}	
				}
			}
			
			// The index is taken before removal so that the document just before the closed one
			// becomes active. For example, closing index 2 of four documents activates index 1.
			// Closing index 0 activates the new index 0, and closing the last remaining document
			// leaves no active document.
			int idx = getModel().getDocumentIndex(document);
			getModel().removeDocument(document);
			
			if(idx != -1) {
				idx --;
				idx = Math.max(0, idx);
				if(getModel().getDocumentsCount() > 0) {
					getModel().setActiveDocument(getModel().getDocument(idx));
				}
				else {
					getModel().setActiveDocument(null);			
				}
			}
			
			// release runs only after the document is removed from the model and a new active
			// document is chosen.
			document.release();
			
			return true;
		}
		catch (Exception e) {
			logError("Error closing document.", e);
			return false;
		}
	}
	//=============================================================================
	public void start()
	{
		// Startup runs in a fixed order. The definition and table factories and the delimiter
		// profiles are loaded into the model before the editor and structure controllers
		// initialize. Layout and bounds are restored before the frame becomes visible.
		initializeDefinitionFactory();
		initializeTableFactory();
		loadDataDelimitersProfiles();
		getEditorController().initialize();
		getMessageStructureFrameController().initialize();
		
		// From here on a TitleRefresher observes the model.
		getModel().addObserver(new TitleRefresher());
		
		restoreViewLayout();
		restoreViewLocation();
		
		getView().setVisible(true);
		getView().toFront();
	}
	//=============================================================================
	private void restoreViewLocation()
	{
		try {
			IConfig config = application.getConfig();
			
			// frame.bounds holds "x,y,width,height" as written by saveViewLocationAndSize, for
			// example "10,20,1200,800". Without it the frame is sized 50 pixels smaller than the
			// screen each way and centred, so a 1920x1080 screen gives 1870x1030. A malformed
			// value throws, and the error is only logged.
			String boundsStr = config.getString("frame.bounds", null);
			if(boundsStr == null) {
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				getView().setSize(new Dimension((int)screenSize.getWidth() - 50, (int)screenSize.getHeight() - 50));
				getView().setLocationRelativeTo(null);
			}
			else {
				String [] parts = boundsStr.split(",");
				int x = Integer.parseInt(parts[0]);
				int y = Integer.parseInt(parts[1]);
				int w = Integer.parseInt(parts[2]);
				int h = Integer.parseInt(parts[3]);
				getView().setBounds(new Rectangle(x, y, w, h));
				
				// The maximized state is reapplied only when saved bounds exist. It comes after
				// setBounds, so the normal bounds are in place before the frame is maximized.
				boolean maximized = config.getBoolean("frame.maximized", false);
				if(maximized) {
					getView().setExtendedState(JFrame.MAXIMIZED_BOTH);
				}
			}
		}
		catch (Exception e) {
			logError("Error restoring view location.", e);
		}
	}
	//=============================================================================
	private void restoreViewLayout()
	{
		try {
			// Docking and toolbar layouts are loaded from their saved data; a failure is logged
			// and the default layout stays.
			getView().getDockingManager().loadLayoutData();
			getView().getDockableBarManager().loadLayoutData();
		}
		catch (Exception e) {
			logError("Error restoring view layout.", e);
		}
	}
	//=============================================================================
	public void reinitDefinitionFactory()
	{
		// Reloads definitions after settings change, using the same file resolution and fallback
		// as at startup.
		initializeDefinitionFactory();
	}
	//=============================================================================
	public void initializeDefinitionFactory()
	{
		IDefinitionFactory definitionFactory = null;
		
		// The definition.file setting picks the file, with ModelImpl's default name used when it
		// is empty. If loading fails, a warning is shown and the default file is tried. If that
		// also fails, the error is logged and a null factory is stored in the model.
		String fileName = application.getConfig().getString("definition.file", null);
		
		if(StringHelper.isEmpty(fileName)) {
			fileName = ModelImpl.defaultDefinitionFileName;
		}
		
		File file = new File(fileName);
		
		try {
			definitionFactory = new DefinitionFileFactory(file);
		}
		catch (Exception e) {
			try {
				JOptionPane.showMessageDialog(getView(), "Error loading definitions from file: " + file.getAbsolutePath() + ".", "Warning", JOptionPane.WARNING_MESSAGE);
				definitionFactory = new DefinitionFileFactory(new File(ModelImpl.defaultDefinitionFileName));
			} catch (Exception adapterEx) {
				logError("Unexpected error.", adapterEx);
			}
		}
		
		application.getModel().setDefinitionFactory(definitionFactory);
	}
	//=============================================================================
	public void reinitTableFactory()
	{
		initializeTableFactory();
	}
	//=============================================================================
	private void initializeTableFactory() 
	{
		ITableFactory tableFactory = null;
		
		// The table.file setting is read from the "main" section, with ModelImpl's default name
		// used when it is empty. The warning and fallback to the default file, and the null
		// factory when both fail, mirror initializeDefinitionFactory.
		String fileName = application.getConfig("main").getString("table.file", null);
		if(StringHelper.isEmpty(fileName)) {
			fileName = ModelImpl.defaultTableFileName;
		}
		
		File file = new File(fileName);
		
		try {
			tableFactory = new TableFileFactory(file);
		}
		catch (Exception e) {
			try {
				JOptionPane.showMessageDialog(getView(), "Error reading tables from file: " + fileName + ".", "Warning", JOptionPane.WARNING_MESSAGE);
				tableFactory = new TableFileFactory(new File(ModelImpl.defaultTableFileName));
			}
			catch (Exception ex) {
				logError("Unexpected error.", ex);
			}
		}
		
		application.getModel().setTableFactory(tableFactory);
	}
	//=============================================================================
	public void loadDataDelimitersProfiles() 
	{
		try {
			// Profiles are loaded from the data-delimiters section. On failure the model keeps the
			// manager it already had, and the error is only logged.
			DataDelimitersProfileManager manager = new DataDelimitersProfileManager(application.getConfig("data-delimiters"));
			manager.load();
			getModel().setDataDelimitersProfileManager(manager);
		}
		catch (Exception e) {
			logError("Error loading data delimiters profiles.", e);
		}
	}
	//=============================================================================
	public void exit()
	{
		try {
			// The open documents list is written before any document closes, so it records what
			// was open at exit. If the user cancels a close, exit stops there with the list
			// already written, and the application keeps running.
			saveOpenDocumentsList();
			if(!closeAll()) {
				return;
			}

			// Failures while saving bounds or layout are wrapped and reach the outer catch, which
			// only logs them, so application.exit still runs.
			try {
				saveViewLocationAndSize();
				saveViewLayout();
			}
			catch (Exception e) {
				throw new RuntimeException("Error saving settings.", e);
			}
			
		}
		catch (Exception e) {
			logError("Error exiting.", e);
		}
		application.exit();
	}
	//=============================================================================
	private void saveOpenDocumentsList() 
	{
		try {
			File file = new File(application.getConfigFolder(), "reopen-files-list.txt");
			FileOutputStream os = new FileOutputStream(file);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			Document activeDocument = application.getModel().getActiveDocument();
			for(int i=0, n=getModel().getDocumentsCount();i<n;i++) {
				Document document = getModel().getDocument(i);
				if(document.getFile() != null) {
					String filePath = document.getFile().getAbsolutePath();
					if(document == activeDocument) {
						filePath = "***" + filePath;
					}
					writer.write(filePath);
					writer.write("\n");
					writer.flush();
				}
			}
			writer.close();
			os.close();
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}	
	}
	//=============================================================================
	private void saveViewLocationAndSize()
	{
		try { 
			// Skipped while the frame is hidden. Otherwise the bounds are stored as integers in
			// the "x,y,w,h" form that restoreViewLocation parses, and maximized is true only for
			// MAXIMIZED_BOTH.
			if(!getView().isVisible()) {
				return;
			}
			
			
			IConfig config = application.getConfig();
			
			Rectangle rect = getView().getBounds();
			config.setString("frame.bounds", String.format("%s,%s,%s,%s", 
					(int)rect.getX(), (int)rect.getY(), 
					(int)rect.getWidth(),(int)rect.getHeight()));
			
			config.setBoolean("frame.maximized", getView().getExtendedState() == JFrame.MAXIMIZED_BOTH);
			
			config.flush();
		}
		catch (Exception e) {
			throw new RuntimeException("Error saving view location and size.", e);
		}
	}
	//=============================================================================
	private void saveViewLayout()
	{
		try {
			// A failure is rethrown as a RuntimeException so that exit's outer catch logs it.
			getView().saveLayout();
		}
		catch (Exception e) {
			throw new RuntimeException("Error saving view layout.", e);
		}
	}
	//=============================================================================
	public void resetLayout()
	{
		try {
			getView().resetLayout();
		}
		catch (Exception e) {
			logAndShowError("Can't reset layout.", e);
		}
	}
	//=============================================================================
	public void about()
	{
		getView().showAboutDialog();
	}
	//=============================================================================
	public void newDocument()
	{
		try {
			IConfig config = application.getConfig("new-document-dialog");
			
			// The last-used header field values and file and batch segment values are read from
			// two CSV files in the config folder. readMap returns null on failure, and a missing
			// header map is replaced by three built-in defaults.
			File messageHeaderFieldValuesFile = new File(application.getConfigFolder(), "default_message_header_field_values.csv");
			File fileSegmentsFieldValuesFile = new File(application.getConfigFolder(), "default_file_batch_sgm_field_values.csv");
			
			Map<String,String> mshFieldValues = readMap(messageHeaderFieldValuesFile);
			Map<String,String> fileSegmentValues = readMap(fileSegmentsFieldValuesFile);
			
			if(mshFieldValues == null) {
				mshFieldValues = new HashMap<String, String>();
				mshFieldValues.put("MSH-3", "7edit");
				mshFieldValues.put("MSH-5", "7edit");
				mshFieldValues.put("MSH-11", "P");
			}
			
			JNewDocumentDialog dlg = new JNewDocumentDialog(getView());
			dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
			dlg.setDataDelimitersProfilesFile(application.getFiles().getDataDelimitersProfileFile());
			dlg.setMessageFramingProfilesFile(application.getFiles().getMessageFramingProfileFile());
			dlg.setSegmentDelimiterProfilesFile(application.getFiles().getSegmentDelimiterProfileFile());
			dlg.setFileSegmentValues(fileSegmentValues);
			dlg.setMessageHeaderValues(mshFieldValues);
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			// The section is flushed and both maps saved only when the dialog is affirmed.
			// Cancelling leaves the stored values as they were.
			if(dlg.getDialogResult() != JNewDocumentDialog.RESULT_AFFIRMED) {
				return;
			}
			
			config.flush();
			
			fileSegmentValues = dlg.getFileSegmentValues();
			saveMap(fileSegmentValues, fileSegmentsFieldValuesFile);
			
			mshFieldValues = dlg.getMessageHeaderValues();
			saveMap(mshFieldValues, messageHeaderFieldValuesFile);
			
			// generateMessage reads the message name, version, delimiters and flags from this same
			// section, after it has been flushed.
			Document document = new Document(generateMessage(config, mshFieldValues));
			
			document.setSegmentDelimiter(dlg.getSegmentDelimiter());
			document.setCharset(Charset.forName(dlg.getEncoding()));
			
			getModel().addDocument(document);
			// The caret is put at the start of the new message before the document is selected.
			document.getCurrentMessage().getEditorModel().setCaretPosition(0);
			selectDocument(document);
		}
		catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}
	//=============================================================================
	private void saveMap(Map<String,String> map, File file)
	{
		try {
			// A null map writes nothing, and write failures are logged but never shown.
			if(map != null) {
				Util.saveMap(map, file);
			}
		}
		catch (Exception e) {
			application.getLog().logError("Unable to store settings.", e);
		}
	}
	//=============================================================================
	private Map<String,String> readMap(File file)
	{
		try {
			// Any exception is logged and yields null, which newDocument treats as having no saved
			// values.
			return Util.readMap(file);
		}
		catch (Exception e) {
			application.getLog().logError("Unable to read settings.", e);
			return null;
		}
	}
	//=============================================================================
	private String generateMessage(IConfig config, Map<String,String> mshFieldValues)
	{
		String messageName = config.getString("message.name", null);
		String messageVersion = config.getString("message.version", null);
		String encoding = config.getString("encoding", Charset.defaultCharset().name());
		boolean addRequiredSegments = config.getBoolean("add.required.segments", false);
		
		// Delimiter settings default to | ^ ~ \ and &. Only the first character of each string is
		// used when building Delimiters below, so a stored value of "||" acts as "|".
		String fieldDelim = config.getString("data.delim.fld", "|");
		String compDelim = config.getString("data.delim.comp", "^");
		String repDelim = config.getString("data.delim.rep", "~");
		String escDelim = config.getString("data.delim.esc", "\\");
		String subCompDelim = config.getString("data.delim.subc", "&");
		
		boolean fillMsh = config.getBoolean("fill.msh", true);
		
		if("US-ASCII".equalsIgnoreCase(encoding)) {
			encoding = null;
		}
		
		MessageGenerator gen = new MessageGenerator();
		gen.setMessageName(messageName);
		gen.setMessageVersion(messageVersion);
		// Each generated message gets a fresh control id and the current time, with definitions
		// taken from the model's factory.
		gen.setControlId(Util.generateControlId());
		gen.setDelimiters(new Delimiters(fieldDelim.charAt(0), compDelim.charAt(0), repDelim.charAt(0), escDelim.charAt(0), subCompDelim.charAt(0)));
		gen.setAddRequiredSegments(addRequiredSegments);
		gen.setDate(new Date());
		gen.setDefinitionFactory(application.getModel().getDefinitionFactory());
		
		// Header field values are applied only when fill.msh is true, which is its default.
		if(fillMsh) {
			gen.setMessageHeaderFieldValues(mshFieldValues);
		}
		
		return gen.generate();
	}
	//=============================================================================
	public void focusDataEditor()
	{
		getView().getDocumentTabPane().focusDataEditor();
	}
	//=============================================================================
	public void print()
	{
		try {
			Document documentModel = getActiveDocument();
			if(documentModel == null) {
				return;
			}

			// PrintConfig wraps the print section. After the dialog, the dialog's config replaces
			// it and the print section is flushed so that the choices persist.
			PrintConfig config = new PrintConfig(application.getConfig("print"));
			
			JPrintDialog dlg = new JPrintDialog(getView());
			dlg.setConfig(config);
			dlg.setVisible(true);
			if(dlg.getDialogResult() != JPrintDialog.RESULT_AFFIRMED) {
				return;
			}
			config = dlg.getConfig();
			
			//save config
			application.getConfig("print").flush();
			
			// Only the current message of the active document is printed, not every message in the
			// document.
			Message message = documentModel.getCurrentMessage();
			IData data = message.getData();
			
			//find print service
			PrintService printService = PrintHelper.findPrintServiceByName(config.getPrintServiceName());
			// The saved printer name is resolved to a print service; if none matches, an error is
			// shown and nothing is printed.
			if(printService == null) {
				JOptionPane.showMessageDialog(getView(), "Unable to find print service: " + config.getPrintServiceName(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			DocPrintJob printJob = printService.createPrintJob();

			//create attributes
			PrintRequestAttributeSet aset = PrintHelper.convertConfigToPrintRequestAttrSet(config);  
			
			//create printable
			DataPrinter dataPrinter = new DataPrinter(data);
			dataPrinter.setFontName(config.getFontName());
			dataPrinter.setFontSize(config.getFontSize());
			dataPrinter.setShowLineNumbers(config.isPrintLineNumbers());
			Printable printable = dataPrinter.getPrintable();
			
			// The data printable is wrapped in a PageDecorator that adds the date and page number
			// as configured. The job itself is submitted later on the event queue through
			// PrintTask.
			PageDecorator pageDecorator = new PageDecorator(printable);
			pageDecorator.setPrintDate(config.isPrintDate());
			pageDecorator.setPrintPageNumber(config.isPrintPageNumber());
			printable = pageDecorator;
			
			//print
			SwingUtilities.invokeLater(new PrintTask(printJob, aset, printable));
		}
		catch (Exception e) {
			logAndShowError("Error printing document.", e);
		}
	}
	//=============================================================================
	public void editDocumentProperties()
	{
		try {
			Document document = getActiveDocument();
			if(document == null) {
				return;
			}
			JDocumentPropertiesDialog dlg = new JDocumentPropertiesDialog(getView());
			// In the viewer edition the dialog is read-only, and an affirmed result still changes
			// nothing. Otherwise the new encoding and segment delimiter are applied through an
			// undoable edit.
			dlg.setEncoding(document.getCharset().name());
			dlg.setSegmentDelimiter(document.getSegmentDelimiter());
			dlg.setEditable(isEditingAllowed());
			dlg.setVisible(true);
			
			if(dlg.getDialogResult() != JDocumentPropertiesDialog.RESULT_AFFIRMED) {
				return;
			}
			
			if(!isEditingAllowed()) {
				return;
			}
			
			document.getUndoManager().execute(new ChangeDocumentPropertiesEdit(
					document, Charset.forName(dlg.getEncoding()), dlg.getSegmentDelimiter(), null));
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void editBatchProperties()
	{
		try {
			Document document = getActiveDocument();
			if(document == null) {
				return;
			}
			JBatchPropertiesDialog dlg = new JBatchPropertiesDialog(application.getView());
			dlg.setUseBatchSegments(document.isUseBatchSegments());
			dlg.setBatchSegments(document.getBatchSegments());
			dlg.setEditable(isEditingAllowed());
			dlg.setVisible(true);
			
			// Any result other than 0 leaves the document unchanged.
			if(dlg.getDialogResult() != 0) {
				return;
			}
			
			if(!isEditingAllowed()) {
				return;
			}
			
			// An edit is recorded only if batch segments were on before or are on now. When the
			// dialog turns them off, null is stored as the segments. A document that used none and
			// still uses none gets no edit.
			if(document.isUseBatchSegments() || dlg.isUseBatchSegments()) {
				Map<String,String> batchSegments = dlg.getBatchSegments();
				
				if(!dlg.isUseBatchSegments()) {
					batchSegments = null;
				}
				
				document.getUndoManager().execute(new ChangeBatchPropertiesEdit(
						document, dlg.isUseBatchSegments(), batchSegments));
			}
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void setEncoding()
	{
		try {
			Document document = getActiveDocument();
			if(document == null) {
				return;
			}
			JSelectEncodingDialog dlg = new JSelectEncodingDialog(getView());
			dlg.setEncoding(document.getCharset().name());
			dlg.setEditable(isEditingAllowed());
			dlg.setVisible(true);
			
			if(dlg.getDialogResult() != JSelectEncodingDialog.RESULT_AFFIRMED) {
				return;
			}
			
			String charsetName = dlg.getEncoding();
			// A null encoding name ends the command; otherwise the change goes through
			// ChangeEncodingEdit so it can be undone.
			if(charsetName == null) {
				return;
			}
			Charset encoding = Charset.forName(charsetName);
			
			document.getUndoManager().execute(new ChangeEncodingEdit(document, encoding));
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void gotoLine()
	{
		try {
			JDocument docComp = Application.getInstance().getView().getDocumentTabPane().getActiveDocumentComponent();
			if(docComp == null) {
				return;
			}
			
			// askUserLineNumber returns -1 on cancel. Numbers are 1-based and are checked against
			// the editor's line count before use.
			int line = getView().askUserLineNumber(1);
			if(line == -1) {
				return;
			}
			
			if(line < 1 || line > docComp.getEditor().getLinesCount()) {
				JOptionPane.showMessageDialog(getView(), "No such line: " + line);
				return;
			}
			
			// The selection starts at the line and covers at most three characters, ending before
			// the line end offset. For a line spanning offsets 100 to 120, min(119, 103) gives 100
			// to 103. A line spanning 100 to 102 gives 100 to 101.
			int lineStart = docComp.getEditor().getLineStartOffset(line-1);
			int lineEnd = docComp.getEditor().getLineEndOffset(line-1);
			
			getEditorController().clearDataHighlights();
			getEditorController().selectData(lineStart, Math.min(lineEnd-1, lineStart + 3));
			getEditorController().grabFocus();
		} 
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void findReplace()
	{
		try {
			Document document = application.getModel().getActiveDocument();
			if(document == null) {
				return;
			}
			
			// The data editor is focused before the dialog appears. One dialog is reused while it
			// is open, and the window listener clears the field on close, so the next call builds
			// a fresh dialog that reads the current editing permission again.
			application.getController().focusDataEditor();
			
			if(findReplaceDialog == null) {
				findReplaceDialog = new JFindReplaceDialog(application.getView());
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
			}
			else {
				findReplaceDialog.setVisible(true);
				findReplaceDialog.toFront();
			}
		} 
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void showStructureFrame()
	{
		getView().showStructureFrame();
	}
	//=============================================================================
	public void showMessagesFrame()
	{
		getView().showMessagesFrame();
	}
	//=============================================================================
	public void showSender()
	{
		getView().showSenderFrame();
	}
	//=============================================================================
	public void showReceiver()
	{
		getView().showReceiverFrame();
	}
	//=============================================================================
	public void showSearchFrame()
	{
		getView().showSearchFrame();
	}
	//=============================================================================
	public void showValidator()
	{
		getView().showValidatorFrame();
	}	
	//=============================================================================
	public void showWatch()
	{
		getView().showWatchFrame();
	}	
	//=============================================================================
	public MessageStructureFrameController getMessageStructureFrameController()
	{
		// Created on first call and cached; start calls this after the factories are loaded.
		if(messageStructureFrameController == null) {
			messageStructureFrameController = new MessageStructureFrameController(application);		
		}
		return messageStructureFrameController;
	}
	//=============================================================================
	public DataEditorController getEditorController()
	{
		if(dataEditorController == null) {
			dataEditorController = new DataEditorController(application);
		}
		return dataEditorController;
	}
	//=============================================================================
	public SearchController getSearchController()
	{
		return searchController;
	}
	//=============================================================================
	public SenderController getSenderController()
	{
		if(senderController == null) {
			senderController = new SenderController(application);
		}
		return senderController;
	}
	//=============================================================================
	public ReceiverController getReceiverController()
	{
		if(receiverController == null) {
			receiverController = new ReceiverController(application);
		}
		return receiverController;
	}
	//=============================================================================
	public ValidatorController getValidatorController()
	{
		if(validatorController == null) {
			validatorController = new ValidatorController(application);
		}
		return validatorController;
	}
	//=============================================================================
	public QuickFindController getQuickFindController()
	{
		return quickFindController;
	}
	//=============================================================================	
	public TableEditorController getTableEditorController()
	{
		// Returns the shared TableEditorController instance rather than a field of this class.
		return TableEditorController.getInstance();
	}
	//=============================================================================
	public void exportXML()
	{
		try {
			Document document = getModel().getActiveDocument();
			if(document == null) {
				return;
			}
			
			IConfig config = application.getConfig("export-xml-dialog");
			JExportXMLDialog dlg = new JExportXMLDialog(application.getView());
			dlg.setConfig(config);
			dlg.setVisible(true);
			if(dlg.getDialogResult() != 0) {
				return;
			}
			
			// The default output name is the document's file name with its extension replaced by
			// .xml, so adt.hl7 becomes adt.xml. Documents without a file use export.xml.
			String fileName = "export.xml";
			if(document.getFile() != null) {
				fileName = FileHelper.removeExtension(document.getFile().getName()) + ".xml";
			}
			else {
				fileName = "export.xml";
			}
			
			File defaultFile = new File(fileName);
			
			File file = FileChooser.getInstance().selectSaveFile(getView(), config, "save.file.folder", "samples/xml", defaultFile, FileChooser.getXMLFileFilters());
			
			if(file == null) {
				return;
			}
			
			config.flush();
			
			file = FileHelper.appendExtensionIfNecessary(file, "xml");

			if(file.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);  
				if(ret != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			HL7XMLWriter2 writer = new HL7XMLWriter2();
			writer.setDefinitionFactory(application.getModel().getDefinitionFactory());
			// Default and forced versions come from the default config section. Batch tag, group
			// style, empty tags and formatting come from the export dialog's section. A
			// group.tag.style of "number" maps to style 2, and any other value to 1.
			writer.setDefaultVersion(application.getConfig().getString("default.version", null));
			writer.setForcedVersion(application.getConfig().getString("forced.version", null));
			writer.setBatchTagName(config.getString("batch.tag.name", "BATCH"));
			
			if("number".equals(config.getString("group.tag.style", "name"))) {
				writer.setGroupTagStyle(2);
			}
			else {
				writer.setGroupTagStyle(1);
			}
			
			writer.setIncludeEmptyNodes(config.getBoolean("include.empty.tags", false));
			writer.setFormatOutput(config.getBoolean("format.output", true));
					
			
			// A scope of "all" exports every message, and "current" exports only the current one.
			// Any other value leaves the list empty.
			String scope = config.getString("scope", "all");
					
			ArrayList<String> messages = new ArrayList<String>(); 
			if("all".equals(scope)) {
				for(int i=0,n=document.getMessagesCount();i<n;i++) {
					messages.add(document.getMessage(i).getData().toString());
				}
			}
			else if("current".equals(scope)) {
				messages.add(document.getCurrentMessage().getData().toString());
			}
			
			//create a temporary file
			File tmpFile = File.createTempFile("out", ".out.tmp", application.getTemporaryFolder());
			FileOutputStream os = new FileOutputStream(tmpFile);
			writer.convert(messages, os);
			os.close();
			
			//then copy this file to the intended location
			FileHelper.copyFile(tmpFile, file);
		} 
		catch (Exception e) {
			// The error text is built by StringHelper.errorToString and shown directly, then the
			// error is logged.
			JOptionPane.showMessageDialog(getView(), StringHelper.errorToString(e), "Error", JOptionPane.ERROR_MESSAGE);
			logError("Error exporting HL7-XML.", e);
		}
	}
	//=============================================================================
	public void importXML()
	{
		importXML(null);
	}
	//=============================================================================
	public void importXML(File file)
	{
		try {
			// Without a file, a chooser limited to XML filters opens, remembering its folder under
			// open.file.folder. The input stream is closed after convert returns.
			if(file == null) {
				file = FileChooser.getInstance().selectOpenFile(getView(), 
						application.getConfig("import-xml-dialog"), 
						"open.file.folder", "samples/xml", null, 
						FileChooser.getXMLFileFilters());
			}

		    if(file == null) {
		        return;
		    }
		    
		    HL7XMLReader reader = new HL7XMLReader();

		    FileInputStream is = new FileInputStream(file);
		    reader.convert(is);
		    is.close();
		    
		    List<String> convertedData = reader.getData();
		    // Missing or empty output shows a notice instead of creating an empty document. A new
		    // document gets the configured new-document charset.
		    if(convertedData == null || convertedData.size() == 0) {
		    	JOptionPane.showMessageDialog(application.getView(), "HL7-XML data not found.");
		        return;
		    }

		    Document document = new Document(convertedData);
		    document.setCharset(getDefaultCharset());
		    getModel().addDocument(document);
		    getModel().setActiveDocument(document);

		    document.getCurrentMessage().getEditorModel().setCaretPosition(0);
		}
	    catch (Exception e) {
	    	logAndShowError("Error importing HL7-XML format from file: " + file.getAbsolutePath(), e);  
	    }
	}
	//=============================================================================
	private Charset getDefaultCharset() 
	{
		String charsetName = getNewDocumentEncoding();
		// Falls back to the platform charset when encoding.new.document names an unsupported
		// charset; a supported name such as "UTF-8" is used as is.
		if(!Charset.isSupported(charsetName)) {
			return Charset.defaultCharset();
		}
		return Charset.forName(charsetName);
	}
	//=============================================================================
	private String getNewDocumentEncoding() 
	{
		return application.getConfig("main").getString("encoding.new.document", Charset.defaultCharset().name());
	}
	//=============================================================================
	public void generateXMLSchema()
	{
		try {
			IConfig config = application.getConfig("generate-xml-schema-dialog");
			JGenerateXMLSchemaDialog dlg = new JGenerateXMLSchemaDialog(application.getView());
			dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			if(dlg.getDialogResult() != JGenerateXMLSchemaDialog.RESULT_AFFIRMED) {
				return;
			}
			
			config.flush();
			
			// Name and version are read from the section after the dialog has affirmed and the
			// section has been flushed. The default file name is name_version.xsd, so a name A
			// with version 2.5 gives A_2.5.xsd.
			String messageName = config.getString("message.name", null);
			String messageVersion = config.getString("message.version", null);
			String fileName = messageName + "_" + messageVersion + ".xsd";
			
			MessageDefinition definition = application.getModel().getDefinitionFactory().getMessageDefinition(messageVersion, messageName);
			if(definition == null) {
				JOptionPane.showMessageDialog(application.getView(), "Message definition not found: " + messageName + ", version: " + messageVersion);
				return;
			}
			
			MissingDefinitionFinder missingDefinitionFinder = new MissingDefinitionFinder();
			// A non-null report means definitions are missing. Its summary is shown, and no file
			// is asked for.
			MissingDefinitionReport report = missingDefinitionFinder.findMissingDefinitions(definition);
			if(report != null) {
				JOptionPane.showMessageDialog(getView(), buildMissingDefinitionsMessage(report, definition.getVersion()),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			File file = FileChooser.getInstance().selectSaveFile(getView(), config, "save.file.folder", "samples", new File(fileName), FileChooser.getXSDFileFilters());
			if(file == null) {
				return;
			}
			
			config.flush();
			
			file = FileHelper.appendExtensionIfNecessary(file, "xsd");
			
			if(file.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);  
				if(ret != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			//generate XSD
			HL7XMLSchemaGenerator generator = new HL7XMLSchemaGenerator();
			
			// The group tag style uses the same mapping as exportXML: "number" gives 2, and any
			// other value gives 1.
			if("number".equals(config.getString("group.tag.style", "name"))) {
				generator.setGroupTagStyle(2);
			}
			else {
				generator.setGroupTagStyle(1);
			}
			
			//create temporary output file
			File tmpFile = File.createTempFile("out", ".out.tmp", application.getTemporaryFolder());
			FileOutputStream os = new FileOutputStream(tmpFile);
			generator.write(definition, os);
			os.close();
			
			//then copy temporary file to the intended location
			FileHelper.copyFile(tmpFile, file);
			
		} 
		catch (Exception e) {
			logAndShowError("Error generating XML schema.", e);
		}
	}
	//=============================================================================
	private String buildMissingDefinitionsMessage(MissingDefinitionReport report, String version)
	{
		if(report == null) {
			return null;
		}
		
		// Builds HTML for the message box. At most eight segment names and eight field names are
		// listed, comma-separated, followed by a ",N more..." suffix. For example, eleven segments
		// list eight names and then ",3 more...". A null list omits its line entirely.
		StringBuffer sb = new StringBuffer();
		
		sb.append("<html>");
		
		sb.append("Can't generate XML schema. Following definitions missing (version ").append(version).append(").<br><br>");
		
		List<SegmentDefinitionKey> segmentKeys = report.getSegmentDefinitions();
		if(segmentKeys != null) {
			sb.append("Segment(s): ");

			int n = Math.min(segmentKeys.size(), 8);
			for(int i=0;i<n;i++) {
				SegmentDefinitionKey key = segmentKeys.get(i);
				sb.append(key.getName());
				if(i < n-1) {
					sb.append(',');
				}
			}
			if(segmentKeys.size() > 8) {
				sb.append(",").append(segmentKeys.size() - 8).append(" more...");
			}
			sb.append("<br>");
		}
		
		List<FieldDefinitionKey> fieldKeys = report.getFieldDefinitions();
		if(fieldKeys != null) {
			sb.append("Field(s): ");

			int n = Math.min(fieldKeys.size(), 8);
			for(int i=0;i<n;i++) {
				FieldDefinitionKey key = fieldKeys.get(i);
				sb.append(key.getName());
				if(i < n-1) {
					sb.append(',');
				}
			}
			if(fieldKeys.size() > 8) {
				sb.append(",").append(fieldKeys.size() - 8).append(" more...");
			}
			sb.append("<br>");
		}
		
		
		
		sb.append("<br>");
		sb.append("</html>");
		
		return sb.toString();
	}
	//=============================================================================
	public void compareCurrentFileWith(File file)
	{
		try {
			Document document = application.getModel().getActiveDocument();
			if(document != null) {
				return;
			}
		}
		catch (Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void compareCurrentFileWithSelectedFile()
	{
		// The model is locked now, and the chooser runs later on the event queue using the "main"
		// section. The finally block clears the lock even if the chooser throws.
		lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					JFileChooser2 fileChooser = new JFileChooser2(getView());
					fileChooser.setConfig(application.getConfig("main"));
					fileChooser.setDefaultFolder("samples");
					File file = fileChooser.selectOpenFile(); 
					unlock();
					if(file != null) {
						compareCurrentFileWith(file);
					}
				}
				catch (Exception e) {
					logAndShowError("Unexpected error.", e);
				}
				finally {
					unlock();
				}
			}
		});
	}
	//=============================================================================
	public void goToMessage()
	{
		try {
			Document document = application.getModel().getActiveDocument();
			if(document == null) {
				return;
			}

			// The dialog opens with the current message selected. Any result other than 0 leaves
			// the current message unchanged; otherwise the chosen message becomes current.
			JMessageSelectionDialog dlg = new JMessageSelectionDialog(application.getView());
			dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
			dlg.setMessages(document.getMessages());
			dlg.setSelectedMessage(document.getCurrentMessage());
			dlg.setConfig(application.getConfig("message-selection-dialog"));
			dlg.setVisible(true);
			if(dlg.getDialogResult() != 0) {
				return;
			}
			
			Message message = dlg.getSelectedMessage();
			document.setCurrentMessage(message);
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}
	}
	//=============================================================================
	public void removeMessages() 
	{
		try {
			// Blocked in the viewer edition. The selected messages are removed through an undoable
			// edit, and errors are only logged.
			if(!isEditingAllowed()) {
				return;
			}
			
			final Document document = application.getModel().getActiveDocument();
			if(document == null) {
				return;
			}
			
			JMultipleMessageSelectionDialog dlg = new JMultipleMessageSelectionDialog(application.getView());
			dlg.setTitle("Remove Messages");
			dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
			dlg.setMessages(document.getMessages());
			dlg.setVisible(true);
			if(dlg.getDialogResult() != JMultipleMessageSelectionDialog.RESULT_AFFIRMED) {
				return;
			}
			List<Message> messages = dlg.getSelectedMessages();
			RemoveMessagesEdit edit = new RemoveMessagesEdit(document, messages);
			document.getUndoManager().execute(edit);
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}
	}
	//=============================================================================
	public void extractMessages() 
	{
		try {
			Document document = application.getModel().getActiveDocument();
			if(document == null) {
				return;
			}

			JMultipleMessageSelectionDialog dlg = new JMultipleMessageSelectionDialog(application.getView());
			dlg.setTitle("Extract Messages");
			dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
			dlg.setMessages(document.getMessages());
			dlg.setVisible(true);
			if(dlg.getDialogResult() != JMultipleMessageSelectionDialog.RESULT_AFFIRMED) {
				return;
			}

			List<Message> selection = dlg.getSelectedMessages();
			// The selected messages are copied as strings into a new document with the same
			// segment delimiter and charset, leaving the source document unchanged.
			ArrayList<String> messages = new ArrayList<String>();
			for(int i=0, n=selection.size();i<n;i++) {
				messages.add(selection.get(i).getDataAsString());
			}

			Document newDocument = new Document(messages);
			newDocument.setSegmentDelimiter(document.getSegmentDelimiter());
			newDocument.setCharset(document.getCharset());
			getModel().addDocument(newDocument);
			getModel().setActiveDocument(newDocument);
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}
	}
	//=============================================================================
	public void showDefinitionEditor() 
	{
		try {
			// The definition file for the editor comes from the "main" section's definition.file,
			// or from the default name.
			String fileName = application.getConfig("main").getString("definition.file", ModelImpl.defaultDefinitionFileName);
			DefinitionEditor.getInstance().show(new File(fileName));
		}
		catch (Exception e) {
			logAndShowError("Error starting definition editor.", e);
		}
	}
	//=============================================================================
	public void showTableEditor()
	{
		try {
			// -1 is passed in place of a table number, whereas showTable passes a specific one.
			String fileName = application.getConfig("main").getString("table.file", ModelImpl.defaultTableFileName);
			
			application.getController().getTableEditorController().showTable(new File(fileName), -1);
		}
		catch (Exception e) {
			logAndShowError("Error starting table editor.", e);
		}	
	}
	//=============================================================================
	public void sortMessages()
	{
		try {
			Document document = application.getModel().getActiveDocument();
			if(document == null) {
				return;
			}
			
			JSortMessagesDialog dlg = new JSortMessagesDialog(application.getView());
			dlg.setConfig(application.getConfig("sort-messages-dialog"));
			dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
			dlg.setMessages(document.getMessages());
			dlg.setVisible(true);
			if(dlg.getDialogResult() != 0) {
				return;
			}
			
			ReplaceMessagesEdit edit = new ReplaceMessagesEdit(document, dlg.getMessages());
			edit.setName("Sort Messages");
			document.getUndoManager().execute(edit);
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error", e);
		}
	}
	//=============================================================================
	public void showTable(final int num)
	{
		// The model is locked, opening the table editor at table num is deferred to the event
		// queue, and the lock is cleared in finally.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					String fileName = application.getConfig("main").getString("table.file", ModelImpl.defaultTableFileName);
					application.getController().getTableEditorController().showTable(new File(fileName), num);
				}
				catch (Exception e) {
					logAndShowError("Error starting table editor.", e);
				}
				finally {
					application.getController().unlock();
				}
			}
		});
	}
	//=============================================================================
	public void showSettingsDialog()
	{
		try {
			IConfig config = application.getConfig("main");
		
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			// versions is null when no definition factory is loaded. After an affirmed dialog,
			// definitions, tables and the editor font are reloaded so that new settings take
			// effect at once.
			List<String> versions = (definitionFactory != null) ? definitionFactory.getVersions() : null;

			JSettingsDialog dlg = new JSettingsDialog(getView());
			dlg.setAvailableVersions(versions);
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			if(dlg.getDialogResult() != JSettingsDialog.RESULT_AFFIRMED) {
				return;
			}

			reinitDefinitionFactory();
			reinitTableFactory();
			reinitDataEditor();
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void validate() 
	{
		try {
			showValidator();
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void checkUpdates()
	{		
		try {
			// The running version is compared by DefaultUpdateChecker, and the result is reported
			// either as the newer version in an HTML message or as no updates.
			DefaultUpdateChecker checker = new DefaultUpdateChecker(application.getVersion());
			checker.check();
			if(checker.isNewerVersionAvailable()) {
				JOptionPane.showMessageDialog(application.getView(), "<html>New version is available: <font color=blue><b>" + checker.getNewerVersion() + "</b></font></html>");
			}
			else {
				JOptionPane.showMessageDialog(application.getView(), "No updates were found.");
			}
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void showRegistrationDialog()
	{
		try {
			// An already registered installation asks for confirmation first. The restart notice
			// appears only when the view reports that the key changed.
			if(LicenseManager.getInstance().getLicenseStatus().isRegistered()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "Product already registered. Continue?", "7Edit", JOptionPane.YES_NO_OPTION);
				if(ret != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			boolean keyChanged = getView().showRegistrationDialog();
			if(keyChanged) {
				getView().showMessage("License key has been accepted. Please restart the application.");
			}
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void displayHelp()
	{
		HelpManager.getInstance().getMainHelpBroker().setDisplayed(true);
	}
	//=============================================================================	
	private void reinitDataEditor()
	{
		getEditorController().updateFont();
	}
	//=============================================================================
	public void applyQuickFix(IQuickFix quickFix)
	{
		try {
			// Highlights are cleared and the fix applied, then the active document's current
			// message is validated again so that the results reflect the fix.
			getActiveDocument().getCurrentMessage().getEditorModel().clearDataHighlights();
			quickFix.apply();
			new DocumentValidator(application).validate(getActiveDocument(), getActiveDocument().getCurrentMessage());
		}
		catch (Exception e) {
			logError("Error applying quickfix.", e);
		}
	}
	//=============================================================================
	public void changeMessageDelimiters()
	{
		try {
			if(!isEditingAllowed()) {
				return;
			}
			Document document = getActiveDocument();
			if(document == null) {
				return;
			}
			Message message = document.getCurrentMessage();
			// The current delimiters are parsed from the message itself and prefill the dialog.
			// Cancelling or a null result leaves the message unchanged, and otherwise the change
			// is undoable.
			Delimiters delimiters = getMessageDelimiters(message);
			JChangeMessageDelimitersDialog dlg = new JChangeMessageDelimitersDialog(getView());
			dlg.setDelimiters(delimiters);
			dlg.setProfilesFile(application.getFiles().getDataDelimitersProfileFile());
			dlg.setVisible(true);
			if(dlg.getDialogResult() != JChangeMessageDelimitersDialog.RESULT_AFFIRMED) {
				return;
			}
			delimiters = dlg.getDelimiters();
			if(delimiters == null) {
				return;
			}
			ChangeMessageDelimitersEdit edit = new ChangeMessageDelimitersEdit(document, message, delimiters);
			document.getUndoManager().execute(edit);
		}
		catch (Exception e) {
			logError("Error changing delimiters.", e);
		}
	}
	//=============================================================================
	public void nextMessage()
	{
		try {
			Document document = getActiveDocument();
			if(document == null || document.getMessagesCount() == 0) {
				return;
			}
			
			int idx = document.getMessageIndex(document.getCurrentMessage());
			int newIdx = idx + 1; 
			// Clamped to the last index. For example, index 4 of five messages stays at 4 and the
			// method returns.
			newIdx = Math.min(newIdx, document.getMessagesCount() - 1);

			if(newIdx == idx) {
				return;
			}
			
			Message message = document.getMessage(newIdx);
			document.setCurrentMessage(message);
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void previousMessage()
	{
		try {
			Document document = getActiveDocument();
			if(document == null || document.getMessagesCount() == 0) {
				return;
			}
			
			int idx = document.getMessageIndex(document.getCurrentMessage());
			int newIdx = idx - 1; 
			// Clamped at 0, so the first message stays current.
			newIdx = Math.max(newIdx, 0);

			if(newIdx == idx) {
				return;
			}
			
			Message message = document.getMessage(newIdx);
			document.setCurrentMessage(message);
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void lastMessage()
	{
		try {
			Document document = getActiveDocument();
			if(document == null || document.getMessagesCount() == 0) {
				return;
			}
			
			int idx = document.getMessageIndex(document.getCurrentMessage());
			
			// The last index is the message count minus one; nothing changes if that message is
			// already current.
			int newIdx = document.getMessagesCount() - 1;
			
			if(newIdx == idx) {
				return;
			}
			
			Message message = document.getMessage(newIdx);
			document.setCurrentMessage(message);
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void firstMessage(){
		try {
			Document document = getActiveDocument();
			if(document == null || document.getMessagesCount() == 0) {
				return;
			}

			// Index 0 is the target; nothing changes if the first message is already current.
			int newIdx = 0;
			
			int idx = document.getMessageIndex(document.getCurrentMessage());
			if(newIdx == idx) {
				return;
			}
			
			Message message = document.getMessage(newIdx);
			document.setCurrentMessage(message);
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void gotoMessage()
	{
		try {
			Document document = getActiveDocument();
			if(document == null || document.getMessagesCount() == 0) {
				return;
			}
			
			// Input is 1-based, and a value that does not parse shows an error. The number becomes
			// a 0-based index and is clamped, so 0 or less goes to the first message and too large
			// a value to the last. For example, "7" in a five-message document gives min(6, 4) =
			// 4.
			String value = JOptionPane.showInputDialog(getView(), "Enter message number [1.." + document.getMessagesCount() + "]");
			if(value == null) {
				return;
			}
			
			int newIdx = 0;
			try {
				newIdx = Integer.parseInt(value);
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(getView(), "Invalid message number: " + value, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			//to 0-based index
			newIdx --;
			
			newIdx = Math.min(newIdx, document.getMessagesCount() - 1);
			newIdx = Math.max(newIdx, 0);
			
			int idx = document.getMessageIndex(document.getCurrentMessage());
			if(newIdx == idx) {
				return;
			}
			
			Message message = document.getMessage(newIdx);
			document.setCurrentMessage(message);
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void gotoMessageByControlID()
	{
		try {
			Document document = getActiveDocument();
			if(document == null || document.getMessagesCount() == 0) {
				return;
			}
			
			String value = JOptionPane.showInputDialog(getView(), "Enter a Control-ID:");
			if(value == null) {
				return;
			}
			
			// Empty input finds nothing and leads to the not-found notice.
			Message message = findMessageByControlID(value);
			if(message == null) {
				JOptionPane.showMessageDialog(getView(), "Message not found.");
				return;
			}
			
			document.setCurrentMessage(message);
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	private Message findMessageByControlID(String controlId)
	{
		// A linear scan parses each message's info with the definition factory. The first match
		// wins, so duplicate control ids resolve to the earliest message.
		if(controlId.isEmpty()) {
			return null;
		}
		
		IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
		
		//find message
		Document document = getActiveDocument();
		for(int i=0;i<document.getMessagesCount();i++) {
			Message message = document.getMessage(i);
			MessageInfo info = MessageInfo.getInfo(message.getDataAsString(), definitionFactory);
			if(controlId.equals(info.getControlId())) {
				return message;
			}
		}
		return null;
	}
	//=============================================================================
	public void addMessage() 
	{
		try {
			if(!isEditingAllowed()) {
				return;
			}
			Document document = getActiveDocument();
			if(document == null) {
				return;
			}
			
			// Blocked in the viewer edition; AddMessageHelper carries out the actual addition.
			AddMessageHelper addMessageHelper = new AddMessageHelper(application);
			addMessageHelper.addMessage(document);
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void copyMessageToClipboard() 
	{
		try {
			Document document = getActiveDocument();
			if(document == null) {
				return;
			}
			Message message = document.getCurrentMessage();
			
			// Carriage-return segment separators become newlines on the clipboard, the reverse of
			// the conversion in openFromClipboard.
			String text = StringHelper.replaceAll(message.getDataAsString(), "\r", "\n");
			
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection transfer = new StringSelection(text);
			clipboard.setContents(transfer, transfer);
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void pasteMessageFromClipboard() 
	{
		try {
			if(!isEditingAllowed()) {
				return;
			}
			Document document = getActiveDocument();
			if(document == null) {
				return;
			}
			int msgIdx = document.getMessageIndex(document.getCurrentMessage());
			
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				JOptionPane.showMessageDialog(application.getView(), "Clipboard is empty.");
				return;
			}
			String text = (String) clipboard.getData(DataFlavor.stringFlavor);
			if(text == null || text.length() == 0) {
				JOptionPane.showMessageDialog(application.getView(), "Clipboard is empty.");
				return;
			}
			
			// MessageExtractor2 splits the clipboard text into message strings without a separator
			// argument, unlike the extractor in openFromClipboard.
			MessageExtractor2 messageExtractor = new MessageExtractor2();
			MessageExtractor2.MessageExtractorResult result = messageExtractor.extract(text); 
			ArrayList<String> strings = result.getMessages();
			
			List<Message> messages = createMessages(strings);
			
			//let user choose the options
			IConfig config = application.getConfig("paste-message-dialog");
			JAddMessageOptionsDialog dlg = new JAddMessageOptionsDialog(application.getView());
			// The last-used insert mode is remembered, and the document end is the default.
			dlg.setMode(config.getInteger("insert.mode", JAddMessageOptionsDialog.POSITION_DOCUMENT_END));
			dlg.setVisible(true);
			if(dlg.getDialogResult() != JAddMessageOptionsDialog.RESULT_AFFIRMED) {
				return;
			}
			
			//store the last used option
			config.setInteger("insert.mode", dlg.getMode());
			
			// Insert positions are 0 for the beginning, the message count for the end, the current
			// index for before, and the current index plus one for after. With five messages and
			// the current one at index 2, "after" inserts at 3. With no current message the
			// position stays 0.
			msgIdx = 0;
			
			if(document.getCurrentMessage() != null) {

				Message currentMessage = document.getCurrentMessage();
				int currentMsgIdx = document.getMessageIndex(currentMessage);

				if(dlg.getMode() == JAddMessageOptionsDialog.POSITION_DOCUMENT_BEGINNING) {
					msgIdx = 0;
				}
				else if(dlg.getMode() == JAddMessageOptionsDialog.POSITION_DOCUMENT_END) {
					msgIdx = document.getMessagesCount();
				}
				else if(dlg.getMode() == JAddMessageOptionsDialog.POSITION_BEFORE_CURRENT_MESSAGE) {
					msgIdx = currentMsgIdx;
				}
				else if(dlg.getMode() == JAddMessageOptionsDialog.POSITION_AFTER_CURRENT_MESSAGE) {
					msgIdx = currentMsgIdx + 1;
				}
			}
			
			AddMessagesEdit edit = new AddMessagesEdit(document, msgIdx, messages);
			document.getUndoManager().execute(edit);
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}
	//=============================================================================	
	private List<Message> createMessages(List<String> list) 
	{ 
		// Each string becomes a new Message, in the same order, as input for AddMessagesEdit.
		ArrayList<Message> messages = new ArrayList<Message>();
		for(int i=0;i<list.size();i++) {
			messages.add(new Message(list.get(i)));
		}
		return messages;
	}
	//=============================================================================
	public void addWatch()
	{
		try {
			// The watch frame is shown before the helper adds a watch from the editor.
			showWatch();
			WatchHelper watchHelper = new WatchHelper(application);
			watchHelper.addWatchFromEditor();
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void sendMessage()
	{
		try {
			Document document = application.getModel().getActiveDocument();
			if(document == null) {
				return;
			}

			ArrayList<Message> messages = new ArrayList<Message>();
            // Only the current message is sent. The previously selected profile is preselected in
            // the dialog, and the chosen name is looked up again. An unknown name ends without
            // sending, and the selection is stored on the sender model before sending.
            messages.add(document.getCurrentMessage());
			
			SenderModel senderModel = application.getModel().getSenderModel();
			SenderProfile profile = senderModel.getSelectedProfile();
			String profileName = (profile != null) ? profile.getName() : null;
			
			JSelectSenderProfileDialog dlg = new JSelectSenderProfileDialog(application.getView());
			dlg.setProfilesFile(application.getFiles().getSenderProfilesFile());
			dlg.setSelectedProfile(profileName);
			dlg.setVisible(true);
			
			if(dlg.getDialogResult() != JSelectSenderProfileDialog.RESULT_AFFIRMED) {
				return;
			}
			profileName = dlg.getSelectedProfile();
			
			profile = senderModel.findProfileByName(profileName);
			
			if(profile == null) {
				return;
			}
			
			senderModel.setSelectedProfile(profile);
			
			application.getController().getSenderController().sendMessages(profile, document, messages);
		}
		catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void copyMessageToNewDocument()
	{
		try {
			Document document = getActiveDocument();
			if(document == null || document.getCurrentMessage() == null) {
				return;
			}
			
			List<Message> messages = new ArrayList<Message>();
			messages.add(document.getCurrentMessage());
			
			//create new document
			ArrayList<String> messageData = new ArrayList<String>();
			int n = messages.size();
			for(int i=0;i<n;i++) {
				messageData.add(messages.get(i).getDataAsString());
			}
			
			Document newDocument = new Document(messageData);
			newDocument.setSegmentDelimiter(document.getSegmentDelimiter());
			newDocument.setCharset(document.getCharset());
			newDocument.setUseBatchSegments(document.isUseBatchSegments());
			// Batch segments are copied through cloneMap so that changes in the new document do
			// not alter the source's map. The new document's structure model selects all of its
			// messages.
			newDocument.setBatchSegments(this.cloneMap(document.getBatchSegments()));
			newDocument.getDocumentStructureModel().setSelectedMessages(newDocument.getMessages());
			
			application.getModel().addDocument(newDocument);
			application.getModel().setActiveDocument(newDocument);
			getView().showMessagesFrame();
		} 
		catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void copyMessageToDocument()
	{
		try {
			Document document = getActiveDocument();
			if(document == null || document.getCurrentMessage() == null) {
				return;
			}
			Message message = document.getCurrentMessage();
			
			JSelectDocumentDialog2 dlg = new JSelectDocumentDialog2();
			dlg.setDocuments(application.getModel().getDocuments());
			dlg.setSelectedDocument(document);
			dlg.setVisible(true);
			
			if(dlg.getDialogResult() != JSelectDocumentDialog2.RESULT_AFFIRMED) {
				return;
			}
			
			// A new Message is built from the text so that the target does not share the source
			// object. It is appended at the end of the target through an undoable edit, and the
			// target then becomes active. The target may be the source document itself.
			Message newMessage = new Message(message.getDataAsString());
			
			Document targetDocument = dlg.getSelectedDocument();
			AddMessagesEdit edit = new AddMessagesEdit(targetDocument, targetDocument.getMessagesCount(), newMessage);
			targetDocument.getUndoManager().execute(edit);
			
			application.getModel().setActiveDocument(targetDocument);
			getView().showMessagesFrame();
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	private Map<String,String> cloneMap(Map<String,String> map)
	{
		// Shallow copy of the map; null stays null.
		return (map != null) ? new HashMap<String, String>(map) : null;
	}
	//=============================================================================
	private Delimiters getMessageDelimiters(Message message)
	{
		// The message data is parsed to obtain the delimiters it declares, for use as the dialog's
		// starting values.
		MSxStructure structure = new MSxStructure(message.getData());
		structure.parse();
		MSxMessage msg = structure.getMessage();
		return msg.getDelimiters();
	}
	//=============================================================================
	public void showDiffTool()
	{
		try {
			JDiff dlg = new JDiff(application);
			dlg.setVisible(true);
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public void compareDocumentWithDocument()
	{
		try {
			Document document1 = application.getModel().getActiveDocument();
			if(document1 == null) {
				return;
			}
			
			JSelectDocumentDialog2 docDlg = new JSelectDocumentDialog2(application.getView());
			docDlg.setDocuments(application.getModel().getDocuments());
			docDlg.setVisible(true);
			
			if(docDlg.getDialogResult() != JSelectDocumentDialog2.RESULT_AFFIRMED) {
				return;
			}
			
			Document document = docDlg.getSelectedDocument();
			
			JDiff diffDlg = new JDiff(application);
			// The active document is read again when it is passed to the diff, paired with the
			// document chosen in the dialog.
			diffDlg.setDocuments(application.getModel().getActiveDocument(), document);
			diffDlg.setVisible(true);
		}
		catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}
	//=============================================================================
	public DocumentFrameController getDocumentFrameController()
	{
		return documentFrameController;
	}
	//=============================================================================
	private boolean isEditingAllowed()
	{
		// False only in the viewer edition; commands that edit documents check this first.
		return EditionManager.getInstance().getActiveEdition() != Edition.VIEWER;
	}
	//=============================================================================
	public void logAndShowError(String message, Throwable e)
	{
		// Logs the exception, but shows the user only the message text without the exception
		// details.
		logError(message, e);
		showError(message);
	}
	//=============================================================================
	private void logError(String message, Throwable e)
	{
		application.getLog().logError(message, e);
	}
	//=============================================================================
	private void logError(String message)
	{
		application.getLog().logError(message);
	}
	//=============================================================================
	private void showError(String message)
	{
		// Routed through the application's view rather than a direct JOptionPane call.
		application.getView().showErrorMessage(message);
	}
	//=============================================================================
	public WatchController getWatchController()
	{
		return watchController;
	}
	//=============================================================================
}
