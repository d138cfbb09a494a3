/*
 * Shows table search results as a read-only two-column Swing table, with the table's number in
 * column 0 and its description in column 1. The searchResults list is the shared state. The inner
 * model reads rows from it by index, and setSearchResults swaps the list and fires a data-changed
 * event so the view redraws. Picking a row looks up the same index in that list and tells the
 * TableEditor's list view to select that result's table. A single custom renderer draws every cell
 * in both columns.
 */
package com.eldera.sevenedit.tools.tbledit.view.search;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.model.search.TableSearchResult;
import com.eldera.sevenedit.tools.tbledit.TableEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JTableSearchResult extends JTable {

	static Font FONT_TABLE_NUMBER = new Font("Dialog", Font.BOLD, 11);
	static Font FONT_TABLE_NAME = new Font("Dialog", Font.PLAIN, 11);
	static final Color SELECTED_CELL_COLOR = new Color(122, 184, 244);
	static final Color CELL_BG_COLOR = new Color(243, 243, 243);
	
	/**
	 * A null list behaves like an empty one: the model reports zero rows and the selection
	 * listener does nothing.
	 */
	List<TableSearchResult> searchResults; //elements same order as rows in table	
	SearchResultsTableModel tableModel = new SearchResultsTableModel();
	
	public JTableSearchResult(){
		super();

		// The model has to be installed before setColumnWidths, because the two columns are
		// created from it; earlier, getColumn(1) would have no column to return.
		setModel(tableModel);		
		// Renderers are chosen by the class that getColumnClass returns, so these two
		// registrations cover columns 0 and 1.
		setDefaultRenderer(Integer.class, new ThisTableCellRenderer());		
		setDefaultRenderer(String.class, new ThisTableCellRenderer());		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
		setShowVerticalLines(false);
		setGridColor(new Color(225, 225, 225));
		getSelectionModel().addListSelectionListener(new ResultSelectionListener());
		setRowHeight(20);
		setColumnWidths();
	}
	
	private void setColumnWidths(){
		//#		
		TableColumn col = getColumnModel().getColumn(0);
		col.setPreferredWidth(60);
		//name
		col = getColumnModel().getColumn(1);		
		col.setPreferredWidth(600);		
	}

	class ResultSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (searchResults == null){
				return;
			}
			// Intermediate events while a mouse drag is in progress are skipped, so the editor is
			// told only once, about the final row.
			if (e.getValueIsAdjusting())
				return;

			ListSelectionModel lsm = (ListSelectionModel) e.getSource();


			if (!lsm.isSelectionEmpty()) {
				// Under single selection the minimum index is the only selected row, and it is
				// used directly as an index into searchResults.
				int selectedRow = lsm.getMinSelectionIndex();
				TableSearchResult searchResult = searchResults.get(selectedRow);
				TableEditor.getInstance().getView().getMainPanel().getListView().setSelectedTable(searchResult.getTable());				
				
			}
		}
	}
	
	class SearchResultsTableModel extends AbstractTableModel {

		String[] columnNames = { "Name", "Description" };				

		public SearchResultsTableModel() {;}

		public int getRowCount() {
			if (searchResults != null){
				return searchResults.size();
			}
			return 0;
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows outside the current list give null, which the renderer shows as empty text.
			if (rowIndex < 0 || rowIndex >= getRowCount())
				return null;

			TableSearchResult searchResult = searchResults.get(rowIndex);
			Table table = searchResult.getTable();
			
			// The renderer casts column 0 values to Integer, so getNumber's value must box to
			// Integer.
			if (columnIndex == 0)
				return table.getNumber();
			else if (columnIndex == 1)
				return table.getDescription();			
			else
				return null;

		}
		public Class<?> getColumnClass(int columnIndex) {

			if (columnIndex == 0)
				return Integer.class;			
			else if (columnIndex == 1)
				return String.class;			
			else
				return super.getColumnClass(columnIndex);
		}

		public String getColumnName(int col) {
			return columnNames[col];			
		}
		public boolean isCellEditable(int row, int col) {
			return false; 
		}
	}
	public List<TableSearchResult> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(List<TableSearchResult> searchResults) {
		this.searchResults = searchResults;
		tableModel.fireTableDataChanged();
	}

	
	/**
	 * One JLabel instance paints every cell, so each call resets background, foreground and
	 * alignment to stop one cell's state leaking into the next.
	 */
	class ThisTableCellRenderer extends JLabel implements TableCellRenderer {
		
		public ThisTableCellRenderer() {
			setBorder(new EmptyBorder(3,5,3,5));
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			if (isSelected) {
				setBackground(SELECTED_CELL_COLOR);
			} else {
				if (column == 0) {
					setBackground(CELL_BG_COLOR);
				} else {
					setBackground(Color.WHITE); 
				}
			}
			setForeground(Color.BLACK);
			
			setHorizontalAlignment(SwingConstants.LEFT);
			// A null value shows an empty label and keeps whatever font the previous cell set.
			String text = "";
			if (value != null) {
				if (column == 0) { //#					
					setFont(FONT_TABLE_NUMBER);					
					setHorizontalAlignment(SwingConstants.RIGHT);
					text = ((Integer) value).toString();
				} else if (column == 1) { //name
					setFont(FONT_TABLE_NAME);
					setHorizontalAlignment(SwingConstants.LEFT);					
					text = (String) value;					
				}
			}
			setText(text);
			// The tooltip repeats the text so a description cut off by the column width can still
			// be read in full.
			setToolTipText(text);

			return this;
		}
	}
	
}
