/*
 * Dockable window for search results, with a toolbar on top, a scrollable results table in the
 * middle and a match count at the bottom. The frame observes the application's SearchModel, and on
 * a search-type-changed event it hides its lock pane and refreshes the count. Child components are
 * created lazily by their getters. The constructor calls those getters before updateStatusLabel,
 * which writes to the label field directly. Column widths are kept in the application config as a
 * comma-separated string, restored at construction and written back by saveTableColumnWidths.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.search.model.SearchModel;
import com.eldera.sevenedit.search.model.SearchModelEvent;
import com.eldera.sevenedit.search.model.SearchResult;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

/**
 * JSearchFrame holds the search results window 
 *
 */
@SuppressWarnings("serial")
public class JSearchFrame extends DockableFrame implements Observer {

	/**
	 * Config key whose value is a comma-separated width list such as "120,80,200".
	 */
	private static final String COLUMN_WIDTHS_KEY = "search.table.column.widths.2";
	Application application;
	JPanel searchResultsPanel;
	private JSearchResultsTablePopupMenu tablePopup;
	JSearchResultsTable searchResultsTable;
	SearchToolbar searchToolbar;
	JLabel statusLabel;

	public JSearchFrame(Application application) {
		super("Search", ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/find.png"));
		this.application = application;
		setPreferredSize(new Dimension(320, 180));
		
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		
		// Build layout
		add(getSearchToolbar(), BorderLayout.NORTH);
		add(getSearchResultsPanel(), BorderLayout.CENTER);
		add(getStatusLabel(), BorderLayout.SOUTH);
		
		// The lock pane covers the whole frame as its glass pane, and handleSearchTypeChanged
		// hides it again.
		setGlassPane(getLockPane());
		getModel().addObserver(this);

		// Update status
		updateStatusLabel();
		
		// Restore column widths
		restoreTableColumnWidths();
	}

	public JPanel getSearchResultsPanel() {
		if(searchResultsPanel == null) {
			searchResultsPanel = new JPanel(new BorderLayout());
			
			JScrollPane sp = new JScrollPane(getResultsTable());
			searchResultsPanel.add(sp);
			
			// The same listener type is also attached to the table itself, so a right-click over
			// the scroll pane or over the rows opens the same popup.
			sp.addMouseListener(new TablePopupListener());
		}
		return searchResultsPanel;
	}

	public JSearchResultsTablePopupMenu getTablePopup() {
		if(tablePopup == null) {
			// Built on first use and bound to the results table, so every right-click reuses this
			// one menu.
			tablePopup = new JSearchResultsTablePopupMenu(getResultsTable());
		}
		return tablePopup;
	}

	private class TablePopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
		private void maybeShowPopup(MouseEvent e) {
			// Only the right button counts. Press and release both route here because
			// isPopupTrigger is true on press on some platforms and on release on others.
			if (e.getButton() != MouseEvent.BUTTON3) return;
			if (e.isPopupTrigger()) {
				getTablePopup().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	public JSearchResultsTable getResultsTable() {
		if(searchResultsTable == null) {
			searchResultsTable = new JSearchResultsTable(application);
			searchResultsTable.setFillsViewportHeight(true);
			searchResultsTable.addMouseListener(new TablePopupListener());
		}
		return searchResultsTable;
	}

	public SearchToolbar getSearchToolbar() {
		if(searchToolbar == null) {
			searchToolbar = new SearchToolbar();
		}
		return searchToolbar;
	}

	public JLabel getStatusLabel() {
		if(statusLabel == null) {
			statusLabel = new JLabel();
			statusLabel.setOpaque(true);
			statusLabel.setBorder(new EmptyBorder(2, 5, 2, 5));
		}
		return statusLabel;
	}
	
	private void updateStatusLabel() {
		try {
			List<SearchResult> searchResults = getModel().getSearchResults();
			// A null result list counts as zero matches and shows "Matches: 0".
			int num = (searchResults != null)?searchResults.size() : 0;
			// Uses the field rather than getStatusLabel, so the label must already exist when this
			// runs.
			statusLabel.setText(String.format("Matches: %s", num));
		} catch(Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}

	JLockPane lockPane = new JLockPane();

	public JLockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new JLockPane(); 
		}
		return lockPane;
	}

	public SearchModel getModel() {
		return application.getModel().getSearchModel();
	}

	@Override
	public void update(Observable o, Object arg) {
		if(arg instanceof SearchModelEvent) {
			SearchModelEvent event = (SearchModelEvent)arg;
			// Only event id 3 leads to work here. Other ids and arguments that are not
			// SearchModelEvents change nothing.
			if(event.getId() == 3) {
				handleSearchTypeChanged(event);
			} else if(event.getId() == 4) {
			}
		}
	}

	private void handleSearchTypeChanged(SearchModelEvent event) {
		getLockPane().setVisible(false);
		updateStatusLabel();
	}
	
	public void restoreTableColumnWidths() {
		try {
			JSearchResultsTable tbl = getResultsTable();
			TableColumnModel cm = tbl.getColumnModel();

			// With no stored value the table keeps its default widths.
			String ws = application.getConfig().getString(COLUMN_WIDTHS_KEY, null);
			if(ws == null) return;
			String[] w = StringHelper.explode(ws, ',');
			// Stops at the shorter of the stored list and the current column count, so
			// "120,80,200" on a two-column table sets only 120 and 80. A non-numeric entry throws
			// and is logged, and the columns before it stay resized.
			for(int i=0; (i<w.length)&&(i<cm.getColumnCount()); i++) {
				cm.getColumn(i).setPreferredWidth(Integer.parseInt(w[i]));
			}
		} catch(Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}
	
	public void saveTableColumnWidths() {
		try {
			JSearchResultsTable tbl = getResultsTable();
			TableColumnModel cm = tbl.getColumnModel();

			String[] w = new String[cm.getColumnCount()];
			for(int i=0; i<w.length; i++) {
				// Stores the current rendered width, which restore later applies as the preferred
				// width.
				w[i] = cm.getColumn(i).getWidth() + "";
			}
			
			String ws = StringHelper.implode(w, ",");
			application.getConfig().setString(COLUMN_WIDTHS_KEY, ws);
		} catch(Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}
}
