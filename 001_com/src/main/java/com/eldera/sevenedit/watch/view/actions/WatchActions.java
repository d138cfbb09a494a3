/*
 * Creates one shared instance of each watch action and keeps their enabled states in step with the
 * application. An inner observer listens to the application model, the watch model and the active
 * document. A selected-document event moves that observer from the old document to the new one,
 * and every handled notification ends in refresh. refresh enables each action from two facts:
 * whether a document is active and whether a watch row is selected. The getters hand out the same
 * instances, so every menu built from them shares that enabled state.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.watch.model.WatchViewModel;

import java.util.Observable;
import java.util.Observer;

public class WatchActions
{
    Application application;
    GoToAction goToAction;
    RenameWatchAction renameWatchAction;
    ShowInEditorAction showInEditorAction;
    ShowInMessageAction showInMessageAction;
    EditProfilesAction editProfilesAction;
    RemoveWatchesAction removeWatchesAction;
    OverviewAction overviewAction;
    ExportWatchListAction exportAction;
    RefreshAction refreshAction;
    /**
     * A single observer instance serves every subject, so the same object can later be removed
     * from a document with deleteObserver.
     */
    ThisObserver observer = new ThisObserver();

    public WatchActions(Application application)
    {
        this.application = application;
        application.getModel().addObserver(observer);
        application.getModel().getWatchModel().addObserver(observer);
        goToAction = new GoToAction(application);
        refreshAction = new RefreshAction(application);
        removeWatchesAction = new RemoveWatchesAction(application);
        renameWatchAction = new RenameWatchAction(application);
        showInEditorAction = new ShowInEditorAction(application);
        showInMessageAction = new ShowInMessageAction(application);
        editProfilesAction = new EditProfilesAction(application);
        overviewAction = new OverviewAction(application);
        exportAction = new ExportWatchListAction(application);
        // Runs last because it calls every getter, and those return null until the actions are
        // assigned above.
        refresh();
    }

    class ThisObserver implements Observer
    {
        /**
         * Exceptions from handling are printed and swallowed, so they do not propagate back into
         * the model that sent the notification.
         */
        public void update(Observable o, Object arg)
        {
            try
            {
                // From the application model, the argument is cast to ModelEvent, and every event
                // id except the one checked below is ignored.
                if (o instanceof ModelImpl)
                {
                    ModelEvent event = (ModelEvent) arg;
                    // 4: the selected document changed
                    if (event.getId() == 4)
                        handleSelectedDocumentChanged(event);
                } else if (o instanceof Document)
                {
                    refresh();
                } else if (o instanceof WatchViewModel)
                {
                    refresh();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Unregisters from the old document first, then registers on the new one. If both are the
         * same document, it ends up registered once. A null document on either side is skipped.
         */
        private void handleSelectedDocumentChanged(ModelEvent event)
        {
            unregister((Document) event.get("old.document.model"));
            register((Document) event.get("document.model"));
            refresh();
        }

        private void register(Document model)
        {
            if (model != null)
            {
                model.addObserver(this);
            }
        }

        private void unregister(Document model)
        {
            if (model != null)
            {
                model.deleteObserver(this);
            }
        }

    }

    /**
     * Enables each action from two facts. For example, with a document open and no watch row
     * selected, Export, Overview and Refresh are enabled, while Rename, Remove and both show-in
     * actions are disabled.
     */
    public void refresh()
    {
        try
        {
            ModelImpl model = application.getModel();
            Document document = model != null ? model.getActiveDocument() : null;
            boolean documentSelected = document != null;
            boolean itemSelected = Application.getInstance().getModel().getWatchModel().getSelectedRow() != null;
            // Edit Profiles depends on neither condition, so it is always enabled by this method.
            getEditProfilesAction().setEnabled(true);
            getExportAction().setEnabled(documentSelected);
            getOverviewAction().setEnabled(documentSelected);
            getRenameWatchAction().setEnabled(itemSelected);
            getRemoveWatchesAction().setEnabled(itemSelected);
            // Both show-in actions need an open document and a selected watch row together.
            getShowInEditorAction().setEnabled(documentSelected && itemSelected);
            getShowInMessageAction().setEnabled(documentSelected && itemSelected);
            getRefreshAction().setEnabled(documentSelected);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public GoToAction getGoToAction()
    {
        return goToAction;
    }

    public RemoveWatchesAction getRemoveWatchesAction()
    {
        return removeWatchesAction;
    }

    public RefreshAction getRefreshAction()
    {
        return refreshAction;
    }

    public RenameWatchAction getRenameWatchAction()
    {
        return renameWatchAction;
    }

    public ShowInEditorAction getShowInEditorAction()
    {
        return showInEditorAction;
    }

    public ShowInMessageAction getShowInMessageAction()
    {
        return showInMessageAction;
    }

    public EditProfilesAction getEditProfilesAction()
    {
        return editProfilesAction;
    }

    public OverviewAction getOverviewAction()
    {
        return overviewAction;
    }

    public ExportWatchListAction getExportAction()
    {
        return exportAction;
    }
}
