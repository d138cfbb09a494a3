/*
 * Shows one field definition as a closable document tab. The tab has an HTML header with the
 * definition's name, description and version, then a separator, then a toolbar above a scrollable
 * table of the definition's field entries. The toolbar, the table's context menu and
 * refreshActions all use the same five action instances, and every selection change in the table
 * runs refreshActions again. The header is rebuilt only when the observed version model reports an
 * update of this exact definition object. setController must be called before the table's
 * keyboard, mouse and drop handlers can reach the controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.AddFieldDefinitionFieldEntryAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.EditFieldDefinitionFieldEntryAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.RemoveFieldDefinitionFieldEntryAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.ShowFieldDefinitionFieldRecordDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.actions.ShowFieldDefinitionFieldRecordTableAction;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionRow;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldDefinitionDocumentEditor extends DocumentComponent {

	/**
	 * The toolbar and the popup menu both show these single instances, so enabling or disabling
	 * one here changes it in both places.
	 */
	AddFieldDefinitionFieldEntryAction addFieldAction = new AddFieldDefinitionFieldEntryAction();
	EditFieldDefinitionFieldEntryAction editFieldAction = new EditFieldDefinitionFieldEntryAction();
	RemoveFieldDefinitionFieldEntryAction removeFieldAction = new RemoveFieldDefinitionFieldEntryAction();
	ShowFieldDefinitionFieldRecordTableAction showTableAction = new ShowFieldDefinitionFieldRecordTableAction();
	ShowFieldDefinitionFieldRecordDefinitionAction showDefinitionAction = new ShowFieldDefinitionFieldRecordDefinitionAction();
	
	FieldDefinitionDocumentModel document;
	DefinitionEditorController controller;
	static Color HEADER_COLOR = new Color(138, 135, 129);
	ThisObserver _observer = new ThisObserver();
	DefinitionFileVersionModel versionModel;
	
	JPanel mainPanel;
	JLabel infoLabel;
	JPanel tablePanel;
	FieldDefinitionTable table;
	JFieldDefinitionDocumentToolbar toolbar;
	JPopupMenu popupMenu;
	
	
	public FieldDefinitionDocumentEditor(FieldDefinitionDocumentModel document) {
		// The document id and title become the tab's identity and caption.
		super(null, document.getId(), document.getTitle(), null);
		this.document = document;
		
		// getMainPanel also creates infoLabel as it builds the panel, and refresh writes to that
		// field directly, so this call must come before refresh.
		this.setComponent(getMainPanel());
		if ( document.getDefinition().isPrimitive()) {
			this.setIcon(IconManager.getIcon(Icon.FIELD_PRIMITIVE));
		} else {
			this.setIcon(IconManager.getIcon(Icon.FIELD_COMPOSITE));
		}
		// The padded wrapper set below replaces the bare main panel as the tab content and adds a
		// 3-pixel empty margin on every side.
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		content.add(getMainPanel());
		this.setComponent(content);
		
		// Only the version selected at construction time is observed; the same instance is
		// unregistered when the tab is closed.
		versionModel = document.getDefinitionFileModel().getSelectedVersionModel();
		versionModel.addObserver(_observer);
		addDocumentComponentListener(new DocumentComponentAdapter() {
			@Override
			public void documentComponentClosed(DocumentComponentEvent e) {
				versionModel.deleteObserver(_observer);
			}
		});
		// refreshActions runs after the table exists; with no row selected yet, show definition,
		// edit, remove and show table all start disabled.
		refresh();
		refreshActions(); 
		
	}

	/**
	 * Built lazily once. Only the table panel in grid row 2 has weighty 1, so the label and
	 * separator keep their preferred height and the table panel takes all the extra vertical
	 * space.
	 */
	public JPanel getMainPanel() {
		if ( mainPanel == null ) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.add(getInfoLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
			mainPanel.add(getTablePanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JLabel getInfoLabel() {
		if ( infoLabel == null ) {
			infoLabel = new JLabel();
			// Uses the look-and-feel label font at 13 points.
			infoLabel.setFont(UIManager.getFont("Label.font").deriveFont(13f));
		}
		return infoLabel;
	}

	
	private JPanel getTablePanel() {
		if ( tablePanel == null ) { 
			JPanel innerPanel = new JPanel(new BorderLayout());
			JScrollPane sp = new JScrollPane(getTable());
			sp.getViewport().setBackground(Color.WHITE);
			// A press that lands on the scroll pane itself rather than on the table cancels any
			// open cell edit, which discards the typed value. It then clears the selection, and
			// that in turn disables the row actions.
			sp.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					CellEditor editor = getTable().getCellEditor();
					if ( editor != null ) {
						editor.cancelCellEditing();
					}
					getTable().clearSelection();
				}
			});
			// Right-clicking there still opens the context menu, with nothing selected.
			sp.addMouseListener(new PopupListener());
			innerPanel.add(getToolbar(), BorderLayout.NORTH);
			innerPanel.add(sp, BorderLayout.CENTER);
			tablePanel = innerPanel;
		}
		return tablePanel;
	}
	
	public FieldDefinitionTable getTable() {
		if ( table == null ) { 
			table = new FieldDefinitionTable();
			table.setDocumentModel(document);
			// Every selection change drives refreshActions.
			table.getSelectionModel().addListSelectionListener(new UpdateActionsOnItemSelection());
			// Selecting on press means a right-click first selects the row under the pointer, so
			// the popup's actions apply to that row.
			table.addMouseListener(new SelectItemOnClick());
			table.addMouseListener(new PopupListener());
			// The table stretches over the whole viewport, so presses below the last row still
			// reach the table and find no row there.
			table.setFillsViewportHeight(true);
		}
		return table;
	}
	
	class SelectItemOnClick extends MouseAdapter {
		
		public void mousePressed(MouseEvent e) {
			selectItem(e.getPoint());
		}
		
		/**
		 * rowAtPoint returns -1 below the last row, and that clears the selection. Otherwise that
		 * row alone becomes selected at column 0, replacing any earlier selection.
		 */
		private void selectItem(Point pos) {
			int row = getTable().rowAtPoint(pos);
			if ( row != -1 ) {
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
		if ( toolbar == null ) {
			toolbar = new JFieldDefinitionDocumentToolbar(this);
			toolbar.setOpaque(false);
		}
		return toolbar;
	}
	
	
	public DefinitionEditorController getController() {
		return controller;
	}
	
	/**
	 * The controller is also handed to the table, whose Enter, Delete, double-click and drop
	 * handlers call through it.
	 */
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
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
	     * Both press and release are checked because, depending on the platform, the popup trigger
	     * fires on one or the other.
	     */
	    private void maybeShowPopup(MouseEvent e) {
	        if (e.isPopupTrigger()) {
	            getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	        }
	    }
	}
	
	/**
	 * Built lazily; separators group add, edit, the two show actions and remove.
	 */
	public JPopupMenu getPopupMenu() { 
		if ( popupMenu == null ) { 
			popupMenu = new JPopupMenu();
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
	 * Example: if row 2 is selected and its field entry has table number 0, show definition, edit
	 * and remove are enabled but show table stays disabled. With no selection (-1), all four are
	 * disabled. An exception is printed, and any action not yet updated keeps its previous state.
	 */
	void refreshActions() { 
		try { 
			int rowIdx = getTable().getSelectedRow();
			showDefinitionAction.setEnabled(rowIdx != -1);
			editFieldAction.setEnabled(rowIdx != -1);
			removeFieldAction.setEnabled(rowIdx != -1);
			showTableAction.setEnabled(rowIdx != -1 && getTableNumber(rowIdx) > 0);
		} catch(Exception e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 for no selection or for no row at that index, which keeps the show-table check
	 * false.
	 */
	private int getTableNumber(int rowIdx) {
		if ( rowIdx == -1 ) return -1;
		FieldDefinitionRow row = document.getTableModel().getRow(rowIdx);
		return row != null ? row.getFieldEntry().getTableNumber() : -1;
	}
	
	private void refresh() {
		// The three definition texts are HTML-escaped so that markup characters in them show
		// literally. The name appears in bold, then the description, then the version in blue
		// inside parentheses.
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
		public void update(java.util.Observable o, Object arg) {
			if ( o instanceof DefinitionFileVersionModel ) { 
				DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent)arg;
				// 12: a definition in the version model was updated
				if ( event.getId() == 12) {
					FieldDefinition definition = 
						(FieldDefinition)event.get("definition");
					// The check is by identity: only the exact definition object this tab shows
					// causes the header to be rebuilt.
					if ( definition == document.getDefinition() ) { 
						refresh();
					}
				}
			}
		}
	}
	
	/**
	 * Also unregisters the observer when the editor is garbage collected.
	 * Observable.deleteObserver does nothing for an observer the close listener already removed.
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
