/*
 * A dockable panel that lists the message definitions of the currently selected version, with a
 * quick-find field below and a context menu. Data flows from the editor model to its current file
 * model and then to that file's selected version model. The one observer is attached at each of
 * these levels, and it rebuilds or patches the table's records when any of them sends an event.
 * Table selection is pushed back into the version model, and the isNotifying guard stops
 * model-driven selection from echoing back. setModel and setController must be called before
 * events or clicks arrive, because the handlers dereference both.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;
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
import java.awt.Rectangle;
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
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class JMessageDefinitionsFrame extends DockableFrame {

	/**
	 * Shared by all instances; failures in model updates, clicks and quick-find lookups are logged
	 * here rather than thrown to the caller.
	 */
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");

	JLockPane lockPane;
	
	/**
	 * The same observer instance is added to the editor model, the current file model and its
	 * selected version model, so deleteObserver can later remove it from each.
	 */
	ThisObserver _observer = new ThisObserver();
	
	DefinitionEditorModel model;
	
	DefinitionEditorController controller;
	
	JMessageDefinitionsListToolbar toolbar;
	JPanel quickFindBar;
	AutoCompletionField searchQueryField;
	JTable table;
	MessageDefinitionListTableModel tableModel;
	
	JidePopupMenu popupMenu;
	
	/**
	 * The child components are created by lazy getters, so later calls to getTable, getToolbar and
	 * the others return the instances placed here. The lock pane is installed as the glass pane
	 * over the whole frame.
	 */
	public JMessageDefinitionsFrame() {

		super("Messages", ResourceManager.getIcon("window-message.gif"));

		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1);

		// Scaled for screen DPI so the default size keeps its proportions on high-resolution
		// displays.
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320, 200)));

		JScrollPane sp = new JScrollPane(getTable());
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getToolbar(), BorderLayout.NORTH);
		panel.add(getQuickFindBar(), BorderLayout.SOUTH);
		
		panel.add(sp, BorderLayout.CENTER);
		
		setGlassPane(getLockPane());
		
		add(panel);
		
	}
	
	//===========================================================================
	public JMessageDefinitionsListToolbar getToolbar() {
		// Built and bordered on first call only; every later call returns the cached toolbar.
		if(toolbar == null) {
			toolbar = new JMessageDefinitionsListToolbar();
			toolbar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		return toolbar;
	}
	
	public JPanel getQuickFindBar() {
		if(quickFindBar == null) {
			// The label column has weight 0 and the field column weight 1, so the field takes all
			// the extra width.
			quickFindBar = new JPanel(new GridBagLayout());
			quickFindBar.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			quickFindBar.add(new JLabel("Quick Find:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,3,0,0), 0, 0));
			quickFindBar.add(getSearchQueryField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
		}
		return quickFindBar;
	}
	
	public AutoCompletionField getSearchQueryField() {
		if(searchQueryField == null) {
			searchQueryField = new AutoCompletionField();
			searchQueryField.setBorder(BorderFactory.createEtchedBorder());
			searchQueryField.setPreferredSize(new Dimension(200, 22));
			searchQueryField.setCaseSensitive(false);
			// Typed text is upper-cased before lookup, so "msg_a" becomes "MSG_A"; matching is
			// also set case-insensitive.
			searchQueryField.setTextFilter(new UppercaseFilter());
			SelectAllUtils.install(searchQueryField);
			// The action event (Enter) looks up the field's current text as an exact definition
			// name.
			searchQueryField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectMessageDefinitionByName(getSearchQueryField().getText());
				}
			});
		}
		return searchQueryField;
	}
	
    /**
     * Upper-cases every string the completion field filters; getMaximumLength returns 0 for any
     * input.
     */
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
	 * Returns silently when no file or version is selected, and beeps when the name matches
	 * nothing. Otherwise it selects the row at the definition's index in the version, scrolls to
	 * it and asks the controller to open it. The row index equals the model index because
	 * refreshTable builds records in list order and the add and remove handlers keep them aligned.
	 */
	private void selectMessageDefinitionByName(String name) {
		try {
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null)
				return;
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			MessageDefinition definition = versionModel.getMessageDefinitionByName(name);
			if(definition == null) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			int idx = versionModel.getMessageDefinitionIndex(definition);
			// This fires ThisSelectionListener, which writes the one-row selection back into the
			// version model.
			getTable().getSelectionModel().setSelectionInterval(idx, idx);
			Rectangle rect = getTable().getCellRect(idx, 0, false);
			getTable().scrollRectToVisible(rect);
			controller.openMessageDefinition(definition);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error selecting definition by name.", e);
		}
	}
	
	public JLockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	//===========================================================================
	public JTable getTable() {
		// Configured once: single selection, DPI-scaled rows, no grid, and it fills the viewport
		// so clicks below the last row still reach the table.
		if(table == null) {
			table = new JTable();
			table.setModel(getTableModel());
			table.setGridColor(new Color(225,225,225));
			table.setShowGrid(false);
			table.setRowHeight(SwingUtil.scaleForDPI(18));
			table.setBackground(Color.WHITE);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setFillsViewportHeight(true);

			// A zero-size header hides the column header entirely.
			table.getTableHeader().setPreferredSize(new Dimension(0, 0));
			// All columns use ListItemCellRenderer, which expects each cell value to be a
			// MessageDefinitionListRecord.
			table.setDefaultRenderer(Object.class, new ListItemCellRenderer());
			table.getSelectionModel().addListSelectionListener(new ThisSelectionListener());
			table.getTableHeader().setReorderingAllowed(false);
			// There are two separate listeners: one opens a definition on a double click, the
			// other shows the context menu.
			table.addMouseListener(new TableMouseListener());
			table.addMouseListener(new TablePopupListener());
			
			// register for deletes
			table.getInputMap(JTable.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
			// The Delete key, while the table has focus, runs the shared remove action; the input
			// map and action map are linked by the name "delete".
			table.getActionMap().put("delete", ActionManager.REMOVE_MESSAGE_DEFINITION);
		}
		return table;
	}
	
	/**
	 * Shows the message icon and the text "name - description"; for example, a definition ABC with
	 * description Foo renders as "ABC - Foo". If the cast or the definition fails, the stack trace
	 * is printed and the default rendering from super is kept.
	 */
	class ListItemCellRenderer extends DefaultTableCellRenderer {

        public ListItemCellRenderer() {

        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        	Component comp = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        	try {
        		MessageDefinitionListRecord record = (MessageDefinitionListRecord)value;
        		MessageDefinition definition = record.definition;
	            setIcon(ResourceManager.getIcon("message.gif"));
	            setText(String.format("%s - %s", definition.getName(), definition.getDescription()));
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
			return comp;
        }
    }

	/**
	 * Skips intermediate adjusting events and any change made while the version model is
	 * notifying, so selections the view applies for model events are not sent back. An empty
	 * selection clears the model's selection. Otherwise each selected row is mapped by index to
	 * its record's definition.
	 */
	public class ThisSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if(e.getValueIsAdjusting())
				return;
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel().isNotifying())
				return;
			int[] rows = getTable().getSelectedRows();
			if(rows == null || rows.length == 0) {
				getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedMessageDefinition(null);
			} else {
				List<MessageDefinition> selectedDefinitions = new ArrayList<MessageDefinition>();
				for(int i = 0; i < rows.length; i++) {
					MessageDefinitionListRecord rec = tableModel.getRecords().get(rows[i]);
					selectedDefinitions.add(rec.definition);
				}
				getModel().getDefinitionFileModel().getSelectedVersionModel().setSelectedMessageDefinitions(selectedDefinitions);
			}
		}
	}

	class TableMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			try {
				// Uses the table's selected row rather than the clicked point; a negative row
				// means nothing is selected and the click is ignored.
				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					int row = getTable().getSelectedRow();
					if(row >= 0) {
						MessageDefinitionListRecord record = getTableModel().getRecords().get(row);
						controller.openMessageDefinition(record.definition);
					}
				}
			} catch(Exception ex) {
				log.log(Level.SEVERE, "Error handling mouse click.", ex);
			}
		}
	}
	
	public MessageDefinitionListTableModel getTableModel() {
		if(tableModel == null) {
			tableModel = new MessageDefinitionListTableModel();
		}
		return tableModel;
	}
	
	// ===========================================================================
	class ThisObserver implements Observer {

		/**
		 * Dispatches by source type, then by event id; ids not listed are ignored. The argument is
		 * cast to the event class that matches the source. Exceptions from handlers are logged, so
		 * a failed update does not reach the model that is notifying.
		 */
		public void update(Observable o, Object arg) {
			try {
				if(o instanceof DefinitionEditorModel) {
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent)arg;
					if(event.getId() == 2) {
						handleDefinitionFileModelChanged(event);
					}
				} else if(o instanceof DefinitionFileModel) {
					DefinitionFileModelEvent event = (DefinitionFileModelEvent)arg;
					if(event.getId() == 8) {
						handleSelectedVersionModelChanged(event);
					}
				} else if(o instanceof DefinitionFileVersionModel) {
					DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent)arg;
					if(event.getId() == 1) {
						handleMessageDefinitionAdded(event);
					} else if(event.getId() == 2) {
						handleMessageDefinitionRemoved(event);
					} else if(event.getId() == 7) {
						handleMessageDefinitionSelectionChanged(event);
					} else if(event.getId() == 13) {
						handleMessageDefinitionsSet(event);
					} else if(event.getId() == 10) {
						handleMessageDefinitionChanged(event);
					}
				}
			} catch(Exception e) {
				log.log(Level.SEVERE, "Error handling model update.", e);
			}
		}
		
	}
	
	/**
	 * Unregisters from the previous file model before registering on the current one, so the
	 * observer is not left on the old model or its version. The table and quick-find items are
	 * then rebuilt from the new state.
	 */
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
		unregister((DefinitionFileModel)event.get("previous.model"));
		register((DefinitionFileModel)event.get("current.model"));
		refreshTable();
		refreshQuickFindField();
	}
	
	/**
	 * This works like the file-model switch one level down: it moves the observer between version
	 * models and rebuilds both views.
	 */
	private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event) {
		unregister((DefinitionFileVersionModel)event.get("previous.model"));
		register((DefinitionFileVersionModel)event.get("current.model"));
		refreshTable();
		refreshQuickFindField();
	}
	
	/**
	 * Inserts one record at the event's index and fires a single-row insertion; for example, with
	 * idx 3 the old row 3 becomes row 4, which keeps the records aligned with the version's list.
	 */
	private void handleMessageDefinitionAdded(DefinitionFileVersionModelEvent event) {
		Integer idx = (Integer)event.get("idx");
		MessageDefinition definition = (MessageDefinition)event.get("definition");
		MessageDefinitionListRecord record = new MessageDefinitionListRecord(definition);
		getTableModel().getRecords().add(idx, record);
		getTableModel().fireTableRowsInserted(idx, idx);
	}
	
	private void handleMessageDefinitionsSet(DefinitionFileVersionModelEvent event) {
		refreshTable();
	}
	
	/**
	 * Passes the changed definition to the table model's notifyMessageDefinitionUpdated.
	 */
	private void handleMessageDefinitionChanged(DefinitionFileVersionModelEvent event) {
		MessageDefinitionListTableModel model = (MessageDefinitionListTableModel)getTable().getModel();
		MessageDefinition definition = (MessageDefinition)event.get("definition");
		model.notifyMessageDefinitionUpdated(definition);
	}
	
	/**
	 * Removes the record found at the event's index and fires a single-row deletion for that
	 * index.
	 */
	private void handleMessageDefinitionRemoved(DefinitionFileVersionModelEvent event) {
		Integer idx = (Integer)event.get("idx");
		MessageDefinitionListRecord rec = getTableModel().getRecords().get(idx);
		getTableModel().getRecords().remove(rec);
		getTableModel().fireTableRowsDeleted(idx, idx);
	}
	
	/**
	 * Rebuilds the view's selection from the model: it clears the selection, adds each selected
	 * definition's index as a one-row interval, then scrolls to the first. These changes reach
	 * ThisSelectionListener, which ignores them while the model is notifying.
	 */
	private void handleMessageDefinitionSelectionChanged(DefinitionFileVersionModelEvent event) {
		getTable().clearSelection();
		// Works on a copy of the model's selection list rather than on the list it returns.
		List<MessageDefinition> definitions = new ArrayList<MessageDefinition>(event.getSource().getSelectedMessageDefinitions()); 
		if(definitions.size() == 0)
			return;
		int[] rows = new int[definitions.size()];
		for(int i = 0, n = definitions.size(); i < n; i++) {
			MessageDefinition definition = definitions.get(i);
			int idx = event.getSource().getMessageDefinitionIndex(definition);
			rows[i] = idx;
			getTable().getSelectionModel().addSelectionInterval(idx, idx);
		}
		Rectangle rect = getTable().getCellRect(rows[0], 0, false);
		getTable().scrollRectToVisible(rect);
	}
	
	/**
	 * Creates one record per definition in list order, so row i shows definition i. With no file,
	 * version or definition list, the table model gets null records. Any exception is wrapped and
	 * thrown on to ThisObserver, which logs it.
	 */
	private void refreshTable() {
		try {
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel().getMessageDefinitions() == null) {
				getTableModel().setRecords(null);
				return;
			}
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			List<MessageDefinition> definitions = versionModel.getMessageDefinitions();
			List<MessageDefinitionListRecord> records = new ArrayList<MessageDefinitionListRecord>(versionModel.getMessageDefinitions().size());
			for(int i = 0, n = definitions.size(); i < n; i++) {
				records.add(new MessageDefinitionListRecord(definitions.get(i)));
			}
			getTableModel().setRecords(records);
		} catch(Exception e) {
			throw new RuntimeException("Error refreshing table.", e);
		}
	}
	
	/**
	 * Gives the completion field the definition names in list order; null items are set when
	 * nothing is loaded.
	 */
	private void refreshQuickFindField() {
		try {
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel() == null || getModel().getDefinitionFileModel().getSelectedVersionModel().getMessageDefinitions() == null) {
				getSearchQueryField().setItems(null);
				return;
			}
			DefinitionFileVersionModel versionModel = getModel().getDefinitionFileModel().getSelectedVersionModel();
			List<MessageDefinition> definitions = versionModel.getMessageDefinitions();
			List<String> items = new ArrayList<String>(versionModel.getMessageDefinitions().size());
			for(int i = 0, n = definitions.size(); i < n; i++) {
				items.add(definitions.get(i).getName());
			}
			getSearchQueryField().setItems(items);
		} catch(Exception e) {
			throw new RuntimeException("Error refreshing quick find field.", e);
		}
	}
	
	// ===========================================================================
	
	private void unregister(DefinitionFileModel model) {
		if(model == null)
			return;
		// Unregistering a file model also unregisters its selected version, mirroring register, so
		// the observer moves with the file.
		model.deleteObserver(_observer);
		unregister(model.getSelectedVersionModel());
	}
	
	private void register(DefinitionFileModel model) {
		if(model == null)
			return;
		model.addObserver(_observer);
		register(model.getSelectedVersionModel());
	}

	private void unregister(DefinitionFileVersionModel model) {
		if(model == null)
			return;
		model.deleteObserver(_observer);
	}
	
	private void register(DefinitionFileVersionModel model) {
		if(model == null)
			return;
		model.addObserver(_observer);
	}
	
	public DefinitionEditorModel getModel() {
		return model;
	}

	/**
	 * Adds the observer to the editor model only; file and version models are attached later, when
	 * the editor model reports that its file model changed.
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
	
	/**
	 * Upper-cases inserted text and ignores null inserts; replace and remove keep DocumentFilter's
	 * default behaviour.
	 */
	public class UpperCaseDocumentFilter extends DocumentFilter {

		@Override
		public void insertString(DocumentFilter.FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
			if(str == null)
				return;
			fb.insertString(offset, str.toUpperCase(), attr);
		}
	}

	
	//===========================================================================
	class TablePopupListener extends MouseAdapter {
		
		/**
		 * The popup trigger is checked on both press and release because platforms differ on which
		 * event carries it.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (!e.isPopupTrigger())
				return;
			// The row under the pointer is selected first so the menu's actions apply to it; a
			// point outside every row leaves the selection unchanged.
			selectItem(e.getPoint());
			getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
		
		private void selectItem(Point pos) {
			int row = getTable().rowAtPoint(pos);
			if(row == -1)
				return;
			// With toggle and extend both false, this replaces any current selection with this
			// single row.
			getTable().changeSelection(row, 0, false, false);
		}
		
	}
	
	public JidePopupMenu getTablePopupMenu() {
		// Built once from the shared actions, grouped by separators; their enabled state comes
		// from the actions themselves.
		if(popupMenu == null) {
			popupMenu = new JidePopupMenu();
			popupMenu.add(ActionManager.ADD_MESSAGE_DEFINITION);
			popupMenu.add(ActionManager.DUPLICATE_MESSAGE_DEFINITION);
			popupMenu.add(ActionManager.OPEN_MESSAGE_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.RENAME_MESSAGE_DEFINITION);
			popupMenu.addSeparator();
			popupMenu.add(ActionManager.REMOVE_MESSAGE_DEFINITION);
		}
		return popupMenu;
	}
	
}
