package com.eldera.sevenedit.view.frames.messages;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

/**
 * Carries the texts of the messages dragged in the messages table. The flavor is JVM-local, so
 * the messages can only be dropped inside this program.
 */
public class TransferableMessages implements Transferable {

	public static final DataFlavor FLAVOR = createFlavor();

	/**
	 * Handed out as is by getTransferData, not copied.
	 */
	List<String> messages;

	public TransferableMessages(List<String> messages) {
		this.messages = messages;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return messages;
	}

	private static DataFlavor createFlavor() {
		try {
			// The class parameter makes the transferred object a List on the receiving side.
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + List.class.getName());
		} catch (ClassNotFoundException e) {
			// The flavor string is fixed, so this is not expected. It is rethrown unchecked
			// because a static initializer cannot throw checked exceptions.
			throw new IllegalStateException(e);
		}
	}
}
