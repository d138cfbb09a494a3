package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.db.tables.TableItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries one table item during drag and drop inside this program. The flavor is JVM-local, so the drop
 * side receives the very object that was dragged and the drag side can still find it in its
 * parent after the drop.
 */
public class TransferableTableItem implements Transferable {

	/**
	 * Built once when the class loads. A ClassNotFoundException would surface as an
	 * IllegalStateException during class initialisation.
	 */
	public static final DataFlavor FLAVOR = createFlavor();

	TableItem item;

	public TransferableTableItem(TableItem item) {
		this.item = item;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Only this one JVM-local flavor is accepted. Any other flavor is refused.
		return FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		// The dragged item itself is returned, not a copy.
		return item;
	}

	private static DataFlavor createFlavor() {
		try {
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TableItem.class.getName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
