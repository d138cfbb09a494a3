/*
 * A modal dialog that collects a table number, a description and a CSV file path, and shows the
 * parsed file in a read-only preview table. Choosing a file or pressing reload runs reloadFile,
 * which validates the file, parses it with CSVHelper and hands the resulting Table to
 * TableContentsModel for display. OK validates the inputs and stores them in a new
 * ImportTableDialogProperties before disposing. A caller can prefill the fields with
 * setProperties, show the dialog, then read the dialog result and getProperties. The preview only
 * shows the file; the returned properties carry the path, not the parsed table.
 */
package com.eldera.sevenedit.tools.tbledit.view.dialogs;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.util.CSVHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.eldera.sevenedit.util.file.FileHelper;
import com.renlano.h7ed.view.CustomFileFilter;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JImportTableDialog extends StandardDialog {

	JPanel mainPanel;
	JButton okButton;
	JButton cancelButton;
	JTable  previewTable;
	/**
	 * Created with the instance, so it exists before the preview table is built and before
	 * reloadFile swaps its table.
	 */
	TableContentsModel tableContentsModel = new TableContentsModel();

	/**
	 * Assigned only by handleOk on a valid OK or by setProperties; after Cancel it still holds
	 * whatever setProperties passed, or null.
	 */
	ImportTableDialogProperties properties;	
	public JImportTableDialog() throws HeadlessException {
		init();
	}
	public JImportTableDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * OK is registered both as the dialog's default action and as the root pane's default button,
	 * so Enter goes through handleOk and its checks. Cancel is registered as the default cancel
	 * action.
	 */
	private void init() {
		setModal(true);
		setTitle("Import Table");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        pack();
        setLocationRelativeTo(getParent());        
	}
	
	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	@Override
	public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	/**
	 * Built lazily on first request. The settings, file and preview sections are stacked in grid
	 * rows 0 to 2 and placed at NORTH, so extra dialog height stays below them.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
			
			JPanel innerPanel = new JPanel();
			innerPanel.setLayout(new GridBagLayout());
			// A weightx of 1.0 combined with HORIZONTAL fill stretches each section to the full
			// width.
			innerPanel.add(getSettingsPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
					0, 0));
			innerPanel.add(getFileChooserPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
					0, 0));
			innerPanel.add(getPreviewPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
					0, 0));
			
			mainPanel.add(innerPanel, BorderLayout.NORTH);
		}
		return mainPanel;
	}

	JPanel settingsPanel;
	
	/**
	 * Each label sits in the row above its field; only the description field stretches
	 * horizontally.
	 */
	private JPanel getSettingsPanel() {
		if (settingsPanel == null) {
			settingsPanel = new JPanel();
			settingsPanel.setLayout(new GridBagLayout());
			settingsPanel.setBorder(new CompoundBorder(new TitledBorder("Table"), new EmptyBorder(5, 5, 5, 5)));
			
			settingsPanel.add(new JLabel("Number"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
					0, 0));
			settingsPanel.add(getTableNumberField(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),
					0, 0));
			settingsPanel.add(new JLabel("Description"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),
					0, 0));					
			settingsPanel.add(getTableNameField(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
					0, 0));
		}
		return settingsPanel;
	}

	JPanel fileChooserPanel;
	
	/**
	 * The path field takes the spare width, while the open and reload buttons keep their natural
	 * size on its right.
	 */
	private JPanel getFileChooserPanel() {
		if (fileChooserPanel == null) {
			fileChooserPanel = new JPanel();
			fileChooserPanel.setLayout(new GridBagLayout());
			fileChooserPanel.setBorder(new CompoundBorder(new TitledBorder("File"), new EmptyBorder(5, 5, 5, 5)));
			
			
			fileChooserPanel.add(getFileNameField(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
					0, 0));
			fileChooserPanel.add(getOpenFileButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0),
					0, 0));
			fileChooserPanel.add(getReloadFileButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0),
					0, 0));
		}
		return fileChooserPanel;
	}

	JTextField tableNameField;
	
	private JTextField getTableNameField() {
		if (tableNameField == null) {
			tableNameField = new JTextField();
			// Selecting all text on focus lets typing replace the current value.
			tableNameField.addFocusListener(new SelectAllOnFocus());
			SwingUtil.setPrefferedSize(tableNameField, 280);
		}
		return tableNameField;
	}

	JTextField tableNumberField;
	
	private JTextField getTableNumberField() {
		if (tableNumberField == null) {
			tableNumberField = new JTextField();
			SwingUtil.setPrefferedSize(tableNumberField, 80);
			tableNumberField.addFocusListener(new SelectAllOnFocus());
		}
		return tableNumberField;
	}

	JTextField fileNameField;
	
	private JTextField getFileNameField() {
		if (fileNameField == null) {
			fileNameField = new JTextField();
			SwingUtil.setPrefferedSize(fileNameField, 360);
		}
		return fileNameField;
	}

	JideButton openFileButton;
	private JideButton getOpenFileButton() {
		if (openFileButton == null) {
			openFileButton = new JideButton();
			openFileButton.setIcon(ResourceManager.getIcon("file-open.png"));
			openFileButton.setToolTipText("Open File");
			openFileButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					handleOpenFile();					
				}
			});
		}
		return openFileButton;
	}
	
	/**
	 * Offers a CSV-filtered chooser. On approval it writes the absolute path into the field and
	 * reloads right away, so the preview follows the new choice. Cancelling leaves both the field
	 * and the preview unchanged.
	 */
	private void handleOpenFile() {
		String folderName = null;
		folderName = (folderName != null) ? folderName : "";
		FileChooser fc = new FileChooser();
		// folderName always resolves to the empty string here, so the chooser is given new
		// File("").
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
	
	JideButton reloadFileButton;
	
	/**
	 * Reparses whatever path is currently in the field, for example a path typed by hand or a file
	 * changed on disk.
	 */
	private JideButton getReloadFileButton() {
		if (reloadFileButton == null) {
			reloadFileButton = new JideButton();
			reloadFileButton.setIcon(ResourceManager.getIcon("refresh.png"));
			reloadFileButton.setToolTipText("Reload File");
			reloadFileButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					reloadFile();
				}
			});
		}
		return reloadFileButton;
	}	
	
	JPanel previewPanel;
	
	private JPanel getPreviewPanel() {
		if (previewPanel == null) {
			previewPanel = new JPanel();
			previewPanel.setLayout(new BorderLayout());
			previewPanel.setBorder(new CompoundBorder(new TitledBorder("Preview"), new EmptyBorder(5, 5, 5, 5)));
			// The preview's 400x200 preferred size is scaled for DPI, as is the row height below.
			previewPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(400, 200)));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getPreviewTable());
			previewPanel.add(sp);
		}
		return previewPanel;
	}

	/**
	 * Cancel records RESULT_CANCELLED and closes without touching properties.
	 */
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

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * The model always reports three columns, so indices 0 to 2 exist. One renderer instance
	 * serves all three columns; it resets colours, alignment and font on every call, so settings
	 * from one cell do not carry into the next.
	 */
	private JTable getPreviewTable() {
		if (previewTable == null) {
			previewTable = new JTable();
			previewTable.setModel(tableContentsModel);
			previewTable.setGridColor(new Color(225, 225, 225));
			previewTable.setRowHeight(SwingUtil.scaleForDPI(20));
			
			TableContentsCellRenderer cellRenderer = new TableContentsCellRenderer();
			
			TableColumn col = previewTable.getColumnModel().getColumn(0);
			col.setPreferredWidth(35);
			col.setMinWidth(35);
			col.setCellRenderer(cellRenderer);
			col = previewTable.getColumnModel().getColumn(1);
			col.setPreferredWidth(100);
			col.setCellRenderer(cellRenderer);
			col = previewTable.getColumnModel().getColumn(2);
			col.setPreferredWidth(500);
			col.setCellRenderer(cellRenderer);
			
		}
		return previewTable;
	}

	/**
	 * Checks run in order: number not blank, number parses, number within range, path not blank,
	 * file exists. The first failure shows an error and keeps the dialog open. The blank test
	 * trims, but parsing does not, so " 12" passes the first check and is then reported as an
	 * invalid number.
	 */
	private void handleOk() {
		String tableNumStr = getTableNumberField().getText();
		getTableNameField().getText();
		
		if (tableNumStr.trim().length() == 0) { 
			showErrorMessage("Table number required.");
			return;
		}
		
		int tableNumber = -1;
		try {
			tableNumber = Integer.parseInt(tableNumStr);
		}
		catch(Exception ex) {
			showErrorMessage("Invalid table number: " + tableNumStr);
			return;
		}
		// Example: "0" and "10000" both parse but are rejected here; "1" and "9999" are accepted.
		if (tableNumber < 1 || tableNumber > 9999) {
			showErrorMessage("Table number is out of range [1..9999]");
			return;
			
		}
		
		String fileName = getFileNameField().getText().trim();
		if (fileName.length() == 0) { 
			showErrorMessage("File required.");
			return;
		}
		File file = new File(fileName);
		// Only existence is checked on OK; the empty-file and binary-file checks happen only in
		// reloadFile.
		if (!file.exists()) {
			showErrorMessage("File not found: " + file.getAbsolutePath());
			return;			
		}
		
		// A fresh object is built, so an object passed to setProperties is replaced rather than
		// modified.
		properties = new ImportTableDialogProperties();
		properties.setTableNumber(tableNumber);
		// The description is stored as typed, untrimmed, and may be empty.
		properties.setTableName(getTableNameField().getText());
		// The trimmed path that passed the existence check above is stored.
		properties.setFileName(fileName);

		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	/**
	 * The preview is cleared first, so any failed or skipped load leaves it empty rather than
	 * showing the previous file. Any exception thrown while reading is printed, and its message is
	 * shown.
	 */
	private void reloadFile() {
		
		try {
			tableContentsModel.setTable(null);
			// The path is read untrimmed. An empty field returns silently, with the preview
			// already cleared.
			String fileName  = getFileNameField().getText();
			//File must exist, is not empty and be a text file
			if (fileName.length() == 0) {
				return;				
			}			
			File file = new File(fileName);
			if (!file.exists()) {
				showErrorMessage("File not found.");
				return;
			}
			// Files that FileHelper reports as empty or binary are rejected with a message before
			// any parsing is attempted.
			if (FileHelper.isEmpty(file)) {
				showErrorMessage("File is empty.");
				return;				
			}
			if (FileHelper.isBinary(file)) {
				showErrorMessage("CSV format expected.");
				return;				
			}
			
			Table table = CSVHelper.readTableFromCsv(file);
			tableContentsModel.setTable(table);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			showErrorMessage(ex.getMessage());
		}
	}

	/**
	 * A read-only view of a Table: one row per entry in table.getValues(), and the three columns
	 * shown in columns.
	 */
	class TableContentsModel extends AbstractTableModel {
		String[] columns = new String[] { "N", "Value", "Description" };
		
		Table table;
		
		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public int getRowCount() {
			// With no table loaded, the preview shows zero rows.
			return table != null ? table.getValues().size() : 0;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				if (table == null) {
					return null;
				}
				// The item is fetched before the column test, so a failing lookup shows "!Error!"
				// in every column of that row instead of throwing into the painter.
				TableItem item = table.getItem(rowIndex);
				
				if (columnIndex == 0) {
					// Row numbers are one-based: row index 0 displays "1".
					return "" + (rowIndex + 1);
				}
				if (columnIndex == 1) {
					return item.getValue();
				}
				if (columnIndex == 2) {
					return item.getDescription();
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
				return "!Error!";
			}
			// Column indices outside 0 to 2 yield null.
			return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public String getColumnName(int column) {
			// Headers are padded with spaces, for example "N" is shown as "  N ".
			return "  " + columns[column] + " ";
		}

		public Table getTable() {
			return table;
		}

		public void setTable(Table table) {
			this.table = table;
			// Without this event, the JTable would keep its old row count and cached cells after
			// the table changes.
			this.fireTableDataChanged();
		}
		
	}
	
	/**
	 * Number and value columns use bold text and the description column plain text, all at size
	 * 11.
	 */
	static Font FONT_TABLE_VALUE_NUMBER = new Font("Dialog", Font.BOLD, 11); 
	static Font FONT_TABLE_VALUE_NAME = new Font("Dialog", Font.BOLD, 11);
	static Font FONT_TABLE_VALUE_DESCR = new Font("Dialog", Font.PLAIN, 11);
	/**
	 * CELL_COLOR marks selected cells; CELL_BG_COLOR shades the number column when it is not
	 * selected.
	 */
	static final Color CELL_COLOR = new Color(122, 184, 244);
	static final Color CELL_BG_COLOR = new Color(243, 243, 243);

	class TableContentsCellRenderer extends JLabel implements TableCellRenderer {
		
		public TableContentsCellRenderer() {
			setBorder(new EmptyBorder(3, 10, 3, 10));
			setOpaque(true);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (isSelected) {
				setBackground(CELL_COLOR);
			}
			else {
				if (column == 0) {
					setBackground(CELL_BG_COLOR);
				}
				else {
					setBackground(Color.WHITE);
				}
			}
			setForeground(Color.BLACK);
			// Alignment is reset to LEFT on every call because the shared label may still be
			// right-aligned from a column 0 cell.
			setHorizontalAlignment(JLabel.LEFT);

			if (column == 0) {
				setHorizontalAlignment(JLabel.RIGHT);
				setFont(FONT_TABLE_VALUE_NUMBER);
			}
			else if (column == 1) {
				setForeground(Color.BLUE);
				setFont(FONT_TABLE_VALUE_NAME);
			}
			else if (column == 2) {
				setFont(FONT_TABLE_VALUE_DESCR);
			}
			
			// A null value renders as empty text. The tooltip repeats the text so that cells cut
			// off by column width can still be read.
			String text = "";
			if (value != null) {
				text = value.toString();
			}
			setText(text);
			setToolTipText(text);
			
			return this;
		}
	}	
	
	//////////////////////////////////////////////  Utilities /////////////////////////////////////////////////
	private void showMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg);
	}

	/**
	 * Shown as a modal error box owned by this dialog, so it blocks until the user dismisses it.
	 */
	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}	
	
	public ImportTableDialogProperties getProperties() {
		return properties;
	}

	/**
	 * Prefills the three fields; null leaves them as they are. The number is shown through string
	 * concatenation, so 100 becomes "100". The file path is filled in, but reloadFile is not
	 * called, so the preview stays empty until the user presses reload.
	 */
	public void setProperties(ImportTableDialogProperties properties) {
		this.properties = properties;
		if (properties != null) {
			getTableNumberField().setText("" + properties.getTableNumber());
			getTableNameField().setText(properties.getTableName());
			getFileNameField().setText(properties.getFileName());
		}
	}
	
	/**
	 * Shared by the number and description fields; components that are not text fields are
	 * ignored.
	 */
	class SelectAllOnFocus extends FocusAdapter {
		@Override
		public void focusGained(FocusEvent e) {
			Component comp = e.getComponent();
			if (comp instanceof JTextField) {
				JTextField field = (JTextField)comp;
				field.selectAll();
			}
		}
	}

	/**
	 * Runs the dialog standalone with demo values. Setting the look and feel and showing the
	 * dialog share one try block, so a look-and-feel failure also skips showing the dialog.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			
			ImportTableDialogProperties properties = new ImportTableDialogProperties();
			properties.setTableNumber(100);
			properties.setTableName("Demo table");
			properties.setFileName("c:/file.csv");			
			
			JImportTableDialog dlg = new JImportTableDialog();
			dlg.setProperties(properties);
			dlg.setVisible(true);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
}
