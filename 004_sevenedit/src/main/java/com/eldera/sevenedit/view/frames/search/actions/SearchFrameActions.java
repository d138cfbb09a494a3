/*
 * Creates each search-frame action once against one shared SearchFrame and keeps their enabled
 * states matched to it. Menus and toolbars reach the actions through public fields. refresh reads
 * the frame's document, queries, selection and result lists to enable each action, and onEvent
 * runs refresh on each UndoManagerEvent.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.view.document.model.undo.UndoManagerEvent;
import com.eldera.sevenedit.view.frames.search.SearchFrame;

import javax.swing.Action;

public class SearchFrameActions {

	public SearchMessageAction searchMessage;
	public SearchMessageAgainAction searchMessageAgain;
	public SearchElementAction searchElement;
	public SearchElementAgainAction searchElementAgain;
	public SaveElementSearchResultsAction saveElementSearch;
	public ClearMessageSearchAction clearMessageSearch;
	public CreateNewDocumentFromMessageSearchResultsAction newDocumentFromMessageSearch;
	public CreateNewDocumentFromElementSearchResultsAction newDocumentFromElementSearch;
	/**
	 * Declared as plain Action because only setEnabled is called on it here.
	 */
	public Action clearElementSearch;
	public GoToElementSearchResultAction goToElementSearchResult;
	public Action showInMessages;
	public Action showInStructure;
	public GoToMessageSearchResultAction goToMessageSearchResultAction;

	SearchFrame frame;

	/**
	 * Sets no enabled states itself; callers need refresh to bring them in line with the frame.
	 */
	public SearchFrameActions(SearchFrame frame) {
		super();
		this.frame = frame;

		searchElement = new SearchElementAction(frame);
		searchElementAgain = new SearchElementAgainAction(frame);
		searchMessage = new SearchMessageAction(frame);
		searchMessageAgain = new SearchMessageAgainAction(frame);   		
		saveElementSearch = new SaveElementSearchResultsAction(frame);
		clearElementSearch = new ClearElementSearchAction(frame);
		clearMessageSearch = new ClearMessageSearchAction(frame);
		goToElementSearchResult = new GoToElementSearchResultAction(frame);
		showInMessages = new ShowInMessageAction(frame);
		showInStructure = new ShowInStructureAction(frame);
		newDocumentFromMessageSearch = new CreateNewDocumentFromMessageSearchResultsAction(frame);
		newDocumentFromElementSearch = new CreateNewDocumentFromElementSearchResultsAction(frame);
		goToMessageSearchResultAction = new GoToMessageSearchResultAction(frame);
	}

	/**
	 * Example: with a document open but no results and no selection, only the two Search actions
	 * end up enabled, plus any Search Again action whose query is still set.
	 */
	public void refresh() {
		try {
			boolean documentOpen = frame.getDocument() != null;
			searchMessage.setEnabled(documentOpen);
			// Search Again depends only on a stored query, not on whether a document is open.
			searchMessageAgain.setEnabled(frame.getMessageSearchQuery() != null);
			goToMessageSearchResultAction.setEnabled(frame.getSelectedMessageSearchResult() != null);
			// Clear needs both an open document and results, while creating a new document needs
			// results alone.
			clearMessageSearch.setEnabled(documentOpen && frame.hasMessageSearchResults());
			newDocumentFromMessageSearch.setEnabled(frame.hasMessageSearchResults());


			searchElement.setEnabled(documentOpen);
			searchElementAgain.setEnabled(frame.getElementSearchQuery() != null);   		
			saveElementSearch.setEnabled(!frame.getElementSearchResults().isEmpty());
			goToElementSearchResult.setEnabled(frame.getSelectedElementSearchResult() != null);
			showInMessages.setEnabled(frame.getSelectedElementSearchResult() != null);
			showInStructure.setEnabled(frame.getSelectedElementSearchResult() != null);
			clearElementSearch.setEnabled(documentOpen && frame.hasElementSearchResults());
			newDocumentFromElementSearch.setEnabled(frame.hasElementSearchResults());

		} catch (Exception e) {   		
			ExceptionHelper.logError(e);    		
		}
	}
	public void onEvent(UndoManagerEvent event) {
		refresh();
	}
}
