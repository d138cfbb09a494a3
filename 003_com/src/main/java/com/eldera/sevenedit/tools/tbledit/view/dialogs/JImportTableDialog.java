/*
 * Shows a modal dialog that gathers a table number, a table name and a CSV file path, previews the
 * parsed CSV in a read-only three-column table, and on OK packs the validated inputs into an
 * ImportTableDialogProperties object. Every component is built lazily by its getter on first call,
 * and the standard-dialog hooks createContentPanel and createButtonPanel pull the whole tree
 * together through those getters. Choosing or reloading a file reparses it into the shared preview
 * model. OK closes with an affirmed result and fresh properties only when every check passes;
 * Cancel closes with a cancelled result and leaves properties as they were.
 */
package com.eldera.sevenedit.tools.tbledit.view.dialogs;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.util.CSVHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.renlano.h7ed.view.util.FileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JImportTableDialog extends StandardDialog {

	public JImportTableDialog() throws HeadlessException {
		init();
	}

	public JImportTableDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Shared setup for both constructors; being modal, setVisible blocks the caller until OK or
	 * Cancel disposes the dialog.
	 */
	private void init() {
		setModal(true);
		setTitle("Import Table");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Escape and Enter are wired to the same actions as the Cancel and OK buttons, so closing
		// from the keyboard sets the dialog result through identical code.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());

		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * These component fields stay null until their getter first runs; code should reach them
	 * through the getters, which create them on demand.
	 */
	JPanel mainPanel;
	JButton okButton;
	JButton cancelButton;
	JTable previewTable;
	/**
	 * Created at field initialization and shared by the preview table and reloadFile, so swapping
	 * its table refreshes the view.
	 */
	TableContentsModel tableContentsModel=new TableContentsModel();
	/**
	 * Null until handleOk succeeds or setProperties is called; handleOk replaces it with a new
	 * object rather than editing the old one.
	 */
	ImportTableDialogProperties properties;

	JPanel settingsPanel;
	JPanel fileChooserPanel;

	JTextField tableNameField;
	JTextField tableNumberField;
	JTextField fileNameField;
	JideButton openFileButton;
	JideButton reloadFileButton;
	JPanel previewPanel;

	public JComponent createBannerPanel() {
		return null;
	}
	
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	/**
	 * Stacks the settings, file and preview sections in one grid-bag column with zero vertical
	 * weight, placed at the north edge so extra dialog height stays blank below them.
	 */
	private JPanel getMainPanel() {
		if(mainPanel==null) {
			mainPanel=new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
			
			JPanel innerPanel=new JPanel(new GridBagLayout());
			innerPanel.add(getSettingsPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			innerPanel.add(getFileChooserPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			innerPanel.add(getPreviewPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

			mainPanel.add(innerPanel, BorderLayout.NORTH);
		}
		return mainPanel;
	}

	private JPanel getSettingsPanel() {
		if(settingsPanel==null) {
			settingsPanel = new JPanel(new GridBagLayout());
			settingsPanel.setBorder(new CompoundBorder(new TitledBorder("Table"), new EmptyBorder(5, 5, 5, 5)));
			// Labels and fields alternate in rows 0 to 3; only the name field has horizontal
			// weight and fill, so the number field keeps its fixed width.
			settingsPanel.add(new JLabel("Number"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			settingsPanel.add(getTableNumberField(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			settingsPanel.add(new JLabel("Name"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			settingsPanel.add(getTableNameField(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return settingsPanel;
	}

	private JPanel getFileChooserPanel() {
		if(fileChooserPanel==null) {
			fileChooserPanel = new JPanel(new GridBagLayout());
			fileChooserPanel.setBorder(new CompoundBorder(new TitledBorder("File"), new EmptyBorder(5, 5, 5, 5)));
			// The path field takes the spare width (weight 1) while the open and reload buttons
			// sit to its right with 2-pixel gaps.
			fileChooserPanel.add(getFileNameField(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			fileChooserPanel.add(getOpenFileButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
			fileChooserPanel.add(getReloadFileButton(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		}
		return fileChooserPanel;
	}

	private JTextField getTableNameField() {
		if(tableNameField==null) {
			tableNameField=new JTextField();
			tableNameField.addFocusListener(new SelectAllOnFocus());
			// Minimum size matches preferred so GridBagLayout, which falls back to minimum sizes
			// when space is short, does not shrink the field to almost nothing.
			tableNameField.setMinimumSize(new Dimension(280, 22));
			tableNameField.setPreferredSize(new Dimension(280, 22));
		}
		return tableNameField;
	}

	private JTextField getTableNumberField() {
		if(tableNumberField==null) {
			tableNumberField=new JTextField();
			tableNumberField.setMinimumSize(new Dimension(80, 22));
			tableNumberField.setPreferredSize(new Dimension(80, 22));
			tableNumberField.addFocusListener(new SelectAllOnFocus());
		}
		return tableNumberField;
	}

	private JTextField getFileNameField() {
		if(fileNameField==null) {
			fileNameField=new JTextField();
			fileNameField.setMinimumSize(new Dimension(360, 22));
			fileNameField.setPreferredSize(new Dimension(360, 22));
		}
		return fileNameField;
	}

	private JideButton getOpenFileButton() {
		if(openFileButton==null) {
			openFileButton=new JideButton();
			openFileButton.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/file-open.png"));
			openFileButton.setPreferredSize(new Dimension(24, 24));
			openFileButton.setToolTipText("Open File");
			openFileButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){handleOpenFile();}});
		}
		return openFileButton;
	}
	
	/**
	 * Sets the path field and reparses the file only when the chooser returns APPROVE_OPTION with
	 * a file; cancelling leaves field and preview unchanged.
	 */
	private void handleOpenFile(){
		String folderName=null;
		folderName=(folderName!=null?folderName:"");
		FileChooser fc = new FileChooser();
		fc.setCurrentDirectory(new File(folderName));
		fc.addChoosableFileFilter(new CustomFileFilter(new String[] { "csv" }, "CSV files (*.csv)"));
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if (file != null) {
				getFileNameField().setText(file.getAbsolutePath());
				reloadFile();
			}
		}
	}
	
	private JideButton getReloadFileButton() {
		if(reloadFileButton==null) {
			reloadFileButton=new JideButton();
			reloadFileButton.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/refresh.png"));
			reloadFileButton.setPreferredSize(new Dimension(24, 24));
			reloadFileButton.setToolTipText("Reload File");
			reloadFileButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){reloadFile();}});
		}
		return reloadFileButton;
	}
	
	private JPanel getPreviewPanel(){
		if(previewPanel==null){
			previewPanel=new JPanel(new BorderLayout());
			previewPanel.setBorder(new CompoundBorder(new TitledBorder("Preview"), new EmptyBorder(5, 5, 5, 5)));
			// Minimum and preferred size are both 400 by 200, so the preview area keeps its height
			// whether or not rows are loaded; the scroll pane handles overflow.
			previewPanel.setMinimumSize(new Dimension(400, 200));
			previewPanel.setPreferredSize(new Dimension(400, 200));
			JScrollPane sp=new JScrollPane();
			sp.setViewportView(getPreviewTable());
			previewPanel.add(sp);
		}
		return previewPanel;
	}
	
	private JButton getCloseButton() {
		if(cancelButton==null) {
			// Marks the result cancelled before disposing, so a caller reading the result after
			// the modal call returns sees the cancellation.
			cancelButton=new JButton(new AbstractAction("Cancel") {
	            public void actionPerformed(ActionEvent e) {
	                setDialogResult(RESULT_CANCELLED);
	                dispose();
	            }
	        });
		}
		return cancelButton;
	}

	private JButton getOkButton() {
		if(okButton==null) {
			okButton=new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	private JTable getPreviewTable() {
		if(previewTable==null) {
			previewTable = new JTable();
			// The model must be set before the getColumn calls: the table builds its columns from
			// the model's three names, and index 2 would fail with fewer columns.
			previewTable.setModel(tableContentsModel);
			previewTable.setGridColor(new Color(225, 225, 225));
			previewTable.setRowHeight(20);
			
			// One renderer instance serves all three columns; this works because it resets every
			// visual property on each call.
			TableContentsCellRenderer cellRenderer=new TableContentsCellRenderer();
			TableColumn col;
			col=previewTable.getColumnModel().getColumn(0);
			col.setPreferredWidth(35);
			col.setMinWidth(35);
			col.setCellRenderer(cellRenderer);
			
			col=previewTable.getColumnModel().getColumn(1);
			col.setPreferredWidth(100);
			col.setCellRenderer(cellRenderer);
			
			col=previewTable.getColumnModel().getColumn(2);
			col.setPreferredWidth(500);
			col.setCellRenderer(cellRenderer);
		}
		return previewTable;
	}
	
	/**
	 * Checks run in order and stop at the first failure, leaving the dialog open. For example "
	 * 42" passes the blank check but fails parseInt, "0042" becomes 42, and 0 or 10000 fail the
	 * inclusive 1..9999 range.
	 */
	private void handleOk(){
		String tableNumStr=getTableNumberField().getText();
		String tableName=getTableNameField().getText();

		if(tableNumStr.trim().length()==0){
			showErrorMessage("Table number required.");
			return;
		}
		
		int tableNumber=-1;
		try{
			tableNumber=Integer.parseInt(tableNumStr);
		}catch (Exception e) {
			showErrorMessage("Invalid table number: "+tableNumStr);
			return;
		}
		if(tableNumber<1 || tableNumber>9999){
			showErrorMessage("Table number is out of range [1..9999]");
			return;
		}
		
		// Only the file's existence is checked; OK does not depend on the preview having parsed
		// the file.
		String fileName=getFileNameField().getText().trim();
		if(fileName.length()==0){
			showErrorMessage("File required.");
			return;
		}
		File file=new File(fileName);
		if(!file.exists()){
			showErrorMessage("File not found: "+file.getAbsolutePath());
			return;
		}
		
		properties=new ImportTableDialogProperties();
		properties.setTableNumber(tableNumber);
		// The name is stored as typed, untrimmed, and may be empty.
		properties.setTableName(getTableNameField().getText());
		// The trimmed path that passed the existence check above is stored.
		properties.setFileName(fileName);
		
	    setDialogResult(RESULT_AFFIRMED);
        dispose();
	}
	
	private void reloadFile(){
		try{
			// The preview is cleared first, so any early return or exception below leaves it empty
			// rather than showing the previous file.
			tableContentsModel.setTable(null);
			String fileName=getFileNameField().getText();
			if(fileName.length()==0) return;
			File file=new File(fileName);
			// The file is checked for existence, emptiness and binary content, in that order,
			// before CSVHelper parses it; each failure shows its own message.
			if(!file.exists()){
				showErrorMessage("File not found.");
				return;
			}
			if(FileHelper.isEmpty(file)){
				showErrorMessage("File is empty.");
				return;
			}
			if(FileHelper.isBinary(file)){
				showErrorMessage("CSV format expected.");
				return;
			}
			Table table=CSVHelper.readTableFromCsv(file);
			tableContentsModel.setTable(table);
		}catch (Exception e) {
			// Parse failures are printed and their message is shown in an error dialog, with the
			// preview still empty.
			e.printStackTrace();
			showErrorMessage(e.getMessage());
		}
	}

	/**
	 * Adapts one parsed Table to the preview: the row count comes from table.getValues().size()
	 * and each cell from table.getItem(row), or there are zero rows when no table is set.
	 */
	class TableContentsModel extends AbstractTableModel{

        String[] columns={"N","Value","Description"};
        Table table;
		
		public TableContentsModel() {}
        
		public int getColumnCount() {
			return columns.length;
		}
		public int getRowCount() {
			return table!=null?table.getValues().size():0;
		}
		public Object getValueAt(int rowIndex, int columnIndex) {
			try{
				if(table==null) return null;
				TableItem item=table.getItem(rowIndex);
				// Column 0 shows a 1-based row number, so row index 0 displays "1"; any exception
				// during lookup renders the cell as !Error! instead of breaking painting.
				if(columnIndex==0) return ""+(rowIndex+1);
				if(columnIndex==1) return item.getValue();
				if(columnIndex==2) return item.getDescription();
			}catch (Exception e) {
				e.printStackTrace();
				return "!Error!";
			}
			return null;
		}
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		public String getColumnName(int column) {
			return "  "+columns[column]+" ";
		}
		public Table getTable(){
			return this.table;
		}
		/**
		 * fireTableDataChanged makes the JTable re-read the row count and values; passing null
		 * empties the preview.
		 */
		public void setTable(Table table) {
			this.table=table;
			fireTableDataChanged();
		}
	}

	static Font FONT_TABLE_VALUE_NUMBER = new Font("Dialog", Font.BOLD,     11);
	static Font FONT_TABLE_VALUE_NAME =   new Font("Dialog", Font.BOLD,   11);
	static Font FONT_TABLE_VALUE_DESCR =  new Font("Dialog", Font.PLAIN,     11);

	static final Color CELL_COLOR=new Color(122, 184, 244);
	static final Color CELL_BG_COLOR=new Color(243, 243, 243);
    /**
     * A single JLabel is reused for every cell, so background, foreground, alignment and font are
     * set on every call; skipping one would let a previous column's look leak into the next cell.
     */
    class TableContentsCellRenderer extends JLabel implements TableCellRenderer {
        public TableContentsCellRenderer(){
        	setBorder(new EmptyBorder(3, 10, 3, 10));
        	setOpaque(true);
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
        	if(isSelected){
        		setBackground(CELL_COLOR);
        	}else{
        		// Unselected cells are white except in the row-number column, which gets the light
        		// grey background.
        		if(column==0)
        			setBackground(CELL_BG_COLOR);
        		else
        			setBackground(Color.WHITE);
        	}
        	// Foreground and alignment are reset here before the per-column overrides below.
        	setForeground(Color.BLACK);
        	setHorizontalAlignment(JLabel.LEFT);
        	
        	if(column==0){
        		setHorizontalAlignment(JLabel.RIGHT);
        		setFont(FONT_TABLE_VALUE_NUMBER);
        	}else if(column==1){
        		setForeground(Color.BLUE);
        		setFont(FONT_TABLE_VALUE_NAME);
        	}else if(column==2){
        		setFont(FONT_TABLE_VALUE_DESCR);
        	}
        	
        	String text="";
        	if(value!=null) text=value.toString();
        	setText(text);
        	// The tooltip repeats the full text so values cut off by column width can still be
        	// read.
        	setToolTipText(text);
        	return this;
        }
    }
    private void showMessage(String msg){
    	JOptionPane.showMessageDialog(this, msg);
    }
    private void showErrorMessage(String msg){
    	JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

	public ImportTableDialogProperties getProperties() {
		return properties;
	}
	/**
	 * Copies the values into the three fields without loading the preview; rows appear only after
	 * a file is opened or reloaded. A null argument clears properties but leaves the fields
	 * untouched.
	 */
	public void setProperties(ImportTableDialogProperties properties) {
		this.properties = properties;
		if(properties!=null){
			getTableNumberField().setText(""+properties.getTableNumber());
			getTableNameField().setText(properties.getTableName());
			getFileNameField().setText(properties.getFileName());
		}
	}
	
    /**
     * Selects the whole text when a field gains focus, so typing replaces the old value; it is
     * attached to the number and name fields.
     */
    class SelectAllOnFocus extends FocusAdapter {
        public void focusGained(FocusEvent e) {
        	Component comp = e.getComponent();
        	if(comp instanceof JTextField) {
        		JTextField field=(JTextField)comp;
        		field.selectAll();
        	}
        }
    }
    
	/**
	 * Standalone demo that opens with prefilled fields and an empty preview until Reload is
	 * pressed.
	 */
	public static void main(String[] args) {
		ImportTableDialogProperties properties=new ImportTableDialogProperties();
		properties.setTableNumber(100);
		properties.setTableName("Demo table");
		properties.setFileName("c:/file.csv");
		
		JImportTableDialog dlg=new JImportTableDialog();
		dlg.setProperties(properties);
		dlg.setVisible(true);
	}
}
