/*
 * Shows the segment definitions of the selected definition file version in a dockable frame: a
 * one-column table with no header, a text filter, a toolbar and a context menu. One shared
 * observer watches three model levels: the editor model given to setModel, that model's current
 * file model, and the file model's selected version model. When the file or version model is
 * replaced, the observer moves to the new one and the rows are rebuilt. Selection travels both
 * ways, from table rows into the version model and from version-model selection events back into
 * the table. setModel must be called first, because the selection and refresh paths use the model
 * without a null check.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.db.defs.SegmentDefinition;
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
import java.awt.event.KeyEvent;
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
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import ua.net.tortalin.swing.LockPane;

/**
 * This is the list of segments that is shown whenever a segment file
 * is opened.
 */
public class JSegmentDefinitionsFrame extends DockableFrame {
	private static Logger log = Logger.getGlobal();
	
	/**
	 * Created on first use by getLockPane and installed as the frame's glass pane.
	 */
	LockPane lockPane;
	
	DefinitionEditorModel model;
	DefinitionEditorController controller;

	/**
	 * The same instance is added to every observed model, so deleteObserver can later remove
	 * exactly what was added.
	 */
	ThisObserver _observer = new ThisObserver();
	
	JSegmentDefinitionsListToolbar toolbar;
	JTable table;
	SegmentDefinitionListTableModel tableModel;
	JPopupMenu popupMenu;
	
	private JTextField filterField;
	private JideButton clearFilterButton;

	/**
	 * Holds the one pending delayed refresh; each refresh call cancels it and replaces it.
	 */
	Timer refreshTimer;
	
	public JSegmentDefinitionsFrame() {
		super("Segments", IconManager.getIcon(Icon.WINDOW_SEGMENT));
		
		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1);
		
		setPreferredSize(new Dimension(320, 200));
		
		JScrollPane sp = new JScrollPane(getTable());
		
		JPanel panel = new JPanel(new BorderLayout());
		
		JPanel toolbarPanel = new JPanel(new GridBagLayout());
		toolbarPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// The toolbar sits in column 0 at its natural size. The filter field in column 1 has
		// weightx 1, so it takes all extra width. The clear button sits in column 2.
		toolbarPanel.add(getToolbar(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		filterField = new JTextField();
		filterField.getDocument().addDocumentListener(new DocumentListener() {
			// Attribute-only changes leave the text the same, so no refresh is needed.
			@Override
			public void changedUpdate(DocumentEvent e) {
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				// Each edit restarts the 300 ms wait. Typing three characters quickly therefore
				// rebuilds the rows once, 300 ms after the last key.
				refresh(300);
				updateClearFilterButton();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				refresh(300);
				updateClearFilterButton();
			}
		});
		toolbarPanel.add(filterField, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
		
		clearFilterButton = new JideButton(IconManager.getIcon(Icon.GARBAGE));
		clearFilterButton.setToolTipText("Clear");
		clearFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing non-empty text fires removeUpdate, which schedules a 300 ms refresh.
				// The refresh(0) that follows cancels that timer and rebuilds at once.
				filterField.setText("");
				refresh(0);
			}
		});
		toolbarPanel.add(clearFilterButton, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		
		panel.add(toolbarPanel, BorderLayout.NORTH);
		
		panel.add(sp, BorderLayout.CENTER);

		setGlassPane(getLockPane());
		// The filter starts empty, so the clear button starts disabled.
		updateClearFilterButton();
		
		add(panel);
	}
	
	private void updateClearFilterButton() {
		// The text is not trimmed here, so a lone space enables the button even though the filter
		// treats it as empty.
		clearFilterButton.setEnabled(!filterField.getText().isEmpty());
	}
	
	public JSegmentDefinitionsListToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new JSegmentDefinitionsListToolbar();
		}
		return toolbar;
	}

	public JTable getTable() {
		if (table == null) {
			table = new JTable();
			table.setModel(getTableModel());
			table.setGridColor(new Color(225, 225, 225));
			table.setRowHeight(20);
			table.setShowGrid(false);
			table.setBackground(Color.WHITE);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setFillsViewportHeight(true);
			// Hide the table header
			table.getTableHeader().setPreferredSize(new Dimension(0,0));
			
			// Every cell is drawn by this renderer, which expects the value to be a
			// SegmentDefinitionListRecord.
			table.setDefaultRenderer(Object.class, new ListItemCellRenderer());
			
			table.getSelectionModel().addListSelectionListener(new ThisSelectionListener());
			// There are two separate mouse listeners: one opens a definition on double-click, and
			// the other shows the context menu.
			table.addMouseListener(new TableMouseListener());
			
			table.addMouseListener(new TablePopupListener());
			table.getTableHeader().setReorderingAllowed(false);
			

			// Pressing Delete while the table has focus runs the same shared remove action used by
			// the toolbar and the popup menu.
			table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
			table.getActionMap().put("delete", ActionManager.REMOVE_SEGMENT_DEFINITION);
		}
		return table;
	}
	
	/**
	 * Handles when a user selections a line in the table.
	 */
	public class ThisSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Only the final event of a selection gesture is pushed to the model.
			if (e.getValueIsAdjusting()) {
				return;
			}
			
			if (getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				return;
			}

			if (getModel().getDefinitionFileModel().getSelectedVersionModel().isNotifying()) {
				// An event is already being processed.
				return;
			}
			
			int[] rows = getTable().getSelectedRows();

			// An empty selection is sent as null, not as an empty list.
			if (rows == null || rows.length == 0) {
				getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedSegmentDefinitions(null);
				return;
			}
			
			List<SegmentDefinition> selectedDefinitions = new ArrayList<>();
			for (int i = 0; i < rows.length; i++) {
				// No row sorter is set, so a selected view row is also the index into the record
				// list.
				SegmentDefinitionListRecord rec = tableModel.getRecords().get(rows[i]);
				selectedDefinitions.add(rec.definition);
			}
			
			getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedSegmentDefinitions(selectedDefinitions);
		}
	}

	
	/**
	 * A double left-click opens the row picked by the first click through the controller. Any
	 * failure, including a controller that was never set, is logged rather than thrown.
	 */
	class TableMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			try {
				if ( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					int row = getTable().getSelectedRow();
					if (row >= 0) {
						SegmentDefinitionListRecord record = getTableModel().getRecords().get(row);
						controller.openSegmentDefinition(record.definition);
					}
				}
			} catch (Exception ex) {
				log.log(Level.SEVERE, "Error handling mouse click.", ex);
			}
		}
	}
	
	public SegmentDefinitionListTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new SegmentDefinitionListTableModel();
		}
		return tableModel;
	}
	

	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		} 
		return lockPane;
	}
	
	/**
	 * Draws the items in the list.
	 */
	class ListItemCellRenderer extends DefaultTableCellRenderer {
		
		public ListItemCellRenderer() {
			
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
			try {
				SegmentDefinitionListRecord record = (SegmentDefinitionListRecord)value;
				SegmentDefinition definition = record.definition;

				setIcon(IconManager.getIcon(Icon.SEGMENT));
				// Produces "name - description". matches builds the same string, so the filter
				// searches exactly what the user sees.
				setText(String.format("%s - %s", definition.getName(), definition.getDescription()));

			} catch (Exception e) {
				// If the value is not a record, the label keeps the text that the default renderer
				// produced.
				e.printStackTrace();
			}
			return comp;
		}
		
	}
	
	/**
	 * Routes each update by the type of the observable, then by the numeric event id, to the
	 * handler named next to it. Any other ids are ignored. A failed cast or handler error is
	 * logged.
	 */
	class ThisObserver implements Observer {

		@Override
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof DefinitionEditorModel) {
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent)arg;
					if (event.getId() == 2) {
						handleDefinitionFileModelChanged(event);
					}
				} else
					if (o instanceof DefinitionFileModel) {
					DefinitionFileModelEvent event = (DefinitionFileModelEvent)arg;
					if (event.getId() == 8) {
						handleSelectedVersionModelChanged(event);
					}
				} else
					if (o instanceof DefinitionFileVersionModel) {
					DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent)arg;
					if (event.getId() == 3) {
						handleSegmentDefinitionAdded(event);
					} else if (event.getId() == 4) {
						handleSegmentDefinitionRemoved(event);
					} else if (event.getId() == 8) {
						handleSegmentDefinitionSelectionChanged(event);
					} else if (event.getId() == 14) {
						doRefresh();
					} else if (event.getId() == 11) {
						handleDefinitionChanged(event);
					}
				} 
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error handling model update.", e);
			}
		}
	}
	
	/**
	 * The old file model and its version model are detached before the new ones are attached, so
	 * only the current chain notifies this frame.
	 */
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
		unregister((DefinitionFileModel)event.get("previous.model"));
		register((DefinitionFileModel)event.get("current.model"));
		doRefresh();
	}

	/**
	 * Lets the table model redraw the row for the changed definition in place, without rebuilding
	 * the list.
	 */
	private void handleDefinitionChanged(DefinitionFileVersionModelEvent event) {
		SegmentDefinitionListTableModel model = (SegmentDefinitionListTableModel)getTable().getModel();
		SegmentDefinition definition = (SegmentDefinition)event.get("definition");
		model.notifyDefinitionUpdated(definition);
	}
	
	private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event) {
		unregister((DefinitionFileVersionModel)event.get("previous.model"));
		register((DefinitionFileVersionModel)event.get("current.model"));
		doRefresh();
	}

	/**
	 * The new row is appended at the end without checking the filter text. It stays visible until
	 * the next doRefresh.
	 */
	private void handleSegmentDefinitionAdded(DefinitionFileVersionModelEvent event) {
		SegmentDefinition definition = (SegmentDefinition)event.get("definition");
		SegmentDefinitionListRecord record = new SegmentDefinitionListRecord(definition);
		int idx = getTableModel().getRecords().size();
		getTableModel().getRecords().add(idx, record);
		getTableModel().fireTableRowsInserted(idx, idx);
	}
	
	/**
	 * The row index is read before the record is removed, because the deletion event needs the old
	 * position.
	 */
	private void handleSegmentDefinitionRemoved(DefinitionFileVersionModelEvent event) {
		SegmentDefinition definition = (SegmentDefinition)event.get("definition");
		SegmentDefinitionListRecord rec = getTableModel().find(definition);
		int idx = getTableModel().indexOf(rec);
		getTableModel().getRecords().remove(rec);
		getTableModel().fireTableRowsDeleted(idx, idx);
	}
	
	/**
	 * Selection changes made here fire ThisSelectionListener, which returns early while the
	 * version model reports isNotifying.
	 */
	private void handleSegmentDefinitionSelectionChanged(DefinitionFileVersionModelEvent event) {
		getTable().clearSelection();
		if (event.getSource().getSelectedSegmentDefinitions() == null) {
			return;
		}
		
		// Works on a copy, so later changes to the model's selection list cannot affect this loop.
		List<SegmentDefinition> definitions = new ArrayList<>(event.getSource().getSelectedSegmentDefinitions());
		if (definitions.size() == 0) {
			return;
		}

		int[] rows = new int[definitions.size()];
		
		for (int i = 0, n = definitions.size(); i < n; i++) {
			SegmentDefinition dfn = definitions.get(i);
			SegmentDefinitionListRecord rec = getTableModel().find(dfn);
			int idx = getTableModel().indexOf(rec);
			rows[i] = idx;
			getTable().getSelectionModel().addSelectionInterval(idx, idx);
		}
		// Scrolls to the first selected definition's row. For selected rows {5, 9}, row 5 is
		// brought into view. The size check above guarantees at least one entry.
		getTable().scrollRectToVisible(getTable().getCellRect(rows[0], 0, false));
	}
	
	
	/**
	 * Detaches the file model and also its selected version model, mirroring register.
	 */
	private void unregister(DefinitionFileModel model) {
		if (model != null) {
			model.deleteObserver(_observer);
			unregister(model.getSelectedVersionModel());
		}
	}
	
	/**
	 * Register this view with the file model and its selected version model.
	 * @param model
	 */
	private void register(DefinitionFileModel model) {
		if (model != null) {
			model.addObserver(_observer);
			register(model.getSelectedVersionModel());
		}
	}
	
	private void unregister(DefinitionFileVersionModel model) {
		if (model != null) {
			model.deleteObserver(_observer);
		}
	}
	
	/**
	 * Register this view with the selected version model.
	 * @param model
	 */
	private void register(DefinitionFileVersionModel model) {
		if (model != null) {
			model.addObserver(_observer);
		}
	}

	
	public DefinitionEditorModel getModel() {
		return model;
	}

	/**
	 * Only the editor model itself is observed here. File and version models are picked up later,
	 * when the editor model sends event id 2.
	 */
	public void setModel(DefinitionEditorModel model) {
		this.model = model;
		if (model != null) {
			model.addObserver(_observer);
		}
	}

	public DefinitionEditorController getController() {
		return controller;
	}

	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}

	/**
	 * The check runs on both press and release, because the mouse event that counts as the popup
	 * trigger differs between platforms.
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
			if (!e.isPopupTrigger()) return;
			selectItem(e.getPoint());
			getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
		
		/**
		 * Right-clicking a row selects it first, so the popup actions apply to that row. A click
		 * below the last row leaves the selection unchanged.
		 */
		private void selectItem(Point pos) {
			int row = getTable().rowAtPoint(pos);
			if (row == -1) return;
			getTable().changeSelection(row, 0, false, false);
		}
		
	}
	
	/**
	 * Built once from the shared actions, so their enabled state matches the toolbar.
	 */
	public JPopupMenu getTablePopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			
			popupMenu.add(ActionManager.OPEN_SEGMENT_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.ADD_SEGMENT_DEFINITION);
			popupMenu.add(ActionManager.DUPLICATE_SEGMENT_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.EDIT_SEGMENT_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.REMOVE_SEGMENT_DEFINITION);
		}
		return popupMenu;
	}

	/**
	 * Debounces rebuilds. Each call cancels the pending timer and starts a new daemon timer, which
	 * cannot keep the JVM alive. If calls come at 0 ms and 200 ms with a 300 ms delay, doRefresh
	 * runs once, at about 500 ms.
	 */
	public void refresh(long delay) {
		try {
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
			refreshTimer = new Timer(true);
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread, so doRefresh is handed to the Swing event thread,
					// where the table model may be updated.
					SwingUtilities.invokeLater(() -> doRefresh());
				}
			}, delay);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	
	/**
	 * Rebuilds every row from the selected version's definitions, filtered by the trimmed,
	 * lower-cased field text. It must run on the Swing event thread. If any link from the file
	 * model to the definition list is null, the table is emptied instead.
	 */
	private void doRefresh() {
		try {
			String filterString = filterField.getText().trim().toLowerCase();
			if (getModel().getDefinitionFileModel() == null || 
					getModel().getDefinitionFileModel().getSelectedVersionModel() == null ||
					getModel().getDefinitionFileModel().getSelectedVersionModel().getSegmentDefinitions() == null) {
				getTableModel().setRecords(null);
				return;
			}

			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			List<SegmentDefinition> definitions = versionModel.getSegmentDefinitions();
			// Capacity is sized from the unfiltered list, so it may be larger than needed.
			List<SegmentDefinitionListRecord> records = new ArrayList<>(versionModel.getSegmentDefinitions().size());
			definitions = filter(definitions, filterString);
			for (int i = 0, n = definitions.size(); i < n; i++) {
				records.add(new SegmentDefinitionListRecord(definitions.get(i)));
			}
			getTableModel().setRecords(records);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	
	/**
	 * With an empty filter the original list is returned unchanged. Otherwise, a definition is
	 * kept only if every space-separated token appears in its text.
	 */
	private List<SegmentDefinition> filter(List<SegmentDefinition> definitions, String filterString) {
		if (filterString.isEmpty()) {
			return definitions;
		}
		
		// Two spaces in a row produce an empty token. contains("") is always true, so that token
		// matches everything.
		String[] tokens = filterString.split(" ");
		ArrayList<SegmentDefinition> result = new ArrayList<>();
		for (SegmentDefinition dfn : definitions) {
			if (matches(dfn, tokens)) {
				result.add(dfn);
			}
		}
		return result;
	}
	
	private boolean matches(SegmentDefinition definition, String[] tokens) {
		// A null name or description is formatted as "null", so typing "null" can match it.
		String text = String.format("%s - %s", definition.getName(), definition.getDescription()).toLowerCase();
		for (String token : tokens) {
			token = token.toLowerCase();
			if (!text.contains(token)) {
				return false;
			}
		}
		return true;
	}
}
