/*
 * Builds the watch frame's action objects once and keeps their enabled states in step with what is
 * selected. The constructor creates one of each action bound to the same WatchListFrame. Callers
 * read them through the getters, and refresh recomputes every enabled flag from three checks:
 * active document, selected watch list, selected item.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

public class WatchActions {

	/**
	 * Frame queried by refresh for its view and selections, and passed to every action.
	 */
	WatchListFrame frame;

	AddListAction addListAction;
	RenameListAction renameListAction;
	DuplicateListAction duplicateListAction;
	DeleteListAction deleteListAction;
	
	GoToAction goToAction;
	
	AddItemAction addWatchAction;
	EditItemAction editItemAction;
	ShowInEditorAction showInEditorAction;
	ShowInMessageAction showInMessageAction;
	RemoveWatchesAction removeWatchesAction;
	OverviewAction overviewAction;
	SaveListAction saveListToFileAction;
	RefreshAction refreshAction;
	ImportListAction importListAction;
	ExportListAction exportListAction;

	/**
	 * Creates each action exactly once, so the getters always hand out the same instances and any
	 * enabling done by refresh reaches every place they are used.
	 */
	public WatchActions(WatchListFrame frame) {
		this.frame = frame;
		
		addListAction = new AddListAction(frame);
		renameListAction = new RenameListAction(frame);
		duplicateListAction = new DuplicateListAction(frame);
		deleteListAction = new DeleteListAction(frame);
		
		goToAction = new GoToAction(frame);
		
		refreshAction = new RefreshAction(frame);
		removeWatchesAction = new RemoveWatchesAction(frame);
		addWatchAction = new AddItemAction(frame);
		editItemAction = new EditItemAction(frame);
		showInEditorAction = new ShowInEditorAction(frame);
		showInMessageAction = new ShowInMessageAction(frame);
		overviewAction = new OverviewAction(frame);
		saveListToFileAction = new SaveListAction(frame);
		importListAction = new ImportListAction(frame);
		exportListAction = new ExportListAction(frame);
	}
	
	/**
	 * Should be called whenever the document, list or item selection changes. For example, with a
	 * document open and a list selected but no item, every action it touches is enabled except
	 * edit, remove and the two show-in actions.
	 */
	public void refresh() {
		try {
			// These three flags drive every setEnabled below; goToAction is not among the actions
			// this method sets.
			boolean documentSelected = frame.getView().getActiveDocument() != null;
			boolean watchListSelected = frame.getSelectedWatchList() != null;
			boolean itemSelected = frame.getSelectedItem() != null;

			// Adding a list needs no selection, so it stays enabled.
			getAddListAction().setEnabled(true);
			getRenameListAction().setEnabled(watchListSelected);
			getDuplicateListAction().setEnabled(watchListSelected);
			getDeleteListAction().setEnabled(watchListSelected);
			getOverviewAction().setEnabled(documentSelected && watchListSelected);
			
			getAddWatchAction().setEnabled(watchListSelected);
			
			getEditItemAction().setEnabled(itemSelected);
			getRemoveItemsAction().setEnabled(itemSelected);
			
			getShowInEditorAction().setEnabled(documentSelected && itemSelected);
			getShowInMessageAction().setEnabled(documentSelected && itemSelected);
			
			getRefreshAction().setEnabled(documentSelected && watchListSelected);
		
			getSaveListToFileAction().setEnabled(documentSelected && watchListSelected);
			
			// Import needs only an active document, unlike export, which also needs a selected
			// list.
			getImportListAction().setEnabled(documentSelected);
			getExportListAction().setEnabled(documentSelected && watchListSelected);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public AddListAction getAddListAction() {
		return addListAction;
	}

	public RenameListAction getRenameListAction() {
		return renameListAction;
	}
	
	public DuplicateListAction getDuplicateListAction() {
		return duplicateListAction;
	}
	
	public DeleteListAction getDeleteListAction() {
		return deleteListAction;
	}

	public GoToAction getGoToAction() {
		return goToAction;
	}

	/**
	 * Getter name differs from the field, which holds the RemoveWatchesAction.
	 */
	public RemoveWatchesAction getRemoveItemsAction() {
		return removeWatchesAction;
	}

	public RefreshAction getRefreshAction() {
		return refreshAction;
	}

	public EditItemAction getEditItemAction() {
		return editItemAction;
	}

	public ShowInEditorAction getShowInEditorAction() {
		return showInEditorAction;
	}

	public ShowInMessageAction getShowInMessageAction() {
		return showInMessageAction;
	}

	public OverviewAction getOverviewAction() {
		return overviewAction;
	}

	/**
	 * Returns the SaveListAction, stored under a field named for saving to a file.
	 */
	public SaveListAction getSaveListToFileAction() {
		return saveListToFileAction;
	}

	/**
	 * Returns the AddItemAction, kept in the field addWatchAction.
	 */
	public AddItemAction getAddWatchAction() {
		return addWatchAction;
	}

	public ImportListAction getImportListAction() {
		return importListAction;
	}
	
	public ExportListAction getExportListAction() {
		return exportListAction;
	}
	
	
}
