/*
 * Edits the four file and batch wrapper segments, FHS, BHS, BTS and FTS, with one table per tab.
 * setBatchSegments copies the given map, splits each segment into numbered field values and writes
 * them into the FieldRow arrays that the table models display and edit in place. On OK, pending
 * edits are committed, the rows are collected back into fieldValues, and each segment string is
 * rebuilt from those values into the copied map, which getBatchSegments then returns. A checkbox
 * enables or disables the tables; the caller reads its state separately with isUseBatchSegments.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.Util;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class BatchPropertiesDialog extends StandardDialog {

	private static final String FHS = "FHS";
	private static final String FTS = "FTS";
	private static final String BHS = "BHS";
	private static final String BTS = "BTS";

	/**
	 * Keyed by segment name (FHS, BHS, BTS, FTS). It is null until setBatchSegments is given a map
	 * or OK creates one.
	 */
	Map<String, String> batchSegments; // copy of outside map
	/**
	 * Keyed by field name such as "FHS-3". After collectValues it holds only non-empty values, so
	 * a missing key is written as an empty field when segments are rebuilt.
	 */
	Map<String, String> fieldValues; // field value pairs extracted from original map

	/**
	 * Read by ThisTableModel.isCellEditable on each edit attempt, so changing it affects later
	 * edits without rebuilding the tables.
	 */
	boolean editable = true;

	/**
	 * Rows for the FHS tab. The table model holds this same array, so table edits land in these
	 * FieldRow objects and collectValues reads them from here. Fields 1 and 2 start with the
	 * default separator and encoding characters.
	 */
	private FieldRow[] FHS_ROWS = new FieldRow[] {
		new FieldRow("FHS-1", "File Field Separator", "|"),
		new FieldRow("FHS-2", "File Encoding Charaters", "^~\\&"),
		new FieldRow("FHS-3", "File Sending Application", null),
		new FieldRow("FHS-4", "File Sending Facility", null),
		new FieldRow("FHS-5", "File Receiving Application", null),
		new FieldRow("FHS-6", "File Receiving Facility", null),
		new FieldRow("FHS-7", "File Creation Date/Time", null),
		new FieldRow("FHS-8", "File Security", null),
		new FieldRow("FHS-9", "File Name/ID", null),
		new FieldRow("FHS-10", "File Header Comment", null),
		new FieldRow("FHS-11", "File Control ID", null),
		new FieldRow("FHS-12", "File Reference Control ID", null)
	};

	private FieldRow[] BHS_ROWS = new FieldRow[] {
		new FieldRow("BHS-1", "Batch Field Separator", "|"),
		new FieldRow("BHS-2", "Batch Encoding Charaters", "^~\\&"),
		new FieldRow("BHS-3", "Batch Sending Application", null),
		new FieldRow("BHS-4", "Batch Sending Facility", null),
		new FieldRow("BHS-5", "Batch Receiving Application", null),
		new FieldRow("BHS-6", "Batch Receiving Facility", null),
		new FieldRow("BHS-7", "Batch Creation Date/Time", null),
		new FieldRow("BHS-8", "Batch Security", null),
		new FieldRow("BHS-9", "Batch Name/ID", null),
		new FieldRow("BHS-10", "Batch Header Comment", null),
		new FieldRow("BHS-11", "Batch Control ID", null),
		new FieldRow("BHS-12", "Batch Reference Control ID", null)
	};

	/**
	 * Trailer rows have no delimiter fields, so their values start at field 1.
	 */
	private FieldRow[] BTS_ROWS = new FieldRow[] {
		new FieldRow("BTS-1", "Message Count", null),
		new FieldRow("BTS-2", "Batch Trailer Comment", null),
		new FieldRow("BTS-3", "Batch Totals", null),
	};

	private FieldRow[] FTS_ROWS = new FieldRow[] {
		new FieldRow("FTS-1", "Batch Count", null),
		new FieldRow("FTS-2", "File Trailer Comment", null)
	};

	JPanel contentPanel;
	JTabbedPane tabbedPane;
	JCheckBox useFileBatchSegmentsCheckbox;
	JPanel fhsPanel;
	JPanel bhsPanel;
	JPanel ftsPanel;
	JPanel btsPanel;
	SgmTable fhsTable;
	SgmTable bhsTable;
	SgmTable ftsTable;
	SgmTable btsTable;
	JButton okButton;
	JButton cancelButton;

	public BatchPropertiesDialog() throws HeadlessException {
		super();
		init();
	}

	public BatchPropertiesDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public BatchPropertiesDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Shared by all constructors. It binds OK and Cancel as the default actions, loads the row
	 * arrays into the tables, and then disables the tables to match the checkbox, which starts
	 * unchecked.
	 */
	private void init() {
		setTitle("Batch Properties");

		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(getTabbedPane());

		buildTable();
		refreshEnabledState();
		
		pack();
		setLocationRelativeTo(getParent());
	}
	
	private void buildTable() {
		((ThisTableModel)getFHSTable().getModel()).setRows(FHS_ROWS);
		((ThisTableModel)getBHSTable().getModel()).setRows(BHS_ROWS);
		((ThisTableModel)getBTSTable().getModel()).setRows(BTS_ROWS);
		((ThisTableModel)getFTSTable().getModel()).setRows(FTS_ROWS);
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves no banner above the content.
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	@Override
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(
					5, 5, 5, 5)));
			// The checkbox row has no vertical weight, so the tabbed pane in row 1, with weighty
			// 1.0 and BOTH fill, takes all extra height.
			contentPanel.add(getUseFileBatchSegmentsCheckbox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
					0, 0, 0, 0), 0, 0));
			contentPanel.add(getTabbedPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(
					10, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	public JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			tabbedPane.setPreferredSize(new Dimension(450, 300));
			tabbedPane.addTab(FHS, getFHSPanel());
			tabbedPane.addTab(BHS, getBHSPanel());
			tabbedPane.addTab(BTS, getBTSPanel());
			tabbedPane.addTab(FTS, getFTSPanel());
		}
		return tabbedPane;
	}

	public JCheckBox getUseFileBatchSegmentsCheckbox() {
		if (useFileBatchSegmentsCheckbox == null) {
			useFileBatchSegmentsCheckbox = new JCheckBox("Use file/batch segments to wrap messages");
			useFileBatchSegmentsCheckbox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					refreshEnabledState();
				}
			});
		}
		return useFileBatchSegmentsCheckbox;
	}

	/**
	 * Applies the checkbox state to the tab strip and all four tables together, so they always
	 * stay in step with it.
	 */
	private void refreshEnabledState() {
		boolean b = getUseFileBatchSegmentsCheckbox().isSelected();
		getTabbedPane().setEnabled(b);
		getFHSTable().setEnabled(b);
		getBHSTable().setEnabled(b);
		getBTSTable().setEnabled(b);
		getFTSTable().setEnabled(b);
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JPanel getFHSPanel() {
		if (fhsPanel == null) {
			fhsPanel = new JPanel(new BorderLayout());
			fhsPanel.add(new JScrollPane(getFHSTable()));
		}
		return fhsPanel;
	}

	public JPanel getBHSPanel() {
		if (bhsPanel == null) {
			bhsPanel = new JPanel(new BorderLayout());
			bhsPanel.add(new JScrollPane(getBHSTable()));
		}
		return bhsPanel;
	}

	public JPanel getFTSPanel() {
		if (ftsPanel == null) {
			ftsPanel = new JPanel(new BorderLayout());
			ftsPanel.add(new JScrollPane(getFTSTable()));
		}
		return ftsPanel;
	}

	public JPanel getBTSPanel() {
		if (btsPanel == null) {
			btsPanel = new JPanel(new BorderLayout());
			btsPanel.add(new JScrollPane(getBTSTable()));
		}
		return btsPanel;
	}

	public SgmTable getFHSTable() {
		if (fhsTable == null) {
			fhsTable = new SgmTable();
		}
		return fhsTable;
	}

	public SgmTable getBHSTable() {
		if (bhsTable == null) {
			bhsTable = new SgmTable();
		}
		return bhsTable;
	}

	public SgmTable getFTSTable() {
		if (ftsTable == null) {
			ftsTable = new SgmTable();
		}
		return ftsTable;
	}

	public SgmTable getBTSTable() {
		if (btsTable == null) {
			btsTable = new SgmTable();
		}
		return btsTable;
	}

	private class SgmTable extends JTable {

		/**
		 * The columns are position, description and value. Only the value column (index 2) gets an
		 * editor, which matches isCellEditable.
		 */
		public SgmTable() {
			// set model
			setModel(new ThisTableModel());
			
			setGridColor(new Color(230, 230, 230));
			setBackground(Color.WHITE);
			getTableHeader().setReorderingAllowed(true);;
			setRowHeight(18);
			// Preferred widths are 40, 250 and 120 pixels for the position, description and value
			// columns.
			getColumnModel().getColumn(0).setPreferredWidth(40);
			getColumnModel().getColumn(1).setPreferredWidth(250);
			getColumnModel().getColumn(2).setPreferredWidth(120);
			
			// set cell renderer
			getColumnModel().getColumn(0).setCellRenderer(new PositionCellRenderer());
			getColumnModel().getColumn(1).setCellRenderer(new DescriptionCellRenderer());
			getColumnModel().getColumn(2).setCellRenderer(new ValueCellRenderer());
			// set editor
			getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new ValueCellEditor()));
		}

	}

	public JButton getOkButton() {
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
	 * The order matters: commit edits, collect the rows, then rebuild the segments. The rebuild
	 * reads only fieldValues, so skipping an earlier step loses the latest table text.
	 */
	private void handleOk() {
		// IMPORTANT, stop pending editing in tables (if any running)
		stopEditing(getFHSTable());
		stopEditing(getBHSTable());
		stopEditing(getBTSTable());
		stopEditing(getFTSTable());
		// extract edited values from table models back to field values
		updateFieldValuesFromTable();
		// create segment strings for all segments from field values and put them back to batch segments map
		if (batchSegments == null) {
			// Created when no map was ever set, so OK always leaves a map for getBatchSegments.
			batchSegments = new HashMap<String, String>();
		}
		// All four segments are written whether or not the checkbox is selected.
		batchSegments.put(FHS, createFHS()); 
		batchSegments.put(BHS, createBHS());
		batchSegments.put(BTS, createBTS());
		batchSegments.put(FTS, createFTS());
		// close dialog
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}
	
	/**
	 * stopCellEditing pushes the open editor's text through setValueAt into the row. An edit left
	 * open would otherwise be missed by collectValues.
	 */
	private void stopEditing(SgmTable table) {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}
	
	private void updateFieldValuesFromTable() {
		// Null when setBatchSegments was never called with a non-null map.
		if (fieldValues == null) {
			fieldValues = new HashMap<String, String>();
		}
		collectValues(FHS_ROWS);
		collectValues(BHS_ROWS);
		collectValues(BTS_ROWS);
		collectValues(FTS_ROWS);
	}
	
	/**
	 * Empty or null values are removed rather than stored, so getMaxFieldIndex counts only fields
	 * that carry text.
	 */
	private void collectValues(FieldRow[] rows) {
		for (int i = 0; i< rows.length; i++) {
			FieldRow row = rows[i];
			if (!StringHelper.isEmpty(row.value)) {
				fieldValues.put(row.name, row.value);
			} else {
				fieldValues.remove(row.name);  // if an empty or null, than remove entry
			}
		}
	}

	/**
	 * Builds "FHS", the separator and the encoding characters, then fields 3 up to the highest
	 * filled index, each preceded by the separator, with gaps left empty. Example: separator "|",
	 * default encoding, FHS-3 = "A" and FHS-5 = "B" give FHS|^~\&|A||B. A separator whose trimmed
	 * length is not 1, or encoding characters whose trimmed length is not 4, falls back to the
	 * defaults.
	 */
	private String createFHS() {
		String sgmName = FHS;
		String fldDlm = fieldValues.get(sgmName + "-1");
		if (fldDlm == null || fldDlm.trim().length() != 1) {
			fldDlm = "|";
		}
		String dataDlm = fieldValues.get(sgmName + "-2");
		if (dataDlm == null || dataDlm.trim().length() != 4) {
			dataDlm = "^~\\&";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(sgmName);
		sb.append(fldDlm);
		sb.append(dataDlm);
		// When no field above 2 is filled (index -1, 1 or 2), the loop adds nothing and the
		// segment ends after the encoding characters.
		int maxFldIdx = getMaxFieldIndex(fieldValues, sgmName);
		for (int i = 3; i <= maxFldIdx; i++) {
			sb.append(fldDlm);
			String value = fieldValues.get(sgmName + "-" + i);
			if (value != null) {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * Same construction as createFHS, using the batch header's fields.
	 */
	private String createBHS() {
		String sgmName = BHS;
		String fldDlm = fieldValues.get(sgmName + "-1");
		if (fldDlm == null || fldDlm.trim().length() != 1) {
			fldDlm = "|";
		}
		String dataDlm = fieldValues.get(sgmName + "-2");
		if (dataDlm == null || dataDlm.trim().length() != 4) {
			dataDlm = "^~\\&";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(sgmName);
		sb.append(fldDlm);
		sb.append(dataDlm);
		int maxFldIdx = getMaxFieldIndex(fieldValues, sgmName);
		for (int i = 3; i <= maxFldIdx; i++) {
			sb.append(fldDlm);
			String value = fieldValues.get(sgmName + "-" + i);
			if (value != null) {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * Trailer form: fields start at 1 and use the batch header's separator, BHS-1, because BTS has
	 * no separator field of its own. Example: BTS-1 = "2" and BTS-3 = "X" give BTS|2||X. With no
	 * fields the result is just BTS.
	 */
	private String createBTS() {
		String sgmName = BTS;
		String fldDlm = fieldValues.get(BHS + "-1");
		if (fldDlm == null || fldDlm.trim().length() != 1) {
			fldDlm = "|";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(sgmName);
		int maxFldIdx = getMaxFieldIndex(fieldValues, sgmName);
		for (int i = 1; i <= maxFldIdx; i++) {
			sb.append(fldDlm);
			String value = fieldValues.get(sgmName + "-" + i);
			if (value != null) {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * Same as createBTS, except that the separator comes from FHS-1.
	 */
	private String createFTS() {
		String sgmName = FTS;
		String fldDlm = fieldValues.get(FHS + "-1");
		if (fldDlm == null || fldDlm.trim().length() != 1) {
			fldDlm = "|";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(sgmName);
		int maxFldIdx = getMaxFieldIndex(fieldValues, sgmName);
		for (int i = 1; i <= maxFldIdx; i++) {
			sb.append(fldDlm);
			String value = fieldValues.get(sgmName + "-" + i);
			if (value != null) {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the highest n from 1 to 99 for which the key sgmName-n exists, or -1 when there is
	 * none. Fields numbered 100 or above are never counted, so they are never written.
	 */
	private int getMaxFieldIndex(Map<String, String> map, String sgmName) {
		if (map == null) {
			return -1;
		}
		int maxIdx = -1;
		for (int cnt = 1; cnt < 100; cnt++) {
			if (map.containsKey(sgmName + "-" + cnt)) {
				maxIdx = cnt;
			}
		}
		return maxIdx;
	}

	/**
	 * Rebuilds fieldValues from batchSegments, then copies the values into the four row arrays.
	 */
	private void refreshTableValues() {
		createFieldsValuesMap();
		fillFHS();
		fillBHS();
		fillBTS();
		fillFTS();
	}

	private void createFieldsValuesMap() {
		// With no segments, fieldValues and the rows keep their current contents.
		if (batchSegments == null) {
			return;
		}
		// A fresh map, so values from an earlier setBatchSegments call do not carry over.
		fieldValues = new HashMap<String, String>();
		if (batchSegments.containsKey(FHS)) {
			String segment = batchSegments.get(FHS);
			// Header segments carry their own separator and encoding characters, so their
			// delimiters are parsed from the segment itself. Trailers are read with a newly
			// constructed Delimiters.
			Delimiters delimiters = Util.parseDelimiters(segment);
			Util.extractFieldValuesHdr(fieldValues, segment, delimiters, 1);
		}
		if (batchSegments.containsKey(BHS)) {
			String segment = batchSegments.get(BHS);
			Delimiters delimiters = Util.parseDelimiters(segment);
			Util.extractFieldValuesHdr(fieldValues, segment, delimiters, 1);
		}
		if (batchSegments.containsKey(BTS)) {
			String segment = batchSegments.get(BTS);
			Util.extractFieldValuesFtr(fieldValues, segment, new Delimiters());
		}
		if (batchSegments.containsKey(FTS)) {
			String segment = batchSegments.get(FTS);
			Util.extractFieldValuesFtr(fieldValues, segment, new Delimiters());
		}
	}

	/**
	 * Writes each FHS row from fieldValues. A missing FHS-1 or FHS-2 gets the default separator or
	 * encoding characters, so those rows are never shown blank.
	 */
	private void fillFHS() {
		if (fieldValues == null) {
			return;
		}
		for (int i = 0; i < FHS_ROWS.length; i++) {
			FieldRow row = FHS_ROWS[i];
			String key = row.name;
			String value = (fieldValues != null) ? fieldValues.get(key) : null;
			
			if ("FHS-1".equals(key) && value == null) {
				value = "|";
			}
			if ("FHS-2".equals(key) && value == null) {
				value = "^~\\&";
			}
			row.value = value;
		}
	}

	/**
	 * Applies the same defaults as fillFHS to BHS-1 and BHS-2.
	 */
	private void fillBHS() {
		if (fieldValues == null) {
			return;
		}
		for (int i = 0; i < BHS_ROWS.length; i++) {
			FieldRow row = BHS_ROWS[i];
			String key = row.name;
			String value = (fieldValues != null) ? fieldValues.get(key) : null;
			
			if ("BHS-1".equals(key) && value == null) {
				value = "|";
			}
			if ("BHS-2".equals(key) && value == null) {
				value = "^~\\&";
			}
			row.value = value;
		}
	}

	/**
	 * Trailer rows get no defaults, so a missing value shows as an empty cell.
	 */
	private void fillBTS() {
		if (fieldValues == null) {
			return;
		}
		for (int i = 0; i < BTS_ROWS.length; i++) {
			FieldRow row = BTS_ROWS[i];
			String key = row.name;
			String value = (fieldValues != null) ? fieldValues.get(key) : null;
			
			row.value = value;
		}
	}

	private void fillFTS() {
		if (fieldValues == null) {
			return;
		}
		for (int i = 0; i < FTS_ROWS.length; i++) {
			FieldRow row = FTS_ROWS[i];
			String key = row.name;
			String value = (fieldValues != null) ? fieldValues.get(key) : null;
			
			row.value = value;
		}
	}

	/**
	 * Cancel leaves batchSegments untouched, so getBatchSegments still returns the unedited copy.
	 */
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {

				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Three columns over a FieldRow array that is shared with the dialog, not copied. getRowCount
	 * returns 0 until setRows is called.
	 */
	private class ThisTableModel extends AbstractTableModel {
		
		String[] COL_NAMES = { "", "Description", "Value" };
		
		FieldRow[] rows;

		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}
		
		@Override
		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		@Override
		public int getRowCount() {
			return rows != null ? rows.length : 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			FieldRow fieldRow = rows[row];
			
			switch (col) {
			case 0: return fieldRow.name;
			case 1: return fieldRow.description;
			case 2: return fieldRow.value;
			default: return null;
			}
		}
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			// Only the value column accepts edits. The value arrives as a String because the
			// editor is a text field.
			if (col != 2) {
				return;
			}
			FieldRow fieldRow = rows[row];
			fieldRow.value = (String)value;
		}
		
		@Override
		public boolean isCellEditable(int row, int col) {
			// A cell is editable only in column 2, and only while the dialog's editable flag is
			// true.
			return BatchPropertiesDialog.this.editable ? col == 2 : false;
		}
		
		public FieldRow[] getRows() {
			return rows;
		}
		
		/**
		 * fireTableDataChanged makes the table re-read the rows and the row count.
		 */
		public void setRows(FieldRow[] rows) {
			this.rows = rows;
			fireTableDataChanged();
		}
	}
	
	/**
	 * A mutable row whose value is replaced both by table edits and by the fill methods.
	 */
	private static class FieldRow {
		
		String name;
		String description;
		String value;
		
		public FieldRow(String name, String description, String value) {
			this.name = name;
			this.description = description;
			this.value = value;
		}
		
	}

	/**
	 * Field position column
	 */
	private class PositionCellRenderer extends DefaultTableCellRenderer {

				
		public PositionCellRenderer() {
			setForeground(new Color(50, 82, 167));
		}
			
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Set after the super call because DefaultTableCellRenderer resets the border on every
			// call. This keeps 2 by 3 pixels of padding.
			setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			return comp;
		}

	}
	
	/**
	 * Field description column
	 */
	private class DescriptionCellRenderer extends DefaultTableCellRenderer {

		public DescriptionCellRenderer() {
		}
			
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Uses the same padding as the position column.
			setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			return comp;
		}

	}

	private class ValueCellRenderer extends DefaultTableCellRenderer {

		public ValueCellRenderer() {
		}
			
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			return comp;
		}

	}

	private class ValueCellEditor extends JTextField {
		
		public ValueCellEditor() {
			// Matches the renderers' padding, so the text does not shift when an edit starts.
			setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		}
		
	}

	public void setUseBatchSegments(boolean b) {
		// setSelected fires no action event, so the tables' enabled state changes only at the next
		// refreshEnabledState call, such as the one in setBatchSegments.
		getUseFileBatchSegmentsCheckbox().setSelected(b);
	}
	
	public boolean isUseBatchSegments() {
		return getUseFileBatchSegmentsCheckbox().isSelected();
	}

	/**
	 * @return a copy of the outside provided map
	 */
	public Map<String, String> getBatchSegments() {
		// Null until a map is set or OK is pressed. After OK it holds the rebuilt segment strings.
		return batchSegments;
	}

	/**
	 * @param batchSegments the map to copy (may be null)
	 */
	public void setBatchSegments(Map<String, String> batchSegments) {
		// The map is copied so that OK does not change the caller's map. refreshEnabledState
		// follows so the tables match a checkbox state set before this call.
		this.batchSegments = copyMap(batchSegments);
		refreshTableValues();
		refreshEnabledState();
	}
	
	private static Map<String, String> copyMap(Map<String, String> map) {
		// A null map stays null.
		return map != null ? new HashMap<String, String>(map) : null;
	}

	/**
	 * @return true if the segments are editable
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * @param editable set to true to make the segments editable in this dialog
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * Sample run. The modal setVisible call blocks until the dialog closes, and the resulting
	 * segments are printed afterwards.
	 */
	public static void main(String[] args) {
		HashMap<String, String> batchSegments = new HashMap<String, String>();
		batchSegments.put("FHS", "FHS|^~\\&|FHS-3||FHS-5");
		batchSegments.put("BHS", "BHS|^~\\&|BHS-3||BHS-5");
		batchSegments.put("BTS", "BTS|2|BTS-2||AAA||BBB");
		batchSegments.put("FTS", "FTS|1|FTS-2");
		
		BatchPropertiesDialog dlg = new BatchPropertiesDialog();
		dlg.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dlg.setUseBatchSegments(true);
		dlg.setBatchSegments(batchSegments);
		dlg.setVisible(true);
		
		System.out.println(dlg.isUseBatchSegments());
		System.out.println(dlg.getBatchSegments().get("FHS"));
		System.out.println(dlg.getBatchSegments().get("BHS"));
		System.out.println(dlg.getBatchSegments().get("BTS"));
		System.out.println(dlg.getBatchSegments().get("FTS"));
	}

}
