/*
 * Shows definition search results in a dockable four-column table (type icon, name, description,
 * version) and opens the chosen one through the controller. The frame's single observer watches
 * the editor model; an event with id 2 moves the observer from the previous definition file model,
 * and its selected version model, to the current ones and rebuilds the rows. File model events
 * with id 8 move the observer between version models, and id 12 rebuilds the rows from the file
 * model's search results. A double left click or the popup's Open item reads the selected row and
 * calls the controller method for that result's type, so setController must be called before a
 * result is opened. The toolbar, table, table model and popup are each built lazily on their
 * getter's first call.
 */
package com.eldera.sevenedit.tools.dfnedit.view.search;

import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.search.DefinitionSearchResult;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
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

/**
 * Search frame.
 */
@SuppressWarnings({"serial","rawtypes"})
public class JSearchFrame extends DockableFrame {
	
	// Shared logger that the mouse listener and the model observer use to log failures instead of
	// letting them propagate.
	private static Logger log = Logger.getGlobal();
	
	DefinitionEditorModel model;
	DefinitionEditorController controller;
	
	// The same instance is added to the editor, file and version models, so deleteObserver can
	// later find and remove exactly this reference when the models are swapped.
	ThisObserver _observer = new ThisObserver();
	
	JSearchToolbar toolbar;
	JideTable table;
	TableModel tableModel;
	
	JidePopupMenu popupMenu;
	JMenuItem openDefinition;
	
	// Builds the toolbar at the top and the scrolling result table in the centre; the docking
	// context values only set where the frame first appears.
	public JSearchFrame() {
		super("Search", IconManager.getIcon(Icon.FIND_ICON));
		
		getContext().setInitMode(0);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		
		setPreferredSize(new Dimension(320, 160));
	
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getToolbar(), BorderLayout.PAGE_START);
		JScrollPane sp = new JScrollPane(getTable());
		panel.add(sp, BorderLayout.CENTER);
		add(panel);
	}
	
	public JSearchToolbar getToolbar() {
		if (toolbar==null) {
			toolbar = new JSearchToolbar();
		}
		return toolbar;
	}
	
	// Column indexes 0 to 3 here must match TableModel.columnNames, and the model must be set
	// before getColumn is called, since the columns come from it.
	public JideTable getTable() {
		if (table == null) {
			table = new JideTable();
			table.setModel(getTableModel());
			table.setGridColor(new Color(225,225,225));
			table.setRowHeight(18);
			table.setBackground(Color.WHITE);
			table.getTableHeader().setReorderingAllowed(false);
			
			// Equal min and max widths pin the icon column at 24 pixels.
			table.getColumnModel().getColumn(0).setMaxWidth(24);
			table.getColumnModel().getColumn(0).setMinWidth(24);
			
			table.getColumnModel().getColumn(1).setPreferredWidth(25);
			table.getColumnModel().getColumn(1).setMinWidth(50);
			table.getColumnModel().getColumn(1).setCellRenderer(new NameCellRenderer());
			
			table.getColumnModel().getColumn(2).setPreferredWidth(500);
			table.getColumnModel().getColumn(2).setCellRenderer(new DescriptionCellRenderer());
			
			table.getColumnModel().getColumn(3).setMinWidth(60);
			table.getColumnModel().getColumn(3).setPreferredWidth(50);
			table.getColumnModel().getColumn(3).setCellRenderer(new VersionCellRenderer());
			
			table.addMouseListener(new TableMouseListener());
			table.addMouseListener(new TablePopupListener());
		}
		return table;
	}
	
	/**
	 * Mouse event handler.
	 */
	class TableMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			try {
				// A single click only changes the selection; opening needs exactly two clicks of
				// the left button.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount()==2) {
					openSelectedDefinition();
				}
			} catch (Exception ex) {
				log.log(Level.SEVERE, "Error handling mouse click.", ex);
			}
		}
	}
	
	// Uses the selected row directly as an index into the model's records; with no selection the
	// row is -1 and nothing happens. Composite and primitive field results both go to
	// openFieldDefinition, and any other type matches no case and does nothing. Any exception,
	// including one from a missing controller, is rethrown as a RuntimeException.
	private void openSelectedDefinition() {
		try {
			int row = getTable().getSelectedRow();
			if (row >= 0) {
				TableRecord record = getTableModel().getRecords().get(row);
				DefinitionSearchResult searchResult = record.getSearchResult();
				switch (searchResult.getType()) {
				case DefinitionSearchResult.TYPE_MESSAGE:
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
			return;
		} catch (Exception e) {
			throw new RuntimeException("Error opening selected definition.");
		}
	}
	
	public TableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new TableModel();
		}
		return tableModel;
	}
	
	/**
	 * Table model.
	 */
	class TableModel extends AbstractTableModel {

		/**
		 * Index 0 is a blank header over the icon column; getColumnName pads each name, so "Name"
		 * shows as " Name ".
		 */
		String[] columnNames = {
				"",
				"Name",
				"Description", 
				"Version" };
		
		/**
		 * Null means there are no results, and getRowCount then reports 0 so getValueAt is never
		 * asked for a row.
		 */
		List<TableRecord> records;
		
		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			if (records != null) {
				return records.size();
			}
			return 0;
		}

		/**
		 * Column 0 maps the result type to an icon, and a type outside the four cases falls
		 * through to null, leaving the cell empty; columns 1 to 3 read the name, description and
		 * version straight from the search result.
		 */
		public Object getValueAt(int row, int col) {
			TableRecord record = records.get(row);
			if (col == 0) {
				switch (record.searchResult.getType()) {
				case DefinitionSearchResult.TYPE_MESSAGE:
					return IconManager.getIcon(Icon.MESSAGE);
				case DefinitionSearchResult.TYPE_SEGMENT:
					return IconManager.getIcon(Icon.SEGMENT);
				case DefinitionSearchResult.TYPE_FIELD_COMPOSITE:
					return IconManager.getIcon(Icon.FIELD_COMPOSITE);
				case DefinitionSearchResult.TYPE_FIELD_PRIMITIVE:
					return IconManager.getIcon(Icon.FIELD_PRIMITIVE);
				}
			} else if (col == 1) {
				return record.searchResult.getName();
			} else if (col == 2) {
				return record.searchResult.getDescription();
			} else if (col == 3) {
				return record.searchResult.getVersion();
			}
			return null;
		}
		
		/**
		 * Reporting ImageIcon for column 0 makes the table use its image renderer there, so the
		 * returned icons are drawn rather than shown as text.
		 */
		public Class<?> getColumnClass(int col) {
			if (col == 0) {
				return ImageIcon.class;
			}
			return String.class;
		}

		public List<TableRecord> getRecords() {
			return records;
		}

		/**
		 * Keeps the given list itself, without copying it, and fires a full data change so the
		 * table re-reads every row.
		 */
		public void setRecords(List<TableRecord> records) {
			this.records = records;
			this.fireTableDataChanged();
		}
		
		@Override
		public String getColumnName(int column) {
			return " " + columnNames[column] + " ";
		}
	}
	
	/**
	 * Table record.
	 */
	class TableRecord {
		
		/**
		 * Wraps one search result, which all columns and the open action read from.
		 */
		DefinitionSearchResult searchResult;
		
		public TableRecord(DefinitionSearchResult definition) {
			this.searchResult = definition;
		}

		public DefinitionSearchResult getSearchResult() {
			return searchResult;
		}
		
	}
	
	/**
	 * Model observer class.
	 */
	class ThisObserver implements Observer {

		/**
		 * The cast of arg to the event class relies on each model sending its own event type; a
		 * mismatch throws ClassCastException, which is caught and logged like any other failure.
		 */
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof DefinitionEditorModel) {
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent)arg;
					if (event.getId() == 2) {
						handleDefinitionFileModelChanged(event);
					}
				} else if (o instanceof DefinitionFileModel) {
					DefinitionFileModelEvent event = (DefinitionFileModelEvent)arg;
					if (event.getId() == 8) {
						handleSelectedVersionModelChanged(event);
					} else if (event.getId() == 12) {
						handleSearchResultsListChanged(event); 
					}
				}
			} catch (Exception e) {
				log.log(java.util.logging.Level.SEVERE, "Error handling model update.", e);
			}
		}
		
	}
	
	// Detaching from the previous file model also detaches from its selected version model before
	// the new pair is attached, so events from the old file stop reaching this frame; the table is
	// then rebuilt from the new file model.
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
		unregister((DefinitionFileModel)event.get("previous.model"));
		register((DefinitionFileModel)event.get("current.model"));
		refreshTable();
	}
	
	// Only moves the observer between version models; the table rows are not rebuilt here.
	private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event) {
		unregister((DefinitionFileVersionModel)event.get("previous.model"));
		register((DefinitionFileVersionModel)event.get("current.model"));
	}
	
	private void handleSearchResultsListChanged(DefinitionFileModelEvent event) {
		refreshTable();
	}
	
	@SuppressWarnings("unchecked")
	private void refreshTable() {
		try {
			if (getModel().getDefinitionFileModel() == null) {
				getTableModel().setRecords(null);
			} else if (getModel().getDefinitionFileModel().getSearchResults() == null) {
				getTableModel().setRecords(null);
			} else {
				List<DefinitionSearchResult> searchResults = getModel().getDefinitionFileModel().getSearchResults();
				List<TableRecord> records = new ArrayList<TableRecord>(searchResults.size());
				for (int i=0, n=searchResults.size(); i<n; i++) {
					records.add(new TableRecord(searchResults.get(i)));
				}
				getTableModel().setRecords(records);
			}
	
		} catch (Exception e) {
			throw new RuntimeException("Error refreshing table.", e);
		}
	}
	
	// Overloads are chosen by the declared argument type, so this call goes to the version-model
	// variant, which ignores null.
	private void unregister(DefinitionFileModel model) {
		if (model != null) {
			model.deleteObserver(_observer);
			unregister(model.getSelectedVersionModel());
		}
	}
	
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
	
	private void register(DefinitionFileVersionModel model) {
		if (model != null) {
			model.addObserver(_observer);
		}
	}
	
	public DefinitionEditorModel getModel() {
		return model;
	}

	// Registers the observer on the given model only; the table stays unchanged until that model
	// sends an event.
	public void setModel(DefinitionEditorModel model) {
		this.model = model;
		if (model != null) {
			model.addObserver(_observer);
		}
	}
	
	public DefinitionEditorController getController() {
		return controller;
	}

	// Used by openSelectedDefinition, which calls it without a null check.
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}
	
	/**
	 * Name cell renderer.  (Green text)
	 */
	class NameCellRenderer extends DefaultTableCellRenderer {
		/** 
		 * Only instance of the border used by this renderer. 
		 */
		Border border = BorderFactory.createEmptyBorder(2, 4, 2, 4);
		
		public NameCellRenderer() {
			// DefaultTableCellRenderer keeps this as the unselected foreground, so names are green
			// only in rows that are not selected; selected rows take the table's selection colour.
			setForeground(new Color(45, 154, 0));
		}
				
		// This method is called each time a cell in a column using 
		// this renderer needs to be rendered.
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, 
				boolean hasFocus, int row, int column) {
			// The one renderer component is reused for every cell, so text and border are reset on
			// each call; a null value shows as blank. The tooltip repeats the full text so a name
			// cut off by the column width can still be read.
			Component comp = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, 
					row, column);
			
			setText("");
			setBorder(border);
			if (value == null) {
				return comp;
			}

			setText(value.toString());
			setToolTipText(getText());
			
			return comp;
		} 
	}
	
	/**
	 * Description cell renderer.
	 */
	class DescriptionCellRenderer extends DefaultTableCellRenderer {
		/** 
		 * Only instance of the border used by this renderer. 
		 */
		Border border = BorderFactory.createEmptyBorder(2, 4, 2, 4);
		
		public DescriptionCellRenderer() {
		}
				
		// This method is called each time a cell in a column using 
		// this renderer needs to be rendered.
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, 
				boolean hasFocus, int row, int column) {
			// Same reset and tooltip steps as the name renderer, but with the default text colour.
			Component comp = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, 
					row, column);
			
			setText("");
			setBorder(border);
			if (value == null) {
				return comp;
			}

			setText(value.toString());
			setToolTipText(getText());
			
			return comp;
		} 
	}
	
	/**
	 * Version cell renderer.  (Blue text)
	 */
	class VersionCellRenderer extends DefaultTableCellRenderer {
		/** 
		 * Only instance of the border used by this renderer. 
		 */
		Border border = BorderFactory.createEmptyBorder(2, 4, 2, 4);
		
		public VersionCellRenderer() {
			// As with the name renderer, blue applies only to rows that are not selected.
			setForeground(Color.BLUE);
		}
				
		// This method is called each time a cell in a column using 
		// this renderer needs to be rendered.
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, 
				boolean hasFocus, int row, int column) {
			// Resets text and border on each call for the same reuse reason; the version text is
			// also set as the tooltip.
			Component comp = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, 
					row, column);
			
			setText("");
			setBorder(border);
			if (value == null) {
				return comp;
			}

			setText(value.toString());
			setToolTipText(getText());
			
			return comp;
		} 
	}
		
	// Both press and release are checked because isPopupTrigger may be true on either one,
	// depending on the platform.
	class TablePopupListener extends MouseAdapter {
		  public void mousePressed(MouseEvent e) {
		    maybeShowPopup(e);
		  }

		  public void mouseReleased(MouseEvent e) {
		    maybeShowPopup(e);
		  }

		  private void maybeShowPopup(MouseEvent e) {
		    if (e.getButton() != MouseEvent.BUTTON3)
		      return;
		    if (e.isPopupTrigger()) {
		      int row = getTable().rowAtPoint(e.getPoint());
		      // Right-clicking a row that is not selected selects it first, so Open acts on the
		      // row under the pointer; a click below the last row gives -1 and leaves the
		      // selection as it is.
		      if (row >= 0 && !getTable().isRowSelected(row)) {
		        getTable().setRowSelectionInterval(row, row);
		      }
		      getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
		    }
		  }
	}
	
	// Built once with its single Open item and then reused for every popup.
	public JidePopupMenu getTablePopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JidePopupMenu();
			popupMenu.add(getOpenDefinition());
		}
		return popupMenu;
	}
	
	// Open runs the same method as a double click, acting on whatever row is selected.
	public JMenuItem getOpenDefinition() {
		if (openDefinition == null) {
			openDefinition = new JMenuItem("Open");
			openDefinition.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openSelectedDefinition();
				}
			});
		}
		return openDefinition;
	}

}
