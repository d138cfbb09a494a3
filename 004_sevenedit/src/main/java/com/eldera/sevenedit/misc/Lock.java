package com.eldera.sevenedit.misc;

import java.io.File;
import java.io.FileWriter;

/**
 * Marks a running instance by holding a writer open on a lock file.
 */
public class Lock {
    File file = new File("./app.lock");
    FileWriter lock;

    public Lock(File file) {
        this.file = file;
    }

    public boolean create() {
        try {
            // A lock file that cannot be deleted, such as one still held open, makes create return
            // false.
            if (file.exists() && !file.delete())
                return false;
            lock = new FileWriter(file);
            return true;
        } catch (Exception x) {
            return false;
        }
    }

    /**
     * Closes the writer before deleting; calling this before create throws inside the try and is
     * silently ignored.
     */
    public void release() {
        try {
            lock.close();
            if (file.exists())
                file.delete();
        } catch (Exception x) {
        }
    }
}
