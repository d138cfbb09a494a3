/*
 * Shows the message definitions of the selected file version as a dockable, filterable one-column
 * list, and keeps the rows and selection in step with the editor model. One observer attached in
 * setModel is moved onto the current file model and its selected version each time those change,
 * and it dispatches events to handlers that append, remove, update or reselect rows, or rebuild
 * the list. Typing in the filter field schedules a debounced rebuild. User selection is written
 * back to the version model, double-click opens a definition, and the popup, toolbar and Delete
 * key run shared ActionManager actions.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.swing.autocomplete.TextFilter;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import ua.net.tortalin.swing.LockPane;

@SuppressWarnings("serial")
public class JMessageDefinitionsFrame extends DockableFrame {

    private static Logger log = Logger.getGlobal();

    LockPane lockPane;
    /**
     * Single observer shared by the editor, file and version models; its update tells sources
     * apart with instanceof, so this one instance is added to and removed from each.
     */
    ThisObserver _observer = new ThisObserver();
    DefinitionEditorModel model;
    /**
     * Set through setController; a double-click needs it non-null, otherwise the resulting
     * exception is only logged.
     */
    DefinitionEditorController controller;
    JMessageDefinitionsListToolbar toolbar;
    JTable table;
    MessageDefinitionListTableModel tableModel;
    /**
     * Timer of the most recently scheduled refresh, kept so the next refresh call can cancel it
     * before scheduling its own.
     */
    Timer refreshTimer;
    JPopupMenu popupMenu;
    private JideButton clearFilterButton;
    private JTextField filterField;

    public JMessageDefinitionsFrame() {
        super("Messages", IconManager.getIcon(Icon.WINDOW_MESSAGE));

        getContext().setInitMode(4);
        getContext().setInitSide(8);
        getContext().setInitIndex(1);

        setPreferredSize(new Dimension(320, 200));

        JScrollPane sp = new JScrollPane(getTable());

        JPanel panel = new JPanel(new BorderLayout());

        JPanel toolbarPanel = new JPanel(new GridBagLayout());
        toolbarPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // The toolbar in column 0 keeps its natural size, the filter field in column 1 takes all
        // spare width (weightx 1.0), and the clear button sits in column 2.
        toolbarPanel.add(getToolbar(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        filterField = new JTextField();
        // Each inserted or removed character reschedules the rebuild for 300 ms later, so quick
        // typing leads to one rebuild after the last keystroke; plain text fields fire
        // changedUpdate only for attribute changes, so it needs no work.
        filterField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                refresh(300);
                updateClearFilterButton();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                refresh(300);
                updateClearFilterButton();
            }
        });
        toolbarPanel.add(filterField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 2, 0, 0), 0, 0));
        clearFilterButton = new JideButton(IconManager.getIcon(Icon.GARBAGE));
        clearFilterButton.setToolTipText("Clear");
        clearFilterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing fires removeUpdate, which schedules a 300 ms refresh; refresh(0) right
                // after cancels that timer and rebuilds at once.
                filterField.setText("");
                refresh(0);
            }
        });
        toolbarPanel.add(clearFilterButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));

        panel.add(toolbarPanel, BorderLayout.NORTH);
        panel.add(sp, BorderLayout.CENTER);

        setGlassPane(getLockPane());
        // Run once here so the clear button starts disabled while the field is empty.
        updateClearFilterButton();
        add(panel);
    }

    /**
     * Enabled whenever the field holds any text, spaces included, even though doRefresh trims them
     * away.
     */
    private void updateClearFilterButton() {
        clearFilterButton.setEnabled(!filterField.getText().isEmpty());
    }

    public JMessageDefinitionsListToolbar getToolbar() {
        if (toolbar == null) {
            toolbar = new JMessageDefinitionsListToolbar();
        }
        return toolbar;
    }

    public LockPane getLockPane() {
        if (lockPane == null) {
            lockPane = new LockPane();
        }
        return lockPane;
    }

    /**
     * Built once on first call; the constructor calls it, so the model, renderer, listeners and
     * key binding are in place before the frame is shown.
     */
    public JTable getTable() {
        if (table == null) {
            table = new JTable();
            table.setModel(getTableModel());
            table.setShowGrid(false);
            table.setRowHeight(20);
            table.setBackground(Color.WHITE);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setFillsViewportHeight(true);

            // A zero-size header hides the column title, so the table reads as a plain list.
            table.getTableHeader().setPreferredSize(new Dimension(0, 0));

            table.setDefaultRenderer(Object.class, new ListItemCellRenderer());
            table.getSelectionModel().addListSelectionListener(new ThisSelectionListener());
            table.getTableHeader().setReorderingAllowed(false);

            // One listener opens a definition on double-click; the second shows the popup menu.
            table.addMouseListener(new TableMouseListener());
            table.addMouseListener(new TablePopupListener());

            // set delete key to execute remove action
            table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
            // The binding applies only while the table itself has focus, so Delete typed in the
            // filter field still edits text.
            table.getActionMap().put("delete", ActionManager.REMOVE_MESSAGE_DEFINITION);
        }
        return table;
    }

    /**
     * Draws each row as the message icon plus "name - description", the same text that matches()
     * searches, so the filter works on what is visible.
     */
    class ListItemCellRenderer extends DefaultTableCellRenderer {

        public ListItemCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
            Component comp = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);

            try {
                MessageDefinitionListRecord record = (MessageDefinitionListRecord) value;
                MessageDefinition definition = record.definition;
                setIcon(IconManager.getIcon(Icon.MESSAGE));
                setText(String.format("%s - %s", definition.getName(), definition.getDescription()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return comp;
        }

    }

    private final class UppercaseFilter implements TextFilter {

        @Override
        public String filter(String str) {
            return str.toUpperCase();
        }

        @Override
        public int getMaximumLength() {
            return 0;
        }

    }

    public class ThisSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Acts only on the final event of a selection gesture, and does nothing while no
            // version is selected or while the version model's isNotifying() is true.
            if (!e.getValueIsAdjusting()) {
                if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null
                        || getModel().getDefinitionFileModel().getSelectedVersionModel().isNotifying()) {
                    return;
                }

                int[] rows = getTable().getSelectedRows();

                // An empty selection clears the model's selected definition; otherwise each
                // selected row is mapped to its record's definition, in row order.
                if (rows == null || rows.length == 0) {
                    getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedMessageDefinition(null);
                } else {
                    List<MessageDefinition> selectedDefinitions = new ArrayList<MessageDefinition>();

                    for (int i = 0; i < rows.length; i++) {
                        // Row indexes address the displayed records, which hold only the
                        // definitions that passed the filter.
                        MessageDefinitionListRecord rec = tableModel.getRecords().get(rows[i]);
                        selectedDefinitions.add(rec.definition);
                    }

                    getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedMessageDefinitions(selectedDefinitions);
                }
            }
        }

    }

    class TableMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            try {
                // Only a left-button double-click counts, and it opens the currently selected row,
                // which the first click of the pair will have selected.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {

                    int row = getTable().getSelectedRow();
                    if (row >= 0) {
                        MessageDefinitionListRecord record = getTableModel().getRecords().get(row);
                        controller.openMessageDefinition(record.definition);
                    }
                }
            } catch (Exception ex) {
                log.log(Level.SEVERE, "Error handling mouse click.", ex);
            }
        }
    }

    public MessageDefinitionListTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new MessageDefinitionListTableModel();
        }
        return tableModel;
    }

    class ThisObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            try {
                // Events are told apart first by source type, then by numeric id; ids not listed
                // are ignored, and a cast or handler failure is logged rather than thrown back to
                // the notifying model.
                if (o instanceof DefinitionEditorModel) {
                    DefinitionEditorModelEvent event = (DefinitionEditorModelEvent) arg;

                    if (event.getId() == 2) {
                        handleDefinitionFileModelChanged(event);
                    }
                } else if (o instanceof DefinitionFileModel) {
                    DefinitionFileModelEvent event = (DefinitionFileModelEvent) arg;

                    if (event.getId() == 8) {
                        handleSelectedVersionModelChanged(event);
                    }
                } else if (o instanceof DefinitionFileVersionModel) {
                    DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent) arg;

                    if (event.getId() == 1) {
                        handleMessageDefinitionAdded(event);
                    } else if (event.getId() == 2) {
                        handleMessageDefinitionRemoved(event);
                    } else if (event.getId() == 7) {
                        handleMessageDefinitionSelectionChanged(event);
                    } else if (event.getId() == 13) {
                        handleMessageDefinitionsSet(event);
                    } else if (event.getId() == 10) {
                        handleMessageDefinitionChanged(event);
                    }
                }
            } catch (Exception e) {
                log.log(Level.SEVERE, "Error handling model update.", e);
            }
        }

    }

    /**
     * Moves the observer from the previous file model and its selected version to the current
     * ones, either of which may be null, then rebuilds the rows.
     */
    private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
        unregister((DefinitionFileModel) event.get("previous.model"));
        register((DefinitionFileModel) event.get("current.model"));

        doRefresh();
    }

    /**
     * Moves the observer from the previous version model to the current one, then rebuilds the
     * rows for the newly selected version.
     */
    private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event) {
        unregister((DefinitionFileVersionModel) event.get("previous.model"));
        register((DefinitionFileVersionModel) event.get("current.model"));

        doRefresh();
    }

    /**
     * Appends one row at the end and reports just that row; with 5 rows present, idx is 5 and row
     * 5 is reported inserted.
     */
    private void handleMessageDefinitionAdded(DefinitionFileVersionModelEvent event) {
        MessageDefinition definition = (MessageDefinition) event.get("definition");
        MessageDefinitionListRecord record = new MessageDefinitionListRecord(definition);

        int idx = getTableModel().getRecords().size();
        getTableModel().getRecords().add(idx, record);
        getTableModel().fireTableRowsInserted(idx, idx);
    }

    private void handleMessageDefinitionsSet(DefinitionFileVersionModelEvent event) {
        doRefresh();
    }

    private void handleMessageDefinitionChanged(DefinitionFileVersionModelEvent event) {
        MessageDefinitionListTableModel model = (MessageDefinitionListTableModel) getTable().getModel();

        MessageDefinition definition = (MessageDefinition) event.get("definition");
        // The table's model is the one getTableModel returns, because getTable installs it; the
        // update itself is left to the table model.
        model.notifyMessageDefinitionUpdated(definition);
    }

    /**
     * The index is read before the record is removed, because the deletion event must name the
     * position the row held.
     */
    private void handleMessageDefinitionRemoved(DefinitionFileVersionModelEvent event) {
        MessageDefinition definition = (MessageDefinition) event.get("definition");
        MessageDefinitionListRecord rec = getTableModel().find(definition);
        int idx = getTableModel().indexOf(rec);
        getTableModel().getRecords().remove(rec);
        getTableModel().fireTableRowsDeleted(idx, idx);
    }

    /**
     * Mirrors the model's selection in the table: clears it, selects the row of each selected
     * definition, then scrolls the first one into view.
     */
    private void handleMessageDefinitionSelectionChanged(DefinitionFileVersionModelEvent event) {
        getTable().clearSelection();

        // iterate over a copy of the selected definitions
        List<MessageDefinition> definitions = new ArrayList<MessageDefinition>((event.getSource().getSelectedMessageDefinitions()));
        // With nothing selected in the model, the table stays cleared and nothing scrolls.
        if (definitions.size() == 0) {
            return;
        }

        int[] rows = new int[definitions.size()];

        for (int i = 0, n = definitions.size(); i < n; i++) {
            MessageDefinition dfn = definitions.get(i);
            MessageDefinitionListRecord rec = getTableModel().find(dfn);
            int idx = getTableModel().indexOf(rec);
            rows[i] = idx;
            getTable().getSelectionModel().addSelectionInterval(idx, idx);
        }

        // Scrolls to the row of the first definition in the model's list, which need not be the
        // topmost selected row.
        Rectangle rect = getTable().getCellRect(rows[0], 0, false);
        getTable().scrollRectToVisible(rect);
    }

    /**
     * Debounces rebuilds: any pending timer is cancelled and a new daemon timer hands doRefresh to
     * the event thread after delay milliseconds. Example: with delay 300, keystrokes at 0, 100 and
     * 200 ms leave only the last timer, which fires at 500 ms.
     */
    public void refresh(long delay) {
        try {                       
            if(refreshTimer != null) {
                refreshTimer.cancel();
            }
            
            refreshTimer = new Timer(true);
            refreshTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the timer thread, so doRefresh is handed to the Swing event thread,
                    // where the table model may be replaced.
                    SwingUtilities.invokeLater(() -> doRefresh());
                }

            }, delay);
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error", e);
        }

    }

    /**
     * Rebuilds every row from the selected version's definitions, filtered by the trimmed,
     * lower-cased filter text; if the file model, its selected version or its definition list is
     * null, the table model gets null records instead.
     */
    private void doRefresh() {
        try {
            String filterString = filterField.getText().trim().toLowerCase();

            if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null
                    || getModel().getDefinitionFileModel().getSelectedVersionModel().getMessageDefinitions() == null) {
                getTableModel().setRecords(null);
                return;
            }

            DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
            List<MessageDefinition> definitions = versionModel.getMessageDefinitions();

            // Sized to the unfiltered count, an upper bound on the rows that pass the filter.
            List<MessageDefinitionListRecord> records = new ArrayList<MessageDefinitionListRecord>(versionModel.getMessageDefinitions().size());
            definitions = filter(definitions, filterString);

            for (int i = 0, n = definitions.size(); i < n; i++) {
                records.add(new MessageDefinitionListRecord(definitions.get(i)));
            }

            getTableModel().setRecords(records);

        } catch (Exception e) {
            log.log(Level.SEVERE, "Error", e);
        }
    }

    /**
     * Returns the input list itself when the filter is empty, otherwise a new list, in the
     * original order, of definitions matching every token. Splitting on single spaces leaves empty
     * tokens for runs of spaces, so "ab  cd" gives "ab", "" and "cd"; since every text contains an
     * empty token, it never excludes anything.
     */
    private List<MessageDefinition> filter(List<MessageDefinition> definitions, String filterString) {
        // no filter, return unfiltered list
        if (filterString.isEmpty()) {
            return definitions;
        } else {
            // tokens
            String[] tokens = filterString.split(" ");

            // construct filtered list
            ArrayList<MessageDefinition> result = new ArrayList<MessageDefinition>();

            // filter it
            for (MessageDefinition dfn : definitions) {
                if (matches(dfn, tokens)) {
                    result.add(dfn);
                }
            }

            return result;
        }
    }

    /**
     * Case-insensitive AND match over "name - description": name "ORDER" with description "New
     * order" gives "order - new order", so tokens "new" and "ord" match while adding "x" fails.
     * The " - " separator is part of the text, so a token "-" matches every definition.
     */
    private boolean matches(MessageDefinition definition, String[] tokens) {
        String text = String.format("%s - %s", definition.getName(), definition.getDescription()).toLowerCase();
        for (String token : tokens) {
            token = token.toLowerCase();
            if (!text.contains(token)) {
                return false;
            }
        }
        return true; // did not exit early, must match!
    }

    /**
     * Detaching a file model also detaches its currently selected version model, mirroring
     * register for file models.
     */
    private void unregister(DefinitionFileModel model) {
        if (model != null) {
            model.deleteObserver(_observer);
            unregister(model.getSelectedVersionModel());
        }
    }

    private void register(DefinitionFileModel model) {
        if (model != null) {
            model.addObserver(_observer);
            register(model.getSelectedVersionModel());
        }
    }

    private void unregister(DefinitionFileVersionModel model) {
        if (model != null) {
            model.deleteObserver(_observer);
        }
    }

    private void register(DefinitionFileVersionModel model) {
        if (model != null) {
            model.addObserver(_observer);
        }
    }

    public DefinitionEditorModel getModel() {
        return model;
    }

    /**
     * Only the editor model is observed here; file and version models receive the observer when
     * the editor model reports a file model change.
     */
    public void setModel(DefinitionEditorModel model) {
        this.model = model;
        if (model != null) {
            model.addObserver(_observer);
        }
    }

    public DefinitionEditorController getController() {
        return controller;
    }

    public void setController(DefinitionEditorController controller) {
        this.controller = controller;
    }

    public class UpperCaseDocumentFilter extends DocumentFilter {

        public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
            if (str == null) {
                return;
            }
            fb.insertString(offset, str.toUpperCase(), attr);

        }
    }

    class TablePopupListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        /**
         * Checked on both press and release because platforms differ in which of the two events is
         * the popup trigger.
         */
        private void maybeShowPopup(MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }

            selectItem(e.getPoint());

            getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
        }

        /**
         * Selects the row under the pointer first, so popup actions apply to it; outside any row,
         * rowAtPoint gives -1 and the selection stays as it is.
         */
        private void selectItem(Point pos) {
            int row = getTable().rowAtPoint(pos);
            if (row == -1) {
                return;
            }
            // select row
            getTable().changeSelection(row, 0, false, false);
        }
    }

    /**
     * Built once and reused; its items are the shared ActionManager actions, so their enabled
     * state follows those actions.
     */
    public JPopupMenu getTablePopupMenu() {
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            popupMenu.add(ActionManager.OPEN_MESSAGE_DEFINITION);
            popupMenu.addSeparator();
            popupMenu.add(ActionManager.ADD_MESSAGE_DEFINITION);
            popupMenu.add(ActionManager.DUPLICATE_MESSAGE_DEFINITION);
            popupMenu.addSeparator();
            popupMenu.add(ActionManager.RENAME_MESSAGE_DEFINITION);
            popupMenu.addSeparator();
            popupMenu.add(ActionManager.REMOVE_MESSAGE_DEFINITION);
        }
        return popupMenu;
    }
}
