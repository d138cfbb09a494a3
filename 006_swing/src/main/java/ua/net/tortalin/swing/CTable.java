/*
 * Binds a list of items of type T to the rows of a JTable and builds the table model from a list
 * of Column definitions. Each Column carries a header name, preferred width, tooltip, value getter
 * and setter, renderer and editor. The inner model reads the shared columns list for column count,
 * names, cell values and editability, and it keeps the item list itself. Adding or removing a
 * Column fires a structure change and then copies width, renderer and editor onto the rebuilt
 * TableColumns. Double-click and Enter fire action events to registered listeners, Ctrl+C copies
 * the selected cells as tab-separated text, and right-click selects the row under the pointer.
 */
package ua.net.tortalin.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Convenient extended JTable that allows to populate table data based on list and automatically creates model.
 * To add customized columns, use {@link #addColumn(Column)} method
 * @param <T>
 */
public class CTable<T> extends JTable {


    /**
     * Used by the model to log exceptions thrown by value getters while cells are read.
     */
    private static Logger log = Logger.getLogger(ua.net.tortalin.swing.CTable.class.getName());

    /**
     * Column definitions in model order: position i here is model column i, and the model reads
     * this list directly for the column count, the names, the values and editability.
     */
    ArrayList<Column> columns = new ArrayList<Column>();
    /**
     * Receivers of the events sent by fireActionEvent on a left double-click or on Enter.
     */
    ArrayList<ActionListener> actionsListeners = new ArrayList<>();

    /**
     * Create new Table model
     */
    public CTable() {
        // getCModel casts the model back to CTableModel, so the methods that use it depend on this
        // model staying installed.
        setModel(new CTableModel<T>());
        // With auto-resize off, each column keeps the preferred width taken from its Column, and
        // the table may grow wider than its viewport.
        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        getTableHeader().setBackground(UIManager.getColor("Table.background"));
        // The table also covers the empty area below the last row, so that area shows the table's
        // white background.
        this.setFillsViewportHeight(true);
        this.setRowHeight(20);
        setBackground(Color.WHITE);
        setGridColor(new Color(0xECECEC));
        // left-alignment for header
        ((DefaultTableCellRenderer) this.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
        this.getTableHeader().setReorderingAllowed(false);
        // A right-button press selects the row under the pointer unless that row is already part
        // of the selection.
        this.addMouseListener(new SelectItemOnRightClick());
        triggerActionOnDoubleClick();
        triggerActionOnEnterPressed();
        installActions();
    }

    private void installActions() {
        // The action map entry named copy takes precedence over the look-and-feel's inherited copy
        // action, so Ctrl+C runs copySelectedRecordsToClipboard.
        getInputMap().put(KeyStroke.getKeyStroke("ctrl c"), "copy");
        getActionMap().put("copy", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                copySelectedRecordsToClipboard();
            }
        });
    }

    private void triggerActionOnDoubleClick() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left-button click with a click count of exactly 2 fires the event; a
                // third rapid click has count 3 and does not fire again.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    fireActionEvent(new ActionEvent(CTable.this, ActionEvent.ACTION_PERFORMED, "action"));
                }
            }
        });
    }

    private void triggerActionOnEnterPressed() {
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Key listeners run before key bindings, and consuming the event keeps JTable's
                // own Enter binding from also moving the selection.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    fireActionEvent(new ActionEvent(CTable.this, ActionEvent.ACTION_PERFORMED, "action"));
                    e.consume();
                }
            }
        });
    }

    /**
     * Add column that displays number of row (1,2,3...)
     * @param name
     * @param width
     */
    public void addRowNumberColumn(String name, int width) {
        // Row numbers are not stored in the items; RowNumberRenderer derives them from the row
        // index at paint time.
        addColumn(new RowNumColumn<>(name, width));
    }

    class RowNumColumn<T> extends Column<T, String> {
        public RowNumColumn(String name, int width) {
            // With a null getter the model falls back to the item's toString as the cell value,
            // but the renderer replaces the shown text with the row number.
            super(name, width, null, new RowNumberRenderer());
        }
    }

    /**
     * Add column in the end of columns list
     * @param column
     */
    public void addColumn(Column<T, ?> column) {
        addColumn(column, columns.size());
    }

    /**
     * Add Column to columns list; the index is not used, the column is appended
     * @param column
     * @param index
     */
    public void addColumn(Column<T, ?> column, int index) {
        // JTable rebuilds its TableColumns from the model on a structure change, which drops
        // widths, renderers and editors; initNativeColumns must run afterwards to set them again.
        columns.add(column);
        getCModel().fireTableStructureChanged();
        initNativeColumns();
    }

    /**
     * Get Column by position of column in columns list
     * @param index
     * @return
     */
    public Column<T, ?> getColumn(int index) {
        // An out-of-range index returns null rather than throwing; setColumnTooltip relies on
        // this.
        if (index < 0 || index > columns.size() - 1) return null;
        return columns.get(index);
    }

    private CTableModel<T> getCModel() {
        return (CTableModel<T>) getModel();
    }

    private void initNativeColumns() {
        // Pairs view column i with columns.get(i) by position, which holds because the
        // TableColumns are rebuilt in model order and header reordering is disabled. A null
        // renderer or editor leaves JTable's default for the column class in effect.
        for (int i = 0; i < getColumnCount(); i++) {
            TableColumn tc = getColumnModel().getColumn(i);
            Column c = columns.get(i);
            tc.setPreferredWidth(c.getWidth());
            tc.setCellRenderer(c.getCellRenderer());
            tc.setCellEditor(c.getCellEditor());
        }
    }

    /**
     * Remove column from model
     * @param column
     */
    public void removeColumn(Column<T, ?> column) {
        // The structure change rebuilds the TableColumns from the model, so widths, renderers and
        // editors are applied again afterwards.
        columns.remove(column);
        getCModel().fireTableStructureChanged();
        initNativeColumns();
    }


    @Override
    protected JTableHeader createDefaultTableHeader() {
        // Header tooltips come from the Column under the pointer, read at hover time, so
        // setTooltipText takes effect without a rebuild.
        return new JTableHeader(columnModel) {
            public String getToolTipText(MouseEvent e) {
                java.awt.Point p = e.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                if (index == -1) return null;
                // Maps the view column to its model index, which is also the index into the
                // columns list.
                int realIndex = columnModel.getColumn(index).getModelIndex();
                if (realIndex >= columns.size()) return null;
                return columns.get(realIndex).getTooltipText();
            }

            @Override
            public Point getToolTipLocation(MouseEvent event) {
                // The tooltip is placed 15 pixels right of and 20 pixels below the pointer.
                return new Point(event.getPoint().x + 15, event.getPoint().y + 20);
            }
        };
    }

    /**
     * Add tooltip for column by column position
     * @param index
     * @param text
     */
    public void setColumnTooltip(int index, String text) {
        // An index outside the columns list is ignored.
        Column<T, ?> col = getColumn(index);
        if (col != null) col.setTooltipText(text);
    }

    /**
     * Per-column settings shared by the table and its model. Setters change only this object:
     * names, widths, renderers and editors reach the TableColumns when a column is next added or
     * removed, while the tooltip, the getter and the setter are read live.
     */
    public static class Column<T, V> {
        String name;
        /**
         * Default preferred width in pixels when a constructor without width is used.
         */
        int width = 100;
        String tooltip;
        /**
         * Null means the model shows the item's toString, or an empty string for a null item.
         */
        ValueGetter<T, V> valueGetter;
        /**
         * Null means edited values are dropped without changing the item.
         */
        ValueSetter<T, V> valueSetter;
        TableCellRenderer cellRenderer;
        /**
         * A cell is editable exactly when this is non-null, whether or not a setter is present.
         */
        TableCellEditor cellEditor;

        public Column(String name) {
            this.name = name;
        }


        public Column(String name, int width) {
            this.name = name;
            this.width = width;
        }

        public Column(String name, int width, ValueGetter<T, V> valueGetter) {
            this.name = name;
            this.width = width;
            this.valueGetter = valueGetter;
        }

        public Column(String name, int width, ValueGetter<T, V> valueGetter, TableCellRenderer cellRenderer) {
            this.name = name;
            this.width = width;
            this.valueGetter = valueGetter;
            this.cellRenderer = cellRenderer;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getName() {
            return name;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Get method transforms an object into table cell
         *
         * @return
         */
        public ValueGetter<T, V> getValueGetter() {
            return valueGetter;
        }

        /**
         * Set method transforms an object into table cell
         *
         * @param valueGetter
         */
        public void setValueGetter(ValueGetter<T, V> valueGetter) {
            this.valueGetter = valueGetter;
        }

        public void setValueSetter(ValueSetter<T, V> valueSetter) {
            this.valueSetter = valueSetter;
        }

        public ValueSetter<T, V> getValueSetter() {
            return valueSetter;
        }

        public String getTooltipText() {
            return tooltip;
        }

        public void setTooltipText(String tooltip) {
            this.tooltip = tooltip;
        }

        public TableCellRenderer getCellRenderer() {
            return cellRenderer;
        }

        public void setCellRenderer(TableCellRenderer cellRenderer) {
            this.cellRenderer = cellRenderer;
        }

        public void setCellEditor(TableCellEditor cellEditor) {
            this.cellEditor = cellEditor;
        }

        public TableCellEditor getCellEditor() {
            return cellEditor;
        }
    }

    /**
     * Extends DefaultTableModel but keeps its own item list and overrides the row count, the
     * values, the column data and editing, so the inherited data vector is never used for cells.
     */
    class CTableModel<B> extends DefaultTableModel {
        List<B> items = new ArrayList<>();
        /**
         * Fallback getter shared by every column that has no getter of its own.
         */
        DefaultValueFactory<B> defaultValueFactory = new DefaultValueFactory<B>();

        public CTableModel() {
        }

        @Override
        public String getColumnName(int column) {
            return columns.get(column).getName();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // A failing getter is logged at SEVERE and the cell shows null, so one bad item does
            // not stop painting; a null item also gives a null cell.
            try {
                ValueGetter<B,?> valueFactory = columns.get(col).getValueGetter();
                if (valueFactory == null) valueFactory = defaultValueFactory;
                B item = items.get(row);
                if (item == null) return null;
                return valueFactory.getValue(item);
            } catch (Exception e) {
                log.log(Level.SEVERE, "Error.", e);
                return null;
            }

        }

        public B getItem(int row) {
            return items.get(row);
        }

        public void addItem(B item) {
            addItem(item, items.size());
        }

        public void addItem(B item, int index) {
            // Index may range from 0 to the current size; a larger one makes List.add throw
            // IndexOutOfBoundsException before any event is fired.
            items.add(index, item);
            fireTableRowsInserted(index, index);
        }

        public void addItems(List<B> items) {
            addItems(items, this.items.size());
        }

        public void addItems(List<B> items, int index) {
            this.items.addAll(index, items);
            // Example: 3 items inserted at index 2 fire rows 2 to 4. An empty list fires nothing,
            // since the range would end before it starts.
            if (!items.isEmpty()) {
                fireTableRowsInserted(index, index + items.size() - 1);
            }
        }

        public void removeItem(B item) {
            // Finds the first equal item with equals; the item must be present, because an index
            // of -1 makes List.remove throw IndexOutOfBoundsException.
            int index = items.indexOf(item);
            removeItem(index);
        }

        public void removeItem(int index) {
            items.remove(index);
            fireTableRowsDeleted(index, index);
        }

        public void setItem(int index, B item) {
            items.set(index, item);
            fireTableRowsUpdated(index, index);
        }

        public void itemUpdated(B item) {
            int index = indexOfItem(item);
            rowUpdated(index);
        }

        public void rowUpdated(int row) {
            fireTableRowsUpdated(row, row);
        }

        public int indexOfItem(B item) {
            return items.indexOf(item);
        }

        @Override
        public int getColumnCount() {
            return columns.size();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Column class comes from the value in the first row, or Object for an empty table.
            // When a Column has no renderer, this choice picks JTable's default, for example
            // right-aligned text for a Number or a check box for a Boolean.
            if (getRowCount() == 0) return Object.class;
            Object value = getValueAt(0, columnIndex);
            return value != null ? value.getClass() : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Raw type because columns hold getters and setters of varied value types.
            Column c = columns.get(col);
            return c.getCellEditor() != null;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // A null item or a column without a setter leaves the item unchanged and fires no
            // event; otherwise the setter applies the edited value and the cell is repainted.
            B item = items.get(row);
            if (item == null) return;
            Column c = columns.get(column);
            ValueSetter valueSetter = c.getValueSetter();
            if (valueSetter == null) return;
            valueSetter.setValue(item, aValue);
            fireTableCellUpdated(row, column);
        }

        @Override
        public int getRowCount() {
            return items != null ? items.size() : 0;
        }

        public void setItems(List<B> items) {
            // Null is treated as empty, and the entries are copied into the model's own list, so
            // later changes to the caller's list do not reach the table.
            if (items == null) {
                items = Arrays.asList();
            }
            this.items.clear();
            this.items.addAll(items);

            fireTableDataChanged();
        }

        /**
         * Returns the live internal list; CTable.getItems hands out a copy instead.
         */
        public List<B> getItems() {
            return items;
        }
    }

    public interface ValueGetter<T, V> {
        V getValue(T t);

    }

    /**
     * Getter that turns an item into its toString, or an empty string for null.
     */
    public static class DefaultValueFactory<K> implements ValueGetter<K, String> {

        @Override
        public String getValue(K value) {
            return value != null ? value.toString() : "";
        }
    }

    public interface ValueSetter<T, V> {
        void setValue(T t, V v);
    }

    /**
     * Set new records content to table
     *
     * @param items
     */
    public void setItems(List<T> items) {
        // Null is treated as an empty list, which removes every row.
        if (items == null) items = Arrays.asList();
        getCModel().setItems(items);
    }

    /**
     * Clears table
     */
    public void clear() {
        setItems(Arrays.asList());
    }

    /**
     * Add item to the end of the list inside table model
     *
     * @param item
     */
    public void addItem(T item) {
        getCModel().addItem(item);
    }

    /**
     * Add items to the end of the list inside table model
     *
     * @param items
     */
    public void addItems(List<T> items) {
        getCModel().addItems(items);
    }

    /**
     * Add items on given position inside table model
     *
     * @param items
     */
    public void addItems(List<T> items, int index) {
        getCModel().addItems(items, index);
    }

    /**
     * Add item on given position inside table model
     *
     * @param item
     * @param row
     */
    public void addItem(T item, int row) {
        getCModel().addItem(item, row);
    }

    /**
     * Get full model list with records
     *
     * @return
     */
    public List<T> getItems() {
        // A copy, so callers cannot change the rows without the model firing events.
        return new ArrayList<>(getCModel().getItems());
    }

    /**
     * Remove item from the model
     *
     * @param item
     */
    public void removeItem(T item) {
        getCModel().removeItem(item);
    }

    /**
     * Each item is looked up and removed on its own with a separate event, and each must be
     * present.
     */
    public void removeItems(List<T> items){
        for(T item:items){
            getCModel().removeItem(item);
        }
    }

    /**
     * Set/update model record
     *
     * @param index
     * @param item
     */
    public void setItem(int index, T item) {
        getCModel().setItem(index, item);
    }

    /**
     * Remove item from the model by position
     *
     * @param index
     */
    public void removeItem(int index) {
        getCModel().removeItem(index);
    }

    /**
     * Get model item
     *
     * @param row
     * @return
     */
    public T getItem(int row) {
        return getCModel().getItem(row);
    }

    /**
     * Get row index inside table model for item
     *
     * @param item
     * @return
     */
    public int indexOfItem(T item) {
        return getCModel().indexOfItem(item);
    }

    /**
     * Inform table about item update, search for row in model
     * and call rowUpdate method to refresh row
     *
     * @param item
     */
    public void itemUpdated(T item) {
        getCModel().itemUpdated(item);
    }

    /**
     * Inform table about row update
     *
     * @param row
     */
    public void rowUpdated(int row){
        getCModel().rowUpdated(row);
    }

    /**
     * Get user-selected item from Table
     *
     * @return
     */
    public T getSelectedItem() {
        // getSelectedRow gives a view row and is used directly as a model row; the two agree while
        // no row sorter is installed.
        if (getSelectedRow() == -1) return null;
        return getItem(getSelectedRow());
    }

    /**
     * Get user-selected items list from Table
     *
     * @return
     */
    public List<T> getSelectedItems() {
        ArrayList<T> items = new ArrayList<>();
        // Rows come in ascending order, so the returned items follow table order rather than the
        // order of selection.
        int[] selectedRows = getSelectedRows();
        for (int i : selectedRows) {
            items.add(getItem(i));
        }
        return items;
    }

    /**
     * set selected item from Table
     *
     * @param item
     */
    public void setSelectedItem(T item) {
        setSelectedItem(item, false);
    }

    /**
     * set selected item from Table with possible scroll to selected item
     *
     * @param item
     * @param scroll
     */
    public void setSelectedItem(T item, boolean scroll) {
        int index = indexOfItem(item);
        setSelectedRow(index, scroll);
    }

    /**
     * set selected row with possible scroll to selected item
     *
     * @param index
     * @param scroll
     */
    public void setSelectedRow(int index, boolean scroll) {
        // Replaces any earlier selection with this one row.
        getSelectionModel().setSelectionInterval(index, index);
        if (scroll) {
            scrollToRow(index);
        }
    }

    /**
     * set selected item from Table with possible scroll to selected item
     *
     * @param items  items list to select
     * @param scroll scroll to first selected item
     */
    public void setSelectedItems(List<T> items, boolean scroll) {
        // The old selection is cleared first, so a null or empty list leaves nothing selected.
        // Each item is then added as its own one-row interval, and scrolling goes to the first
        // item in the list, which need not be the topmost row.
        getSelectionModel().clearSelection();
        if (items == null || items.isEmpty()) return;
        for (T item : items) {
            int index = indexOfItem(item);
            getSelectionModel().addSelectionInterval(index, index);
        }
        if (scroll) {
            int index = indexOfItem(items.get(0));
            scrollToRow(index);
        }
    }

    /**
     * Shows a cell's text as a tooltip only when the renderer needs more width than the cell has.
     * Example: preferred width 150 in a cell 100 wide gives the text; 150 in a cell 160 wide gives
     * null. A null value ends in the catch, so no tooltip appears.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        try {
            java.awt.Point p = event.getPoint();
            int col = columnAtPoint(p);
            int row = rowAtPoint(p);
            if ((row == -1) || (col == -1)) {
                return null;
            }
            Object value = getValueAt(row, col);
            TableCellRenderer renderer = getCellRenderer(row, col);
            // A renderer component built unselected and unfocused, used only to measure its
            // preferred size.
            Component comp = renderer.getTableCellRendererComponent(this, value, false, false, row, col);
            Dimension d = comp.getPreferredSize();
            Rectangle cellRect = getCellRect(row, col, false);
            if (cellRect.width >= d.width) {
                return null;
            }
            if (value.toString().isEmpty()) return null;
            return value.toString();

            } catch (Exception e){
                return null;
            }
        }

        @Override
        public Point getToolTipLocation (MouseEvent event){
            // The text is computed again, so cells whose text fits get no tooltip location.
            String text = getToolTipText(event);
            if (text == null || text.isEmpty()) return null;
            return new Point(event.getPoint().x + 15, event.getPoint().y + 20);
        }

        /**
         * Widths are indexed by view position and come from current widths rather than preferred
         * ones; setColumnWidths takes such a list back.
         */
        public List<Integer> getColumnWidths () {
            ArrayList<Integer> widths = new ArrayList<>();
            int colCount = getColumnModel().getColumnCount();
            for (int i = 0; i < colCount; i++) {
                widths.add(getColumnWidth(i));
            }
            return widths;
        }

        public void setColumnWidths (List < Integer > widths) {
            // Entries beyond the column count are ignored by setColumnWidth.
            for (int i = 0; i < widths.size(); i++) {
                setColumnWidth(i, widths.get(i));
            }
        }

        public void setColumnWidth (int col, int width){
            if (col >= 0 && col < getColumnModel().getColumnCount()) {
                getColumnModel().getColumn(col).setPreferredWidth(width);
            }
        }

        /**
         * Returns 0 for an index outside the column model.
         */
        public int getColumnWidth ( int col){
            if (col >= 0 && col < this.getColumnModel().getColumnCount()) {
                return getColumnModel().getColumn(col).getWidth();
            }
            return 0;
        }

        @Override
        protected void processMouseEvent (MouseEvent e){
            // On a plain left press over a cell that is not yet selected, selects that cell before
            // the default handling runs. Presses with Shift or Ctrl are left to the default extend
            // or toggle behaviour.
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                if (SwingUtilities.isLeftMouseButton(e) && !e.isShiftDown() && !e.isControlDown()) {
                    Point pt = e.getPoint();
                    int row = rowAtPoint(pt);
                    int col = columnAtPoint(pt);
                    if (row >= 0 && col >= 0) { // point is inside the table
                        if (!super.isCellSelected(row, col)) { // call super in order to check if a cell is explicitely selected
                            changeSelection(row, col, false, false);
                        }
                    }
                }
            }
            // Always passes the event on, so registered mouse listeners, including the
            // double-click handler, still receive it.
            super.processMouseEvent(e);
        }

        /**
         * scrol to row by row index
         *
         * @param row
         */
        public void scrollToRow ( int row){
            // Takes the row's rectangle in column 0 and grows it by 20 pixels above and below, so
            // neighbouring rows show too. Example: a row at y 200 with height 20 becomes y 180
            // with height 60.
            Rectangle rect = getCellRect(row, 0, true);
            int vpad = 20;
            rect = new Rectangle(rect.x, rect.y - vpad, rect.width, rect.height + 2 * vpad);
            this.scrollRectToVisible(rect);
        }

        /**
         * Scroll to last row in model
         */
        public void scrollToLastRow () {
            // On an empty table the row passed is -1.
            scrollToRow(getRowCount() - 1);
        };


        class SelectItemOnRightClick extends MouseAdapter {
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3)
                    selectItem(e.getPoint());
            }

            /**
             * A row already in the selection is left alone, so a right-click keeps a multi-row
             * selection; otherwise changeSelection replaces the selection with the clicked row.
             */
            private void selectItem(Point pos) {
                int row = rowAtPoint(pos);
                if (row != -1 && !isSelected(row)) {
                    changeSelection(row, 0, false, false);
                }
            }

            private boolean isSelected(int row) {
                int[] selectedRows = getSelectedRows();
                if (selectedRows == null || selectedRows.length == 0) return false;
                for (int i = 0; i < selectedRows.length; i++) {
                    if (selectedRows[i] == row) return true;
                }
                return false;

            }
        }

        static class RowNumberRenderer extends DefaultTableCellRenderer {

            /**
             * The value is ignored: view row 0 shows 1, row 1 shows 2, and so on.
             */
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setText("" + (row + 1));
                return c;
            }

        }

        public static class NumberRenderer extends DefaultTableCellRenderer {
            NumberFormat numberFormat = NumberFormat.getInstance();

            /**
             * The given format replaces the one created by the field initializer.
             */
            public NumberRenderer(NumberFormat numberFormat) {
                this.numberFormat = numberFormat;
            }

            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The value must be a Number, otherwise NumberFormat.format throws
                // IllegalArgumentException; null shows as empty text.
                setText(value == null ? "" : numberFormat.format(value));
                return c;
            }

        }

        public static class DateRenderer extends DefaultTableCellRenderer {
            DateFormat dateFormat = new SimpleDateFormat("YYYY-MM-DD HH:mm");

            public DateRenderer(DateFormat dateFormat) {
                this.dateFormat = dateFormat;
            }

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // A null value keeps the empty text set by the superclass. DateFormat.format
                // accepts a Date or a Number taken as epoch milliseconds; other types throw
                // IllegalArgumentException.
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (value == null) return c;
                if (value.getClass() == long.class) value = new Date((Long)value);
                setText(dateFormat.format(value));
                return c;
            }
        }

        /**
         * Joins cells with tabs and rows with the system line separator, with no trailing
         * separator. Example: two rows of three columns give a, b and c separated by tabs, a line
         * break, then d, e and f. Text comes from the getters, not the renderers.
         */
        public void copySelectedRecordsToClipboard() {
            StringBuffer sb = new StringBuffer();

            int[] selectedRows = getSelectedRows();
            // Uses the selected columns when column selection is allowed, otherwise every column
            // in index order; view indexes are used as model indexes, which agree since reordering
            // is disabled.
            int[] selectedColumns = getColumnSelectionAllowed() ? getSelectedColumns() : IntStream.range(0, getColumnCount()).toArray();
            for (int i = 0; i < selectedRows.length; i++) {
                int row = selectedRows[i];
                for (int j = 0; j < selectedColumns.length; j++) {
                    int col = selectedColumns[j];
                    String value = Optional.ofNullable(valueAtCell(row,col)).orElse("");
                    sb.append(value);
                    if (j != selectedColumns.length - 1) {
                        sb.append("\t");
                    }
                }
                if (i != selectedRows.length - 1) {
                    sb.append(System.lineSeparator());
                }
            }

            StringSelection stringSelection = new StringSelection(sb.toString());
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // No clipboard owner is passed, so nothing is told when the contents are replaced.
            clipboard.setContents(stringSelection, null);
        }

        /**
         * Gives the text a cell contributes to the clipboard. A RowNumColumn (exact class match)
         * yields row plus one, as its renderer shows; other columns use their getter or the
         * toString fallback, with null turned into an empty string.
         */
        String valueAtCell(int row, int col) {
            Column<T, ?> column = getColumn(col);
            if (column.getClass() == RowNumColumn.class) return Integer.toString(row+1);
            ValueGetter<T, ?> valueFactory = column.getValueGetter();
            if (valueFactory == null) {
                valueFactory = (ValueGetter<T, ?>) new DefaultValueFactory<T>();
            }
            Object value = valueFactory.getValue(getItem(row));
            return value != null ? value.toString() : "";
        }

        public synchronized void addActionListener(ActionListener l) {
            actionsListeners.add(l);
        }

        public synchronized void removeActionListener(ActionListener l) {
            actionsListeners.remove(l);
        }

        /**
         * Listeners run in registration order on the calling thread, which for mouse and key
         * events is the event dispatch thread.
         */
        protected void fireActionEvent(ActionEvent e) {
            for (ActionListener listener : actionsListeners) {
                listener.actionPerformed(e);
            }
        }

    }
