/*
 * Shows a tree of TreeTableItem nodes as a flat JTable: the visible rows are rebuilt by walking
 * from the root depth-first, descending only into expanded items, and the model holds that flat
 * list. Each Column supplies a value getter that turns an item's value into a cell, and the first
 * column is drawn by a renderer that puts an indent and an expand/collapse icon before the
 * column's own renderer. A listener on the root rebuilds the rows on every event it reports and
 * restores the selection by item. Double-click, Enter, +/-, the left/right arrows and a click on
 * the icon area change expansion, and double-click and Enter also notify the ActionListeners.
 */
package ua.net.tortalin.swing.treetable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import ua.net.tortalin.swing.CTable;

public class TreeTable<T> extends JTable {

  private static Logger log = Logger.getLogger(TreeTable.class.getName());
  /**
   * Column descriptors in model order; the model's column count, names and values are all read
   * from this list, so entry i is model column i.
   */
  ArrayList<TreeTable.Column> columns = new ArrayList<>();
  ArrayList<ActionListener> actionsListeners = new ArrayList<>();
  TreeTableItem<T> root;
  boolean rootVisible = true;
  /**
   * One listener instance, so setRoot can detach it from the previous root.
   */
  TreeTable<T>.ItemListener itemListener = new TreeTable.ItemListener();
  /**
   * Pixels of indent per tree level; also the width of the expand/collapse click area.
   */
  int indentSize = 18;

  public TreeTable() {
    setModel(new TreeTableModel());
    // With auto-resize off, the preferred widths taken from Column.getWidth are kept, and a wide
    // table scrolls horizontally instead of squeezing its columns.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    getTableHeader().setBackground(UIManager.getColor("Table.background"));
    setFillsViewportHeight(true);
    setRowHeight(20);
    setBackground(Color.WHITE);
    setGridColor(new Color(0xececec));
    setShowGrid(false);
    setShowVerticalLines(false);

    ((DefaultTableCellRenderer) getTableHeader().getDefaultRenderer())
      .setHorizontalAlignment(SwingConstants.LEFT);

    getTableHeader().setReorderingAllowed(false);
    // DefaultTableModel reports Object.class for every column, so this renderer draws any column
    // whose own renderer is null.
    setDefaultRenderer(Object.class, new TreeTable.CellRenderer());
    setDefaultRenderer(String.class, new TreeTable.CellRenderer());
    setDefaultRenderer(Integer.class, new TreeTable.CellRenderer());

    // These helpers register themselves as listeners in their constructors, so no reference to
    // them needs to be kept.
    new TreeTable.SelectItemOnRightClick(this);

    new TreeTable.ExpandOnDoubleClick(this);
    new TreeTable.ExpandOnEnterKeyPressed(this);

    // Registered after the expand listeners, so on a double-click or Enter the item is toggled
    // before the action event is fired.
    triggerActionOnDoubleClick();
    triggerActionOnEnterPressed();

    installActions();
  }

  /**
   * Detaching from the old root first stops that tree's events from rebuilding this table; a null
   * root gives zero rows.
   */
  public void setRoot(TreeTableItem<T> root) {
    if (this.root != null) this.root.removeListener(itemListener);
    this.root = root;
    if (root != null) root.addListener(itemListener);
    updateRows();
  }
  
  public TreeTableItem<T> getRoot() {
    return root;
  }

  public void addColumn(TreeTable.Column<T, ?> column) {
    addColumn(column, columns.size());
  }

  public void addColumn(TreeTable.Column<T, ?> column, int index) {
    columns.add(column);
    // A structure change makes JTable recreate its TableColumns, which drops widths and renderers,
    // so they must be applied again right after.
    getTreeTableModel().fireTableStructureChanged();
    updateColumnWidths();
  }

  public TreeTable.Column<T, ?> getColumn(int index) {
    if (index < 0 || index > columns.size() - 1) return null;
    return columns.get(index);
  }
  
  @SuppressWarnings("unchecked")
  private TreeTable<T>.TreeTableModel<T> getTreeTableModel() {
    return (TreeTable<T>.TreeTableModel<T>)this.getModel();
  }

  /**
   * Pairs view column i with list entry i; this holds because columns are recreated in model order
   * and header reordering is disabled. Column 0 always gets the tree renderer, which in turn wraps
   * column 0's own renderer.
   */
  private void updateColumnWidths() {
    for (int i = 0; i < getColumnCount(); i++) {
      TableColumn tc = getColumnModel().getColumn(i);
      TreeTable.Column c = columns.get(i);
      tc.setPreferredWidth(c.getWidth());

      if (i == 0) tc.setCellRenderer(new TreeCellRenderer());
      else tc.setCellRenderer(c.getCellRenderer());
    }
  }

  /**
   * The structure change rebuilds the TableColumns before the widths and renderers are applied to
   * them again.
   */
  public void removeColumn(TreeTable.Column<T, ?> column) {
    columns.remove(column);
    getTreeTableModel().fireTableStructureChanged();
    updateColumnWidths();
  }

  private void updateRows() {
    // Replaces the whole row list, so rows are recomputed from the tree on every call.
    getTreeTableModel().setItems(toList(root));
  }

  /**
   * With the root hidden, rows start at its children; for example a root R with children A and B,
   * where only A is expanded and has A1, gives rows A, A1, B. A collapsed hidden root gives no
   * rows at all.
   */
  private List<TreeTableItem<T>> toList(TreeTableItem<T> parent) {
    List<TreeTableItem<T>> items = new ArrayList<>();
    if (parent == null) return items;
    boolean appendParent = true;
    if (parent == root && !rootVisible) appendParent = false;
    if (appendParent) items.add(parent);
    appendChildren(parent, items);
    return items;
  }

  /**
   * Pre-order: each child is added before its subtree. A collapsed item is listed, but nothing
   * below it is, even if its descendants are expanded.
   */
  private void appendChildren(TreeTableItem<T> parent, List<TreeTableItem<T>> items) {
    if (parent == null) return;
    if (parent.isExpanded()) {
      for (int i = 0; i < parent.getChildrenCount(); i++) {
        TreeTableItem<T> child = parent.getChild(i);
        items.add(child);
        appendChildren(child, items);
      }
    }
  }

  /**
   * Passes the view row straight to the model as a list index.
   */
  public TreeTableItem<T> itemAtRow(int row) {
    return getTreeTableModel().getItem(row);
  }

  protected JTableHeader createDefaultTableHeader() {
    // Header tooltips come from the Column: the mouse x selects a view column, which is mapped to
    // its model index and then to the list entry; an index past the list end gives no tooltip.
    return new JTableHeader(columnModel) {
      public String getToolTipText(MouseEvent e) {
        Point p = e.getPoint();
        int index = columnModel.getColumnIndexAtX(p.x);
        if (index == -1) return null;
        int realIndex = columnModel.getColumn(index).getModelIndex();
        if (realIndex >= columns.size()) return null;
        return (columns.get(realIndex)).getTooltipText();
      }

      public Point getToolTipLocation(MouseEvent event) {
        // Shows the tooltip 15 px right of and 20 px below the cursor so it does not cover the
        // pointer.
        return new Point(event.getPoint().x + 15, event.getPoint().y + 20);
      }
    };
  }

  /**
   * These bindings go in the focused-component input map, so the keys act on the selected item
   * while the table itself has focus.
   */
  private void installActions() {
    getInputMap().put(KeyStroke.getKeyStroke("ctrl c"), "copy");
    getActionMap().put("copy", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
      }
    });

    getActionMap().put("expand", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        expandSelected();
      }
    });

    getActionMap().put("collapse", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        collapseSelected();
      }
    });

    // VK_SUBTRACT and VK_ADD are the numeric keypad minus and plus keys.
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), "collapse");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "expand");

    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "collapse");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "expand");
  }

  private void triggerActionOnDoubleClick() {
    this.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
          fireActionEvent(new ActionEvent(TreeTable.this, ActionEvent.ACTION_PERFORMED, "action"));
        }
      }
    });
  }

  private void triggerActionOnEnterPressed() {
    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Consuming Enter after firing keeps JTable's own Enter binding, which moves the selection
        // to the next row, from running.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          fireActionEvent(new ActionEvent(TreeTable.this, ActionEvent.ACTION_PERFORMED, "action"));
          e.consume();
        }
      }
    });
  }

  /**
   * getSelectedRows returns ascending row indices, so the items come back in display order.
   */
  public List<TreeTableItem<T>> getSelectedItems() {
    ArrayList<TreeTableItem<T>> items = new ArrayList<>();
    int selectedRows[] = getSelectedRows();
    for (int row : selectedRows) {
      items.add(itemAtRow(row));
    }
    return items;
  }

  /**
   * Items that are not currently rows (for example under a collapsed ancestor) are skipped, so
   * they end up unselected.
   */
  public void setSelectedItems(List<TreeTableItem<T>> items) {
    this.getSelectionModel().clearSelection();
    for (TreeTableItem<T> item : items) {
      int index = getTreeTableModel().indexOfItem(item);
      if (index != -1) 
        this.getSelectionModel().addSelectionInterval(index, index);
    }
  }
  
  /**
   * Returns selected item (first selected if multi selection).
   * @see #getSelectedItems()
   */
  public TreeTableItem<T> getSelectedItem() {
    if (getSelectedRow() == -1) 
      return null;
    return itemAtRow(getSelectedRow());
  }
  
  public void setSelectedItem(TreeTableItem<T> item) {
    setSelectedItem(item, false);
  }
  
  public void setSelectedItem(TreeTableItem<T> item, boolean scroll) {
    int index = indexOfItem(item);
    setSelectedRow(index, scroll);
  }
  
  public void setSelectedRow(int index, boolean scroll) {
    getSelectionModel().setSelectionInterval(index, index);
    if (scroll)
      scrollToRow(index);
  }

  public int indexOfItem(TreeTableItem<T> item) {
    return getTreeTableModel().indexOfItem(item);
  }
  
  /**
   * Pads the target 20 px above and below so neighbouring rows show too; with 20 px rows, row 5 at
   * y=100 scrolls to the rectangle y=80, height 60.
   */
  public void scrollToRow(int row) {
    Rectangle rect = getCellRect(row, 0, true);
    int vpad = 20;
    rect = new Rectangle(rect.x, rect.y - vpad, rect.width, rect.height + 2 * vpad);
    scrollRectToVisible(rect);
  }  
  
  void toggleExpanded() {
    // Acts only on the first selected row, even when several rows are selected.
    TreeTableItem<?> selectedItem = getSelectedItem();
    if (selectedItem != null)
      selectedItem.setExpanded(!selectedItem.isExpanded());
  }
  
  void expandSelected() {
    TreeTableItem<?> selectedItem = getSelectedItem();
    if (selectedItem != null && !selectedItem.isExpanded()) {
      selectedItem.setExpanded(true);
    }
  }

  void collapseSelected() {
    TreeTableItem<?> selectedItem = getSelectedItem();
    if (selectedItem != null && selectedItem.isExpanded()) {
      selectedItem.setExpanded(false);
    }
  }

  /**
   * Listeners are called in the order added; one added twice is called twice.
   */
  public synchronized void addActionListener(ActionListener l) {
    actionsListeners.add(l);
  }

  public synchronized void removeActionListener(ActionListener l) {
    actionsListeners.remove(l);
  }

  protected void fireActionEvent(ActionEvent e) {
    for (ActionListener listener : actionsListeners) {
      listener.actionPerformed(e);
    }
  }

  /**
   * A right-click on an unselected row selects only that row; on a row already selected it keeps
   * the whole selection, so a popup can act on all selected items.
   */
  static class SelectItemOnRightClick extends MouseAdapter {
    TreeTable<?> table;

    public SelectItemOnRightClick(TreeTable<?> table) {
      this.table = table;
      table.addMouseListener(this);
    }

    public void mousePressed(MouseEvent e) {
      if (e.getButton() == MouseEvent.BUTTON3) {
        selectItem(e.getPoint());
      }
    }

    private void selectItem(Point pos) {
      int row = table.rowAtPoint(pos);
      if (row == -1) return;
      if (isSelected(row)) return;

      // Column 0 and no toggle/extend flags: the selection is replaced by this single row.
      table.changeSelection(row, 0, false, false);
    }

    private boolean isSelected(int row) {
      int[] selectedRows = table.getSelectedRows();
      if (selectedRows == null || selectedRows.length == 0) return false;
      for (int i = 0; i < selectedRows.length; i++) {
        if (selectedRows[i] == row) return true;
      }
      return false;
    }
  }

  static class ExpandOnDoubleClick extends MouseAdapter {
    TreeTable<?> table;

    public ExpandOnDoubleClick(TreeTable<?> table) {
      this.table = table;
      table.addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {
      // Only a left-button double-click toggles; a click count of three or more does nothing here.
      if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1) {
        return;
      }
      table.toggleExpanded();
    }
  }  
  
  static class ExpandOnEnterKeyPressed extends KeyAdapter {
    TreeTable<?> table;

    public ExpandOnEnterKeyPressed(TreeTable<?> table) {
      this.table = table;
      table.addKeyListener(this);
    }

    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        table.toggleExpanded();
      }
    }
  }

  /**
   * Row count, column count and values come from items and the outer columns list, not from
   * DefaultTableModel's own data storage.
   */
  class TreeTableModel<B> extends DefaultTableModel {

    List<TreeTableItem<B>> items = new ArrayList<>();

    public TreeTableModel() {
    }

    public String getColumnName(int column) {
      return (columns.get(column)).getName();
    }

    public Object getValueAt(int row, int col) {
      try {
        // The getter gets the item's value, not the item; any failure, including a bad cast inside
        // the getter, is logged and the cell is shown empty.
        CTable.ValueGetter<B, Object> valueFactory = (CTable.ValueGetter<B, Object>) columns.get(col).getValueFactory();
        // A column with no value getter renders as empty text.
        if (valueFactory == null)
          return null;
        TreeTableItem<B> item = items.get(row);
        return valueFactory.getValue(item.getValue());
      } catch (Exception e) {
        log.log(Level.SEVERE, "Error.", e);
        return null;
      }      
    }

    public TreeTableItem<B> getItem(int row) {
      return items.get(row);
    }

    public void addItem(TreeTableItem<B> item) {
      addItem(item, items.size());
    }

    public void addItem(TreeTableItem<B> item, int index) {
      items.add(index, item);
      this.fireTableRowsInserted(index, index);
    }

    public void addItems(List<TreeTableItem<B>> items) {
      addItems(items, this.items.size());
    }

    /**
     * Inserts the whole list at index, shifting later rows down.
     */
    public void addItems(List<TreeTableItem<B>> items, int index) {
      this.items.addAll(index, items);
      this.fireTableRowsInserted(index, index + items.size());
    }

    public void removeItem(TreeTableItem<B> item) {
      int index = items.indexOf(item);
      removeItem(index);
    }

    public void removeItem(int index) {
      items.remove(index);
      this.fireTableRowsDeleted(index, index);
    }

    /**
     * indexTo is exclusive; each remove at indexFrom shifts the next row into place, so 2 to 5
     * removes the rows at 2, 3 and 4 and reports rows 2..4 deleted.
     */
    public void removeItems(int indexFrom, int indexTo) {
      int len = indexTo - indexFrom;
      for (int i = 0; i < len; i++) {
        items.remove(indexFrom);
      }
      this.fireTableRowsDeleted(indexFrom, indexTo - 1);
    }

    public void setItem(int index, TreeTableItem<B> item) {
      items.set(index, item);
      this.fireTableRowsUpdated(index, index);
    }
    
    public void itemUpdated(TreeTableItem<B> item) {
      int index = indexOfItem(item);
      rowUpdated(index);
    }
    
    public void rowUpdated(int row) {
      this.fireTableRowsUpdated(row, row);
    }    

    /**
     * Uses equals on the items; -1 when the item is not a visible row.
     */
    public int indexOfItem(TreeTableItem<B> item) {
      return items.indexOf(item);
    }

    public int getColumnCount() {
      return columns.size();
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public int getRowCount() {
      return items != null ? items.size() : 0;
    }

    /**
     * Copies into the existing list so the caller's list is not held; the data-changed event makes
     * JTable clear its selection.
     */
    public void setItems(List<TreeTableItem<B>> items) {
      this.items.clear();
      this.items.addAll(items);
      fireTableDataChanged();
    }

    public List<TreeTableItem<B>> getItems() {
      return items;
    }

  }

  /**
   * Every event rebuilds the full row list. The selection is read before the rebuild because
   * setItems clears it, and items that become hidden drop out when it is restored.
   */
  private final class ItemListener implements TreeTableItem.Listener {
    public void onEvent(TreeTableItem.Event event) {
      try {
        List<TreeTableItem<T>> selectedItems = getSelectedItems();
        updateRows();
        setSelectedItems(selectedItems);
      } catch (Exception ex) {
        log.log(Level.SEVERE, "Error.", ex);
      }
    }

    /**
     * Same pre-order walk as appendChildren, but starting at the children; creates the list when
     * given null.
     */
    private List<TreeTableItem<T>> childrenToList(TreeTableItem<T> parent, List<TreeTableItem<T>> list) {
      if (list == null) list = new ArrayList<>();
      for (int i = 0; i < parent.getChildrenCount(); i++) {
        TreeTableItem<T> child = parent.getChild(i);
        list.add(child);
        if (child.isExpanded())
          childrenToList(child, list);
      }

      return list;
    }
  }

  /**
   * Adds 5 px padding left and right and shows null values as empty text.
   */
  private class CellRenderer extends DefaultTableCellRenderer {

    public CellRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      try {
        setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        setText(value != null ? value.toString() : "");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return comp;
    }

  }

  /**
   * One panel is reused for every tree cell; each call clears it and rebuilds it as indent strut,
   * icon label and the column's content component in a GridBagLayout.
   */
  private class TreeCellRenderer extends JPanel implements TableCellRenderer {

    /**
     * Icons come from the look and feel when the renderer is created, which happens each time
     * column renderers are reapplied.
     */
    private final Icon treeExpandedIcon = UIManager.getIcon("Tree.expandedIcon");
    private final Icon treeCollapsedIcon = UIManager.getIcon("Tree.collapsedIcon");
    
    public TreeCellRenderer() {
      setLayout(new GridBagLayout());
      setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      try {
        Color fg = null;
        Color bg = null;

        // fg and bg are always null here, so selected cells use the table's selection colours.
        if (isSelected) {
          super.setForeground(fg == null ? table.getSelectionForeground()
            : fg);
          super.setBackground(bg == null ? table.getSelectionBackground()
            : bg);
        } else {
          super.setForeground(table.getForeground());
          super.setBackground(table.getBackground());
        }        
        
        removeAll();

        TreeTableItem<T> item = getTreeTableModel().getItem(row);

        // Level is the number of ancestors, so the root is 0. With the root hidden, the root's
        // children drop from 1 to 0 and get no indent, and their children get 18 px.
        int level = item.getParents().size();
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        // if root not visible item with level 1 are roots, for them indent must = 0
        if (!TreeTable.this.rootVisible)
          level--;
        
        Component indentBox = Box.createHorizontalStrut(indentSize * level);
        add(indentBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        Icon icon = null;
        // Leaves get no icon, but the label keeps its fixed 19x19 size so their text lines up with
        // siblings that have one.
        if (!item.isLeaf())
          icon = item.isExpanded() ? treeExpandedIcon : treeCollapsedIcon;

        JLabel lb = new JLabel(icon);
        lb.setPreferredSize(new Dimension(19, 19));
        lb.setMinimumSize(lb.getPreferredSize());
        add(lb, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Uses column 0's own renderer if set, otherwise a new CellRenderer; its component takes
        // grid cell 2 with weight 1 so it fills the remaining width.
        TableCellRenderer cellRenderer = Optional.ofNullable(TreeTable.this.getColumn(0).getCellRenderer()).orElse(new CellRenderer());
        JComponent comp = (JComponent) cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
          column);
        add(comp, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The panel is returned even if an exception stopped it partway, showing whatever was added.
      return this;
    }

    class ThisLayout implements LayoutManager {

      public void addLayoutComponent(String name, Component comp) {
      }

      public void removeLayoutComponent(Component comp) {
      }

      public Dimension preferredLayoutSize(Container parent) {
        return null;
      }

      public Dimension minimumLayoutSize(Container parent) {
        return null;
      }

      public void layoutContainer(Container parent) {
      }

    }

  }


  @Override
  protected void processMouseEvent(MouseEvent e) {
    // A single left press in the icon area toggles expansion and returns before the normal
    // handling, so that press neither changes the selection nor reaches the mouse listeners.
    if (e.getButton() == MouseEvent.BUTTON1 && e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 1) {
      int row = rowAtPoint(e.getPoint());
      if (row != -1) {
        TreeTableItem<?> item = itemAtRow(row);
        if (insideToggleExpandedHotspot(item, e.getPoint().getX())) {
          item.setExpanded(!item.isExpanded());
          e.consume();
          return;
        }
      }
    }

    // A plain left press on a cell that is not selected selects it right away, before the standard
    // handling runs.
    if (((e.getID() == MouseEvent.MOUSE_PRESSED)) && SwingUtilities.isLeftMouseButton(e) && (!e.isShiftDown()) && (!e.isControlDown())) {
      // Select a cell on mousedown.
      Point pt = e.getPoint();

      int row = rowAtPoint(pt);
      int col = columnAtPoint(pt);

      if ((row >= 0) && (col >= 0) && !super.isCellSelected(row, col)) {
        changeSelection(row, col, false, false);
      }

    }

    super.processMouseEvent(e);
  }

  /**
   * The click area is the band one indent wide just after the item's indent: for level 2 with the
   * root shown, x between 36 and 54 px. It is measured from the table's left edge, which works
   * because the tree column cannot be moved from first place.
   */
  private boolean insideToggleExpandedHotspot(TreeTableItem<?> item, double x) {
    int level = item.getParents().size();
    if (!rootVisible) 
      level--;
    int x0 = level * indentSize;
    int x1 = (level + 1) * indentSize;
    return x > x0 && x < x1;
  }
  
  /**
   * Shows the full cell text only when the rendered text is wider than the cell. The renderer is
   * asked for its preferred size with the real value; a null value ends in the catch, and then no
   * tooltip is shown.
   */
  public String getToolTipText(MouseEvent event) {
    try {
      final Point p = event.getPoint();
      final int col = columnAtPoint(p);
      final int row = rowAtPoint(p);
      if ((row == -1) || (col == -1))
        return null;

      final Object value = this.getValueAt(row, col);

      final TableCellRenderer renderer = this.getCellRenderer(row, col);
      final Component comp = renderer.getTableCellRendererComponent(this, value, false, false, row, col);

      final Dimension d = comp.getPreferredSize();

      final Rectangle cellRect = this.getCellRect(row, col, false);
      if (cellRect.width >= d.width)
        return null;

      if (value.toString().isEmpty())
        return null;

      return value.toString();
    } catch (Exception e) {
      return null;
    }
  }

  public Point getToolTipLocation(MouseEvent event) {
    // No location when there is no tooltip text; otherwise the same 15/20 px offset as the header.
    final String text = getToolTipText(event);
    if (text == null || text.isEmpty()) return null;

    return new Point(event.getPoint().x + 15, event.getPoint().y + 20);
  }

  /**
   * Reports widths as laid out now, in view column order, which can differ from the preferred
   * widths that were set.
   */
  public List<Integer> getColumnWidths() {
    List<Integer> widths = new ArrayList<Integer>();
    int colCount = getColumnModel().getColumnCount();
    for (int i = 0; i < colCount; i++) {
      widths.add(getColumnWidth(i));
    }
    return widths;
  }

  /**
   * Sets preferred widths by view index; entries beyond the column count are ignored by the range
   * check in setColumnWidth.
   */
  public void setColumnWidths(List<Integer> widths) {
    for (int i = 0; i < widths.size(); i++) {
      setColumnWidth(i, widths.get(i));
    }
  }

  public void setColumnWidth(int col, int width) {
    if (col < 0 || col >= getColumnModel().getColumnCount()) return;
    getColumnModel().getColumn(col).setPreferredWidth(width);
  }

  public int getColumnWidth(int col) {
    if (col < 0 || col >= getColumnModel().getColumnCount()) return 0;
    return getColumnModel().getColumn(col).getWidth();
  }
  
  /**
   * Only stores the flag; the rows change at the next rebuild (setRoot or an item event), so set
   * it before setRoot for it to apply at once.
   */
  public void setRootVisible(boolean rootVisible) {
    this.rootVisible = rootVisible;
  }

  public boolean isRootVisible() {
    return rootVisible;
  }

  /**
   * Describes one column: header name, tooltip, value getter, optional renderer and preferred
   * width, 100 px by default. The width is copied to the TableColumn only when the table's columns
   * are rebuilt, so a later setWidth has no effect until then.
   */
  public static class Column<T, V> {

    String name;
    int width = 100;
    String tooltip;
    /**
     * Turns an item's value of type T into the cell value V; when null, the column's cells are
     * empty.
     */
    CTable.ValueGetter<T, V> valueFactory;
    /**
     * When null, JTable's default renderer for the column is used; for column 0 the tree renderer
     * uses a CellRenderer instead.
     */
    TableCellRenderer cellRenderer;

    public Column(String name) {
      this.name = name;
    }

    public Column(String name, int width) {
      this.name = name;
      this.width = width;
    }

    public Column(String name, int width, CTable.ValueGetter<T, V> valueFactory) {
      this.name = name;
      this.width = width;
      this.valueFactory = valueFactory;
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

    public CTable.ValueGetter<T, V> getValueFactory() {
      return valueFactory;
    }

    public void setValueFactory(CTable.ValueGetter<T, V> valueFactory) {
      this.valueFactory = valueFactory;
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
  }
}
