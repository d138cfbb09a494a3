/*
 * Shows the messages of one Document as rows in a Swing table backed by MessagesTableModel.
 * setDocument moves a listener from the old document and its messages to the new one, then reloads
 * the rows. Document events for added or removed messages are applied row by row. A text change
 * inside a message instead triggers a full reload 250 ms later on the Swing event thread, keeping
 * the selected row indexes. Dragging rows moves the table's current selection through
 * document.moveMessages. Keys and the popup menu run actions taken from MessagesFrameActions.
 */
package com.eldera.sevenedit.view.frames.messages;

import com.eldera.sevenedit.util.swing.CTable;
import com.eldera.sevenedit.util.swing.SelectTableItemOnRightClick;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.DocumentEvent;
import com.eldera.sevenedit.view.document.DocumentListener;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.MessageEvent;
import com.eldera.sevenedit.view.document.MessageListener;
import com.eldera.sevenedit.view.frames.messages.actions.MessagesFrameActions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;

public class MessagesTable extends CTable {
	private static Logger log = Logger.getGlobal();

	/**
	 * Supplies every Swing action bound here: copy, delete, refresh and the popup menu items.
	 */
	MessagesFrameActions actions;
	/**
	 * May be null; refresh and setDocument then show an empty table.
	 */
	Document document;
	/**
	 * Created on first use by getMessagePopupMenu.
	 */
	MessagesTablePopupMenu messagePopupMenu;

	/**
	 * setModel must run before the getColumn calls, because the nine columns come from the model.
	 * Column indexes 0 to 8 follow the order of MessagesTableModel.COL_NAMES. DropMode.INSERT
	 * makes a drop target the gap before a row rather than the row itself. Registering the
	 * renderer for Object.class pads cells of every value type.
	 */
	public MessagesTable(MessagesFrameActions actions) {
		this.actions = actions;
		setModel(new MessagesTableModel());
		setRowHeight(20);
		setDefaultRenderer(Object.class, new DefaultCellRenderer());
		setDragEnabled(true);
		setDropMode(DropMode.INSERT);
		setTransferHandler(new ThisTransferHandler());
		setBackground(Color.WHITE);		
		getTableHeader().setReorderingAllowed(false);
		getColumnModel().getColumn(0).setPreferredWidth(40);
		getColumnModel().getColumn(1).setPreferredWidth(65);
		getColumnModel().getColumn(2).setPreferredWidth(180);
		getColumnModel().getColumn(3).setPreferredWidth(140);
		getColumnModel().getColumn(4).setPreferredWidth(140);
		getColumnModel().getColumn(5).setPreferredWidth(80);
		getColumnModel().getColumn(6).setPreferredWidth(80);
		getColumnModel().getColumn(7).setPreferredWidth(80);
		getColumnModel().getColumn(8).setPreferredWidth(80);
		setColumnTooltip(0, "Number");
		setColumnTooltip(1, "Name");
		setColumnTooltip(2, "Description");
		setColumnTooltip(3, "Date");
		setColumnTooltip(4, "Control-ID");
		setColumnTooltip(5, "Sending Application");
		setColumnTooltip(6, "Receiving Application");
		setColumnTooltip(7, "Sending Facility");
		setColumnTooltip(8, "Receiving Facility");
		SelectTableItemOnRightClick.install(this);
		addMouseListener(new ClearSelectionIfEmptyAreaClicked());	
		installActions();
		addMouseListener(new PopupListener());
		// Replaces the table's built-in "copy" entry, so Ctrl+C runs the frame's copy content
		// action instead of copying cell text.
		getActionMap().put("copy", actions.getCopyContentAction());
		setAutoscrolls(true);
	}

	/**
	 * Ctrl+Left and Ctrl+Right are mapped to "none" in both the focused and the ancestor input
	 * maps, so they do nothing while the table is focused. The no-argument getInputMap is the
	 * WHEN_FOCUSED map, so Delete and F5 also fire only while the table has focus.
	 */
	private void installActions() {		
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "none");		
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "none");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "none");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "none");

		String actionName = "removeSelected";
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), actionName);		
		getActionMap().put(actionName, actions.getRemoveMessagesAction());
		
		actionName = "refresh";
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), actionName);		
		getActionMap().put(actionName, actions.getRefreshAction());		
	}

	/**
	 * Sets the border after the superclass call because DefaultTableCellRenderer assigns its own
	 * focus or no-focus border during that call. The result is a 2-pixel vertical and 4-pixel
	 * horizontal padding on every cell.
	 */
	private final class DefaultCellRenderer extends DefaultTableCellRenderer {		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			return comp;
		}		
	}

	/**
	 * Uses column 0 only to get the row's vertical span; the spacing flag includes the grid gap in
	 * that rectangle.
	 */
	public void scrollToRow(int rowIndex) {
		Rectangle rect = getCellRect(rowIndex, 0, true);
		if (rect != null) {
			scrollRectToVisible(rect);
		}		
	}	
	public MessagesTablePopupMenu getMessagePopupMenu() {
		if (messagePopupMenu == null) {
			messagePopupMenu = new MessagesTablePopupMenu(actions);
		}
		return messagePopupMenu;
	}
	
	private class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent evt) {
			maybeShowPopup(evt);
		}
		public void mouseReleased(MouseEvent evt) {
			maybeShowPopup(evt);
		}
		/**
		 * Both press and release are checked because platforms differ on which of the two events
		 * reports isPopupTrigger. Any button other than the right one is ignored.
		 */
		private void maybeShowPopup(MouseEvent evt) {
			if (evt.getButton() != MouseEvent.BUTTON3) {
				return;
			}			
			if (evt.isPopupTrigger()) {
				getMessagePopupMenu().show(evt.getComponent(), evt.getX(), evt.getY());								
			}
		}
	}

	private class ClearSelectionIfEmptyAreaClicked extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			try {
				if (e.getButton() != MouseEvent.BUTTON1) {
					return;
				}
				// rowAtPoint returns -1 below the last row, so a left click in the empty area
				// clears the selection.
				int row = rowAtPoint(e.getPoint());
				if (row == -1) {
					clearSelection();
				}				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}	
	}
	
	/**
	 * Only repaints row idx; the model's list is not touched.
	 */
	public void rowUpdated(int idx) {
		MessagesTableModel model = (MessagesTableModel) getModel();
		model.fireTableRowsUpdated(idx, idx);
	}

	/**
	 * index is a position in the model's list: 0 inserts at the top, and the row count appends at
	 * the end.
	 */
	public void addMessage(int index, Message message) {
		MessagesTableModel model = (MessagesTableModel) getModel();
		model.addRow(index, message);	
	}

	public void removeMessage(int index) {
		MessagesTableModel model = (MessagesTableModel) getModel();
		model.removeRow(index);
	}

	/**
	 * Copies the list so the model never holds the document's own list. Row inserts and removals
	 * made from document events then change only the table's copy.
	 */
	public void setMessages(List<Message> messages) {
		ArrayList<Message> rows = new ArrayList<Message>();
		int n = messages.size();
		for (int i = 0; i < n; i++) {
			rows.add(messages.get(i));
		}
		MessagesTableModel model = (MessagesTableModel) getModel();
		model.setRows(rows);
	}

	public Message getMessageRow(int row) {
		MessagesTableModel model = (MessagesTableModel) getModel();
		return model.getRow(row);
	}
	
	/**
	 * Returns -1 when nothing is selected, as getSelectedRow does.
	 */
	public int getSelectedMessageIndex() {
		return getSelectedRow();
	}

	public List<Integer> getSelectedMessageIndexes() {
		return getSelectedRowsList();
	}

	public void setSelectedMessage(int index) {
		if (index == -1) {
			clearSelection();
		}
		getSelectionModel().setSelectionInterval(index, index);
	}

	/**
	 * getSelectedRows returns ascending view indexes; an empty selection gives an empty list,
	 * never null.
	 */
	public List<Integer> getSelectedRowsList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		int[] selectedRows = getSelectedRows();
		for (int i : selectedRows) {
			list.add(i);
		}
		return list;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * The old document must be unregistered before the field is overwritten, or its listeners
	 * would stay attached. A null document empties the table; any other document loads all of its
	 * rows without keeping a selection.
	 */
	public void setDocument(Document document) {
		unregister(this.document);
		this.document = document;
		register(document);
		if (document == null) {
			clear();
		} else {
			refresh(false);
		}
	}	
	
	/**
	 * Listens both to the document and to each message it holds now. Messages added later are
	 * registered in handleMessageAdded.
	 */
	private void register(Document document) {
		if (document != null) {
			document.addListener(documentListener);
			register(document.getMessages());
		}
	}

	private void unregister(Document document) {
		if (document != null) {
			document.removeListener(documentListener);
			unregister(document.getMessages());
		}
	}

	/**
	 * Every message shares the single messageListener instance, so removeListener can find the
	 * same object that was added.
	 */
	private void register(List<Message> messages) {
		for (Message message : messages) {
			message.addListener(messageListener);
		}				
	}

	private void unregister(List<Message> messages) {
		for (Message message : messages) {
			message.removeListener(messageListener);
		}		
	}

	/**
	 * Created once per table and reused across documents so that register and unregister use the
	 * same object.
	 */
	MessageListenerImpl messageListener = new MessageListenerImpl();
	class MessageListenerImpl implements MessageListener {
		@Override
		public void onEvent(MessageEvent event) {
			try {					
				// Any other message event id is ignored.
				if (event.getId() == "TEXT_REPLACED") {
					refresh(250, true);
				}				
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error.", e);
			}
		}		
	}

	DocumentListenerImpl documentListener = new DocumentListenerImpl();
	class DocumentListenerImpl implements DocumentListener {
		@Override
		public void onEvent(DocumentEvent event) {
			try {					
				if (event.getId() == "MESSAGES_ADDED") {
					handleMessageAdded(event);
				} else if (event.getId() == "MESSAGES_REMOVED") {
					handleMessageRemoved(event);
				}				
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error.", e);
			}
		}		
	}

	/**
	 * The event carries the new messages and the starting row idx; message i goes to row idx + i.
	 * For example, idx 3 with two messages fills rows 3 and 4. Listeners are attached before the
	 * rows are inserted.
	 */
	private void handleMessageAdded(DocumentEvent event) {
		try {			
			List<Message> messages = (List<Message>) event.get("messages");
			Integer idx = (Integer) event.get("idx");
			register(messages);
			int n = messages.size();
			for (int i = 0; i < n; i++) {
				Message message = messages.get(i);			
				addMessage(idx + i, message);
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private void handleMessageRemoved(DocumentEvent event) {
		try {		
			List<Message> messages = (List<Message>) event.get("messages");
			// Copied before sorting so the event's own list is left unchanged.
			List<Integer> indexes = (List<Integer>) event.get("indexes");
			unregister(messages);			
			indexes = new ArrayList<Integer>(indexes);
			Collections.sort(indexes);
			// remove from the highest index down so earlier removals don't shift later ones
			for (int i = indexes.size() - 1; i >= 0; i--) {
				int idx = indexes.get(i);
				removeMessage(idx);
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	Timer refreshTimer;
	/**
	 * Debounces reloads. Each call cancels the pending Timer and schedules a new one, so only the
	 * last call within timeout milliseconds runs. For example, three calls 100 ms apart with
	 * timeout 250 give a single reload 250 ms after the third. The timer thread hands the reload
	 * to the Swing event thread through invokeLater, because table models must change there.
	 */
	public void refresh(final long timeout, final boolean preserveSelection) {
		try {
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
			refreshTimer = new java.util.Timer();
			refreshTimer.schedule(new TimerTask() {
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							refresh(preserveSelection);							
						}
					});
				}
			}, timeout);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	/**
	 * Reads the selection before setMessages, because fireTableDataChanged makes JTable drop its
	 * selection. The same indexes are then restored, not the same messages: if rows shifted, the
	 * restored selection covers whatever rows now sit at those positions.
	 */
	public void refresh(boolean preserveSelection) {
		try {
			List<Integer> selectedRows = getSelectedRowsList();
			if (document == null) {
				clear();
				return;
			}
			setMessages(document.getMessages());
			if (preserveSelection) {
				setSelectedRows(selectedRows);
			} 
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Goes through setMessages with an empty list rather than model.clear, so the model's list is
	 * replaced instead of emptied in place.
	 */
	private void clear() {
		setMessages(Arrays.asList(new Message[0]));
	}
		
	/**
	 * Each index is added as its own one-row interval, so a non-contiguous selection such as rows
	 * 1, 4 and 7 is rebuilt exactly.
	 */
	public void setSelectedRows(List<Integer> indexes) {
		getSelectionModel().clearSelection();		
		for (int i = 0; i < indexes.size(); i++) {
			int index = indexes.get(i);
			getSelectionModel().addSelectionInterval(index, index);
		}
	}

	/**
	 * A drag exports the text of the selected messages as TransferableMessages. A drop ignores
	 * that data and moves the table's current selection inside the document instead.
	 */
	private class ThisTransferHandler extends TransferHandler {

		DataFlavor flavor = TransferableMessages.FLAVOR;

		public boolean importData(TransferHandler.TransferSupport info) {
			if (!canImport(info)) {
				return false;
			}
			if (hasFlavor(info.getTransferable().getTransferDataFlavors())) {
				try {							
					// The drop acts on the current selection. A drag that carries the right flavor
					// but leaves nothing selected is refused.
					List<Integer> messageIndexes = getSelectedMessageIndexes();
					JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
					if (messageIndexes == null || messageIndexes.size() == 0) {
						return false;
					}
					int targetIdx = dropLocation.getRow();
					if (targetIdx == -1) {
						return false;						
					}
					List<Integer> idxs = new ArrayList<Integer>(messageIndexes);
					Collections.sort(idxs);
					// dropping a contiguous block onto or right after itself changes nothing
					if (isContinuous(idxs)) {
						int minIdx = idxs.get(0);
						int maxIdx = idxs.get(idxs.size() - 1);
						if (targetIdx >= minIdx && targetIdx <= maxIdx + 1) {
							return false;
						}
					}					
					// moveMessages returns where the moved messages ended up; selecting those rows
					// keeps the moved block highlighted.
					List<Integer> newIndexes = document.moveMessages(messageIndexes, targetIdx);					
					setSelectedRows(newIndexes);					
					return true;
				} catch (Exception ex) {
					log.log(Level.SEVERE, "Error", ex);
					return false;
				}
			}
			return false;
		}

		/**
		 * Expects a sorted list: [2,3,4] is continuous and [2,3,5] is not. A list of zero or one
		 * element counts as continuous.
		 */
		private boolean isContinuous(List<Integer> idxs) {
			int n = idxs.size();
			for (int i = 0; i < n - 1; i++) {
				if (idxs.get(i + 1) - idxs.get(i) != 1) {
					return false;
				}				
			}
			return true;
		}

		/**
		 * Returning null when nothing is selected means no drag starts.
		 */
		protected Transferable createTransferable(JComponent comp) {
			List<Integer> messages = getSelectedMessageIndexes();
			if (messages == null || messages.size() == 0) {
				return null;
			}
			return new TransferableMessages(cloneMessagesList(messages));
		}

		/**
		 * Only MOVE is offered, never COPY, and only while at least one row is selected.
		 */
		public int getSourceActions(JComponent comp) {
			JTable table = (JTable) comp;
			int[] rows = table.getSelectedRows();
			if (rows == null || rows.length == 0) {
				return TransferHandler.NONE;
			}
			return TransferHandler.MOVE;
		}

		protected boolean hasFlavor(DataFlavor[] flavors) {
			if (flavor == null) {
				return false;
			}
			for (int i = 0; i < flavors.length; i++) {
				if (flavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Refuses any other flavor and any drop without a target row. importData calls this again
		 * before acting.
		 */
		public boolean canImport(TransferHandler.TransferSupport info) {			
			try {
				if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
					return false;
				}
				JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
				return dropLocation.getRow() != -1;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}			
		/**
		 * Turns row indexes into message text by reading each message from the document at that
		 * index, in the given order.
		 */
		private List<String> cloneMessagesList(List<Integer> list) {
			if (list == null) {
				return null;
			}
			List<String> res = new ArrayList<String>();
			int n = list.size();
			for (int i = 0; i < n; i++) {
				res.add(document.getMessage(list.get(i)).getText());
			}
			return res;
		}					
	}


}
