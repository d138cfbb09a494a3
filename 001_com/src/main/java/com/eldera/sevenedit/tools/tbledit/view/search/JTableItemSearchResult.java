/*
 * Shows table-item search hits in a read-only, single-selection table with Value, Description and
 * Table columns. Selecting a row moves the editor to that hit. The outer class holds the result
 * list, and the inner model reads it for every row count and cell. setSearchResults swaps the list
 * and tells the model to refresh. The selection listener reads the same list to point the table
 * list view and content view singletons at the chosen table and item. One label renderer draws
 * every cell.
 */
package com.eldera.sevenedit.tools.tbledit.view.search;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearchResult;
import com.eldera.sevenedit.tools.tbledit.view.TableContentView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;
import com.eldera.sevenedit.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JTableItemSearchResult extends JTable {

	static Font FONT_VALUE = new Font("Dialog", Font.BOLD, 11);
	static Font FONT_TEXT = new Font("Dialog", Font.PLAIN, 11);
	
	static final Color SELECTED_CELL_COLOR = new Color(122,184,244);
	static final Color CELL_BG_COLOR = new Color(243,243,243);
	
	
	List<TableItemSearchResult> searchResults;
	
	SearchResultsTableModel tableModel;
	
	public JTableItemSearchResult() {
		this.tableModel = new SearchResultsTableModel();
		this.setModel(tableModel);
		// Registering the renderer for String.class covers all three columns, because the model
		// reports String for every column.
		setDefaultRenderer(String.class,new ThisTableCellRenderer());		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
		setShowVerticalLines(false);
		setGridColor(new Color(225,225,225));
		
		getSelectionModel().addListSelectionListener(new ResultSelectionListener());
		setRowHeight(SwingUtil.scaleForDPI(20));
		// Must run after setModel, which builds the column model from the model's three columns;
		// asking for column 2 before that would fail.
		setColumnWidths();
	}
	
	private void setColumnWidths() {
		TableColumn col = this.getColumnModel().getColumn(0);
		col.setPreferredWidth(80);
		
		col = this.getColumnModel().getColumn(1);
		col.setPreferredWidth(300);
		
		col = this.getColumnModel().getColumn(2);
		col.setPreferredWidth(300);
	}
	
	
	class ResultSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Ignores events that arrive before any search, and skips the intermediate events
			// fired while the selection is still being dragged.
			if (searchResults == null) return;
			if (e.getValueIsAdjusting()) return;
			
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			if (!lsm.isSelectionEmpty()) {
				// With single selection, the minimum index is the one selected row. With no sorter
				// installed, a view row equals its index in searchResults.
				int selectedRow = lsm.getMinSelectionIndex();
				TableItemSearchResult searchResult = searchResults.get(selectedRow);
				// The item index is a position within the result's table (getValueAt passes it to
				// table.getItem), so the table is switched before the row is selected.
				TableListView.getInstance().setSelectedTable(searchResult.getTable());
				TableContentView.getInstance().setSelectedRow(searchResult.getItemIndex());
			}
		}
	}

	class SearchResultsTableModel extends AbstractTableModel {

		String[] colNames = {"Value", "Description", "Table"};

		
		public SearchResultsTableModel() {
			
		}


		public int getRowCount() {
			if (searchResults != null) {
				return searchResults.size();
			}
			return 0;
		}

		public int getColumnCount() {
			return colNames.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Out-of-range rows return null instead of throwing. With no results the row count is
			// 0, so every row is out of range.
			if (rowIndex < 0 || (rowIndex >= getRowCount())) return null;
			
			TableItemSearchResult searchResult = searchResults.get(rowIndex);
			Table table = searchResult.getTable();
			
			// The item is fetched by index on each call; the model stores no cell text of its own.
			TableItem item = table.getItem(searchResult.getItemIndex());
			if (columnIndex == 0) return item.getValue();
			else if (columnIndex == 1) return item.getDescription();
			else if (columnIndex == 2) return String.format("Table-%s (%s)",searchResult.getTable().getNumber(), searchResult.getTable().getName());
			return null;
		}

		@Override
		public String getColumnName(int col) {
			return colNames[col];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	
	}

	
	public List<TableItemSearchResult> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(List<TableItemSearchResult> searchResults) {
		// The list must be assigned before firing, because the model reads it when the table
		// refreshes. A full data change also makes JTable clear the selection, so the listener
		// sees an empty selection and navigates nowhere.
		this.searchResults = searchResults;
		tableModel.fireTableDataChanged();
	}


	/**
	 * One label instance paints every cell, so each call resets the background, foreground, font,
	 * text and tooltip. Any property left unset would carry over from the previous cell.
	 */
	class ThisTableCellRenderer extends JLabel implements TableCellRenderer {

		public ThisTableCellRenderer() {
			setBorder(new EmptyBorder(3,5,3,5));
			setOpaque(true);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Selected rows get the blue highlight and all other rows a plain white background,
			// whatever the focus state.
			if (isSelected) setBackground(SELECTED_CELL_COLOR);
			else setBackground(Color.WHITE);
			
			setForeground(Color.BLACK);
			String text = "";
			if (column == 0) {
				setFont(FONT_TEXT);
				text = (String) value;
			} else if (column == 1) {
				setFont(FONT_TEXT);
				text = (String) value;
			} else if (column == 2) {
				setFont(FONT_TEXT);
				text = (String) value;
			}
			setText(text);
			// The tooltip repeats the text, so a value cut off by a narrow column can still be
			// read in full.
			setToolTipText(text);
			return this;
		}
		
	}
}
