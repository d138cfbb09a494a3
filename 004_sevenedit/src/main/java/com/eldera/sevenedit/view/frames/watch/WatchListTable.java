/*
 * Shows the watches of the frame's selected watch list as a two-column Swing table of name and
 * value. A WatchListTableModel backs the table, and its row list is supplied through setItems. The
 * constructor wires mouse listeners, key bindings, a drag-and-drop transfer handler and a
 * selection listener, and each of these hands off to the frame's actions or controller. The frame
 * must already provide its actions when the table is built, because installActions looks them up
 * at once.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.util.swing.CTable;
import com.eldera.sevenedit.util.swing.SelectTableItemOnRightClick;
import com.eldera.sevenedit.view.frames.watch.misc.NameCellRenderer;
import com.eldera.sevenedit.view.frames.watch.misc.ValueCellRenderer;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WatchListTable extends CTable {
	private static Logger log = Logger.getGlobal();
	WatchListFrame frame;
	/**
	 * One model instance serves the table for its whole life; setItems replaces only the model's
	 * row list.
	 */
	WatchListTableModel tableModel = new WatchListTableModel();

	public WatchListTable(final WatchListFrame frame) {
		this.frame = frame;
		setModel(tableModel);
		setRowHeight(20);
		setBackground(Color.WHITE);
		getTableHeader().setReorderingAllowed(false); /* disable column moving */
		// Several ranges may be selected. getSelectedItems returns them all, while getSelectedItem
		// and the drag handler use only the first selected row.
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		SelectTableItemOnRightClick.install(this);
		
		addMouseListener(new EditItemOnDoubleClick());
		// Pressing the left button below the last row clears the selection.
		addMouseListener(new ClearSelectionIfEmptyAreaClicked());
		// Every selection change, including one made in code by setSelectedItem or clearSelection,
		// refreshes the frame's actions and asks the controller to show the selection in the
		// editor.
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				frame.getActions().refresh();
				frame.getController().showInEditor();
			}
		});
		
		installActions();

		setDragEnabled(true);
		// INSERT_ROWS puts drop locations between rows, which the transfer handler requires, since
		// its canImport accepts only insert-row locations.
		setDropMode(DropMode.INSERT_ROWS);
		setTransferHandler(new WatchListTableTransferHandler(frame));
		addMouseListener(new PopupListener());
		
		// Column 0 holds the watch name and column 1 its value, matching the model's column order.
		getColumnModel().getColumn(0).setPreferredWidth(220);
		getColumnModel().getColumn(1).setPreferredWidth(550);
		
		getColumnModel().getColumn(0).setCellRenderer(new NameCellRenderer());
		getColumnModel().getColumn(1).setCellRenderer(new ValueCellRenderer());
		
		setAutoscrolls(true);
		// The model starts with an empty list, so at this point this only notifies listeners; rows
		// appear once setItems is called.
		rebuildTable();
	}

	private void installActions() {
		// Mapping Ctrl+Left and Ctrl+Right to an action name with no entry in the action map hides
		// the table's default bindings for those keys in both input maps.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,InputEvent.CTRL_MASK), "none");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "none");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,InputEvent.CTRL_MASK), "none");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "none");
		
		String delKey = "remove";
		// Delete, Enter and F5 run the same frame actions that the popup menu offers.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delKey);
		getActionMap().put(delKey, frame.getActions().getRemoveItemsAction());
		
		String selectKey = "select";
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectKey);
		getActionMap().put(selectKey, frame.getActions().getShowInEditorAction());
		
		String refreshKey = "refresh";
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), refreshKey);
		getActionMap().put(refreshKey, frame.getActions().getRefreshAction());
	}
	
	/**
	 * Repaints only the row that shows the given watch, which findTableItem locates by identity; a
	 * watch that is not in the table is ignored.
	 */
	void itemModified(WatchListItem item) {
		int row = getItems().indexOf(findTableItem(item));
		if(row!=-1) {
			tableModel.fireTableRowsUpdated(row, row);
		}
	}
	
	/**
	 * Tells the view that the whole row list may have changed, so the row count is read again and
	 * the JTable selection is cleared. Exceptions thrown by listeners are logged, not passed on.
	 */
	void rebuildTable() {
		try {
			tableModel.fireTableDataChanged();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	/**
	 * Marks the rows as updated without changing the row count, so the selection survives, unlike
	 * with rebuildTable.
	 */
	void refreshTable() {
		try {
			tableModel.fireTableRowsUpdated(0, getRowCount());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	/**
	 * A left double-click runs the frame's edit action and passes it a null event.
	 */
	private class EditItemOnDoubleClick extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if(e.getButton()!=MouseEvent.BUTTON1) return;
			if(e.getClickCount()!=2) return;
			frame.getActions().getEditItemAction().actionPerformed(null);
		}
	}
	
	private class ClearSelectionIfEmptyAreaClicked extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if(e.getButton()!=MouseEvent.BUTTON1) return;
			int row = rowAtPoint(e.getPoint());
			if(row==-1) {
				clearSelection();
			}
		}
	}
	
	/**
	 * Both press and release are checked, because platforms differ in which of the two is the
	 * popup trigger.
	 */
	private class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	//*****************************************************************************************************************
	// popup

	WatchListTablePopupMenu popupMenu;

	/**
	 * Gets shortcut menu.
	 * 
	 * @return Returns the popupMenu.
	 */
	public WatchListTablePopupMenu getPopupMenu() {
		// Built on first use and reused afterwards.
		if (popupMenu == null) {
			popupMenu = new WatchListTablePopupMenu(frame);
		}
		return popupMenu;
	}
	
	//*****************************************************************************************************************
	// watch list accessors

	public WatchList getWatchList() {
		// Reads the frame's current selection on each call instead of holding a list.
		return frame.getSelectedWatchList();
	}
	
	//*****************************************************************************************************************
	// watch list item accessors
	
	WatchListTableItem getSelectedItem() {
		// getSelectedRow returns the smallest selected index, or -1 when nothing is selected, so
		// with several rows selected only the first is returned.
		int row = getSelectedRow();
		if(row==-1) return null;
		return tableModel.getItems().get(row);
	}

	List<WatchListTableItem> getSelectedItems() {
		int[] selectedRows = getSelectedRows();
		List<WatchListTableItem> items = new ArrayList<WatchListTableItem>();
		// getSelectedRows yields indices in ascending order, so the list keeps table order.
		for(int i : selectedRows) { 
			WatchListTableItem item = tableModel.getItem(i);
			items.add(item);
		}
		return items;
	}

	public void setSelectedItem(WatchListTableItem item, boolean scroll) {
		if(item==null) {
			this.clearSelection();
			return;
		}
		int index = tableModel.getItems().indexOf(item);
		this.getSelectionModel().setSelectionInterval(index, index);
		if(scroll) scrollToRow(index);
	}

	public void scrollToRow(int row) {
		// With includeSpacing true the whole first cell, spacing included, is scrolled into view
		// within the enclosing viewport.
		Rectangle rect = getCellRect(row, 0, true);
		scrollRectToVisible(rect);
	}
	
	/**
	 * Matches by identity of the watch, not by equals.
	 */
	public WatchListTableItem findTableItem(WatchListItem item) {
		return tableModel.findTableItem(item);
	}
	
	public void setItems(List<WatchListTableItem> items) {
		tableModel.setItems(items);
	}
	
	public WatchListTableItem getItem(int idx) {
		return tableModel.getItem(idx);
	}
	
	public List<WatchListTableItem> getItems() {
		return tableModel.getItems();
	}
}
