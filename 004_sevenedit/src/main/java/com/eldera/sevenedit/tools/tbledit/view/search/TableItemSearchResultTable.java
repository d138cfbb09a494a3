/*
 * Shows search results as a read-only three-column table of value, description and owning table,
 * and when the user picks a row, moves the main table editor to that table and item. The model and
 * the selection listener are inner classes that read the enclosing searchResults field directly.
 * Because of that, setSearchResults only swaps the list and fires a data-changed event for the
 * rows to be rebuilt. One shared label renders every cell, setting colors, font, text and tooltip
 * on each call.
 */
package com.eldera.sevenedit.tools.tbledit.view.search;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearchResult;
import com.eldera.sevenedit.util.StringHelper;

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

public class TableItemSearchResultTable extends JTable {

	static Font FONT_VALUE = new Font("Dialog", Font.BOLD, 11);
	static Font FONT_TEXT = new Font("Dialog", Font.PLAIN, 11);

	static final Color SELECTED_CELL_COLOR = new Color(122, 184, 244);
	static final Color CELL_BG_COLOR = new Color(243, 243, 243);

	/**
	 * Null until the first setSearchResults; while it is null the model reports zero rows and the
	 * selection listener returns at once.
	 */
	List<TableItemSearchResult> searchResults;

	SearchResultsTableModel tableModel = new SearchResultsTableModel();

	public TableItemSearchResultTable() {
		super();
		// The model is installed before setColumnWidths because the three columns are created from
		// the model's column count at this point.
		setModel(tableModel);
		// Every column reports String.class, so this renderer paints all three columns.
		setDefaultRenderer(String.class, new ThisTableCellRenderer());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
		setShowVerticalLines(false);
		getSelectionModel().addListSelectionListener(
				new ResultSelectionListener());
		setRowHeight(20);
		setColumnWidths();
	}

	private void setColumnWidths() {
		TableColumn col = getColumnModel().getColumn(0);
		col.setPreferredWidth(100);
		col = getColumnModel().getColumn(1);
		col.setPreferredWidth(300);
		col = getColumnModel().getColumn(2);
		col.setPreferredWidth(300);
	}

	class ResultSelectionListener implements ListSelectionListener {

		/**
		 * Acts only once a selection change has settled and left a row selected. The empty
		 * selection caused when new results replace the old ones is ignored. Under single
		 * selection the minimum index is the one selected row, and that row picks the result. The
		 * editor then selects the result's table in its list view and the result's item index in
		 * its content view.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (searchResults == null) {
				return;
			}
			if (e.getValueIsAdjusting()) {
				return;
			}
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			if (!lsm.isSelectionEmpty()) {
				int selectedRow = lsm.getMinSelectionIndex();
				TableItemSearchResult searchResult = searchResults
						.get(selectedRow);
				TableEditor.getInstance().getView().getMainPanel()
						.getListView()
						.setSelectedTable(searchResult.getTable());
				TableEditor.getInstance().getView().getMainPanel()
						.getContentView()
						.setSelectedRow(searchResult.getItemIndex());
			}

		}

	}

	class SearchResultsTableModel extends AbstractTableModel {

		String[] colNames = new String[] { "Value", "Description", "Table" };

		public SearchResultsTableModel() {
			super();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			if (searchResults != null) {
				return searchResults.size();
			} else {
				return 0;
			}
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return colNames.length;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Returns an empty cell for row indexes outside the current list instead of indexing
			// past it.
			if (rowIndex < 0 || rowIndex >= getRowCount()) {
				return null;
			}
			TableItemSearchResult searchResult = searchResults.get(rowIndex);
			Table table = searchResult.getTable();
			// The item is fetched from its table by the stored index on every call, so cells show
			// the item's current value and description.
			TableItem item = table.getItem(searchResult.getItemIndex());

			if (columnIndex == 0) {
				return item.getValue();
			} else if (columnIndex == 1) {
				return StringHelper.empty2str(item.getDescription(), "No Description");
			} else if (columnIndex == 2) {
				// For example, table number 12 with description Colors shows as "Table-12
				// (Colors)".
				return String.format("Table-%s (%s)",
						searchResult.getTable().getNumber(), searchResult
								.getTable().getDescription());
			}
			return null;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		public String getColumnName(int col) {
			return colNames[col];
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
		 */
		public Class<?> getColumnClass(int columnIndex) {

			return String.class;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}

	public List<TableItemSearchResult> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(List<TableItemSearchResult> searchResults) {
		this.searchResults = searchResults;
		tableModel.fireTableDataChanged();
	}

	class ThisTableCellRenderer extends JLabel implements TableCellRenderer {

		/**
		 * Instantiates a new table cell renderer.
		 */
		public ThisTableCellRenderer() {
			super();
			setBorder(new EmptyBorder(3, 5, 3, 5));
			// A JLabel paints its background only when opaque; without this the selection color
			// would not show.
			setOpaque(true);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// One label instance paints every cell, so background, foreground and font are reset
			// on each call to keep one cell's state from carrying into the next.
			if (isSelected) {
				setBackground(SELECTED_CELL_COLOR);
			} else {
				setBackground(Color.WHITE);
			}
			setForeground(Color.BLACK);

			String text = "";
			if (column == 0) {
				this.setFont(FONT_TEXT);
				text = (String) value;
			} else if (column == 1) {
				this.setFont(FONT_TEXT);
				text = (String) value;
			} else if (column == 2) {
				this.setFont(FONT_TEXT);
				text = (String) value;
			}

			setText(text);
			// The full text is also the tooltip, so text cut off by a narrow column can still be
			// read.
			setToolTipText(text);
			return this;
		}
	}

}
