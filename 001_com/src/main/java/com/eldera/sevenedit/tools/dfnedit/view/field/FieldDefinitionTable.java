/*
 * A single-selection Swing table that lists the field entries of one field definition and keeps
 * its row selection in step with a document model. Selections made by the user are pushed into the
 * model, and the model's "selected row changed" events (id 5) are copied back into the selection
 * model; the model's notifying flag stops that loop from echoing. Enter and a left double-click
 * ask the controller to edit a row, and Delete asks it to delete one. Drag and drop inserts a copy
 * of the dropped entry at the drop row, in both the definition and the table model, and a move
 * then removes the source entry. setDocumentModel and setController must be called before any of
 * these paths run, because they use both fields without checking for null.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.dnd.TransferableFieldEntry;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionRow;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionTableModel;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.CTable;

import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldDefinitionTable extends CTable {
	private static Logger log = Logger
			.getLogger("com.eldera.sevenedit.dfnedit");
	FieldDefinitionDocumentModel documentModel;
	DefinitionEditorController controller;

	public FieldDefinitionTable() {
		super();

		setRowHeight(SwingUtil.scaleForDPI(18));
		setGridColor(new Color(230, 230, 230));
		setBackground(Color.WHITE);

		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		// Single selection keeps getSelectedRow as the one row that edit, delete and drag all act
		// on.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		getSelectionModel().addListSelectionListener(new ThisSelectionListener());

		setDragEnabled(true);
		setTransferHandler(new EntryTransferHandler());
		// INSERT_ROWS makes drops land between rows; canImport and importData reject any drop
		// location that is not an insert row.
		setDropMode(DropMode.INSERT_ROWS);

		getTableHeader().setReorderingAllowed(false);

		// Delete and Enter are bound only while the table has focus, and both actions do nothing
		// when no row is selected.
		getActionMap().put("delete.record", new DeleteRecordAction());
		getInputMap(JTable.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete.record");

		getActionMap().put("edit.record", new EditRecordAction());
		getInputMap(JTable.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "edit.record");
	}

	class EditRecordAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int row = getSelectedRow();
			if (row != -1) {
				// Passes the view row index straight to the controller, so the table's row order
				// must match the controller's.
				getController().getFieldDefinitionDocumentController()
						.editFieldRecord(row);
			}
		}
	}

	class DeleteRecordAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			int row = getSelectedRow();
			if (row != -1) {
				// deleteFieldRecord takes no index, so the selected row only decides whether the
				// call happens at all.
				getController().getFieldDefinitionDocumentController()
						.deleteFieldRecord();
			}
		}

	}

	/**
	 * Columns 0 to 6 are addressed directly, so the installed table model must have at least seven
	 * columns.
	 */
	private void updateColumns() {
		getColumnModel().getColumn(0).setPreferredWidth(55);
		getColumnModel().getColumn(1).setPreferredWidth(250);
		getColumnModel().getColumn(2).setPreferredWidth(50);
		getColumnModel().getColumn(3).setPreferredWidth(50);
		getColumnModel().getColumn(4).setPreferredWidth(50);
		getColumnModel().getColumn(5).setPreferredWidth(50);
		getColumnModel().getColumn(6).setPreferredWidth(160);
	}

	public class ThisSelectionListener implements ListSelectionListener {
		ThisSelectionListener() {
		}

		public void valueChanged(ListSelectionEvent e) {
			// While the model is notifying, this selection change came from
			// handleSelectedRowChanged, and writing it back would echo the model's own update.
			if (documentModel.isNotifying())
				return;

			int row = getSelectedRow();
			getSelectedColumn();

			documentModel.setSelectedRow(row);
		}
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1
				&& e.getClickCount() == 2) {
			if (e.getID() == MouseEvent.MOUSE_CLICKED) {
				int row = rowAtPoint(e.getPoint());
				columnAtPoint(e.getPoint());
				if (row != -1) {
					getController().getFieldDefinitionDocumentController()
							.editFieldRecord(row);
				}
			}
			// Every left double-click event is consumed here and never reaches super, whether it
			// is a press, a release or a click, so JTable never starts its own cell editing from
			// it.
			return;
		}
		super.processMouseEvent(e);
	}

	// *********** document model stuff ************

	public FieldDefinitionDocumentModel getDocumentModel() {
		return documentModel;
	}

	public void setDocumentModel(FieldDefinitionDocumentModel documentModel) {
		this.documentModel = documentModel;
		if (documentModel != null) {
			// The observer is registered before the table model is installed, so selection events
			// from this model reach the table. A null model only clears the field and keeps the
			// current table model.
			documentModel.addObserver(observer);
			setModel(documentModel.getTableModel());
			updateColumns();
		}
	}

	DocumentObserver observer = new DocumentObserver();

	class DocumentObserver implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof FieldDefinitionDocumentModel) {
					// The cast expects each notification from this model type to carry a
					// FieldDefinitionDocumentModelEvent; a ClassCastException is logged by the
					// catch below instead of escaping into the notifier.
					FieldDefinitionDocumentModelEvent event = (FieldDefinitionDocumentModelEvent) arg;
					// 5: selected row changed
					if (event.getId() == 5) {
						handleSelectedRowChanged(event);
					}
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}

	}

	// *********** handle observer events ***************

	private void handleSelectedRowChanged(FieldDefinitionDocumentModelEvent event) {
		// The index comes from the event's source model, and -1 clears the selection. Any other
		// index, for example 12, selects the interval 12..12 and scrolls that row's first cell
		// into view.
		int idx = event.getSource().getSelectedRow();
		if (idx == -1) {
			getSelectionModel().clearSelection();
			return;
		}

		getSelectionModel().setSelectionInterval(idx, idx);
		scrollRectToVisible(getCellRect(idx, 0, true));
	}

	public DefinitionEditorController getController() {
		return controller;
	}

	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}

	class EntryTransferHandler extends TransferHandler {
		DataFlavor flavor;

		public EntryTransferHandler() {
			super();
			flavor = TransferableFieldEntry.FLAVOR;
		}

		public boolean importData(TransferSupport info) {
			if (!canImport(info)) {
				return false;
			}

			if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
				return false;
			}

			try {
				FieldEntry srcObject = (FieldEntry) info.getTransferable()
						.getTransferData(flavor);

				JTable.DropLocation dropLocation = (JTable.DropLocation) info
						.getDropLocation();

				if (!dropLocation.isInsertRow())
					return false;

				// The entry's name is looked up in the selected version. A matching definition
				// decides whether the new row is shown as primitive, and an unknown name counts as
				// primitive.
				boolean primitive;
				FieldDefinition fieldDefinition = documentModel
						.getDefinitionFileModel().getSelectedVersionModel()
						.findFieldDefinitionByName(srcObject.getName());
				if (fieldDefinition != null)
					primitive = fieldDefinition.isPrimitive();
				else
					primitive = true;

				// Inserting a copy keeps the dragged entry a separate object, which exportDone
				// then finds in its own parent container and removes after a move.
				srcObject = new FieldEntry(srcObject);
				FieldDefinitionTable table = (FieldDefinitionTable) info
						.getComponent();
				FieldDefinitionTableModel tableModel = (FieldDefinitionTableModel) table
						.getModel();

				// Do the insert
				FieldDefinition definition = table.getDocumentModel()
						.getDefinition();
				// The entry goes into the definition and the table model at the same index, so
				// table row i stays entry i of the definition.
				definition.addFieldEntry(dropLocation.getRow(), srcObject);

				// Update the table
				tableModel.addRow(dropLocation.getRow(),
						new FieldDefinitionRow(srcObject, primitive));
				table.getSelectionModel().setSelectionInterval(
						dropLocation.getRow(), dropLocation.getRow());
				table.getController().getModel().setModified(true);

				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}

		public int getSourceActions(JComponent comp) {
			if (comp instanceof FieldDefinitionTable) {
				FieldDefinitionTable table = (FieldDefinitionTable) comp;
				int rowIdx = table.getSelectedRow();
				if (rowIdx < 0)
					return NONE;

				FieldDefinitionTableModel model = (FieldDefinitionTableModel) table
						.getModel();
				FieldDefinitionRow row = model.getRow(rowIdx);

				if (row == null)
					return NONE;
				else
					return COPY_OR_MOVE;
			}

			return NONE;
		}

		protected Transferable createTransferable(JComponent comp) {
			if (comp instanceof FieldDefinitionTable) {
				FieldDefinitionTable table = (FieldDefinitionTable) comp;
				int rowIdx = table.getSelectedRow();
				if (rowIdx < 0)
					return null;

				// A table holding one row or fewer yields no transferable, so its last remaining
				// field cannot be dragged or copied out.
				if (table.getRowCount() <= 1)
					return null;

				FieldDefinitionTableModel model = (FieldDefinitionTableModel) table
						.getModel();
				FieldDefinitionRow row = model.getRow(rowIdx);

				if (row == null)
					return null;

				return new TransferableFieldEntry(row.getFieldEntry());
			}
			return null;
		}

		/**
		 * importData needs a drop location, so a cut row could never be pasted back; the
		 * clipboard only ever gets a copy.
		 */
		public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
			super.exportToClipboard(comp, clip, COPY);
		}

		protected void exportDone(JComponent source, Transferable data,
				int action) {
			try {
				// Only a MOVE removes the source entry. Its index is looked up by object, so
				// within one table, dragging row 4 to insert position 1 first puts the copy at 1
				// and shifts the original to 5, and then index 5 is removed from both the
				// container and the table model.
				if (action == MOVE) {
					FieldDefinitionTable table = (FieldDefinitionTable) source;
					FieldDefinitionTableModel tableModel = (FieldDefinitionTableModel) table
							.getModel();
					FieldEntry obj = (FieldEntry) data
							.getTransferData(flavor);

					IFieldEntryContainer container = obj.getParentContainer();
					int idx = container.getFieldEntryIndex(obj);

					// Delete from structure
					container.removeFieldEntry(idx);

					// Update the table
					tableModel.removeRow(idx);
					// Uses this handler's enclosing table's controller, not the source table's.
					controller.getModel().setModified(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns true only when this handler's flavor equals one of the offered flavors; a null
		 * flavor matches nothing.
		 */
		protected boolean hasFlavor(DataFlavor[] flavors) {
			if (flavor == null)
				return false;
			for (int i = 0; i < flavors.length; i++) {
				if (flavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Accepts only transfers that carry the field-entry flavor and aim at an insert position
		 * between rows; any exception counts as a rejection.
		 */
		public boolean canImport(TransferHandler.TransferSupport info) {
			try {
				if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
					return false;
				}

				JTable.DropLocation dropInfo = (JTable.DropLocation) info
						.getDropLocation();
				return dropInfo.isInsertRow();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

}
