/*
 * Shows a modal dialog that collects a table number, a description and the path of a CSV file to
 * import. Picking or reloading a file parses it with CSVHelper into a Table, and a read-only
 * three-column preview shows it through TableContentsModel and TableContentsCellRenderer. OK
 * checks the inputs, stores them in a new ImportTableDialogProperties and sets the dialog result
 * to OK_OPTION, while Cancel sets -1. Callers can prefill the fields with setProperties and read
 * the accepted values with getProperties once the dialog closes. Each component is built lazily by
 * its getter, so the fields exist no matter which method touches them first.
 */
package com.eldera.sevenedit.tools.tbledit.view.dialogs;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.tools.tbledit.util.CSVHelper;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.eldera.sevenedit.util.swing.FileChooser;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;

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
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ImportTableDialog extends StandardDialog {

	JPanel mainPanel;
	JButton okButton, cancelButton;
	JTable previewTable;
	/**
	 * This model is created eagerly and shared with the preview table. reloadFile only swaps the
	 * Table inside it.
	 */
	TableContentsModel tableContentsModel = new TableContentsModel();
	/**
	 * The field is replaced only by a successful OK or by setProperties. After Cancel it still
	 * holds whatever setProperties put there, so callers must check the dialog result rather than
	 * test this field for null.
	 */
	ImportTableDialogProperties properties;

	JPanel settingsPanel;
	JPanel fileChooserPanel;
	JTextField tableNameField, tableNumberField, fileNameField;
	JideButton openFileButton;
	JideButton reloadFileButton;
	JPanel previewPanel;
	
	public ImportTableDialog() throws HeadlessException {
		init();
	}

	public ImportTableDialog(java.awt.Frame owner)
			throws java.awt.HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setModal(true);
		setTitle("Import Table");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Escape maps to the Cancel action and the default action maps to OK. Making OK the root
		// pane's default button lets Enter run the same validation as clicking OK.
		this.setDefaultCancelAction(this.getCloseButton().getAction());
		this.setDefaultAction(this.getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return this.getMainPanel();
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(this.getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(this.getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	/**
	 * The three sections are stacked in one GridBag column, each stretched to full width with
	 * 5-pixel gaps between them. The inner panel sits in NORTH, so extra height in the dialog
	 * stays empty below the sections instead of stretching them.
	 */
	private JPanel getMainPanel() {
		if (this.mainPanel == null) {
			this.mainPanel = new JPanel(new BorderLayout());
			this.mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			JPanel innerPanel = new JPanel(new GridBagLayout());
			
			innerPanel.add(this.getSettingsPanel(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
			innerPanel.add(this.getFileChooserPanel(),
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0));
			innerPanel.add(this.getPreviewPanel(),
					new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0));
			this.mainPanel.add(innerPanel, BorderLayout.NORTH);
		}
		return this.mainPanel;
	}
	
	/**
	 * Each label sits above its field. The description field has weightx 1 and fills the width,
	 * while the number field keeps its 5-column preferred size.
	 */
	private JPanel getSettingsPanel() {
		if (this.settingsPanel == null) {
			this.settingsPanel = new JPanel(new GridBagLayout());
			this.settingsPanel.setBorder(
					new CompoundBorder(
							new TitledBorder("Table"), new EmptyBorder(5, 5, 5, 5)));
			
			this.settingsPanel.add(new JLabel("Number"),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));			
			this.settingsPanel.add(this.getTableNumberField(),
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			this.settingsPanel.add(new JLabel("Description"),
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));					
			this.settingsPanel.add(this.getTableNameField(),
					new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0));
		}		
		return this.settingsPanel;
	}
	
	/**
	 * The path field takes all spare width, and the open and reload icon buttons sit to its right
	 * with 2-pixel gaps.
	 */
	private JPanel getFileChooserPanel() {
		if (this.fileChooserPanel ==  null) {
			this.fileChooserPanel = new JPanel(new GridBagLayout());
			this.fileChooserPanel.setBorder(
					new CompoundBorder(
							new TitledBorder("File"), new EmptyBorder(5, 5, 5, 5)));
			this.fileChooserPanel.add(this.getFileNameField(), 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
			this.fileChooserPanel.add(this.getOpenFileButton(), 
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 2, 0, 0), 0, 0));
			this.fileChooserPanel.add(this.getReloadFileButton(), 
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 2, 0, 0), 0, 0));
		}				
		return this.fileChooserPanel;
	}
	
	private JTextField getTableNameField() {
		if (this.tableNameField == null) {
			this.tableNameField = new JTextField();
			// Selecting all the text on focus lets typing replace the current description instead
			// of appending to it.
			this.tableNameField.addFocusListener(new SelectAllOnFocus());
			this.tableNameField.setColumns(30);
		}
		return this.tableNameField; 
	}

	private JTextField getTableNumberField() {
		if (this.tableNumberField == null) {
			this.tableNumberField = new JTextField();
			this.tableNumberField.setColumns(5);
			this.tableNumberField.addFocusListener(new SelectAllOnFocus());
		}
		return this.tableNumberField; 
	}
	
	/**
	 * A path typed here changes nothing until the reload button is pressed or a file is picked.
	 * Only handleOk rereads this field on its own.
	 */
	private JTextField getFileNameField() {
		if (this.fileNameField == null) {
			this.fileNameField = new JTextField();
			this.fileNameField.setColumns(40);
		}
		return this.fileNameField; 
	}

	private JideButton getOpenFileButton() {
		if (this.openFileButton == null) {
			this.openFileButton = new JideButton();
	        this.openFileButton.setIcon(
	        		IconManager.getIcon(Icon.FILE_OPEN));
	        this.openFileButton.setToolTipText("Open File");
			this.openFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleOpenFile();
				}
			});
		}
		return this.openFileButton;
	}
	
	/**
	 * The chooser offers a CSV filter. On approval the absolute path is written into the field and
	 * the preview is rebuilt at once. Cancelling the chooser leaves both the field and the preview
	 * unchanged.
	 */
	private void handleOpenFile() {
		// No remembered folder: the chooser starts in the working directory
		String folderName = null;
		folderName = folderName != null ? folderName : "";
		FileChooser fc = new FileChooser();
		fc.setCurrentDirectory(new File(folderName));
		fc.addChoosableFileFilter(new CustomFileFilter(new String[] {"csv"}, "CSV files (*.csv)"));
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
	    	File file = fc.getSelectedFile();
	        if (file != null) {
	        	this.getFileNameField().setText(file.getAbsolutePath());
	        	this.reloadFile();
	        }
	    }				
	}

	private JideButton getReloadFileButton() {
		if (this.reloadFileButton == null) {
			this.reloadFileButton = new JideButton();
	        this.reloadFileButton.setIcon(
	        		IconManager.getIcon(Icon.REFRESH));
	        this.reloadFileButton.setToolTipText("Reload File");
			this.reloadFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					reloadFile();
				}
			});
		}
		return this.reloadFileButton;
	}
	
	/**
	 * The preferred size of 400 by 200 fixes the preview area, and longer tables scroll inside it.
	 */
	private JPanel getPreviewPanel() {
		if (this.previewPanel == null) {
			this.previewPanel = new JPanel(new BorderLayout());
			this.previewPanel.setBorder(
					new CompoundBorder(new TitledBorder("Preview"), new EmptyBorder(5, 5, 5, 5)));
			this.previewPanel.setPreferredSize(new Dimension(400, 200));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(this.getPreviewTable());
			this.previewPanel.add(sp);
		}
		return this.previewPanel;
	}

	/**
	 * Cancel sets the result to -1 and disposes the dialog without touching properties.
	 */
	private JButton getCloseButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(-1);
					dispose();					
				}				
			});
		}
		return this.cancelButton;
	}

	private JButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();					
				}				
			});
		}
		return this.okButton;
	}
	
	/**
	 * The model always reports three columns, so column indices 0 to 2 exist as soon as setModel
	 * runs. The row-number column is narrow with a 35-pixel minimum, the description column is
	 * widest, and all three share one renderer.
	 */
	private JTable getPreviewTable() {
		if (this.previewTable == null) {
			this.previewTable = new JTable();
			this.previewTable.setModel(this.tableContentsModel);
			this.previewTable.setGridColor(new Color(225, 225, 225));
			this.previewTable.setRowHeight(20);
						
			TableContentsCellRenderer cellRenderer = new TableContentsCellRenderer();
			TableColumn col;
			//Number column
			col = this.previewTable.getColumnModel().getColumn(0);
			col.setPreferredWidth(35);
			col.setMinWidth(35);
			col.setCellRenderer(cellRenderer);
			//Value column
			col = this.previewTable.getColumnModel().getColumn(1);
			col.setPreferredWidth(100);
			col.setCellRenderer(cellRenderer);
			//Description column
			col = this.previewTable.getColumnModel().getColumn(2);
			col.setPreferredWidth(500);
			col.setCellRenderer(cellRenderer);
		}
		return this.previewTable;
	}
	
	/**
	 * The checks run in order: number present, number parseable, number in range, file path
	 * present, file exists. The first failure shows an error and returns, so the dialog stays open
	 * and properties stays unchanged. For example, "0" or "10000" fails the range check. The text
	 * "  12" passes the emptiness check but fails parseInt, because the text is not trimmed before
	 * parsing.
	 */
	private void handleOk() {
		//Validate
		String tableNumStr = this.getTableNumberField().getText();
		String tableName = this.getTableNameField().getText();
		if (tableNumStr.trim().length() == 0) {
			this.showErrorMessage("Table number required.");
			return;
		}
		int tableNumber = -1;
		try {
			tableNumber = Integer.parseInt(tableNumStr);
		} catch (Exception ex) {
			this.showErrorMessage("Invalid table number: " + tableNumStr);
			return;
		}
		if (tableNumber < 1 || tableNumber > 9999) {
			this.showErrorMessage("Table number is out of range [1..9999]");
			return;
		}
		// The path is trimmed for the emptiness and existence checks, and the properties below
		// store the trimmed path that passed them.
		String fileName = this.getFileNameField().getText().trim();
		if (fileName.length() == 0) {
			this.showErrorMessage("File required.");
			return;
		}
		File file = new File(fileName);
		if (!file.exists()) {
			this.showErrorMessage("File not found: " +  file.getAbsolutePath());
			return;
		}

		// A fresh object is stored here, so a properties object passed in earlier through
		// setProperties is not modified.
		this.properties = new ImportTableDialogProperties();
		this.properties.setTableNumber(tableNumber);
		// The description is stored exactly as typed. It is not trimmed and is allowed to be
		// empty.
		this.properties.setTableName(this.getTableNameField().getText());
		this.properties.setFileName(fileName);		
		this.setDialogResult(JOptionPane.OK_OPTION);
		this.dispose();			
	}
	
	/**
	 * The preview is cleared first, so every early return or failure leaves it empty rather than
	 * showing the previous file. The path is used as typed, without trimming. An empty path
	 * returns silently. The file must then exist, be non-empty and not be binary before CSVHelper
	 * parses it. Any exception is printed and its message shown.
	 */
	private void reloadFile() {
		try {
			this.tableContentsModel.setTable(null);
			String fileName = this.getFileNameField().getText();
			if (fileName.length() == 0) return;
			File file = new File(fileName);
			if (!file.exists()) {
				this.showErrorMessage("File not found."); 				
				return;
			};
			if (FileHelper.isEmpty(file)) {
				this.showErrorMessage("File is empty.");
				return;
			}
			if (FileHelper.isBinary(file)) {
				this.showErrorMessage("CSV format expected.");
				return;
			}
			Table table = CSVHelper.readTableFromCsv(file);
			this.tableContentsModel.setTable(table);
		} catch (Exception ex) {
			ex.printStackTrace();
			this.showErrorMessage(ex.getMessage());
		}
	}
	
	/**
	 * The row count is the size of the table's value list, and each row is fetched with getItem by
	 * its index. A null table gives zero rows.
	 */
	class TableContentsModel extends AbstractTableModel {

		String[] columns = new String[] {"N", "Value", "Description"}; 
		Table table;
		
		public int getColumnCount() {
			return this.columns.length;
		}

		public int getRowCount() {
			return this.table != null ? this.table.getValues().size() : 0;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				if (this.table == null) return null;
				TableItem item = this.table.getItem(rowIndex);					
				if (columnIndex == 0) {
					// The first column shows a 1-based position, so row index 0 displays "1".
					return "" + (rowIndex + 1);
				} else if (columnIndex == 1) {
					return item.getValue();
				} else if (columnIndex == 2) {
					return item.getDescription();
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return "!Error!";
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		public String getColumnName(int column) {
			// The header labels are padded with spaces, so "N" is shown as "  N ".
			return "  " + this.columns[column] + " ";
		}
		
		public Table getTable() {
			return this.table;
		}

		/**
		 * fireTableDataChanged makes the JTable re-query the row count and repaint. Passing null
		 * empties the preview.
		 */
		public void setTable(Table table) {
			this.table = table;
			this.fireTableDataChanged();
		}

	}

	/**
	 * These fonts are static and shared by every dialog instance. The number and value columns are
	 * bold, and the description column is plain.
	 */
	static Font FONT_TABLE_VALUE_NUMBER = new Font("Dialog", Font.BOLD, 11);
	static Font FONT_TABLE_VALUE_NAME = new Font("Dialog", Font.BOLD, 11);
	static Font FONT_TABLE_VALUE_DESCR = new Font("Dialog", Font.PLAIN, 11);
	
	static final Color CELL_COLOR = new Color(122, 184, 244);
	static final Color CELL_BG_COLOR = new Color(243, 243, 243);
	
	/**
	 * A single JLabel paints every cell. Each call must therefore reset the background,
	 * foreground, alignment and font, or the settings from the previously painted cell would carry
	 * over.
	 */
	class TableContentsCellRenderer extends JLabel implements TableCellRenderer {

		public TableContentsCellRenderer() {
			this.setBorder(new EmptyBorder(3, 10, 3, 10));
			this.setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			
			// Selected cells are light blue in every column. Unselected cells are grey in the
			// number column and white elsewhere.
			if (isSelected) {
				this.setBackground(CELL_COLOR);
			} else {
				if (column == 0) {
					this.setBackground(CELL_BG_COLOR);
				} else {
					this.setBackground(Color.WHITE);
				}
			}
			// Black text and left alignment are the defaults for each cell. The column branches
			// below override them: the number column is right-aligned, and the value column is
			// drawn in blue.
			this.setForeground(Color.BLACK);
			this.setHorizontalAlignment(JLabel.LEFT);

			if (column == 0) {
				this.setHorizontalAlignment(JLabel.RIGHT);
				this.setFont(FONT_TABLE_VALUE_NUMBER);
			} else if (column == 1) {
				this.setForeground(Color.BLUE);
				this.setFont(FONT_TABLE_VALUE_NAME);
			} else if (column == 2) {
				this.setFont(FONT_TABLE_VALUE_DESCR);
			}

			// A null value renders as empty text. The tooltip repeats the full text, so a cut-off
			// cell can still be read.
			String text = "";
			if (value != null) {
				text = value.toString();
			}			

			this.setText(text);
			this.setToolTipText(text);

			return this;
		}
		
	}

	private void showMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg);		
	}

	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);		
	}

	public ImportTableDialogProperties getProperties() {
		return this.properties;
	}

	/**
	 * Passing null keeps the current field contents. The preview is not loaded here, so a
	 * prefilled path shows nothing until the user reloads it or picks a file.
	 */
	public void setProperties(ImportTableDialogProperties properties) {
		this.properties = properties;
		if (properties != null) {
			this.getTableNumberField().setText("" + properties.getTableNumber());
			this.getTableNameField().setText(properties.getTableName());
			this.getFileNameField().setText(properties.getFileName());
		}
	}

	/**
	 * The instanceof check makes the listener ignore any component that is not a text field.
	 */
	class SelectAllOnFocus extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			Component comp = e.getComponent();
			if (comp instanceof JTextField) {
				JTextField field = (JTextField) comp;
				field.selectAll();
			}
		}
	}

	/**
	 * This runs the dialog on its own with the Windows look and feel and sample properties. If
	 * setLookAndFeel throws, the exception is printed and the dialog is never shown.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			ImportTableDialogProperties properties = new ImportTableDialogProperties();
			properties.setTableNumber(100);
			properties.setTableName("Demo table");
			properties.setFileName("c:/file.csv");
			ImportTableDialog dlg = new ImportTableDialog();
			dlg.setProperties(properties);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
