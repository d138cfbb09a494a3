/*
 * Persists user state at save time: the recent files list is written to its file, and the
 * quick-find wrap and case-sensitivity flags go into the application config.
 */
package com.eldera.sevenedit.misc;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;

public class PropertiesSaver {
    App application;

    public PropertiesSaver(App application) {
        this.application = application;
    }

    /**
     * The two steps are independent; an error in the first is logged and the second still runs.
     */
    public void save() {
        saveRecentFilesList();
        saveQuickFindProperties();
    }

    private void saveRecentFilesList() {
        try {
            Model model = application.getModel();
            model.getRecentFilesList().save();
        } catch (Exception x) {
            application.getLog().logError("Unexpected error", x);
        }
    }

    public void saveQuickFindProperties() {
        try {
            QuickFindModel model = application.getModel().getQuickFindModel();
            // Boolean config keys mirror the current QuickFindModel flags; getQuickFindModel
            // creates a default model if none exists yet.
            application.getConfig().setBoolean("quick.find.wrap.search", model.isWrapSearch());
            application.getConfig().setBoolean("quick.find.case.sensitive", model.isCaseSensitive());
        } catch (Exception x) {
            application.getLog().logError("Unexpected error", x);
        }
    }
}
