/*
 * Lets rows of the watch table be reordered by dragging within the table. A drag offers MOVE only
 * while rows are selected and carries the selected record. A drop is accepted only between rows
 * and only with the record flavor. importData inserts a duplicate of the selected watch at the
 * drop row in both the watch list and the table model. exportDone then removes the original, so a
 * move takes two steps linked by the copyInserted flag. After the original is gone, the watch
 * profiles are saved.
 */
package com.eldera.sevenedit.watch.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.util.WatchHelper;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

class WatchListTableTransferHandler extends TransferHandler
{
    /**
     * Set by importData once the copy is inserted, and cleared by exportDone. exportDone removes
     * the source only while the flag is set, so a refused or failed drop leaves the original row
     * in place.
     */
    boolean copyInserted;

    public WatchListTableTransferHandler()
    {
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport info)
    {
        if (!canImport(info))
            return false;
        if (hasFlavor(info.getTransferable().getTransferDataFlavors()))
        {
            try
            {
                // The source record is read from the table's current selection, not from the
                // transferred data, so this drop works from whatever row is selected in this
                // table.
                JWatchListTable table = (JWatchListTable) info.getComponent();
                WatchListTableRecord rec = table.getSelectedWatchListRecord();
                JTable.DropLocation dropLocation = (JTable.DropLocation) info
                        .getDropLocation();
                // With no selection, or with a drop onto a row instead of between rows, nothing is
                // inserted and copyInserted stays false.
                if (rec == null)
                    return false;
                if (!dropLocation.isInsertRow())
                    return false;

                WatchList watchList = table.getWatchList();
                int targetIdx = dropLocation.getRow();
                // The watch is duplicated so the list briefly holds two distinct items. The value
                // text and range carry over unchanged to the new row.
                WatchListTableRecord recCopy = new WatchListTableRecord(rec.getWatch().duplicate(),
                        rec.getValue(), rec.getRange());
                // The watch list and the model receive the copy at the same index, which keeps
                // their orders aligned.
                watchList.addItem(targetIdx, recCopy.getWatch());
                WatchListTableModel model = (WatchListTableModel) table.getModel();
                model.addRow(targetIdx, recCopy);
                copyInserted = true;
                // The selection moves to the new row, so the copy is shown selected after the
                // move.
                table.setSelectedRecord(recCopy);
                return true;

            } catch (Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
        } else
        {
            return false;
        }
    }

    /**
     * Runs after the drop. Only a move that inserted a copy removes the source; copy, cut or
     * cancelled drags leave the list unchanged.
     */
    protected void exportDone(JComponent source, Transferable data, int action)
    {
        try
        {
            if (action != TransferHandler.MOVE || !copyInserted)
                return;
            copyInserted = false;
            WatchListTableRecord record = (WatchListTableRecord) data
                    .getTransferData(WatchListRecordTransferable.FLAVOR);
            JWatchListTable table = (JWatchListTable) source;
            WatchList watchList = table.getWatchList();
            watchList.removeItem(record.getWatch());
            WatchListTableModel model = (WatchListTableModel) table.getModel();
            // The original's index is looked up after the insert, so any shift is handled. For
            // example, moving C in [A,B,C] to row 0 gives [C',A,B,C], and index 3 is removed,
            // leaving [C',A,B]. Moving A to row 3 gives [A,B,C,A'], and index 0 is removed.
            int index = model.getIndex(record);
            model.removeRow(index);
            // The new order is saved through the watch helper only after both the list and the
            // model are updated.
            new WatchHelper(Application.getInstance()).saveProfiles();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected Transferable createTransferable(JComponent comp)
    {
        JWatchListTable table = (JWatchListTable) comp;
        WatchListTableRecord rec = table.getSelectedWatchListRecord();
        if (rec == null)
            return null;
        return new WatchListRecordTransferable(rec);
    }

    public int getSourceActions(JComponent comp)
    {
        if (comp instanceof JWatchListTable)
        {
            JWatchListTable table = (JWatchListTable) comp;
            int[] rows = table.getSelectedRows();
            // A table with at least one selected row can start a move. Any other case, or any
            // other component, offers no action, so no drag begins.
            return rows != null && rows.length != 0 ? TransferHandler.MOVE : TransferHandler.NONE;
        } else
        {
            return TransferHandler.NONE;
        }
    }

    /**
     * Returns false when the record flavor is null or is not among the offered flavors.
     */
    protected boolean hasFlavor(DataFlavor flavors[])
    {
        if (WatchListRecordTransferable.FLAVOR == null)
            return false;
        for (int i = 0; i < flavors.length; i++)
        {
            if (WatchListRecordTransferable.FLAVOR.equals(flavors[i]))
                return true;

        }

        return false;
    }

    /**
     * Accepts only insert-between-rows drops carrying the record flavor. Any exception while
     * reading the transfer counts as a refusal.
     */
    public boolean canImport(TransferHandler.TransferSupport info)
    {
        try
        {
            if (!hasFlavor(info.getTransferable().getTransferDataFlavors()))
                return false;
            JTable.DropLocation dropLocation = (JTable.DropLocation) info
                    .getDropLocation();
            return dropLocation.isInsertRow();
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
