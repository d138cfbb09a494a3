/*
 * Shows search hits in a read-only table, one row per TableSearchResult in searchResults, with a
 * table number and name column and, in value mode, two more columns for the matched value and its
 * description. The list and the model share the searchResults field: the model reads rows from it,
 * and the selection listener reads the same index back. The selection listener then selects the
 * hit's table in the table editor's list view. Switching value mode rebuilds the columns, so the
 * preferred widths are set again after every switch.
 */
package com.eldera.sevenedit.tools.tbledit.view.search;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.search.TableSearchResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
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

/**
 * Table listing search hits, one row per entry of searchResults. A single selected row makes that
 * hit's table the selected table in the table editor's table list.
 */
public class SearchResultsTable extends JTable {
  static Font FONT_TABLE_NUMBER = new Font("Dialog", Font.BOLD, 11);
  static Font FONT_TABLE_NAME = new Font("Dialog", Font.PLAIN, 11);
  static final Color SELECTED_CELL_COLOR = new Color(122, 184, 244);
  static final Color CELL_BG_COLOR = new Color(243, 243, 243);
  
  /**
   * Raw list holding TableSearchResult elements; row N of the table is element N. Null is allowed
   * and shows as zero rows.
   */
  List searchResults;
  /**
   * Initialized with the field, before the constructor body runs, so setModel below receives this
   * instance.
   */
  SearchResultsTableModel tableModel = new SearchResultsTableModel();
  
  public SearchResultsTable() {
    super();
    setModel(tableModel);
    // Both renderers are chosen through getColumnClass: column 0 reports Integer and columns 1 to
    // 3 report String, so every column uses this renderer.
    setDefaultRenderer(Integer.class, new ThisTableCellRenderer());
    setDefaultRenderer(String.class, new ThisTableCellRenderer());
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setRowSelectionAllowed(true);
    setShowVerticalLines(false);
    setGridColor(new Color(225, 225, 225));
    getSelectionModel().addListSelectionListener(new ResultSelectionListener());
    setRowHeight(20);
    // The model starts with showValueColumns false, so the first call sizes the two-column layout.
    setColumnWidths();
  }
  
  /**
   * Sets preferred widths by model column count: four columns get 50/200/50/200, two columns get
   * 50/600. It must run after any structure change, because the rebuilt columns start with default
   * widths.
   */
  private void setColumnWidths() {
    if (tableModel.isShowValueColumns()) {
      TableColumn col = getColumnModel().getColumn(0);
      col.setPreferredWidth(50);
      col = getColumnModel().getColumn(1);
      col.setPreferredWidth(200);
      col = getColumnModel().getColumn(2);
      col.setPreferredWidth(50);
      col = getColumnModel().getColumn(3);
      col.setPreferredWidth(200);
    } else {
      TableColumn col = getColumnModel().getColumn(0);
      col.setPreferredWidth(50);
      col = getColumnModel().getColumn(1);
      col.setPreferredWidth(600);
    }
  }
  
  class ResultSelectionListener implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
      // With no list there are no rows, so any index would be meaningless.
      if (searchResults == null) return; 
      // Skips the intermediate events fired while the mouse drags a selection, so the editor's
      // list changes only once, on the settled row.
      if (e.getValueIsAdjusting())
        return;
      ListSelectionModel lsm = (ListSelectionModel)e.getSource();
      if (!lsm.isSelectionEmpty()) {
        // Under SINGLE_SELECTION the minimum index is the one selected row, used directly as an
        // index into searchResults.
        int selectedRow = lsm.getMinSelectionIndex();
        TableSearchResult searchResult = (TableSearchResult)searchResults.get(selectedRow);
        TableEditor.getInstance().getView().getMainPanel().getListView().setSelectedTable(searchResult.getTable());
      }
    }
    
  }
  
  private void addDummyValues() {
    searchResults = new ArrayList();
    searchResults.add(new TableSearchResult(new Table(5, "Table 5", 1)));
    searchResults.add(new TableSearchResult(new Table(50, "Table 50", 1)));
    searchResults.add(new TableSearchResult(new Table(100, "Table 100", 1)));
  }
  
  class SearchResultsTableModel extends AbstractTableModel {
    /**
     * Defaults to false, so a new model shows two columns until setShowValueColumns(true).
     */
    boolean showValueColumns;
    
    String[] colNames = {"#", "Table Name", "Value", "Value Description"};
    String[] colNames2 = {"#", "Table Name"};

    public SearchResultsTableModel() {
    }

    public int getRowCount() {
      if (searchResults != null)
        return searchResults.size();
      else
        return 0;
    }

    public int getColumnCount() {
      if (showValueColumns)
        return colNames.length;
      else
        return colNames2.length;
    }

    /**
     * Out-of-range rows give null, which the renderer shows as empty text. Columns 2 and 3 read
     * the table item at getValueIndex(); a value index of -1 means the hit has no item, and the
     * cell shows "" instead.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      if ((rowIndex >= 0) && (rowIndex < getRowCount())) {
        TableSearchResult searchResult = (TableSearchResult)searchResults.get(rowIndex);
        if (columnIndex == 0) {
          return new Integer(searchResult.getTable().getNumber());
        } else if (columnIndex == 1) {
          return searchResult.getTable().getDescription();
        } else if (columnIndex == 2) {
          if (searchResult.getValueIndex() != -1) return searchResult.getTable().getItem(searchResult.getValueIndex()).getValue();
          else return "";
        } else if (columnIndex == 3) {
          if (searchResult.getValueIndex() != -1) return searchResult.getTable().getItem(searchResult.getValueIndex()).getDescription();
          else return "";
        }
        return null;
      } else
        return null;
    }

    public Class getColumnClass(int columnIndex) {
      if (columnIndex == 0) return Integer.class;
      else if (columnIndex == 1) return String.class;
      else if (columnIndex == 2) return String.class;
      else if (columnIndex == 3) return String.class;
      // Only reached for indexes outside 0 to 3, which the two column layouts never produce.
      return super.getColumnClass(columnIndex);
    }

    public String getColumnName(int col) {
      if (showValueColumns) return colNames[col];
      else return colNames2[col];
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public boolean isShowValueColumns() {
      return showValueColumns;
    }

    /**
     * fireTableStructureChanged makes the JTable rebuild its columns and headers from
     * getColumnCount and getColumnName.
     */
    public void setShowValueColumns(boolean showValueColumns) {
      this.showValueColumns = showValueColumns;
      fireTableStructureChanged();
    }
  }

  public List getSearchResults() {
    return searchResults;
  }

  /**
   * Replaces the whole list and tells the table every row may have changed, so the row count is
   * read again.
   */
  public void setSearchResults(List searchResults) {
    this.searchResults = searchResults;
    tableModel.fireTableDataChanged();
  }

  /**
   * One label instance is reused to paint every cell. Every property that varies between cells is
   * therefore set again on each call.
   */
  class ThisTableCellRenderer extends JLabel implements TableCellRenderer {
    public ThisTableCellRenderer() {
      super();
      setBorder(new EmptyBorder(3, 5, 3, 5));
      // A JLabel is transparent by default; it must be opaque for the backgrounds below to be
      // painted.
      setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Styling is keyed to the model column, so it follows the data even if the user drags
      // columns into another order.
      column = table.convertColumnIndexToModel(column);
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
      String text = "";
      // Null values (out-of-range rows) leave the cell text empty, with the plain left alignment
      // set above.
      if (value != null) {
        if (column == 0) {
          setFont(FONT_TABLE_NUMBER);
          setHorizontalAlignment(SwingConstants.RIGHT);
          text = ((Integer)value).toString();
        } else if (column == 1) {
          setFont(FONT_TABLE_NAME);
          setHorizontalAlignment(SwingConstants.LEFT);
          text = (String)value;
       } else if (column == 2) {
          setFont(FONT_TABLE_NAME);
          setHorizontalAlignment(SwingConstants.LEFT);
          text = (String)value;
       } else if (column == 3) {
          setFont(FONT_TABLE_NAME);
          setHorizontalAlignment(SwingConstants.LEFT);
          text = (String)value;
        }
      }
      setText(text);
      // The tooltip repeats the cell text, so a value cut off by a narrow column can still be read
      // in full.
      setToolTipText(text);
      return this;
    }
  }

  public boolean isShowValueColumns() {
    return tableModel.isShowValueColumns();
  }

  /**
   * The model change comes first, because it rebuilds the columns, and setColumnWidths then sizes
   * the new columns.
   */
  public void setShowValueColumns(boolean showValueColumns) {
    this.tableModel.setShowValueColumns(showValueColumns);
    setColumnWidths();
  }
}
