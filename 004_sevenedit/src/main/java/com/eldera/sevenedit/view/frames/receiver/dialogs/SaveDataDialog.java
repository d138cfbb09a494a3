/*
 * Shows a modal dialog that lists byte-array messages in a table with a checkbox per row, previews
 * the highlighted message as text, and writes the checked messages to disk. A caller hands in the
 * messages through setData, which wraps each array in a TableRecord and gives the list to
 * TableModel; every action then reads and changes that same list through
 * getTableModel().getRecords(). The Save button asks SaveDataOptionsDialog for a mode and routes
 * to the single-file or the individual-files writer. Components are built lazily by their getters,
 * so the first call from initialize creates each one and later calls reuse it.
 */
package com.eldera.sevenedit.view.frames.receiver.dialogs;

import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.util.swing.optionpane.JOptionPane2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class SaveDataDialog extends JDialog {

	/**
	 * Read by callers through isCanceled once the modal dialog has been disposed.
	 */
	boolean canceled = true;
	
	JPanel contentPanel;
	JPanel mainPanel;
	JPanel buttonsPanel2; // on the side
	JButton selectAllButton;
	JButton deselectAllButton;
	JButton saveButton;
	
	JPanel buttonsPanel;
	JButton cancelButton;
	JTable table;
	/**
	 * The one model shared by the table, the buttons and both writers; create it through
	 * getTableModel so none of them sees null.
	 */
	TableModel tableModel;
	JTextArea textArea;

	public SaveDataDialog() {
		initialize();
	}
	
	public SaveDataDialog(JDialog dialog) {
		super(dialog);
		initialize();
	}
	
	public SaveDataDialog(JFrame parent) {
		super(parent);
		initialize();
	}
	
	private void initialize() {
		// Being modal, setVisible(true) blocks the caller until handleClose disposes the dialog.
		setModal(true);
		setTitle("Save Data");
		setContentPane(getContentPanel());
        setupActions();
        // pack must run before setLocationRelativeTo so the final size is known when the dialog is
        // centred on its parent.
        pack();
        setLocationRelativeTo(getParent());
	}
		
    /**
     * Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape and Enter both reach
     * handleClose whichever child has focus.
     */
    private void setupActions() {
    	String cancel = "cancel";
    	getRootPane().getActionMap().put(cancel, new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				handleClose();
			}    		
    	});
    	getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
    	getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), cancel);
    }
        	
	private JPanel getContentPanel() {
		if (contentPanel==null) {
			contentPanel = new JPanel(new BorderLayout());		
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
			contentPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}
	
	/**
	 * Side buttons go east, the table with its label fills the centre, and the read-only preview
	 * sits below the table.
	 */
	private JPanel getMainPanel() {
		if (mainPanel==null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5,5,5,5)));
					
			JPanel panel = new JPanel(new BorderLayout());			
			panel.add(getButtonsPanel2(), BorderLayout.NORTH);
			mainPanel.add(panel, BorderLayout.EAST);
									
			JPanel panel2 = new JPanel(new BorderLayout());
			JLabel lb1 = new JLabel("Select messages to save:");
			panel2.add(lb1, BorderLayout.NORTH);
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getTable());
			sp.setPreferredSize(new Dimension(500, 250));
			panel2.add(sp, BorderLayout.CENTER);
			
			JScrollPane sp2 = new JScrollPane();
			sp2.setPreferredSize(new Dimension(500, 120));
			sp2.setViewportView(getTextArea());
			panel2.add(sp2, BorderLayout.SOUTH);
			mainPanel.add(panel2, BorderLayout.CENTER);
		}
		return mainPanel;
	}
	
	/**
	 * All three buttons share column 0 with weightx 1 and HORIZONTAL fill, so they take the same
	 * width; the 20-pixel top inset sets Save apart from the two selection buttons.
	 */
	private JPanel getButtonsPanel2() {
		if (buttonsPanel2==null) {
			buttonsPanel2 = new JPanel(new GridBagLayout());
			buttonsPanel2.setBorder(new EmptyBorder(5,5,5,5));
			buttonsPanel2.add(getSelectAllButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12,0,0,0), 0, 0));
			buttonsPanel2.add(getDeselectAllButton(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
			buttonsPanel2.add(getSaveButton(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(20,0,0,0), 0, 0));			
		}
		return buttonsPanel2;		
	}
		
	private JButton getSelectAllButton() {
		if (selectAllButton==null) {
			selectAllButton = new JButton("Select All");
			selectAllButton.setMargin(new Insets(1,10,1,10));
			selectAllButton.addActionListener(new SelectAllAction());
		}
		return selectAllButton;
	}
	
	/**
	 * Sets the checked flag on every record, then fires a full data change so the checkbox column
	 * repaints; with no list loaded it does nothing.
	 */
	class SelectAllAction extends AbstractAction {
    	public void actionPerformed(ActionEvent e) {
    		List<TableRecord> records = getTableModel().getRecords();
    		if (records==null)
    			return;
    		int n = records.size();
    		for (int i=0; i<n; i++)
    			records.get(i).selected = true;
    		getTableModel().fireTableDataChanged();
    	}
    }
	
	private JButton getDeselectAllButton() {
		if (deselectAllButton==null) {
			deselectAllButton = new JButton("Deselect All");
			deselectAllButton.setMargin(new Insets(1,10,1,10));
			deselectAllButton.addActionListener(new DeselectAllAction());
		}
		return deselectAllButton;
	}
	
	/**
	 * Mirror of SelectAllAction that clears every checked flag.
	 */
	class DeselectAllAction extends AbstractAction {
    	public void actionPerformed(ActionEvent e) {
    		List<TableRecord> records = getTableModel().getRecords();
    		if (records==null)
    			return;
    		int n = records.size();
    		for (int i=0; i<n; i++)
    			records.get(i).selected = false;
    		getTableModel().fireTableDataChanged();
    	}
    }
    
	private JButton getSaveButton() {
		if (saveButton==null) {
			saveButton = new JButton("Save");
			saveButton.setMargin(new Insets(1,10,1,10));
			saveButton.setIcon(new ImageIcon(getClass().getResource("/com/renlano/h7ed/resources/disk_blue.png")));
			saveButton.setIconTextGap(10);
			saveButton.addActionListener(new SaveAction());
		}
		return saveButton;
	}
	
	/**
	 * Stops with a message when nothing is checked, so the options dialog never opens with nothing
	 * to write.
	 */
	class SaveAction extends AbstractAction {
    	public void actionPerformed(ActionEvent e) {    		
    		if (getSelectedRecordsCount()==0) {
    			JOptionPane.showMessageDialog(SaveDataDialog.this, "Please select some data to save");
    			return;
    		}
    		
    		SaveDataOptionsDialogProperties props = new SaveDataOptionsDialogProperties();
    		SaveDataOptionsDialog dlg = new SaveDataOptionsDialog();
    		dlg.setProperties(props);
    		// The options dialog is shown before its properties are read back; if its mode matches
    		// neither constant, nothing is written.
    		dlg.setVisible(true);
    		if (dlg.isCanceled())
    			return;
    		props = dlg.getProperties();    		
    		if (props.getMode() == SaveDataOptionsDialogProperties.MODE_SINGLE_FILE)
    			saveDataToSingleFile(props.getSingleFileName());
    		else if (props.getMode() == SaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES)
    			saveDataToIndividualFiles(props.getIndividualFileFolder(), props.getIndividualFileName());
    		
    	}
    }
	
	/**
	 * Counts checked records only; a null or empty list gives 0.
	 */
	private int getSelectedRecordsCount() {
		List<TableRecord> records = getTableModel().getRecords();
		if (records==null || records.size()==0)
			return 0;
		
		int cnt = 0;
		int n = records.size();
		for (int i=0; i<n; i++) {
			if ( records.get(i).selected )
				cnt++;
		}
		return cnt;
	}
	
	/**
	 * Save data to a single file, where each message will be delimited by LF
	 */
	private void saveDataToSingleFile(String fileName) {
		// Built before the try so the catch can name the path in its error message.
		File outFile = new File(fileName);
		try {			
			List<TableRecord> records = getTableModel().getRecords();			
			if (records==null || records.size()==0)
				return;    		
			
			// Any answer but Yes, which includes closing the confirm box, aborts the save. Only a
			// new file gets its parent folders created.
			if (outFile.exists()) {
				if (JOptionPane.YES_OPTION!=JOptionPane.showConfirmDialog(this, "File exists. Overwrite?", "Confirm", JOptionPane.YES_NO_OPTION))
					return;
    		} else {
    			outFile.getParentFile().mkdirs();
    		}

			// Opening the stream truncates any existing file, which is why the overwrite
			// confirmation must come first.
			FileOutputStream os = new FileOutputStream(outFile);
			
			// save data
			int n = records.size();
			for (int i=0; i<n; i++) {
				TableRecord record = records.get(i);
				// Unchecked records and records with null data are skipped, so they add no bytes
				// and no separator.
				if (!record.selected || record.data==null)
					continue;
				os.write(record.data);
				// Each message is followed by one LF byte, so two checked messages of 10 and 4
				// bytes give a 16-byte file.
				os.write((byte)0x0A);
				os.flush();
			}
		
			os.close();
			JOptionPane.showMessageDialog(this, "Finished saving data");
			
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Error saving data to file: " + outFile.getAbsolutePath() + "\n" + ex.getMessage(), 
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Save data to individual files using the supplied prefix and numbering from 1, file extension is derived from prefix
	 */
	private void saveDataToIndividualFiles(String folderName, String fileName) {
		try {			
			List<TableRecord> records = getTableModel().getRecords();			
			if (records==null || records.size()==0)
				return;    		
			
			// Missing folders are created before the loop, since every output file is placed
			// directly inside this folder.
			File folder = new File(folderName);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			// The chosen name is split once, and every output file rebuilds it with a bracketed
			// number before the extension.
			String noExtensionFileName = FileHelper.removeExtension(fileName);
			String fileExtension = FileHelper.getExtension(fileName);
			
			// save data
			boolean yesToAll = false;
			boolean noToAll = false;			
			// The counter advances only for checked records with data, and it advances even when
			// an existing file is then skipped; with rows 1 and 3 checked and row 2 not, the files
			// get numbers [1] and [2].
			int cnt = 1;
			int n = records.size();
			for (int i=0; i<n; i++) {
				TableRecord record = records.get(i);
				if (!record.selected || record.data==null) {
					// Skipped records still pause 50 ms, so the loop takes at least 50 ms for each
					// record in the list.
					Thread.sleep(50);
					continue;
				}
				
				File outFile = new File(folder.getAbsolutePath() + File.separator + noExtensionFileName + "[" + (cnt++) + "]." + fileExtension);				
				// Once yesToAll is set, existing files are overwritten without asking; once
				// noToAll is set, existing files are skipped silently while new files are still
				// written.
				if (outFile.exists() && !yesToAll) {
					if (noToAll)
						continue;
					
					// buttons: yes, no, yes to all, no to all, cancel
					int ret = JOptionPane2.showConfirm(this, "File exists: " + outFile.getName() + "\nOverwrite?", "Confirm", 
							31);
					// This return leaves the files already written in place and skips the finished
					// message.
					if (ret == 16)
						return;					
					else if (ret == 1) {
						// go ahead
					} else if (ret == 2) {
						continue;
					} else if (ret == 4) {
						yesToAll = true;
					} else if (ret == 8) {
						noToAll = true;
						continue;
					}
				}
				
				// A new stream for each record; an existing file is truncated and replaced.
				FileOutputStream os = new FileOutputStream(outFile);
				os.write(record.data);				
				os.close();
				Thread.sleep(50);
			}
		
			JOptionPane.showMessageDialog(this, "Finished saving data");
			
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Error saving data." + "\n" + ex.getMessage(), 
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * The empty left panel takes the centre, which pushes the Close button to the right edge.
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel==null) {
			buttonsPanel = new JPanel(new BorderLayout());
			
			JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			
			buttonsPanel.add(leftPanel, BorderLayout.CENTER);
			buttonsPanel.add(rightPanel, BorderLayout.EAST);
			
			rightPanel.add(getCancelButton());
		}
		return buttonsPanel;
	}
	
	private JButton getCancelButton() {
		if (cancelButton==null) {
			cancelButton = new JButton("Close");
			cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					handleClose();
				}				
			});
		}
		return cancelButton;
	}
	
	/**
	 * Disposing releases the caller blocked in setVisible.
	 */
	private void handleClose() {
		canceled = true;
		dispose();
	}
	
	public boolean isCanceled() {
		return canceled;
	}
		
	/**
	 * The highlighted row, which drives the preview, is separate from a record's checked flag,
	 * which decides what gets saved.
	 */
	public JTable getTable() {
		if (table==null) {
			table = new JTable();
			table.setModel(getTableModel());
			table.setRowHeight(24);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setRowSelectionAllowed(true);
			table.setColumnSelectionAllowed(false);
			table.setShowVerticalLines(false);
			table.setGridColor(new Color(225,225,225));
			
			// Column 0 holds only the checkbox, so it is pinned at 25 pixels.
			TableColumn col = table.getColumnModel().getColumn(0);
			col.setMaxWidth(25);
			col.setMinWidth(25);
			
			col = table.getColumnModel().getColumn(1);
			col.setPreferredWidth(300);
			
			col = table.getColumnModel().getColumn(2);
			col.setPreferredWidth(120);
			
			table.getSelectionModel().addListSelectionListener(new SelectionListener());
			
			// use spacebar to select
			table.getInputMap(JTable.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "select_record");
			// Flips the checked flag of the highlighted row and repaints only its checkbox cell;
			// with no row highlighted it does nothing.
			table.getActionMap().put("select_record", new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					int row = table.getSelectedRow();
		    		if (row==-1)
		    			return;		    		
		    		List<TableRecord> records = getTableModel().getRecords();
		    		if (records==null)
		    			return;		    		
		    		TableRecord record = records.get(row);
		    		record.selected = !record.selected;
		    		getTableModel().fireTableCellUpdated(row, 0);
				}
			});
		}
		return table;
	}
	
	/**
	 * Each time the highlighted row changes, the preview shows that row's bytes as text, with the
	 * caret moved to 0 so the view starts at the top.
	 */
	public class SelectionListener implements ListSelectionListener	{
		public void valueChanged(ListSelectionEvent e) {
			int row = table.getSelectedRow();
    		if (row==-1)
    			return;
    		List<TableRecord> records = getTableModel().getRecords();
    		if (records==null)
    			return;			
    		TableRecord record = records.get(row);
    		getTextArea().setText(dataToString(record.data));
    		getTextArea().setCaretPosition(0);
			if (e.getValueIsAdjusting()) {
			}
		}
	}

	/**
	 * Each byte becomes the char of the same unsigned value (0 to 255), and CR becomes LF so
	 * CR-separated parts show on separate lines; bytes 'A', 0x0D, 'B' give "A\nB", and a CR LF
	 * pair gives two line breaks.
	 */
	private String dataToString(byte[] data) {		
		StringBuffer sb = new StringBuffer(data.length);
		for (int i=0; i<data.length; i++) {					
			char c = (char)(data[i]&0x000000FF); // treat the byte as unsigned
			if (c=='\r')
				sb.append('\n');
			else
				sb.append(c);
		}		
		return sb.toString();
	}

	class TableCellRenderer extends DefaultTableCellRenderer {

		public TableCellRenderer() {
		}
		
		
	}
	
	public TableModel getTableModel() {
		if (tableModel==null)
			tableModel = new TableModel();
		return tableModel;
	}
		
	/**
	 * Holds the caller's record list by reference, so flags changed here are the ones the writers
	 * read.
	 */
	class TableModel extends AbstractTableModel {
		
		String[] columnNames = {"", "Message", "Size"};
		List<TableRecord> records;

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			if (records!=null)
				return records.size();
			return 0;
		}

		public Object getValueAt(int row, int col) {
			if (records==null)
				return null;
			TableRecord record = records.get(row);
			
			// Column 1 is a label built from the row position, 1-based, so row 0 shows "Message
			// #1"; column 2 is the message length in bytes.
			if (col==0)
				return new Boolean(record.selected);
			else if (col==1)
				return "Message #" + (row+1);
			else if (col==2)
				return new Integer(record.data.length);
			else
				return null;
		}
		
		public List<TableRecord> getRecords() {
			return records;
		}
						
		public void setRecords(List<TableRecord> records) {
			this.records = records;
			fireTableDataChanged();
		}
			
		@Override
		public String getColumnName(int column) {
			// Each header gets a leading space, so the checkbox column's empty name becomes " ".
			return " " + columnNames[column];
		}
		
		@Override
    	public boolean isCellEditable(int row, int col) {
    		return col==0;
    	}
		    	
		@Override
    	public Class getColumnClass(int col) {
    		// Declaring Boolean for column 0 makes JTable draw and edit that column as a checkbox.
    		if (col==0)
				return Boolean.class;
    		else if (col==1)
    			return String.class;
			else if (col==2)
				return Integer.class;
    		else
    			return String.class;
    	}
		
		@Override
    	public void setValueAt(Object value, int row, int col) {
    		if (records==null)
    			return;
    		TableRecord record = records.get(row);
    		if (col==0)
    			record.selected = ((Boolean)value).booleanValue();
        }
		
	};
	
	/**
	 * One message and whether it is checked for saving.
	 */
	class TableRecord {
		boolean selected;
		byte[] data;
	}
		
	/**
	 * Read-only and unwrapped, so long lines scroll sideways inside the scroll pane rather than
	 * wrap.
	 */
	public JTextArea getTextArea() {
		if (textArea==null) {
			textArea = new JTextArea();
			textArea.setMargin(new Insets(3,5,3,5));
			textArea.setEditable(false);
			textArea.setLineWrap(false);
		}
		return textArea;
	}
	
	/**
	 * A null list clears the table; otherwise each array becomes a record that starts out checked,
	 * and the list keeps the caller's arrays themselves.
	 */
	public void setData(List<byte[]> data) {
		if (data==null) {
			getTableModel().setRecords(null);
			return;
		}		
		List<TableRecord> records = new ArrayList<TableRecord>(2);
		int n = data.size();
		for (int i=0; i<n; i++) {
			TableRecord record = new TableRecord();
			record.selected = true;
			record.data = data.get(i);
			records.add(record);
		}		
		getTableModel().setRecords(records);
	}
	
	/**
	 * Opens the dialog on its own, with no parent, showing three sample messages.
	 */
	public static void main(String[] args) {
		try {
			List<byte[]> data = new ArrayList<byte[]>(1);
			data.add("AAAAAAAAAAAAAAA AAAAAAAAAAAAAAA AAAAAAAAAAAAAAAAAAAAAAAAAAAA AAAAAAAAAAA".getBytes());
			data.add("BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB".getBytes());
			data.add("CCCCCCCCCCCCC CCCCCCCCCCCCCCCCCCCCCCCCCCCCCC CCCCCCCCCCCCCCCCCCCCCCCCCC".getBytes());
			SaveDataDialog dlg = new SaveDataDialog();
			dlg.setData(data);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
