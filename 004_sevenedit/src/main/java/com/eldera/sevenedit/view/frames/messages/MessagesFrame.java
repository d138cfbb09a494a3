/*
 * Hosts a dockable panel listing the messages of the view's active document, with a toolbar above
 * the table and a status bar below it. When the frame is shown it restores the saved column
 * widths, binds the current active document and starts listening for activeDocument changes. When
 * hidden it saves the widths, stops listening and unbinds the document. setDocument is the single
 * point that pushes a document to the table and status bar and refreshes the actions. The table,
 * toolbar, status bar and lock pane are created lazily on first access.
 */
package com.eldera.sevenedit.view.frames.messages;

import com.eldera.sevenedit.util.MessageSorter;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.messages.actions.MessagesFrameActions;
import com.eldera.sevenedit.view.frames.messages.dialogs.SortMessagesDialog;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ua.net.tortalin.swing.LockPane;

public class MessagesFrame extends DockableFrame {
    /**
     * Config key under which the table's column widths are stored, inside the "messages-frame"
     * config section.
     */
    private static final String TABLE_COLUMN_WIDTHS = "column.widths";
    
    private static Logger log = Logger.getGlobal();

    View                    view;
    
    LockPane                lockPane;
    Document                document;

    MessagesFrameController controller;
    MessagesFrameActions    actions;
    /**
     * A single listener instance is kept so the same object can be removed from the view in
     * hidden() after being added in shown().
     */
    PropertyChangeListenerImpl  propertyChangeListenerImpl = new PropertyChangeListenerImpl();

    MessagesTable           messagesTable;
    
    /**
     * Only setLocked writes this flag; lock() and unlock() toggle the pane without touching it.
     */
    boolean                 locked;
    
    MessagesFrameToolbar    toolbar;
    MessagesFrameStatusBar  statusBar;
    
    
    /**
     * Constructor
     */
    public MessagesFrame(View view) {
        super("Messages", IconManager.getIcon(Icon.WINDOW_MESSAGE));
        this.view = view;
        
        // Actions must exist before addContentPanel runs, because getTable passes them to the
        // MessagesTable and its selection listener calls actions.refresh().
        actions = new MessagesFrameActions(this);
        controller = new MessagesFrameController(this);

        getContext().setInitMode(4);
        getContext().setInitSide(2);
        getContext().setInitIndex(1);
        setPreferredSize(new Dimension(300, 260));
        
        // The lock pane becomes the glass pane; making it visible is how setLocked, lock and
        // unlock cover the frame's controls.
        setGlassPane(getLockPane());
        
        addContentPanel();
        addDockableFrameListener(new DockableFrameAdapter() {
            @Override
            public void dockableFrameShown(DockableFrameEvent e) {
                shown();
            }
            @Override
            public void dockableFrameHidden(DockableFrameEvent e) {
                hidden();
            }
        });
    }
    
    /**
     * On shown
     */
    private void shown() {
        try {
            restoreState();
            // The document is bound before the listener is added, so the table starts with the
            // current active document and then follows later changes.
            this.setDocument(view.getActiveDocument());
            view.addPropertyChangeListener(propertyChangeListenerImpl);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error.", ex);
        }
    }
    
    /**
     * On hidden
     */
    private void hidden() {
        try {
            saveState();
            // The listener is removed before the document is cleared, so an activeDocument event
            // cannot rebind a document after the frame is hidden.
            view.removePropertyChangeListener(propertyChangeListenerImpl);
            this.setDocument(null);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error.", ex);
        }
    }
    
    /**
     * Property change listener
     */
    class PropertyChangeListenerImpl implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // Only activeDocument events matter; a null new value unbinds the table and status
            // bar.
            if (e.getPropertyName().equals("activeDocument")) {
                setDocument((Document)e.getNewValue());
            }
        }
    }

    
    /**
     * Add content panel
     */
    private void addContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(3, 3, 2, 3));
        
        // add toolbar
        panel.add(getToolbar(), BorderLayout.NORTH);
        
        // add table
        addTable(panel);
        
        // add status bar
        panel.add(getStatusBar(), BorderLayout.SOUTH);
        
        add(panel);
    }
    
    /**
     * Add table
     */
    private void addTable(JPanel panel) {
        JScrollPane sp = new JScrollPane();
        sp.getViewport().setBackground(Color.WHITE);
        sp.setViewportView(getTable());
        panel.add(sp, BorderLayout.CENTER);
    }
    
    /**
     * Returns table
     */
    public MessagesTable getTable() {
        // Built once; each later call returns the same table with its double-click and selection
        // listeners already attached.
        if (messagesTable == null) {
            messagesTable = new MessagesTable(actions);
            messagesTable.addMouseListener(new GoToMessageOnDoubleClick());
            
            messagesTable.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            // Any selection change refreshes the actions, so actions that depend
                            // on the selection can follow the current rows.
                            actions.refresh();
                        }});
        }
        return messagesTable;
    }

    /**
     * Returns lock pane
     */
    public LockPane getLockPane() {
        if (lockPane == null) {
            lockPane = new LockPane();
        }
        return lockPane;
    }
    
    /**
     * Returns true, if it is locked
     */
    public boolean isLocked() {
        return locked;
    }
    
    /**
     * Sets "locked" flag
     */
    public void setLocked(boolean locked) {
        // The flag and the glass pane visibility are changed together here.
        this.locked = locked;
        getLockPane().setVisible(locked);
    }
    
    
    /**
     * Returns toolbar
     */
    public MessagesFrameToolbar getToolbar() {
        if (toolbar == null) {
            toolbar = new MessagesFrameToolbar(this);
        }
        return toolbar;
    }
    
    /**
     * Returns status bar
     */
    public MessagesFrameStatusBar getStatusBar() {
        if (statusBar == null) {
            statusBar = new MessagesFrameStatusBar(this);
        }
        return statusBar;
    }
    
    
    /**
     * Restore frame's state
     */
    public void restoreState() {
        try {
            restoreTableColumnWidths();
            return;
        } catch(Exception ex) {
            log.log(Level.SEVERE, "Error.", ex);
        }
    }
    
    /**
     * Save frame's state
     */
    public void saveState() {
        try {
            saveTableColumnWidths();
            return;
        } catch(Exception ex) {
            log.log(Level.SEVERE, "Error.", ex);
        }
    }
    
    /**
     * Save table column widths
     */
    public void saveTableColumnWidths() {
        List<Integer> columnWidths = getTable().getColumnWidths();
        getConfig().setIntegers(TABLE_COLUMN_WIDTHS, columnWidths);
    }
    
    /**
     * Restore table column widths
     */
    private void restoreTableColumnWidths() {
        // When the config has no stored widths, an empty list is passed to the table.
        List<Integer> columnWidths = getConfig().getIntegers(TABLE_COLUMN_WIDTHS, Arrays.asList(new Integer[]{}));
        getTable().setColumnWidths(columnWidths);
    }
    
    
    
    /**
     * Sets data document
     */
    public void setDocument(Document document) {
        try {
            this.document = document;
            getTable().setDocument(document);
            getStatusBar().setDocument(document);
            actions.refresh();
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error.", ex);
        }
    }

    /**
     * Locks all controls
     */
    public void lock() {
        getLockPane().setVisible(true);
    }

    /**
     * Unlocks all controls
     */
    public void unlock() {
        getLockPane().setVisible(false);
    }


    /**
     * Sort messages
     */
    public void sortMessages() {
        try {
            // The frame is shown before the document is read; getDocument returns the field that
            // setDocument maintains, which is null after hidden().
            view.showMessagesFrame();
            
            Document document = getDocument();
            
            if (document == null) return;
            
            SortMessagesDialog dlg = new SortMessagesDialog(view);
            // The dialog gets its own config section, separate from this frame's "messages-frame"
            // section.
            dlg.setConfig(view.getConfig("sort.messages.dialog"));
            dlg.setVisible(true);
            
            // A dialog result other than RESULT_AFFIRMED is treated as cancel and leaves the
            // document unchanged.
            if (dlg.getDialogResult() != SortMessagesDialog.RESULT_AFFIRMED) return;
            
            // This check runs after the dialog, so the dialog still opens for a document with no
            // messages, but nothing is sorted.
            if (document.getMessagesCount() == 0) return;
            
            // sort messages
            MessageSorter.sort(document, dlg.getSortParameters());
        
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error.", ex);
        }
    }


    /**
     * On select all messages
     */
    public void selectAll() {
        try {
            getTable().selectAll();
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error.", ex);
        }
    }
    
    /**
     * On deselect all messages
     */
    public void deselectAll() {
        try {
            getTable().clearSelection();
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error.", ex);
        }
    }
    
    /**
     * Opens the selected message on a left-button double click
     */
    private class GoToMessageOnDoubleClick extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            try {
                // Only a left-button double click counts; single clicks and other buttons fall
                // through to normal selection.
                if (e.getButton() != MouseEvent.BUTTON1) return;
                if (e.getClickCount() != 2) return;

                // The open action runs only when at least one row is selected, and it is invoked
                // with a null event.
                if (!getSelectedMessageIndexesList().isEmpty()) {
                    actions.getOpenMessageAction().actionPerformed(null);
                }

            } catch (Exception ex) {
                log.log(Level.SEVERE, "Error.", ex);
            }
        }
    }
    
    /**
     * Scroll table to given row
     */
    public void scrolToRow(int rowIdx) {
        getTable().scrollToRow(rowIdx);
    }
    
    /**
     * Returns selected message indexes
     */
    public int[] getSelectedMessageIndexes() {
        return getTable().getSelectedRows();
    }
    
    /**
     * Returns selected message indexes (as List)
     */
    public List<Integer> getSelectedMessageIndexesList() {
        ArrayList<Integer> result = new ArrayList<Integer>();
        
        int[] messageIndexes = getTable().getSelectedRows();
        // Boxes each selected row index into the new list in the order getSelectedRows returns
        // them; with no selection the list is empty.
        for (int messageIndex : messageIndexes) {
            result.add(messageIndex);
        }
        return result;
    }

    /**
     * Returns selected message index
     */
    public int getSelectedMessage() {
        // Same result as getSelectedMessageIndex; both delegate to the table.
        return getSelectedMessageIndex();
    }

    /**
     * Returns selected message index
     */
    public int getSelectedMessageIndex() {
        return getTable().getSelectedMessageIndex();
    }
    
    /**
     * Selects message
     */
    public void setSelectedMessageIndex(int messageIndex) {
        getTable().setSelectedMessage(messageIndex);
    }
    
    /**
     * Selects messages
     */
    public void setSelectedRows(List<Integer> selected) {
        getTable().setSelectedRows(selected);
    }


    
    /**
     * Returns data document
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Returns actions
     */
    public MessagesFrameActions getActions() {
        return actions;
    }
    
    /**
     * Returns controller
     */
    public MessagesFrameController getController() {
        return controller;
    }
    
    
    /**
     * Get config
     */
    private IConfig getConfig() {
        // Column widths are read and written in this view config section.
        return view.getConfig("messages-frame");
    }

}
