/*
 * Shows the tables of the shared TableEditorModel as a two-column, number-and-name JTable, created
 * once through getInstance, which also registers it as the model's observer. The row model holds
 * no data and reads the model's table list on every call, so each model event must be turned into
 * a fire call before the view repaints. Each change of selection is passed to TableContentView.
 * After every model event and selection change, refreshActions re-enables the shared static
 * actions, which also drive the popup menu, the Enter and Delete keys and double-click.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModelEvent;
import com.eldera.sevenedit.tools.tbledit.view.actions.AddTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.ExportTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.GoToTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.ImportTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.RemoveTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.RenameTableAction;
import com.eldera.sevenedit.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class TableListView extends JTable implements Observer {

	/**
	 * Set only by getInstance, on its first call.
	 */
	static TableListView _instance;
	
	static Font FONT_NUMBER = SwingUtil.scaleForDPI(new Font("Dialog", Font.BOLD, 11));;
	static Font FONT_NAME = SwingUtil.scaleForDPI(new Font("Dialog", Font.PLAIN, 11));;
	
	/**
	 * Keeps no rows of its own; it reads TableEditorModel.getInstance().getTables() on every call.
	 */
	TablesListModel tableModel = new TablesListModel();
	
	// Menu items
	JPopupMenu popupMenu;
	JMenuItem addMenuItem;
	JMenuItem miRenameTable;
	JMenuItem removeMenuItem;
	
	/**
	 * Static, so the popup items and the Enter and Delete bindings all use one instance of each
	 * action, and refreshActions enables or disables every one of them at once.
	 */
	static AddTableAction addTableAction = new AddTableAction();
	static RenameTableAction renameTableAction = new RenameTableAction();
	static RemoveTableAction removeTableAction = new RemoveTableAction();
	static ExportTableAction exportTableAction = new ExportTableAction();
	static ImportTableAction importTableAction = new ImportTableAction();
	static GoToTableAction goToTableAction = new GoToTableAction();
	
	JMenuItem importTableMenuItem;
	JMenuItem exportTableMenuItem;
	
	/**
	 * Column 0 is held at least 50 wide and column 1 asks for 5000 so it takes up the rest of the
	 * width. refreshActions runs last, so the actions start out matching the model and an empty
	 * selection.
	 */
	private TableListView() {
		super();
		setModel(tableModel);
		setGridColor(new Color(225, 225, 225));
		setRowHeight(SwingUtil.scaleForDPI(18));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
		getTableHeader().setReorderingAllowed(false);
		getColumnModel().getColumn(0).setPreferredWidth(50);
		getColumnModel().getColumn(0).setMinWidth(50);
		getColumnModel().getColumn(0).setCellRenderer(new NumberCellRenderer());
		getColumnModel().getColumn(1).setPreferredWidth(5000);
		getColumnModel().getColumn(1).setCellRenderer(new DescriptionCellRenderer());
		getSelectionModel().addListSelectionListener(new SelectionListener());
		addMouseListener(new DoubleClickListener());
		addMouseListener(new PopupListener());
		setBackground(Color.WHITE);
		installActions();
		refreshActions();
	}
	
	/**
	 * Binding in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map overrides the JTable's own Enter
	 * binding, which otherwise moves to the next row, so Enter renames the selected table instead.
	 */
	private void installActions() {
	    getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
	    getActionMap().put("Enter", renameTableAction);
	    getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
	    getActionMap().put("Delete", removeTableAction);
	}
	
	/**
	 * Add, import and go-to only need an open model, while rename, remove and export need a
	 * selected row.
	 */
	private void refreshActions() {
		TableEditorModel model = TableEditorModel.getInstance();
		addTableAction.setEnabled(!model.isClosed());
		renameTableAction.setEnabled(getSelectedTable() != null);
		removeTableAction.setEnabled(getSelectedTable() != null);
		importTableAction.setEnabled(!model.isClosed());
		goToTableAction.setEnabled(!model.isClosed());
		exportTableAction.setEnabled(getSelectedTable() != null);
	}

	/**
	 * arg is cast without a check, so any notification whose argument is not a
	 * TableEditorModelEvent throws ClassCastException. refreshActions runs after every event,
	 * including ids this method does not handle.
	 */
	@Override
	public void update(Observable o, Object arg) {
		TableEditorModelEvent ev = (TableEditorModelEvent)arg;
		if (ev.getId() == TableEditorModelEvent.TABLE_PROVIDER_CHANGED) {
			refreshTableList();
		} else if (ev.getId() == TableEditorModelEvent.TABLE_ADDED) {
			Integer row = (Integer) ev.get("row");
			// The event must carry the new row's index as an Integer under "row", so exactly one
			// row is announced as inserted.
			tableModel.fireTableRowsInserted(row, row);
			autosizeTable(this);
		} else if (ev.getId() == TableEditorModelEvent.TABLE_REMOVED) {
			// The removed row's index is not used, so the whole table is refreshed.
			tableModel.fireTableDataChanged();
			autosizeTable(this);
		} else if (ev.getId() == TableEditorModelEvent.TABLE_NUMBER_CHANGED) {
			refreshTableList();
			setColumnSelectionInterval(0, 0);
		}
		refreshActions();
	}

	/**
	 * fireTableDataChanged makes the JTable drop its selection, so the first table is then
	 * selected again. With a null or empty list the view is left with no selection.
	 */
	private void refreshTableList() {
		tableModel.fireTableDataChanged();
		autosizeTable(this);
		List<Table> tables = TableEditorModel.getInstance().getTables();
		if (tables != null && tables.size() > 0) {
			setSelectedTable(tables.get(0));
		}
	}

	/**
	 * The row is the table's position in the model list, found by indexOf, so the list order and
	 * the row order must match.
	 */
	public void setSelectedTable(Table table) {
		if (table == null) {
			clearSelection();
			return;
		}
		int idx = TableEditorModel.getInstance().getTables().indexOf(table);
		getSelectionModel().setSelectionInterval(idx, idx);
		scrollToRow(idx);
	}
	
	/**
	 * A selected row that lies past the end of the list, or a null list, gives null instead of an
	 * index error.
	 */
	public Table getSelectedTable() {
		int row = getSelectedRow();
		if (row == -1)
			return null;
		List<Table> tables = TableEditorModel.getInstance().getTables();
		if (tables != null && tables.size() > row)
			return tables.get(row);
		else
			return null;
	}
	
	/**
	 * Scrolls only when autoscrolls is on. The cell rectangle leaves out the grid spacing.
	 */
	private void scrollToRow(int row) {
		if (getAutoscrolls()) {
            Rectangle cellRect = getCellRect(row, 0, false);
            if (cellRect != null)
                scrollRectToVisible(cellRect);
        }
	}
	
	private static void autosizeTable(JTable table) {
	}

	/**
	 * The constructor is private, so this is the only place an instance is made and added as an
	 * observer of the model.
	 */
	public static TableListView getInstance() {
		if (_instance == null) {
			_instance = new TableListView();
			TableEditorModel.getInstance().addObserver(_instance);
		}
		return _instance;
	}
	
	/**
	 * Reacts to every selection event, including ones fired while the selection is still
	 * adjusting, and passes the selected table, or null, to the content view.
	 */
	public class SelectionListener implements ListSelectionListener {
		
		public SelectionListener() {
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			TableContentView.getInstance().setTable(getSelectedTable());
			refreshActions();
		}
	}
	
	/**
	 * The row count follows the live list size, and a null list shows as zero rows.
	 */
	class TablesListModel extends AbstractTableModel {
		
		String[] columns = new String[]{"N", "Table Name"};

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			List l = TableEditorModel.getInstance().getTables();
			return l != null ? l.size() : 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			List<Table> tables = TableEditorModel.getInstance().getTables();
			if (tables == null)
				return null;
			Table table = tables.get(row);
			if (table == null)
				return null;
			if (col == 0)
				return "" + table.getNumber();
			else if (col == 1)
				return table.getName();
			else
				return null;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		@Override
		public String getColumnName(int column) {
			// Pads the header text, for example "N" becomes "  N ".
			return "  " + columns[column] + " ";
		}
		
	}
	
	/**
	 * Checks both press and release because platforms differ as to which of the two is the popup
	 * trigger.
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (!e.isPopupTrigger()) 
				return;
			// The row under the pointer is selected first, so the menu's actions apply to that
			// row. A click below the last row leaves the selection as it was.
			selectItem(e.getPoint());
			getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
		
		private void selectItem(Point pos) {
			int row = rowAtPoint(pos);
			if (row == -1)
				return;
			// Replaces the selection with this one row. The selection listener then runs
			// refreshActions before the menu appears.
			changeSelection(row, 0, false, false);
		}
	}
	
	/**
	 * Only a left-button double-click starts a rename of the selected table, called with a null
	 * event. Errors are printed, not passed on.
	 */
	class DoubleClickListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			try {
				if (e.getButton() != MouseEvent.BUTTON1) 
					return;
				if (e.getClickCount() != 2) 
					return;
				renameTableAction.actionPerformed(null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} 
		
	}

	/**
	 * Built on first use and then reused. Each item wraps a shared action, so its enabled state
	 * follows refreshActions.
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
			addMenuItem = new JMenuItem(addTableAction);
			// The given text replaces the action's own name on this item only.
			addMenuItem.setText("Add...");
		}
		return addMenuItem;
	}
	
	private JMenuItem getRemoveMenuItem() {
		if (removeMenuItem == null) {
			removeMenuItem = new JMenuItem(removeTableAction);
		}
		return removeMenuItem;
	}
	
	private JMenuItem getRenameTableMenuItem() {
		if (miRenameTable == null) {
			miRenameTable = new JMenuItem(renameTableAction);
		}
		return miRenameTable;
	}
	
	private JMenuItem getImportTableMenuItem() {
		if (importTableMenuItem == null) {
			importTableMenuItem = new JMenuItem(importTableAction);
			importTableMenuItem.setText("Import...");
		}
		return importTableMenuItem;
	}
	
	private JMenuItem getExportTableMenuItem() {
		if (exportTableMenuItem == null) {
			exportTableMenuItem = new JMenuItem(exportTableAction);
			exportTableMenuItem.setText("Export...");
		}
		return exportTableMenuItem;
	}
	
	/**
	 * Draws the number column bold, right-aligned and shaded grey unless the row is selected.
	 */
	class NumberCellRenderer extends DefaultTableCellRenderer {
		
		Color bgColor = new Color(243, 243, 243);
		Font font = new Font("Dialog", Font.BOLD, SwingUtil.scaleForDPI(11));

		public NumberCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// DefaultTableCellRenderer returns itself, so the setters below change the returned
			// component. They run for every cell because one renderer is reused for all cells.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBackground(isSelected ? table.getSelectionBackground() : bgColor);
			setFont(font);
			setBorder(new EmptyBorder(2, 4, 2, 4));
			// A null value shows as the text "null".
			setText("" + value);
			setHorizontalAlignment(JLabel.RIGHT);
			return comp;
		}
		
	}

	/**
	 * Keeps one border instance and reuses it for every cell.
	 */
	class DescriptionCellRenderer extends DefaultTableCellRenderer {
		
		Font font = new Font("Dialog", Font.PLAIN, SwingUtil.scaleForDPI(11));
		EmptyBorder border = new EmptyBorder(2, 4, 2, 4);

		public DescriptionCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(border);
			setFont(font);
			setText("" + value);
			return comp;
		}
		
	}

}
