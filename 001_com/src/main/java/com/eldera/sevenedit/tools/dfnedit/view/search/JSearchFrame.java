/*
 * Shows the current definition file's search results in a dockable four-column table and opens the
 * one the user picks. setModel attaches the single shared observer to the editor model. When the
 * editor model sends event id 2, the observer moves from the previous file model and its selected
 * version model to the current ones, then rebuilds the rows. File-model event id 12 rebuilds the
 * rows, and id 8 moves the observer between version models. A left double-click and the popup's
 * Open item both reach openSelectedDefinition, which dispatches on the selected result's type
 * through the controller, so setController must be called before either is used.
 */
package com.eldera.sevenedit.tools.dfnedit.view.search;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.search.DefinitionSearchResult;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JidePopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class JSearchFrame extends DockableFrame 
{
	/**
	 * Shared by all instances; the listeners and the observer log failures here instead of letting
	 * them escape into the Swing event thread.
	 */
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");
	DefinitionEditorModel model;
	DefinitionEditorController controller;
	/**
	 * One instance is added to and removed from every model, so deleteObserver removes exactly the
	 * object addObserver registered.
	 */
	ThisObserver _observer = new ThisObserver();
	JSearchToolbar toolbar;
	JideTable table;
	TableModel tableModel;
	JidePopupMenu popupMenu; 
	JMenuItem openDefinition;
	
	public JSearchFrame()
	{
		super("Search", ResourceManager.getIcon("find.png"));
		getContext().setInitMode(0);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320, 160)));
		
		JPanel panel = new JPanel(new BorderLayout());
		// The getters build the toolbar and table lazily, so these calls create them and later
		// calls return the same instances.
		panel.add(getToolbar(), BorderLayout.PAGE_START);
		JScrollPane sp;
		sp = new JScrollPane(getTable());
		panel.add(sp, BorderLayout.CENTER);
		
		add(panel);
	}
	
	public JSearchToolbar getToolbar()
	{
		if(toolbar == null)
		{
			toolbar = new JSearchToolbar();
			toolbar.setBorder(BorderFactory.createEtchedBorder());
		}
		return toolbar;
	}
	
	public JideTable getTable()
	{
		if(table == null)
		{
			table = new JideTable();
			table.setModel(getTableModel());
			table.setGridColor(new Color(225,225,225));
			table.setRowHeight(18);
			table.setBackground(Color.WHITE);
			table.getTableHeader().setReorderingAllowed(false);
			
			// Column 0 holds the type icon; equal min and max widths pin it at 24 px.
			table.getColumnModel().getColumn(0).setMaxWidth(24);
			table.getColumnModel().getColumn(0).setMinWidth(24);
			
			// setMinWidth then lifts the preferred width of 25 up to the minimum, so the column
			// starts at 50.
			table.getColumnModel().getColumn(1).setPreferredWidth(25);
			table.getColumnModel().getColumn(1).setMinWidth(50);
			table.getColumnModel().getColumn(1).setCellRenderer(new NameCellRenderer());
			
			// The large preferred width lets the description column take most of the spare space.
			table.getColumnModel().getColumn(2).setPreferredWidth(500);
			table.getColumnModel().getColumn(2).setCellRenderer(new DescriptionCellRenderer());
			
			table.getColumnModel().getColumn(3).setMinWidth(60);
			// The minimum of 60 is already set, so this preferred width of 50 is clamped up to 60.
			table.getColumnModel().getColumn(3).setPreferredWidth(50);
			table.getColumnModel().getColumn(3).setCellRenderer(new VersionCellRenderer());
			
			// Two listeners: one opens on double-click, the other shows the context menu.
			table.addMouseListener(new TableMouseListener());
			table.addMouseListener(new TablePopupListener());
		}
		return table;
	}
	
	class TableMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			try
			{
				// Only a left-button event whose click count is exactly 2 opens anything; a third
				// click in the same burst counts as 3 and is ignored.
				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
				{
					openSelectedDefinition();
				}
			} catch(Exception ex) {
				log.log(Level.SEVERE, "Error handling mouse click.", ex);
			}
		}
	}
	
	private void openSelectedDefinition()
	{
		try {
			// Returns -1 when nothing is selected, which skips the open. Otherwise the row is used
			// directly as an index into the records list.
			int row = getTable().getSelectedRow();
			if(row >= 0)
			{
				TableRecord record = getTableModel().getRecords().get(row);
				DefinitionSearchResult searchResult = record.getSearchResult();
				// Composite and primitive fields both open a field definition; any other type value
				// does nothing. Keep these cases in step with the icon switch in getValueAt.
				switch(searchResult.getType())
				{
				case DefinitionSearchResult.TYPE_MESSAGE:
					// Each open call passes the result's name and version; a null controller
					// throws, which is wrapped below.
					controller.openMessageDefinition(searchResult.getName(), searchResult.getVersion());
					break;
				case DefinitionSearchResult.TYPE_SEGMENT:
					controller.openSegmentDefinition(searchResult.getName(), searchResult.getVersion());
					break;
				case DefinitionSearchResult.TYPE_FIELD_COMPOSITE:
				case DefinitionSearchResult.TYPE_FIELD_PRIMITIVE:
					controller.openFieldDefinition(searchResult.getName(), searchResult.getVersion());
					break;
				}
			}
		} catch(Exception e) {
			throw new RuntimeException("Error opening selected definition.");
		}
	}
	
	/**
	 * Created on first use; getTable relies on this to set the table's model.
	 */
	public TableModel getTableModel()
	{
		if(tableModel == null)
			tableModel = new TableModel();
		return tableModel;
	}
	
	class TableModel extends AbstractTableModel
	{
		String[] columnNames = new String[] {"", "Name", "Description", "Version"};
		/**
		 * Null until the first setRecords, and set back to null when there are no results;
		 * getRowCount then reports 0, so the table shows empty.
		 */
		List<TableRecord> records;

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			if(records != null)
				return records.size();
			return 0;
		}

		@Override
		public Object getValueAt(int row, int col) 
		{
			// JTable only asks for rows below getRowCount, so records is non-null whenever this
			// runs.
			TableRecord record = records.get(row);
			if(col == 0)
			{
				switch(record.searchResult.getType())
				{
				case DefinitionSearchResult.TYPE_MESSAGE:
					return ResourceManager.getIcon("message.gif");
				case DefinitionSearchResult.TYPE_SEGMENT:
					return ResourceManager.getIcon("segment.gif");
				case DefinitionSearchResult.TYPE_FIELD_COMPOSITE:
					return ResourceManager.getIcon("field-comp.gif");
				case DefinitionSearchResult.TYPE_FIELD_PRIMITIVE:
					return ResourceManager.getIcon("field-prim.gif");
				// An unknown type gives a null icon and leaves the cell blank.
				default:
					return null;
				}
			}
			else if(col == 1)
				return record.searchResult.getName();
			else if(col == 2)
				return record.searchResult.getDescription();
			else if(col == 3)
				return record.searchResult.getVersion();
			return null;
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			// Declaring ImageIcon for column 0 makes JTable use its icon renderer there instead of
			// showing text.
			if(col == 0)
				return ImageIcon.class;
			return String.class;
		}
		
		public List<TableRecord> getRecords() {
			return records;
		}

		public void setRecords(List<TableRecord> records) {
			// The whole list is swapped and a full data-changed event fires, so the table re-reads
			// every cell and clears the selection.
			this.records = records;
			fireTableDataChanged();
		}

		@Override
		public String getColumnName(int column) {
			// Pads each header with one space on each side, for example "Name" becomes " Name ".
			return " " + columnNames[column] + " ";
		}
	}
	
	/**
	 * Wraps one search result per table row.
	 */
	class TableRecord
	{
		DefinitionSearchResult searchResult;
		
		public TableRecord(DefinitionSearchResult definition)
		{
			this.searchResult = definition;
		}

		public DefinitionSearchResult getSearchResult() {
			return searchResult;
		}
	}
	
	class ThisObserver implements Observer
	{
		public void update(Observable o, Object arg) 
		{
			try 
			{
				// The event argument is cast to the type that matches the source; a mismatch
				// throws ClassCastException, which the catch below logs.
				if(o instanceof DefinitionEditorModel)
				{
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent) arg;
					if(event.getId() == 2)
						handleDefinitionFileModelChanged(event);
				}
				else if(o instanceof DefinitionFileModel)
				{
					DefinitionFileModelEvent event = (DefinitionFileModelEvent) arg;
					if(event.getId() == 8)
						handleSelectedVersionModelChanged(event);
					else if(event.getId() == 12)
						handleSearchResultsListChanged(event);
				}
					
			} catch(Exception e) {
				log.log(Level.SEVERE, "Error handling model update.", e);
			}
		}
	}
	
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event)
	{
		// The observer leaves the old file model before joining the new one, so it never keeps
		// hearing from a file model that is no longer current.
		unregister((DefinitionFileModel)event.get("previous.model"));
		register((DefinitionFileModel)event.get("current.model"));
		refreshTable();
	}
	
	private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event)
	{
		// Only the observer moves; the rows are not rebuilt, because they come from the file
		// model's search results.
		unregister((DefinitionFileVersionModel)event.get("previous.model"));
		register((DefinitionFileVersionModel)event.get("current.model"));
	}
	
	private void handleSearchResultsListChanged(DefinitionFileModelEvent event)
	{
		refreshTable();
	}
	
	private void refreshTable()
	{
		try {
			// Both a missing file model and a missing results list lead to null records, which
			// shows an empty table.
			if(getModel().getDefinitionFileModel() == null)
			{
				getTableModel().setRecords(null);
				return;
			}
			
			if(getModel().getDefinitionFileModel().getSearchResults() == null)
			{
				getTableModel().setRecords(null);
				return;
			}
			
			List<DefinitionSearchResult> searchResults = getModel().getDefinitionFileModel().getSearchResults();
			// Builds a fresh list sized to the results, for example 5 results give 5 records in
			// the same order.
			List<TableRecord> records = new ArrayList<TableRecord>(searchResults.size());
			for(int i=0, n = searchResults.size(); i < n; i++)
				records.add(new TableRecord(searchResults.get(i)));
			
			getTableModel().setRecords(records);
			
		} catch(Exception e) {
			// When called from the observer, this wrapped exception is caught and logged in
			// update.
			throw new RuntimeException("Error refreshing table.", e);
		}
	}
	
	/**
	 * Detaching a file model also detaches its currently selected version model, mirroring
	 * register below.
	 */
	private void unregister(DefinitionFileModel model)
	{
		if(model != null)
		{
			model.deleteObserver(_observer);
			unregister(model.getSelectedVersionModel());
		}
	}
	
	private void register(DefinitionFileModel model)
	{
		if(model != null)
		{
			model.addObserver(_observer);
			register(model.getSelectedVersionModel());
		}
	}
	
	private void unregister(DefinitionFileVersionModel model)
	{
		if(model != null)
			model.deleteObserver(_observer);
	}
	
	private void register(DefinitionFileVersionModel model)
	{
		if(model != null)
			model.addObserver(_observer);
	}

	public DefinitionEditorModel getModel() {
		return model;
	}

	public void setModel(DefinitionEditorModel model) {
		this.model = model;
		// Only attaches the observer; rows appear once the editor model sends its id-2 event.
		// java.util.Observable ignores a repeated add of the same observer.
		if(model != null)
			model.addObserver(_observer);
	}

	public DefinitionEditorController getController() {
		return controller;
	}

	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}
	
	class NameCellRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Pads the text by 2 px at top and bottom and 4 px at the sides.
		 */
		Border border = BorderFactory.createEmptyBorder(2, 4, 2, 4);
		
		public NameCellRenderer()
		{
			// DefaultTableCellRenderer keeps this as its unselected colour, so the green shows
			// only on rows that are not selected.
			setForeground(new Color(45,154,0));
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Clears the text first so that a null value leaves the shared renderer blank rather
			// than showing the previous cell's text.
			setText("");
			setBorder(border);
			if(value == null)
				return comp;
			setText(value.toString());
			// The tooltip repeats the full text, so a truncated cell can still be read on hover.
			setToolTipText(getText());
			return comp;
		}
	}
	
	class DescriptionCellRenderer extends DefaultTableCellRenderer
	{
		Border border = BorderFactory.createEmptyBorder(2, 4, 2, 4);
		
		public DescriptionCellRenderer()
		{
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setText("");
			setBorder(border);
			if(value == null)
				return comp;
			setText(value.toString());
			setToolTipText(getText());
			return comp;
		}
	}
	
	class VersionCellRenderer extends DefaultTableCellRenderer
	{
		Border border = BorderFactory.createEmptyBorder(2, 4, 2, 4);
		
		public VersionCellRenderer()
		{
			setForeground(Color.BLUE);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setText("");
			setBorder(border);
			if(value == null)
				return comp;
			setText(value.toString());
			setToolTipText(getText());
			return comp;
		}
	}
	
	class TablePopupListener extends MouseAdapter 
	{
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
		private void maybeShowPopup(MouseEvent e) {
			
			// Both press and release are checked because platforms differ in which of them is the
			// popup trigger.
			if(e.getButton() != MouseEvent.BUTTON3) // only for button 3
				return;
			
            if (e.isPopupTrigger()) 
            {
            	// Selects the row under the pointer so that Open acts on it; a click below the
            	// last row gives -1 and keeps the old selection.
            	int row = getTable().rowAtPoint(e.getPoint());
            	if(row >= 0)
            		getTable().setRowSelectionInterval(row, row);
            	getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
            }
        }
	}
	
	/**
	 * Built once with a single Open item.
	 */
	public JidePopupMenu getTablePopupMenu()
	{
		if(popupMenu == null)
		{
			popupMenu = new JidePopupMenu();
			popupMenu.add(getOpenDefinition());
		}
		return popupMenu;
	}
	
	public JMenuItem getOpenDefinition()
	{
		if(openDefinition == null)
		{
			openDefinition = new JMenuItem("Open");
			openDefinition.addActionListener(new ActionListener(){
				// Opens through the same path as a double-click.
				public void actionPerformed(ActionEvent e) {
					openSelectedDefinition();
				}
			});
		}
		return openDefinition;
	}
}
