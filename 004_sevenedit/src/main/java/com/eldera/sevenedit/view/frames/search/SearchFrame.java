/*
 * Hosts message and element search results as two tabs of a dockable frame, each with a toolbar, a
 * results table and a count label kept in step with the table model. Searches are handed to a
 * SearchController, and each change of query, selection or document calls actions.refresh so the
 * SearchFrameActions can update themselves. While the frame is shown it listens for the view's
 * activeDocument property and moves result lists in and out of each Document's data, so every
 * document keeps its own results. Hiding the frame writes column widths and the chosen tab to the
 * view's "search-frame" config, and showing it reads the tab back.
 */
package com.eldera.sevenedit.view.frames.search;

import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.frames.search.actions.SearchFrameActions;
import com.eldera.sevenedit.view.frames.search.model.ElementSearchQuery;
import com.eldera.sevenedit.view.frames.search.model.ElementSearchResult;
import com.eldera.sevenedit.view.frames.search.model.MessageSearchQuery;
import com.eldera.sevenedit.view.frames.search.model.MessageSearchResult;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import ua.net.tortalin.swing.BusyAction;
import ua.net.tortalin.swing.LockPane;

/**
 * Search frame.
 */
@SuppressWarnings("serial")
public class SearchFrame extends DockableFrame {

	private static Logger log = Logger.getGlobal();
	/**
	 * Keys under which a document holds its own message and element result lists while another
	 * document, or none, is shown here.
	 */
	private static final String MESSAGE_SEARCH_RESULTS = "message.search.results";
	private static final String ELEMENT_SEARCH_RESULTS = "element.search.results";
	/**
	 * Keys inside the "search-frame" config for the saved column widths of each table and the
	 * index of the selected tab.
	 */
	private static final String ELEMENT_TABLE_COLUMN_WIDTHS_KEY = "element.table.column.widths";
	private static final String MESSAGE_TABLE_COLUMN_WIDTHS_KEY = "message.table.column.widths";
	private static final String SELECTED_TAB = "selected.tab";

	View view;
	SearchController controller;
	SearchFrameActions actions;
	ElementSearchQuery elementSearchQuery;
	MessageSearchQuery messageSearchQuery;
	/**
	 * Document whose results fill the tables. It is null while the frame is hidden, and the
	 * tables' lists are written into it before it is replaced.
	 */
	Document document;
	RefreshMessageSearchAction refreshMessageSearchAction = new RefreshMessageSearchAction();
	ActiveDocumentChangeListener activeDocumentChangeListener = new ActiveDocumentChangeListener();

	JTabbedPane tabbedPane;
	MessageSearchResultsTable messageSearchResultsTable;
	ElementSearchResultsTable table;
	JLabel messageSearchStatusLabel;
	ElementSearchToolbar searchToolbar;
	JLabel statusLabel;
	/**
	 * Installed as the frame's glass pane by the constructor; getLockPane hands back this same
	 * instance.
	 */
	LockPane lockPane = new LockPane();

	/**
	 * Constructs this search frame.
	 * @param view parent view.
	 */
	public SearchFrame(View view) {
		super("Search", IconManager.getIcon(Icon.FIND_ICON));

		this.view = view;
		this.controller = new SearchController(this);
		this.actions = new SearchFrameActions(this);

		setPreferredSize(new Dimension(320, 180));
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);

		tabbedPane = new JTabbedPane();
		tabbedPane.setFocusable(false);

		{
			JPanel messagePanel = new JPanel(new BorderLayout());
			messagePanel.setBorder(new EmptyBorder(3, 3, 2, 3));
			MessageSearchToolbar toolbar = new MessageSearchToolbar(this);
			toolbar.setBorder(new EmptyBorder(0, 0, 2, 0));
			messagePanel.add(toolbar, BorderLayout.NORTH);

			messageSearchResultsTable = new MessageSearchResultsTable();

			// F5 on the message table reruns the last message search through the shared action.
			messageSearchResultsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "refresh");
			messageSearchResultsTable.getActionMap().put("refresh", getActions().searchMessageAgain);

			// Each selection change moves the document to the selected message at once, then
			// refreshes the actions that depend on a selection.
			messageSearchResultsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					goToMessageSearchResult();
					actions.refresh();
				}
			});

			JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.add(actions.searchMessage);
			popupMenu.addSeparator();
			popupMenu.add(actions.newDocumentFromMessageSearch);
			popupMenu.addSeparator();
			popupMenu.add(actions.clearMessageSearch);
			popupMenu.addSeparator();
			popupMenu.add(actions.searchMessageAgain);

			messageSearchResultsTable.setComponentPopupMenu(popupMenu);

			// Any model change, including setItems or clear, recomputes the Messages count.
			messageSearchResultsTable.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					updateMessagesStatusLabel();
				}
			});

			messagePanel.add(new JScrollPane(messageSearchResultsTable));

			messageSearchStatusLabel = new JLabel("Messages: 0");
			messageSearchStatusLabel.setBorder(new EmptyBorder(1, 2, 0, 2));

			messagePanel.add(messageSearchStatusLabel, BorderLayout.SOUTH);

			// Added first, so this tab has index 0, which selectTab and the stored tab index rely
			// on.
			tabbedPane.addTab("Message", messagePanel);
		}

		{
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(new EmptyBorder(3, 3, 3, 3));
			panel.add(getSearchToolbar(), BorderLayout.NORTH);

			JScrollPane sp = new JScrollPane(getElementSearchTable());
			sp.getViewport().setBackground(Color.WHITE);
			panel.add(sp, BorderLayout.CENTER);
			panel.add(getStatusLabel(), BorderLayout.SOUTH);
			// Added second, so this tab has index 1.
			tabbedPane.addTab("Element", panel);
		}

		add(tabbedPane);

		// Runs only after both tables exist, because it sets widths on each of them.
		restoreTableColumnWidths();
		setGlassPane(getLockPane());

		// Attaching to and detaching from the active document happens on show and hide, not at
		// construction.
		addDockableFrameListener(new DockableFrameAdapter() {
			@Override
			public void dockableFrameShown(DockableFrameEvent event) {
				frameShown();
			}
			
			@Override
			public void dockableFrameHidden(DockableFrameEvent event) {
				frameHidden();
			}
		});
	}
	
	/**
	 * Sets selection to a specified tab.
	 * @param tab tab to be set.
	 */
	public void selectTab(SearchTab tab) {
		// The indices follow the order in which the constructor adds the tabs.
		switch (tab) {
		case MESSAGE:
			tabbedPane.setSelectedIndex(0);
			break;
		case ELEMENT:
			tabbedPane.setSelectedIndex(1);
			break;
		}
	}
	
	private void frameShown() {
		try {
			view.addPropertyChangeListener(activeDocumentChangeListener);
			actions.refresh();
			updateMessagesStatusLabel();
			updateElementsStatusLabel();
			// Restoring the tab here, before the document is attached, means the saved tab is back
			// in place before the tables are filled.
			restoreSelectedTab();
			
			// Done last: after frameHidden this.document is null, so nothing is saved and the
			// active document's stored lists are loaded into both tables.
			setDocument(view.getActiveDocument());
		}
		catch (Exception e) {
			// An exception skips the remaining steps and is only logged.
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private void frameHidden() {
		try {
			// Widths and tab are stored first; setDocument(null) then writes both result lists
			// into the document that was active.
			saveTableColumnWidths();
			saveSelectedTab();
			view.removePropertyChangeListener(activeDocumentChangeListener);
			setDocument(null); //detach from the parent document
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Creates, initializes, and returns the element search results table.
	 * @return the element search results table.
	 */
	public ElementSearchResultsTable getElementSearchTable() {
		// Built on first call, which happens inside the constructor for the Element tab; later
		// calls return the same table with its listeners already added.
		if (table == null) {
			table = new ElementSearchResultsTable(this);
			table.setComponentPopupMenu(new ElementSearchResultsTablePopupMenu(this));
			table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "refresh");
			table.getActionMap().put("refresh", actions.searchElementAgain);

			table.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					updateElementsStatusLabel();
				}
			});

			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					actions.refresh();
				}
			});

			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a left double click navigates; single clicks just change the selection.
					if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
						actions.goToElementSearchResult.actionPerformed(null);
					}
				}
			});
		}
		return table;
	}

	/**
	 * Creates, initializes, and returns the element search results toolbar.
	 * @return the element search results toolbar.
	 */
	public ElementSearchToolbar getSearchToolbar() {
		if (searchToolbar == null) {
			searchToolbar = new ElementSearchToolbar(this);
			searchToolbar.setBorder(new EmptyBorder(0, 0, 2, 0));
		}
		return searchToolbar;
	}

	/**
	 * Creates, initializes, and returns the label with number of elements.
	 * @return the label with number of elements.
	 */
	public JLabel getStatusLabel() {
		// Created on first call and reused; the constructor places it under the element table.
		if (statusLabel == null) {
			statusLabel = new JLabel();
			statusLabel.setOpaque(true);
			statusLabel.setBorder(new EmptyBorder(1, 2, 0, 2));
		}
		return statusLabel;
	}

	void updateMessagesStatusLabel() {
		try {
			// Counts the table's items; a null list shows as Messages: 0.
			int num = 0;
			List<MessageSearchResult> searchResults = messageSearchResultsTable.getItems();
			if (searchResults != null) {
				num = searchResults.size();
			}
			messageSearchStatusLabel.setText(String.format("Messages: %s", num));
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	void updateElementsStatusLabel() {
		try {
			// A null result list shows as Elements: 0.
			int num = 0;
			List<ElementSearchResult> searchResults = getElementSearchResults();
			if (searchResults != null) {
				num = searchResults.size();
			}
			statusLabel.setText(String.format("Elements: %s", num));
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Returns lock pane.
	 * @return the lock pane.
	 */
	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	/**
	 * Registered only between frameShown and frameHidden; other property changes on the view are
	 * ignored.
	 */
	class ActiveDocumentChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("activeDocument")) {
				setDocument((Document)event.getNewValue());
			}
		}
	}

	/**
	 * Sets the active document.
	 * When changing the active document it saves current search results to the old active document,
	 * and restores the active document's search results from the new active document.
	 * Setting to <code>null</code> only saves the current search results to the old document.
	 * @param document the document to be set.
	 */
	public void setDocument(Document document) {
		// Saves the outgoing document's lists first, so switching back later brings them back
		// through getData.
		if (this.document != null) {
			this.document.setData(ELEMENT_SEARCH_RESULTS, getElementSearchTable().getItems());
			this.document.setData(MESSAGE_SEARCH_RESULTS, messageSearchResultsTable.getItems());
		}
		this.document = document;
		if (document != null) {
			// The casts are unchecked; they hold because the branch above stores these lists under
			// the same keys.
			getElementSearchTable().setItems((List<ElementSearchResult>)document.getData(ELEMENT_SEARCH_RESULTS));
			messageSearchResultsTable.setItems((List<MessageSearchResult>)document.getData(MESSAGE_SEARCH_RESULTS));
		}
		actions.refresh();
	}

	/**
	 * Returns selected element search result.
	 * @return the first selected search result; <code>null</code> if not selected.
	 */
	public ElementSearchResult getSelectedElementSearchResult() {
		List<ElementSearchResult> results = getSelectedSearchResults();
		// The first entry of the selection list, or null when nothing is selected.
		return !results.isEmpty() ? results.get(0) : null;
	}

	/**
	 * Returns element search results which are selected.
	 * @return the element search results which are selected.
	 */
	public List<ElementSearchResult> getSelectedSearchResults() {
		return getElementSearchTable().getSelectedItems();
	}

	/**
	 * Returns element search results from the element search table;
	 * @return list of the element search results.
	 */
	public List<ElementSearchResult> getElementSearchResults() {
		return getElementSearchTable().getItems();
	}

	public void selectFirstResult() {
		List<ElementSearchResult> results = getElementSearchTable().getItems();
		// An empty table leaves selection and focus untouched.
		if (results.isEmpty()) {
			return;
		}
		getElementSearchTable().setSelectedItem(results.get(0), true);
		getElementSearchTable().requestFocus();
	}

	public void selectFirstMessageResult() {
		List<MessageSearchResult> results = messageSearchResultsTable.getItems();
		if (results.isEmpty()) {
			return;
		}
		messageSearchResultsTable.setSelectedItem(results.get(0), true);
		messageSearchResultsTable.requestFocus();
	}

	/**
	 * Sets element search results.
	 * The old results are replaced.
	 * @param results the element search results to be set.
	 */
	public void setSearchResults(List<ElementSearchResult> results) {
		getElementSearchTable().setItems(results);
	}

	/**
	 * Sets message search results.
	 * The old results are replaced.
	 * @param results the message search results to be set.
	 */
	public void setMessageSearchResults(List<MessageSearchResult> results) {
		messageSearchResultsTable.setItems(results);
	}

	/**
	 * Called from frameHidden; failures are logged and not rethrown.
	 */
	void saveTableColumnWidths() {
		try {
			getConfig().setIntegers(ELEMENT_TABLE_COLUMN_WIDTHS_KEY, getElementSearchTable().getColumnWidths());
			getConfig().setIntegers(MESSAGE_TABLE_COLUMN_WIDTHS_KEY, messageSearchResultsTable.getColumnWidths());
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}

	/**
	 * Restores column widths of the tables from the configuration.
	 * An empty list of widths is used if none are stored.
	 */
	public void restoreTableColumnWidths() {
		try {
			// An empty list is the default when no widths are stored.
			getElementSearchTable().setColumnWidths(getConfig().getIntegers(ELEMENT_TABLE_COLUMN_WIDTHS_KEY, Arrays.asList(new Integer[0])));
			messageSearchResultsTable.setColumnWidths(getConfig().getIntegers(MESSAGE_TABLE_COLUMN_WIDTHS_KEY, Arrays.asList(new Integer[0])));
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Saves selected tab.
	 */
	void saveSelectedTab() {
		try {
			getConfig().setInteger(SELECTED_TAB, tabbedPane.getSelectedIndex());
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}

	/**
	 * Restores selected tab.
	 */
	void restoreSelectedTab() {
		try {
			// Defaults to index 0, the Message tab.
			tabbedPane.setSelectedIndex(getConfig().getInteger(SELECTED_TAB, 0));
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}

	/**
	 * Every setting this frame saves lives in the view's "search-frame" config.
	 */
	IConfig getConfig() {
		return view.getConfig("search-frame");
	}

	/**
	 * Clears message search results.
	 */
	public void clearMessageSearchResults() {
		try {
			// Resets the stored query as well as the rows, so getMessageSearchQuery returns null
			// afterwards.
			setMessageSearchQuery(null);
			messageSearchResultsTable.clear();
			actions.refresh();
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Clears element search results.
	 */
	public void clearElementSearchResults() {
		try {
			// Resets the stored query as well as the rows, so getElementSearchQuery returns null
			// afterwards.
			setElementSearchQuery(null);
			getElementSearchTable().clear();
			actions.refresh();
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Creates a new document from all message search results and makes it the active document.
	 */
	public void createNewDocumentFromMessageSearchResults() {
		try {
			List<MessageSearchResult> results = messageSearchResultsTable.getItems();
			ArrayList<String> messageContentList = new ArrayList<>();

			// Keeps table order and copies one message per result row, looked up by index in the
			// current document.
			for (MessageSearchResult res : results) {
				messageContentList.add(document.getMessage(res.getMessageIndex()).getText());
			}
			// The copy takes schema, charset and segment delimiter from the source document.
			// Making it active fires activeDocument, which moves this frame onto it if shown.
			Document newDocument = new Document(messageContentList);
			newDocument.setSchema(document.getSchema());
			newDocument.setCharset(document.getCharset());
			newDocument.setSegmentDelimiter(document.getSegmentDelimiter());

			view.addDocument(newDocument);
			view.setActiveDocument(newDocument);
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Creates a new document from the messages of all element search results and makes it the active document.
	 */
	public void createNewDocumentFromElementSearchResults() {
		try {
			List<ElementSearchResult> results = getElementSearchTable().getItems();

			// The TreeSet drops duplicates and sorts: results in messages 5, 2 and 5 give messages
			// 2 and 5, in that order, each copied once.
			TreeSet<Integer> messagesIndexesSet = new TreeSet<>();
			for (ElementSearchResult res : results) {
				messagesIndexesSet.add(res.getMessageIndex());
			}

			ArrayList<String> messageContentList = new ArrayList<>();

			for (Integer index : messagesIndexesSet) {
				messageContentList.add(document.getMessage(index).getText());
			}
			Document newDocument = new Document(messageContentList);
			newDocument.setSchema(document.getSchema());
			newDocument.setCharset(document.getCharset());
			newDocument.setSegmentDelimiter(document.getSegmentDelimiter());

			view.addDocument(newDocument);
			view.setActiveDocument(newDocument);
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Returns the search controller.
	 * @return the search controller.
	 */
	public SearchController getController() {
		return controller;
	}

	/**
	 * Returns the search actions.
	 * @return the search actions.
	 */
	public SearchFrameActions getActions() {
		return actions;
	}

	public ElementSearchQuery getElementSearchQuery() {
		return elementSearchQuery;
	}

	public MessageSearchQuery getMessageSearchQuery() {
		return messageSearchQuery;
	}

	public boolean hasElementSearchResults() {
		return getElementSearchTable().getRowCount() > 0;
	}

	public boolean hasMessageSearchResults() {
		return !messageSearchResultsTable.getItems().isEmpty();
	}

	public void setElementSearchQuery(ElementSearchQuery searchQuery) {
		this.elementSearchQuery = searchQuery;
		actions.refresh();
	}

	public void setMessageSearchQuery(MessageSearchQuery messageSearchQuery) {
		this.messageSearchQuery = messageSearchQuery;
		actions.refresh();
	}

	public Document getDocument() {
		return document;
	}

	public void searchElement() {
		getController().searchElement();
	}

	public void searchMessage() {
		getController().searchMessage();
	}

	public void goToMessageSearchResult() {
		try {
			// Also called from the selection listener, so an empty selection returns before
			// touching the document.
			MessageSearchResult selectedItem = getSelectedMessageSearchResult();
			if (selectedItem == null) {
				return;
			}
			document.setCurrentMessage(selectedItem.getMessageIndex());
		}
		catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	public void goToElementSearchResult() {
		try {
			ElementSearchResult searchResult = getSelectedElementSearchResult();
			if (searchResult == null) {
				return;
			}
			// The message is made current before the element path is selected, so the selection is
			// applied with that message current.
			this.getDocument().setCurrentMessage(searchResult.getMessageIndex());

			Document view = getDocument();
			view.selectElementByPath(searchResult.getPath());
		}
		catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Returns the selected message search result.
	 * @return the selected message search result.
	 */
	public MessageSearchResult getSelectedMessageSearchResult() {
		return messageSearchResultsTable.getSelectedItem();
	}

	public void refreshMessageSearch() {
	}

	/**
	 * Busy action whose busyActionPerformed runs the message search through the controller.
	 */
	class SearchMessageAction extends BusyAction {
		public SearchMessageAction() {
			super("Search...", IconManager.getIcon(Icon.FIND_ICON));
			putValue(SHORT_DESCRIPTION, "Search Message");
		}

		public void busyActionPerformed(ActionEvent event) {
			searchMessage();
		}
	}

	class RefreshMessageSearchAction extends BusyAction {
		public RefreshMessageSearchAction() {
			super("Refresh...", IconManager.getIcon(Icon.REFRESH));
			putValue(SHORT_DESCRIPTION, "Refresh Search");
		}
		public void busyActionPerformed(ActionEvent event) {
			refreshMessageSearch();
		}
	}

	/**
	 * Read-only table model over a list of Message rows. Each cell is derived from the row's
	 * Message and its MessageInfo, and the columns are named by the nine entries of COL_NAMES.
	 */
	public static class MessagesTableModel extends DefaultTableModel {
		public static String[] COL_NAMES = { "N", "Name", "Description", "Date", "Control ID", "Sender (A)", "Receiver (A)", "Sender (F)", "Receiver (F)" };

		/**
		 * setRows replaces this list reference, and addRow, removeRow and clear then act on the
		 * list that was passed in.
		 */
		List<Message> rows = new ArrayList<Message>();
		/**
		 * Day, abbreviated month name and year, then time on a 24-hour clock.
		 */
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

		public Object getValueAt(int rowIndex, int column) {
			try {
				// -1 means no row and is answered with null before any lookup.
				if (rowIndex == -1) {
					return null;
				}
				Message row = getRow(rowIndex);
				MessageInfo info = row.getInfo();
				if (column == 0) {
					// Row numbers are shown one-based, so row index 0 displays 1.
					return rowIndex + 1;
				}
				else if (column == 1) {
					// Empty names show as ???, and empty descriptions as Undefined Message.
					return StringHelper.empty2str(info.getName(), "???");
				}
				else if (column == 2) {
					return StringHelper.empty2str(row.getDescription(), "Undefined Message");
				}
				else if (column == 3) { 
					// No date gives an empty cell. A date that fails to parse or convert shows
					// ???.
					if (StringHelper.isEmpty(info.getDate())) {
						return null;
					} else {
						try {
							HL7Timestamp timestamp = HL7Timestamp.parse(info.getDate());
							return dateFormat.format(toDate(timestamp.toCalendar()));
						} catch (Exception e) {
						}
						return "???";
					}
					
				} 
				else if (column == 4) {
					return info.getControlId();
				}
				else if (column == 5) {
					return info.getSendingApplication();
				}
				else if (column == 6) {
					return info.getReceivingApplication();
				}
				else if (column == 7) {
					return info.getSendingFacility();
				}
				else if (column == 8) {
					return info.getReceivingFacility();
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Rebuilds the time from the calendar's own fields in the default time zone, so the shown
		 * wall-clock time matches the timestamp's fields. Milliseconds are dropped.
		 */
		private Date toDate(Calendar calendar) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH); //zero indexed
			int date = calendar.get(Calendar.DATE);
			int hrs = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			int sec = calendar.get(Calendar.SECOND);
			@SuppressWarnings("deprecation")
			Date result = new Date(year - 1900, month, date, hrs, min, sec);
			return result;
		}

		public void addRow(int idx, Message row) {
			rows.add(idx, row);
			fireTableRowsInserted(idx, idx);
		}

		public void removeRow(int idx) {
			rows.remove(idx);
			fireTableRowsDeleted(idx, idx);
		}

		public Message getRow(int index) {
			return rows.get(index);
		}

		public int getRowCount() {
			// Treats a null list, possible through setRows(null), as zero rows.
			return rows != null ? rows.size() : 0;
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public String getColumnName(int column) {
			// The column index must be from 0 to 8, or the array lookup throws.
			return COL_NAMES[column];
		}

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public void setRows(List<Message> rows) {
			this.rows = rows;
			fireTableDataChanged();
		}

		public void clear() {
			rows.clear();
			fireTableDataChanged();
		}

		public List<Message> getRows() {
			return rows;
		}

		public int indexOf(Message row) {
			return rows.indexOf(row);
		}

	}

}
