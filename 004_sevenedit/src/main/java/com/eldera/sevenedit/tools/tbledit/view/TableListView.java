/*
 * Shows the open model's tables as a two-column list of number and description, backed by
 * TablesListModel, and observes the model to stay in step. refresh() rebuilds the rows from the
 * model's tables filtered by the text in TableListToolbar, while add and remove events edit single
 * rows. Each selection change passes the selected table, or null, to the content view and
 * re-evaluates which shared actions are enabled. Enter, Delete, double-click and a right-click
 * popup menu all trigger those same shared actions.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModelEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class TableListView extends JTable implements Observer {

	static Logger log = Logger.getGlobal();
	
	static Font FONT_NUMBER = new Font("Dialog", Font.BOLD, 12);
	static Font FONT_NAME = new Font("Dialog", Font.PLAIN, 12);

	JPopupMenu popupMenu;

	JMenuItem addMenuItem;
	JMenuItem miRenameTable;
	JMenuItem removeMenuItem;
	TableEditorView view;
	JMenuItem importTableMenuItem;
	JMenuItem exportTableMenuItem;

	public TableListView(TableEditorView view) {
		this.view = view;

		// The model is set first because the column model, and so getColumn(0) and getColumn(1)
		// below, is created from it.
		setModel(new TablesListModel());

		setRowHeight(20);

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
		setFillsViewportHeight(true);
		getTableHeader().setReorderingAllowed(false);

		// columns
		getColumnModel().getColumn(0).setPreferredWidth(50);
		getColumnModel().getColumn(0).setMinWidth(50);
		getColumnModel().getColumn(0).setCellRenderer(new NumberCellRenderer());
		
		// The oversized preferred width makes the description column take nearly all spare width,
		// leaving the number column near its 50-pixel minimum.
		getColumnModel().getColumn(1).setPreferredWidth(5000);
		getColumnModel().getColumn(1).setCellRenderer(new DescriptionCellRenderer());

		getSelectionModel().addListSelectionListener(new SelectionListener());
		addMouseListener(new DoubleClickListener());
		addMouseListener(new PopupListener());
		
		setBackground(Color.WHITE);
		
		installActions();
		refreshActions();
		view.getModel().addObserver(this);
	}


	private void installActions() {
		// Replaces JTable's default Enter binding, which moves to the next row, with rename; the
		// ancestor condition lets the key work while focus is in the table or one of its children.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
		getActionMap().put("Enter", view.getActions().renameTableAction);

		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
		getActionMap().put("Delete", view.getActions().removeTableAction);
		
		
	}


	/**
	 * Add, import and go-to need an open model; rename, remove and export need a selected row. The
	 * actions are shared, so this also changes the toolbar, menu and popup items.
	 */
	private void refreshActions() {
		TableEditorModel model = view.getModel();
		view.getActions().addTableAction.setEnabled(!model.isClosed());
		view.getActions().renameTableAction.setEnabled(getSelectedTable()!=null);
		view.getActions().removeTableAction.setEnabled(getSelectedTable()!=null);
		view.getActions().importTableAction.setEnabled(!model.isClosed());
		view.getActions().goToTableAction.setEnabled(!model.isClosed());
		view.getActions().exportTableAction.setEnabled(getSelectedTable()!=null);
	}

	
	/**
	 * A table provider change reloads the list, an added table is inserted at the event's "row", a
	 * removed one is taken out, and a number change reloads and selects column 0. Action state is
	 * refreshed after every handled event; errors are only logged.
	 */
	public void update(Observable o, Object arg) {
		try {
			TableEditorModelEvent event = (TableEditorModelEvent) arg;
			if (event.getId() == TableEditorModelEvent.TABLE_PROVIDER_CHANGED) {
				refresh();
			} else if (event.getId() == TableEditorModelEvent.TABLE_ADDED) {
				TablesListModel tableModel = (TablesListModel) getModel();
				// "row" is the list index for the insert; outside 0 to the current row count,
				// addTable throws and the error is only logged.
				int index = (Integer) event.get("row"); 
				Table table = (Table) event.get("table");
				tableModel.addTable(index, table);
			} else if (event.getId() == TableEditorModelEvent.TABLE_REMOVED) {
				TablesListModel tableModel = (TablesListModel) getModel();
				Table table = (Table) event.get("table");
				tableModel.removeTable(table);
			} else if (event.getId() == TableEditorModelEvent.TABLE_NUMBER_CHANGED) {
				refresh();
				setColumnSelectionInterval(0, 0);
			}
			refreshActions();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	
	/**
	 * After replacing the rows, if no row is selected the first remaining table is selected; an
	 * empty result leaves nothing selected. Failures are logged, not thrown.
	 */
	public void refresh() {
		try {
			String filterText = view.getMainPanel().getTableListToolbar().getFilterField().getText();
			
			java.util.List<Table> tables = view.getModel().getTables();
			if (tables==null) tables=new ArrayList<Table>();
			tables = filter(tables, filterText);
			
			TablesListModel tableModel = (TablesListModel) getModel();
			
			tableModel.setTables(tables);
			if (getSelectedTable()==null) {
				if (tables.size()>0) {
					setSelectedTable(tables.get(0));
				}
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	
	/**
	 * Tokens come from splitting on single spaces, and a table is kept only if its text contains
	 * every token. Example: "1 sex" keeps table 12 "Sex", because "12 - sex" contains both "1" and
	 * "sex". Doubled spaces give empty tokens, which match anything, and an empty filter returns
	 * the given list unchanged.
	 */
	private List<Table> filter(List<Table> tables, String filterText) {
		if (tables==null || filterText.isEmpty()) return tables;
		ArrayList<Table> result = new ArrayList<Table>();
		String[] tokens = filterText.split(" ");
		for (Table table: tables) {
			if (matches(table, tokens)) result.add(table);
		}
		return result;
	}


	private boolean matches(Table table, String[] tokens) {
		// The searched text is "number - description" in lower case, so a token can also match the
		// separator, and a null description is searched as "null".
		String text = String.format("%s - %s", ""+table.getNumber(), table.getDescription()).toLowerCase();
		for (String token: tokens) {
			token = token.toLowerCase().trim();
			if (!text.contains(token)) return false;
		}
		return true;
	}


	/**
	 * Otherwise the table's row among the current, possibly filtered, rows is selected and
	 * scrolled into view.
	 */
	public void setSelectedTable(Table table) {
		if (table==null) {
			clearSelection(); 
			return;
		}
		
		TablesListModel tablemModel = (TablesListModel) getModel();
		
		int idx = tablemModel.indexOf(table);
		
		getSelectionModel().setSelectionInterval(idx, idx);
		scrollToRow(idx);
	}


	public Table getSelectedTable() {
		// The view row is used directly as the model index, which relies on view and model rows
		// being in the same order.
		int row = getSelectedRow();
		if (row==-1) return null;
		
		TablesListModel tableModel = (TablesListModel) getModel();
		return tableModel.getTable(row);
	}

	
	private void scrollToRow(int row) {
		// Scrolls only when autoscrolls is on; the cell in column 0 gives the row's position.
		if (this.getAutoscrolls()) {
            Rectangle cellRect = getCellRect(row, 0, false);
            if (cellRect != null) {
                scrollRectToVisible(cellRect);
            }
        }
	}


	// === listeners ===
	public class SelectionListener implements ListSelectionListener {
		/**
		 * Runs on every selection change, including a cleared selection, in which case the content
		 * view receives null.
		 */
		public void valueChanged(ListSelectionEvent e) {
			view.getMainPanel().getContentView().setTable(getSelectedTable());
			refreshActions();
		}
	}


	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
		    maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
		    maybeShowPopup(e);
		}

		/**
		 * Both press and release are checked because platforms differ on which event is the popup
		 * trigger. The row under the pointer is selected first so the popup acts on it; clicking
		 * empty space keeps the old selection.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (!e.isPopupTrigger()) return;
			selectItem(e.getPoint());
			
		    getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}

		private void selectItem(Point pos) {
			int row = rowAtPoint(pos);
			if (row==-1) return;
			changeSelection(row,0,false,false);
		}
	}

	
	class DoubleClickListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			try {
				// A double left click renames the selected table, calling the action with a null
				// event.
				if (e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2) {
					view.getActions().renameTableAction.actionPerformed(null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	
	/**
	 * Built once on the first popup; its items share the action instances, so their enabled state
	 * follows refreshActions().
	 */
	private JPopupMenu getPopupMenu() {
	    if (popupMenu == null) {
	        popupMenu = new JPopupMenu(); 
	        popupMenu.add(getAddMenuItem());
	        popupMenu.add(getRenameTableMenuItem());
	        popupMenu.addSeparator();
	        popupMenu.add(getRemoveMenuItem());
	        popupMenu.addSeparator();
	        popupMenu.add(getImportTableMenuItem());
	        popupMenu.add(getExportTableMenuItem());
	    }
	    return popupMenu;
	}

	
	private JMenuItem getAddMenuItem() {
	    if (addMenuItem == null) {
	    	addMenuItem = new JMenuItem(view.getActions().addTableAction);
	    	addMenuItem.setText("Add...");
	    }
	    return addMenuItem;
	}


	private JMenuItem getRemoveMenuItem() {
	    if (removeMenuItem == null) {
	    	removeMenuItem = new JMenuItem(view.getActions().removeTableAction);
	    }
	    return removeMenuItem;
	}


	private JMenuItem getRenameTableMenuItem() {
	    if (miRenameTable == null) {
	        miRenameTable = new JMenuItem(view.getActions().renameTableAction);
	    }
	    return miRenameTable;
	}


	private JMenuItem getImportTableMenuItem() {
	    if (importTableMenuItem == null) {
	        importTableMenuItem = new JMenuItem(view.getActions().importTableAction);
	        importTableMenuItem.setText("Import...");
	    }
	    return importTableMenuItem;
	}


	private JMenuItem getExportTableMenuItem() {
	    if (exportTableMenuItem == null) {
	        exportTableMenuItem = new JMenuItem(view.getActions().exportTableAction);
	        exportTableMenuItem.setText("Export...");
	    }
	    return exportTableMenuItem;
	}


	// === renderers ===	
	class NumberCellRenderer extends DefaultTableCellRenderer {

		Color bgColor = new Color(247,247,247);
		Font font = new Font("Dialog", Font.BOLD, 11);
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    // Selected rows use the table's selection colour, and the others get a light grey
		    // band.
		    setBackground(isSelected ? table.getSelectionBackground() : bgColor);
		    // Font and border are set after the superclass call, which resets them on every call.
		    setFont(font);
		    setBorder(new EmptyBorder(2,4,2,4));
		    setText(""+value);
	    	setHorizontalAlignment(SwingConstants.RIGHT);
		    return comp;
		}
	}

	
	class DescriptionCellRenderer extends DefaultTableCellRenderer {
		Font font = new Font("Dialog", Font.PLAIN, 12);
		EmptyBorder border = new EmptyBorder(2,4,2,4);
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    // Set after the superclass call, which replaces the border according to focus on each
		    // call.
		    setBorder(border);
		    setFont(font);
		    setText(""+value);
		    return comp;
		}
	}
	
}
