/*
 * Shows the field definitions of the selected version of the current definition file as a
 * one-column list, with a toolbar, a text filter and a context menu. One observer watches three
 * model layers. Editor-model events swap which file model is watched, file-model events swap which
 * version model is watched, and version-model events add, remove, update or reselect rows, or
 * rebuild the list. Table selection is written back to the version model, and model selection is
 * copied into the table. Filter edits go through refresh(delay), a debounced timer that runs
 * doRefresh on the Swing event thread. setModel must be called before filtering or selection,
 * because doRefresh and the selection listener dereference getModel() without a null check.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import ua.net.tortalin.swing.LockPane;

public class JFieldDefinitionsFrame extends DockableFrame {

	private static Logger log = Logger.getGlobal();
	LockPane lockPane;
	/**
	 * One shared Observer instance is registered with every model layer, so deleteObserver removes
	 * exactly the registration that addObserver made.
	 */
	ThisObserver _observer = new ThisObserver();
	DefinitionEditorModel model;
	DefinitionEditorController controller;
	JFieldDefinitionsListToolbar toolbar;
	JTable table;
	FieldDefinitionListTableModel tableModel;
	JPopupMenu popupMenu;
	private JTextField filterField;
	/**
	 * Holds the pending delayed refresh, if any. refresh cancels it and replaces it, so at most
	 * one scheduled rebuild is outstanding.
	 */
	Timer refreshTimer;
	private JideButton clearFilterButton;
	
	
	/**
	 * Builds a row holding the toolbar, a stretching filter field and a clear button above the
	 * scrolling table, and installs the LockPane as glass pane. The table, toolbar and lock pane
	 * come from lazy getters, so later calls return these same instances.
	 */
	public JFieldDefinitionsFrame() {
		super("Fields", IconManager.getIcon(Icon.WINDOW_FIELD));
		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1);
		setPreferredSize(new Dimension(320, 200));
		
		
		JScrollPane sp = new JScrollPane(getTable());			
		JPanel panel = new JPanel(new BorderLayout());
		
	    JPanel toolbarPanel = new JPanel(new GridBagLayout());
	    toolbarPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	    toolbarPanel.add(getToolbar(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
	    // -- filter
	    filterField = new JTextField();
	    // Each insertion or removal restarts a 300 ms countdown. Typing "abc" quickly gives one
	    // rebuild about 300 ms after the last key instead of three. Attribute-only changes do not
	    // alter the text, so changedUpdate does nothing.
	    filterField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				refresh(300);
				updateClearFilterButton();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				refresh(300);
				updateClearFilterButton();
			}
		});
	    toolbarPanel.add(filterField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
	
	    clearFilterButton = new JideButton(IconManager.getIcon(Icon.GARBAGE));
	    clearFilterButton.setToolTipText("Clear");
	    clearFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing the text fires removeUpdate, which schedules a 300 ms refresh and
				// disables this button. refresh(0) then cancels that timer and rebuilds at once.
				filterField.setText("");
				refresh(0);
			}
		});
	    toolbarPanel.add(clearFilterButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
	    
	    panel.add(toolbarPanel, BorderLayout.NORTH);
		panel.add(sp, BorderLayout.CENTER);
		setGlassPane(getLockPane());
		add(panel);
	}

	/**
	 * Keeps the clear button enabled only while there is filter text to clear.
	 */
	private void updateClearFilterButton() {
		clearFilterButton.setEnabled(!filterField.getText().isEmpty());		
	}

	public JFieldDefinitionsListToolbar getToolbar() {
		if(toolbar == null) {
			toolbar = new JFieldDefinitionsListToolbar();
		}
		return toolbar;
	}

	/**
	 * Lazily builds the table with one renderer for every column and a zero-height header, so it
	 * looks like a plain list. A double-click listener opens a definition, a popup listener shows
	 * the context menu, and the Delete key is bound to the remove action while the table has
	 * focus.
	 */
	public JTable getTable() {
		if(table == null) {
			table = new JTable();
			table.setModel(getTableModel());
			table.setGridColor(new Color(225, 225, 225));
			table.setRowHeight(20);
			table.setShowGrid(false);
			table.setBackground(Color.WHITE);
			table.getTableHeader().setPreferredSize(new Dimension(0, 0));
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setFillsViewportHeight(true);
			table.setDefaultRenderer(Object.class, new ListItemCellRenderer());
			table.getSelectionModel().addListSelectionListener(new ThisSelectionListener());
			table.addMouseListener(new TableMouseListener());
			table.addMouseListener(new TablePopupListener());
			table.getTableHeader().setReorderingAllowed(false);

			// -- delete key removes the selected definition
			table.getInputMap(JTable.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("DELETE"), "delete");
			table.getActionMap().put("delete", ActionManager.REMOVE_FIELD_DEFINITION);

		}
		return table;
	}

	public class ThisSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Skips the intermediate events of a drag or keyboard extension and reacts only to the
			// final selection.
			if(e.getValueIsAdjusting()) return;
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel().isNotifying()) {
				// don't notify table selection change if the model
				// sent the event (i.e. updating table selection up on model notification);
				return;
			}
			int[] rows = getTable().getSelectedRows();
			// if empty, clears the selected field definitions
			if(rows == null || rows.length == 0) {
				getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedFieldDefinitions(null);
				return;
			}
			// build set of definitions to notify
			List<FieldDefinition> selectedDefinitions = new ArrayList<FieldDefinition>();
			for(int i = 0;i < rows.length;i++) {
				// View row indexes are used directly as record indexes, which is only correct
				// while the table has no row sorter.
				FieldDefinitionListRecord rec = tableModel.getRecords().get(rows[i]);
				selectedDefinitions.add(rec.definition);
			}
			// notify selection change
			getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedFieldDefinitions(selectedDefinitions);
		}
	}

	class TableMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			try {
				// Relies on the first click of the double-click having already selected the row,
				// rather than on the click point. Needs setController to have been called.
				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					int row = getTable().getSelectedRow();
					if(row >= 0) {
						FieldDefinitionListRecord record = getTableModel().getRecords().get(row);
						// open field definition panel
						controller.openFieldDefinition(record.definition);
					}
				}
			} catch (Exception ex) {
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

	
	public LockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	/**
	 * Draws each record as a primitive or composite icon plus "name - description". This is the
	 * same text that matches searches, so the filter works on exactly what the user sees.
	 */
	class ListItemCellRenderer extends DefaultTableCellRenderer {

		public ListItemCellRenderer() {			
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,	Object value, boolean selected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
			try {
				// The value is the row's FieldDefinitionListRecord. If the cast or a getter fails,
				// the stack trace is printed and the cell keeps the default text set by super.
				FieldDefinitionListRecord record = (FieldDefinitionListRecord) value;
				FieldDefinition definition = record.definition;
				setIcon(getIcon(definition));
				setText(String.format("%s - %s", definition.getName(), definition.getDescription()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return comp;
		}

		private javax.swing.Icon getIcon(FieldDefinition definition) {
			return definition.isPrimitive() ? IconManager.getIcon(Icon.FIELD_PRIMITIVE) : IconManager.getIcon(Icon.FIELD_COMPOSITE);
		}
		
	}

	class DefinitionDescriptionCellRenderer extends DefaultTableCellRenderer {

	    Border border = BorderFactory.createEmptyBorder(2, 4, 2, 4);
	    
		public DefinitionDescriptionCellRenderer() {			
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,	Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setText("");
			setBorder(border);
			if(value instanceof String) {
				setText(value.toString());	
			}			
			return comp;
		}
	}
	
	/**
	 * Dispatches first on which model sent the update, then on the event id. Ids not listed here
	 * are ignored. Exceptions are logged rather than rethrown, so a failing handler does not
	 * escape into the notifying model's notifyObservers call.
	 */
	class ThisObserver implements Observer {
		
		@Override
		public void update(Observable o, Object arg) {			
			try {
				if(o instanceof DefinitionEditorModel) {
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent) arg;
					if(event.getId() == 2) {
						handleDefinitionFileModelChanged(event);
					}
				} else if(o instanceof DefinitionFileModel) {
					DefinitionFileModelEvent event = (DefinitionFileModelEvent) arg;
					if(event.getId() == 8) {
						handleSelectedVersionModelChanged(event);
					}
				} else if(o instanceof DefinitionFileVersionModel) {
					DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent) arg;
					if(event.getId() == 5) {
						handleFieldDefinitionAdded(event);
					} else if(event.getId() == 6) {
						handleFieldDefinitionRemoved(event);
					} else if(event.getId() == 9) {
						handleFieldDefinitionSelectionChanged(event);
					} else if(event.getId() == 15) {
						// Rebuilds the whole list, reapplying the current filter text.
						doRefresh();
					} else if(event.getId() == 12) {
						handleDefinitionChanged(event);
					}
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error handling model update.", e);
			}
		}
		
	}

	/**
	 * Appends the record without checking the filter text, so the new definition stays visible
	 * until the next doRefresh filters the list again.
	 */
	private void handleFieldDefinitionAdded(DefinitionFileVersionModelEvent event) {
		FieldDefinition definition = (FieldDefinition) event.get("definition");
		// add to table model
		FieldDefinitionListRecord record = new FieldDefinitionListRecord(definition);
		// Using the current size as the index appends the record at the end, and the insert event
		// then covers just that one row.
		int idx = getTableModel().getRecords().size();
		getTableModel().getRecords().add(idx, record);
		
		getTableModel().fireTableRowsInserted(idx, idx);
	}
	
	/**
	 * The table model locates the row for this definition itself and handles its repaint.
	 */
	private void handleDefinitionChanged(DefinitionFileVersionModelEvent event) {
		FieldDefinitionListTableModel model = (FieldDefinitionListTableModel) getTable().getModel();
		FieldDefinition definition = (FieldDefinition) event.get("definition");
		model.notifyDefinitionUpdated(definition);
	}

	private void handleFieldDefinitionRemoved(DefinitionFileVersionModelEvent event) {
		// remove from table model
		FieldDefinition definition = (FieldDefinition) event.get("definition");
		FieldDefinitionListRecord rec = getTableModel().find(definition);
		// remove
		int idx = getTableModel().indexOf(rec);
		getTableModel().getRecords().remove(rec);

		getTableModel().fireTableRowsDeleted(idx, idx);
	}

	private void handleFieldDefinitionSelectionChanged(DefinitionFileVersionModelEvent event) {
		// clear table selection
		getTable().clearSelection();
		// Copies the model's selection into the table. The selection is cleared first so rows that
		// are no longer selected drop out, and then the view scrolls to the first selected
		// definition.
		List<FieldDefinition> definitions = new ArrayList<FieldDefinition>(event.getSource().getSelectedFieldDefinitions());
		if(definitions.size() == 0) return;
		// set table selection
		int[] rows = new int[definitions.size()];
		for(int i = 0, n = definitions.size();i < n;i++) {
			FieldDefinition dfn = definitions.get(i);
			FieldDefinitionListRecord rec = getTableModel().find(dfn);
			int idx = getTableModel().indexOf(rec);
			rows[i] = idx;
			getTable().getSelectionModel().addSelectionInterval(idx, idx);
		}
		// ensure visible
		getTable().scrollRectToVisible(getTable().getCellRect(rows[0], 0, false));
	}

	/**
	 * Detaches from the old file model and its selected version, then attaches to the new ones, so
	 * updates from the previous file stop reaching this frame.
	 */
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
		// unregister from old model
		unregister((DefinitionFileModel) event.get("previous.model"));
		// bind to new model
		register((DefinitionFileModel) event.get("current.model"));
		// refresh
		doRefresh();
	}
	
	/**
	 * Same swap one level down: stops listening to the previously selected version and starts
	 * listening to the newly selected one.
	 */
	private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event) {
		// unregister from old model
		unregister((DefinitionFileVersionModel) event.get("previous.model"));
		// bind to new model
		register((DefinitionFileVersionModel) event.get("current.model"));
		// refresh
		doRefresh();
	}

	
	/**
	 * Also detaches from the file's currently selected version, mirroring register, which attaches
	 * to both.
	 */
	private void unregister(DefinitionFileModel model) {
		if(model == null) return;
		model.deleteObserver(_observer);
		unregister(model.getSelectedVersionModel());
	}

	
	private void register(DefinitionFileModel model) {
		if(model == null) return;
		model.addObserver(_observer);
		register(model.getSelectedVersionModel());
	}
	
	private void unregister(DefinitionFileVersionModel model) {
		if(model == null) return;
		model.deleteObserver(_observer);
	}

	
	private void register(DefinitionFileVersionModel model) {
		if(model == null) return;
		model.addObserver(_observer);
	}

	public DefinitionEditorModel getModel() {
		return model;
	}

	/**
	 * Registers only with the editor model. The file and version models are attached later, when
	 * the editor model reports a file-model change.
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
	    public void mousePressed(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    public void mouseReleased(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    /**
	     * Swing platforms differ on whether press or release is the popup trigger, so both are
	     * checked. The row under the pointer is selected first so the menu actions apply to it. A
	     * click below the last row keeps the current selection.
	     */
	    private void maybeShowPopup(MouseEvent e) {
	        if (e.isPopupTrigger()) {
	        	selectItem(e.getPoint());
	        	getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
	        }
	    }
	    
	    private void selectItem(Point pos) {
	    	int row = getTable().rowAtPoint(pos);
	    	if(row == -1) return;
	    	getTable().changeSelection(row, 0, false, false);
	    }
	}

	/**
	 * Built once on first use. The entries are shared ActionManager actions, so they follow those
	 * actions' enabled state.
	 */
	public JPopupMenu getTablePopupMenu() {
		if(popupMenu == null) {
			popupMenu = new JPopupMenu();
			
			popupMenu.add(ActionManager.OPEN_FIELD_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.ADD_FIELD_DEFINITION);
			popupMenu.add(ActionManager.DUPLICATE_FIELD_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.EDIT_FIELD_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.REMOVE_FIELD_DEFINITION);
		}
		
		return popupMenu;
	}
	
	/**
	 * Cancelling the old Timer drops its pending task, and each call then creates a new daemon
	 * Timer, which does not keep the JVM alive. The delay is in milliseconds, and 0 runs the
	 * rebuild as soon as the timer thread and event queue allow.
	 */
	public void refresh(final long delay) {
		try {
			if(refreshTimer != null) {
				refreshTimer.cancel();
			}
			// schedule a new delayed refresh, replacing any pending one
			refreshTimer = new Timer(true);
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer's own background thread, so doRefresh, which touches the filter
					// field and table model, is handed to the Swing event thread.
					SwingUtilities.invokeLater(() -> doRefresh());
				}
			}, delay);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	
	/**
	 * Rebuilds every record from the selected version's definitions after filtering. If there is
	 * no file, no selected version, or no definition list, the table is emptied. Any failure is
	 * rethrown as a RuntimeException.
	 */
	private void doRefresh() {
		try {
			String filterString = filterField.getText().trim().toLowerCase();
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel().getFieldDefinitions() == null) {
				getTableModel().setRecords(null);
				return;
			}
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			List<FieldDefinition> definitions = versionModel.getFieldDefinitions();
			// The capacity uses the unfiltered count, which is an upper bound on how many records
			// the filter can keep.
			List<FieldDefinitionListRecord> records = new ArrayList<FieldDefinitionListRecord>(versionModel.getFieldDefinitions().size()); 
			// -- filter result set
			definitions = filter(definitions, filterString);
			// -- fill records
			for(int i = 0, n = definitions.size();i < n;i++) {
				records.add(new FieldDefinitionListRecord(definitions.get(i)));			
			}
			// -- set
			getTableModel().setRecords(records);
		} catch (Exception e) {
			throw new RuntimeException("Error refreshing table.", e);
		}
	}

	/**
	 * Empty filter text returns the same list unchanged. Otherwise a definition is kept only if it
	 * contains every token. split(" ") keeps inner empty tokens, so "id  name" gives ["id", "",
	 * "name"]. The empty token is contained in every text, so a doubled space excludes nothing.
	 */
	private List<FieldDefinition> filter(List<FieldDefinition> definitions, String filterString) {
		if(filterString.isEmpty()) {
			return definitions;
		}
		// -- every space-separated token must match
		String[] tokens = filterString.split(" ");
		ArrayList<FieldDefinition> result = new ArrayList<FieldDefinition>(); 
		for(FieldDefinition dfn: definitions) {
			if(matches(dfn, tokens)) {
				result.add(dfn);
			}
		}
		return result;
	}

	/**
	 * Matches against the lowercased "name - description" text. For a name of "UserId" and a
	 * description of "Primary key", the text is "userid - primary key". The tokens "user" and
	 * "key" both match, but "name" fails. Because " - " is part of the text, the token "-" matches
	 * every definition.
	 */
	private boolean matches(FieldDefinition definition, String[] tokens) {
		String text = String.format("%s - %s", definition.getName(), definition.getDescription()).toLowerCase();
		for(String token: tokens) {
			token = token.toLowerCase();
			if(!text.contains(token)) {
				return false;
			}
		}
		return true;
	}
}
