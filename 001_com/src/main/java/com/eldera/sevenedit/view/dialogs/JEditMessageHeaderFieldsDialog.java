/*
 * Modal dialog for editing a fixed set of HL7 MSH header fields in a three-column table of name,
 * description and value, where only the value column is editable. The rows come from a single
 * static FieldRow array shared by all instances. The table model holds that same array, so cell
 * edits write straight into those rows. setFieldValues copies a caller's map into the rows by
 * field name, and on OK the non-null row values are gathered into a new map that getFieldValues
 * returns. Cancel closes the dialog without building a new map.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class JEditMessageHeaderFieldsDialog extends StandardDialog {

	/**
	 * Model created together with the dialog; init fills it with FIELD_ROWS and getTable attaches
	 * it to the table.
	 */
	ThisTableModel tableModel = new ThisTableModel();
	/**
	 * Holds the caller's map from setFieldValues until OK replaces it with the collected values; a
	 * cancelled dialog leaves it as it was given.
	 */
	Map<String, String> fieldValues;
	
	/**
	 * Static, so every dialog instance edits the same FieldRow objects: values typed in one dialog
	 * stay in these rows until setFieldValues overwrites them. Each name is also the map key used
	 * by setFieldValues and getFieldValues.
	 */
	private static FieldRow[] FIELD_ROWS = new FieldRow[]{
		new FieldRow("MSH-3", "Sending Application", null), 
		new FieldRow("MSH-4", "Sending Facility", null),
		new FieldRow("MSH-5", "Receiving Application", null),
		new FieldRow("MSH-6", "Receiving Facility", null),
		new FieldRow("MSH-8", "Security", null),
		new FieldRow("MSH-11", "Processing ID", null),
		new FieldRow("MSH-13", "Sequence Number", null),
		new FieldRow("MSH-14", "Continuation Pointer", null),
		new FieldRow("MSH-15", "Accept Acknowledgment Type", null),
		new FieldRow("MSH-16", "Application Acknowledgment Type", null),
		new FieldRow("MSH-17", "Country Code", null),
		new FieldRow("MSH-19", "Principal Language", null),
		new FieldRow("MSH-20", "Alt. Character Set Scheme", null),
		new FieldRow("MSH-21", "Conformance Statement ID", null)
	};

	JPanel contentPanel;
	JTable table;
	JButton okButton, cancelButton;

	public JEditMessageHeaderFieldsDialog() throws HeadlessException {
		init();
	}

	/**
	 * Owned by another dialog; passes modal true to the base, and init sets modality again.
	 */
	public JEditMessageHeaderFieldsDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}
	
	public JEditMessageHeaderFieldsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Sets up the same default-action and Enter wiring as the button getters. buildTable runs
	 * before pack() so the model already holds its 14 rows when the dialog is sized.
	 */
	private void init() {
		setTitle("Edit MSH Segments");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		buildTable();
		pack();
		setLocationRelativeTo(getParent());
	}
	
	private void buildTable() {
		tableModel.setRows(FIELD_ROWS);
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}
	
	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	/**
	 * The scroll pane's DPI-scaled 450 by 280 preferred size, not the table's row count, sets the
	 * size of the content area.
	 */
	@Override
	public JPanel getContentPanel() {
		if (contentPanel != null) return contentPanel;
		
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));

		JScrollPane sp = new JScrollPane();
		sp.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(450, 280)));
		sp.setViewportView(getTable());
		
		contentPanel.add(sp);
		
		return contentPanel;
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	/**
	 * The preferred widths 50, 250 and 160 favour the description column. Renderers and the editor
	 * are attached to TableColumn objects, which move with their column, so reordering columns by
	 * dragging headers keeps each column's look and keeps the value column editable.
	 */
	public JTable getTable(){
		if (table == null){
			table = new JTable();
			table.setModel(tableModel);
			table.setGridColor(new Color(230, 230, 230));
			table.setBackground(Color.WHITE);
			table.getTableHeader().setReorderingAllowed(true);
			table.setRowHeight(SwingUtil.scaleForDPI(18));
			table.getColumnModel().getColumn(0).setPreferredWidth(50);
			table.getColumnModel().getColumn(1).setPreferredWidth(250);
			table.getColumnModel().getColumn(2).setPreferredWidth(160);
			
			table.getColumnModel().getColumn(0).setCellRenderer(new PositionCellRenderer());
			table.getColumnModel().getColumn(1).setCellRenderer(new DescriptionCellRenderer());
			table.getColumnModel().getColumn(2).setCellRenderer(new ValueCellRenderer());
			// DefaultCellEditor around a text field returns the field's text as a String, which
			// setValueAt casts and stores. Clearing a cell therefore stores "" rather than null.
			table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new ValueCellEditor()));
		}
		return table;
	}

	public JButton getOkButton() {
		if (okButton == null){
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * Any active edit is stopped first so that text still in the editor is written into its
	 * FieldRow; otherwise the last typed value would be missing from the map.
	 */
	private void handleOk(){
		if (getTable().isEditing()){
			getTable().getCellEditor().stopCellEditing();
		}
		
		// Builds a new map with only the rows whose value is non-null. E.g. if MSH-3 was set to
		// "APP", MSH-4 was cleared to an empty string and the rest stayed null, the map is
		// {MSH-3=APP, MSH-4=""}.
		fieldValues = new HashMap<String, String>();
		for (int i = 0; i < FIELD_ROWS.length; i++){
			FieldRow row = FIELD_ROWS[i];
			if (row.value == null) continue;
			fieldValues.put(row.name, row.value);
		}

		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);		
		dispose();
	}

	/**
	 * Sets every row's value from the map by field name, using null when the key is absent or the
	 * map is null. Keys that match no row are ignored: main's "BHS-3" and "BHS-4" leave all 14
	 * values empty.
	 */
	private void refreshTableValues(){
		for (int i = 0; i < FIELD_ROWS.length; i++){
			FieldRow row = FIELD_ROWS[i];
			String key = row.name;
			String value = fieldValues != null ? fieldValues.get(key) : null;
			row.value = value;
		}
	}

	public JButton getCancelButton() {
		if (cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					JEditMessageHeaderFieldsDialog.this.setVisible(false);
					JEditMessageHeaderFieldsDialog.this.dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Table model over a FieldRow array in which columns 0 to 2 map to name, description and
	 * value, and only column 2 is editable.
	 */
	private class ThisTableModel extends AbstractTableModel {
		String[] COL_NAMES = new String[]{"Name", "Description", "Value"};
		FieldRow[] rows;

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		/**
		 * Reports no rows until setRows has been called.
		 */
		public int getRowCount() {
			return rows != null ? rows.length : 0;
		}
		
		public Object getValueAt(int row, int col) {
			FieldRow fieldRow = rows[row];
			switch (col){
				case 0: return fieldRow.name;
				case 1: return fieldRow.description;
				case 2: return fieldRow.value;
				default: return null;
			}			
		}
		
		/**
		 * Writes go into the FieldRow itself, and so into the shared FIELD_ROWS entry; values for
		 * other columns are ignored.
		 */
		@Override
		public void setValueAt(Object value, int row, int col) {
			if (col != 2) return;
			FieldRow fieldRow = rows[row];
			fieldRow.value = (String)value;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return col == 2; 
		}
		
		public FieldRow[] getRows() {
			return rows;
		}

		/**
		 * Keeps the array by reference and fires a data-changed event so the table rereads the row
		 * count and cells.
		 */
		public void setRows(FieldRow[] rows) {
			this.rows = rows;
			fireTableDataChanged();
		}
	}

	/**
	 * One MSH field: name is the map key such as "MSH-3", description is the label, and value is
	 * the current text. A null value means the field is left out of the OK map.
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
	 * DefaultTableCellRenderer resets its border on each call, so this renderer and the two below
	 * apply their 2/3-pixel padding after calling super. The foreground set in the constructor is
	 * kept as the unselected colour, so names are shown in blue unless their row is selected.
	 */
	private class PositionCellRenderer extends DefaultTableCellRenderer {
		public PositionCellRenderer() {
			super();
			setForeground(new Color(50, 82, 167));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			return comp;
		}
	}

	private class DescriptionCellRenderer extends DefaultTableCellRenderer {
		public DescriptionCellRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			return comp;
		}
	}

	private class ValueCellRenderer extends DefaultTableCellRenderer {
		public ValueCellRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			return comp;
		}
	}

	/**
	 * Text field with the same padding as the renderers, so a cell's text does not shift when
	 * editing starts.
	 */
	private class ValueCellEditor extends JTextField {
		public ValueCellEditor() {
			super();
			setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		}
	}

	/**
	 * Null until setFieldValues or OK sets it; after OK its keys are only the fields with a
	 * non-null value.
	 */
	public Map<String, String> getFieldValues() {
		return fieldValues;
	}

	/**
	 * The map is kept as given, so until OK it is also what getFieldValues returns.
	 */
	public void setFieldValues(Map<String, String> fieldValues) {
		this.fieldValues = fieldValues;
		refreshTableValues();
	}

	/**
	 * Manual preview with a map whose keys match no row, so the table opens with all values blank.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");		
			
			HashMap<String, String> fieldValues = new HashMap<String, String>();
			fieldValues.put("BHS-3", "AAAA");
			fieldValues.put("BHS-4", "BBBB");
			JEditMessageHeaderFieldsDialog dlg = new JEditMessageHeaderFieldsDialog();
			dlg.setFieldValues(fieldValues);
			dlg.setVisible(true);
		} catch (Exception e){
			e.printStackTrace();
		}		
	}
}
