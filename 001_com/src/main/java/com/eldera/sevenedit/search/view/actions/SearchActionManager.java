/*
 * Holds the shared search action instances and keeps their enabled flags in step with the main
 * model and the search model. It receives model changes through java.util.Observer and undo events
 * through UndoManagerListener, and each event it handles ends in refresh. refresh first switches
 * most of the actions off, then turns each back on from the current query, results, selected
 * result and whether a document is open.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.undo.UndoManagerEvent;
import com.eldera.sevenedit.model.document.undo.UndoManagerListener;
import com.eldera.sevenedit.search.model.SearchModel;
import com.eldera.sevenedit.search.model.SearchModelEvent;

import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;

public class SearchActionManager implements Observer, UndoManagerListener
	{
	/**
	 * These actions are static, so every user of the fields shares one instance and one enabled
	 * flag per action; they are built when this class loads, which runs each constructor and its
	 * icon lookup.
	 */
	public static final Action SEARCH = new SearchAction();
	public static final Action SEARCH_AGAIN = new SearchAgainAction();
	public static final Action SAVE = new ExportSearchResultsAction();
	public static final Action NEXT_ITEM = new NextItemAction();
	public static final Action PREVIOUS_ITEM = new PreviousItemAction();
	public static final Action CLEAR_SEARCH = new ClearSearchAction();
	public static final Action SHOW_IN_EDITOR = new ShowInEditorAction();
	public static final Action SHOW_IN_MESSAGE = new ShowInMessageAction();

	/**
	 * Created lazily by getInstance; it is package-private, so other classes in this package can
	 * read or replace it directly.
	 */
	static SearchActionManager _instance;
	
	private SearchActionManager()
		{
		}
	
	public static SearchActionManager getInstance()
		{
		if (_instance == null)
			{
			_instance = new SearchActionManager();
			// refresh runs once on creation so the flags match the model before any event arrives.
			_instance.refresh();
			}
		
		return _instance;
		}
	
	public void update(Observable o, Object arg)
		{
		if (o instanceof ModelImpl)
			{
			// The cast assumes a ModelImpl always notifies with a ModelEvent; any other argument
			// type throws ClassCastException here.
			ModelEvent event = (ModelEvent)arg;
			// selected document changed
			if (event.getId() == 4)
				handleSelectedDocumentChanged(event);
			}
		else if (o instanceof SearchModel)
			{
			// The same rule holds for SearchModel: the argument must be a SearchModelEvent, and
			// ids other than 3 and 4 are ignored.
			SearchModelEvent event = (SearchModelEvent)arg;
			// search results changed
			if (event.getId() == 3)
				handleSearchResultsChanged(event);
			else if (event.getId() == 4)
				refresh();
			}
		}
	
	private void handleSelectedDocumentChanged(ModelEvent event)
		{
		refresh();
		}
	
	private void handleSearchResultsChanged(SearchModelEvent event)
		{
		refresh();
		}
	
	public void refresh()
		{
		try
			{
			// Switching flags off first means an early return or an exception below leaves these
			// actions disabled.
			SEARCH_AGAIN.setEnabled(false);
			SAVE.setEnabled(false);
			NEXT_ITEM.setEnabled(false);
			PREVIOUS_ITEM.setEnabled(false);
			SHOW_IN_EDITOR.setEnabled(false);
			SHOW_IN_MESSAGE.setEnabled(false);
			SEARCH.setEnabled(false);
			
			ModelImpl mainModel = Application.getInstance().getModel();
			// With no main model yet, refresh stops here and the flags cleared above stay off.
			if (mainModel == null)
				return;
			SearchModel searchModel = mainModel.getSearchModel();
			boolean documentOpen = mainModel.hasOpenDocument();
			
			// A stored query is enough to search again, even when it found nothing.
			SEARCH_AGAIN.setEnabled(searchModel.getSearchQuery() != null);
			// Export needs a query and at least one result. getSearchResults must not return null
			// while a query is set, or isEmpty throws and the catch below prints it.
			SAVE.setEnabled(searchModel.getSearchQuery() != null && !searchModel.getSearchResults().isEmpty());
			// Both show actions follow the selected result, so they are enabled or disabled
			// together.
			SHOW_IN_EDITOR.setEnabled(searchModel.getSelectedSearchResult() != null);
			SHOW_IN_MESSAGE.setEnabled(searchModel.getSelectedSearchResult() != null);
			// Search and Clear depend only on an open document, not on any query.
			SEARCH.setEnabled(documentOpen);
			CLEAR_SEARCH.setEnabled(documentOpen);
			}
		catch (Exception e)
			{
			// The exception is printed instead of propagated, so it never reaches the caller of
			// update or onEvent.
			e.printStackTrace();
			}
		}
	
	/**
	 * Any undo manager event, whatever its kind, triggers a full refresh.
	 */
	public void onEvent(UndoManagerEvent event)
		{
		refresh();
		}
	}
