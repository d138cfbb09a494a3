/*
 * A table cell editor for a count range (min, max), shown as a combo box with five preset ranges,
 * where a max of 0 is displayed as "*". When editing starts, getTableCellEditorComponent remembers
 * the cell's value in countRange and selects the preset with the same min and max. When editing
 * ends, getCellEditorValue returns the chosen preset. If "n..m" was chosen, it opens a dialog for
 * custom numbers instead. If nothing was chosen, it falls back to the remembered value.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.tools.dfnedit.view.dialogs.message.JSegmentEntryCountRangeEditorDialog;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class SegmentEntryCountRangeEditor extends DefaultCellEditor {

	/**
	 * Field initializers run after the super constructor returns, so getComponent() already yields
	 * the combo box passed to super and this field is set before the constructor body uses it.
	 */
	JComboBox comboBox = (JComboBox) getComponent();
	SegmentEntryCountRange countRange;

	public static final SegmentEntryCountRange ITEM_1 = new SegmentEntryCountRange(
			1, 1);
	public static final SegmentEntryCountRange ITEM_0_1 = new SegmentEntryCountRange(
			0, 1);
	public static final SegmentEntryCountRange ITEM_0_INFINITY = new SegmentEntryCountRange(
			0, 0);
	public static final SegmentEntryCountRange ITEM_1_INFINITY = new SegmentEntryCountRange(
			1, 0);
	/**
	 * Sentinel compared only by identity, marking "ask for custom values"; its -1 values are never
	 * stored as a real range by this editor.
	 */
	public static final SegmentEntryCountRange ITEM_N_M = new SegmentEntryCountRange(
			-1, -1);

	static Object[] comboboxItems = new Object[] { ITEM_1, ITEM_0_1,
			ITEM_0_INFINITY, ITEM_1_INFINITY, ITEM_N_M };

	public SegmentEntryCountRangeEditor() {
		super(new JComboBox(comboboxItems));
		comboBox.setRenderer(new RangeCellRenderer());
		comboBox.setFont(new Font("Dialog", Font.PLAIN, 11));
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		JComboBox comboBox = (JComboBox) super.getTableCellEditorComponent(
				table, value, isSelected, row, column);

		// Non-range cell values reset countRange to null, so a later fallback returns null instead
		// of the previous cell's range.
		countRange = value instanceof SegmentEntryCountRange ? (SegmentEntryCountRange) value
				: null;
		if (value instanceof SegmentEntryCountRange) {

			SegmentEntryCountRange segmentEntry = (SegmentEntryCountRange) value;

			// Matches by values, not identity, because cell values are separate objects; e.g. (0,
			// 5) matches no preset and clears the selection.
			if (segmentEntry.getMin() == 1 && segmentEntry.getMax() == 1) {
				comboBox.setSelectedItem(ITEM_1);
			} else if (segmentEntry.getMin() == 0 && segmentEntry.getMax() == 1) {
				comboBox.setSelectedItem(ITEM_0_1);
			} else if (segmentEntry.getMin() == 0 && segmentEntry.getMax() == 0) {
				comboBox.setSelectedItem(ITEM_0_INFINITY);
			} else if (segmentEntry.getMin() == 1 && segmentEntry.getMax() == 0) {
				comboBox.setSelectedItem(ITEM_1_INFINITY);
			} else {
				comboBox.setSelectedItem(null);
			}

		}

		return comboBox;
	}

	public Object getCellEditorValue() {
		JComboBox cb = (JComboBox) getComponent();
		Object o = cb.getSelectedItem();
		// Identity check, so only the sentinel item itself triggers the dialog, never a range that
		// merely holds -1, -1.
		if (o == ITEM_N_M) {
			// show dialog
			JSegmentEntryCountRangeEditorDialog dialog = new JSegmentEntryCountRangeEditorDialog(
					(Frame) SwingUtilities.getWindowAncestor(cb));
			dialog.setVisible(true);
			// Any nonzero result counts as a cancel, and the cell keeps its previous value.
			if (dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				// keep previous value
				return countRange;
			} else {
				try {
					// Non-numeric text in either field makes the Integer constructor throw; that
					// is caught below and yields null as the edited value. On success countRange
					// keeps the new range for later fallbacks.
					countRange = new SegmentEntryCountRange(new Integer(dialog
							.getMinCountField().getText()), new Integer(dialog
							.getMaxCountField().getText()));
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return countRange;
			}
		}
		// A cleared selection (set for an unmatched custom range such as (2, 5)) returns the
		// remembered range, so the cell keeps its value unchanged.
		return o != null ? o : countRange;
	}

	class RangeCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);

			// The renderer component is reused for every row, so text and tooltip are reset first;
			// any value other than the five presets shows blank.
			setText("");
			setToolTipText(null);

			if (value == ITEM_1) {
				setText("1");
			} else if (value == ITEM_0_1) {
				setText("0..1");
			} else if (value == ITEM_0_INFINITY) {
				setText("0..*");
			} else if (value == ITEM_1_INFINITY) {
				setText("1..*");
			} else if (value == ITEM_N_M) {
				setText("n..m");
			}
			return comp;
		}

	}

}
