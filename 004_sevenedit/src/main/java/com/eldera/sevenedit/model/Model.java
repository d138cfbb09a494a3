/*
 * Holds application-wide state that views observe: the recent files list, a lazily created
 * quick-find model, a locked flag, the data delimiters profile manager and the current schema.
 * Changes to the locked flag and the schema notify observers with a ModelEvent carrying a numeric
 * code.
 */
package com.eldera.sevenedit.model;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfileManager;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;

import java.io.File;
import java.util.Observable;

public class Model extends Observable {
    public static String defaultDefinitionFileName = "data/models/models.dfn";
    public static String defaultTableFileName = "data/tables/tables.tbl";
    RecentFilesList recentFilesList;
    QuickFindModel quickFindModel;
    boolean locked;
    DataDelimitersProfileManager dataDelimitersProfileManager;
    /**
     * Starts with a new Schema, so getSchema is not null before setSchema is called.
     */
    ISchema schema = new Schema();

    public Model() {
        // The recent files list reads recent-files.txt from the config folder while this
        // constructor runs.
        recentFilesList = new RecentFilesList(new File(Files.getInstance().getConfigFolder(), "recent-files.txt"));
    }

    public RecentFilesList getRecentFilesList() {
        return recentFilesList;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Notifies observers on every call, even when the value does not change.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        setChanged();
        notifyObservers(new ModelEvent(this, 5));
    }

    public QuickFindModel getQuickFindModel() {
        if (quickFindModel == null)
            quickFindModel = new QuickFindModel();
        return quickFindModel;
    }

    /**
     * Returns null until setDataDelimitersProfileManager has been called.
     */
    public DataDelimitersProfileManager getDataDelimitersProfileManager() {
        return dataDelimitersProfileManager;
    }

    public void setDataDelimitersProfileManager(DataDelimitersProfileManager dataDelimitersProfileManager) {
        this.dataDelimitersProfileManager = dataDelimitersProfileManager;
    }

    public void setSchema(ISchema schema) {
        // Setting the same instance again is a no-op and sends no event; only a different instance
        // notifies observers.
        if (this.schema == schema)
            return;
        this.schema = schema;
        setChanged();
        notifyObservers(new ModelEvent(this, 6));
    }

    public ISchema getSchema() {
        return schema;
    }

    public File getApplicationRoot() {
        return Files.getInstance().getRootFolder();
    }
}
