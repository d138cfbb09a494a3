/*
 * Builds and shows a modal table with one row per message of the active document and one column
 * per item of the selected watch list, where each cell holds that message's data at the item's
 * path. Opening the dialog raises a lock pane and then opens a modal wait dialog whose background
 * thread parses every message into tableData and colNames. When that thread finishes or is
 * stopped, refresh() turns the arrays into the table model. The user can pick a row, which closes
 * the dialog as affirmed, or export the same arrays to an Excel or XML file.
 */
package com.eldera.sevenedit.watch.view.dialogs;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.util.swing.CTable;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.model.WatchListItem;
import com.eldera.sevenedit.xml.IndentingXMLStreamWriter;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class JOverviewDialog extends StandardDialog {

    Application application;
    Document document;
    /**
     * Selected watch list, set by the worker thread each time the dialog opens; its item order
     * fixes the order of columns 1..n.
     */
    WatchList profile;
    /**
     * Cells indexed [message][column]; column 0 is the one-based message number and column j+1 is
     * watch item j. Filled by the worker thread and read later by refresh() and the exporters.
     */
    String tableData[][];
    /**
     * Header names of the same width as each tableData row; index 0 is "Msg".
     */
    String colNames[];
    
    JLockPane lockPane;
    private JPanel searchResultPanel;
    JPanel contentPanel; 
    ThisTable table;
    JButton okButton;
    JButton exportButton;
    JButton cancelButton;
        
    /**
     * Only stores the application and lays out the dialog; no data is loaded until the window
     * opens.
     */
    public JOverviewDialog(Application application) throws HeadlessException {
        super(application.getView());
        
        this.application = application;
                
        init();
    }

    private void init() {
        setTitle("Overview");
        setModal(true);
        // Escape runs the same Close action as the button, and Enter runs Select, so keyboard and
        // buttons share one code path.
        setDefaultCancelAction(getCancelButton().getAction());
        
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());

        // The lock pane sits over the whole dialog while the table is being filled, so clicks
        // cannot reach a half-built table.
        setGlassPane(getLockPane());
        setInitFocusedComponent(getTable());
        
        addWindowListener(new ThisWindowListener());
        
        pack();
        setLocationRelativeTo(getParent());
    }
    
    /**
     * Returning null leaves the dialog without a banner area.
     */
    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        return getContentPanel();
    }

    /**
     * Created lazily so that init() and the window listener get the same instance.
     */
    public JLockPane getLockPane() {
        if (lockPane == null) {
            lockPane = new JLockPane();
        }
        return lockPane;
    }

    private JPanel getSearchResultPanel() {
        if (searchResultPanel == null) {
            searchResultPanel = new JPanel(new BorderLayout());
            // Fixed preferred size gives the first pack() a usable size even though the table is
            // still empty at that point.
            searchResultPanel.setPreferredSize(new Dimension(750, 400));
            JScrollPane sp = new JScrollPane(getTable());
            sp.getViewport().setOpaque(true);
            sp.getViewport().setBackground(Color.WHITE);
            searchResultPanel.add(sp);
        }
        return searchResultPanel;
    }
    
    @Override
    public JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory
                    .createEmptyBorder(5, 5, 5, 5)));
            contentPanel.setLayout(new GridBagLayout());
            contentPanel.add(getSearchResultPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        
        return contentPanel;
    }

    public ThisTable getTable() {
        if (table == null) {
            table = new ThisTable();
        }
        return table;
    }

    /**
     * Read-only, single-selection table whose Enter key and double click both trigger the Select
     * action.
     */
    private class ThisTable extends CTable {
    
        public ThisTable() {            
            setRowHeight(SwingUtil.scaleForDPI(18));
            setBackground(Color.WHITE);
            setGridColor(new Color(230, 230, 230));

            getTableHeader().setReorderingAllowed(false);

            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            addMouseListener(new SelectMessageOnDoubleClick());
            
            // JTable's own Enter binding moves the selection to the next row; remapping the key in
            // the focused input map makes Enter confirm the selection instead.
            String selectActionKey = "select";
            getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectActionKey);
            getActionMap().put(selectActionKey, getOkButton().getAction());
        }
        
    }

    /**
     * Loading starts from windowOpened so that the dialog is already on screen under the wait
     * dialog.
     */
    private final class ThisWindowListener extends WindowAdapter {
        
        public void windowOpened(WindowEvent e) {
            getLockPane().setVisible(true);

            // Deferred so that windowOpened returns and the dialog finishes painting before the
            // modal wait dialog blocks this event dispatch call.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        JWaitDialog dlg = new JWaitDialog(JOverviewDialog.this);
                        // Because the wait dialog is modal, this call does not return until the
                        // worker thread or the Stop button closes it; in the meantime a nested
                        // event loop keeps handling the worker's invokeAndWait requests.
                        dlg.setVisible(true);

                        // Runs only after the worker is done, so tableData and colNames are in
                        // their final state, including when the worker was stopped early.
                        refresh();
                    }
                    finally {                    
                        // The lock is removed even if the wait dialog or refresh() throws.
                        getLockPane().setVisible(false);
                    }
                }
            });
        }
    }

    private class SelectMessageOnDoubleClick extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // A double click with no row selected is ignored, so no "Nothing selected" message
            // appears.
            if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                if (getSelectedMessageIndex() == -1) return;
                getOkButton().getAction().actionPerformed(null);
            }
        }
    }
    
    /**
     * Close, Select and Export... are placed by their JIDE roles rather than by the order they are
     * added in.
     */
    public ButtonPanel createButtonPanel() {
        
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(getExportButton(), ButtonPanel.ALTERNATIVE_BUTTON);

        return buttonPanel;
    }

    public JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton(new AbstractAction("Select") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        
        return okButton;
    }

    /**
     * Refuses to close without a selected row; otherwise it records RESULT_AFFIRMED before hiding,
     * so the result is set when a modal setVisible(true) call returns.
     */
    private void handleOk() {
        if (getSelectedMessageIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Nothing selected.");
            return;
        }
                
        setDialogResult(StandardDialog.RESULT_AFFIRMED);
        setVisible(false);
        dispose();
    }

    /**
     * Returns -1 when nothing is selected. Otherwise it returns the view row, which matches the
     * document message index because rows are built in message order.
     */
    public int getSelectedMessageIndex() {
        return table.getSelectedRow();
    }
    
    public JButton getExportButton() {
        if (exportButton == null) {
            exportButton = new JButton(new AbstractAction("Export...") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    handleExport();
                }
            });
        }
        
        return exportButton;
    }

    /**
     * Asks for options, then a file, then an overwrite confirmation, writes the chosen format and
     * either opens the file or reports its path. Any exception, including those wrapped by the
     * exporters, ends in an error message box.
     */
    private void handleExport() {
        try {
            // tableData stays null until the worker has built it, for example when no document or
            // watch list was available.
            if (tableData == null) {
                JOptionPane.showMessageDialog(this, "Unable to export. Table is empty.");
                return;
            }
            
            IConfig config = application.getConfig();
            // Any stored format value other than "excel" preselects XML.
            String format = config.getString("overview.export.format", "excel");
            boolean includeHeaderRow = config.getBoolean("overview.export.include.header.row", true);
            boolean openWhenDone = config.getBoolean("overview.export.open.when.done", true);
            
            JExportOptionsDialog dlg = new JExportOptionsDialog(this);
            dlg.setOption("excel".equals(format) ? JExportOptionsDialog.OPTION_EXCEL : JExportOptionsDialog.OPTION_XML);
            dlg.setIncludeHeaderRow(includeHeaderRow);
            dlg.setOpenWhenDone(openWhenDone);
            dlg.setVisible(true);
            // Cancelling the options dialog leaves the stored settings as they were.
            if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
            
            // Choices are saved before the file chooser opens, so they persist even if the user
            // then cancels the file selection.
            config.setBoolean("overview.export.include.header.row", dlg.isIncludeHeaderRow());
            config.setBoolean("overview.export.open.when.done", dlg.isOpenWhenDone());
            config.setString("overview.export.format", dlg.getOption() == JExportOptionsDialog.OPTION_XML ? "xml" : "excel");
            
            File file = chooseExportFile(dlg.getOption());
            if (file == null) return;
            
            // Declining the overwrite prompt aborts the export without touching the file.
            if (file.exists()) {
                int ret = JOptionPane.showConfirmDialog(application.getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
                if (ret != JOptionPane.YES_OPTION) return;
            }
            
            if (dlg.getOption() == JExportOptionsDialog.OPTION_XML) {
                exportXML(file, dlg.isIncludeHeaderRow());
            }
            else {
                exportExcel(file, dlg.isIncludeHeaderRow());
            }
            
            // Desktop.open hands the file to the system's default application for its type.
            if (dlg.isOpenWhenDone()) {
                Desktop.getDesktop().open(file);
            }
            else {
                JOptionPane.showMessageDialog(application.getView(), "Exported to: " + file.getAbsolutePath());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(application.getView(), "Export failed: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Suggests export.xls or export.xml in the folder remembered under "overview.export.folder"
     * and adds the matching extension if the user left it off. Returns null on cancel or on an
     * unknown type.
     */
    private File chooseExportFile(int type) {
        if (type == JExportOptionsDialog.OPTION_EXCEL) {
            File file = FileChooser.getInstance().selectSaveFile(application.getView(), application.getConfig(), "overview.export.folder", "", new File("export.xls"), FileChooser.getXLSFileFilters());
            if(file == null) return null;
            return FileHelper.appendExtensionIfNecessary(file, "xls");
        }
        else if (type == JExportOptionsDialog.OPTION_XML) {
            File file = FileChooser.getInstance().selectSaveFile(application.getView(), application.getConfig(), "overview.export.folder", "", new File("export.xml"), FileChooser.getXMLFileFilters());
            if(file == null) return null;
            return FileHelper.appendExtensionIfNecessary(file, "xml");
        }
        else {
            return null;
        }
    }

    /**
     * Writes a <rows> root with one <row> element per table row, each cell stored as an attribute
     * c1..cN. For example, a header row becomes <row c1="Msg" c2="..."/> and message 3's row
     * starts with c1="3".
     */
    @SuppressWarnings("deprecation")
    private void exportXML(File file, boolean includeHeader) {
        try {
            FileOutputStream os = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"));
            
            XMLOutputFactory xmlFactory = XMLOutputFactory.newInstance();
            XMLStreamWriter xwriter = xmlFactory.createXMLStreamWriter(writer);
            xwriter = new IndentingXMLStreamWriter(xwriter);
            
            xwriter.writeStartDocument("UTF-8", "1.0");
            xwriter.writeStartElement("rows");
            
            if (includeHeader) {
                xwriter.writeStartElement("row");
                // The header row uses the same attribute names as the data rows, so it can only be
                // told apart by being first.
                for (int i = 0, n = colNames.length; i < n; i++) {
                    xwriter.writeAttribute("c" + (i + 1), colNames[i]);
                }
                xwriter.writeEndElement();
                
                xwriter.flush();
            }
            
            for (int i = 0, n = tableData.length; i < n; i++) {
               
                xwriter.writeStartElement("row");
                
                for (int j = 0, n2 = colNames.length; j < n2; j++) {
                    String value = tableData[i][j];
                    // Unfilled cells become empty attribute values, because null cannot be written
                    // as an attribute.
                    value = StringHelper.nullToEmpty(value);
                    
                    xwriter.writeAttribute("c" + (j + 1), value);
                }
                
                xwriter.writeEndElement();
                
                // Flushing after each row pushes output through to the stream as it is produced
                // rather than at the end.
                xwriter.flush();
            }
            
            xwriter.writeEndElement();
            xwriter.writeEndDocument();

            xwriter.flush();
            xwriter.close();
            
            os.close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a single sheet with one label cell per value; row 0 holds the headers when requested,
     * and data rows follow. With a header and 3 messages, the data goes to rows 1 to 3.
     */
    private void exportExcel(File file, boolean includeHeader) {
        try {
                    WorkbookSettings wbSettings = new WorkbookSettings();

                    WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
                    
                    workbook.createSheet("Sheet-1", 0);
                    WritableSheet sheet1 = workbook.getSheet(0);
                    
                    // Column 0 only holds the message number, so it is set narrow (6 characters)
                    // and the watch columns are set to 20.
                    sheet1.setColumnView(0, 6);
                    for (int i = 1, n = colNames.length; i < n; i++) {
                        sheet1.setColumnView(i, 20);
                    }
                    
                    int rowCnt = 0;
                    if (includeHeader) {
                        for (int i = 0, n = colNames.length; i < n; i++) {
                            sheet1.addCell(new Label(i, rowCnt, colNames[i]));
                        }
                        rowCnt++;
                    }
                    for (int i = 0, n = tableData.length; i < n; i++) {
                        for (int j = 0, n2 = colNames.length; j < n2; j++) {
                            sheet1.addCell(new Label(j, rowCnt, tableData[i][j]));
                        }
                        rowCnt++;
                    }
                    
                    workbook.write();
                    workbook.close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Marks the dialog as cancelled, which is also the result when Escape is pressed.
     */
    public JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(new AbstractAction("Close") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogResult(RESULT_CANCELLED);
                    setVisible(false);
                    dispose();
                }
            });
        }
        
        return cancelButton;
    }
    
    /**
     * Column widths are reapplied after setModel because a new model rebuilds the column model.
     * Any failure is only printed, leaving the table as it was.
     */
    private void refresh() {
        try {
            table.setModel(new ThisTableModel(tableData, colNames));            
            
            // The message-number column gets a fixed 60 pixels, while the watch columns are scaled
            // for DPI.
            TableColumn col = table.getColumnModel().getColumn(0);
            col.setPreferredWidth(60);
            col.setCellRenderer(new TextCellRenderer());
            
            // Assumes the column count equals 1 plus the watch items; column i+1 belongs to item
            // i.
            for (int i = 0, n = profile.getItemsCount(); i < n; i++) {
                col = table.getColumnModel().getColumn(i + 1);
                col.setPreferredWidth(SwingUtil.scaleForDPI(120));
                col.setCellRenderer(new TextCellRenderer());
            } 
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Resolves a watch path in a parsed message and returns a range only when the path ends at a
     * field. A null path, a non-field element or a lookup exception each give null.
     */
    private DataRange findElementRange(MSxMessage message, String path) {
        if(path == null) return null;
        
        try {
            IMSxElement element = MSxUtil.findElementByPath(message, path);
            if (!(element instanceof MSxField)) return null;
            
            return element.getDataRange();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Parses the raw message bytes against the application's definitions; the "default.version"
     * and "forced.version" settings are passed on to steer which definition version the parser
     * picks.
     */
    private MSxMessage parseMessage(Message message) {
        // Parse        
        MSxStructure structure = new MSxStructure(message.getData(), application.getModel().getDefinitionFactory());
        structure.setDefaultVersion(application.getConfig().getString("default.version", null));
        structure.setForcedVersion(application.getConfig().getString("forced.version", null));        
        structure.parse();
        
        return structure.getMessage();
    }

    /**
     * Adds 1 pixel of vertical and 3 pixels of horizontal padding to each cell; the one border
     * instance is shared by all cells the renderer paints.
     */
    private class TextCellRenderer extends DefaultTableCellRenderer {
        Border border = BorderFactory.createEmptyBorder(1, 3, 1, 3);
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            comp.setBorder(border);
            return comp;
        }
        
    }
    
    /**
     * Blocks all in-place editing, so double clicks reach the row-selection logic instead of
     * opening an editor.
     */
    private class ThisTableModel extends DefaultTableModel {

        public ThisTableModel(Object[][] data, Object[] columnNames) {
            super(data, columnNames);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }
    
    /**
     * Modal progress dialog whose opening starts the worker thread and whose closing, through
     * done() or Stop, lets the outer dialog's refresh() run.
     */
    private class JWaitDialog extends JDialog {
        WorkerThread workerThread;
        
        JProgressBar progressBar;
        JButton stopButton;
        
        public JWaitDialog(Dialog parent) {
            super(parent);
            setTitle("Working...");
            setModal(true);
            setResizable(false);
        
            JPanel mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            
            mainPanel.add(getProgressBar(), new GridBagConstraints(0, 2, 1, 1, 1, 0, 
                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            JPanel buttonPanel = new JPanel(new GridBagLayout());
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            buttonPanel.add(getStopButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, 
                       GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
            getContentPane().add(mainPanel, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
            addWindowListener(new ThisWindowListener());
            
            pack();
            setLocationRelativeTo(getParent());
        }
        
        public JProgressBar getProgressBar() {
            if (progressBar == null) {
                progressBar = new JProgressBar();
                progressBar.setPreferredSize(new Dimension(320, 20));
                progressBar.setStringPainted(true);
            }
            return progressBar;
        }
        
        /**
         * Stop only asks the worker to end; the dialog closes at once, and the loop exits before
         * its next message.
         */
        public JButton getStopButton() {
            if (stopButton == null) {
                stopButton = new JButton("Stop");
                stopButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) { 
                        stop();
                        setVisible(false);
                        dispose();
                    }
                });
            }
            return stopButton;
        }
        
        /**
         * Starting the worker in windowOpened, not in the constructor, ensures the dialog is
         * showing before done() can try to close it.
         */
        private final class ThisWindowListener extends WindowAdapter {

            public void windowOpened(WindowEvent e) {
                try {
                    workerThread = new WorkerThread();
                    workerThread.start();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            /**
             * Closing the window by its frame behaves like Stop for the worker.
             */
            public void windowClosing(WindowEvent e) {
                stop();
            }
        }
        
        /**
         * Safe to call before the worker exists; workerThread is null until windowOpened.
         */
        private void stop() {
            try {
                if (workerThread != null) {
                    workerThread.terminate();
                }
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        
        /**
         * Low-priority daemon thread that fills the outer dialog's arrays and always closes the
         * wait dialog when it finishes.
         */
        private class WorkerThread extends Thread {
            /**
             * Checked once per message in the fill loop; once set, the rows not yet reached keep
             * null cells.
             */
            boolean terminated;
            
            public WorkerThread() {
                super();
                setPriority(Thread.MIN_PRIORITY);
                // As a daemon, an unfinished parse does not keep the JVM alive after the windows
                // are gone.
                setDaemon(true);
            }

            public void run() {
                try {
                    // Watch list and document are read fresh each time, so reopening the dialog
                    // reflects the current selection.
                    profile = application.getModel().getWatchModel().getSelectedWatchList();
                    document = application.getModel().getActiveDocument();
                    
                    prepareTableData();
                    
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    done();
                }
            }

            /**
             * Allocates one row per message before parsing, so the arrays keep their full size
             * even when the loop is stopped early.
             */
            private void prepareTableData() {
                if(document == null || profile == null) {
                    table.setModel(new DefaultTableModel());
                    return;
                }

                // One extra column holds the message number; with 5 messages and 3 watch items,
                // tableData is 5 x 4 and colNames has 4 entries.
                tableData = new String[document.getMessagesCount()][profile.getItemsCount() + 1];
                colNames = new String[profile.getItemsCount() + 1];
                
                colNames[0] = "Msg";
                
                // Each message is parsed once, and every watch item is then looked up in that
                // parsed structure.
                for(int i = 0, n = document.getMessagesCount(); i < n && !terminated; i++) {
                    Message message = document.getMessage(i);
                    MSxMessage parsedMessage = parseMessage(message);

                    // Row numbers are one-based for display while i stays zero-based for lookup.
                    tableData[i][0] = "" + (i + 1);
                    
                    for(int j = 0, n2 = profile.getItemsCount(); j < n2; j++) {
                        WatchListItem watch = profile.getItems().get(j);
                        
                        // Header names are written inside the row loop, so the same names are
                        // rewritten for every message, and with no messages only column 0 is
                        // named.
                        colNames[j + 1] = watch.getName();
                        
                        DataRange range = findElementRange(parsedMessage, watch.getPath());
                        tableData[i][j + 1] = message.getDataAsString(range);
                    }
                    
                    // Reported after the row is finished; for 4 messages the bar shows 0,1,2,3 out
                    // of 4.
                    updateProgressSync(i, n);
                }
            }
            
            /**
             * invokeAndWait makes the worker wait until the progress bar has been updated on the
             * event thread, so Swing is never touched from this thread.
             */
            private void updateProgressSync(int step, int total) {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            getProgressBar().setMaximum(total);
                            getProgressBar().setValue(step);
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Closing on the event thread ends the modal setVisible(true) call in the outer
             * dialog; this runs from the finally block, so it also happens after an exception.
             */
            private void done() {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            setVisible(false);
                            dispose();
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void terminate() {
                terminated = true;
            }
        }
        
    }
}
