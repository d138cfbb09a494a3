/*
 * Shows one row per SearchResult in three columns (element, value and message), each with its own
 * renderer. The table observes the application's SearchModel and rebuilds every row from the
 * model's result list on event id 3; the row the user selects is pushed back into the model as the
 * selected search result. A left double-click asks the search controller to show the result in the
 * editor and in the message view. Enter shows it in the editor only, in a later event-queue task,
 * holding the controller lock until that task ends. F5 triggers search again, and a right-click
 * selects the row under the pointer.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.search.model.SearchModel;
import com.eldera.sevenedit.search.model.SearchModelEvent;
import com.eldera.sevenedit.search.model.SearchResult;
import com.eldera.sevenedit.search.view.actions.SearchActionManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.CTable;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class JSearchResultsTable extends CTable{
	Application application;
	/**
	 * Owned by this table: refresh replaces all its rows, and the renderers read rows from it by
	 * index.
	 */
	SearchResultsTableModel tableModel = new SearchResultsTableModel();
	
	public JSearchResultsTable(Application application){
		this.application = application;
		setRowHeight(SwingUtil.scaleForDPI(18));
		setFont(new Font("Tahoma", Font.PLAIN, SwingUtil.scaleForDPI(11)));
		setGridColor(new Color(230,230,230));			
		setBackground(Color.WHITE);
		setRowSelectionAllowed(true);
						
		setModel(tableModel);
		getTableHeader().setReorderingAllowed(false);
		setFont(SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 11)));
		
		// Renderers are bound by column index, so the model must expose at least three columns in
		// the order element, value, message; the preferred width of 300 holds until saved widths
		// are restored.
		getColumnModel().getColumn(0).setCellRenderer(new ElementCellRenderer());
		getColumnModel().getColumn(0).setPreferredWidth(300);
		getColumnModel().getColumn(1).setCellRenderer(new ValueCellRenderer());
		getColumnModel().getColumn(1).setPreferredWidth(300);
		getColumnModel().getColumn(2).setCellRenderer(new MessageCellRenderer());
		getColumnModel().getColumn(2).setPreferredWidth(300);
		
		addMouseListener(new SelectItemOnRightClick());
		addMouseListener(new ShowOnDoubleClickMouseListener());		
		getSelectionModel().addListSelectionListener(new ThisSelectionListener());		
		getTableHeader().setReorderingAllowed(false);
		// ThisObserver keeps the rows in step with the search results whenever the model sends
		// event id 3.
		application.getModel().getSearchModel().addObserver(new ThisObserver());
		
		installActions();
	}
	
	private void installActions(){		
		// disable Ctrl+Left / Ctrl+Right in the table
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK), "none");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK), "none");
		
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK), "none");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK), "none");
		
		String refreshActionKey = "refresh";
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),  refreshActionKey);
		// F5 reuses the shared search-again action; Enter uses this table's lazily created
		// ShowInEditorAction.
		getActionMap().put(refreshActionKey, SearchActionManager.SEARCH_AGAIN);	
		
		String selectKey = "select";
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  selectKey);
		getActionMap().put(selectKey, getShowInEditorAction());	
		
	}
	
	public class ThisSelectionListener implements ListSelectionListener{
		
		public void valueChanged(ListSelectionEvent e) {
			// Skips the interim events sent while a selection is being dragged; an empty selection
			// (-1) leaves the model's selected result as it was.
			if (e.getValueIsAdjusting()) return;
			int row = getSelectedRow();
			if (row == -1) return;
			SearchResultRow searchResultRow = tableModel.getRow(row);
			SearchResult searchResult = searchResultRow.getSearchResult();
			// getSelectedRow returns the lowest selected index, so when several rows are selected
			// only the first becomes the model's selection.
			application.getModel().getSearchModel().setSelectedSearchResult(searchResult);
		}		
	}
	
	private class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			if (o instanceof SearchModel){
				// Every notification from a SearchModel must carry a SearchModelEvent; only id 3
				// rebuilds the rows.
				SearchModelEvent event = (SearchModelEvent)arg;
				if (event.getId() == 3){
					refresh();
				}
			}
		}
		
	}
	
	class SelectItemOnRightClick extends MouseAdapter {		
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			// A right-button press or release replaces the selection with the row under the
			// pointer, which ThisSelectionListener then pushes into the model; a click below the
			// last row (rowAtPoint gives -1) leaves the selection unchanged.
			if (e.getButton() == MouseEvent.BUTTON3) {
				selectItem(e.getPoint());
			}			

		}
		
		private void selectItem(Point pos){
			int row = rowAtPoint(pos);
			if (row != -1){
				JSearchResultsTable.this.changeSelection(row, 0, false, false);
			}
		}
	}
	
	private class ShowOnDoubleClickMouseListener extends MouseAdapter{
		public void mouseClicked(MouseEvent e) {
			// Only a left double-click counts; its first click has already selected the row, so
			// the controller sees that row as the selected result.
			if (e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() != 2) return;			
			application.getController().getSearchController().showInEditor();
			application.getController().getSearchController().showInMessage();
		}
	}
	
	
	ShowInEditorAction showInEditorAction;
	public ShowInEditorAction getShowInEditorAction(){
		if (showInEditorAction == null){
			showInEditorAction = new ShowInEditorAction();
		}
		return showInEditorAction;
	}
	
	private class ShowInEditorAction extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent e) {
			// The lock is taken before the task is queued and released in the finally block, so it
			// stays held until showInEditor has run, even if showInEditor throws; exceptions are
			// printed and not rethrown.
			Application.getInstance().getController().lock();
			SwingUtilities.invokeLater( new Runnable(){
				@Override
				public void run() {							
					try{
						application.getController().getSearchController().showInEditor();
					}
					catch (Exception e) {
						e.printStackTrace();
						return;
					}
					finally{				
						Application.getInstance().getController().unlock();
					}

				}
			  });
		}		
	}
	private void refresh(){
		SearchModel searchModel = application.getModel().getSearchModel();
		// Replaces every row with new ones built from the model's current result list, in the same
		// order.
		tableModel.setRows(createRows(searchModel.getSearchResults()));

	}
	
	private List<SearchResultRow> createRows(List<SearchResult> searchResults){
		ArrayList<SearchResultRow> rows = new ArrayList<SearchResultRow>();
		for (SearchResult searchResult : searchResults){
			rows.add(new SearchResultRow(searchResult));
		}
		return rows;
	}
	
	private class SimpleCellRenderer extends DefaultTableCellRenderer{
		Border border = BorderFactory.createEmptyBorder(1, 3, 1, 3);
		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(border);
			return comp;
		}
	}	
	
	/**
	 * Renders the value column, marking the matched part of the value with a yellow background.
	 */
	private class ValueCellRenderer extends StyledLabel implements TableCellRenderer{
		Color bg = null;
		Color fg = null;
		
		public ValueCellRenderer(){
			super();		
			setOpaque(true);
			// The look and feel's drop-cell colours are used for selected rows when they are
			// defined; if either one is missing, the table's own selection colour is used instead.
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			if (isSelected){
				setBackground(bg == null ? table.getSelectionBackground() : bg);
				setForeground(fg == null ? table.getSelectionForeground() : fg);
				
			}
			else{
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			
			// One label instance paints every cell, so the style ranges are cleared first;
			// otherwise highlights from earlier rows would pile up.
			clearStyleRanges();
			setText("");
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
			SearchResultRow searchResultRow = tableModel.getRow(row);
			SearchResult searchResult = searchResultRow.getSearchResult();
			// The text comes from the row's SearchResult, not from the value argument.
			setText(searchResult.getValue());
			highlight(table, searchResult.getValue(), searchResult.getValueRange(), isSelected);
			return this;
		}
		
		
		
		private void highlight(JTable table, String value, DataRange range, boolean isSelected){
			// Selected rows, null values, null ranges and empty ranges get no highlight. For
			// example, value "ABC123" with p0 3 and length 3 highlights "123".
			if (isSelected) return;
			
			if (value == null || range == null || range.getLength() == 0) return;
		
			// Keeps the label's own font style and the table's foreground, so only the background
			// of the matched characters changes.
			addStyleRange(new StyleRange(range.getP0(), range.getLength(), 
					getFont().getStyle(), table.getForeground(), Color.YELLOW, 0));
			
		}
		
	}
}
