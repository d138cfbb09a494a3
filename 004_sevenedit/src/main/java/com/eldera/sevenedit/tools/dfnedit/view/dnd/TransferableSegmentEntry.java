package com.eldera.sevenedit.tools.dfnedit.view.dnd;

import com.eldera.sevenedit.db.defs.SegmentEntry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries one segment entry during drag and drop inside this program. The flavor is JVM-local, so the drop
 * side receives the very object that was dragged and the drag side can still find it in its
 * parent after the drop.
 */
public class TransferableSegmentEntry implements Transferable {

	/**
	 * The class parameter lets a drop target check the type before taking the data. A failure to
	 * load SegmentEntry surfaces when this class is initialized.
	 */
	public static final DataFlavor FLAVOR = createFlavor();

	SegmentEntry entry;

	public TransferableSegmentEntry(SegmentEntry entry) {
		this.entry = entry;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor, null included, is refused with UnsupportedFlavorException.
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return entry;
	}

	private static DataFlavor createFlavor() {
		try {
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + SegmentEntry.class.getName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
