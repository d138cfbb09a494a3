/*
 * Shows the segment definitions of the selected version of the current definition file as a
 * one-column list in a dockable frame, with a quick-find field and a context menu. One shared
 * observer listens to the editor model, to the current file model and to that file's selected
 * version model, and moves its registration down the chain as those models change. Row indexes are
 * kept equal to the version model's definition indexes, so inserts, removals and selection sync
 * can pass plain indexes both ways. Table selection is pushed back into the version model, except
 * while that model is notifying. setModel must be called before events arrive, and setController
 * before rows are opened.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.db.defs.SegmentDefinition;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class JSegmentDefinitionsFrame extends DockableFrame {

	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");
	
	/**
	 * Installed as the frame's glass pane by the constructor; its behaviour lives in JLockPane.
	 */
	JLockPane lockPane;	
	
	DefinitionEditorModel model;
	DefinitionEditorController controller;
	
	/**
	 * A single instance is used for every addObserver and deleteObserver call, so unregister can
	 * find and remove what register added.
	 */
	ThisObserver _observer = new ThisObserver();
	
	JSegmentDefinitionsListToolbar toolbar;
	
	JTable table;
	/**
	 * Holds one record per definition in the version model's order; no row sorter is set, so a
	 * view row, a record index and a definition index are the same number.
	 */
	SegmentDefinitionListTableModel tableModel;
		
	JPanel quickFindBar;
	AutoCompletionField searchQueryField;
	
	JidePopupMenu popupMenu;
	
	public JSegmentDefinitionsFrame() {
		super("Segments", ResourceManager.getIcon("window-segment.gif"));

		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1);
	
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320,200)));

		JScrollPane sp = new JScrollPane(getTable());
		
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.add(getToolbar(), BorderLayout.NORTH);
		panel.add(getQuickFindBar(), BorderLayout.SOUTH);
		panel.add(sp, BorderLayout.CENTER);
				
		setGlassPane(getLockPane());
		
		add(panel);
	}

	public JSegmentDefinitionsListToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new JSegmentDefinitionsListToolbar();
			toolbar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		
		return toolbar;
	}

	public JTable getTable() {
		if (table == null) {
			table = new JTable();
			table.setModel(getTableModel());
			table.setGridColor(new Color(225, 225, 225));
			table.setRowHeight(SwingUtil.scaleForDPI(18));
			table.setShowGrid(false);
			table.setBackground(Color.WHITE);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setFillsViewportHeight(true);
			// A zero-height header hides the column header, so the table reads as a plain list.
			table.getTableHeader().setPreferredSize(new Dimension(0, 0));
			table.setDefaultRenderer(Object.class, new ListItemCellRenderer());
			
			// The selection listener keeps the version model's selection in step with the table.
			table.getSelectionModel().addListSelectionListener(new ThisSelectionListener());
			table.addMouseListener(new TableMouseListener());
			table.addMouseListener(new TablePopupListener());
			table.getTableHeader().setReorderingAllowed(false);

			// Delete, pressed while the table has focus, runs the shared remove-segment action.
			table.getInputMap(JTable.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
			table.getActionMap().put("delete", ActionManager.REMOVE_SEGMENT_DEFINITION);

		}
		
		return table;
	}

	/**
	 * Copies the table's final selection into the selected version model, or clears it there when
	 * nothing is selected.
	 */
	public class ThisSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Only the final event of a drag or multi-step change is handled, so the model gets
			// one update per selection.
			if (e.getValueIsAdjusting()) return;			
			if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;
			
			// The model-driven selection handler changes the table while the version model is
			// notifying; without this check those changes would be written back into the model
			// mid-notification.
			if(getModel().getDefinitionFileModel().getSelectedVersionModel().isNotifying())
				return;
			int[] rows = getTable().getSelectedRows();

			// An empty selection is passed as null, not as an empty list.
			if (rows == null || rows.length == 0) {
				getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedSegmentDefinitions(null);
				return;
			}
			
			List<SegmentDefinition> selectedDefinitions = new ArrayList<SegmentDefinition>();
			
			for (int i = 0; i < rows.length; i++) {
				// The row index is used directly as a record index, which holds only because no
				// sorter or filter is installed.
				SegmentDefinitionListRecord rec = tableModel.getRecords().get(rows[i]);
				selectedDefinitions.add(rec.definition);
			}
			
			getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedSegmentDefinitions(selectedDefinitions);
		}
	}

	/**
	 * Opens a definition on a double left click; the selected row is used because the first click
	 * of the pair has already selected it.
	 */
	class TableMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			try {
				if (e.getButton() != MouseEvent.BUTTON1) return;
				if (e.getClickCount() != 2) return;
				
				int row = getTable().getSelectedRow();
				// A double click on empty space below the rows leaves the selection at -1 and does
				// nothing.
				if (row < 0) return;
				
				SegmentDefinitionListRecord record = getTableModel().getRecords().get(row);
				// Needs the controller to be set; a null controller throws here and the error is
				// only logged.
				controller.openSegmentDefinition(record.definition);
			}
			catch (Exception ex) 
			{
				log.log(Level.SEVERE, "Error handling mouse click.", ex);				
			}
		}

	}
	
	public SegmentDefinitionListTableModel getTableModel() {
		if (tableModel == null) 
			tableModel = new SegmentDefinitionListTableModel();
		return tableModel;
	}

	public JPanel getQuickFindBar() {
		if (quickFindBar == null) {
			quickFindBar = new JPanel(new GridBagLayout());
			quickFindBar.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
						
			quickFindBar.add(new JLabel("Quick Find:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
			quickFindBar.add(getSearchQueryField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}	
		
		return quickFindBar;
	}
	
	/**
	 * Pressing Enter in the field looks up the typed text as a segment name.
	 */
	public AutoCompletionField getSearchQueryField() {
		if (searchQueryField == null) {
			searchQueryField = new AutoCompletionField();
			searchQueryField.setBorder(BorderFactory.createEtchedBorder());
			searchQueryField.setPreferredSize(new Dimension(200, 22));
			SelectAllUtils.install(searchQueryField);			
			searchQueryField.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					selectSegmentDefinitionByName(getSearchQueryField().getText());
				}
			});
			// Typed text is turned to upper case before lookup, so "pid" is searched as "PID".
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
	 * Looks up a definition by exact name in the selected version, selects and scrolls to its row,
	 * then opens it; an unknown name only beeps.
	 */
	private void selectSegmentDefinitionByName(String name) {
		try {
			if (getModel().getDefinitionFileModel() == null) return;
			if (getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return; 
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			SegmentDefinition definition = versionModel.getSegmentDefinitionByName(name);
			
			if (definition == null) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			
			// The model's index is used as the row; selecting it also fires the selection
			// listener, which stores the selection in the version model. For example, a name at
			// index 3 selects, scrolls to and opens row 3.
			int idx = versionModel.getSegmentDefinitionIndex(definition);
			getTable().getSelectionModel().setSelectionInterval(idx, idx);
			
			getTable().scrollRectToVisible(getTable().getCellRect(idx, 0, false));
			controller.openSegmentDefinition(definition);		
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error selecting definition by name.", e);
		}
	}
	
	public JLockPane getLockPane() {
		if (lockPane==null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	/**
	 * Draws each row as an icon plus "name - description", for example "MSH - Message Header".
	 */
	class ListItemCellRenderer extends DefaultTableCellRenderer {
		
		public ListItemCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
			
			try
			{
			// Any value that is not a record, or a record without a definition, just prints the
			// stack trace and keeps the default text.
			SegmentDefinitionListRecord record = (SegmentDefinitionListRecord)value;
			SegmentDefinition definition = record.definition;
			
			setIcon(ResourceManager.getIcon("segment.gif"));
			setText(String.format("%s - %s", definition.getName(), definition.getDescription()));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return comp;
		}
	}

	/**
	 * Dispatches model notifications by source type and event id; any other id is ignored, and
	 * exceptions from handlers are logged, not rethrown.
	 */
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			try
			{
				if (o instanceof DefinitionEditorModel) {
					// The argument is cast without a check, so each observed model must pass
					// events of the matching type.
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent)arg;
					if (event.getId() == 2)
						handleDefinitionFileModelChanged(event);
				}
				else if (o instanceof DefinitionFileModel) {
					DefinitionFileModelEvent event = (DefinitionFileModelEvent)arg;
					if (event.getId() == 8)
						handleSelectedVersionModelChanged(event);
				}				
				else if (o instanceof DefinitionFileVersionModel) {
					DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent)arg;
					if (event.getId() == 3)
						handleSegmentDefinitionAdded(event);
					else if (event.getId() == 4)
						handleSegmentDefinitionRemoved(event);
					else if (event.getId() == 8)
						handleSegmentDefinitionSelectionChanged(event);
					else if (event.getId() == 14)
						refreshTable();
						else if (event.getId() == 11)
							handleDefinitionChanged(event);
				}
			}
			catch (Exception e) 
			{
				log.log(Level.SEVERE, "Error handling model update.", e);
			}
		}
	}

	/**
	 * Moves the observer from the previous file model and its selected version to the current
	 * ones, then rebuilds the rows and the quick-find names.
	 */
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
		unregister((DefinitionFileModel)event.get("previous.model"));
		register((DefinitionFileModel)event.get("current.model"));
		
		refreshTable();
		refreshQuickFindField();
	}
	
	private void handleDefinitionChanged(DefinitionFileVersionModelEvent event) {
		// The table is assumed to still use the list table model set in getTable.
		SegmentDefinitionListTableModel model = (SegmentDefinitionListTableModel)this.getTable().getModel();

		SegmentDefinition definition = (SegmentDefinition)event.get("definition");


		model.notifyDefinitionUpdated(definition);
	}
	
	private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event) {
		unregister((DefinitionFileVersionModel)event.get("previous.model"));
		register((DefinitionFileVersionModel)event.get("current.model"));
		
		refreshTable();
		refreshQuickFindField();
	}

	/**
	 * Inserts the new record at the same index as in the version model, keeping rows aligned with
	 * definition indexes.
	 */
	private void handleSegmentDefinitionAdded(DefinitionFileVersionModelEvent event) {

		Integer idx = (Integer)event.get("idx");
		SegmentDefinition definition = (SegmentDefinition)event.get("definition");
		SegmentDefinitionListRecord record = new SegmentDefinitionListRecord(definition);
		getTableModel().getRecords().add(idx, record);
		getTableModel().fireTableRowsInserted(idx, idx);			
	}

	/**
	 * Removes the record at the given index and tells the table that row is gone.
	 */
	private void handleSegmentDefinitionRemoved(DefinitionFileVersionModelEvent event) {
		Integer idx = (Integer)event.get("idx");
		SegmentDefinitionListRecord rec = getTableModel().getRecords().get(idx);
		getTableModel().getRecords().remove(rec);
		getTableModel().fireTableRowsDeleted(idx, idx);
	}

	/**
	 * Rebuilds the table's selection from the version model's selected definitions and scrolls the
	 * first one into view.
	 */
	private void handleSegmentDefinitionSelectionChanged(DefinitionFileVersionModelEvent event) {
		this.getTable().clearSelection();
				
		if (event.getSource().getSelectedSegmentDefinitions() == null)
			return;

		//take a snapshot of the selected definitions
		List<SegmentDefinition> definitions = new ArrayList<SegmentDefinition>(event.getSource().getSelectedSegmentDefinitions());
		
		// After clearSelection an empty list leaves nothing selected, and returning here also
		// avoids reading rows[0].
		if (definitions.size() == 0)
			return;		

		int[] rows = new int[definitions.size()];
		
		for (int i = 0, n = definitions.size(); i < n; i++) {
			// Each definition's model index is used as its row and added to the selection, so
			// several rows can end up selected.
			int idx = event.getSource().getSegmentDefinitionIndex(definitions.get(i));
			rows[i] = idx;			
			getTable().getSelectionModel().addSelectionInterval(idx, idx);
		}
			
		// Ensure the first row is visible
		getTable().scrollRectToVisible(getTable().getCellRect(rows[0], 0, false));		
	}
	
	/**
	 * Rebuilds every row from the selected version's definitions, or clears the table when the
	 * file, the version or its list is missing.
	 */
	private void refreshTable() {
		try
		{
		if (getModel().getDefinitionFileModel() == null
				|| getModel().getDefinitionFileModel().getSelectedVersionModel() == null
				|| getModel().getDefinitionFileModel().getSelectedVersionModel().getSegmentDefinitions() == null) {
			
			getTableModel().setRecords(null);
			return;
		}	

		DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();		
		List<SegmentDefinition> definitions = versionModel.getSegmentDefinitions();		
		List<SegmentDefinitionListRecord> records = new ArrayList<SegmentDefinitionListRecord>(versionModel.getSegmentDefinitions().size());
		
		for (int i = 0, n = definitions.size(); i < n; i++)
			records.add(new SegmentDefinitionListRecord(definitions.get(i)));
		
		getTableModel().setRecords(records);		
		} catch (Exception e) {
			// Failures are wrapped unchecked; when called from the observer they reach its catch
			// block and are logged.
			throw new RuntimeException("Error refreshing table.", e);
		}
	}

	/**
	 * Loads the field's completion list with the definition names in model order, or clears it
	 * when there is nothing to list.
	 */
	private void refreshQuickFindField() {
		try
		{
		if (getModel().getDefinitionFileModel() == null
				|| getModel().getDefinitionFileModel().getSelectedVersionModel() == null
				|| getModel().getDefinitionFileModel().getSelectedVersionModel().getSegmentDefinitions() == null) {
			
			getSearchQueryField().setItems(null);			
			return;
		}	

		DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();		
		List<SegmentDefinition> definitions = versionModel.getSegmentDefinitions();		
		List<String> items = new ArrayList<String>(versionModel.getSegmentDefinitions().size());
		
		for (int i = 0, n = definitions.size(); i < n; i++)
			items.add(definitions.get(i).getName());
		
		getSearchQueryField().setItems(items);		
		} catch (Exception e) {
			throw new RuntimeException("Error refreshing quick find field.", e);
		}
	}
	
	/**
	 * Also drops the file model's currently selected version, so both levels stop notifying this
	 * frame together.
	 */
	private void unregister(DefinitionFileModel model) {
		if (model != null) {
			model.deleteObserver(_observer);
			unregister(model.getSelectedVersionModel());
		}
	}

	/**
	 * Registers on the file model and on whichever version it has selected right now; later
	 * version changes arrive through the file model's events.
	 */
	private void register(DefinitionFileModel model) {
		if (model != null) {
			model.addObserver(_observer);
			register(model.getSelectedVersionModel());
		}
	}
	
	private void unregister(DefinitionFileVersionModel model) {
		if (model != null)
			model.deleteObserver(_observer);
	}	

	private void register(DefinitionFileVersionModel model) {
		if (model != null)
			model.addObserver(_observer);
	}	
			
	public DefinitionEditorModel getModel() {
		return model;
	}

	/**
	 * Only the editor model is observed here; the file and version models are picked up when the
	 * editor model reports a file model change, and the table is not refreshed by this call.
	 */
	public void setModel(DefinitionEditorModel model) {
		this.model = model;
		if (model != null)
			model.addObserver(_observer);		
	}

	public DefinitionEditorController getController() {
		return controller;
	}

	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}

	/**
	 * Checks for the popup trigger on both press and release because platforms differ on which of
	 * the two carries it.
	 */
	class TablePopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (!e.isPopupTrigger())
				return;
			
			selectItem(e.getPoint());			
			getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
		
		/**
		 * Selects the row under the pointer first so the menu's actions apply to it; a click below
		 * the last row keeps the current selection.
		 */
		private void selectItem(Point pos) {
			int row = getTable().rowAtPoint(pos);

			if (row == -1)
				return;
			
			getTable().changeSelection(row, 0, false, false);
		}
	}	
	
	/**
	 * Builds the context menu once from shared segment actions; those actions read their state
	 * elsewhere, so this menu only arranges them.
	 */
	public JidePopupMenu getTablePopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JidePopupMenu();
			popupMenu.add(ActionManager.ADD_SEGMENT_DEFINITION);
			popupMenu.add(ActionManager.DUPLICATE_SEGMENT_DEFINITION);
			popupMenu.add(ActionManager.OPEN_SEGMENT_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.EDIT_SEGMENT_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.REMOVE_SEGMENT_DEFINITION);
		}
		
		return popupMenu;
	}	
}
