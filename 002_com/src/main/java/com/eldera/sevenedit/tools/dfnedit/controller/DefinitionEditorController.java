/*
 * Drives the definition editor window. It loads a binary definition file through
 * DefinitionFileFactory into a DefinitionFileModel of per-version message, segment and field
 * definitions, keeps that model on the shared DefinitionEditorModel, and writes it back through
 * DefinitionFormatWriter. Editing commands read the selected version and selected definition from
 * that shared model, show a dialog, change the definition and set the modified flag, which
 * closeFile checks before it discards the model. Each opened definition becomes a document: the
 * open* methods reuse an existing document for a definition or add a new one, then make it active.
 * Entry points that take a file name first show the window and load the file, then go to a
 * definition by name and version; the import and report SwingWorkers keep the model locked until
 * their done() runs.
 */
package com.eldera.sevenedit.tools.dfnedit.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFormatWriter;
import com.eldera.sevenedit.db.defs.io.bin.UnknownDefinitionFileFormat;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.tools.dfnedit.dialogs.DefinitionReportDialogProperties;
import com.eldera.sevenedit.tools.dfnedit.dialogs.JDefinitionReportDialog;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelComparator;
import com.eldera.sevenedit.tools.dfnedit.report.DefinitionReport;
import com.eldera.sevenedit.tools.dfnedit.report.DefinitionReportProperties;
import com.eldera.sevenedit.tools.dfnedit.util.FormatConverter;
import com.eldera.sevenedit.tools.dfnedit.view.DefinitionEditorView;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.FieldDefinitionDialog;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.JMessageDefinitionDialog;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.SegmentDefinitionDialog;
import com.eldera.sevenedit.tools.dfnedit.view.field.FieldDefinitionDocumentController;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.message.MessageDefinitionDocumentController;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.SegmentDefinitionDocumentController;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.wizards.dfn.export.ExportDefinitionsWizard;
import com.eldera.sevenedit.tools.dfnedit.wizards.dfn.import2.ImportDefinitionsWizard;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.util.task.AbstractTask;
import com.eldera.sevenedit.util.task.ITask;
import com.eldera.sevenedit.util.task.JTaskDialog;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.wizard.WizardStyle;
import com.renlano.hl7.model.defs.HL7Format;
import com.renlano.hl7.model.defs.IFieldDefinition;
import com.renlano.hl7.model.defs.IHL7Format;
import com.renlano.hl7.model.defs.IMessageDefinition;
import com.renlano.hl7.model.defs.ISegmentDefinition;
import com.renlano.hl7.model.defs.IVersionDefinition;
import com.renlano.hl7.model.defs.VersionDefinition;
import com.renlano.hl7.model.defs.io.DefinitionFileReader;
import com.renlano.util.config.IConfig;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Definition editor main controller.
 */
public class DefinitionEditorController {
	/**
	 * Supplies the named configuration sections, the log, the temporary folder and the main window
	 * that this editor centers itself on.
	 */
	Application application;
	/**
	 * The view and the model are not set by the constructor, so setView and setModel must run
	 * before show or any command, because nearly every method calls through them.
	 */
	DefinitionEditorView view;
	DefinitionEditorModel model;
	/**
	 * The helper controllers stay null until their getters create them on first use; other code
	 * should read them through the getters.
	 */
	SearchController searchController;
	SegmentDefinitionDocumentController segmentDefinitionDocumentController;
	MessageDefinitionDocumentController messageDefinitionDocumentController;
	FieldDefinitionDocumentController fieldDefinitionDocumentController;
	/**
	 * Stays null if reading the list fails in initRecentFilesList.
	 */
	RecentFilesList recentFilesList;
	
	/**
	 * Only stores the application and loads the recent-files list; the view and model are attached
	 * later through the setters.
	 */
	public DefinitionEditorController(Application application) {
		this.application = application;
		initRecentFilesList();
	}
	
	/**
	 * lock and unlock only flip the model's locked flag; what the flag disables is up to the
	 * model's listeners.
	 */
	public void lock() {
		getModel().setLocked(true);
	}

	public void unlock() {
		getModel().setLocked(false);
	}
	
	/**
	 * The initialized flag makes the stored frame geometry be applied only on the first show.
	 * setState(NORMAL) restores a minimized window before it is brought to the front.
	 */
	public void show() {
		try {
			if(!getModel().isInitialized()) {
				restoreViewLocation();
				getModel().setInitialized(true);				
			}
			
			getView().setVisible(true);
			getView().setState(JFrame.NORMAL);
			getView().toFront();
		} catch(Exception e) {
			logError("Unexpected error.", e);
		}		
	}
	
	/**
	 * A null name does nothing, not even showing the window. The window is shown before loading so
	 * the task dialog has a visible owner.
	 */
	public void show(String fileName) {
		try {
			if(fileName==null)
				return;

			show();
			
			// Reopening the file that is already loaded, compared by absolute path, is skipped, so
			// unsaved edits are not replaced and no close prompt appears.
			File currentFile = getModel().getFile();
			if(currentFile!=null) {
				if(new File(fileName).getAbsolutePath().equals(currentFile.getAbsolutePath()))
					return;
			}
			
			// executeTask rethrows any error the task recorded, so load failures end in the catch
			// below, where they are logged and shown.
			executeTask(new OpenFileTask(new File(fileName)), "Please wait...");
			
		} catch(Exception e) {
			logAndShowError("Unexpected error.\n" + e.getMessage(), e);
		}		
	}
	
	/**
	 * These file-based entry points load the file and then go to the definition. The two-argument
	 * overloads they call take the name first and the version second, the reverse of the order
	 * here.
	 */
	public void openMessageDefinition(String fileName, String version, String name) {
		show(fileName);
		openMessageDefinition(name, version);
	}
	
	public void openMessageDefinitionSegmentRecord(String fileName, String version, String messageName, List<Integer> path) {
		show(fileName);
		openMessageDefinitionSegmentRecord(messageName, version, path);
	}

	public void openSegmentDefinition(String fileName, String version, String name) {
		show(fileName);
		openSegmentDefinition(name, version);
	}

	public void openFieldDefinition(String fileName, String version, String name) {
		show(fileName);
		openFieldDefinition(name, version);
	}
	
	public void openSegmentDefinitionFieldRecord(String fileName, String version, String name, int idx) {
		show(fileName);
		openSegmentDefinitionFieldRecord(name, version, idx);
	}

	public void openFieldDefinitionFieldRecord(String fileName, String version, String name, int idx) {
		show(fileName);
		openFieldDefinitionFieldRecord(name, version, idx);
	}
	
	/**
	 * Geometry is saved only while the frame is visible, so hiding an already hidden window does
	 * not overwrite the stored position.
	 */
	public void hide() {
		try {
			if(getView().isVisible())
				saveFrameLocation();
			getView().setVisible(false);
		} catch(Exception e) {
			logError("Error showing definition editor", e);
		}
	}

	private void initRecentFilesList() {
		try {
			// The list is kept as a text file in the application's config folder; a failure here
			// is only logged and leaves the field null.
			recentFilesList = new RecentFilesList(new File(Application.getInstance().getConfigFolder(), "definition-editor-recent-files.txt"));
		} catch(Exception e) {
			logError(e);
		}
	}
	
	/**
	 * Called from exit, so the recent files are written to disk only when the editor closes
	 * through that path.
	 */
	private void saveRecentFilesList() {
		try {
			recentFilesList.save();
		} catch(Exception e) {
			logError(e);
		}
	}

	
	/**
	 * After the dialog's setVisible call returns, an error recorded by the task is rethrown, so
	 * callers see the background failure as their own exception.
	 */
	private void executeTask(ITask task, String title) throws Exception {
		JTaskDialog dlg = new JTaskDialog(getView());
		dlg.setTitle(title);
		dlg.setTask(task);
		dlg.setVisible(true);
		if(task.wasError())
			throw task.getError();
		
	}
	
	/**
	 * If the user cancels the close prompt, the current file stays open.
	 */
	public void newFile() {
		try {
			if(!closeFile())
				return;

			// The default definition file serves as the template. Its path is not stored on the
			// model, so the file stays null: the first save opens a file chooser and closeFile
			// always asks before discarding.
			File file = new File(ModelImpl.defaultDefinitionFileName);
			
			DefinitionFileFactory factory = new DefinitionFileFactory(file);		
			
			DefinitionFileModel model = createDefinitionFileModel(factory, new DefaultProgressCallback());
			
			getModel().setDefinitionFileModel(model);
			getModel().setModified(false);
			
			openDefaultDefinition();
			
		} catch(Exception e) {
			logAndShowError("Error creating new file.", e);
		}		
	}
	
	public void open() {
		try {
			// The chooser remembers its folder under "open.file.folder" in the "dfn-editor" config
			// and falls back to "data/models".
			File file = FileChooser.getInstance().selectOpenFile(getView(), application.getConfig("dfn-editor"), "open.file.folder", "data/models", null, FileChooser.getDFNFileFilters());
			if(file==null)
				return;
			
			open(file);


		} catch(Exception e) {
			logAndShowError(e.getMessage(), e);
		}
	}
	
	/**
	 * Adapts the task's progress, cancel and done events to the ProgressCallback that open(File,
	 * ProgressCallback) reports to. Its constructor is private, so only this controller creates
	 * it.
	 */
	public class OpenFileTask extends AbstractTask {
		
		private File file;

		private OpenFileTask(File file) {
			this.file = file;
		}

		@Override
		public void run()  {
			open(file, new ProgressCallback() {
				// Each callback progress call becomes a task progress event, which the JTaskDialog
				// in executeTask can display.
				public void progress(int n, int max) {
					fireProgressEvent(n, max);
				}

				public boolean isCancelled() {
					return OpenFileTask.this.isCancelled();
				}

				public void started() {
					
				}

				// started needs no task event; done fires the task's done event once the model is
				// installed.
				public void done() {
					fireDoneEvent();
                }
			});
		}
		
	}
	
	/**
	 * Loads without a task dialog, using the default progress callback.
	 */
	public void open(File file) {
		open(file, null);
	}
	
	/**
	 * Loads a file and replaces the current model. A null file does nothing, the same absolute
	 * path as the current file does nothing, and a missing file throws. Every failure leaves as a
	 * RuntimeException; an unknown format gets the message "Unknown file format."
	 */
	public void open(File file, ProgressCallback progressCallback) {
		try {
			if(file==null)
				return;
			
			if(!file.exists())
				throw new RuntimeException("File not found: " + file.getAbsolutePath());
			
			File currentFile = getModel().getFile();
			if(currentFile!=null) {
				if(file.getAbsolutePath().equals(currentFile.getAbsolutePath()))
					return;
			}


			// The close prompt only appears when something is loaded. A false result from
			// closeFile, from a cancel or a failed save, aborts the open and keeps the current
			// file.
			if(!getModel().isClosed()) {
				if(!closeFile())
					return;
			}
			
			if(progressCallback==null)
				progressCallback = new DefaultProgressCallback();
			
			progressCallback.started();
			
			DefinitionFileFactory factory = new DefinitionFileFactory(file);			
			
			
			// The new model is built completely before anything on the shared model changes, so a
			// read failure leaves the previous state in place.
			DefinitionFileModel model = createDefinitionFileModel(factory, progressCallback);
			
			getModel().setDefinitionFileModel(model);
			// The file, the model and a cleared modified flag are set together, so a save goes
			// back to this file and closing it does not prompt.
			getModel().setFile(file);
			getModel().setModified(false);
			
			openDefaultDefinition();
			
			progressCallback.done();
			// The file is added to the recent list only after the load succeeded.
			recentFilesList.addFile(file.getAbsolutePath());
		} catch(UnknownDefinitionFileFormat e) {
			throw new RuntimeException("Unknown file format.", e);

		}catch(Exception e) {
			throw new RuntimeException("Error opening definition file.\n" + e.getMessage(), e);
		}				
	}

	/**
	 * Builds the editable model in two passes. The first pass adds up the message, segment and
	 * field counts of every version to get the progress total; the second copies each definition
	 * from the factory into editor-side MessageDefinition, SegmentDefinition and FieldDefinition
	 * objects. A file with no versions throws "Empty definition file.".
	 */
	private DefinitionFileModel createDefinitionFileModel(DefinitionFileFactory factory, ProgressCallback pc) { 
		List<String> versions = factory.getVersions();
		if(versions==null || versions.size()==0)
			throw new RuntimeException("Empty definition file.");
		
		// Example: version A with 10 messages, 20 segments and 30 fields, and version B with 5 of
		// each, give totalSteps = 75.
		int totalSteps = 0;
		int versionCount = versions.size(); 
		for(int i=0;i<versionCount;i++) {
			String version = versions.get(i);
			// size() counts a null name list as zero, so a version without, say, fields still adds
			// up.
			totalSteps += size(factory.getMessages(version));
			totalSteps += size(factory.getSegments(version));
			totalSteps += size(factory.getFields(version));
		}
		
		List<DefinitionFileVersionModel> versionModels = new ArrayList<DefinitionFileVersionModel>(versions.size());
		int step = 0;
		int modelVersionCount = versions.size();

		for(int i=0;i<modelVersionCount;i++) {
			String version = versions.get(i);
			DefinitionFileVersionModel versionModel = new DefinitionFileVersionModel(version);

			List<String> messageNames = factory.getMessages(version);
			List<String> segmentNames = factory.getSegments(version);
			List<String> fieldNames = factory.getFields(version);
			
			if(messageNames!=null) {
				int nameCount = messageNames.size();
				for(int j=0;j<nameCount;j++) {
					versionModel.addMessageDefinition(new MessageDefinition(factory.getMessageDefinition(version, messageNames.get(j))));
					// The post-increment reports 0 for the first definition; with 75 steps the
					// last call reports 74 of 75.
					pc.progress(step++, totalSteps);
				}
			}
			
			if(segmentNames!=null) {
				int nameCount = segmentNames.size();
				for(int j=0;j<nameCount;j++) {
					versionModel.addSegmentDefinition(new SegmentDefinition(factory.getSegmentDefinition(version, segmentNames.get(j))));
					pc.progress(step++, totalSteps);
				}
			}
			
			if(fieldNames!=null) {
				int nameCount = fieldNames.size();
				for(int j=0;j<nameCount;j++) {
					versionModel.addFieldDefinition(new FieldDefinition(factory.getFieldDefinition(version, fieldNames.get(j))));
					pc.progress(step++, totalSteps);
				}
			}
			
			versionModels.add(versionModel);
		}
		
		
		DefinitionFileModel definitionFileModel = new DefinitionFileModel();
		definitionFileModel.setVersionModels(versionModels);

		// sets active version (latest)
		if(versionModels!=null) {
			List<DefinitionFileVersionModel> list = new ArrayList<DefinitionFileVersionModel>(versionModels);
			Collections.sort(list, new DefinitionFileVersionModelComparator());
			Collections.reverse(list);
			definitionFileModel.setSelectedVersionModel(list.get(0));
		}
		
		return definitionFileModel;
	}
	
	/**
	 * Treats null as an empty list.
	 */
	private int size(List<?> list) {
		return list!=null ? list.size() : 0;
	}
	
	/**
	 * Opens one document after a load: the first message of the last version in the stored list
	 * order, which is not the sorted order. It also makes that version the selected one, replacing
	 * the choice made in createDefinitionFileModel. It returns quietly when there is no model, no
	 * version or no message.
	 */
	private void openDefaultDefinition() {
		try {
			DefinitionFileModel definitionFileModel = getModel().getDefinitionFileModel();
			if(definitionFileModel==null)
				return;
			
			List<DefinitionFileVersionModel> versionModels = definitionFileModel.getVersionModels();			
			if(versionModels==null || versionModels.size()==0)
				return;

			DefinitionFileVersionModel versionModel = versionModels.get(versionModels.size()-1);
			List<String> messageNames = versionModel.getMessageDefinitionNames();
			if(messageNames==null || messageNames.size()==0)
				return;
			
			String messageName = messageNames.get(0);
			definitionFileModel.setSelectedVersionModel(versionModel);
			openMessageDefinition(messageName, versionModel.getId());
			
			
		} catch(Exception e) {
			logError("Error opening default definition.", e);
		}
	}
	
	public void importFormat1x() {
		getModel().setLocked(true);
		// The model stays locked until the chooser, queued on the event thread, returns; the lock
		// is then released before the import starts, and the import locks again.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					File file = FileChooser.getInstance().selectOpenFile(getView(), application.getConfig("dfn-editor"), "open.file.folder", "data/models", null, FileChooser.getMODFileFilters());
					getModel().setLocked(false);
					importFormat1x(file);
				} catch(Exception e) {
					logError("Error importing.", e);
				}
			}
		});
	}
	
	/**
	 * Imports a file in the older format into a new, unnamed model. Unlike open(File), a missing
	 * file shows an error instead of throwing. The source is read into an HL7Format copy,
	 * converted with FormatConverter into an IDefinitionFactory, and then turned into version
	 * models the same way as createDefinitionFileModel.
	 */
	public void importFormat1x(final File file) {
		try {
			if(file==null)
				return;
			
			if(!file.exists()) {
				showError("File not found: " + file.getAbsolutePath());
				return;
			}
			
			// As in open, cancelling the close prompt stops the import before anything is read.
			if(!getModel().isClosed()) {
				if(!closeFile())
					return;
			}
			
			// The lock is released in done() in every case, including failure.
			getModel().setLocked(true);
			
			
			new SwingWorker<Boolean, Void>() {
				// These fields carry state from the background thread to done(): the monitor to
				// close and the finished model to install.
				ProgressMonitor progressMonitor;
				DefinitionFileModel definitionFileModel;
				
				protected Boolean doInBackground() throws Exception {
					try {
						DefinitionFileReader defReader = new DefinitionFileReader(file);
						IHL7Format srcFormat = defReader.getFormatModel();
						
						// The total covers only the first copying loop; the second loop over the
						// converted factory reports no progress.
						int totalSteps = calculateTotalSteps(srcFormat);
						int cnt = 0;


						progressMonitor = new ProgressMonitor(getView(), "Importing...", "", 0, totalSteps);
						// With millisToPopup set to 0, the monitor may appear without waiting for
						// the usual popup delay.
						progressMonitor.setMillisToPopup(0);
						progressMonitor.setProgress(0);						
						
						HL7Format format = new HL7Format();
						
						List<String> versions = srcFormat.getVersions();
						for(int i=0;i<versions.size();i++) {
							
							String version = versions.get(i);
							IVersionDefinition srcVersionDefinition = srcFormat.getVersionDefinition(version);

							VersionDefinition versionDefinition = new VersionDefinition(srcVersionDefinition.getVersion());
							
							List<String> messageNames = srcVersionDefinition.getMessages();
							List<String> sgmNames = srcVersionDefinition.getSegments();
							List<String> fieldNames = srcVersionDefinition.getFields();
							
							
							if(messageNames!=null) {
								Iterator<String> iter = messageNames.iterator();
								while(iter.hasNext()) {
									String messageName = iter.next();
									// cnt starts at 0 and goes up once for each message, segment
									// and field name, before that definition is copied.
									progressMonitor.setProgress(cnt++);
									IMessageDefinition messageDefinition = srcVersionDefinition.getMessageDefinition(messageName);
									// These copies use the fully qualified library definition
									// types, so they do not clash with the editor's own imported
									// MessageDefinition.
									versionDefinition.addMessageDefinition(new com.renlano.hl7.model.defs.MessageDefinition(messageDefinition));
								}
							}

							if(sgmNames!=null) {
								Iterator<String> iter = sgmNames.iterator();
								while(iter.hasNext()) {
									String sgmName = iter.next();
									progressMonitor.setProgress(cnt++);
									ISegmentDefinition segmentDefinition = srcVersionDefinition.getSegmentDefinition(sgmName);
									versionDefinition.addSegmentDefinition(new com.renlano.hl7.model.defs.SegmentDefinition(segmentDefinition));
								}
							}
							
							if(fieldNames!=null) {
								Iterator<String> iter = fieldNames.iterator();
								while(iter.hasNext()) {
									String fieldName = iter.next();
									progressMonitor.setProgress(cnt++);
									IFieldDefinition fieldDefinition = srcVersionDefinition.getFieldDefinition(fieldName);
									versionDefinition.addFieldDefinition(new com.renlano.hl7.model.defs.FieldDefinition(fieldDefinition));
								}
							}
							
							
							format.addVersionDefinition(versionDefinition);
						}
						
						
						// A null result from the converter ends the import with no message and no
						// model change.
						IDefinitionFactory factory = FormatConverter.convert(format);
						if(factory==null)
							return false;
		
						versions = factory.getVersions();
						if(versions==null || versions.size()==0) {
							showError("Definition file is empty.");
							return false;
						}
						
						
						List<DefinitionFileVersionModel> versionModels = new ArrayList<DefinitionFileVersionModel>(versions.size());
						int versionCount = versions.size(); 
						for(int i=0;i<versionCount;i++) {
							String version = versions.get(i);
							DefinitionFileVersionModel versionModel = new DefinitionFileVersionModel(version);

							List<String> messageNames = factory.getMessages(version);
							List<String> segmentNames = factory.getSegments(version);
							List<String> fieldNames = factory.getFields(version);
							
							if(messageNames!=null) {
								int nameCount = messageNames.size();
								for(int j=0;j<nameCount;j++) {
									// Names are upper-cased before they are looked up in the
									// converted factory; the definition returned by the factory
									// supplies the name that is stored.
									String name = messageNames.get(j).toUpperCase();
									versionModel.addMessageDefinition(new MessageDefinition(factory.getMessageDefinition(version, name)));
								}
							}
							
							if(segmentNames!=null) {
								int nameCount = segmentNames.size();
								for(int j=0;j<nameCount;j++) {
									String name = segmentNames.get(j).toUpperCase();

									versionModel.addSegmentDefinition(new SegmentDefinition(factory.getSegmentDefinition(version, name)));
								}
							}
							
							if(fieldNames!=null) {
								int nameCount = fieldNames.size();
								for(int j=0;j<nameCount;j++) {
									String name = fieldNames.get(j).toUpperCase();

									versionModel.addFieldDefinition(new FieldDefinition(factory.getFieldDefinition(version, name)));
								}
							}
							
							versionModels.add(versionModel);
						}
						
						
						definitionFileModel = new DefinitionFileModel();
						definitionFileModel.setVersionModels(versionModels);
		
						// sets active version (latest)
						if(versionModels!=null) {
							List<DefinitionFileVersionModel> list = new ArrayList<DefinitionFileVersionModel>(versionModels);
							Collections.sort(list, new DefinitionFileVersionModelComparator());
							Collections.reverse(list);
							definitionFileModel.setSelectedVersionModel(list.get(0));
						}
						
						return true;
					} catch(Exception e) {
						// Errors are caught inside the worker and turned into false, so get() in
						// done() normally returns a value instead of throwing.
						logAndShowError("Error importing 7Edit 1.x format.", e);
						return false;
					}					
				}

				@Override
				protected void done() {
					try {
						if(progressMonitor!=null)
							progressMonitor.close();
						
						// Only a true result installs the model; on false the editor stays closed,
						// because the close happened before the worker started.
						if(get()) {
					        // The file is cleared so the imported model is never written over the
					        // source file; saving asks for a new .dfn path.
					        getModel().setFile(null);
							getModel().setDefinitionFileModel(definitionFileModel);
							openDefaultDefinition();						
							
							// The modified flag is cleared after the default document opens, so
							// the fresh import counts as unmodified.
							getModel().setModified(false);
						}
					} catch (Exception e) {
						logError("Uexpected error", e);
						return;
					} finally {
						getModel().setLocked(false);
					}
				
				}
				
				// Adds up the message, segment and field names of every version, e.g. 3 versions
				// of 50 + 100 + 200 names each give 1050. Unlike size(), it reads the lists
				// without null checks.
				private int calculateTotalSteps(IHL7Format format) {
					int total = 0;
					List versions = format.getVersions();
					for(int i=0;i<versions.size();i++) {
						String version = (String) versions.get(i);
						IVersionDefinition srcVersionDefinition = format.getVersionDefinition(version);
						total+=srcVersionDefinition.getMessages().size();
						total+=srcVersionDefinition.getSegments().size();
						total+=srcVersionDefinition.getFields().size();
					}
					return total;
				}

			}.execute();
			
		} catch(Exception e) {
			logError("Error importing.", e);
		}
	}
	
	/**
	 * Saves to the current file without an overwrite prompt; when the model has no file yet,
	 * save(File, boolean) opens a chooser.
	 */
	public void save() {
		if(getModel().getDefinitionFileModel()==null)
			return;

		save(getModel().getFile(), false);
	}
	
	/**
	 * Writes the model to a file and returns true on success. A null file asks the user for one;
	 * cancel returns false. The .dfn extension is added when missing. Saving to the default
	 * definition file needs confirmation, and confirmOverwrite asks before replacing an existing
	 * file. Errors are logged, shown and return false.
	 */
	public boolean save(File file, boolean confirmOverwrite) {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return false;
			
			if(file==null)			
				file = FileChooser.getInstance().selectSaveFile(getView(), application.getConfig("dfn-editor"), "save.file.folder", "data/models", null, FileChooser.getDFNFileFilters());
			if(file==null)
				return false;

			// Example: a chosen "custom" becomes "custom.dfn"; a name that already ends in the
			// extension is left as it is.
			file = FileHelper.appendExtensionIfNecessary(file, "dfn");

			// The default-file warning comes before the overwrite check, so saving over an
			// existing default file can ask twice.
			if(this.isDefaultDefinitionFile(file)) {
				int ret = JOptionPane.showConfirmDialog(getView(), "You are going to save your changes to the default file. \nIf you do this, all changes will be lost when you upgrade the application. \nIt is recommended to keep your modifications in another file.\n\nContinue?\n", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if(ret!=JOptionPane.YES_OPTION)
					return false;
			}
			
			if(confirmOverwrite && file.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Warning", JOptionPane.YES_NO_OPTION);
				if(ret!=JOptionPane.YES_OPTION)
					return false;			
			}
			
			DefinitionFileModel definitionFileModel = getModel().getDefinitionFileModel();
			
			// The model is written to a temporary file first and copied to the target only after
			// the writer succeeds; a write error throws before the target is touched.
			IDefinitionFactory definitionFactory = definitionFileModel.toDefinitionFactory();
			File tmpFile = File.createTempFile("out", ".out.tmp", application.getTemporaryFolder());
			FileOutputStream os = new FileOutputStream(tmpFile);
			DefinitionFormatWriter writer = new DefinitionFormatWriter();
			writer.write(definitionFactory, os);
			os.close();
			
			FileHelper.copyFile(tmpFile, file);
			
			// Recording the saved file makes later plain saves and the same-file check in open()
			// use this path.
			this.getModel().setFile(file);
			
			getModel().setModified(false);
			
			// The application reloads its definitions when the saved file is the one it uses
			// itself.
			refreshDefinitionFactoryIfRequired(file);
			
			recentFilesList.addFile(file.getAbsolutePath());
			
			return true;
		} catch (Exception e) {
			logAndShowError("Error saving definition file.\n" + e.getMessage(), e);
			return false;
		}
		
	}
	
	private void refreshDefinitionFactoryIfRequired(File file) {
		try {
			// The compared path is the application's "definition.file" setting, which falls back
			// to the default definition file name when it is not set.
			String fileName = application.getConfig().getString("definition.file", ModelImpl.defaultDefinitionFileName);
			if(fileName==null)
				return;
			if(!new File(fileName).getAbsolutePath().equals(file.getAbsolutePath())) {
				return;
			}
		    Application.getInstance().getController().reinitDefinitionFactory();
		} catch(Exception e) {
			// Failures here only print a stack trace; the save still reports success.
			e.printStackTrace();
		}
	}
	
	/**
	 * Both spellings are needed because getAbsolutePath does not normalize:
	 * "./data/models/models.dfn" resolves to "..././data/models/models.dfn", which differs as a
	 * string from ".../data/models/models.dfn". A null file is never the default.
	 */
	private boolean isDefaultDefinitionFile(File file) {
		if(file==null)
			return false;
		
		File defaultFile = new File("./data/models/models.dfn");
		File defaultFile2 = new File("data/models/models.dfn");
		
		return defaultFile.getAbsolutePath().equals(file.getAbsolutePath()) || defaultFile2.getAbsolutePath().equals(file.getAbsolutePath());
	}
	
	/**
	 * Passing null always opens the chooser, and true asks before replacing an existing file.
	 */
	public void saveAs() {
		save(null, true);
	}
	
	/**
	 * Returns true when the editor ends up with no file loaded and false when the user cancels or
	 * the save fails. Changes are offered for saving when the model is modified or has never been
	 * saved to a file.
	 */
	public boolean closeFile() {
		try {
			if(getModel().isClosed())
				return true;
			
			if(getModel().isModified() || getModel().getFile()==null) {
				// The window is shown so the prompt has a visible owner.
				show();
				
				int ret = JOptionPane.showConfirmDialog(getView(), "Save changes?", "Warning", JOptionPane.YES_NO_CANCEL_OPTION);
				// Closing the prompt window returns CLOSED_OPTION, which matches neither branch
				// here, so the model is discarded as with No.
				if(ret==JOptionPane.CANCEL_OPTION)
					return false;
				
				if(ret==JOptionPane.YES_OPTION) {
					// Saving a never-saved model passes null, which opens the chooser; cancelling
					// it returns false and keeps the file open.
					if(!save(getModel().getFile(), false))
						return false;
				}
			}
			
			// Documents are closed and their resources released before the model is dropped.
			closeAll();
			
			getModel().setDefinitionFileModel(null);
			getModel().setFile(null);			
			getModel().setModified(false);
			
			return true;
		} catch (Exception e) {
			logError("Unexpected error", e);
			return false;
		}
	
	}
	
	public void closeCurrentDocument() {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return;			
			// A null active document is handled by closeDocument, which returns without doing
			// anything.
			closeDocument(getModel().getDefinitionFileModel().getActiveDocument());
			
		} catch (Exception e) {
			logError("Error closing current document.", e);
		}
	}
	
	/**
	 * Removes one document and activates its left neighbour. Example: with documents A, B, C,
	 * closing B (index 1) activates index 0, A; closing A (index 0) clamps to 0, which after
	 * removal is B. A document not in the list is ignored.
	 */
	public void closeDocument(DefinitionDocumentModel document) {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			DefinitionFileModel model = getModel().getDefinitionFileModel();
			
			if(document==null)
				return;

			int idx = model.getDocumentIndex(document);			
			if(idx==-1)
				return;
			
			idx--;
			idx = Math.max(0, idx);
			
			// Resources are released before removal, while the document is still registered with
			// the model.
			document.releaseResources();
			model.removeDocument(document);
			
			if(model.getDocumentsCount()>0) {
				model.setActiveDocument(model.getDocument(idx));
			} else {
				model.setActiveDocument(null);
			}
			
		} catch (Exception e) {
			logError("Error closing document.", e);
		}		
	}
	
	/**
	 * The documents to close are copied first because closeDocument removes entries from the list
	 * that this loop would otherwise index. A null active document matches none of them, so all
	 * are closed.
	 */
	public void closeOther() {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			DefinitionDocumentModel activeDocument = getModel().getDefinitionFileModel().getActiveDocument();
			List<DefinitionDocumentModel> closeList = new ArrayList<DefinitionDocumentModel>(1);
			int documentCount = getModel().getDefinitionFileModel().getDocumentsCount();
			for(int i=0;i<documentCount;i++) {
				DefinitionDocumentModel d = getModel().getDefinitionFileModel().getDocument(i);
				if(d!=activeDocument) 
					closeList.add(d);					
			}			
			int closeCount = closeList.size();
			for(int i=0;i<closeCount;i++) {
				DefinitionDocumentModel d = closeList.get(i);
				closeDocument(d);
			}
			
		} catch (Exception e) {
			logError("Error closing other.", e);
		}		
	}
	
	/**
	 * Uses the same snapshot approach as closeOther for the same reason.
	 */
	public void closeAll() {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			List<DefinitionDocumentModel> closeList = new ArrayList<DefinitionDocumentModel>(1);
			int documentCount = getModel().getDefinitionFileModel().getDocumentsCount();
			for(int i=0;i<documentCount;i++) {
				closeList.add(getModel().getDefinitionFileModel().getDocument(i));
			}			
			int closeCount = closeList.size();
			for(int i=0;i<closeCount;i++) {
				DefinitionDocumentModel d = closeList.get(i);
				closeDocument(d);
			}			
			
		} catch (Exception e) {
			logError("Error closing all.", e);
		}		
	}
	
	
	
	/**
	 * Returns false, and leaves the window open, when the user cancels closing the loaded file.
	 */
	public boolean exit() {
		try {
			if(!getModel().isClosed()) {
				if(!closeFile())
					return false;
			}
			
			saveRecentFilesList();
			
			hide();
			
			return true;
		} catch (Exception e) {
			logError("Unexpected error", e);
			return false;
		}
	}
	
	/**
	 * Adds a message definition to the selected version. The dialog gets the existing names so a
	 * duplicate cannot be entered; a result other than RESULT_AFFIRMED means the dialog was
	 * cancelled.
	 */
	public void addMessageDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			
			
			
			JMessageDefinitionDialog dlg = new JMessageDefinitionDialog(getView());
			dlg.setTitle("Add Message Definition");
			dlg.setExistingNames(new HashSet<String>(versionModel.getAvailableMessageNames()));
			dlg.setVisible(true);
			
			
			if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
			
			String name = dlg.getMessageName();
			String description = dlg.getDescription();
			String version = versionModel.getId();
			String notes = dlg.getNotes();
			
			MessageDefinition newDefinition  = createEmptyMessageDefinition(name, description, version, notes);			
			versionModel.addMessageDefinition(newDefinition);
			versionModel.setSelectedMessageDefinition(newDefinition);
			getModel().setModified(true);
			
			openMessageDefinition(newDefinition);
			
		
			// shows message definition frame
			showMessageDefinitionsFrame();
			
		} catch(Exception e) {
			logError("Error adding message definition.", e);
		}
	}

	/**
	 * A new message starts with a single required, non-repeating MSH entry (min and max count 1).
	 */
	private MessageDefinition createEmptyMessageDefinition(String name, String description, String version, String notes) {
		MessageDefinition definition = new MessageDefinition(name, version);
		definition.setDescription(description);
		definition.setNotes(notes);
		definition.addSegmentEntry(createMessageHeader());
		return definition;
	}
	
	private SegmentEntry createMessageHeader() {
		SegmentEntry msh = new SegmentEntry("MSH");
		msh.setDescription("Message Header");
		msh.setMinCount(1);
		msh.setMaxCount(1);
		return msh;
	}

	/**
	 * Copies the selected message under a new name. The existing names include the original's
	 * name, which the dialog is prefilled with, so the user must rename before confirming.
	 */
	public void duplicateMessageDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			MessageDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedMessageDefinition();			
			if(definition==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			HashSet<String> existingNames = new HashSet<String>(versionModel.getAvailableMessageNames());
			
			
			JMessageDefinitionDialog dlg = new JMessageDefinitionDialog(getView());
			dlg.setMessageName(definition.getName());
			dlg.setDescription(definition.getDescription());
			dlg.setNotes(definition.getNotes());
			
			dlg.setTitle("Duplicate Message Definition");
			dlg.setExistingNames(existingNames);
			dlg.setVisible(true);
			
			if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
					
			// The copy comes from MessageDefinition.duplicate; only the name, description and
			// notes are then replaced from the dialog.
			MessageDefinition newDefinition = MessageDefinition.duplicate(definition);
			newDefinition.setName(dlg.getMessageName());
			newDefinition.setDescription(dlg.getDescription());
			newDefinition.setNotes(dlg.getNotes());
			
			versionModel.addMessageDefinition(newDefinition);
			versionModel.setSelectedMessageDefinition(newDefinition);
			getModel().setModified(true);
			
			openMessageDefinition(newDefinition);
			
		
			// shows message definition frame
			showMessageDefinitionsFrame();
			
		} catch(Exception e) {
			logError(e);
		}
	}
	
	/**
	 * Edits whichever message is selected in the selected version.
	 */
	public void editMessageDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			MessageDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedMessageDefinition();
			editMessageDefinition(definition);
		} catch(Exception e) {
			logError("Error editing message definition.", e);
		}
	}
	
	/**
	 * The definition is changed in place, so open documents and tables that refer to it see the
	 * new values after the change event.
	 */
	public void editMessageDefinition(MessageDefinition definition) {
		try {
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			HashSet<String> existingNames = new HashSet<String>(versionModel.getAvailableMessageNames());
			// The definition's own name is removed from the taken names so keeping the current
			// name is allowed.
			existingNames.remove(definition.getName());
			
			
			JMessageDefinitionDialog dlg = new JMessageDefinitionDialog(getView());
			dlg.setMessageName(definition.getName());
			dlg.setDescription(definition.getDescription());
			dlg.setNotes(definition.getNotes());
			
			dlg.setTitle("Edit Message Definition");
			dlg.setExistingNames(existingNames);
			dlg.setVisible(true);
			
			if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
					
			definition.setName(dlg.getMessageName());
			definition.setDescription(dlg.getDescription());
			definition.setNotes(dlg.getNotes());
			getModel().setModified(true);
			
			// update tables
			versionModel.fireMessageDefinitionChanged(definition);
			
			
		} catch(Exception e) {
			logError("Error editing message definition.", e);
		}
	}

	/**
	 * Asks for confirmation, removes the selected message from its version, closes its document if
	 * one is open (closeDocument ignores null) and clears the selection so the lists refresh.
	 */
	public void removeMessageDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			MessageDefinition selectedDefinition = versionModel.getSelectedMessageDefinition();
			
			if(selectedDefinition==null)
				return;
			
			String message = String.format("Remove '%s (%s)'?", selectedDefinition.getName(), selectedDefinition.getDescription());
			if(JOptionPane.YES_OPTION!=JOptionPane.showConfirmDialog(getView(), message, "Confirm", JOptionPane.YES_NO_OPTION))
				return;

			versionModel.removeMessageDefinition(selectedDefinition);
			
			// close document if open
			MessageDefinitionDocumentModel doc = getModel().getDefinitionFileModel().findMessageDefinitionDocumentByDefinition(selectedDefinition);
			closeDocument(doc);
			
			getModel().setModified(true);
			
			// refresh views
			versionModel.setSelectedMessageDefinitions(null);					
		} catch(Exception e) {
			logError("Error removing message definition.", e);
		}		
	}

	
	/**
	 * Adds a segment to the selected version with one default field entry, selects it, opens its
	 * document and brings the segments frame forward.
	 */
	public void addSegmentDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel(); 
			HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames()); 
			
			SegmentDefinitionDialog dialog = new SegmentDefinitionDialog(getView());
			dialog.setTitle("Add Segment Definition");
			dialog.setExistingNames(existingNames);
			dialog.setVisible(true);
			
			if(dialog.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
			
			SegmentDefinition definition = createSegmentDefinition(versionModel.getId(), dialog.getSegmentName(), dialog.getDescription(), dialog.getNotes());
			
			versionModel.addSegmentDefinition(definition);
			versionModel.setSelectedSegmentDefinition(definition);
			
			getModel().setModified(true);
		
			openSegmentDefinition(definition);
			
			// show segment definitions frame
			showSegmentDefinitionsFrame();			
			
		} catch(Exception e) {
			logError("Error adding segment definition.", e);
		}		
	}
	
	/**
	 * A new segment starts with one "ST" field entry described as "Field".
	 */
	private SegmentDefinition createSegmentDefinition(String version, String segmentName, String description, String notes) {
		SegmentDefinition definition = new SegmentDefinition(segmentName, version);
		definition.setDescription(description);
		definition.setNotes(notes);
		FieldEntry defaultFieldEntry = new FieldEntry("ST");
		defaultFieldEntry.setDescription("Field");
		definition.addFieldEntry(defaultFieldEntry);		
		return definition;		
	}
	
	/**
	 * Copies the selected segment with SegmentDefinition.create and takes the new name,
	 * description and notes from the dialog, which rejects the names already in use, including the
	 * original's.
	 */
	public void duplicateSegmentDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			SegmentDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedSegmentDefinition();
			if(definition==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel(); 
			HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
			
			SegmentDefinitionDialog dialog = new SegmentDefinitionDialog(getView());
			dialog.setSegmentName(definition.getName());
			dialog.setDescription(definition.getDescription());
			dialog.setNotes(definition.getNotes());
			
			dialog.setTitle("Duplicate Segment Definition");
			dialog.setExistingNames(existingNames);
			dialog.setVisible(true);
			
			if(dialog.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
						
			SegmentDefinition newDefinition = SegmentDefinition.create(definition);
			newDefinition.setName(dialog.getSegmentName());
			newDefinition.setDescription(dialog.getDescription());
			newDefinition.setNotes(dialog.getNotes());
			
			versionModel.addSegmentDefinition(newDefinition);
			versionModel.setSelectedSegmentDefinition(newDefinition);
			
			getModel().setModified(true);
		
			openSegmentDefinition(newDefinition);
			
			// show segment definitions frame
			showSegmentDefinitionsFrame();			
			
		} catch(Exception e) {
			logError(e);
		}
		
	}
	
	/**
	 * Renaming in place is checked against the other segment names only, because the current name
	 * is removed from the set.
	 */
	public void editSegmentDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			SegmentDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedSegmentDefinition();
			if(definition==null)
				return;
			
			
			HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
			existingNames.remove(definition.getName());
			
			SegmentDefinitionDialog dialog = new SegmentDefinitionDialog(getView());
			dialog.setSegmentName(definition.getName());
			dialog.setDescription(definition.getDescription());
			dialog.setNotes(definition.getNotes());
			
			dialog.setTitle("Edit Segment Definition");
			dialog.setExistingNames(existingNames);
			dialog.setVisible(true);
			
			if(dialog.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
			
					
			definition.setName(dialog.getSegmentName());
			definition.setDescription(dialog.getDescription());
			definition.setNotes(dialog.getNotes());
			getModel().setModified(true);
			
			// The change event goes to the version the definition itself belongs to, found by its
			// version id, not to the selected version.
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(definition.getVersion());
			versionModel.fireSegmentDefinitionChanged(definition);
			
		} catch(Exception e) {
			logError("Error editing segment definition.", e);
		}
	}
	
	/**
	 * Follows the same confirm, remove, close-document, clear-selection order as
	 * removeMessageDefinition.
	 */
	public void deleteSegmentDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;

			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			SegmentDefinition selectedDefinition = versionModel.getSelectedSegmentDefinition();
			
			if(selectedDefinition==null)
				return;
			
			String message = String.format("Remove '%s (%s)'?", selectedDefinition.getName(), selectedDefinition.getDescription());
			if(JOptionPane.YES_OPTION!=JOptionPane.showConfirmDialog(getView(), message, "Confirm", JOptionPane.YES_NO_OPTION))
				return;
				
			versionModel.removeSegmentDefinition(selectedDefinition);
			
			// close document if open
			SegmentDefinitionDocumentModel doc = getModel().getDefinitionFileModel().findSegmentDefinitionDocumentByDefinition(selectedDefinition);
			closeDocument(doc);
			
			getModel().setModified(true);
			
			// refresh views
			versionModel.setSelectedSegmentDefinitions(null);					
		} catch(Exception e) {
			logError("Error removing segment definition.", e);
		}
	}
	
	/**
	 * Adds a field definition built like a new segment, with one default "ST" entry described as
	 * "Field".
	 */
	public void addFieldDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();			
			HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			
			FieldDefinitionDialog dialog = new FieldDefinitionDialog(getView());
			dialog.setTitle("Add Field Definition");
			dialog.setExistingNames(existingNames);
			dialog.setVisible(true);
			
			if(dialog.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
			
			FieldDefinition definition = new FieldDefinition(dialog.getFieldName(), versionModel.getId());
			definition.setDescription(dialog.getDescription());
			definition.setNotes(dialog.getNotes());
			FieldEntry defaultFieldEntry = new FieldEntry("ST");
			defaultFieldEntry.setDescription("Field");
			definition.addFieldEntry(defaultFieldEntry);
			
			versionModel.addFieldDefinition(definition);
			versionModel.setSelectedFieldDefinition(definition);
			
			getModel().setModified(true);
		
			openFieldDefinition(definition);
			// show field definitions frame
			showFieldDefinitionsFrame();			
			
		} catch(Exception e) {
			logError("Error adding field definition.", e);
		}		
	}
	
	/**
	 * Copies the selected field with FieldDefinition.create; the dialog prefills the original's
	 * values and rejects names already in use.
	 */
	public void duplicateFieldDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null )
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel(); 
			if(versionModel==null)
				return;
			
			FieldDefinition definition = versionModel.getSelectedFieldDefinition();
			if(definition==null)
				return;
			
			HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			
			FieldDefinitionDialog dialog = new FieldDefinitionDialog(getView());
			dialog.setFieldName(definition.getName());
			dialog.setDescription(definition.getDescription());
			dialog.setNotes(definition.getNotes());
			
			dialog.setTitle("Duplicate Field Definition");
			dialog.setExistingNames(existingNames);
			dialog.setVisible(true);
			
			if(dialog.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
			
			FieldDefinition newDefinition = FieldDefinition.create(definition);
			newDefinition.setName(dialog.getFieldName());
			newDefinition.setDescription(dialog.getDescription());
			newDefinition.setNotes(dialog.getNotes());
				
			versionModel.addFieldDefinition(newDefinition);
			versionModel.setSelectedFieldDefinition(newDefinition);
			
			getModel().setModified(true);
		
			
			openFieldDefinition(newDefinition);
			// show field definitions frame
			showFieldDefinitionsFrame();			
			
		} catch(Exception e) {
			logError("Error editing field definition.", e);
		}
		
	}
	
	public void editFieldDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			FieldDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedFieldDefinition();
			editFieldDefinition(definition);
		} catch(Exception e) {
			logError("Error editing field definition.", e);
		}
	}
	
	/**
	 * Unlike the message variant, a null definition returns quietly. The change event goes to the
	 * selected version.
	 */
	public void editFieldDefinition(FieldDefinition definition) {
		try {
			if(definition==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			existingNames.remove(definition.getName());
			
			FieldDefinitionDialog dialog = new FieldDefinitionDialog(getView());
			dialog.setFieldName(definition.getName());
			dialog.setDescription(definition.getDescription());
			dialog.setNotes(definition.getNotes());
			dialog.setExistingNames(existingNames);
			
			dialog.setTitle("Edit Field Definition");
			dialog.setVisible(true);
			
			if(dialog.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
			
			definition.setName(dialog.getFieldName());
			definition.setDescription(dialog.getDescription());
			definition.setNotes(dialog.getNotes());
			getModel().setModified(true);
			
			versionModel.fireFieldDefinitionChanged(definition);
			
			
		} catch(Exception e) {
			logError("Error editing field definition.", e);
		}
	}
		
	/**
	 * Follows the same confirm, remove, close-document, clear-selection order as the other
	 * removals.
	 */
	public void deleteFieldDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			FieldDefinition selectedDefinition = versionModel.getSelectedFieldDefinition();
			
			if(selectedDefinition==null)
				return;
			
			String message = String.format("Remove '%s (%s)'?", selectedDefinition.getName(), selectedDefinition.getDescription());
			if(JOptionPane.YES_OPTION!=JOptionPane.showConfirmDialog(getView(), message, "Confirm", JOptionPane.YES_NO_OPTION))
				return;
				
			versionModel.removeFieldDefinition(selectedDefinition);
			
			// close document if open
			FieldDefinitionDocumentModel doc = getModel().getDefinitionFileModel().findFieldDefinitionDocumentByDefinition(selectedDefinition);
			closeDocument(doc);
			
			getModel().setModified(true);

			// refresh views
			versionModel.setSelectedFieldDefinitions(null);					
			
		} catch(Exception e) {
			logError("Error removing field definition.", e);
		}
	}
		
	/**
	 * All four values must be stored for the saved geometry to be used. Otherwise the editor is
	 * sized 100 pixels smaller than the main window in each direction and centered on it, e.g.
	 * 1280x800 gives 1180x700.
	 */
	private void restoreViewLocation() {
		try {
			IConfig config = application.getConfig("frame-locations");
			Integer x0 = config.getInteger("dfnedit.frame.x0", null);
			Integer y0 = config.getInteger("dfnedit.frame.y0", null);
			Integer w = config.getInteger("dfnedit.frame.width", null);
			Integer h = config.getInteger("dfnedit.frame.height", null);
						
			if(x0==null || y0==null || w==null || h==null) {
				// slightly smaller than the main view, centered on it
				Dimension mainSize = application.getView().getSize();
				getView().setSize(new Dimension((int)mainSize.getWidth()-100, (int)mainSize.getHeight()-100));
				getView().setLocationRelativeTo(application.getView());
			} else {
				getView().setSize(new Dimension(w, h));
				getView().setLocation(x0, y0);
			}
			
		} catch(Exception e) {
			logError("Error restoring definition editor location.", e);
		}		
	}

	/**
	 * Writes the same four keys that restoreViewLocation reads; flush persists them at once.
	 */
	private void saveFrameLocation() {
		try {
			IConfig config = application.getConfig("frame-locations");
			Dimension d = getView().getSize();			
			Point loc = getView().getLocation();
			
			config.setInteger("dfnedit.frame.x0", (int)loc.getX());
			config.setInteger("dfnedit.frame.y0", (int)loc.getY());
			config.setInteger("dfnedit.frame.width", (int)d.getWidth());
			config.setInteger("dfnedit.frame.height", (int)d.getHeight());
			
			config.flush();
			
		} catch(Exception e) {
			logError("Error saving definition editor location.", e);
		}		
	}
	
	public void resetLayout() {
		try {
			// Returns the docking panels to their default arrangement.
			getView().getDockingManager().resetToDefault();
		} catch(Exception e) {
			logError("Error reseting layout.", e);			
		}
	}
	
	/**
	 * The docking manager finds frames by name, so each show method passes the name of the view's
	 * frame.
	 */
	public void showMessageDefinitionsFrame() {
		try {
	    	getView().getDockingManager().showFrame(getView().getMessageDefinitionsFrame().getName());
		} catch( Exception e) {
			logError("Error showing message definitons frame.", e);
		}		
	}

	public void showSegmentDefinitionsFrame() {
		try {
	    	getView().getDockingManager().showFrame(getView().getSegmentDefinitionsFrame().getName());
		} catch( Exception e) {
			logError("Error showing segment definitons frame.", e);
		}
	}
	
	public void showFieldDefinitionsFrame() {
		try {
	    	getView().getDockingManager().showFrame(getView().getFieldDefinitionsFrame().getName());
		} catch( Exception e) {
			logError("Error showing field definitons frame.", e);
		}
	}
	
	public void showSearchFrame() {
		try {
	    	getView().getDockingManager().showFrame(getView().getSearchFrame().getName());
		} catch( Exception e) {
			logError("Error showing search frame.", e);
		}
	}
	
	/**
	 * A null model is ignored. The version is passed through unchanged, including null.
	 */
	public void selectVersionModel(DefinitionFileVersionModel versionModel) {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
			
		} catch(Exception e) {
			logError("Error selecting version model.", e);
		}
	}
		
	/**
	 * Opens the definition selected in the selected version's list; nothing happens if none is
	 * selected.
	 */
	public void openMessageDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			MessageDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedMessageDefinition();
			if(definition==null)
				return;
			
			openMessageDefinition(definition);
			
		} catch(Exception e) {
			logError("Error opening message definition.", e);
		}
	}

	/**
	 * Looks for an open document for this definition so it is never opened twice. A new document
	 * is titled "name (version)", e.g. "MSH (2.5)", and gets a time-based id.
	 */
	public void openMessageDefinition(MessageDefinition definition) {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			MessageDefinitionDocumentModel document = getModel().getDefinitionFileModel().findMessageDefinitionDocumentByDefinition(definition);
			if(document==null) {
				// creates new document
				
				document = new MessageDefinitionDocumentModel(getModel().getDefinitionFileModel(), generateUniqueDocumentId(), definition.getName() + " (" + definition.getVersion() + ")", definition);
				getModel().getDefinitionFileModel().addDocument(document);
			}
			
			// selects document
			getModel().getDefinitionFileModel().setActiveDocument(document);
			
		} catch(Exception e) {
			logError("Error opening message definition.", e);
		}
	}

	public void openSegmentDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;

			SegmentDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedSegmentDefinition();
			if(definition==null)
				return;

			openSegmentDefinition(definition);
			
		} catch(Exception e) {
			logError("Error opening segment definition.", e);
		}
	}
	
	/**
	 * Works like openMessageDefinition(MessageDefinition) for segment documents.
	 */
	public void openSegmentDefinition(SegmentDefinition definition) {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return;

			SegmentDefinitionDocumentModel document = getModel().getDefinitionFileModel().findSegmentDefinitionDocumentByDefinition(definition);
			if(document==null) {
				document = new SegmentDefinitionDocumentModel(getModel().getDefinitionFileModel(), generateUniqueDocumentId(), definition.getName() + " (" + definition.getVersion() + ")", definition);
				getModel().getDefinitionFileModel().addDocument(document);
			}
			
			getModel().getDefinitionFileModel().setActiveDocument(document);

		} catch(Exception e) {
			logError("Error opening segment definition.", e);
		}
	}
	
	public void openFieldDefinition() {
		try {
			if(getModel().getDefinitionFileModel()==null || getModel().getDefinitionFileModel().getSelectedVersionModel()==null)
				return;
			
			FieldDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedFieldDefinition();
			if(definition==null)
				return;
			
			openFieldDefinition(definition);
			
		} catch(Exception e) {
			logError("Error opening field definition.", e);
		}
	}
	
	/**
	 * Works like openMessageDefinition(MessageDefinition) for field documents.
	 */
	public void openFieldDefinition(FieldDefinition definition) {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			FieldDefinitionDocumentModel document = getModel().getDefinitionFileModel().findFieldDefinitionDocumentByDefinition(definition);
			if(document==null) {
				document = new FieldDefinitionDocumentModel(getModel().getDefinitionFileModel(), generateUniqueDocumentId(), definition.getName() + " (" + definition.getVersion() + ")", definition);
				getModel().getDefinitionFileModel().addDocument(document);
			}
			
			getModel().getDefinitionFileModel().setActiveDocument(document);
			
		} catch(Exception e) {
			logError("Error opening field definition.", e);
		}
	}
	
	/**
	 * Writes a report of the current definitions to a file on a worker thread. The definition
	 * factory is built once, before the dialog, and that snapshot is used by both the dialog and
	 * the report.
	 */
	public void generateReport() {
		try {
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			IDefinitionFactory definitionFactory = getModel().getDefinitionFileModel().toDefinitionFactory();
			
			DefinitionReportDialogProperties props = new DefinitionReportDialogProperties(application.getConfig("dfn-editor-report")); 
			JDefinitionReportDialog dlg = new JDefinitionReportDialog(getView());
			
			dlg.setDefinitionFactory(definitionFactory);
			dlg.setProperties(props);
			dlg.setVisible(true);
			
			if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
				return;
			
			final DefinitionReportDialogProperties finalProps = dlg.getProperties();
			final File outputFile = new File(props.getOutputFileName());
			
			// An existing output file must be confirmed before the model is locked and the worker
			// starts.
			if(outputFile.exists())  {
				int ret = JOptionPane.showConfirmDialog(getView(), "File exists. Overwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
				if(ret!=JOptionPane.YES_OPTION)
					return;
			}
			
			
			if(props == null || outputFile==null)
				return;
			
			getModel().setLocked(true);
			
			// The worker returns no result; failures are logged and shown from inside
			// doInBackground.
			new SwingWorker() {
				
				@Override
				protected Object doInBackground() throws Exception {
					try {
                        DefinitionReportProperties reportProperties = new DefinitionReportProperties();
                        
				        reportProperties.setDefinitionFactory(definitionFactory);
						reportProperties.setOutputFormat(finalProps.getOutputFormat());
						reportProperties.setVersion(finalProps.getVersion());
                        reportProperties.setIncludedFields(finalProps.getIncludedFields());
                        reportProperties.setIncludedMessages(finalProps.getIncludedMessages());
                        reportProperties.setIncludedSegments(finalProps.getIncludedSegments());
                        reportProperties.setIncludeFields(finalProps.isIncludeFields());
                        reportProperties.setIncludeMessages(finalProps.isIncludeMessages());
                        reportProperties.setIncludeSegments(finalProps.isIncludeSegments());

						
				        // The stream is closed only when generation succeeds; an exception jumps
				        // straight to the catch.
				        FileOutputStream os = new FileOutputStream(outputFile);
				        DefinitionReport report = new DefinitionReport(reportProperties);
				        report.generate(os);				        
				        
				        os.close();				        

				        
					} catch(Exception e) {
						logAndShowError("Error generating report.", e);
					}
					
					
					return null;
				}
				
				// done() runs on the event thread even after a failed generation, so the lock is
				// always released, and the report is opened with the desktop's default application
				// when requested.
				protected void done() {
					getModel().setLocked(false);
                    if(finalProps.isOpenReportWhenDone()) {
                        try {
                            Desktop.getDesktop().open(outputFile);
                        } catch(Exception e) {
                            logError(e);
                        }
                    }					
				}					
			}.execute();
			
		} catch(Exception e) {
			logAndShowError("Unexpected error.", e);
		}
	}
	
	
	
	/**
	 * The id is the current time in milliseconds as a decimal string.
	 */
	private String generateUniqueDocumentId() {
		return "" + System.currentTimeMillis();
	}
	

	/**
	 * The same message is logged with the exception and shown to the user through the view.
	 */
	public void logAndShowError(String message, Exception e) {
		logError(message, e);
		showError(message);
	}
	
	private void logError(String message, Exception e) {
		application.getLog().logError(message, e);
	}

	private void logError(Exception e) {
		application.getLog().logError("Unexpected error.", e);
	}

	private void logError(String message) {
		application.getLog().logError(message);
	}

	private void showError(String message) {
		getView().showErrorMessage(message);
	}
	
	public DefinitionEditorView getView() {
		return view;
	}
	
	public void setView(DefinitionEditorView view) {
		this.view = view;
	}
	
	public DefinitionEditorModel getModel() {
		return model;
	}
	
	public void setModel(DefinitionEditorModel model) {
		this.model = model;
	}
	
	/**
	 * The helper controllers are created on first use and receive this controller so they can call
	 * back into it.
	 */
	public SearchController getSearchController() {
		if(searchController==null)
			searchController = new SearchController(application, this);
		return searchController;
	}
	
	public SegmentDefinitionDocumentController getSegmentDefinitionDocumentController() {
		if(segmentDefinitionDocumentController==null) {
			segmentDefinitionDocumentController = new SegmentDefinitionDocumentController(application, this);
		}
		
		return segmentDefinitionDocumentController;
	}
	
	public MessageDefinitionDocumentController getMessageDefinitionDocumentController() {
		if(messageDefinitionDocumentController==null) {
			messageDefinitionDocumentController = new MessageDefinitionDocumentController(application, this);
		}
		
		return messageDefinitionDocumentController;
	}
	
	public FieldDefinitionDocumentController getFieldDefinitionDocumentController() {
		if(fieldDefinitionDocumentController==null) {
			fieldDefinitionDocumentController = new FieldDefinitionDocumentController(application, this);
		}
		
		return fieldDefinitionDocumentController;
	}

	/**
	 * Opens a message without selecting any segment record (null path).
	 */
	public void openMessageDefinition(String name, String version) {
		openMessageDefinitionSegmentRecord(name, version, null);
	}
	
	/**
	 * Goes to a message by name and version: the version, then the message, must exist, otherwise
	 * a message dialog says which is missing. It selects the version, shows the frame, selects and
	 * opens the definition, and only then selects the segment record by path, because the
	 * selection works on the now active message document.
	 */
	public void openMessageDefinitionSegmentRecord(String name, String version, List<Integer> path) {
		try {
			if(name==null || version==null)
				return;
			
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
			if(versionModel==null) {
				JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
				return;
			}
			
			MessageDefinition definition = versionModel.findMessageDefinitionByName(name);
			if(definition==null) {
				JOptionPane.showMessageDialog(getView(), "Message definition not found: " + name + " (" + version +")");
				return;
			}
			
			getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
			showMessageDefinitionsFrame();
			
			versionModel.setSelectedMessageDefinition(definition);
			openMessageDefinition(definition);
			
			getMessageDefinitionDocumentController().selectSegmentRecordByPath(path);
			
		} catch(Exception e) {
			logError("Error opening definition.", e);
		}
	}
	
	/**
	 * Goes to a segment by name and version, with the same not-found dialogs and selection order
	 * as the message variant, but selects no row.
	 */
	public void openSegmentDefinition(String name, String version) {
		try {
			if(name==null || version==null)
				return;		
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
			if(versionModel==null) {
				JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
				return;
			}

			SegmentDefinition definition = versionModel.findSegmentDefinitionByName(name);
			if(definition==null) {
				JOptionPane.showMessageDialog(getView(), "Segment definition not found: " + name + " (" + version +")");
				return;
			}
			
			getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
			showSegmentDefinitionsFrame();
			
			versionModel.setSelectedSegmentDefinition(definition);
			openSegmentDefinition(definition);
			
		} catch(Exception e) {
			logError("Error opening segment definition.", e);
		}
	}


	/**
	 * Same as openSegmentDefinition(String, String), then selects row idx in the opened segment
	 * document.
	 */
	public void openSegmentDefinitionFieldRecord(String name, String version, int idx) {
		try {
			if(name==null || version==null)
				return;		
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
			if(versionModel==null) {
				JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
				return;
			}

			SegmentDefinition definition = versionModel.findSegmentDefinitionByName(name);
			if(definition==null) {
				JOptionPane.showMessageDialog(getView(), "Segment definition not found: " + name + " (" + version +")");
				return;
			}
			
			getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
			showSegmentDefinitionsFrame();
			
			versionModel.setSelectedSegmentDefinition(definition);
			openSegmentDefinition(definition);

			getSegmentDefinitionDocumentController().selectRow(idx);
			
		} catch(Exception e) {
			logError("Error opening definition.", e);
		}
	}
	
	/**
	 * Goes to a field by name and version, with the same not-found dialogs and selection order,
	 * without selecting a row.
	 */
	public void openFieldDefinition(String name, String version) {
		try {
			if(name==null || version==null)
				return;
			
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
			if(versionModel==null) {
				JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
				return;
			}

			FieldDefinition definition = versionModel.findFieldDefinitionByName(name);
			if(definition==null) {
				JOptionPane.showMessageDialog(getView(), "Field definition not found: " + name + " (" + version +")");
				return;
			}
			
			getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
			showFieldDefinitionsFrame();
			
			versionModel.setSelectedFieldDefinition(definition);
			openFieldDefinition(definition);

			
		} catch(Exception e) {
			logError("Error opening field definition.", e);
		}
	}

	/**
	 * Same as openFieldDefinition(String, String), then selects row idx in the opened field
	 * document.
	 */
	public void openFieldDefinitionFieldRecord(String name, String version, int idx) {
		try {
			if(name==null || version==null)
				return;
			
			if(getModel().getDefinitionFileModel()==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
			if(versionModel==null) {
				JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
				return;
			}

			FieldDefinition definition = versionModel.findFieldDefinitionByName(name);
			if(definition==null) {
				JOptionPane.showMessageDialog(getView(), "Field definition not found: " + name + " (" + version +")");
				return;
			}
			
			getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
			showFieldDefinitionsFrame();
			
			versionModel.setSelectedFieldDefinition(definition);
			openFieldDefinition(definition);

			getFieldDefinitionDocumentController().selectRow(idx);
			
		} catch(Exception e) {
			logError("Error opening definition.", e);
		}
	}
	
	/**
	 * Needs a loaded model and a selected version. The wizard gets a factory snapshot of the
	 * current definitions, so changes made while it is open are not part of the export.
	 */
	public void exportDefinitions() {
		try {
			if(getModel()==null || getModel().getDefinitionFileModel()==null)
				return;
			
			DefinitionFileModel definitionFileModel = getModel().getDefinitionFileModel();
			if(definitionFileModel==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			if(versionModel==null)
				return;
			
			IDefinitionFactory definitionFactory = definitionFileModel.toDefinitionFactory();
			String selectedVersion = versionModel.getId();
			// The wizard style is set before the wizard is constructed.
			WizardStyle.setStyle(2);
			ExportDefinitionsWizard wiz = new ExportDefinitionsWizard();
			
			wiz.setConfig(application.getConfig("export-definitions-wizard"));
			wiz.setDefinitionFactory(definitionFactory);
			wiz.setSelectedVersion(selectedVersion);
			wiz.setVisible(true);
			
		} catch(Exception e) {
			logError("Unexpected error.", e);
		}
		
	}
	
	/**
	 * Needs a loaded model and a selected version. The wizard gets the application, its own config
	 * section, the available versions and the selected version.
	 */
	public void importDefinitions() {
		try {
			if(getModel()==null || getModel().getDefinitionFileModel()==null)
				return;
			
			DefinitionFileModel definitionFileModel = getModel().getDefinitionFileModel();
			if(definitionFileModel==null)
				return;
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			if(versionModel==null)
				return;
			WizardStyle.setStyle(2);
			ImportDefinitionsWizard wiz = new ImportDefinitionsWizard();
			
			wiz.setApplication(application);
			wiz.setConfig(application.getConfig("import-definitions-wizard"));
			wiz.setVersions(definitionFileModel.getAvailableVersions());
			wiz.setSelectedVersion(versionModel.getId());
			wiz.setVisible(true);
			
		} catch(Exception e) {
			logError("Unexpected error.", e);
		}		
	}
	
	public RecentFilesList getRecentFilesList() {
		return recentFilesList;
	}
	
}
