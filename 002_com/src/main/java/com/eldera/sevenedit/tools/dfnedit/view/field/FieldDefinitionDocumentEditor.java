/*
 * A JIDE document tab for one field definition, with an "Info" line showing the definition's name,
 * description and version, and a "Structure" table of its field entries with a toolbar and a
 * context menu. The constructor builds the panel tree through lazy getters. It then subscribes an
 * observer to the selected version model and unsubscribes it when the tab closes. Table selection
 * changes call refreshActions, which enables or disables the shared actions. Version model events
 * about this same definition rebuild the info line.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelEvent;
import com.eldera.sevenedit.tools.dfnedit.util.TitledPanel;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.AddFieldDefinitionFieldEntryAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.EditFieldDefinitionFieldEntryAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.RemoveFieldDefinitionFieldEntryAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.ShowFieldDefinitionFieldRecordDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.ShowFieldDefinitionFieldRecordTableAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionRow;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.swing.JidePopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldDefinitionDocumentEditor extends DocumentComponent {
	/**
	 * Single instances of each action, shared by the popup menu and switched on or off by
	 * refreshActions, so the menu always matches the current row selection.
	 */
	AddFieldDefinitionFieldEntryAction addFieldAction = new AddFieldDefinitionFieldEntryAction();
	EditFieldDefinitionFieldEntryAction editFieldAction = new EditFieldDefinitionFieldEntryAction();
	RemoveFieldDefinitionFieldEntryAction removeFieldAction = new RemoveFieldDefinitionFieldEntryAction();
	ShowFieldDefinitionFieldRecordTableAction showTableAction = new ShowFieldDefinitionFieldRecordTableAction();
	ShowFieldDefinitionFieldRecordDefinitionAction showDefinitionAction = new ShowFieldDefinitionFieldRecordDefinitionAction();
	
	
	FieldDefinitionDocumentModel document;
	DefinitionEditorController controller;
	/**
	 * Header colour used by both titled panels built in createTitledPanel.
	 */
	static Color HEADER_COLOR = new Color(138, 135, 129);
	/**
	 * One observer instance is kept so that the exact object added to the version model can later
	 * be removed from it.
	 */
	ThisObserver _observer = new ThisObserver();
	
	DefinitionFileVersionModel versionModel;
	
	JPanel mainPanel;
	JLabel infoLabel;
	JPanel infoPanel;
	JPanel tablePanel;
	FieldDefinitionTable table;
	JFieldDefinitionDocumentToolbar toolbar;
	JidePopupMenu popupMenu;
	
	public FieldDefinitionDocumentEditor(FieldDefinitionDocumentModel fileModel) {
		super(null, fileModel.getId(), fileModel.getTitle(), null);
		this.document = fileModel;	
		setComponent(getMainPanel());
		
		// The tab icon depends only on whether the definition is primitive.
		if (fileModel.getDefinition().isPrimitive()) {
			setIcon(ResourceManager.getIcon("field-prim.gif"));
		} else {
			setIcon(ResourceManager.getIcon("field-comp.gif"));
		}
		// The cached main panel is wrapped in a 5-pixel padded panel, which then becomes the tab's
		// component.
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(getMainPanel());
		setComponent(content);
		// The version model is kept in a field so that closing the tab removes the observer from
		// the same model it was added to.
		versionModel = document.getDefinitionFileModel().getSelectedVersionModel();
		versionModel.addObserver(_observer);
		addDocumentComponentListener(new DocumentComponentAdapter() {
			@Override
			public void documentComponentClosed(DocumentComponentEvent e) {
				versionModel.deleteObserver(_observer);
			}
		});
		// refresh writes to infoLabel directly rather than through getInfoLabel, so it must run
		// after getMainPanel has created the label.
		refresh();
		// No row is selected yet, so getSelectedRow returns -1 and every row-dependent action
		// starts disabled.
		refreshActions();
	}
	

	public JPanel getMainPanel() {
		if (mainPanel == null) {
			// The info panel sits in grid row 0 and takes no extra height. The table panel sits in
			// row 2 with weighty 1.0, so it receives all spare vertical space.
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.add(getInfoPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));			
			mainPanel.add(getTablePanel(), new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	private JLabel getInfoLabel() {
		if (infoLabel == null) {
			infoLabel = new JLabel();
			// The font size is scaled for the screen DPI.
			infoLabel.setFont(SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 12)));			
		}
		return infoLabel;
	}

	private JPanel getInfoPanel() {
		if (infoPanel == null) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(4, 5, 4, 5));
			panel.add(getInfoLabel());
			infoPanel = createTitledPanel("Info", panel);
		}
		return infoPanel;
	}			


	private JPanel createTitledPanel(String title, JComponent content) {
		TitledPanel titledPanel = new TitledPanel(title, HEADER_COLOR);
		titledPanel.setContentPane(content);
		return titledPanel;
	}

	private JPanel getTablePanel() {
		if (tablePanel == null) {
			JPanel innerPanel = new JPanel(new BorderLayout());
			innerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			JScrollPane sp = new JScrollPane(getTable());
			// A press on the scroll pane outside the table cancels any cell edit, discarding the
			// typed value, and clears the selection.
			sp.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					CellEditor editor = getTable().getCellEditor();
					if (editor != null) {
						editor.cancelCellEditing();
					}
					getTable().clearSelection();
				}
			});
			
			// The popup listener is added to both the scroll pane and the table so the menu also
			// opens over empty space.
			sp.addMouseListener(new PopupListener());
			
			innerPanel.add(getToolbar(), BorderLayout.NORTH);
			innerPanel.add(sp, BorderLayout.CENTER);
			tablePanel = createTitledPanel("Structure", innerPanel);
		}
		return tablePanel;
	}


	public FieldDefinitionTable getTable() {
		if (table == null) {
			table = new FieldDefinitionTable();
			table.setDocumentModel(document);			
			table.getSelectionModel().addListSelectionListener(new UpdateActionsOnItemSelection());
			table.addMouseListener(new SelectItemOnClick());

			table.addMouseListener(new PopupListener());
			// With the table filling the viewport, clicks below the last row reach the table.
			// There rowAtPoint returns -1 and SelectItemOnClick clears the selection.
			table.setFillsViewportHeight(true);
		}
		return table;
	}


	/**
	 * Moves the selection to the row under the pointer for any mouse button, including the one
	 * that opens the popup.
	 */
	class SelectItemOnClick extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			selectItem(e.getPoint());
		}

		private void selectItem(Point pos) {
			int row = getTable().rowAtPoint(pos);
			if (row != -1) {
				// Passing false for both toggle and extend replaces the selection with this single
				// row.
				getTable().changeSelection(row, 0, false, false);
			} else {
				getTable().clearSelection();
			}
		}
	}

	private final class UpdateActionsOnItemSelection implements
	ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}


	public JFieldDefinitionDocumentToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new JFieldDefinitionDocumentToolbar(this);
			toolbar.setOpaque(false);
		}
		return toolbar;
	}
	

	public DefinitionEditorController getController() {
		return controller;
	}


	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
		// The table gets the same controller as this editor.
		getTable().setController(controller);
	}
	

	class PopupListener extends MouseAdapter {


		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Both press and release are checked because platforms differ on which of them counts as
		 * the popup trigger.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				getPopupMenu().show(e.getComponent(),
						e.getX(), e.getY());
			}
		}
	}


	public JidePopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JidePopupMenu();			
			popupMenu.add(addFieldAction);
			popupMenu.addSeparator();
			popupMenu.add(editFieldAction);
			popupMenu.addSeparator();
			popupMenu.add(showDefinitionAction);
			popupMenu.add(showTableAction);

			popupMenu.addSeparator();
			popupMenu.add(removeFieldAction);
		}
		return popupMenu;
	}

	/**
	 * Recomputes action states from the selected row. For example, with row 3 selected and an
	 * entry table number of 0, show-definition, edit and remove are enabled, but show-table stays
	 * disabled because it needs a number above 0. Exceptions are printed so a failed lookup does
	 * not break selection handling.
	 */
	void refreshActions() {
		try {
			int rowIdx = getTable().getSelectedRow();
			showDefinitionAction.setEnabled(rowIdx != -1);
			editFieldAction.setEnabled(rowIdx != -1);
			removeFieldAction.setEnabled(rowIdx != -1);
			showTableAction.setEnabled(rowIdx != -1 && getTableNumber(rowIdx) > 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns -1 for no selection or when the table model has no row at that index. Otherwise it
	 * returns the entry's own table number.
	 */
	private int getTableNumber(int rowIdx) {
		if (rowIdx == -1) {
			return -1;
		}
		FieldDefinitionRow row = document.getTableModel().getRow(rowIdx);
		return row != null ? row.getFieldEntry().getTableNumber() : -1;
	}


	/**
	 * Builds the HTML info text, escaping each value so markup characters in it display literally.
	 * For example, name "Amount", description "Total" and version "2" give <html><b>Amount</b>
	 * Total (<font color=blue>2</font>)</html>.
	 */
	private void refresh() {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");		
		sb.append("<b>");
		sb.append(StringHelper.escapeHTML(document.getDefinition().getName()));
		sb.append("</b>");
		sb.append(" ");
		sb.append(StringHelper.escapeHTML(document.getDefinition().getDescription()));
		sb.append(" (<font color=blue>");
		sb.append(StringHelper.escapeHTML(document.getDefinition().getVersion()));
		sb.append("</font>)");
		sb.append("</html>");
		infoLabel.setText(sb.toString());
	}
	
	class ThisObserver implements Observer {

		@Override
		public void update(Observable o, Object arg) {
			// Every update from a version model is assumed to carry a
			// DefinitionFileVersionModelEvent as its argument.
			if (o instanceof DefinitionFileVersionModel) {
				DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent)arg;
				// event id 12 carries the affected definition under "definition"
				if (event.getId() == 12) {
					FieldDefinition definition = (FieldDefinition)event.get("definition");
					// Identity comparison: only an event for the exact definition object shown in
					// this tab triggers a refresh.
					if (definition == document.getDefinition()) {
						refresh();
					}
				}
			}
		}		
	}

	/**
	 * Also removes the observer when the editor is garbage-collected. java.util.Observable ignores
	 * removing an observer that is not registered, so a tab that was already closed is unaffected.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			versionModel.deleteObserver(_observer);
		} finally {
			super.finalize();
		}
		
	}
}
