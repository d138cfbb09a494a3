/*
 * Builds the dockable search panel: a toolbar at the top, a scrollable results table in the
 * centre, a match-count label at the bottom, and a lock pane as the glass pane. The child
 * components are created lazily by their getters, so the constructor builds the layout by calling
 * those getters in order. The frame observes the application's SearchModel; on event id 3 it hides
 * the lock pane and recounts matches, while the table refreshes its own rows through its own
 * observer. Column widths are loaded from the application config at construction, and
 * saveTableColumnWidths writes them back.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.search.model.SearchModel;
import com.eldera.sevenedit.search.model.SearchModelEvent;
import com.eldera.sevenedit.search.model.SearchResult;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class JSearchFrame extends DockableFrame implements Observer{	
	private static Logger log = Logger.getLogger("com.eldera.sevenedit");

	private static final String COLUMN_WIDTHS_KEY = "search.table.column.widths.3";
	Application application;
	
	JPanel searchResultsPanel;
	private JSearchResultsTablePopupMenu tablePopup;
	JSearchResultsTable searchResultsTable;
	SearchToolbar searchToolbar;
	JLabel statusLabel;
	
	public JSearchFrame(Application application){
		super("Search", ResourceManager.getIcon("find.png"));
		this.application = application;
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320,180)));		
		
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		
		add(getSearchToolbar(), BorderLayout.NORTH);
		add(getSearchResultsPanel(), BorderLayout.CENTER);
		add(getStatusLabel(), BorderLayout.SOUTH);
		
		// The lock pane is hidden again in handleSearchTypeChanged when the model sends event id
		// 3.
		setGlassPane(getLockPane());
		getModel().addObserver(this);
		// Must run after getStatusLabel() has created the label, because updateStatusLabel reads
		// the field directly; if the field were null, the exception would only be logged.
		updateStatusLabel();
		
		// Runs after getSearchResultsPanel() has created the table, so the saved widths override
		// the preferred width of 300 set on each column.
		restoreTableColumnWidths();
	}

	public JPanel getSearchResultsPanel(){
		if (searchResultsPanel == null){
			searchResultsPanel = new JPanel(new BorderLayout());		
			JScrollPane sp = new JScrollPane(getResultsTable());
			sp.getViewport().setBackground(Color.WHITE);
			searchResultsPanel.add(sp);
			// The same kind of listener is also added to the table itself in getResultsTable, so a
			// right-click that reaches either component can open the menu.
			sp.addMouseListener(new TablePopupListener());
		}
		return searchResultsPanel;
	}

	public JSearchResultsTablePopupMenu getTablePopup(){	
		if (tablePopup == null){
			// Built on the first right-click and reused after that, bound to the results table.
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

		/**
		 * Called on both press and release, because isPopupTrigger is true on press on some
		 * platforms and on release on others; the button check limits the menu to the right
		 * button.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON3) {
				return;
			}			
			if (e.isPopupTrigger()) {
				getTablePopup().show(e.getComponent(), e.getX(), e.getY());
			} 
		}
	}	
	
	public JSearchResultsTable getResultsTable(){
		if (searchResultsTable == null){			
			searchResultsTable = new JSearchResultsTable(application);
			// Makes the table fill the viewport, so clicks below the last row still reach the
			// table's listeners.
			searchResultsTable.setFillsViewportHeight(true);
			searchResultsTable.addMouseListener(new TablePopupListener());
		}
		return searchResultsTable;
	}
			
	public SearchToolbar getSearchToolbar(){
		if (searchToolbar == null){
			searchToolbar = new SearchToolbar();
		}
		return searchToolbar;
	}
	
	public JLabel getStatusLabel(){		
		if (statusLabel == null){
			statusLabel = new JLabel();
			statusLabel.setOpaque(true);
			statusLabel.setBorder(new EmptyBorder(2,5,2,5));
		}
		return statusLabel;
	}
	
	private void updateStatusLabel(){		
		try{
			List<SearchResult> searchResults = getModel().getSearchResults();
			// A null result list counts as zero matches; 12 results, for example, show "Matches:
			// 12".
			int num = searchResults != null ? searchResults.size() : 0;
			statusLabel.setText(String.format("Matches: %s", num));		
		}
		catch (Exception e) {
			// Failures are logged and not rethrown, so the label keeps its previous text.
			application.getLog().logError("Unexpected error.", e);
		}		
	}
	
	JLockPane lockPane = new JLockPane();
	public JLockPane getLockPane(){
		if (lockPane == null){
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	public SearchModel getModel(){
		// Not cached: each call looks the model up through the application again.
		return application.getModel().getSearchModel();
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Only SearchModelEvent arguments are acted on, and only id 3 has an effect here.
		if (arg instanceof SearchModelEvent){
			SearchModelEvent event = (SearchModelEvent)arg;
			if (event.getId() == 3){
				handleSearchTypeChanged(event);
			}
			else if (event.getId() == 4){				
			}
		}		
	}

	private void handleSearchTypeChanged(SearchModelEvent event) {
		getLockPane().setVisible(false);
		updateStatusLabel();
	}

	public void restoreTableColumnWidths() {		
		try{			
			// If no widths are saved, an empty list is passed; any exception is logged at SEVERE
			// and the table keeps its current widths.
			getResultsTable().setColumnWidths(
					application.getConfig().getIntegers("search.table.column.widths.3", 
					Arrays.asList(new Integer[0])));			
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}		
	}	
	
	public void saveTableColumnWidths(){
		try{
			// Stores the current widths under the same key that restoreTableColumnWidths reads.
			application.getConfig().setIntegers("search.table.column.widths.3", getResultsTable().getColumnWidths());			
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}

}
