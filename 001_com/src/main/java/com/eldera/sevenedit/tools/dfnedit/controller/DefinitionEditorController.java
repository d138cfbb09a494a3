/*
 * Drives the definition editor window: it loads a definition file through DefinitionFileFactory
 * into a per-version in-memory model of message, segment and field definitions, lets the user
 * create, duplicate, rename and remove those definitions, and writes the model back through
 * DefinitionFormatWriter. Every action reads and changes the shared DefinitionEditorModel, which
 * holds the current file, the modified and locked flags, and the definition file model with its
 * selected version and open documents. Opening runs open, then createDefinitionFileModel, then
 * openDefaultDefinition, and replacing a loaded file always goes through closeFile first, which
 * can prompt to save and can cancel the whole operation. Longer work runs inside a JTaskDialog or
 * a SwingWorker while the model is locked. The view and model are injected through setters and
 * must be set before show or any action method is called.
 */
package com.eldera.sevenedit.tools.dfnedit.controller;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFormatWriter;
import com.eldera.sevenedit.db.defs.io.bin.UnknownDefinitionFileFormat;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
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
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.MessageDefinitionDialog;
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
import com.jidesoft.wizard.WizardStyle;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.HL7Format;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IHL7Format;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IVersionDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.VersionDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.io.DefinitionFileReader;
import com.eldera.sevenedit.util.config.IConfig;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Main definition editor controller.
 *
 */
public class DefinitionEditorController
{
    /**
     * Logger registered under the DefinitionEditor class name, not this controller's, so every
     * record written here goes to the same logger as the editor's.
     */
    static Logger log = Logger.getLogger(DefinitionEditor.class.getName());
    /**
     * Instance of running editor.
     */
    DefinitionEditor editor;
    /**
     * Main view.
     */
    DefinitionEditorView view;
    /**
     * Main model.
     */
    DefinitionEditorModel model;
    /**
     * Search frame controller.
     */
    SearchController searchController;
    /**
     * Segment definition document controller.
     */
    SegmentDefinitionDocumentController segmentDefinitionDocumentController;
    /**
     * Message definition document controller.
     */
    MessageDefinitionDocumentController messageDefinitionDocumentController;
    /**
     * Field definition document controller.
     */
    FieldDefinitionDocumentController fieldDefinitionDocumentController;
    /**
     * Recent files list: contains absolute paths of the recently used definition files.
     */
    RecentFilesList recentFilesList;

    /**
     * Creates definition editor controller.
     *
     * @param application
     */
    public DefinitionEditorController(DefinitionEditor application)
    {
        // Only the editor reference and the recent-files list are set up here; the view and model
        // arrive later through setView and setModel, so nothing in the constructor may call
        // getView or getModel.
        this.editor = application;
        initRecentFilesList();
    }

    /**
     * Locks the editor during some long operation.
     */
    public void lock()
    {
        // Only flips the flag on the shared model; anything that must stop reacting while locked
        // has to observe that flag. Calls from background workers pair this with setLocked(false)
        // in their done handlers.
        getModel().setLocked(true);
    }

    /**
     * Unlocks the editor.
     */
    public void unlock()
    {
        getModel().setLocked(false);
    }

    /**
     * Makes editor visible.
     */
    public boolean show()
    {
        try {
            // Any edition other than PROFESSIONAL gets a message and a false result. show(String)
            // stops loading when it sees false, but the file-based open wrappers still call their
            // name-based overloads afterwards, and those return quietly when no file model is
            // loaded.
            if (EditionManager.getInstance().getActiveEdition() != Edition.PROFESSIONAL) {
                JOptionPane.showMessageDialog(null, "This feature only available in the Professional Edition.");
                return false;
            }
            // on first call we set bounds
            if (!getModel().isInitialized()) {
                // Saved bounds are restored only on the first successful show; later calls keep
                // whatever size and position the user has given the frame since, and the
                // initialized flag records that the restore already happened.
                restoreViewLocation();
                getModel().setInitialized(true);
            }

            getView().setVisible(true);
            // setState(Frame.NORMAL) restores the frame if it was minimised, and toFront raises it
            // above other windows, so repeated calls always surface the editor.
            getView().setState(Frame.NORMAL);
            getView().toFront();
            return true;
        } catch (Exception e) {
            logError("Unexpected error.", e);
            return false;
        }
    }

    /**
     * Opens definition editor with the specified definition file.
     *
     * @param fileName
     */
    public void show(String fileName)
    {
        try {
            // A null name is ignored before the editor is even shown, so calling with null has no
            // visible effect.
            if (fileName == null) return;
            if (!show()) {
                return;
            }

            File currentFile = getModel().getFile();
            // if this file already open - just bring to front
            if (currentFile != null) {
                // Comparing absolute paths makes a relative and an absolute spelling of the same
                // file match when they resolve to the same string, and in that case only the
                // bring-to-front from show() happens.
                if (new File(fileName).getAbsolutePath().equals(currentFile.getAbsolutePath())) {
                    return;
                }
            }

            // The load runs as an OpenFileTask inside a JTaskDialog titled "Please wait..."; if
            // the task records an error, executeTask rethrows it here and the catch below logs it
            // and shows its message to the user.
            executeTask(new OpenFileTask(new File(fileName)), "Please wait...");
        } catch (Exception e) {
            logAndShowError("Unexpected error.\n" + e.getMessage(), e);
        }
    }

    /**
     * Opens message definition. Performs full loading of the definition file before definition selection.
     *
     * @param fileName
     * @param version
     * @param name
     */
    public void openMessageDefinition(String fileName, String version, String name)
    {
        // Argument order differs between overloads: this file-based form takes (fileName, version,
        // name) while the name-based form it calls takes (name, version). The same swap applies to
        // every file-based open wrapper below.
        show(fileName);
        openMessageDefinition(name, version);
    }

    /**
     * Opens message definition and selects segment definition record inside it.
     * Performs full loading of the definition file.
     *
     * @param fileName
     * @param version
     * @param messageName message definition name
     * @param path        segment record path inside message definition
     */
    public void openMessageDefinitionSegmentRecord(String fileName, String version, String messageName, List<Integer> path)
    {
        // path is handed on unchanged to the message document controller, which selects the
        // segment record it points to once the definition document is active.
        show(fileName);
        openMessageDefinitionSegmentRecord(messageName, version, path);
    }

    /**
     * Opens segment definition. Performs full loading of the definition file before definition selection.
     *
     * @param fileName
     * @param version
     * @param name
     */
    public void openSegmentDefinition(String fileName, String version, String name)
    {
        show(fileName);
        openSegmentDefinition(name, version);
    }

    /**
     * Opens field definition. Performs full loading of the definition file before definition selection.
     *
     * @param fileName
     * @param version
     * @param name
     */
    public void openFieldDefinition(String fileName, String version, String name)
    {
        show(fileName);
        openFieldDefinition(name, version);
    }

    /**
     * Opens segment definition and selects field definition record inside it.
     * Performs full loading of the definition file.
     *
     * @param fileName
     * @param version
     * @param name
     * @param idx      0-based index of the field record
     */
    public void openSegmentDefinitionFieldRecord(String fileName, String version, String name, int idx)
    {
        // idx is passed through to the segment document controller's selectRow after the segment
        // document has been opened and activated.
        show(fileName);
        openSegmentDefinitionFieldRecord(name, version, idx);
    }

    /**
     * Opens field definition and selects field record inside it.
     * Performs full loading of the definition file.
     *
     * @param fileName
     * @param version
     * @param name
     * @param idx      0-based index of the field record
     */
    public void openFieldDefinitionFieldRecord(String fileName, String version, String name, int idx)
    {
        // idx is passed through to the field document controller's selectRow after the field
        // definition document has been opened and activated.
        show(fileName);
        openFieldDefinitionFieldRecord(name, version, idx);
    }

    /**
     * Hides definition editor.
     */
    private void hide()
    {
        try {
            if (getView().isVisible()) {
                // Bounds are written to the editor config under frame.bounds before hiding, so the
                // next first-time restore in show() uses them; saveFrameLocation itself also skips
                // a frame that is not visible.
                saveFrameLocation();
            }
            getView().setVisible(false);

        } catch (Exception e) {
            logError("Error showing definition editor", e);
        }
    }

    private void initRecentFilesList()
    {
        try {
            // Recent paths are kept in a plain text file inside the application config folder. If
            // construction fails the error is only logged and the field stays null.
            recentFilesList = new RecentFilesList(new File(App.getInstance().getConfigFolder(), "definition-editor-recent-files.txt"));
        } catch (Exception e) {
            logError(e);
        }
    }

    private void saveRecentFilesList()
    {
        try {
            // Called from exit after the file has been closed, so the list written to disk
            // includes any path added by open or save during the session.
            recentFilesList.save();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Executes the specified task.
     *
     * @param task
     * @param title
     * @throws Exception
     */
    private void executeTask(ITask task, String title) throws Exception
    {
        // The dialog is parented to the editor view and is given the task to run; the error check
        // runs right after setVisible returns, so a failure inside the task comes back to the
        // caller as an ordinary thrown exception.
        JTaskDialog dlg = new JTaskDialog(getView());
        dlg.setTitle(title);
        dlg.setTask(task);
        dlg.setVisible(true);
        if (task.wasError()) {
            throw task.getError();
        }
    }

    // -------------------------------------------------------------------------------------------------
    // File menu
    // -------------------------------------------------------------------------------------------------

    /**
     * Creates new file and opens it.
     */
    public void newFile()
    {
        try {
            // If the user cancels the save prompt in closeFile, no new file is created and the
            // current one stays loaded.
            if (!closeFile()) return;
            // A new file is built by reading Model.defaultDefinitionFileName, so it starts with
            // the default definitions. Its model file stays null, which makes closeFile prompt to
            // save and makes save() open a chooser.
            File file = new File(Model.defaultDefinitionFileName);
            DefinitionFileFactory factory = new DefinitionFileFactory(file);
            DefinitionFileModel model = createDefinitionFileModel(factory, new DefaultProgressCallback());
            getModel().setDefinitionFileModel(model);
            // Cleared even though nothing has been saved yet; the null model file, not this flag,
            // is what later forces the save prompt in closeFile.
            getModel().setModified(false);
            openDefaultDefinition();
        } catch (Exception e) {
            logAndShowError("Error creating new file.", e);
        }
    }

    /**
     * Shows file chooser and opens selected file.
     */
    public void open()
    {
        try {
            // Uses the dfn-editor config section and the DFN filters; a cancelled chooser returns
            // null and nothing changes.
            File file = FileChooser.getInstance().selectOpenFile(getView(),
                    editor.getConfig("dfn-editor"), "open.file.folder", "data/models", null, FileChooser.getDFNFileFilters());
            if (file == null) return;
            // This overload runs without a progress callback on the calling thread, and any
            // RuntimeException thrown by open is caught below and shown with its message.
            open(file);
        } catch (Exception e) {
            logAndShowError(e.getMessage(), e);
        }
    }

    /**
     * Task that performs file loading.
     */
    public class OpenFileTask extends AbstractTask
    {
        /**
         * The file to load, fixed at construction; the constructor is private, so only this
         * controller creates these tasks.
         */
        private File file;

        private OpenFileTask(File file)
        {
            this.file = file;
        }

        public void run()
        {
            // Adapts the task to ProgressCallback so progress reported while the definitions are
            // loaded is forwarded as task progress events, and cancellation state is read from the
            // task.
            DefinitionEditorController.this.open(file, new ProgressCallback()
            {
                public boolean isCancelled()
                {
                    return OpenFileTask.this.isCancelled();
                }

                public void progress(int n, int max)
                {
                    // n and max come straight from createDefinitionFileModel's step counter, so
                    // for 24 definitions the reports run from (0, 24) to (23, 24).
                    OpenFileTask.this.fireProgressEvent(n, max);
                }

                public void started()
                {
                }

                public void done()
                {
                    // open calls done only after the model and the default document are set; a
                    // failure throws out of run before this is reached.
                    OpenFileTask.this.fireDoneEvent();
                }
            });
        }
    }

    /**
     * Opens the specified file.
     *
     * @param file
     */
    public void open(File file)
    {
        // With a null callback, open substitutes a DefaultProgressCallback.
        open(file, null);
    }

    /**
     * Opens the specified file.
     *
     * @param file
     * @param pc   progress callback
     */
    public void open(File file, ProgressCallback pc)
    {
        try {
            if (file == null) return;
            // Thrown inside the try, so the generic catch below rewraps it: a missing file
            // surfaces as "Error opening definition file.\nFile not found: ..." followed by the
            // path.
            if (!file.exists()) {
                throw new RuntimeException("File not found: " + file.getAbsolutePath());
            }
            File currentFile = getModel().getFile();
            // if this file is already open - nothing to do
            if (currentFile != null) {
                // Reopening the current file returns before pc.started() or pc.done() is called,
                // so a callback sees no events in this case.
                if (file.getAbsolutePath().equals(currentFile.getAbsolutePath())) {
                    return;
                }
            }
            // The current file must be closed before the new one replaces it; if the user cancels
            // the save prompt, open returns quietly and the old file stays loaded.
            if (!getModel().isClosed()) {
                // closing current file
                if (!closeFile()) {
                    return;
                }
            }

            // Guarantees a callback, so the started, progress and done calls below never need null
            // checks.
            if (pc == null) pc = new DefaultProgressCallback();
            pc.started();

            DefinitionFileFactory factory = new DefinitionFileFactory(file);
            // Reads every definition of every version before anything in the editor model changes,
            // so an empty or unreadable file leaves the closed state from above rather than a
            // half-loaded one.
            DefinitionFileModel model = createDefinitionFileModel(factory, pc);

            // The definition file model is set before the default definition is opened, because
            // openDefaultDefinition reads it from the editor model.
            getModel().setDefinitionFileModel(model);
            getModel().setFile(file);

            // Loading counts as unmodified; this is set before the default document opens, and
            // opening a document is not an edit.
            getModel().setModified(false);
            // default definition must be explicitly opened
            openDefaultDefinition();

            pc.done();

            // A path is recorded as recent only after the whole load has succeeded.
            recentFilesList.addFile(file.getAbsolutePath());
        } catch (UnknownDefinitionFileFormat e) {
            // Must come before the generic catch because it is the more specific type; this case
            // yields the short "Unknown file format." message without the underlying detail.
            throw new RuntimeException("Unknown file format.", e);
        } catch (Exception e) {
            throw new RuntimeException("Error opening definition file.\n" + e.getMessage(), e);
        }
    }

    private DefinitionFileModel createDefinitionFileModel(DefinitionFileFactory factory, final ProgressCallback pc)
    {
        // Works in two passes over the factory: the first only counts definitions to size the
        // progress bar, the second builds one DefinitionFileVersionModel per version in the
        // factory's order.
        List<String> versions = factory.getVersions();
        if (versions == null || versions.size() == 0) {
            // Reached through open, this becomes "Error opening definition file.\nEmpty definition
            // file."
            throw new RuntimeException("Empty definition file.");
        }
        // Example: two versions, each with 3 messages, 5 segments and 4 fields, give 2 × (3 + 5 +
        // 4) = 24 steps. size() counts a null name list as 0, matching the null checks in the
        // building pass.
        int totalSteps = 0;
        for (int i = 0, n = versions.size(); i < n; i++) {
            String version = versions.get(i);
            totalSteps += size(factory.getMessages(version));
            totalSteps += size(factory.getSegments(version));
            totalSteps += size(factory.getFields(version));
        }
        int step = 0;

        List<DefinitionFileVersionModel> versionModels = new ArrayList<DefinitionFileVersionModel>(versions.size());
        for (int i = 0, n = versions.size(); i < n; i++) {
            String version = versions.get(i);
            DefinitionFileVersionModel versionModel = new DefinitionFileVersionModel(version);
            List<String> messageNames = factory.getMessages(version);
            List<String> segmentNames = factory.getSegments(version);
            List<String> fieldNames = factory.getFields(version);

            // Each definition fetched from the factory is wrapped in the editor's own
            // MessageDefinition type, and progress is reported once per definition of every kind
            // in the order messages, segments, fields.
            if (messageNames != null) for (int j = 0, n2 = messageNames.size(); j < n2; j++) {
                versionModel.addMessageDefinition(new MessageDefinition(factory.getMessageDefinition(version, messageNames.get(j))));
                // step is reported before it is incremented, so the first report is 0 and the last
                // is totalSteps − 1; completion is signalled only by pc.done() in open.
                pc.progress(step++, totalSteps);
            }
            if (segmentNames != null) for (int j = 0, n2 = segmentNames.size(); j < n2; j++) {
                versionModel.addSegmentDefinition(new SegmentDefinition(factory.getSegmentDefinition(version, segmentNames.get(j))));
                pc.progress(step++, totalSteps);
            }
            if (fieldNames != null) for (int j = 0, n2 = fieldNames.size(); j < n2; j++) {
                versionModel.addFieldDefinition(new FieldDefinition(factory.getFieldDefinition(version, fieldNames.get(j))));
                pc.progress(step++, totalSteps);
            }

            versionModels.add(versionModel);
        }

        DefinitionFileModel definitionFileModel = new DefinitionFileModel();
        definitionFileModel.setVersionModels(versionModels);
        // Sorting a separate list keeps versionModels in the factory's order while picking the
        // version the comparator ranks last (first after reversing) as the initial selection.
        // openDefaultDefinition later replaces this selection with the last version in file order,
        // unless that version has no messages.
        if (versionModels != null) {
            List<DefinitionFileVersionModel> list = new ArrayList<DefinitionFileVersionModel>(versionModels);
            Collections.sort(list, new DefinitionFileVersionModelComparator());
            Collections.reverse(list);
            definitionFileModel.setSelectedVersionModel(list.get(0));
        }
        return definitionFileModel;
    }

    private int size(List<?> list)
    {
        // Treats a missing list as empty so the step count never throws on a version without a
        // category.
        return list != null ? list.size() : 0;
    }

    /**
     * Looks for default definition (first message definition from last version).
     * If default definition found - opens it.
     */
    private void openDefaultDefinition()
    {
        try {
            DefinitionFileModel definitionFileModel = getModel().getDefinitionFileModel();
            // Every early return here leaves the editor without an open document; that is a normal
            // outcome, not an error.
            if (definitionFileModel == null) return;

            List<DefinitionFileVersionModel> versionModels = definitionFileModel.getVersionModels();
            if (versionModels == null || versionModels.size() == 0) {
                return;
            }
            // we try to get last version
            DefinitionFileVersionModel versionModel = versionModels.get(versionModels.size() - 1);
            // Uses the last version in file order, not the one the comparator selected in
            // createDefinitionFileModel; if it has no message names, no document opens and the
            // earlier selection stays.
            List<String> messageNames = versionModel.getMessageDefinitionNames();
            if (messageNames == null || messageNames.size() == 0) {
                return;
            }

            // The first name in the order getMessageDefinitionNames returns; opening by name
            // resolves it again through findMessageDefinitionByName and also shows the message
            // definitions frame.
            String messageName = messageNames.get(0);
            // Selecting the version before opening makes the message list show the version whose
            // message is about to open.
            definitionFileModel.setSelectedVersionModel(versionModel);
            openMessageDefinition(messageName, versionModel.getId());
        } catch (Exception e) {
            // Failures here are only logged, so a file whose default definition cannot be opened
            // still counts as successfully loaded.
            logError("Error opening default definition.", e);
        }
    }

    /**
     * Shows file chooser and imports definitions from 7Edit 1.x file.
     */
    public void importFormat1x()
    {
        // The lock is set before the chooser is deferred with invokeLater and released as soon as
        // the chooser returns, whether or not a file was picked; importFormat1x(File) then returns
        // at once on null and sets its own lock for the import.
        getModel().setLocked(true);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try {
                    File file = FileChooser.getInstance().selectOpenFile(getView(),
                            editor.getConfig("dfn-editor"), "open.file.folder", "data/models", null, FileChooser.getMODFileFilters());
                    getModel().setLocked(false);

                    importFormat1x(file);
                } catch (Exception e) {
                    logError("Error importing.", e);
                }
            }
        });
    }

    /**
     * Imports definitions from 7Edit 1.x definition file.
     *
     * @param file file in 7Edit 1.x format.
     */
    public void importFormat1x(final File file)
    {
        try {
            // Unlike open, a missing file is reported with an error dialog and a plain return
            // instead of an exception.
            if (file == null) return;
            if (!file.exists()) {
                showError("File not found: " + file.getAbsolutePath());
                return;
            }
            // The loaded file is closed before the import starts, so a failed import leaves the
            // editor with no file loaded.
            if (!getModel().isClosed()) {
                // closing current file
                if (!closeFile()) {
                    return;
                }
            }
            // Released only in the worker's done(), which runs whether the background import
            // succeeded or failed.
            getModel().setLocked(true);
            // importing is always in background
            new SwingWorker<Boolean, Void>()
            {
                // Created inside doInBackground once the step count is known; done() closes it
                // only if it got that far.
                ProgressMonitor progressMonitor;
                // Carries the built model from the background thread to done(); it is read only
                // when doInBackground returned true.
                DefinitionFileModel definitionFileModel;

                protected Boolean doInBackground() throws Exception
                {
                    try {
                        // Reads the whole legacy file into its format model before any conversion
                        // begins.
                        DefinitionFileReader defReader = new DefinitionFileReader(file);
                        IHL7Format srcFormat = defReader.getFormatModel();

                        // Sums the message, segment and field counts of every version; this is the
                        // monitor's maximum, and each definition copied below advances the counter
                        // by one.
                        int totalSteps = calculateTotalSteps(srcFormat);
                        int cnt = 0;

                        progressMonitor = new ProgressMonitor(getView(), "Importing...", "", 0, totalSteps);
                        // A zero popup delay lets the monitor appear as soon as it decides the
                        // import takes long enough, instead of waiting the default delay first.
                        progressMonitor.setMillisToPopup(0);
                        progressMonitor.setProgress(0);

                        // converting to new model
                        HL7Format format = new HL7Format();
                        // First stage: each legacy version is rebuilt into a fresh HL7Format. The
                        // legacy definition classes are written fully qualified because the
                        // editor's MessageDefinition, SegmentDefinition and FieldDefinition are
                        // imported under the same simple names.
                        List<String> versions = srcFormat.getVersions();
                        for (int i = 0; i < versions.size(); i++) {
                            String version = versions.get(i);
                            IVersionDefinition srcVersionDefinition = srcFormat.getVersionDefinition(version);

                            VersionDefinition versionDefinition = new VersionDefinition(srcVersionDefinition.getVersion());
                            List<String> messageNames = srcVersionDefinition.getMessages();
                            List<String> sgmNames = srcVersionDefinition.getSegments();
                            List<String> fieldNames = srcVersionDefinition.getFields();
                            if (messageNames != null) for (Iterator<String> iter = messageNames.iterator(); iter.hasNext();) {
                                String messageName = iter.next();
                                // The counter is advanced before each definition is copied, so the
                                // monitor shows 0 for the first item and totalSteps − 1 for the
                                // last.
                                progressMonitor.setProgress(cnt++);
                                IMessageDefinition messageDefinition = srcVersionDefinition.getMessageDefinition(messageName);
                                versionDefinition.addMessageDefinition(new com.eldera.sevenedit.db.legacy.v1x.model.defs.MessageDefinition(messageDefinition));
                            }
                            if (sgmNames != null) for (Iterator<String> iter = sgmNames.iterator(); iter.hasNext();) {
                                String sgmName = iter.next();
                                progressMonitor.setProgress(cnt++);
                                ISegmentDefinition segmentDefinition = srcVersionDefinition.getSegmentDefinition(sgmName);
                                versionDefinition.addSegmentDefinition(new com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentDefinition(segmentDefinition));
                            }
                            if (fieldNames != null) for (Iterator<String> iter = fieldNames.iterator(); iter.hasNext();) {
                                String fieldName = iter.next();
                                progressMonitor.setProgress(cnt++);
                                IFieldDefinition fieldDefinition = srcVersionDefinition.getFieldDefinition(fieldName);
                                versionDefinition.addFieldDefinition(new com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldDefinition(fieldDefinition));
                            }
                            format.addVersionDefinition(versionDefinition);
                        }

                        // Second stage: the rebuilt format is converted into the same
                        // IDefinitionFactory interface used for binary files; a null result ends
                        // the import with false and no message.
                        IDefinitionFactory factory = FormatConverter.convert(format);
                        if (factory == null) {
                            return false;
                        }

                        versions = factory.getVersions();
                        if (versions == null || versions.size() == 0) {
                            // A conversion that produces no versions is reported and the import
                            // ends, leaving the editor with no file loaded.
                            showError("Definition file is empty.");
                            return false;
                        }

                        List<DefinitionFileVersionModel> versionModels = new ArrayList<DefinitionFileVersionModel>(versions.size());
                        for (int i = 0, n = versions.size(); i < n; i++) {
                            String version = versions.get(i);
                            DefinitionFileVersionModel versionModel = new DefinitionFileVersionModel(version);
                            List<String> messageNames = factory.getMessages(version);
                            List<String> segmentNames = factory.getSegments(version);
                            List<String> fieldNames = factory.getFields(version);

                            if (messageNames != null) for (int j = 0, n2 = messageNames.size(); j < n2; j++) {
                                // Names are upper-cased before the factory lookup, unlike
                                // createDefinitionFileModel which uses them as returned; for
                                // example a listed name adt_a01 is fetched as ADT_A01.
                                String name = messageNames.get(j).toUpperCase();
                                versionModel.addMessageDefinition(new MessageDefinition(factory.getMessageDefinition(version, name)));
                            }
                            if (segmentNames != null) for (int j = 0, n2 = segmentNames.size(); j < n2; j++) {
                                String name = segmentNames.get(j).toUpperCase();
                                versionModel.addSegmentDefinition(new SegmentDefinition(factory.getSegmentDefinition(version, name)));
                            }
                            if (fieldNames != null) for (int j = 0, n2 = fieldNames.size(); j < n2; j++) {
                                String name = fieldNames.get(j).toUpperCase();
                                versionModel.addFieldDefinition(new FieldDefinition(factory.getFieldDefinition(version, name)));
                            }

                            versionModels.add(versionModel);
                        }

                        // UI is not updated here (not safe off the EDT);
                        // the built model is applied in done()
                        definitionFileModel = new DefinitionFileModel();
                        definitionFileModel.setVersionModels(versionModels);
                        // Same initial version choice as createDefinitionFileModel: the version
                        // the comparator ranks last becomes selected.
                        if (versionModels != null) {
                            List<DefinitionFileVersionModel> list = new ArrayList<DefinitionFileVersionModel>(versionModels);
                            Collections.sort(list, new DefinitionFileVersionModelComparator());
                            Collections.reverse(list);
                            definitionFileModel.setSelectedVersionModel(list.get(0));
                        }
                        return true;
                    } catch (Exception e) {
                        // Errors from either stage are logged and shown here and turned into a
                        // false result, so done() leaves the editor model untouched.
                        logAndShowError("Error importing 7Edit 1.x format.", e);
                        return false;
                    }
                }

                // Runs on the event dispatch thread after doInBackground finishes; the monitor is
                // closed first so it does not stay on screen over any dialog that follows.
                protected void done()
                {
                    try {
                        if (progressMonitor != null) {
                            progressMonitor.close();
                        }
                        // get() returns doInBackground's result; it could only throw if
                        // doInBackground threw, which its own catch prevents.
                        if (get()) {
                            // A null file marks the import as never saved, so save() opens a
                            // chooser and closeFile asks to save even when nothing was edited.
                            getModel().setFile(null);
                            getModel().setDefinitionFileModel(definitionFileModel);
                            openDefaultDefinition();
                            // Cleared after the default document opens, so the freshly imported
                            // content starts as unmodified.
                            getModel().setModified(false);
                        }
                    } catch (Exception e) {
                        logError("Uexpected error", e);
                    } finally {
                        // Always unlocks, including when get() or openDefaultDefinition throws.
                        getModel().setLocked(false);
                    }
                }

                private int calculateTotalSteps(IHL7Format format)
                {
                    int total = 0;
                    // Raw List from the legacy interface, so each element is cast to String; this
                    // mirrors the copy loop's traversal so the total equals the number of
                    // setProgress calls.
                    List versions = format.getVersions();
                    for (int i = 0; i < versions.size(); i++) {
                        String version = (String) versions.get(i);
                        IVersionDefinition srcVersionDefinition = format.getVersionDefinition(version);
                        total += srcVersionDefinition.getMessages().size();
                        total += srcVersionDefinition.getSegments().size();
                        total += srcVersionDefinition.getFields().size();
                    }
                    return total;
                }
            }.execute();
        } catch (Exception e) {
            logError("Error importing.", e);
        }
    }

    /**
     * Saves current definitions file to the same place.
     */
    public void save()
    {
        // With no file model there is nothing to write. A null model file, as after newFile or an
        // import, makes save(File, boolean) show a chooser.
        if (getModel().getDefinitionFileModel() == null) return;
        save(getModel().getFile(), false);
    }

    /**
     * Saves current definitions file to the specified place.
     *
     * @param file
     * @param confirmOverwrite
     * @return
     */
    public boolean save(File file, boolean confirmOverwrite)
    {
        try {
            // Returns false without prompting when nothing is loaded, which makes closeFile abort
            // the close.
            if (getModel().getDefinitionFileModel() == null) return false;

            // The chooser is shown only when no target was passed in, which covers both saveAs and
            // saving a never-saved model.
            if (file == null) {
                file = FileChooser.getInstance().selectSaveFile(getView(),
                        editor.getConfig("dfn-editor"), "save.file.folder", "data/models", null, FileChooser.getDFNFileFilters());
            }
            if (file == null) return false;
            // The extension is settled before the default-file and overwrite checks so both see
            // the final name that will be written.
            file = FileHelper.appendExtensionIfNecessary(file, "dfn");

            // here some logic related to default installation location
            if (isDefaultDefinitionFile(file)) {
                // Saving onto the bundled default definitions needs explicit confirmation; any
                // answer other than Yes, including closing the dialog, cancels the save.
                int ret = JOptionPane.showConfirmDialog(getView(),
                        "You are going to save your changes to the default file. \n" +
                                "If you do this, all changes will be lost when you upgrade the application. \n" +
                                "It is recommended to keep your modifications in another file.\n\nContinue?\n",
                        "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (ret != JOptionPane.YES_OPTION) {
                    return false;
                }
            }

            // Only saveAs passes true, so save() and the save inside closeFile overwrite without
            // asking even when a chooser picked an existing file.
            if (confirmOverwrite && file.exists()) {
                int ret = JOptionPane.showConfirmDialog(getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Warning", JOptionPane.YES_NO_OPTION);
                if (ret != JOptionPane.YES_OPTION) {
                    return false;
                }
            }
            DefinitionFileModel definitionFileModel = getModel().getDefinitionFileModel();
            // The whole in-memory model, including unsaved edits, is turned into a factory that
            // the writer serialises.
            IDefinitionFactory definitionFactory = definitionFileModel.toDefinitionFactory();

            // writing first to temporary file and then copying
            editor.getTemporaryFolder().mkdirs();
            File tmpFile = File.createTempFile("out", ".out.tmp", editor.getTemporaryFolder());

            // The definitions are written to the temporary file and only then copied over the
            // target, so an exception while writing leaves the target file unchanged.
            FileOutputStream os = new FileOutputStream(tmpFile);
            DefinitionFormatWriter writer = new DefinitionFormatWriter();
            writer.write(definitionFactory, os);
            os.close();

            FileHelper.copyFile(tmpFile, file);

            // Saving switches the model to the chosen file, so after saveAs every later save()
            // writes to the new location.
            getModel().setFile(file);
            getModel().setModified(false);

            // if updated default definition - reloading it in definition factory
            refreshDefinitionFactoryIfRequired(file);

            // The saved path goes into the recent-files list only after the copy succeeded.
            recentFilesList.addFile(file.getAbsolutePath());
        } catch (Exception e) {
            // Returning false lets closeFile abort closing when the save it requested fails.
            logAndShowError("Error saving definition file.\n" + e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * If currently default definitions have been updated - reinitializes the application definition factory.
     *
     * @param file updated file
     */
    private void refreshDefinitionFactoryIfRequired(File file)
    {
        try {
            // The application's active definition file is read from the editor config under
            // definition.file, defaulting to Model.defaultDefinitionFileName; only a save onto
            // that exact absolute path reloads the application-wide definition factory.
            String fileName = editor.getConfig().getString("definition.file", Model.defaultDefinitionFileName);
            if (fileName == null) return;
            if (!new File(fileName).getAbsolutePath().equals(file.getAbsolutePath())) {
                // currently not default definition file
                return;
            }
            // Reloading through the application controller makes the rest of the application pick
            // up the definitions just saved without a restart.
            App.getInstance().getController().reinitDefinitionFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isDefaultDefinitionFile(File file)
    {
        if (file == null) return false;
        // Two spellings are checked because getAbsolutePath does not remove "." segments: with
        // working directory W, the first resolves to W/./data/models/models.dfn and the second to
        // W/data/models/models.dfn, and a chooser result may match either.
        File defaultFile = new File("./data/models/models.dfn");
        File defaultFile2 = new File("data/models/models.dfn");
        return defaultFile.getAbsolutePath().equals(file.getAbsolutePath())
                || defaultFile2.getAbsolutePath().equals(file.getAbsolutePath());
    }

    /**
     * Saves current definitions file to the specified place.
     */
    public void saveAs()
    {
        // A null file forces the chooser and true turns on the overwrite confirmation.
        save(null, true);
    }

    /**
     * Closes current definitions file.
     *
     * @return <code>false</code> if some error or operation was cancelled, otherwise file closed and <code>true</code> returned.
     */
    public boolean closeFile()
    {
        try {
            // Closing when nothing is loaded succeeds at once, which lets open, newFile, import
            // and exit call this unconditionally.
            if (getModel().isClosed()) return true;
            // A never-saved model, from newFile or an import, is treated as unsaved even when its
            // modified flag is clear; show() brings the editor up first so the prompt has a
            // visible parent.
            if (getModel().isModified() || getModel().getFile() == null) {
                show();
                int ret = JOptionPane.showConfirmDialog(getView(), "Save changes?", "Warning", JOptionPane.YES_NO_CANCEL_OPTION);
                // Only Cancel aborts; closing the prompt returns CLOSED_OPTION, which falls
                // through and closes without saving, just like No.
                if (ret == JOptionPane.CANCEL_OPTION) {
                    return false;
                }
                if (ret == JOptionPane.YES_OPTION) {
                    // A never-saved model reaches save with a null file and gets a chooser;
                    // cancelling it, declining the default-file warning or a write error returns
                    // false and keeps the file open.
                    if (!save(getModel().getFile(), false)) return false;
                }
            }

            // Documents are closed while the file model is still set, because closeDocument looks
            // up each document's index in that model.
            closeAll();
            getModel().setDefinitionFileModel(null);
            getModel().setFile(null);
            getModel().setModified(false);
        } catch (Exception e) {
            logError("Unexpected error", e);
            // On an unexpected error the caller sees false and keeps the current file.
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------------------
    // Document operations
    // ------------------------------------------------------------------------------

    /**
     * Closes current document (active document in definition file model).
     */
    public void closeCurrentDocument()
    {
        try {
            if (getModel().getDefinitionFileModel() == null) {
                return;
            }
            // A null active document is handled by closeDocument, which returns at once.
            closeDocument(getModel().getDefinitionFileModel().getActiveDocument());
        } catch (Exception e) {
            logError("Error closing current document.", e);
        }
    }

    /**
     * Closes specified document.
     *
     * @param document
     */
    public void closeDocument(DefinitionDocumentModel document)
    {
        try {
            if (getModel().getDefinitionFileModel() == null) {
                return;
            }
            DefinitionFileModel model = getModel().getDefinitionFileModel();
            if (document == null) return;
            // The index of the document to activate next is taken before removal and points to the
            // one before it: closing B in [A, B, C] activates A, closing A gives max(0, −1) = 0
            // and activates B, closing C activates B.
            int idx = model.getDocumentIndex(document);
            // A document not in this file model is ignored, which also covers callers passing a
            // document looked up for a definition that had none open.
            if (idx == -1) return;

            idx--;
            idx = Math.max(0, idx); // the previous document becomes active
            // Resources are released before the document leaves the model, while it is still
            // registered.
            document.releaseResources();
            model.removeDocument(document);
            // Closing the last document sets the active document to null rather than leaving a
            // reference to the removed one.
            if (model.getDocumentsCount() > 0) {
                model.setActiveDocument(model.getDocument(idx));
            } else {
                model.setActiveDocument(null);
            }

        } catch (Exception e) {
            logError("Error closing document.", e);
        }
    }

    /**
     * Closes all other but active documents.
     */
    public void closeOther()
    {
        try {
            if (getModel().getDefinitionFileModel() == null) {
                return;
            }

            DefinitionDocumentModel activeDocument = getModel().getDefinitionFileModel().getActiveDocument();
            // Documents are collected first and closed afterwards because closeDocument removes
            // them from the model, which would shift the indexes of a loop over the model itself.
            // The active one is skipped by reference comparison.
            java.util.List<DefinitionDocumentModel> closeList = new ArrayList<DefinitionDocumentModel>(1);
            for (int i = 0, n = getModel().getDefinitionFileModel().getDocumentsCount(); i < n; i++) {
                DefinitionDocumentModel d = getModel().getDefinitionFileModel().getDocument(i);
                if (d != activeDocument) closeList.add(d);
            }
            for (int i = 0, n = closeList.size(); i < n; i++) {
                DefinitionDocumentModel d = closeList.get(i);
                closeDocument(d);
            }

        } catch (Exception e) {
            logError("Error closing other.", e);
        }
    }

    /**
     * Closes all documents.
     */
    public void closeAll()
    {
        try {
            if (getModel().getDefinitionFileModel() == null) {
                return;
            }

            // Same two-step pattern as closeOther: snapshot first, then close, because each
            // closeDocument shrinks the document list and resets the active document.
            java.util.List<DefinitionDocumentModel> closeList = new ArrayList<DefinitionDocumentModel>(1);
            for (int i = 0, n = getModel().getDefinitionFileModel().getDocumentsCount(); i < n; i++) {
                closeList.add(getModel().getDefinitionFileModel().getDocument(i));
            }
            for (int i = 0, n = closeList.size(); i < n; i++) {
                DefinitionDocumentModel d = closeList.get(i);
                closeDocument(d);
            }
        } catch (Exception e) {
            logError("Error closing all.", e);
        }
    }

    /**
     * Closes current file and exit definition editor.
     */
    public boolean exit()
    {
        try {
            // Exit is refused, with false returned, only when the user cancels closing an unsaved
            // file.
            if (!getModel().isClosed()) {
                // closing current file
                if (!closeFile()) {
                    return false;
                }
            }

            // The recent list is saved before the view is disposed; errors in either step are
            // logged and exit still returns true.
            saveRecentFilesList();
            getView().dispose();
        } catch (Exception e) {
            logError("Unexpected error", e);
        }
        return true;
    }

    // ------------------------------------------------------------------------------
    // Message definitions
    // ------------------------------------------------------------------------------

    /**
     * Adds new message definition (empty with MSH segment).
     */
    public void addMessageDefinition()
    {
        try {
            // Adding requires a loaded file with a selected version, because the new definition
            // always goes into the selected version.
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            MessageDefinitionDialog dlg = new MessageDefinitionDialog(getView());
            dlg.setTitle("Add Message Definition");
            // The dialog gets a new set of the names already used in this version; the selected
            // version's id, not a dialog field, becomes the new definition's version.
            dlg.setExistingNames(new HashSet<String>(versionModel.getAvailableMessageNames()));
            dlg.setVisible(true);
            if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            String name = dlg.getMessageName();
            String description = dlg.getDescription();
            String version = versionModel.getId();
            String notes = dlg.getNotes();
            // The new message starts with a single MSH segment entry rather than being completely
            // empty.
            MessageDefinition newDefinition = createEmptyMessageDefinition(name, description, version, notes);
            // After adding, the definition is selected in the list, the file is marked modified,
            // its document is opened and activated, and the message definitions frame is shown.
            versionModel.addMessageDefinition(newDefinition);
            versionModel.setSelectedMessageDefinition(newDefinition);
            getModel().setModified(true);
            openMessageDefinition(newDefinition);
            showMessageDefinitionsFrame();
        } catch (Exception e) {
            logError("Error adding message definition.", e);
        }
    }

    private MessageDefinition createEmptyMessageDefinition(String name, String description, String version, String notes)
    {
        MessageDefinition definition = new MessageDefinition(name, version);
        definition.setDescription(description);
        definition.setNotes(notes);
        // The header entry is the only segment entry a new message definition gets.
        definition.addSegmentEntry(createMessageHeader());
        return definition;
    }

    private SegmentEntry createMessageHeader()
    {
        SegmentEntry msh = new SegmentEntry("MSH");
        msh.setDescription("Message Header");
        // Minimum and maximum of 1 make the header required and non-repeating.
        msh.setMinCount(1);
        msh.setMaxCount(1);
        return msh;
    }

    /**
     * Duplicates message definition.
     */
    public void duplicateMessageDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            MessageDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedMessageDefinition();
            // Duplicating needs a selected message; without one nothing happens.
            if (definition == null) return;

            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            // Unlike editing, the source's own name stays in the set, so the copy is checked
            // against every name in use, including the original's.
            HashSet<String> existingNames = new HashSet<String>(versionModel.getAvailableMessageNames());
            MessageDefinitionDialog dlg = new MessageDefinitionDialog(getView());
            dlg.setMessageName(definition.getName());
            dlg.setDescription(definition.getDescription());
            dlg.setNotes(definition.getNotes());
            dlg.setTitle("Duplicate Message Definition");
            dlg.setExistingNames(existingNames);
            dlg.setVisible(true);
            if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            // The new definition is constructed from the selected one, then name, description and
            // notes are overwritten with the dialog's values; the original is not touched.
            MessageDefinition newDefinition = new MessageDefinition(definition);
            newDefinition.setName(dlg.getMessageName());
            newDefinition.setDescription(dlg.getDescription());
            newDefinition.setNotes(dlg.getNotes());

            versionModel.addMessageDefinition(newDefinition);
            versionModel.setSelectedMessageDefinition(newDefinition);
            getModel().setModified(true);
            openMessageDefinition(newDefinition);
            showMessageDefinitionsFrame();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Edits message definition (name and description).
     */
    public void editMessageDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            MessageDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedMessageDefinition();
            // Operates on the selected message definition of the selected version.
            editMessageDefinition(definition);

        } catch (Exception e) {
            logError("Error editing message definition.", e);
        }
    }

    /**
     * Edits message definition (name and description).
     *
     * @param definition
     */
    public void editMessageDefinition(MessageDefinition definition)
    {
        try {
            // The change event is fired on the selected version model, not on a version looked up
            // from the definition's own version id.
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            HashSet<String> existingNames = new HashSet<String>(versionModel.getAvailableMessageNames());
            // The definition's current name is removed from the set so that keeping the name
            // unchanged is allowed.
            existingNames.remove(definition.getName());

            MessageDefinitionDialog dlg = new MessageDefinitionDialog(getView());
            dlg.setMessageName(definition.getName());
            dlg.setDescription(definition.getDescription());
            dlg.setNotes(definition.getNotes());
            dlg.setTitle("Edit Message Definition");
            dlg.setExistingNames(existingNames);
            dlg.setVisible(true);
            if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            // The definition is changed in place, so every open document showing it holds the same
            // object; the change event afterwards lets listeners of the version model refresh.
            definition.setName(dlg.getMessageName());
            definition.setDescription(dlg.getDescription());
            definition.setNotes(dlg.getNotes());
            getModel().setModified(true);
            versionModel.fireMessageDefinitionChanged(definition);
        } catch (Exception e) {
            logError("Error editing message definition.", e);
        }
    }

    /**
     * Removes selected message definition.
     */
    public void removeMessageDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            MessageDefinition selectedDefinition = versionModel.getSelectedMessageDefinition();
            if (selectedDefinition == null) return;
            // Example prompt: "Remove 'ADT_A01 (Admit)'?"; any answer but Yes leaves everything
            // unchanged.
            String message = String.format("Remove '%s (%s)'?", selectedDefinition.getName(), selectedDefinition.getDescription());
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getView(), message, "Confirm", JOptionPane.YES_NO_OPTION)) return;
            // Removal also closes the definition's document if one is open (a null lookup is
            // ignored by closeDocument) and clears the list selection, since the removed
            // definition can no longer be selected.
            versionModel.removeMessageDefinition(selectedDefinition);
            MessageDefinitionDocumentModel doc = getModel().getDefinitionFileModel().findMessageDefinitionDocumentByDefinition(selectedDefinition);
            closeDocument(doc);
            getModel().setModified(true);
            versionModel.setSelectedMessageDefinitions(null);
        } catch (Exception e) {
            logError("Error removing message definition.", e);
        }
    }

    // ------------------------------------------------------------------------------
    // Segment definitions
    // ------------------------------------------------------------------------------

    /**
     * Adds new segment definition (empty).
     */
    public void addSegmentDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            // The dialog gets a new set of the segment names already used in the selected version.
            HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
            SegmentDefinitionDialog dialog = new SegmentDefinitionDialog(getView());
            dialog.setTitle("Add Segment Definition");
            dialog.setExistingNames(existingNames);
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            // createSegmentDefinition gives the new segment one default field entry, so a new
            // segment is never empty.
            SegmentDefinition definition = createSegmentDefinition(versionModel.getId(), dialog.getSegmentName(), dialog.getDescription(), dialog.getNotes());
            // Same sequence as adding a message: add, select, mark modified, open the document,
            // show the segment definitions frame.
            versionModel.addSegmentDefinition(definition);
            versionModel.setSelectedSegmentDefinition(definition);
            getModel().setModified(true);
            openSegmentDefinition(definition);
            showSegmentDefinitionsFrame();
        } catch (Exception e) {
            logError("Error adding segment definition.", e);
        }
    }

    private SegmentDefinition createSegmentDefinition(String version, String segmentName, String description, String notes)
    {
        SegmentDefinition definition = new SegmentDefinition(segmentName, version);
        definition.setDescription(description);
        definition.setNotes(notes);
        // The single default entry is of type ST with the description "Field".
        FieldEntry defaultFieldEntry = new FieldEntry("ST");
        defaultFieldEntry.setDescription("Field");
        definition.addFieldEntry(defaultFieldEntry);
        return definition;
    }

    /**
     * Duplicates segment definition.
     */
    public void duplicateSegmentDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            SegmentDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedSegmentDefinition();
            if (definition == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            // The original's name remains in the set, so the duplicate is checked against it as
            // well.
            HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
            SegmentDefinitionDialog dialog = new SegmentDefinitionDialog(getView());
            dialog.setSegmentName(definition.getName());
            dialog.setDescription(definition.getDescription());
            dialog.setNotes(definition.getNotes());
            dialog.setTitle("Duplicate Segment Definition");
            dialog.setExistingNames(existingNames);
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            // Built from the selected definition through the constructor, then renamed and
            // redescribed from the dialog; the original keeps its values.
            SegmentDefinition newDefinition = new SegmentDefinition(definition);
            newDefinition.setName(dialog.getSegmentName());
            newDefinition.setDescription(dialog.getDescription());
            newDefinition.setNotes(dialog.getNotes());
            versionModel.addSegmentDefinition(newDefinition);
            versionModel.setSelectedSegmentDefinition(newDefinition);
            getModel().setModified(true);
            openSegmentDefinition(newDefinition);
            showSegmentDefinitionsFrame();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Edits segment definition (name and description).
     */
    public void editSegmentDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            SegmentDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedSegmentDefinition();
            if (definition == null) return;
            HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
            // Removing the current name lets the user keep it unchanged.
            existingNames.remove(definition.getName());
            SegmentDefinitionDialog dialog = new SegmentDefinitionDialog(getView());
            dialog.setSegmentName(definition.getName());
            dialog.setDescription(definition.getDescription());
            dialog.setNotes(definition.getNotes());
            dialog.setTitle("Edit Segment Definition");
            dialog.setExistingNames(existingNames);
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            // The segment definition is changed in place, so open documents see the new values
            // through the same object.
            definition.setName(dialog.getSegmentName());
            definition.setDescription(dialog.getDescription());
            definition.setNotes(dialog.getNotes());
            getModel().setModified(true);
            // Here the change is announced on the version model found by the definition's own
            // version id, not on the selected version as in the message and field edits.
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(definition.getVersion());
            versionModel.fireSegmentDefinitionChanged(definition);
        } catch (Exception e) {
            logError("Error editing segment definition.", e);
        }
    }

    /**
     * Removes selected segment definition.
     */
    public void deleteSegmentDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            SegmentDefinition selectedDefinition = versionModel.getSelectedSegmentDefinition();
            if (selectedDefinition == null) return;
            // Example prompt: "Remove 'PID (Patient Identification)'?"; only Yes removes the
            // definition.
            String message = String.format("Remove '%s (%s)'?", selectedDefinition.getName(), selectedDefinition.getDescription());
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getView(), message, "Confirm", JOptionPane.YES_NO_OPTION)) return;
            // Removes the definition, closes its document if one is open, marks the file modified
            // and clears the segment selection.
            versionModel.removeSegmentDefinition(selectedDefinition);
            SegmentDefinitionDocumentModel doc = getModel().getDefinitionFileModel().findSegmentDefinitionDocumentByDefinition(selectedDefinition);
            closeDocument(doc);
            getModel().setModified(true);
            versionModel.setSelectedSegmentDefinitions(null);
        } catch (Exception e) {
            logError("Error removing segment definition.", e);
        }
    }

    // ------------------------------------------------------------------------------
    // Field definitions
    // ------------------------------------------------------------------------------

    /**
     * Adds field definition (empty).
     */
    public void addFieldDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            // The dialog gets a new set of the field names already used in the selected version.
            HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
            FieldDefinitionDialog dialog = new FieldDefinitionDialog(getView());
            dialog.setTitle("Add Field Definition");
            dialog.setExistingNames(existingNames);
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            // The new field definition belongs to the selected version and takes its name,
            // description and notes from the dialog.
            final FieldDefinition definition = new FieldDefinition(dialog.getFieldName(), versionModel.getId());
            definition.setDescription(dialog.getDescription());
            definition.setNotes(dialog.getNotes());
            // a new field definition gets one default ST entry
            FieldEntry defaultFieldEntry = new FieldEntry("ST");
            defaultFieldEntry.setDescription("Field");
            definition.addFieldEntry(defaultFieldEntry);
            // Same sequence as the other add actions: add, select, mark modified, open the
            // document, show the field definitions frame.
            versionModel.addFieldDefinition(definition);
            versionModel.setSelectedFieldDefinition(definition);
            getModel().setModified(true);
            openFieldDefinition(definition);
            showFieldDefinitionsFrame();
        } catch (Exception e) {
            logError("Error adding field definition.", e);
        }
    }

    public void duplicateFieldDefinition()
    {
        try {
            // Each precondition is checked separately: a loaded file, a selected version and a
            // selected field definition; any one missing makes this a no-op.
            if (getModel().getDefinitionFileModel() == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            if (versionModel == null) return;
            final FieldDefinition definition = versionModel.getSelectedFieldDefinition();
            if (definition == null) {
                return;
            }
            // The original's name stays in the set, so the duplicate is checked against it too.
            HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
            FieldDefinitionDialog dialog = new FieldDefinitionDialog(getView());
            dialog.setFieldName(definition.getName());
            dialog.setDescription(definition.getDescription());
            dialog.setNotes(definition.getNotes());
            dialog.setTitle("Duplicate Field Definition");
            dialog.setExistingNames(existingNames);
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            // Built from the selected definition through the constructor, then given the dialog's
            // name, description and notes; the source definition is unchanged.
            FieldDefinition newDefinition = new FieldDefinition(definition);
            newDefinition.setName(dialog.getFieldName());
            newDefinition.setDescription(dialog.getDescription());
            newDefinition.setNotes(dialog.getNotes());
            versionModel.addFieldDefinition(newDefinition);
            versionModel.setSelectedFieldDefinition(newDefinition);
            getModel().setModified(true);
            openFieldDefinition(newDefinition);
            showFieldDefinitionsFrame();
        } catch (Exception e) {
            logError("Error editing field definition.", e);
        }
    }

    /**
     * Edits field definition (name and description).
     */
    public void editFieldDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }

            // Works on the selected field definition of the selected version; the overload below
            // returns when there is none.
            FieldDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedFieldDefinition();
            editFieldDefinition(definition);

        } catch (Exception e) {
            logError("Error editing field definition.", e);
        }
    }

    /**
     * Edits field definition (name and description).
     *
     * @param definition
     */
    public void editFieldDefinition(FieldDefinition definition)
    {
        try {
            if (definition == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            HashSet<String> existingNames = new HashSet<String>(getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
            // The current name is removed so the definition can keep it.
            existingNames.remove(definition.getName());

            FieldDefinitionDialog dialog = new FieldDefinitionDialog(getView());
            dialog.setFieldName(definition.getName());
            dialog.setDescription(definition.getDescription());
            dialog.setNotes(definition.getNotes());
            dialog.setExistingNames(existingNames);
            dialog.setTitle("Edit Field Definition");
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            // Changed in place, then the selected version model fires a change event for it.
            definition.setName(dialog.getFieldName());
            definition.setDescription(dialog.getDescription());
            definition.setNotes(dialog.getNotes());
            getModel().setModified(true);
            versionModel.fireFieldDefinitionChanged(definition);
        } catch (Exception e) {
            logError("Error editing field definition.", e);
        }
    }

    /**
     * Removes selected field definition.
     */
    public void deleteFieldDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            FieldDefinition selectedDefinition = versionModel.getSelectedFieldDefinition();
            if (selectedDefinition == null) return;
            // Example prompt: "Remove 'XPN (Extended Person Name)'?"; any answer but Yes keeps the
            // definition.
            String message = String.format("Remove '%s (%s)'?", selectedDefinition.getName(), selectedDefinition.getDescription());
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getView(), message, "Confirm", JOptionPane.YES_NO_OPTION)) return;
            // Removes the definition, closes its open document if any, marks the file modified and
            // clears the field selection.
            versionModel.removeFieldDefinition(selectedDefinition);
            FieldDefinitionDocumentModel doc = getModel().getDefinitionFileModel().findFieldDefinitionDocumentByDefinition(selectedDefinition);
            closeDocument(doc);
            getModel().setModified(true);
            versionModel.setSelectedFieldDefinitions(null);
        } catch (Exception e) {
            logError("Error removing field definition.", e);
        }
    }

    // ----------------------------------------------------------------------------
    // View
    // ----------------------------------------------------------------------------

    /**
     * Restores view location.
     */
    private void restoreViewLocation()
    {
        try {
            IConfig config = editor.getConfig();
            // Bounds are stored as "x,y,w,h". With nothing stored, the frame is sized to the
            // screen minus 100 pixels in each direction and centred: a 1920×1080 screen gives
            // 1820×980.
            String boundsStr = config.getString("frame.bounds", null);
            if (boundsStr == null) {
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                getView().setSize(new Dimension((int) screenSize.getWidth() - 100, (int) screenSize.getHeight() - 100));
                getView().setLocationRelativeTo(null);
                return;
            }
            // A malformed stored value, such as too few parts or a non-number, throws here; the
            // error is only logged and the frame keeps its current bounds.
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

    /**
     * Saves frame location.
     */
    private void saveFrameLocation()
    {
        try {
            // A hidden frame is skipped, so the stored bounds always come from a visible window.
            if (!getView().isVisible()) return;
            IConfig config = editor.getConfig();
            Rectangle rect = getView().getBounds();

            // Writes the same comma-separated "x,y,w,h" layout that restoreViewLocation parses,
            // for example "10,20,1200,800", and flushes so the value is written out at once.
            config.setString("frame.bounds", String.format("%s,%s,%s,%s", rect.x, rect.y, rect.width, rect.height));
            config.flush();
        } catch (Exception e) {
            logError("Error saving definition editor location.", e);
        }
    }

    /**
     * Resets layout to default.
     */
    public void resetLayout()
    {
        try {
            // Returns the docking layout to its default arrangement; a failure is only logged.
            getView().getDockingManager().resetToDefault();
        } catch (Exception e) {
            logError("Error reseting layout.", e);
        }
    }

    /**
     * Shows message definitions frame.
     */
    public void showMessageDefinitionsFrame()
    {
        try {
            // Docking frames are addressed by name, so the frame's name must match the one
            // registered with the docking manager.
            getView().getDockingManager().showFrame(getView().getMessageDefinitionsFrame().getName());
        } catch (Exception e) {
            logError("Error showing message definitons frame.", e);
        }
    }

    /**
     * Shows segment definitions frame.
     */
    public void showSegmentDefinitionsFrame()
    {
        try {
            getView().getDockingManager().showFrame(getView().getSegmentDefinitionsFrame().getName());
        } catch (Exception e) {
            logError("Error showing segment definitons frame.", e);
        }
    }

    /**
     * Shows field definitions frame.
     */
    public void showFieldDefinitionsFrame()
    {
        try {
            getView().getDockingManager().showFrame(getView().getFieldDefinitionsFrame().getName());
        } catch (Exception e) {
            logError("Error showing field definitons frame.", e);
        }
    }

    /**
     * Shows search frame.
     */
    public void showSearchFrame()
    {
        try {
            getView().getDockingManager().showFrame(getView().getSearchFrame().getName());
        } catch (Exception e) {
            logError("Error showing search frame.", e);
        }
    }

    /**
     * Selects version model.
     *
     * @param versionModel
     */
    public void selectVersionModel(DefinitionFileVersionModel versionModel)
    {
        try {
            if (getModel().getDefinitionFileModel() == null) {
                return;
            }
            // The version is selected on the file model directly; with no file loaded the call
            // does nothing.
            getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
        } catch (Exception e) {
            logError("Error selecting version model.", e);
        }
    }

    // ----------------------------------------------------
    // Open document
    // ----------------------------------------------------

    /**
     * Opens selected message definition. If message was opened before - document
     * is brought to front, else new document is created and shown.
     */
    public void openMessageDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            // With no selected message definition this does nothing; otherwise it behaves like
            // openMessageDefinition(MessageDefinition).
            MessageDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedMessageDefinition();
            if (definition == null) return;
            openMessageDefinition(definition);
        } catch (Exception e) {
            logError("Error opening message definition.", e);
        }
    }

    /**
     * Opens the specified message definition.
     *
     * @param definition
     */
    public void openMessageDefinition(MessageDefinition definition)
    {
        try {
            if (getModel().getDefinitionFileModel() == null) {
                return;
            }
            // At most one document exists per definition: an existing one is only reactivated. A
            // new one gets a fresh id and a title of name plus version, for example "ADT_A01
            // (2.5)".
            MessageDefinitionDocumentModel document = getModel().getDefinitionFileModel().findMessageDefinitionDocumentByDefinition(definition);
            if (document == null) {
                document = new MessageDefinitionDocumentModel(getModel().getDefinitionFileModel(), generateUniqueDocumentId(),
                        definition.getName() + " (" + definition.getVersion() + ")", definition);
                getModel().getDefinitionFileModel().addDocument(document);
            }
            // Activation happens in both branches, so opening an already open definition brings
            // its document forward.
            getModel().getDefinitionFileModel().setActiveDocument(document);
        } catch (Exception e) {
            logError("Error opening message definition.", e);
        }
    }

    /**
     * Opens selected segment definition. If segment was opened before - document
     * is brought to front, else new document is created and shown.
     */
    public void openSegmentDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            // With no selected segment definition nothing happens; otherwise the call goes to
            // openSegmentDefinition(SegmentDefinition).
            SegmentDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedSegmentDefinition();
            if (definition == null) return;
            openSegmentDefinition(definition);
        } catch (Exception e) {
            logError("Error opening segment definition.", e);
        }
    }

    /**
     * Opens the specified segment definition.
     *
     * @param definition
     */
    public void openSegmentDefinition(SegmentDefinition definition)
    {
        try {
            if (getModel().getDefinitionFileModel() == null) {
                return;
            }
            // Reuses the definition's existing document if there is one; otherwise creates one
            // titled "name (version)" and adds it to the file model before activating it.
            SegmentDefinitionDocumentModel document = getModel().getDefinitionFileModel().findSegmentDefinitionDocumentByDefinition(definition);
            if (document == null) {
                document = new SegmentDefinitionDocumentModel(getModel().getDefinitionFileModel(), generateUniqueDocumentId(),
                        definition.getName() + " (" + definition.getVersion() + ")", definition);
                getModel().getDefinitionFileModel().addDocument(document);
            }
            getModel().getDefinitionFileModel().setActiveDocument(document);
        } catch (Exception e) {
            logError("Error opening segment definition.", e);
        }
    }

    /**
     * Opens selected field definition. If field definition was opened before - document
     * is brought to front, else new document is created and shown.
     */
    public void openFieldDefinition()
    {
        try {
            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
                return;
            }
            // With no selected field definition nothing happens; otherwise the call goes to
            // openFieldDefinition(FieldDefinition).
            FieldDefinition definition = getModel().getDefinitionFileModel().getSelectedVersionModel().getSelectedFieldDefinition();
            if (definition == null) return;
            openFieldDefinition(definition);
        } catch (Exception e) {
            logError("Error opening field definition.", e);
        }
    }

    /**
     * Opens the specified field definition.
     *
     * @param definition
     */
    public void openFieldDefinition(FieldDefinition definition)
    {
        try {
            if (getModel().getDefinitionFileModel() == null) {
                return;
            }
            // Reuses the definition's existing document if there is one; otherwise creates one
            // titled "name (version)" and adds it before activating it.
            FieldDefinitionDocumentModel document = getModel().getDefinitionFileModel().findFieldDefinitionDocumentByDefinition(definition);
            if (document == null) {
                document = new FieldDefinitionDocumentModel(getModel().getDefinitionFileModel(), generateUniqueDocumentId(),
                        definition.getName() + " (" + definition.getVersion() + ")", definition);
                getModel().getDefinitionFileModel().addDocument(document);
            }
            getModel().getDefinitionFileModel().setActiveDocument(document);
        } catch (Exception e) {
            logError("Error opening field definition.", e);
        }
    }

    /**
     * Generates definition report.
     */
    public void generateReport()
    {
        try {
            if (getModel().getDefinitionFileModel() == null) {
                return;
            }
            // The report is built from the current in-memory model, including unsaved edits, not
            // from the file on disk.
            final IDefinitionFactory definitionFactory = getModel().getDefinitionFileModel().toDefinitionFactory();
            // Report options are kept in the dfn-editor-report config section; the dialog gets
            // them together with the factory.
            DefinitionReportDialogProperties props = new DefinitionReportDialogProperties(editor.getConfig("dfn-editor-report"));
            JDefinitionReportDialog dlg = new JDefinitionReportDialog(getView());
            dlg.setDefinitionFactory(definitionFactory);
            dlg.setProperties(props);
            dlg.setVisible(true);
            if (dlg.getDialogResult() != JOptionPane.OK_OPTION) return;

            final DefinitionReportDialogProperties finalProps = dlg.getProperties();
            final File outputFile = new File(props.getOutputFileName());
            // An existing output file is overwritten only after the user answers Yes.
            if (outputFile.exists()) {
                int ret = JOptionPane.showConfirmDialog(getView(), "File exists. Overwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
                if (ret != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            if (props == null || outputFile == null) return;

            // The editor stays locked until the worker's done() runs, whether or not the report
            // succeeded.
            getModel().setLocked(true);
            new SwingWorker()
            {
                protected Object doInBackground() throws Exception
                {
                    try {
                        // Version, output format and the included messages, segments and fields
                        // are copied into a fresh DefinitionReportProperties for the background
                        // thread.
                        DefinitionReportProperties reportProperties = new DefinitionReportProperties();
                        reportProperties.setDefinitionFactory(definitionFactory);
                        reportProperties.setOutputFormat(finalProps.getOutputFormat());
                        reportProperties.setVersion(finalProps.getVersion());
                        reportProperties.setIncludedSegments(finalProps.getIncludedSegments());

                        // include mode 2: only the selected entries, otherwise all entries of the version
                        if (finalProps.getMessagesIncludeMode() == 2) {
                            reportProperties.setIncludedMessages(finalProps.getIncludedMessages());
                        } else {
                            // In any include mode other than 2, every message name of the report
                            // version is taken from the factory; the segment and field branches
                            // below follow the same rule.
                            reportProperties.setIncludedMessages(definitionFactory.getMessages(props.getVersion()));
                        }
                        if (finalProps.getSegmentsIncludeMode() == 2) {
                            reportProperties.setIncludedSegments(finalProps.getIncludedSegments());
                        } else {
                            reportProperties.setIncludedSegments(definitionFactory.getSegments(props.getVersion()));
                        }
                        if (finalProps.getFieldsIncludeMode() == 2) {
                            reportProperties.setIncludedFields(finalProps.getIncludedFields());
                        } else {
                            reportProperties.setIncludedFields(definitionFactory.getFields(props.getVersion()));
                        }

                        // The report is written straight to the output file.
                        FileOutputStream os = new FileOutputStream(outputFile);
                        DefinitionReport report = new DefinitionReport(reportProperties);
                        report.generate(os);
                        os.close();
                    } catch (Exception e) {
                        // Errors are logged and shown but not rethrown, so done() still runs and
                        // unlocks the editor.
                        logAndShowError("Error generating report.", e);
                    }
                    return null;
                }

                protected void done()
                {
                    getModel().setLocked(false);
                    // When the user asked to open the report, Desktop.open hands the file to the
                    // system's default application; a failure there is only logged.
                    if (finalProps.isOpenReportWhenDone()) {
                        try {
                            Desktop.getDesktop().open(outputFile);
                        } catch (Exception e) {
                            logError(e);
                        }
                    }
                }
            }.execute();
        } catch (Exception e) {
            logAndShowError("Unexpected error.", e);
        }
    }

    // ----------------------------------------------------
    // Utilities
    // ----------------------------------------------------

    private String generateUniqueDocumentId()
    {
        return "" + System.currentTimeMillis();
    }

    /**
     * Logs the error and shows the message to the user.
     *
     * @param message
     * @param e
     */
    public void logAndShowError(String message, Exception e)
    {
        // Logs with the full exception first, then shows only the message text in the view's error
        // dialog.
        logError(message, e);
        showError(message);
    }

    private void logError(String message, Exception e)
    {
        // Every error goes to the shared logger at SEVERE with the exception attached.
        log.log(Level.SEVERE, message, e);
    }

    private void logError(Exception e)
    {
        log.log(Level.SEVERE, "Error", e);
    }

    private void showError(String message)
    {
        // Shown through the view, so this needs setView to have been called.
        getView().showErrorMessage(message);
    }

    public DefinitionEditorView getView()
    {
        return view;
    }

    public void setView(DefinitionEditorView view)
    {
        // Must be set before show() or any action method runs, because nearly every method reaches
        // the view through getView.
        this.view = view;
    }

    public DefinitionEditorModel getModel()
    {
        return model;
    }

    public void setModel(DefinitionEditorModel model)
    {
        // Must be set before any action runs; lock, unlock, show and every file and definition
        // operation read it through getModel.
        this.model = model;
    }

    public SearchController getSearchController()
    {
        // Each sub-controller is created on first request with the editor and this controller, and
        // the same instance is returned from then on.
        if (searchController == null) {
            searchController = new SearchController(editor, this);
        }
        return searchController;
    }

    public SegmentDefinitionDocumentController getSegmentDefinitionDocumentController()
    {
        if (segmentDefinitionDocumentController == null) {
            segmentDefinitionDocumentController = new SegmentDefinitionDocumentController(editor, this);
        }
        return segmentDefinitionDocumentController;
    }

    public MessageDefinitionDocumentController getMessageDefinitionDocumentController()
    {
        if (messageDefinitionDocumentController == null) {
            messageDefinitionDocumentController = new MessageDefinitionDocumentController(editor, this);
        }
        return messageDefinitionDocumentController;
    }

    public FieldDefinitionDocumentController getFieldDefinitionDocumentController()
    {
        if (fieldDefinitionDocumentController == null) {
            fieldDefinitionDocumentController = new FieldDefinitionDocumentController(editor, this);
        }
        return fieldDefinitionDocumentController;
    }

    /**
     * Opens the specified message definition.
     *
     * @param name
     * @param version
     */
    public void openMessageDefinition(String name, String version)
    {
        // A null path is passed, so only the definition is opened and no segment record is asked
        // for.
        openMessageDefinitionSegmentRecord(name, version, null);
    }


    /**
     * Opens the specified message definition and selects segment record inside it.
     *
     * @param name
     * @param version
     * @param path
     */
    public void openMessageDefinitionSegmentRecord(String name, String version, java.util.List<Integer> path)
    {
        try {
            // Null arguments or no loaded file end the call silently; an unknown version or name
            // is reported in a message dialog instead.
            if (name == null || version == null) return;
            if (getModel().getDefinitionFileModel() == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
            if (versionModel == null) {
                JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
                return;
            }
            MessageDefinition definition = versionModel.findMessageDefinitionByName(name);
            if (definition == null) {
                JOptionPane.showMessageDialog(getView(), "Message definition not found: " + name + " (" + version + ")");
                return;
            }
            // The version is selected and the message frame shown before the definition is
            // selected in the list, and the document is opened last, so the list and the active
            // document agree.
            getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
            showMessageDefinitionsFrame();
            versionModel.setSelectedMessageDefinition(definition);
            openMessageDefinition(definition);
            // Record selection runs after the document has been activated, because it goes through
            // the message document controller.
            getMessageDefinitionDocumentController().selectSegmentRecordByPath(path);
        } catch (Exception e) {
            logError("Error opening definition.", e);
        }
    }

    /**
     * Opens the specified segment definition.
     *
     * @param name
     * @param version
     */
    public void openSegmentDefinition(String name, String version)
    {
        try {
            // Same lookup rules as the message variant: nulls or no loaded file return silently,
            // while an unknown version or segment name is reported.
            if (name == null || version == null) return;
            if (getModel().getDefinitionFileModel() == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
            if (versionModel == null) {
                JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
                return;
            }
            SegmentDefinition definition = versionModel.findSegmentDefinitionByName(name);
            if (definition == null) {
                JOptionPane.showMessageDialog(getView(), "Segment definition not found: " + name + " (" + version + ")");
                return;
            }
            // Selects the version, shows the segment frame, selects the definition in the list,
            // then opens or reactivates its document.
            getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
            showSegmentDefinitionsFrame();
            versionModel.setSelectedSegmentDefinition(definition);
            openSegmentDefinition(definition);
        } catch (Exception e) {
            logError("Error opening segment definition.", e);
        }
    }

    /**
     * Opens the specified segment definition and selects field record inside it.
     *
     * @param name
     * @param version
     * @param idx      0-based index of a field entry
     */
    public void openSegmentDefinitionFieldRecord(String name, String version, int idx)
    {
        try {
            // Same lookup and reporting rules as openSegmentDefinition(String, String).
            if (name == null || version == null) return;
            if (getModel().getDefinitionFileModel() == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
            if (versionModel == null) {
                JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
                return;
            }
            SegmentDefinition definition = versionModel.findSegmentDefinitionByName(name);
            if (definition == null) {
                JOptionPane.showMessageDialog(getView(), "Segment definition not found: " + name + " (" + version + ")");
                return;
            }
            getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
            showSegmentDefinitionsFrame();
            versionModel.setSelectedSegmentDefinition(definition);
            openSegmentDefinition(definition);
            // The row is selected only after the segment document is active, through the segment
            // document controller.
            getSegmentDefinitionDocumentController().selectRow(idx);
        } catch (Exception e) {
            logError("Error opening definition.", e);
        }
    }

    /**
     * Opens the specified field definition.
     *
     * @param name
     * @param version
     */
    public void openFieldDefinition(String name, String version)
    {
        try {
            // Nulls or no loaded file return silently; an unknown version or field name is
            // reported in a message dialog.
            if (name == null || version == null) return;
            if (getModel().getDefinitionFileModel() == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
            if (versionModel == null) {
                JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
                return;
            }
            FieldDefinition definition = versionModel.findFieldDefinitionByName(name);
            if (definition == null) {
                JOptionPane.showMessageDialog(getView(), "Field definition not found: " + name + " (" + version + ")");
                return;
            }
            // Selects the version, shows the field frame, selects the definition, then opens or
            // reactivates its document.
            getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
            showFieldDefinitionsFrame();
            versionModel.setSelectedFieldDefinition(definition);
            openFieldDefinition(definition);
        } catch (Exception e) {
            logError("Error opening field definition.", e);
        }
    }

    /**
     * Opens the specified field definition and selects field record inside it.
     *
     * @param name
     * @param version
     * @param idx      0-based index of a field entry
     */
    public void openFieldDefinitionFieldRecord(String name, String version, int idx)
    {
        try {
            // Same lookup and reporting rules as openFieldDefinition(String, String).
            if (name == null || version == null) return;
            if (getModel().getDefinitionFileModel() == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().findVersionModelById(version);
            if (versionModel == null) {
                JOptionPane.showMessageDialog(getView(), "Version not found: " + version);
                return;
            }
            FieldDefinition definition = versionModel.findFieldDefinitionByName(name);
            if (definition == null) {
                JOptionPane.showMessageDialog(getView(), "Field definition not found: " + name + " (" + version + ")");
                return;
            }
            getModel().getDefinitionFileModel().setSelectedVersionModel(versionModel);
            showFieldDefinitionsFrame();
            versionModel.setSelectedFieldDefinition(definition);
            openFieldDefinition(definition);
            // The row is selected through the field document controller after the field document
            // has been activated.
            getFieldDefinitionDocumentController().selectRow(idx);
        } catch (Exception e) {
            logError("Error opening definition.", e);
        }
    }

    /**
     * Exports definitions to another files.
     */
    public void exportDefinitions()
    {
        try {
            // Export needs a loaded file and a selected version; otherwise it does nothing.
            if (getModel() == null || getModel().getDefinitionFileModel() == null) return;
            DefinitionFileModel definitionFileModel = getModel().getDefinitionFileModel();
            if (definitionFileModel == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            if (versionModel == null) return;
            // The wizard works on a factory built from the in-memory model, so unsaved edits are
            // exported, and the selected version id is passed as its starting choice.
            IDefinitionFactory definitionFactory = definitionFileModel.toDefinitionFactory();
            String selectedVersion = versionModel.getId();

            // The wizard style is set globally just before the wizard is built, and its settings
            // are read from the export-definitions-wizard config section.
            WizardStyle.setStyle(2);
            ExportDefinitionsWizard wiz = new ExportDefinitionsWizard();
            wiz.setConfig(editor.getConfig("export-definitions-wizard"));
            wiz.setDefinitionFactory(definitionFactory);
            wiz.setSelectedVersion(selectedVersion);
            wiz.setVisible(true);
        } catch (Exception e) {
            logError("Unexpected error.", e);
        }
    }

    /**
     * Imports definitions from another files.
     */
    public void importDefinitions()
    {
        try {
            // Import needs a loaded file and a selected version; otherwise it does nothing.
            if (getModel() == null || getModel().getDefinitionFileModel() == null) return;
            DefinitionFileModel definitionFileModel = getModel().getDefinitionFileModel();
            if (definitionFileModel == null) return;
            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            if (versionModel == null) return;

            WizardStyle.setStyle(2);
            ImportDefinitionsWizard wiz = new ImportDefinitionsWizard();
            wiz.setConfig(editor.getConfig("import-definitions-wizard"));
            // The wizard gets the list of available versions and the selected version id, and
            // keeps its settings in the import-definitions-wizard config section.
            wiz.setVersions(definitionFileModel.getAvailableVersions());
            wiz.setSelectedVersion(versionModel.getId());
            wiz.setVisible(true);
        } catch (Exception e) {
            logError("Unexpected error.", e);
        }
    }

    /**
     * Returns recent files list.
     *
     * @return
     */
    public RecentFilesList getRecentFilesList()
    {
        // Returns the list built in the constructor; open and save add to it, and exit writes it
        // to disk.
        return recentFilesList;
    }
}
