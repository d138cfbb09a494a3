package com.eldera.sevenedit.view.frames.watch;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries one row of the watch table while it is dragged to a new position. The flavor is
 * JVM-local, so the drop side gets the very row that was dragged and the drag side can remove it
 * by identity afterwards.
 */
public class WatchListRecordTransferable implements Transferable {

	/**
	 * Created once when the class loads. A failure there stops the class from loading.
	 */
	public static final DataFlavor FLAVOR = createFlavor();

	WatchListTableItem item;

	public WatchListRecordTransferable(WatchListTableItem item) {
		this.item = item;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	/**
	 * Returns the stored item itself, so changes made on the drop side affect the dragged row.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return item;
	}

	private static DataFlavor createFlavor() {
		try {
			// The class parameter must name a class this class loader can find, or the flavor
			// cannot be built.
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + WatchListTableItem.class.getName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
