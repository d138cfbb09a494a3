/*
 * Reorders rows within the watch table by drag and drop, carried out as a copy followed by a
 * delete. createTransferable wraps the first selected row. importData inserts a duplicate of its
 * watch at the drop row in both the watch list and the table model and sets copyInserted.
 * exportDone then, for a MOVE, removes the original record from both and saves the lists.
 * copyInserted is the only state shared between the drop side and the drag side, so a drop that
 * inserted nothing leaves the original in place.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.view.frames.watch.model.WatchList;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

class WatchListTableTransferHandler extends TransferHandler {
	WatchListFrame frame;
	/**
	 * Set by a successful importData and cleared by exportDone.
	 */
	boolean copyInserted;
	
	public WatchListTableTransferHandler(WatchListFrame frame) {
		this.frame = frame;
	}
	
	public boolean importData(TransferHandler.TransferSupport info) {
		if (!canImport(info)) {
			return false;
		}

		if (hasFlavor(info.getTransferable().getTransferDataFlavors())) {
			try {
				WatchListTable table = (WatchListTable) info.getComponent();
				// The record to copy comes from the table's current selection, not from the
				// transferable's data.
				WatchListTableItem rec = table.getSelectedItem();
				JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
				if (rec ==null) {
					return false;
				} else
				{
					if (dropLocation.isInsertRow()) {
						WatchList watchList = table.getWatchList();
						// The drop row is the insertion index; for example, a drop above row 2
						// inserts at 2 and the former row 2 becomes row 3.
						int targetIdx = dropLocation.getRow();
						// duplicate gives the copy its own watch, so findTableItem's identity
						// comparisons can tell the copy from the original.
						WatchListTableItem recCopy = new WatchListTableItem(rec.getWatch().duplicate(), rec.getValue());
						
						//add copy of the transfer data into the target table
						watchList.addItem(targetIdx, recCopy.getWatch());
						
						WatchListTableModel model = (WatchListTableModel) table.getModel();
						model.addItem(targetIdx, recCopy);
						copyInserted = true;
						// Selects the new row and scrolls to it, which also fires the table's
						// selection listener.
						table.setSelectedItem(recCopy, true);
						return true;
					}  else {
						return false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}

		return false;
	}

	protected void exportDone(JComponent source, Transferable data, int action) {
		try {
			// A cut inserts no copy, so the original stays.
			if (action != TransferHandler.MOVE || !copyInserted) {
				return;
			}
			copyInserted = false;
			// The transferable holds the original row item. Its index is looked up after the
			// insertion, so it may have shifted: dragging row 3 to position 1 puts the copy at 1,
			// and getIndex then returns 4 for the original.
			WatchListTableItem record = (WatchListTableItem) data.getTransferData(WatchListRecordTransferable.FLAVOR);
			WatchListTable table = (WatchListTable) source;
			
			WatchList watchList = table.getWatchList();
			watchList.removeItem(record.getWatch());
			
			WatchListTableModel model = (WatchListTableModel) table.getModel();
			int index = model.getIndex(record);
			model.removeItem(index);
			frame.saveLists(); /* inform the lists of item modification */
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Transferable createTransferable(JComponent comp) {
		WatchListTable table = (WatchListTable) comp;
		WatchListTableItem rec = table.getSelectedItem();
		if (rec == null) {
			return null;
		}
		return new WatchListRecordTransferable(rec);
	}

	/**
	 * Offers only MOVE, and only while at least one row is selected.
	 */
	public int getSourceActions(JComponent comp) {
		if (comp instanceof WatchListTable) {
			WatchListTable table = (WatchListTable) comp;
			int[] rows = table.getSelectedRows();
			if (rows == null || rows.length == 0) {
				return NONE;
			}
			return MOVE;
		}
		return NONE;
	}

	protected boolean hasFlavor(DataFlavor[] flavors) {
		// With no record flavor available, nothing can match.
		if (WatchListRecordTransferable.FLAVOR == null) {
			return false;
		}
		for (int i = 0; i < flavors.length; i++) {
			if (WatchListRecordTransferable.FLAVOR.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}

	public boolean canImport(TransferHandler.TransferSupport info) {
		try {
			if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
				return false;
			}
			JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
			// Only drops between rows are accepted, matching the table's INSERT_ROWS drop mode.
			return dropLocation.isInsertRow();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
