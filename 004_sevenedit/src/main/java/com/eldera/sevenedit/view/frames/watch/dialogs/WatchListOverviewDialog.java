/*
 * A modal dialog that shows the rows of an OverviewData as a read-only table, with a row-number
 * column followed by one column per WatchListItem. A row can be picked by double-click, Enter or
 * the "Go to Message" button, which ends the dialog as affirmed so the caller can read
 * getSelectedMessageIndex. Rows can also be exported to XLS or XML. setData and
 * setInitialSelection must be called before setVisible(true), because windowOpened fills the
 * table, applies stored column widths and selects the initial row. Dialog bounds are kept in
 * config under "bounds", and column widths are written back into the watch list items on every
 * close path.
 */
package com.eldera.sevenedit.view.frames.watch.dialogs;

import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.swing.CTable;
import com.eldera.sevenedit.view.frames.watch.OverviewData;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ua.net.tortalin.swing.BusyAction;
import ua.net.tortalin.swing.LockPane;

public class WatchListOverviewDialog extends StandardDialog {

    /**
     * Limits used by autosizeColumns before its 8 px padding, so autosized widths end in the range
     * 48 to 308; a 20 px cell gives 40+8=48, a 500 px cell gives 300+8=308.
     */
    static int MIN_COLUMN_WIDTH = 40;
    static int MAX_COLUMN_WIDTH = 300;
    static Logger log = Logger.getGlobal();

    IConfig config = new Config();
    /**
     * Table row to select when the window opens; -1 means no row is selected.
     */
    int initialSelection = -1;
    /**
     * Stays null until setData; fillTable then skips filling and handleSave reports "Table is
     * empty.".
     */
    OverviewData data;

    /* UI */
    LockPane lockPane;
    private JPanel mainPanel;
    JPanel contentPanel;
    DataTable table;
    JButton okButton;
    JButton cancelButton;

    public WatchListOverviewDialog(Frame parent) throws HeadlessException {
	super(parent);
	init();
    }

    private void init() {
	setTitle("Overview");
	setModal(true);
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	// The default actions are the buttons' own actions, so keyboard defaults run the same close
	// and OK handlers as the buttons.
	setDefaultCancelAction(getCancelButton().getAction());
	setDefaultAction(getOkButton().getAction());
	getRootPane().setDefaultButton(getOkButton());
	setGlassPane(getLockPane());
	setInitFocusedComponent(getTable());
	// The listener drives loading the table on open and saving widths and bounds when the window
	// is closed from its frame.
	addWindowListener(new ThisWindowListener());
    }

    @Override
    public JComponent createBannerPanel() {
	return null; // no banner panel
    }

    @Override
    public JComponent createContentPanel() {
	return getContentPanel();
    }

    public LockPane getLockPane() {
	if(lockPane == null) {
	    lockPane = new LockPane();
	}
	return lockPane;
    }

    private JPanel getMainPanel() {
	if(mainPanel == null) {
	    mainPanel = new JPanel(new BorderLayout());
	    // This fixed preferred size, not the scroll pane's 900x360, is what pack uses when no
	    // bounds are stored.
	    mainPanel.setPreferredSize(new Dimension(750, 400));
	    /* tool-bar */
	    JToolBar toolBar = new JToolBar();
	    toolBar.setFloatable(false);
	    mainPanel.add(toolBar, BorderLayout.NORTH);
	    toolBar.add(new SaveAction());
	    toolBar.add(new AutosizeColumnsAction());
	    /* table */
	    JScrollPane sp = new JScrollPane(getTable());
	    sp.getViewport().setOpaque(true);
	    // A white opaque viewport keeps the area below the last row the same colour as the table.
	    sp.getViewport().setBackground(Color.WHITE);
	    sp.setPreferredSize(new Dimension(900, 360));
	    mainPanel.add(sp);
	}
	return mainPanel;
    }

    @Override
    public JPanel getContentPanel() {
	if(contentPanel == null) {
	    contentPanel = new JPanel();
	    contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	    contentPanel.setLayout(new GridBagLayout());
	    // Weights of 1.0 with BOTH fill let the main panel take all space the content panel gets
	    // when the dialog is resized.
	    contentPanel.add(getMainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	return contentPanel;
    }

    public DataTable getTable() {
	if(table == null) {
	    table = new DataTable();
	}
	return table;
    }

    /**
     * Save Action.
     *
     */
    private final class SaveAction extends BusyAction {
	private SaveAction() {
	    super("Save...");
	    putValue(Action.SHORT_DESCRIPTION, "Save");
	    putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.SAVE));
	}

	@Override
	public void busyActionPerformed(ActionEvent event) {
	    handleSave();
	}
    }

    /**
     * AutosizeColumns Action.
     * 
     */
    private final class AutosizeColumnsAction extends BusyAction {
	private AutosizeColumnsAction() {
	    super("Autosize");
	    putValue(Action.SHORT_DESCRIPTION, "Autosize Columns");
	    putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.FIT_TO_SIZE));
	}

	@Override
	public void busyActionPerformed(ActionEvent event) {
	    autosizeColumns();
	}
    }

    private class DataTable extends CTable {
	public DataTable() {
	    setModel(new DefaultTableModel());
	    setRowHeight(20);
	    getTableHeader().setReorderingAllowed(false);
	    // Single selection lets getSelectedMessageIndex name exactly one row.
	    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    addMouseListener(new SelectMessageOnDoubleClick());
	    // set Enter key
	    String selectActionKey = "select";
	    // Enter in the table is bound to the OK action, so it opens the selected message instead
	    // of the table's own Enter handling.
	    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectActionKey);
	    getActionMap().put(selectActionKey, getOkButton().getAction());
	}
    }

    private final class ThisWindowListener extends WindowAdapter {
	/**
	 * Order matters: columns must exist before widths are applied, and rows must exist before a
	 * row can be selected and scrolled to.
	 */
	public void windowOpened(WindowEvent e) {
	    fillTable();
	    restoreColumnWidths();
	    performInitialSelection();
	}

	/**
	 * Only the window-frame close goes through here; the Close and OK buttons store the same state
	 * themselves before dispose.
	 */
	public void windowClosing(WindowEvent e) {
	    storeColumnWidths();
	    storeBounds();
	}
    }

    public void setVisible(boolean b) {
	if(b) {
	    // Bounds are set before super.setVisible, which blocks for this modal dialog until
	    // dispose.
	    restoreState();
	}
	super.setVisible(b);
    }

    private void restoreState() {
	try {
	    restoreBounds();
	} catch (Exception ex) {
	    log.log(Level.SEVERE, "Error.", ex);
	}
    }

    private void performInitialSelection() {
	try {
	    if(initialSelection != -1) {
		getTable().getSelectionModel().setSelectionInterval(initialSelection, initialSelection);
		scrollToRow(initialSelection);
	    }
	} catch (Exception ex) {
	    log.log(Level.SEVERE, "Error.", ex);
	}
    }

    /**
     * Widens the target rectangle by 40 px above and below; for row 10 with 20 px rows, y becomes
     * 160 and height 100, so the row at 200 to 220 shows with a margin, and y is clamped to 0 near
     * the top.
     */
    private void scrollToRow(int row) {
	Rectangle r = getTable().getCellRect(row, 0, true);
	r = new Rectangle(r.x, Math.max(r.y - 40, 0), r.width, r.height + 80);
	getTable().scrollRectToVisible(r);
    }

    /**
     * Stored bounds are x, y, width, height in that order; with none stored the dialog is packed
     * and centred on its parent, and a list shorter than four throws and is logged, leaving the
     * current bounds.
     */
    private void restoreBounds() {
	try {
	    List<Integer> bounds = config.getIntegers("bounds", Arrays.asList());
	    if(bounds.isEmpty()) {
		pack();
		setLocationRelativeTo(getParent());
		return;
	    }
	    setBounds(bounds.get(0), bounds.get(1), bounds.get(2), bounds.get(3));
	} catch (Exception ex) {
	    log.log(Level.SEVERE, "Error.", ex);
	}
    }

    private void storeBounds() {
	try {
	    config.setIntegers("bounds", Arrays.asList(getX(), getY(), getWidth(), getHeight()));
	} catch (Exception ex) {
	    log.log(Level.SEVERE, "Error.", ex);
	}
    }

    /**
     * Table column i (from 1) maps to watch list item i-1; the row-number column's width is not
     * kept.
     */
    private void storeColumnWidths() {
	try {
	    List<Integer> columnWidths = getTable().getColumnWidths();
	    for(int i = 1; i < columnWidths.size(); i++) {
		WatchListItem item = data.getWatchList().getItem(i-1);
		item.setColWidth(columnWidths.get(i));
	    }
	} catch (Exception ex) {
	    log.log(Level.SEVERE, "Error.", ex);
	}
    }

    /**
     * The row-number column always restores to 40 and each item column to its item's stored width;
     * the demo in main gives 40, 50, 250, 80, 50.
     */
    private void restoreColumnWidths() {
	try {
	    ArrayList<Integer> columnWidths = new ArrayList<Integer>();
	    columnWidths.add(40);
	    WatchList watchList = data.getWatchList();
	    for(int i=0; i<watchList.getItemsCount(); i++) {
		columnWidths.add(watchList.getItem(i).getColWidth());
	    }
	    getTable().setColumnWidths(columnWidths);
	} catch (Exception ex) {
	    log.log(Level.SEVERE, "Error.", ex);
	}
    }

    private class SelectMessageOnDoubleClick extends MouseAdapter {
	public void mouseClicked(MouseEvent e) {
	    // Only a left double-click on a selected row acts; the OK action ignores its event, so
	    // null is passed.
	    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
		if(getSelectedMessageIndex() == -1) {
		    return;
		}
		getOkButton().getAction().actionPerformed(null);
	    }
	}
    }
    
    public ButtonPanel createButtonPanel() {
	ButtonPanel buttonPanel = new ButtonPanel();
	buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
	// Close is added with the cancel role and Go to Message with the affirmative role, so
	// ButtonPanel places them accordingly.
	buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
	buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
	return buttonPanel;
    }

    public JButton getOkButton() {
	if(okButton == null) {
	    okButton = new JButton(new AbstractAction("Go to Message") {
		public void actionPerformed(ActionEvent e) {
		    handleOk();
		}  
	    });
	}
	return okButton;
    }

    /**
     * Without a selection the dialog stays open; otherwise state is stored first, since dispose
     * does not send windowClosing.
     */
    private void handleOk() {
	if(getSelectedMessageIndex() == -1) {
	    JOptionPane.showMessageDialog(this, "Nothing selected.");
	    return;
	}
	storeColumnWidths();
	storeBounds();
	setDialogResult(RESULT_AFFIRMED);
	dispose();
    }

    /**
     * Reads the table field directly, so the table must already have been created; JTable returns
     * -1 when no row is selected.
     */
    public int getSelectedMessageIndex() {
	return table.getSelectedRow();
    }

    /**
     * Export flow: preset the options dialog from config, persist the user's choices once
     * affirmed, pick a file, confirm overwrite, write, then open the file or report its path. Any
     * Throwable is logged and shown as an error message.
     */
    private void handleSave() {
	try {
	    if(data == null) {
		JOptionPane.showMessageDialog(this, "Table is empty.");
		return;
	    }
	    // Any stored format other than "excel" presets the XML option.
	    String format = config.getString(EXPORT_FORMAT, "excel");
	    boolean includeHeaderRow = config.getBoolean(EXPORT_INCLUDE_HEADER_ROW, true);
	    boolean openWhenDone = config.getBoolean(EXPORT_OPEN_WHEN_DONE, true);
	    ExportOptionsDialog dlg = new ExportOptionsDialog(this);
	    dlg.setOption("excel".equals(format) ? ExportOptionsDialog.OPTION_EXCEL : ExportOptionsDialog.OPTION_XML);
	    dlg.setIncludeHeaderRow(includeHeaderRow);
	    dlg.setOpenWhenDone(openWhenDone);
	    dlg.setVisible(true);
	    if(dlg.getDialogResult() != RESULT_AFFIRMED) {
		return;
	    }
	    // Choices are saved as soon as the options dialog is affirmed, even if the file chooser is
	    // then cancelled.
	    config.setBoolean(EXPORT_INCLUDE_HEADER_ROW, dlg.isIncludeHeaderRow());
	    config.setBoolean(EXPORT_OPEN_WHEN_DONE, dlg.isOpenWhenDone());
	    config.setString(EXPORT_FORMAT, dlg.getOption() == ExportOptionsDialog.OPTION_XML ? "xml" : "excel");
	    File file = chooseExportFile(dlg.getOption());
	    if(file == null) {
		return;
	    }
	    if(file.exists()) {
		int ret = JOptionPane.showConfirmDialog(this, "File '"+file.getName()+"' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
		if(ret != JOptionPane.YES_OPTION) {
		    return;
		}
	    }
	    // write
	    if(dlg.getOption() == ExportOptionsDialog.OPTION_XML) {
		// The header-row flag is passed unchanged to whichever writer matches the chosen option.
		data.writeXML(file, dlg.isIncludeHeaderRow());
	    } else {
		data.writeExcel(file, dlg.isIncludeHeaderRow());
	    }
	    if(dlg.isOpenWhenDone()) {
		Desktop.getDesktop().open(file);
	    } else {
		JOptionPane.showMessageDialog(this, "Exported to: " + file.getAbsolutePath());
	    }
	} catch (Throwable e) {
	    log.log(Level.SEVERE, "Error", e);
	    JOptionPane.showMessageDialog(this, StringHelper.errorToString(e, "\n"), "Error", JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Open File Chooser for saving file.
     * 
     * @param type export option (OPTION_EXCEL or OPTION_XML)
     */
    private File chooseExportFile(int type) {
	// An option that is neither OPTION_EXCEL nor OPTION_XML returns null, which handleSave
	// treats the same as a cancelled chooser.
	if(type == ExportOptionsDialog.OPTION_EXCEL) {
	    // The watch list name is converted by FileHelper.toFileName to build the suggested file
	    // name, and the chooser remembers its folder under the "export.folder" config key.
	    String fileName = FileHelper.toFileName(data.getWatchList().getName()) + ".xls";
	    File file = FileChooser.getInstance().selectSaveFile(this, config, "export.folder", "", new File(fileName), FileChooser.getXLSFileFilters());
	    if(file == null) {
		return null;
	    }
	    // An extension is added when the chosen name lacks it, so the overwrite check in
	    // handleSave sees the real target.
	    return FileHelper.appendExtensionIfNecessary(file, "xls");
	}
	if(type == ExportOptionsDialog.OPTION_XML) {
	    String fileName = FileHelper.toFileName(data.getWatchList().getName()) + ".xml";
	    File file = FileChooser.getInstance().selectSaveFile(this, config, "export.folder", "", new File(fileName), FileChooser.getXMLFileFilters());
	    if(file == null) {
		return null;
	    }
	    return FileHelper.appendExtensionIfNecessary(file, "xml");
	}
	return null;
    }

    public JButton getCancelButton() {
	if(cancelButton == null) {
	    cancelButton = new JButton(new AbstractAction("Close") {
		public void actionPerformed(ActionEvent e) {
		    // The result is set to cancelled before saving state, so the caller sees cancelled
		    // even though widths and bounds are kept.
		    setDialogResult(RESULT_CANCELLED);
		    storeColumnWidths();
		    storeBounds();
		    dispose();
		}  
	    });
	}
	return cancelButton;
    }

    private void fillTable() {
	try {
	    if(data == null) {
		return;
	    }
	    // A new model is built each time the window opens, from the current watch list and row
	    // data.
	    ThisTableModel dataModel = new ThisTableModel(data.getWatchList(), data.getTableData());
	    table.setModel(dataModel);
	    // These preferred widths and renderers are set before restoreColumnWidths runs, which then
	    // passes its own widths to the table.
	    TableColumn col = table.getColumnModel().getColumn(0);
	    col.setPreferredWidth(60);
	    col.setCellRenderer(new TextCellRenderer());
	    int n = dataModel.getColumnCount();
	    for (int i = 1; i < n; i++) {
		col = table.getColumnModel().getColumn(i);
		col.setPreferredWidth(120);
		col.setCellRenderer(new TextCellRenderer());
	    }
	    // Each item column gets its header name as tooltip; column 0 gets none.
	    for(int i = 1; i < dataModel.getColumnCount(); i++) {
		table.setColumnTooltip(i, dataModel.getColumnName(i));
	    }
	} catch (Exception e) {
	    log.log(Level.SEVERE, "Error", e);
	}
    }

    private class TextCellRenderer extends DefaultTableCellRenderer {

	/**
	 * One empty 1/3 px border is shared by every cell this renderer draws, giving text a small
	 * horizontal inset.
	 */
	Border border = BorderFactory.createEmptyBorder(1, 3, 1, 3);
	
	public TextCellRenderer() {
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	    JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    comp.setBorder(border);
	    return comp;
	}
    }

    private class ThisTableModel extends DefaultTableModel {

	WatchList watchList; 
	/**
	 * Row data indexed as data[row][item]; this field hides the dialog's own data field inside the
	 * model.
	 */
	Object[][] data;

	public ThisTableModel(WatchList watchList, Object[][] data) {
	    this.data = data;
	    this.watchList = watchList;
	}

	@Override
	public int getColumnCount() {
	    // One extra column for the row numbers, so a four-item watch list yields five columns.
	    return watchList.getItemsCount()+1;
	}

	@Override
	public String getColumnName(int column) {
	    if(column == 0) {
		return "N";
	    }
	    return watchList.getItem(column-1).getName();
	}

	@Override
	public Object getValueAt(int row, int column) {
	    if(column == 0) {
		// Row numbers are 1-based strings, so row 0 shows "1".
		return ""+(row+1);
	    }
	    Object[] rowData = data[row];
	    // Rows shorter than the item count show "" in missing columns; a two-value row under four
	    // items is blank in columns 3 and 4.
	    if(column-1 <= rowData.length-1) {
		return rowData[column-1];	
	    }
	    return "";
	}

	@Override
	public int getRowCount() {
	    // A null row array yields an empty table rather than an exception.
	    return data != null ? data.length : 0;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
	    // Cells are never editable, so a double-click reaches SelectMessageOnDoubleClick instead
	    // of starting an editor.
	    return false;
	}
    }

    /**
     * For each item column the width is the largest of the minimum, the header and every rendered
     * cell plus 1, capped at the maximum and then padded by 8; the row-number column is left as it
     * is.
     */
    public void autosizeColumns() {
	try {
	    TableColumnModel columnModel = table.getColumnModel();
	    for (int n = 1; n < table.getColumnCount(); n++) {
		int width = MIN_COLUMN_WIDTH;
		width = Math.max(getColumnHeaderWidth(n), width); // header
		/* rows */
		for (int row = 0; row < table.getRowCount(); row++) {
		    TableCellRenderer renderer = table.getCellRenderer(row, n);
		    Component comp = table.prepareRenderer(renderer, row, n);
		    // Each cell is measured through prepareRenderer, so it uses the same renderer and
		    // value the table paints.
		    width = Math.max(comp.getPreferredSize().width + 1, width);
		}
		/* max */
		if (width > MAX_COLUMN_WIDTH) {
		    width = MAX_COLUMN_WIDTH;
		}
		/* padding */
		width += 8;
		/* set */
		columnModel.getColumn(n).setPreferredWidth(width);
	    }
	} catch (Exception e) {
	    log.log(Level.SEVERE, "Error", e);
	}
    }

    /**
     * Uses the column's own header renderer when it has one, otherwise the header default; row -1
     * is passed for the header.
     */
    private int getColumnHeaderWidth(int column) {
	TableColumn tableColumn = table.getColumnModel().getColumn(column);
	Object value = tableColumn.getHeaderValue();
	TableCellRenderer renderer = tableColumn.getHeaderRenderer();
	if (renderer == null) {
	    renderer = table.getTableHeader().getDefaultRenderer();
	}
	Component c = renderer.getTableCellRendererComponent(table, value, false, false, -1, column);
	return c.getPreferredSize().width;
    }

    public IConfig getConfig() {
	return config;
    }

    /**
     * Replacing the config changes where bounds and export choices are read and written; call it
     * before the dialog is shown for it to affect restoreBounds.
     */
    public void setConfig(IConfig config) {
	this.config = config;
    }

    public int getInitialSelection() {
        return initialSelection;
    }

    /**
     * The index is applied only when the window opens, so it must be set before setVisible(true).
     */
    public void setInitialSelection(int initialSelection) {
        this.initialSelection = initialSelection;
    }

    /**
     * Must be set before the dialog is shown, since windowOpened builds the table from it.
     */
    public void setData(OverviewData data) {
	this.data = data;
    }

    public OverviewData getData() {
        return data;
    }

    /*
     * P R O P E R T I E S
     */
    private static final String EXPORT_FORMAT = "export.format";
    /**
     * Config keys for export choices; the folder key matches the literal passed to the file
     * chooser.
     */
    private static final String EXPORT_OPEN_WHEN_DONE = "export.open.when.done";
    private static final String EXPORT_INCLUDE_HEADER_ROW = "export.include.header.row";
    private static final String EXPORT_FOLDER = "export.folder";

    /**
     * Stand-alone demo: a four-item watch list with stored widths and two rows of four values,
     * shown with no parent frame.
     */
    public static void main(String[] args) {
	try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    WatchList watchList = new WatchList("WatchList");
	    watchList.add(new WatchListItem("", "A", 50));
	    watchList.add(new WatchListItem("", "B", 250));
	    watchList.add(new WatchListItem("", "C", 80));
	    watchList.add(new WatchListItem("", "D", 50));
	    String[][] data = new String[][] {
		    {"John", "100", "AAAAAAAAAAA", "XXX"},
		    {"Maria", "200", "CCCC", "ZZZZZZZZZ"}
	    };
	    OverviewData overviewData = new OverviewData(watchList, data);
	    WatchListOverviewDialog dialog = new WatchListOverviewDialog(null);
	    dialog.setData(overviewData);
	    dialog.setVisible(true);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}
