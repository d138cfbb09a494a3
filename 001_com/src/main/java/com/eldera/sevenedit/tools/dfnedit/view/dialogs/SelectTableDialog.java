/*
 * Lets the user pick one ITable from a list shown as a two-column, single-selection JTable of
 * numbers and descriptions. The caller passes the list with setTables, may preselect an entry with
 * setSelectedTable, shows the dialog, and then reads getSelectedTable. The table model reads the
 * dialog's tables field on every call, and each row index equals a list index. That is what allows
 * getSelectedTable and setSelectedTable to use the row number directly against the list. The
 * Select button and a double-click on a row each end with OK_OPTION and dispose; Cancel records
 * RESULT_CANCELLED.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs;

import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SelectTableDialog extends StandardDialog {

    /**
     * Bold for the number column and plain for names; both are scaled through
     * SwingUtil.scaleForDPI when the class loads.
     */
    static Font FONT_TABLE_NUMBER = SwingUtil.scaleForDPI(new Font("Dialog", Font.BOLD, 11));
    static Font FONT_TABLE_NAME = SwingUtil.scaleForDPI(new Font("Dialog", Font.PLAIN, 11));
   
    /**
     * Background for selected rows. CELL_BG_COLOR shades the number column of unselected rows, and
     * the name column is white.
     */
    static final Color SELECTED_CELL_COLOR = new Color(122, 184, 244);
    static final Color CELL_BG_COLOR = new Color(243, 243, 243);
    JPanel buttonsPanel;
    JButton cancelButton;
    JPanel mainPanel;
    ThisTable table;
    JPanel tablePanel;
    boolean cancelled = true;
    List<ITable> tables;
    /**
     * Created with the dialog and installed in ThisTable through setModel. It holds no rows of its
     * own and reads tables on each call.
     */
    ThisTableModel tableModel = new ThisTableModel();
    JButton selectButton;
    JScrollPane tableScrollPane;

    public SelectTableDialog() {
        init();
    }

    public SelectTableDialog(JFrame parent) {
        super(parent);
        init();
    }

    public SelectTableDialog(JDialog parent) {
        super(parent, true);
        init();
    }

    /**
     * Shared by all constructors; the JDialog constructor passes true for modality. The listener
     * scrolls a preselected row into view each time the dialog is shown. invokeLater defers the
     * scroll until events already queued by showing have run.
     */
    private void init() {
        setTitle("Select Table");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getSelectButton().getAction());
        getRootPane().setDefaultButton(getSelectButton());

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                int row = getTable().getSelectedRow();
                if (row == -1) {
                    return;
                }
                if (row != -1) {
                    SwingUtilities.invokeLater(new ScrollToRow(row));
                }
            }
        });
        pack();
        setLocationRelativeTo(getParent());
    }
    
    @Override
    public JComponent createBannerPanel() {
        return null;
    }
    
    @Override
    public JComponent createContentPanel() {
        return getMainPanel();
    }
    
    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getSelectButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            mainPanel.add(getTablePanel(), BorderLayout.CENTER);            
        }
        return mainPanel;
    }

    private JButton getCloseButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(new AbstractAction("Cancel") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogResult(RESULT_CANCELLED);
                    dispose();
                }
            });
        }
        return cancelButton;
    }

    private JButton getSelectButton() {
        if (selectButton == null) {
            selectButton = new JButton(new AbstractAction("Select") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    handleSelect();
                }
            });
        }
        return selectButton;
    }

    /**
     * With no row selected, it shows "Nothing selected." and the dialog stays open. Otherwise it
     * sets OK_OPTION, and the caller reads the choice through getSelectedTable. An exception is
     * printed and leaves the dialog open.
     */
    private void handleSelect() {
        try {
            int row = getTable().getSelectedRow();
            if (row == -1) {
                JOptionPane.showMessageDialog(this, "Nothing selected.");
                return;
            }
            setDialogResult(JOptionPane.OK_OPTION);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JPanel getTablePanel() {
        if (tablePanel == null) {
            tablePanel = new JPanel(new BorderLayout());
            tablePanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(450, 280)));
            tablePanel.add(getTableScrollPane(), BorderLayout.CENTER);
        }

        return tablePanel;
    }

    public JScrollPane getTableScrollPane() {
        if (tableScrollPane == null) {
            tableScrollPane = new JScrollPane(getTable());
        }
        return tableScrollPane;
    }

    private ThisTable getTable() {
        if (table == null) {
            table = new ThisTable();
            // A left-button double-click confirms like Select. The first click of the pair has
            // already selected the row, so getSelectedRow gives the clicked row. A double-click
            // with nothing selected is ignored.
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                        int row = getTable().getSelectedRow();
                        if (row == -1) {
                            return;
                        }
                        setDialogResult(JOptionPane.OK_OPTION);
                        dispose();
                    }
                }
            });
        }
        return table;
    }
    
    public List<ITable> getTables() {
        return tables;
    }

    /**
     * Stores the list reference, which the model reads on demand. A null list shows zero rows.
     */
    public void setTables(List<ITable> tables) {
        this.tables = tables;
    }
    
    public class ThisTable extends JTable {

        List<ITable> searchResults;

        /**
         * The model must be set before columns 0 and 1 are fetched, because the column model is
         * built from it. Column 1's preferred width of 5000 makes it take nearly all the width,
         * leaving the number column near its 50-pixel minimum. The two renderers match the classes
         * from getColumnClass.
         */
        public ThisTable() {
            setDefaultRenderer(Integer.class, new ThisTableCellRenderer());
            setDefaultRenderer(String.class, new ThisTableCellRenderer());
            setRowHeight(SwingUtil.scaleForDPI(18));
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setRowSelectionAllowed(true);
            setColumnSelectionAllowed(false);
            setShowVerticalLines(false);
            setGridColor(new Color(225, 225, 225));
            setRowHeight(SwingUtil.scaleForDPI(18));
            setModel(tableModel);
            TableColumn col = getColumnModel().getColumn(0);
            col.setMinWidth(50);
            col = getColumnModel().getColumn(1);
            col.setPreferredWidth(5000);
        }

        /**
         * One label serves every cell of its class and is reconfigured on each call, so colours,
         * alignment and text are reset each time. setOpaque(true) lets the background colours
         * paint.
         */
        class ThisTableCellRenderer extends JLabel implements TableCellRenderer {

            public ThisTableCellRenderer() {
                setBorder(new EmptyBorder(3, 5, 3, 5));
                setOpaque(true);
            }

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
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
                setHorizontalAlignment(LEFT);
                String text = "";
                if (value != null) {
                    if (column == 0) {
                        setFont(FONT_TABLE_NUMBER);
                        setHorizontalAlignment(RIGHT);
                        text = ((Integer)value).toString();
                    } else if (column == 1){
                        setFont(FONT_TABLE_NAME);
                        setHorizontalAlignment(LEFT);
                        text = (String)value;
                    }
                }
                setText(text);
                setToolTipText(text);
                return this;
            }
        }
    }
    
    class ThisTableModel extends AbstractTableModel {

        String[] colNames = {"#", "Name"};

        public ThisTableModel() {

        }

        @Override
        public int getRowCount() {
            if (tables != null) {
                return tables.size();
            }
            return 0;
        }

        @Override
        public int getColumnCount() {
            return colNames.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // A row out of range yields null, which the renderer shows as empty text.
            if (rowIndex < 0 || rowIndex >= getRowCount()) {
                return null;
            }
            final ITable table = tables.get(rowIndex);
            if (columnIndex == 0) {
                return table.getNumber();
            } else if (columnIndex == 1){
                return table.getDescription();
            } else {
                return null;
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return Integer.class;
            } else if (columnIndex == 1) {
                return String.class;
            } else {
                return super.getColumnClass(columnIndex);
            }
        }

        @Override
        public String getColumnName(int col) {
            return colNames[col];
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }

    /**
     * Uses the view row directly as a list index, which holds because no sorter reorders the rows.
     * Returns null when nothing is selected.
     */
    public ITable getSelectedTable() {
        int row = getTable().getSelectedRow();
        if (row == -1) {
            return null;
        }
        return tables.get(row);
    }
    
    /**
     * Must follow setTables, since it searches that list with indexOf, which matches by equals. An
     * entry not in the list clears any selection. In main, the last of three tables maps to row 2.
     */
    public void setSelectedTable(ITable selectedTable) {
        int row = tables.indexOf(selectedTable);
        if (row == -1) {
            getTable().clearSelection();
            return;
        }
        getTable().getSelectionModel().setSelectionInterval(row, row);
    }

    /**
     * Widens the cell rectangle by 20 pixels above and below so that neighbouring rows show too.
     * For example, with 18-pixel rows, row 5 spans y 90–108 and is widened to 70–128 before
     * scrollRectToVisible.
     */
    private final class ScrollToRow implements Runnable {

        int row;

        public ScrollToRow(int row) {
            this.row = row;
        }

        @Override
        public void run() {
            Rectangle r = getTable().getCellRect(row, 0, true);
            r.setFrameFromDiagonal(r.getX(), r.getY() - 20, r.getMaxX(), r.getMaxY() + 20);
            getTable().scrollRectToVisible(r);
        }
    }
    
    /**
     * Demo: builds three tables and preselects the last, then prints the chosen table's number if
     * a row is selected when setVisible returns.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            
            List<ITable> tables = new ArrayList<>();
            tables.add(new Table(1, "Table #1", 1));
            tables.add(new Table(2, "Table #2", 1));
            tables.add(new Table(3, "Table #3", 1));
            
            SelectTableDialog dlg = new SelectTableDialog();
            dlg.setTables(tables);
            dlg.setSelectedTable(tables.get(tables.size() - 1));
            dlg.setVisible(true);
            if (dlg.getSelectedTable() != null) {
                System.out.println(dlg.getSelectedTable().getNumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
