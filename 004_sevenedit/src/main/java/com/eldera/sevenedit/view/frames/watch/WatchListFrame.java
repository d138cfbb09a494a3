/*
 * Dockable Swing panel for managing named watch lists: the left side shows the lists, and the
 * right side shows a table with one row per item of the selected list. Each row's value comes from
 * parsing the active document's current message text against the document's schema and looking up
 * the item's path. When the frame is shown it subscribes to the view's active-document changes,
 * reloads all lists from the watch profiles file and attaches to the active document. When hidden
 * it detaches again and stores layout and selection in its config section. List edits, drag moves
 * and imports write the whole collection back through saveLists. Document message-selection events
 * re-point the table at another message, and text-replaced events trigger a debounced refresh.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.model.util.DataEscapeHelper;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.eldera.sevenedit.util.swing.SelectListItemOnRightClick;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.DocumentEvent;
import com.eldera.sevenedit.view.document.DocumentListener;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.MessageEvent;
import com.eldera.sevenedit.view.document.MessageListener;
import com.eldera.sevenedit.view.frames.watch.actions.WatchActions;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;
import com.eldera.sevenedit.view.frames.watch.model.io.WatchListReader;
import com.eldera.sevenedit.view.frames.watch.model.io.WatchListReader2;
import com.eldera.sevenedit.view.frames.watch.model.io.WatchListWriter;
import com.eldera.sevenedit.view.frames.watch.model.io.WatchListWriter2;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ua.net.tortalin.swing.dialog.InputDialog;

public class WatchListFrame extends DockableFrame {
    /**
     * Keys inside this frame's own config section (see getConfig) for the divider position, the
     * selected list name, table column widths and the last folders used for import and export.
     */
    private static final String DIVIDER_LOCATION = "divider.location";
    private static final String WATCH_LIST_FRAME = "watch-list-frame";
    private static final String SELECTED_PROFILE_NAME = "selected.profile.name";
    private static final String COLUMN_WIDTHS = "watch.table.column.widths";
    private static final String IMPORT_LIST_PATH = "import.list.path";
    private static final String EXPORT_LIST_PATH = "export.list.path";
    private static Logger log = Logger.getGlobal();

    View view;
    WatchListController controller;
    WatchActions actions;
    /**
     * Document whose listeners this frame is registered with; replace it only through setDocument
     * so the old one is unregistered first.
     */
    Document document;
    /**
     * Message whose parsed values fill the table; while it is null, refresh only clears the
     * values.
     */
    Message message;
    /**
     * One instance kept so frameHidden removes exactly the listener that frameShown added to the
     * view.
     */
    ActiveDocumentChangeListener activeDocumentChangeListener = new ActiveDocumentChangeListener();
    /**
     * Created lazily by getTable, which also binds Enter to the edit-item action.
     */
    WatchListTable table;

    /**
     * Builds the UI only; the lists are read from disk later, in frameShown. Actions and
     * controller are created first because addAction, the popup and getTable all fetch their
     * Action objects through getActions.
     */
    public WatchListFrame(View view) {
        super("Watch", IconManager.getIcon(Icon.WATCH));
        this.view = view;
        actions = new WatchActions(this);
        controller = new WatchListController(this);

        setPreferredSize(new Dimension(320, 220));
        getContext().setInitMode(4);
        getContext().setInitSide(2);
        getContext().setInitIndex(1);

        // The list panel is added first and the item panel second, so the lists sit left of the
        // divider and the table sits right of it.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setBorder(new EmptyBorder(3, 3, 3, 3));
        splitPane.setDividerSize(3);

        JPanel listPanel = new JPanel(new BorderLayout());

        JToolBar toolBar = new JToolBar();
        toolBar.setBorder(new EmptyBorder(0, 0, 2, 0));
        toolBar.setFloatable(false);
        addAction(toolBar, getActions().getAddListAction(), "Add List");
        addAction(toolBar, getActions().getRenameListAction(), "Rename List");
        addAction(toolBar, getActions().getDuplicateListAction(), "Duplicate List");
        addAction(toolBar, getActions().getDeleteListAction(), "Delete List");
        toolBar.addSeparator();
        addAction(toolBar, getActions().getImportListAction(), "Import List");
        addAction(toolBar, getActions().getExportListAction(), "Export List");
        listPanel.add(toolBar, BorderLayout.NORTH);

        // Single selection because every list operation acts on getSelectedValue; drag enabled
        // with INSERT drop mode lets the transfer handler reorder lists by dropping between rows.
        list = new JList<>();
        SelectListItemOnRightClick.install(list);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new WatchListItemListCellRenderer());
        list.setTransferHandler(new WatchListTransferHandler());
        list.setDragEnabled(true);
        list.setDropMode(DropMode.INSERT);

        // Selection changes drive the table: each new selection rebuilds the rows from the
        // selected list.
        addListItemSelectionHandler(list);
        addListPopupMenu(list);
        enableRenameListOnDoubleClick(list);

        // Enter and Delete reuse the same Action objects as the toolbar, so they obey the same
        // enabled state.
        list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "renameItem");
        list.getActionMap().put("renameItem", getActions().getRenameListAction());
        list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteItem");
        list.getActionMap().put("deleteItem", getActions().getDeleteListAction());

        JScrollPane listScrollPane = new JScrollPane(list);
        listPanel.add(listScrollPane, BorderLayout.CENTER);
        splitPane.add(listPanel);

        JPanel itemPanel = new JPanel(new BorderLayout());

        JToolBar itemToolBar = new JToolBar();
        itemToolBar.setFloatable(false);
        addAction(itemToolBar, getActions().getAddWatchAction(), "Add Item");
        addAction(itemToolBar, getActions().getEditItemAction(), "Rename Item");
        addAction(itemToolBar, getActions().getRemoveItemsAction(), "Remove Item(s)");
        itemToolBar.addSeparator(new Dimension(4, 18));
        addAction(itemToolBar, getActions().getOverviewAction(), "Overview");
        addAction(itemToolBar, getActions().getSaveListToFileAction(), "Save List to File");
        itemToolBar.addSeparator(new Dimension(4, 18));
        addAction(itemToolBar, getActions().getRefreshAction(), "Refresh");
        itemToolBar.setBorder(new EmptyBorder(0, 0, 2, 0));
        itemToolBar.setFloatable(false);
        itemPanel.add(itemToolBar, BorderLayout.NORTH);

        // getTable creates the table on this first call.
        JScrollPane tableScrollPane = new JScrollPane(getTable());
        tableScrollPane.getViewport().setBackground(Color.WHITE);
        itemPanel.add(tableScrollPane, BorderLayout.CENTER);
        splitPane.add(itemPanel);
        // Falls back to a divider position of 240 pixels when no location has been stored yet.
        splitPane.setDividerLocation(getConfig().getInteger(DIVIDER_LOCATION, 240));

        add(splitPane);

        // Column widths are restored once here and saved again by storeState when the frame is
        // hidden.
        restoreTableColumnWidths(getConfig());

        // Listeners are attached only while the frame is visible, so a hidden frame neither
        // follows documents nor parses messages.
        addDockableFrameListener(new DockableFrameAdapter() {
            public void dockableFrameShown(DockableFrameEvent e) {
                frameShown();
            }

            public void dockableFrameHidden(DockableFrameEvent e) {
                frameHidden();
            }
        });
    }

    /**
     * Runs on every selection change, including a change to no selection. Rebuilding the table and
     * then refreshing the actions keeps the rows and the button states matched to the new list.
     * Failures are only logged, so the list keeps working.
     */
    private void addListItemSelectionHandler(JList list) {
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                try {
                    rebuildWatchTable();
                    getActions().refresh();
                } catch (Exception ex) {
                    ExceptionHelper.logError(ex);
                }
            }
        });
    }

    /**
     * Popup items and toolbar buttons are built from the same Action objects and therefore share
     * their enabled state.
     */
    private void addListPopupMenu(JList list) {
        JPopupMenu popup = new JPopupMenu();
        popup.add(getActions().getAddListAction());
        popup.add(getActions().getRenameListAction());
        popup.add(getActions().getDuplicateListAction());
        popup.addSeparator();
        popup.add(getActions().getDeleteListAction());
        list.setComponentPopupMenu(popup);
    }

    /**
     * Only a left-button double click renames. renameList acts on the current selection, which the
     * first click of the pair has already set.
     */
    private void enableRenameListOnDoubleClick(JList list) {
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    renameList();
                }
            }
        });
    }

    /**
     * Buttons are not focusable, so clicking one leaves keyboard focus in the list or table, where
     * the Enter and Delete bindings live.
     */
    private void addAction(JToolBar toolBar, Action action, String tooltip) {
        JButton button = toolBar.add(action);
        button.setFocusable(false);
        button.setToolTipText(tooltip);
    }

    /**
     * Order matters: the view listener is added first, then loadWatchLists replaces the model and
     * selects a list (which rebuilds the rows), and only then does setDocument attach the active
     * document and fill in values. The lists are reloaded from the file on every show.
     */
    private void frameShown() {
        try {
            view.addPropertyChangeListener(activeDocumentChangeListener);
            loadWatchLists();
            setDocument(view.getActiveDocument());
            getActions().refresh();
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    /**
     * Reverses frameShown. setDocument(null) unregisters the document and message listeners and
     * clears the values, then layout and selection are persisted. The lists themselves are not
     * written here; the list operations in this class write the file as they happen.
     */
    private void frameHidden() {
        try {
            view.removePropertyChangeListener(activeDocumentChangeListener);
            setDocument(null);
            storeState();
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    // table
    public WatchListTable getTable() {
        // Lazy creation, so the table and its Enter binding exist once and every caller shares
        // them.
        if (table == null) {
            table = new WatchListTable(this);
            table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "editItem");
            table.getActionMap().put("editItem", getActions().getEditItemAction());
        }
        return table;
    }

    // table column widths
    public void restoreTableColumnWidths(IConfig config) {
        try {
            // Uses an empty list when no widths are stored; how an empty list is applied is up to
            // WatchListTable.
            getTable().setColumnWidths(config.getIntegers(COLUMN_WIDTHS, Arrays.asList()));
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    public void storeTableColumnWidths(IConfig config) {
        try {
            config.setIntegers(COLUMN_WIDTHS, getTable().getColumnWidths());
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    // lists
    public List<WatchList> getWatchLists() {
        // Returns a new ArrayList copied from the model, so callers may modify it without changing
        // the JList; it is never null.
        ArrayList<WatchList> lists = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            lists.add(list.getModel().getElementAt(i));
        }
        return lists;
    }

    /**
     * Installs a fresh DefaultListModel. addList, removeList, deleteList and duplicateList cast
     * the model to that type, so any replacement model must be a DefaultListModel too.
     */
    public void setWatchLists(List<WatchList> lists) {
        DefaultListModel<WatchList> model = new DefaultListModel<>();
        for (WatchList watchList : lists) {
            model.addElement(watchList);
        }
        list.setModel(model);
    }

    void sortList() {
    }

    /**
     * getWatchLists never returns null, so only a null name returns null early. Names are compared
     * exactly, and the first match in list order wins.
     */
    public WatchList findWatchListByName(String name) {
        List<WatchList> watchLists = getWatchLists();
        if (name == null || watchLists == null) {
            return null;
        }
        for (WatchList profile : watchLists) {
            if (name.equals(profile.getName())) {
                return profile;
            }
        }
        return null;
    }

    public WatchList getSelectedWatchList() {
        return list.getSelectedValue();
    }

    public void setSelectedWatchList(WatchList wlist) {
        // The true argument also scrolls the list so the selected entry is visible.
        list.setSelectedValue(wlist, true);
    }

    public void addList(WatchList wlist) {
        // Appends after the last list.
        addList(list.getModel().getSize(), wlist);
    }

    public void addList(int index, WatchList wlist) {
        // Index must lie between 0 and the current size; DefaultListModel.add throws for anything
        // else, so 0 inserts at the top and size appends.
        DefaultListModel<WatchList> model = (DefaultListModel<WatchList>) list.getModel();
        model.add(index, wlist);
    }

    public void removeList(WatchList wlist) {
        DefaultListModel<WatchList> model = (DefaultListModel<WatchList>) list.getModel();
        // Removes the first element equal to the argument, or does nothing if it is absent.
        model.removeElement(wlist);
    }

    /**
     * The dialog proposes a sequence name based on "Untitled" that avoids existing names. The
     * validator rejects empty or already used names. After OK, the list is appended and selected
     * (which rebuilds the now empty table), then the file is saved and the actions refreshed.
     */
    public void addList() {
        try {
            List<String> existingNames = getExisingNames();
            InputDialog dialog = new InputDialog(App.getInstance().getView());
            dialog.setTitle("Add List");
            dialog.setInitialValue(SeqNameHelper.nextSeqName("Untitled", existingNames));
            dialog.setMessage("Enter a name:");
            dialog.setValueValidator(new WatchListNameValidator(existingNames));
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            WatchList watchList = new WatchList(dialog.getValue());
            addList(watchList);
            setSelectedWatchList(watchList);
            saveLists();
            getActions().refresh();
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    /**
     * One filter instance is shared by the import and export choosers, and both select it as the
     * active filter.
     */
    CustomFileFilter wlFilter = new CustomFileFilter(new String[]{"wl"}, "Watch lists (*.wl)");

    /**
     * Exports only the selected list, through WatchListWriter2 to a single file. This is unlike
     * saveLists, which writes every list with WatchListWriter. Nothing happens when no list is
     * selected.
     */
    public void exportList() {
        try {
            WatchList watchList = getSelectedWatchList();
            if (watchList == null) {
                return;
            }

            // choose *.wl file
            JFileChooser fc = new JFileChooser();
            fc.addChoosableFileFilter(wlFilter);
            fc.setFileFilter(wlFilter);
            fc.setCurrentDirectory(new File(getConfig().getString(EXPORT_LIST_PATH, "")));
            // Proposes the list name plus ".wl" as the file name.
            fc.setSelectedFile(new File(watchList.getName() + ".wl"));
            if (fc.showSaveDialog(App.getInstance().getView()) != JFileChooser.APPROVE_OPTION) {
                return;
            }

            // check if file exists
            File file = fc.getSelectedFile();
            if (file.exists()) {
                // An existing file is overwritten only on an explicit Yes; No, Cancel or closing
                // the dialog aborts the export.
                if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(App.getInstance().getView(), "File '" + file.getName() + "' exists.\nOverwrite?")) {
                    return;
                }
            }

            // The folder is remembered before writing, so it is kept even if the write then fails.
            getConfig().setString(EXPORT_LIST_PATH, file.getParentFile().getAbsolutePath());

            // write watch-list
            WatchListWriter2.write(watchList, file);

            JOptionPane.showMessageDialog(App.getInstance().getView(), "Exported to: " + file.getAbsolutePath());
        } catch (Exception e) {
            // Export and import failures are logged and shown to the user, whereas the other list
            // operations only log.
            ExceptionHelper.logAndShowError(e);
        }
    }

    /**
     * The file is read before the name dialog, so a file that fails to load never opens it. The
     * proposed name takes the stored list name with its sequence number trimmed, then picks the
     * next free sequence name. The imported list is appended, saved, then selected; cancelling the
     * dialog discards the loaded list.
     */
    public void importList() {
        try {
            JFileChooser fc = new JFileChooser();
            fc.setCurrentDirectory(new File(getConfig().getString(IMPORT_LIST_PATH, "")));
            fc.addChoosableFileFilter(wlFilter);
            fc.setFileFilter(wlFilter);
            int returnVal = fc.showOpenDialog(App.getInstance().getView());
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }

            File file = fc.getSelectedFile();

            // import a list from a file
            getConfig().setString(IMPORT_LIST_PATH, file.getParentFile().getAbsolutePath());
            WatchList watchList = WatchListReader2.read(file);

            InputDialog dialog = new InputDialog(App.getInstance().getView());
            dialog.setTitle("Import List");
            dialog.setInitialValue(SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(watchList.getName()), getExisingNames()));
            dialog.setMessage("Enter a name:");
            dialog.setValueValidator(new WatchListNameValidator(getExisingNames()));
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            String name = dialog.getValue();
            watchList.setName(name);
            addList(watchList);
            saveLists();
            setSelectedWatchList(watchList);
        } catch (Exception e) {
            ExceptionHelper.logAndShowError(e);
        }
    }

    private List<String> getExisingNames() {
        // Builds a new list of the current names in display order, so callers such as renameList
        // may remove entries from it.
        return getWatchLists().stream().map(l -> l.getName()).collect(Collectors.toList());
    }

    public void renameList() {
        try {
            WatchList watchList = getSelectedWatchList();
            if (watchList == null) {
                return;
            }
            List<String> existingNames = getExisingNames();
            String oldName = watchList.getName();
            // Removing the current name lets the user confirm the unchanged name without the
            // validator reporting it as taken; that case then returns without saving.
            existingNames.remove(oldName);
            InputDialog dialog = new InputDialog(App.getInstance().getView());
            dialog.setTitle("Rename List");
            dialog.setInitialValue(oldName);
            dialog.setMessage("Enter a name:");
            dialog.setValueValidator(new WatchListNameValidator(existingNames));
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            String newName = dialog.getValue();
            if (newName.equals(oldName)) {
                return;
            }
            watchList.setName(newName);
            saveLists();
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    /**
     * The copy is inserted directly after the original. For example, with the original at index 2
     * the copy goes to index 3 and is selected, then all lists are saved. The proposed name is
     * derived from the original's name so it avoids existing names.
     */
    public void duplicateList() {
        try {
            WatchList watchList = getSelectedWatchList();
            if (watchList == null) {
                return;
            }
            // The index is read before the dialog opens; the modal dialog leaves the model
            // unchanged in the meantime, so index + 1 stays a valid insert position.
            int index = ((DefaultListModel) list.getModel()).indexOf(watchList);
            List<String> existingNames = getExisingNames();
            InputDialog dialog = new InputDialog(App.getInstance().getView());
            dialog.setTitle("Duplicate List");
            dialog.setInitialValue(SeqNameHelper.nextSeqName(watchList.getName(), existingNames));
            dialog.setMessage("Enter a name:");
            dialog.setValueValidator(new WatchListNameValidator(existingNames));
            dialog.setVisible(true);
            if (dialog.getDialogResult() != JOptionPane.OK_OPTION) {
                return;
            }
            WatchList watchListCopy = watchList.duplicate();
            watchListCopy.setName(dialog.getValue());
            addList(index + 1, watchListCopy);
            setSelectedWatchList(watchListCopy);
            saveLists();
            getActions().refresh();
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    /**
     * Asks for confirmation, removes the list, saves, then selects a neighbour. The index is taken
     * before removal and clamped to the new size: with three lists, deleting index 2 leaves two
     * and selects index min(2, 1) = 1, the new last list. Deleting index 0 selects the former
     * second list, now at 0. When no lists remain, nothing is selected.
     */
    public void deleteList() {
        try {
            WatchList watchList = getSelectedWatchList();
            if (watchList == null) {
                return;
            }
            String msg = String.format("Delete list '%s'?", watchList.getName());
            if (JOptionPane.showConfirmDialog(App.getInstance().getView(), msg, "Confirm", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return;
            }
            DefaultListModel<WatchList> model = (DefaultListModel<WatchList>) list.getModel();
            int index = model.indexOf(watchList);
            removeList(watchList);
            saveLists();
            // select the neighbouring list
            if (model.getSize() > 0) {
                index = Math.min(index, model.getSize() - 1);
                WatchList wl = model.get(index);
                list.setSelectedValue(wl, true);
            }

            getActions().refresh();

        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    /**
     * A missing profiles file is not an error: the current model is left as is. Otherwise the
     * file's lists replace the model. The stored selected name is then looked up; when it is
     * absent or unknown, the first list is chosen, and with no lists the selection is set to null.
     */
    public void loadWatchLists() {
        try {
            if (!Files.getInstance().getWatchProfilesFile().exists()) {
                return;
            }

            FileInputStream is;

            // read from file
            is = new FileInputStream(Files.getInstance().getWatchProfilesFile());
            WatchListReader reader = new WatchListReader();
            reader.read(is);
            is.close();
            List<WatchList> watchLists = reader.getProfiles();
            setWatchLists(watchLists);

            String profileName = getConfig().getString(SELECTED_PROFILE_NAME, null);
            WatchList selectedProfile = findWatchListByName(profileName);
            // getWatchLists never returns null, so in practice this only checks for an empty
            // collection before falling back to the first list.
            if (selectedProfile == null && getWatchLists() != null && getWatchLists().size() > 0) {
                selectedProfile = getWatchLists().get(0);
            }
            setSelectedWatchList(selectedProfile);

            getActions().refresh();

        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    /**
     * The selected name is written only while a list is selected, so with no selection the
     * previously stored name is kept for the next load.
     */
    public void storeState() {
        try {
            storeTableColumnWidths(getConfig());

            WatchList profile = getSelectedWatchList();
            if (profile != null) {
                getConfig().setString(SELECTED_PROFILE_NAME, profile.getName());
            }

            getConfig().setInteger(DIVIDER_LOCATION, splitPane.getDividerLocation());

        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    private IConfig getConfig() {
        // All settings of this frame live in a single config section named by WATCH_LIST_FRAME.
        return view.getConfig(WATCH_LIST_FRAME);
    }

    /**
     * Returns null to accept a value, or a message describing why it is rejected. Checks use
     * exact, case-sensitive string equality against the names captured when the dialog was built.
     */
    private final class WatchListNameValidator implements InputDialog.ValueValidator {
        private final List<String> existingNames;

        private WatchListNameValidator(List<String> existingNames) {
            this.existingNames = existingNames;
        }

        @Override
        public String validate(String value) {
            if (value == null || value.isEmpty()) {
                return "Name cannot be empty.";
            }
            if (existingNames.contains(value)) {
                return "Name already exists: " + value;
            }
            return null;
        }
    }

    /**
     * A single instance is kept so register and unregister add and remove the same object on each
     * message.
     */
    MessageListenerImpl messageListener = new MessageListenerImpl();

    /**
     * Only text replacement triggers an update. refresh(250) restarts a 250 ms timer on every
     * event, so a burst of edits leads to one re-parse after the last event.
     */
    class MessageListenerImpl implements MessageListener {
        @Override
        public void onEvent(MessageEvent event) {
            try {
                if (event.getId() == "TEXT_REPLACED") {
                    refresh(250);
                }
            } catch (Exception e) {
                log.log(Level.SEVERE, "Error", e);
            }
        }
    }

    DocumentListenerImpl documentListener = new DocumentListenerImpl();
    /**
     * Holds the timer of the pending delayed refresh; each refresh(delay) call cancels it and
     * replaces it.
     */
    Timer refreshTimer;
    private JList<WatchList> list;
    private JSplitPane splitPane;

    /**
     * When the document selects another message, setMessage moves the message listener to that
     * message and refreshes the values from it.
     */
    class DocumentListenerImpl implements DocumentListener {
        @Override
        public void onEvent(DocumentEvent event) {
            try {
                if (event.getId() == "MESSAGE_SELECTED") {
                    setMessage((Message) event.get("message"));
                }
            } catch (Exception e) {
                log.log(Level.SEVERE, "Error.", e);
            }
        }
    }

    /**
     * Only "activeDocument" changes matter. A null new value, meaning no document is active,
     * detaches from the old document and clears the values through setDocument.
     */
    class ActiveDocumentChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            if (event.getPropertyName().equals("activeDocument")) {
                setDocument((Document) event.getNewValue());
            }
        }
    }

    /**
     * Creates one row per item of the selected list, in list order, each starting with no value;
     * refresh then fills the values from the current message, or clears them when there is none.
     * No selection, or a list without items, gives an empty table.
     */
    void rebuildWatchTable() {
        try {
            WatchList watchList = getSelectedWatchList();
            if (watchList == null || watchList.getItems() == null) {
                getTable().setItems(Arrays.asList());
                return;
            }

            ArrayList<WatchListTableItem> rows = new ArrayList<>();

            int n = watchList.getItems().size();
            for (int i = 0; i < n; i++) {
                WatchListItem watch = watchList.getItems().get(i);
                rows.add(new WatchListTableItem(watch, null));
            }

            getTable().setItems(rows);

            refresh();

        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    /**
     * Attaches the document listener and also the message listener to the document's current
     * message; unregister(Document) mirrors this exactly.
     */
    private void register(Document document) {
        if (document != null) {
            document.addListener(documentListener);
            register(document.getCurrentMessage());
        }
    }

    private void unregister(Document document) {
        if (document != null) {
            document.removeListener(documentListener);
            unregister(document.getCurrentMessage());
        }
    }

    private void register(Message message) {
        if (message != null) {
            message.addListener(messageListener);
        }
    }

    private void unregister(Message message) {
        if (message != null) {
            message.removeListener(messageListener);
        }
    }

    /**
     * Row lookup and selection are kept by the table; these methods forward to it so other code
     * needs only the frame.
     */
    public WatchListTableItem findTableItem(WatchListItem item) {
        return getTable().findTableItem(item);
    }

    public WatchListTableItem getSelectedItem() {
        return getTable().getSelectedItem();
    }

    public List<WatchListTableItem> getSelectedItems() {
        return getTable().getSelectedItems();
    }

    public void setSelectedItem(WatchListTableItem item) {
        getTable().setSelectedItem(item, true);
    }

    /**
     * Re-parses the whole text of the document's current message against the document's schema on
     * each call. For every row it stores the unescaped content of the field at the item's path, or
     * null when the path finds nothing, then repaints the table. If parsing fails, the error is
     * logged and the rows keep their previous values.
     */
    public void refresh() {
        try {
            if (message == null) {
                clearTable();
                return;
            }
            MMessage parsedMessage = parse(document.getSchema(), document.getCurrentMessage().getText());
            List<WatchListTableItem> rows = getTable().getItems();
            int n = rows.size();
            for (int i = 0; i < n; i++) {
                WatchListTableItem tableRow = rows.get(i);
                WatchListItem watch = tableRow.getWatch();
                String value = getFieldValue(parsedMessage, watch.getPath());
                tableRow.setValue(value);
            }
            getTable().refreshTable();
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    /**
     * A new parser is created per call, so no parser state carries over between refreshes.
     */
    static MMessage parse(ISchema schema, String text) {
        MParser parser = new MParser();
        parser.setIncludeEmpty(false);
        parser.parse(text, schema);
        return parser.getMessage();
    }

    /**
     * The path must lead to a field, since the found element is cast to MField; a path that finds
     * nothing yields null. The content is unescaped using the delimiters of the parsed message
     * itself.
     */
    static String getFieldValue(MMessage parsedMessage, String path) {
        MField field = (MField) MUtil.findElementByPath(parsedMessage, path);
        if (field == null) {
            return null;
        }
        return DataEscapeHelper.unescape(field.getContent(), parsedMessage.getDelimiters());
    }

    /**
     * Keeps every row and its watch item but blanks all values, which is what the table shows
     * while no message is attached.
     */
    private void clearTable() {
        try {
            List<WatchListTableItem> rows = getTable().getItems();
            int n = rows.size();
            for (int i = 0; i < n; i++) {
                WatchListTableItem tableRow = rows.get(i);
                tableRow.setValue(null);
            }
            getTable().refreshTable();
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    /**
     * Debounces refreshes. For example, with delay 250, calls at 0, 100 and 200 ms cancel the
     * first two timers, and refresh runs once, at about 450 ms. The task runs on the timer's own
     * thread and hands refresh to the Swing event thread through invokeLater, because refresh
     * reads and updates the table.
     */
    public void refresh(long delay) {
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            refreshTimer = new java.util.Timer();
            refreshTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });
                    }
                }
                , delay
            );
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error.", e);
        }
    }

    public Document getDocument() {
        return document;
    }

    /**
     * The old document is unregistered before the field is replaced, so listeners are removed from
     * the object they were added to. Then the table follows the new document's current message, or
     * is cleared for null, and the action states are refreshed.
     */
    public void setDocument(Document document) {
        unregister(this.document);
        this.document = document;
        register(document);
        if (document != null) {
            setMessage(document.getCurrentMessage());
        } else {
            setMessage(null);
        }
        getActions().refresh();
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Same order as setDocument: detach from the old message, attach to the new one, then clear
     * the values for null or re-parse otherwise.
     */
    public void setMessage(Message message) {
        unregister(this.message);
        this.message = message;
        register(message);
        if (message == null) {
            clearTable();
        } else {
            refresh();
        }
    }

    /**
     * Writes every list to the profiles file, replacing its content. Parent folders are created
     * first so the very first save works when the folder does not exist yet. Failures are only
     * logged, so the user gets no dialog.
     */
    public void saveLists() {
        try {
            if (getWatchLists() == null) {
                return;
            }

            File file = App.getInstance().getFiles().getWatchProfilesFile();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            FileOutputStream os = new FileOutputStream(file);
            new WatchListWriter().write(getWatchLists(), os);
            os.close();

        } catch (Exception e) {
            ExceptionHelper.logError(e);
        }
    }

    public WatchListController getController() {
        return controller;
    }

    public WatchActions getActions() {
        return actions;
    }

    public View getView() {
        return view;
    }

    /**
     * A drag inside the list is always a MOVE. importData inserts a duplicate at the drop index,
     * and exportDone then removes the original; the copyInserted flag links the two calls.
     * Example: lists A, B, C, with A dropped at index 2 (between B and C), gives A, B, A', C after
     * the insert and B, A', C after the removal. Inserting before removing keeps the drop index
     * valid at the time it is used.
     */
    private class WatchListTransferHandler extends TransferHandler {
        boolean copyInserted;

        @Override
        public int getSourceActions(JComponent c) {
            return TransferHandler.MOVE;
        }

        @Override
        public Transferable createTransferable(JComponent c) {
            WatchList watchList = getSelectedWatchList();
            if (watchList == null) {
                return null;
            }
            return new WatchListTransferable(watchList);
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            // Accepts every drop. Data without the watch-list flavor makes getTransferData throw
            // in importData, which logs the error and returns false, so no copy is inserted and
            // exportDone removes nothing.
            return true;
        }

        @Override
        public boolean importData(TransferSupport support) {
            try {
                Transferable t = support.getTransferable();
                WatchList watchList = (WatchList) t.getTransferData(WatchListTransferable.WATCH_LIST_FLAVOR);
                WatchList watchListCopy = watchList.duplicate();

                JList.DropLocation loc = (JList.DropLocation) support.getDropLocation();
                int idx = loc.getIndex();
                addList(idx, watchListCopy);
                copyInserted = true;
                setSelectedWatchList(watchListCopy);

                return true;
            } catch (Exception e) {
                ExceptionHelper.logError(e);
                return false;
            }
        }

        @Override
        public void exportDone(JComponent c, Transferable t, int action) {
            try {
                // A MOVE within the same list first inserts a copy in importData, then removes the
                // original here. Dropping a list onto its own position works the same way, so the
                // order is unchanged while the object is replaced. A cut inserts no copy, so the
                // original stays.
                if (action == TransferHandler.MOVE && copyInserted) {
                    WatchList wlist = (WatchList) t.getTransferData(WatchListTransferable.WATCH_LIST_FLAVOR);
                    removeList(wlist);
                }
                copyInserted = false;
                saveLists();
            } catch (Exception e) {
                ExceptionHelper.logError(e);
            }
        }
    }

    /**
     * Carries the dragged WatchList object itself, not a copy; importData makes the copy.
     */
    static class WatchListTransferable implements Transferable {
        /**
         * The only flavor offered. getTransferData accepts exactly this constant instance,
         * compared by identity.
         */
        static final DataFlavor WATCH_LIST_FLAVOR = new DataFlavor(WatchList.class, "WatchList");

        private WatchList watchList;

        private DataFlavor[] flavors = new DataFlavor[]{
            WATCH_LIST_FLAVOR
        };

        public WatchListTransferable(WatchList watchList) {
            this.watchList = watchList;
        }

        @Override
        public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (flavor == WATCH_LIST_FLAVOR) {
                return watchList;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return flavors;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            // Support is checked with equals against the single flavor in the array.
            return java.util.Arrays.asList(flavors).contains(flavor);
        }
    }

}
