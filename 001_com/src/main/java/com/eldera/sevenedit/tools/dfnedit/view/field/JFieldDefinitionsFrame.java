/*
 * Lists the field definitions of the definition file's selected version in a one-column table,
 * with a toolbar, a quick-find field, a right-click menu and a lock glass pane, each built lazily
 * by its getter. The frame watches three model levels with one observer: the editor model given to
 * setModel, its definition file model, and that file's selected version model. Events from these
 * levels move the observer to the new file or version, rebuild the table and the quick-find names,
 * or patch single rows. Selection flows both ways between the table and the version model.
 * Double-clicking a row or pressing Enter in quick find opens a definition through the controller,
 * so setController must be called first.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JidePopupMenu;
import com.jidesoft.swing.SelectAllUtils;
import com.renlano.util.swing.autocomplete.AutoCompletionField;
import com.renlano.util.swing.autocomplete.TextFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class JFieldDefinitionsFrame extends DockableFrame {

	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");
	
	/**
	 * One shared instance is added to every observed model, so deleteObserver with this same
	 * object removes exactly what register added.
	 */
	ThisObserver _observer = new ThisObserver();
	
	DefinitionEditorModel model;
	DefinitionEditorController controller;

	JFieldDefinitionsListToolbar toolbar;
	
	JTable table;
	FieldDefinitionListTableModel tableModel;
	
	JPanel quickFindBar;
	AutoCompletionField searchQueryField;
	
	JidePopupMenu popupMenu;
	
	JLockPane lockPane; 
	
	public JFieldDefinitionsFrame() {
		super("Fields", ResourceManager.getIcon("window-field.gif"));
		// Sets the initial docking placement through the docking library's context; the numbers
		// are passed as that library defines them.
		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1);
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320, 200)));
		
		// Create a scroll pane for the table
		JScrollPane sp = new JScrollPane(getTable());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getToolbar(), BorderLayout.NORTH);
		panel.add(getQuickFindBar(), BorderLayout.SOUTH);
		panel.add(sp, BorderLayout.CENTER);
		
		// The lock pane covers the frame as its glass pane and is created once by getLockPane.
		setGlassPane(getLockPane());
		
		// Add the panel to the dockable frame
		add(panel);
	
		
	}

	public JFieldDefinitionsListToolbar getToolbar() {
		if(toolbar == null) {
			toolbar = new JFieldDefinitionsListToolbar();
			toolbar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		return toolbar;
	}

	public JTable getTable() {
		if(table == null) {	
			table = new JTable();
			table.setModel(getTableModel());
			table.setGridColor(new Color(225, 225, 225));
			table.setRowHeight(SwingUtil.scaleForDPI(18));
			table.setShowGrid(false);
			table.setBackground(Color.WHITE);
			// A zero-sized header hides the column header, so the table looks like a plain list.
			table.getTableHeader().setPreferredSize(new Dimension(0,0));
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Every cell holds a FieldDefinitionListRecord, which ListItemCellRenderer draws as an
			// icon plus "name - description".
			table.setDefaultRenderer(Object.class, new ListItemCellRenderer());
			table.getSelectionModel().addListSelectionListener(new ThisSelectionListener());
			table.addMouseListener(new TableMouseListener());
			table.addMouseListener(new TablePopupListener());
			table.getTableHeader().setReorderingAllowed(false);
			
			// When the table has focus, the Delete key runs the shared remove-field-definition
			// action.
			table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
			table.getActionMap().put("delete", ActionManager.REMOVE_FIELD_DEFINITION);
			
		}
		
		return table;
	}
	
	/**
	 * Copies the table selection into the selected version model so other views can follow it.
	 */
	public class ThisSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Skips intermediate events, for example during a drag, and acts only on the final
			// selection.
			if(e.getValueIsAdjusting()) {
				return;
			}
			// While the version model is notifying observers, table selection changes (such as
			// those made by handleFieldDefinitionSelectionChanged) are not written back, so the
			// model does not receive its own change again.
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel().isNotifying()) {
				return;
			}
			int[] rows = getTable().getSelectedRows();
			if(rows == null || rows.length == 0) {
				// A null list tells the version model that nothing is selected.
				getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedFieldDefinitions(null);
				return;
			}
			List<FieldDefinition> selectedDefinitions = new ArrayList<FieldDefinition>();
			for(int i = 0; i < rows.length; i ++) {
				// Table rows index the records directly because no row sorter is installed, and
				// the records follow the version model's order.
				FieldDefinitionListRecord rec = tableModel.getRecords().get(rows[i]);
				selectedDefinitions.add(rec.definition);
			}
			getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedFieldDefinitions(selectedDefinitions);
		}
	}
	
	class TableMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			try {
				// Uses the current selection rather than the click point, since the first click of
				// the double-click has already selected the row.
				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					int row = getTable().getSelectedRow();
					if(row >= 0) {
						FieldDefinitionListRecord record = getTableModel().getRecords().get(row);
						controller.openFieldDefinition(record.definition);
					}
				}
			} catch(Exception ex) {
				log.log(Level.SEVERE, "Error handling mouse click.", ex);
			}
		}
	}
	
	public FieldDefinitionListTableModel getTableModel() {
		if(tableModel == null) {
			tableModel = new FieldDefinitionListTableModel();
		}
		return tableModel;
	}

	 public JLockPane getLockPane() {
		 if(lockPane == null) {
			 lockPane = new JLockPane();
		 }
		 return lockPane;
	 }
	 
	class ListItemCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass call sets the selection and focus colours; text and icon are then
			// replaced. If a cast or lookup fails, the stack trace is printed and the cell keeps
			// the default text.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			try {
				FieldDefinitionListRecord record = (FieldDefinitionListRecord) value;
				FieldDefinition definition = record.definition;
				setIcon(getIcon(definition));
				setText(String.format("%s - %s", definition.getName(), definition.getDescription()));
			} catch(Exception e) {
				e.printStackTrace();
			}
			return comp;
		}
		
		private Icon getIcon(FieldDefinition definition) {
			// Primitive definitions get one icon and all others a second.
			return definition.isPrimitive() ? ResourceManager.getIcon("field-prim.gif") : ResourceManager.getIcon("field-comp.gif");
		}
	}
	
	class DefinitionDescriptionCellRenderer extends DefaultTableCellRenderer {
		
		Border border = BorderFactory.createEmptyBorder(2,4,2,4);
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Clears the text first because the renderer is reused, so a non-String value shows as
			// blank rather than the previous cell's text.
			setText("");
			setBorder(border);
			if(value instanceof String) {
				setText(value.toString());
			}
			return comp;
		}
		
	}
	
	public JPanel getQuickFindBar() {
		if(quickFindBar == null) {
			quickFindBar = new JPanel(new GridBagLayout());
			quickFindBar.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
			quickFindBar.add(new JLabel("Quick Find:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,3,0,0), 0, 0));
			// The field has weightx 1.0 and the label 0.0, so the field takes all extra width.
			quickFindBar.add(getSearchQueryField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
		}
		return quickFindBar;
	}
	
	public AutoCompletionField getSearchQueryField() {
		if(searchQueryField == null) {
			searchQueryField = new AutoCompletionField();
			searchQueryField.setBorder(BorderFactory.createEtchedBorder());
			searchQueryField.setPreferredSize(new Dimension(200, 22));
			// Installs select-all behaviour on the field so a new query can overwrite the old one.
			SelectAllUtils.install(searchQueryField);
			searchQueryField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The action fires when Enter is pressed in the field and looks up the typed
					// text exactly as entered.
					selectFIeldDefinitionByName(getSearchQueryField().getText());
				}
			});
			// Typed text is passed through UppercaseFilter, so both the query and the suggestions
			// are upper-case.
			searchQueryField.setTextFilter(new UppercaseFilter());
		}
		return searchQueryField;
	}
	
	private final class UppercaseFilter implements TextFilter {
		@Override
		public String filter(String str) {
			return str.toUpperCase();
		}
		@Override
		public int getMaximumLength() {
			return 0;
		}
	}
	
	/**
	 * Selects the named definition and opens it through the controller. An unknown name, such as a
	 * typo, only beeps and leaves both the selection and the editors unchanged.
	 */
	private void selectFIeldDefinitionByName(String name) {
		try {
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				return;
			}
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			FieldDefinition definition = versionModel.getFieldDefinitionByName(name);
			if(definition == null) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			// The model index is used as the table row because refreshTable and the add and remove
			// handlers keep the records in the version model's order.
			int idx = versionModel.getFieldDefinitionIndex(definition);
			// This selection change fires ThisSelectionListener, which writes the selection back
			// to the version model, since it is not notifying at this point.
			getTable().getSelectionModel().setSelectionInterval(idx, idx);
			getTable().scrollRectToVisible(getTable().getCellRect(idx, 0, false));
			controller.openFieldDefinition(definition);
		} catch(Exception e) {
			log.log(Level.SEVERE, "Error selecting definition by name.", e);
		}
	}
	
	/**
	 * Routes each notification by the type of its source, casts the argument to that level's event
	 * type, and runs the handler for the event id. Ids not listed are ignored.
	 */
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			try {
				if(o instanceof DefinitionEditorModel) {
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent) arg;
					if(event.getId() == 2)
						handleDefinitionFileModelChanged(event);
				} else if(o instanceof DefinitionFileModel) {
					DefinitionFileModelEvent event = (DefinitionFileModelEvent) arg;
					if(event.getId() == 8)
						handleSelectedVersionModelChanged(event);
				} else if(o instanceof DefinitionFileVersionModel) {
					DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent) arg;
					if(event.getId() == 5)
						handleFieldDefinitionAdded(event);
					else if(event.getId() == 6)
						handleFieldDefinitionRemoved(event);
					else if(event.getId() == 9)
						handleFieldDefinitionSelectionChanged(event);
					else if(event.getId() == 15)
						refreshTable();
					else if(event.getId() == 12) 
						handleDefinitionChanged(event);
				}
			} catch(Exception e) {
				// Failures are logged here, so an exception, including one rethrown by
				// refreshTable, does not propagate into the model's notification loop.
				log.log(Level.SEVERE, "Error handling model update.", e);
			}
			
		}
	}
	
	/**
	 * Inserts the new record at the model's index. For example, idx 2 in a five-row table puts the
	 * record at row 2 and shifts rows 2–4 to 3–5, keeping the rows aligned with the model.
	 */
	private void handleFieldDefinitionAdded(DefinitionFileVersionModelEvent event) {
		Integer idx = (Integer) event.get("idx");
		FieldDefinition definition = (FieldDefinition) event.get("definition");
		FieldDefinitionListRecord record = new FieldDefinitionListRecord(definition);
		getTableModel().getRecords().add(idx.intValue(), record);
		getTableModel().fireTableRowsInserted(idx, idx);
	}
	
	private void handleDefinitionChanged(DefinitionFileVersionModelEvent event) {
		FieldDefinitionListTableModel model = (FieldDefinitionListTableModel) getTable().getModel();
		FieldDefinition definition = (FieldDefinition) event.get("definition");
		// The table model finds the definition's row and refreshes it, and nothing else is
		// rebuilt.
		model.notifyDefinitionUpdated(definition);
	}
	
	private void handleFieldDefinitionRemoved(DefinitionFileVersionModelEvent event) {
		Integer idx = (Integer) event.get("idx");
		// Reads the record at the event's index, then removes that record and fires a deletion for
		// the same row so the table view matches.
		FieldDefinitionListRecord rec = getTableModel().getRecords().get(idx);
		getTableModel().getRecords().remove(rec);
		getTableModel().fireTableRowsDeleted(idx, idx);
	}
	
	private void handleFieldDefinitionSelectionChanged(DefinitionFileVersionModelEvent event) {
		// Clears first so the table ends up matching the model's selection; an empty model
		// selection leaves no rows selected.
		getTable().clearSelection();
		
		// Copies the selection so the loop works on a fixed list.
		List<FieldDefinition> definitions = new ArrayList<FieldDefinition>(event.getSource().getSelectedFieldDefinitions());
		if(definitions.size() == 0) {
			return;
		}
		
		int[] rows = new int[definitions.size()];
		for(int i = 0, n = definitions.size(); i < n; i ++) {
			int idx = event.getSource().getFieldDefinitionIndex(definitions.get(i));
			rows[i] = idx;
			getTable().getSelectionModel().addSelectionInterval(idx, idx);		
		}
		// Scrolls to the first selected definition's row.
		getTable().scrollRectToVisible(getTable().getCellRect(rows[0], 0, false));
		
	}
	
	/**
	 * Moves the observer from the old file model (and its selected version) to the new one, then
	 * rebuilds the rows and the quick-find names from the new state.
	 */
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
		// Unregistering before registering means a swap to the same model still leaves a single
		// registration, and java.util.Observable ignores duplicate adds anyway.
		unregister((DefinitionFileModel) event.get("previous.model"));
		register((DefinitionFileModel) event.get("current.model"));
		refreshTable();
		refreshQuickFindField();
	}
	
	/**
	 * Same as the file-level handler, but one level down: only the version model registration
	 * changes.
	 */
	private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event) {
		unregister((DefinitionFileVersionModel) event.get("previous.model"));
		register((DefinitionFileVersionModel) event.get("current.model"));
		refreshTable();
		refreshQuickFindField();
	}
	
	private void refreshTable() {
		try {
			// If any link in the editor, file, version and definitions chain is null, the table is
			// emptied.
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel().getFieldDefinitions() == null) {
				getTableModel().setRecords(null);
				return;
			}
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			List<FieldDefinition> definitions = versionModel.getFieldDefinitions();
			// Builds one record per definition in model order, so row i shows definition i.
			List<FieldDefinitionListRecord> records = new ArrayList<FieldDefinitionListRecord>(versionModel.getFieldDefinitions().size());
			for(int i = 0, n = definitions.size(); i < n; i ++) {
				records.add(new FieldDefinitionListRecord(definitions.get(i)));
			}
			
			getTableModel().setRecords(records);
		} catch(Exception e) {
			// Wraps failures as unchecked exceptions; when the call comes from ThisObserver, its
			// catch block logs them.
			throw new RuntimeException("Error refreshing table.", e);
		}
	}
	
	private void refreshQuickFindField() {
		try {
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel().getFieldDefinitions() == null) {
				getSearchQueryField().setItems(null);
				return;
			}
			
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			List<FieldDefinition> definitions = versionModel.getFieldDefinitions();
			// Suggestions are the definition names in model order, and an incomplete chain clears
			// them.
			List<String> items = new ArrayList<String>(versionModel.getFieldDefinitions().size());
			for(int i = 0, n = definitions.size(); i < n; i ++) {
				items.add(definitions.get(i).getName());
			}
			
			getSearchQueryField().setItems(items);
		} catch(Exception e) {
			throw new RuntimeException("Error refreshing quick find field.", e);
		}
	}
	
	private void unregister(DefinitionFileModel model) {
		if(model != null) {
			model.deleteObserver(_observer);
			// Also detaches from the file's currently selected version, since that version was
			// registered along with the file.
			unregister(model.getSelectedVersionModel());
		}
	}
	
	private void register(DefinitionFileModel model) {
		if(model != null) {
			model.addObserver(_observer);
			// Registers the currently selected version too, so row-level events from it reach this
			// frame.
			register(model.getSelectedVersionModel());
		}
	}
	
	private void unregister(DefinitionFileVersionModel model) {
		if(model != null) {
			model.deleteObserver(_observer);
		}
	}
	
	private void register(DefinitionFileVersionModel model) {
		if(model != null) {
			model.addObserver(_observer);
		}
	}
	
	public DefinitionEditorModel getModel() {
		return model;
	}

	/**
	 * Only subscribes to the new editor model. Rows and suggestions are filled when the editor
	 * model later reports id 2, and an earlier model is not unsubscribed here.
	 */
	public void setModel(DefinitionEditorModel model) {
		this.model = model;
		if(model != null) {
			model.addObserver(_observer);
		}
	}
	
	public DefinitionEditorController getController() {
		return controller;
	}

	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}
	

	class TablePopupListener extends MouseAdapter {
		
		/**
		 * The popup is checked on both press and release because Swing platforms differ in which
		 * event is the popup trigger.
		 */
		public void mousePressed(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    public void mouseReleased(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    private void maybeShowPopup(MouseEvent e) {
	        if (!e.isPopupTrigger()) {
	            return;
	        }
	        // Selects the row under the pointer before showing the menu, so the menu actions apply
	        // to that row.
	        selectItem(e.getPoint());
	        getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
	    }
	    
	    private void selectItem(Point pos) {
	    	int row = getTable().rowAtPoint(pos);
	    	// A click below the last row (-1) keeps the existing selection.
	    	if(row == -1)
	    		return;
	    	// With both flags false, changeSelection replaces the selection with this single row.
	    	getTable().changeSelection(row, 0, false, false);
	    }
		
	}

	/**
	 * Built once and reused. The items are the shared ActionManager actions, so their enabled
	 * state is the same as wherever else those actions appear.
	 */
	public JidePopupMenu getTablePopupMenu() {
		if(popupMenu == null) {
			popupMenu = new JidePopupMenu();
			popupMenu.add(ActionManager.ADD_FIELD_DEFINITION);
			popupMenu.add(ActionManager.DUPLICATE_FIELD_DEFINITION);
			popupMenu.add(ActionManager.OPEN_FIELD_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.EDIT_FIELD_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.REMOVE_FIELD_DEFINITION);			
		}
		return popupMenu;
	}
	
}
